// Stand-in for the maker's page statistics facade: it only logs the pages it is given.
package com.dotools.umlibrary

import android.util.Log

object UmStatistics {
    fun onPageStart(page: String) {
        Log.d("UmStatistics", "start $page")
    }

    fun onPageEnd(page: String) {
        Log.d("UmStatistics", "end $page")
    }
}
