/*
 * Persists two splash settings in a private SharedPreferences file: an integer index, default 0,
 * and a first-time flag, default true until set. Writes go through SpCompat.applyOrCommit. Every
 * call opens the same file by name, so the getters read what the setters wrote.
 */
package com.daldavel.library.core

import android.content.Context
import com.pelverix.body.SpCompat

object Prefs {

    private val PREFS_NAME = "dotools_config"

    fun setIndex(cxt: Context,index:Int) {
        SpCompat.applyOrCommit( cxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putInt("splashlunbo_index",index) )
    }

    fun getIndex(cxt: Context) :Int{
       return cxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt("splashlunbo_index",0)
    }

    fun setFirstTime(cxt: Context,firstTime:Boolean) {
        SpCompat.applyOrCommit( cxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean("splash_firsttime",firstTime)  )
    }

    fun isFirstTime(cxt: Context):Boolean{
        return  cxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean("splash_firsttime",true)
    }
}
