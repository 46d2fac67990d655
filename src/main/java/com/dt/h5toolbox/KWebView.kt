/*
 * Hosts an X5WebView with back and setting buttons, and offers a desktop-shortcut dialog after
 * pages load. The constructor inflates the layout, and load() configures the web view and opens
 * BASE_PATH. When a page finishes and KWebvJSInterface.cIconBean is set, the icon is downloaded
 * with OkGo and a CreateIconDialog follows after a delay. The back button and the delayed dialog
 * share the stopDialog flag. destory releases the web view.
 */
package com.dt.h5toolbox

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import api.h5tbx.KWebViewInterface

import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.BitmapCallback
import com.lzy.okgo.model.Response
import com.dotools.umlibrary.a_2
import com.dotools.webview.x5.X5WebView
import com.dt.h5toolbox.bean.CIconBean
import com.dt.h5toolbox.global.SharedPre
import com.dt.h5toolbox.view.CreateIconDialog
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings

class KWebView(val mActivity: Activity) : LinearLayout(mActivity), KWebViewInterface{
    var mInflater: LayoutInflater? = null
    var mWebView: X5WebView? = null
    var mBackImgBtn: ImageButton? = null
    var mSettingImgBtn: ImageButton? = null
    /**
     * Set to false when a dialog is scheduled and set to true by back navigation, so going back
     * during the wait cancels that pending dialog.
     */
    var stopDialog: Boolean = false
    init {
        mInflater = LayoutInflater.from(mActivity)
        initView()
    }

    fun initView() {
        // Inflated without a parent and added with addView below, so the root of the layout file
        // gets this LinearLayout's default layout params.
        val view = mInflater!!.inflate(R.layout.h5b_main_layout, null)
        mWebView = view.findViewById(R.id.x5webview) as X5WebView?
        mBackImgBtn = view.findViewById(R.id.ibtn_back) as ImageButton?
        mSettingImgBtn = view.findViewById(R.id.ibtn_setting) as ImageButton?
        mBackImgBtn!!.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // With no page history this does nothing and leaves stopDialog unchanged.
                if (mWebView != null && mWebView!!.canGoBack()) {
                    mWebView!!.goBack()
                    stopDialog = true
                }
            }
        })
        this.addView(view)
    }

    fun setSettingOnClickListener(listener: View.OnClickListener) {
        if (mSettingImgBtn != null) {
            mSettingImgBtn!!.setOnClickListener(listener)
        }
    }

    /**
     * 加载页面
     */
    fun load() {
        // Nothing is loaded until this is called; the analytics event is sent after setup, even if
        // setup threw and was caught.
        initData()
        a_2.c(mActivity, "newh5box_load")
    }

    fun alertCreateIconDialog(cIconBean: CIconBean) {
        stopDialog = false
        val title = "建议在桌面创建快捷方式，方便以后浏览" +
                "<font color=\'#fe653c\'>" + cIconBean.name + "</font>"
        // 图标下载完成后延时弹出创建快捷方式的对话框
        OkGo.get<Bitmap>(cIconBean.icon).cacheMode(CacheMode.DEFAULT).execute(object : BitmapCallback() {
            override fun onSuccess(response: Response<Bitmap>?) {
                // The dialog waits 5000 ms after the icon download; if the back button was pressed
                // or the screen closed meanwhile, it is not shown.
                Handler().postDelayed({
                    if(!stopDialog && !mActivity.isFinishing){
                        analyDialogShow(cIconBean.url)
                        val dialog = CreateIconDialog(mActivity, R.style.dialog, title, object : CreateIconDialog.OnCloseListener {
                            override fun onClick(dialog: Dialog, confirm: Boolean) {
                                // A false confirm is not handled here, so closing in that case is
                                // left to the dialog.
                                if (confirm) {
                                    analyDialogCreate(cIconBean.url)
                                    // Stores the id of the accepted shortcut in SharedPre.
                                    SharedPre.setCreatedIconId(mActivity, cIconBean.id)
                                    dialog.dismiss()
                                }
                            }
                        })
                        dialog.show()
                    }
                }, 5000)
            }
        })
    }

    /**
     * 弹窗分析
     */
    fun analyDialogShow(url: String) {
        // Sends the event with the page url under the key "url"; analyDialogCreate below does the
        // same for the accept event.
        val map = HashMap<String, String>()
        map["url"] = url
        a_2.a(mActivity, "h5_popup", map)
    }

    /**
     * 弹窗分析
     */
    fun analyDialogCreate(url: String) {
        val map = HashMap<String, String>()
        map["url"] = url
        a_2.a(mActivity, "h5_popup_create", map)
    }

    private fun initData() {
        try {
            if (mWebView != null) {
                // The pending icon is cleared right after scheduling, so each value set by the JS
                // interface prompts once, not on every later page finish.
                val webViewCallBack = object : X5WebView.WebViewCallBack {
                    override fun onPageFinished() {
                        if (KWebvJSInterface.cIconBean != null) {
                            alertCreateIconDialog(KWebvJSInterface.cIconBean!!)
                            KWebvJSInterface.cIconBean = null
                        }
                    }
                }
                mWebView!!.setWebViewClient(X5WebView.MyWebViewClient(webViewCallBack))
                mWebView!!.setWebChromeClient(WebChromeClient())
                // Scripts in the page reach the interface object under KWebvActivity.JSNAME; it
                // gets both the app context and the activity.
                mWebView!!.addJavascriptInterface(KWebvJSInterface(mActivity.applicationContext, mActivity), KWebvActivity.JSNAME)
                val settings = mWebView!!.settings
                settings.cacheMode = WebSettings.LOAD_DEFAULT // 设置默认缓存
                // 30 * 1024 * 1024 = 31457280 bytes, a 30 MB app cache cap.
                mWebView!!.getSettings().setAppCacheMaxSize((30 * 1024 * 1024).toLong())
                // These two settings stop scripts in file URLs from reading other files or any
                // other origin.
                mWebView!!.getSettings().setAllowFileAccessFromFileURLs(false)
                mWebView!!.getSettings().setAllowUniversalAccessFromFileURLs(false)
                // Publishes this web view through a static field on KWebvWebInterface so other
                // code can reach it.
                KWebvWebInterface.mWebView = mWebView
                mWebView!!.setFocusable(true)
                mWebView!!.requestFocus()
                // On down and up, focus is taken back if lost so page input fields can get
                // keyboard focus; returning false lets the web view still handle every event.
                mWebView!!.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        when (event.action) {
                            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> if (!v.hasFocus()) {
                                v.requestFocus()
                            }
                            MotionEvent.ACTION_MOVE -> {
                            }
                        }
                        return false
                    }
                })
                mWebView!!.loadUrl(KWebvActivity.BASE_PATH)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * After this mWebView is null, so a second call and any later initData do nothing, and the
     * back button's null check skips it.
     */
    fun destory() {
        if (mWebView != null) {
            mWebView!!.destroy()
            mWebView = null
        }
    }

    companion object {
        private val APP_CACHE_DIRNAME = "/webcache" // WebView 缓存文件
    }

}
