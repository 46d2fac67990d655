package com.vallelia.dlmgr.common;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class Common {

    /** Sets up the image loader that shows the download icons, once per process. */
    public static void initImageLoaderConfig(Context context) {
        // The loader is one per process, so this check lets every screen call this method. Only
        // the first call configures it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
        }
    }
}
