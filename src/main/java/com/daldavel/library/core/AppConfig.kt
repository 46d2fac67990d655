/*
 * Holds the SDK's fixed settings; baseUrl ends in "time=" so callers can append a timestamp.
 */
package com.daldavel.library.core

object AppConfig {

    val baseUrl = "https://ads.example:18080?time="

    var tag = "YOUR_APP_KEY"

    val sdkCode = "1"

    val logTag = "DOSPLASH"

    //外部上传数据log
    private val IS_DEBUG = false

    val isDebug: Boolean
        get() = IS_DEBUG
}
