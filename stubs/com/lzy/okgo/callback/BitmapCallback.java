// Stand-in for OkGo's BitmapCallback: the body decoded as an image.
package com.lzy.okgo.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public abstract class BitmapCallback extends AbsCallback<Bitmap> {
    @Override
    public Bitmap convertResponse(okhttp3.Response response) throws Exception {
        return BitmapFactory.decodeStream(response.body().byteStream());
    }
}
