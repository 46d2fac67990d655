package api.bean

import com.qq.e.ads.nativ.NativeADDataRef

/**
 * 广点通的原生广告数据
 */
class GDT_NativeBean(val dataRef: NativeADDataRef) : API_TX_NativeBean()
