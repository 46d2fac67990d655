/*
 * Shows a dialog built from the screencap_dialog layout; its close button dismisses it.
 */
package com.vallelia.fkfvg.ScreenCAP;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.vallelia.fkfvg.R;

/**
 * The screen-capture dialog: a short text and a close button.
 */
public class ScreenCAPDialog extends Dialog {

    public ScreenCAPDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before the lookup, since findViewById searches only the views
        // set here.
        setContentView(R.layout.screencap_dialog);
        findViewById(R.id.screencap_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
