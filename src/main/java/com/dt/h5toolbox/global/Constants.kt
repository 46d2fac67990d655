/*
 * Screen width and height, held for the whole process; both read 0 until something sets them.
 */
package com.dt.h5toolbox.global

object Constants {
    var SCREEN_WIDTH = 0
    var SCREEN_HEIGHT = 0
}
