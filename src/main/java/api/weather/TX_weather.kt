/*
 * Loads native ads through the ad SDK's NativeAD and returns them asynchronously. loadGDT builds
 * the loader with the app and placement ids and asks for count ads. The listener wraps each
 * returned NativeADDataRef in a GDT_NativeBean and appends it to a list kept on this instance. The
 * success callback then gets that whole list, while ad errors and no-ad results both go to
 * onGDTLoadFailed.
 */
package api.weather

import android.content.Context

import api.bean.API_TX_NativeBean
import api.bean.GDT_NativeBean

import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

class TX_weather : Weather_API_TX() {
    //广点通的数据返回异步，需要缓存下来
    var nativeGDTDataRefApplyList: ArrayList<API_TX_NativeBean>? = null
    //获取广点通
    override fun loadGDT(
        context: Context,
        count: Int,
        GDTAPPID: String,
        NativePosID: String,
        callBack: LoadGDTCallBack
    ) {
        val nativeAd = NativeAD(context,GDTAPPID,
            NativePosID,object: NativeAD.NativeAdListener{
                override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {
                }
                override fun onADLoaded(list: List<NativeADDataRef>?) {
                    // A null or empty result calls neither callback, so the caller gets no answer
                    // in that case.
                    if(list != null && list.isNotEmpty()) {
                        // The list is created on first use and this method never clears it, so
                        // repeated loads keep appending: two loads returning 3 ads each report 6
                        // entries on the second success.
                        if(nativeGDTDataRefApplyList == null) {
                            nativeGDTDataRefApplyList = ArrayList()
                        }
                        for (data in list){
                            nativeGDTDataRefApplyList!!.add(GDT_NativeBean(data))
                        }
                        // The same mutable list this instance keeps is passed on, so later loads
                        // change what the caller already holds.
                        callBack.onGDTLoadSuccessed(nativeGDTDataRefApplyList as ArrayList<API_TX_NativeBean>)
                    }
                }
                override fun onADError(nativeADDataRef: NativeADDataRef?, adError: AdError?) {
                    callBack.onGDTLoadFailed()
                }
                override fun onNoAD(adError: AdError?) {
                    callBack.onGDTLoadFailed()
                }
            })
        nativeAd.loadAD(count)
    }
}
