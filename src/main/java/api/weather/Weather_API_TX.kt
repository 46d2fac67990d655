/*
 * Loads native ads for the given app and position ids, then reports through LoadGDTCallBack.
 */
package api.weather

import android.content.Context

/**
 * 广点通原生广告接口
 */
abstract class Weather_API_TX {
    abstract fun loadGDT(context: Context, count: Int, GDTAPPID: String, NativePosID: String, callBack: LoadGDTCallBack)
}
