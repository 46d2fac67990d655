/*
 * Holds a single KWebView and opens KWebvActivity, recording the screen size into Constants before
 * each load. getBoxView must run before load or setSettingOnClickLinster, because both dereference
 * the stored view with !! and would throw while it is null. Each getBoxView call replaces the
 * stored view, and destory is the only member that tolerates a missing one. onStartView and
 * onEndView report page start and end under one fixed page name.
 */
package com.dt.h5toolbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager

import com.dotools.umlibrary.UmStatistics
import com.dt.h5toolbox.global.Constants
import com.dt.h5toolbox.utils.Utils

object Kh5elf {
    private var mBoxView: KWebView? = null
    private val  JUMP_INNER_APP =  0   // 应用内
    private val  JUMP_FROM_NOTIFCATION = 1     // 推送跳转
    /**
     * Runs once, when the object is first accessed, before any of its methods execute.
     */
    init {
        Utils.getIpAddress()
    }

    /**
     * 应用内跳转
     */
    fun getJUMP_INNER_APP(): Int {
        return JUMP_INNER_APP
    }
    /**
     * 推送跳转
     */
    fun getJUMP_FROM_NOTIFCATION(): Int {
        return JUMP_FROM_NOTIFCATION
    }

    /**
     * Any exception from the window service lookup or display read is printed and swallowed, so
     * Constants keeps whatever size it held before.
     */
    fun initScreenSize(activity: Activity) {
        try {
            val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            Constants.SCREEN_WIDTH = wm.defaultDisplay.width
            Constants.SCREEN_HEIGHT = wm.defaultDisplay.height
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * The screen size is refreshed first so the view sees current Constants values when it loads.
     */
    fun load(activity: Activity) {
        initScreenSize(activity)
        mBoxView!!.isFocusable = true
        mBoxView!!.requestFocus()
        mBoxView!!.load()
    }
    fun getBoxView(activity: Activity):KWebView{
        mBoxView = KWebView(activity)
        return mBoxView as KWebView

    }
    fun setSettingOnClickLinster(listener: View.OnClickListener){
        mBoxView!!.setSettingOnClickListener(listener)
    }
    fun destory(){
        if(mBoxView!=null){
            mBoxView!!.destory()
        }
    }

    fun onStartView(){
        UmStatistics.onPageStart("NewH5BoxView")
    }
    fun onEndView(){
        UmStatistics.onPageEnd("NewH5BoxView")
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as a service;
     * jumpType is expected to be 0 (in-app) or 1 (push).
     */
    fun jump2H5Box(context: Context, jumpType: Int) {
        val intent = Intent(context, KWebvActivity::class.java)
        intent.putExtra("jumpType", jumpType)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }


}
