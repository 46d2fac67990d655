/*
 * Hosts the H5 box screen. onCreate makes Kh5elf's box view the content before calling
 * Kh5elf.load, and resume, pause and destroy are forwarded to Kh5elf's onStartView, onEndView and
 * destory.
 */
package com.dt.h5toolbox

import android.app.Activity
import android.os.Bundle

/**
 * Shows Kh5elf's box; started by Kh5elf.jump2H5Box with the jumpType extra.
 */
class KWebvActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Kh5elf.getBoxView(this))
        Kh5elf.load(this)
    }

    override fun onResume() {
        super.onResume()
        Kh5elf.onStartView()
    }

    override fun onPause() {
        super.onPause()
        Kh5elf.onEndView()
    }

    override fun onDestroy() {
        Kh5elf.destory()
        super.onDestroy()
    }

    companion object {
        /**
         * The name under which the box page reaches KWebvJSInterface.
         */
        const val JSNAME = "h5box"
        const val BASE_PATH = "https://h5box.example/index.html"
    }
}
