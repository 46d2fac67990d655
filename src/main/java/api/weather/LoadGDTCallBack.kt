/*
 * What a Weather_API_TX.loadGDT call reports back: a list of ads, or failure.
 */
package api.weather

import api.bean.API_TX_NativeBean

interface LoadGDTCallBack {
    fun onGDTLoadSuccessed(list: ArrayList<API_TX_NativeBean>)

    fun onGDTLoadFailed()
}
