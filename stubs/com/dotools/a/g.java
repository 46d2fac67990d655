// Stand-in for the maker's package utility: installed check, APK check and package name through
// PackageManager.getPackageArchiveInfo, and the intents that offer an APK's install.
package com.dotools.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class g {

    /** The package is installed. */
    public static boolean a(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Offers the APK's install from an activity. */
    public static void a(Activity activity, String apkPath) {
        activity.startActivity(installIntent(apkPath));
    }

    /** Offers the APK's install from any context (in a new task). */
    public static void b(Context context, String apkPath) {
        context.startActivity(installIntent(apkPath).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The file is an APK the package manager can read. */
    public static boolean c(Context context, String apkPath) {
        return e(context, apkPath) != null;
    }

    /** An intent that opens nothing, for a notification without a target. */
    public static Intent c(Context context) {
        return new Intent();
    }

    /** Puts the APK's package on the watch list and offers its install. */
    public static void d(Context context, String apkPath) {
        String packageName = e(context, apkPath);
        if (packageName != null) {
            com.dotools.a.d.a(context).a(packageName);
        }
        b(context, apkPath);
    }

    /** The APK's package name, or null when it is no readable APK. */
    public static String e(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }

    private static Intent installIntent(String apkPath) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(apkPath)),
                "application/vnd.android.package-archive");
    }
}
