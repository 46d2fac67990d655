// Stand-in for the maker's analytics facade (events and page times): it only logs what it is given.
package com.dotools.umlibrary

import android.content.Context
import android.util.Log

class a_2 {
    companion object a {
        fun a(context: Context, eventId: String, map: Map<String, String>) {
            Log.d("a_2", "$eventId $map")
        }

        fun a(context: Context, page: String) {
            Log.d("a_2", "page start $page")
        }

        fun b(context: Context, page: String) {
            Log.d("a_2", "page end $page")
        }

        fun c(context: Context, eventId: String) {
            Log.d("a_2", eventId)
        }
    }
}
