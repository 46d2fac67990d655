/*
 * Shows an IAboutView inside the about_layout_view container of the ido_toolbox_about screen. It
 * paints the back bar white and the container light grey, and it closes the screen when the back
 * image is tapped. initViews runs right after setContentView because every lookup in it depends on
 * that layout.
 */
package com.pelverix.body;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AboutActivity extends FragmentActivity {
    private RelativeLayout backLayout;
    private ImageView backButton;

    private LinearLayout aboutLayoutView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ido_toolbox_about);

        initViews();
    }

    private void initViews(){
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        backLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        aboutLayoutView =  (LinearLayout) findViewById(R.id.about_layout_view);
        // The view gets this activity as its context, and its ad row later casts that context to
        // Activity to open the ad page.
        IAboutView aboutView =new IAboutView(this);
        aboutLayoutView.setBackgroundColor(Color.parseColor("#eaeaf4"));

        aboutView.setLayoutColor(Color.parseColor("#000000"));
        aboutView.setBackgroundColor(Color.parseColor("#eaeaf4"));
        aboutView.setAppNameTextColor(Color.parseColor("#a5a5a5"));

        aboutLayoutView.addView(aboutView);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
