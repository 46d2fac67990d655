/*
 * Shows the explanation of the user experience improvement program in a scrolling, padded text
 * view built in code, with no layout file.
 */
package com.pelverix.body;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows what the user experience improvement program is.
 */
public class UserProjectActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Converts 16 dp to pixels: at density 2.0 the padding is 32 px, at 1.5 it is 24 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.ido_user_project_text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
