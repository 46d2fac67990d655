package api.bean

/**
 * 原生广告数据
 */
abstract class API_TX_NativeBean
