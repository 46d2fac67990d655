// Stand-in for the maker's analytics facade: it only logs the events it is given.
package com.dotools.umlibrary

import android.content.Context
import android.util.Log

object EventReporter {
    fun onEvent(context: Context, eventId: String, map: Map<String, String>) {
        Log.d("EventReporter", "$eventId $map")
    }
}
