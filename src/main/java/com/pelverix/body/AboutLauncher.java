package com.pelverix.body;

import android.content.Context;
import android.content.Intent;

public class AboutLauncher {

    /**
     * Double-checked locking relies on volatile so other threads see a fully constructed instance.
     */
    public static volatile AboutLauncher instance;
    private Context context;

    public AboutLauncher(Context context) {
        this.context = context;
    }

    public static AboutLauncher getInstance(Context context){
        if(instance == null){
            synchronized (AboutLauncher.class){
                if(instance == null){
                    // The application context is kept for the process lifetime, so no screen that
                    // called this is held; later context arguments are ignored.
                    instance = new AboutLauncher(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public void startAboutActivity(){
        Intent intent=new Intent(context, AboutActivity.class);
        // The new task flag lets this start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
