/*
 * Posts a JSON payload to a server and hands the parsed reply to a caller-supplied Callback. send
 * Base64-encodes the payload, URL-encodes that text and wraps it as the single pm field of a JSON
 * body. It then posts the body through OkGo with a fresh OkHttpClient, 5-second timeouts, no cache
 * and no retries. SendCallback receives the outcome and ends in either onResponse or onFailure.
 */
package com.daldavel.library.core

import android.content.Context
import android.util.Base64
import com.dotools.umlibrary.EventReporter
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.Response
import com.daldavel.library.bean.BeanResponse
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import okhttp3.OkHttpClient

class HttpSender(){
    interface Callback {
        fun onResponse(resp: BeanResponse)
        fun onFailure(msg: String)
    }

    companion object Sender {
        /**
         * The current time in milliseconds is appended directly to url, so url should end with a
         * query key such as "time=".
         */
        fun send(resultjson:String,url:String,context: Context, callback: Callback) {
            try {
                // URLEncoder percent-encodes the line breaks Base64.DEFAULT inserts, plus any + /
                // =, so the pm value holds no quotes or backslashes and can be spliced into the
                // JSON by plain concatenation.
                val base64 = Base64.encode(resultjson.toByteArray(), Base64.DEFAULT)
                val dataStr = String(base64)
                val pm = URLEncoder.encode(dataStr, "UTF-8")

                val builder = OkHttpClient.Builder()
                builder.readTimeout(5, TimeUnit.SECONDS)//设置读取超时时间
                builder.connectTimeout(5, TimeUnit.SECONDS)//设置请求超时时间
                builder.writeTimeout(5, TimeUnit.SECONDS)//设置写的超时时间
                // Body-level logging is added only when AppConfig.isDebug is true, and AppConfig
                // fixes it to false.
                if (AppConfig.isDebug) {
                    val logInterceptor = HttpLoggingInterceptor(AppConfig.logTag)
                    logInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)
                    logInterceptor.setColorLevel(Level.INFO)
                    builder.addInterceptor(logInterceptor)
                }
                OkGo.post<String>(url + System.currentTimeMillis())
                        .cacheMode(CacheMode.NO_CACHE)
                        .client(builder.build())
                        .tag(context)
                        .retryCount(0)
                        .upJson("{\"pm\":\"" + pm + "\"}")
                        .execute(SendCallback(context, callback))
            } catch (e: UnsupportedEncodingException) {
                // Only encoding failures are caught here; other exceptions from building the
                // request reach the caller.
                callback.onFailure("EncodingException:" + e.message)
                e.printStackTrace()
            }

        }
        class SendCallback(private val context: Context, private val callback: Callback): StringCallback(){

            override fun onSuccess(response: Response<String>?) {
                try {
                    val gson = Gson()
                    val content = response?.body()
                    // For this one package the raw body is also reported as a flash_json event.
                    // content!! throws on a null body, which ends in onFailure below.
                    if(context.packageName =="com.example.qrcode"){
                        val map  = HashMap<String,String>()
                        map["flash_json"] = content!!
                        EventReporter.onEvent(context, "flash_json",map)
                    }
                    // Malformed JSON makes Gson throw; the catch below reports it through
                    // onFailure.
                    val beanResponse: BeanResponse = gson.fromJson(content, BeanResponse::class.java)
                    callback.onResponse(beanResponse)
                } catch (e: Exception) {
                    callback.onFailure("SuccessException:" + e.message)
                    e.printStackTrace()
                }

            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                // The message carries the HTTP code and body, each printed as null when the
                // response is null.
                callback.onFailure("FaildException:code=" + response?.code() + " msg=" + response?.body())
            }
        }
    }
}
