package com.dt.h5toolbox.bean

/**
 * A desktop shortcut the box page offers: its name, icon url, page url and id.
 */
data class CIconBean(val name: String, val icon: String, val url: String, val id: String)
