/*
 * Tests TX_weather.loadGDT under Robolectric, with ads fed to NativeAD through offer. Every
 * success and failure callback is recorded in loaded and failures. Idling the main looper after
 * each call runs any callbacks queued on the main thread before the asserts.
 */
package api.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import api.bean.API_TX_NativeBean;
import api.bean.GDT_NativeBean;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TX_weatherTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<ArrayList<API_TX_NativeBean>> loaded = new ArrayList<ArrayList<API_TX_NativeBean>>();
    private int failures;
    private final LoadGDTCallBack callBack = new LoadGDTCallBack() {
        @Override
        public void onGDTLoadSuccessed(ArrayList<API_TX_NativeBean> list) {
            // Copying keeps each batch as delivered, so a list later grown in place does not
            // change the earlier record.
            loaded.add(new ArrayList<API_TX_NativeBean>(list));
        }

        @Override
        public void onGDTLoadFailed() {
            failures++;
        }
    };

    @Test
    public void batchesAccumulateAcrossLoadsOnOneInstance() {
        NativeADDataRef first = new NativeADDataRef() { };
        NativeADDataRef second = new NativeADDataRef() { };
        NativeADDataRef third = new NativeADDataRef() { };
        NativeAD.offer(Arrays.asList(first, second, third));
        TX_weather weather = new TX_weather();

        // Three ads are offered and 2 are requested each time. The asserts expect the first load
        // to deliver 2 and the second 3, with the first ad first and the third last.
        weather.loadGDT(context, 2, "app", "pos", callBack);
        shadowOf(Looper.getMainLooper()).idle();
        weather.loadGDT(context, 2, "app", "pos", callBack);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, loaded.size());
        assertEquals(2, loaded.get(0).size());
        assertEquals(3, loaded.get(1).size());
        assertEquals(first, ((GDT_NativeBean) loaded.get(1).get(0)).getDataRef());
        assertEquals(third, ((GDT_NativeBean) loaded.get(1).get(2)).getDataRef());
    }

    @Test
    public void noAdReportsFailure() {
        // Nothing is offered here, so one failure callback and no delivered list are expected.
        new TX_weather().loadGDT(context, 3, "app", "pos", callBack);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, failures);
        assertTrue(loaded.isEmpty());
    }
}
