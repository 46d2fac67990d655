// Stand-in for the GDT native ad service: it answers no ad unless a test's own call has handed
// it ads with offer(); loadAD then hands out up to count of them on the main thread.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NativeAD {
    /** No ad to fill the request with. */
    public static final int NO_AD = 5004;

    private static final LinkedList<NativeADDataRef> offered = new LinkedList<NativeADDataRef>();

    private final NativeAdListener listener;

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError adError);

        void onADStatusChanged(NativeADDataRef nativeADDataRef);

        void onADError(NativeADDataRef nativeADDataRef, AdError adError);
    }

    /**
     * Context, appId and posId go unused here; the GDT SDK loads ads for that app and position.
     */
    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    /** Hands the service ads to answer later loads with. */
    public static synchronized void offer(List<? extends NativeADDataRef> ads) {
        offered.addAll(ads);
    }

    public void loadAD(int count) {
        final List<NativeADDataRef> batch = new ArrayList<NativeADDataRef>();
        synchronized (NativeAD.class) {
            while (batch.size() < count && !offered.isEmpty()) {
                batch.add(offered.removeFirst());
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (batch.isEmpty()) {
                    listener.onNoAD(new AdError(NO_AD, "no ad"));
                } else {
                    listener.onADLoaded(batch);
                }
            }
        });
    }
}
