// Stand-in for the maker's version helper: the app's version name.
package com.dotools.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
