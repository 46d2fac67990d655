/*
 * Saves and reads one string under the key "url" in the private "h5_config" preferences file; the
 * getter returns an empty string when nothing has been saved.
 */
package com.dt.h5toolbox.global

import android.content.Context

object SharedPre {
    private val PREFS_FILE = "h5_config"

    fun setCreatedIconId(cxt: Context, id: String) {
        val settings = cxt.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor.putString("url", id)
        editor.commit()
    }

    fun getCreatedIconId(cxt: Context): String {
        val settings = cxt.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
        return settings.getString("url","")!!
    }

}
