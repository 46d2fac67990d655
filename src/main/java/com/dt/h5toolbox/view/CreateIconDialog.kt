package com.dt.h5toolbox.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.TextView

import com.dt.h5toolbox.R

/**
 * Asks whether to create a desktop shortcut; title is HTML. Both buttons report to the listener,
 * which decides whether the dialog closes.
 */
class CreateIconDialog(activity: Activity, theme: Int, private val title: String,
                       private val listener: OnCloseListener) : Dialog(activity, theme) {

    /**
     * Neither button closes the dialog by itself; the listener calls dismiss when it should close.
     */
    interface OnCloseListener {
        fun onClick(dialog: Dialog, confirm: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.h5b_create_icon_dialog)
        // The layout must hold all three ids; a missing one throws here.
        findViewById<TextView>(R.id.h5b_dialog_title)!!.text = Html.fromHtml(title)
        // confirm is false for cancel and true for confirm.
        findViewById<Button>(R.id.h5b_dialog_cancel)!!.setOnClickListener { listener.onClick(this, false) }
        findViewById<Button>(R.id.h5b_dialog_confirm)!!.setOnClickListener { listener.onClick(this, true) }
    }
}
