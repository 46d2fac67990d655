// Stand-in for the maker's Umeng analytics facade: it only logs the events it is given.
package com.dotools.umlibrary

import android.content.Context
import android.util.Log

object UmAnalytics {
    fun onEvent(context: Context, eventId: String) {
        Log.d("UmAnalytics", eventId)
    }
}
