// Stand-in for the GInsight device-id SDK: it makes the id locally from the app id and the device,
// and sends the broadcast that the app's GInsightEventReceiver reads.
package com.getui.gis.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GInsightManager {
    public static final String ACTION_GIUID_GENERATED = "com.getui.gis.action.GIUID_GENERATED";

    private static final GInsightManager instance = new GInsightManager();

    public static GInsightManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String giuid = UUID.nameUUIDFromBytes((appId + ":" + androidId).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        Intent intent = new Intent(ACTION_GIUID_GENERATED);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", ACTION_GIUID_GENERATED);
        intent.putExtra("giuid", giuid);
        context.sendBroadcast(intent);
    }
}
