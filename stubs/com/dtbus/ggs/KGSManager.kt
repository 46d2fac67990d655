// Stand-in for the maker's remote-switch service: there is no switch server, so each switch's
// state comes from local preferences ("kgs_switches"), off by default.
package com.dtbus.ggs

import android.content.Context

class KGSManager(private val context: Context, pkg: String, channel: String, version: String) {

    interface Listener {
        fun onResult()

        fun onFailure()

        fun onSucess()
    }

    fun initSwitchState(listener: Listener) {
        listener.onSucess()
        listener.onResult()
    }

    companion object {
        const val PREFS_NAME = "kgs_switches"

        val SCREENCAP = "screencap"

        fun getKGStatus(key: String, context: Context): Boolean =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false)
    }
}
