// Stand-in for the maker's channel helper: the app's UMENG_CHANNEL meta-data.
package com.dotools.util;

import android.content.Context;

import com.dotools.utils.AppUtils;

public class ChannelUtils {
    public static String getChannel(Context context) {
        return AppUtils.getChannel(context);
    }
}
