/*
 * Checks that once the main looper idles, the id delivery pending from app start reaches only the
 * listeners still registered. It also checks that the delivered value matches what is stored in
 * the "GiuidManager" preferences under "giuid".
 */
package com.ralrotro.gexianglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiuidManagerTest {

    @Test
    public void appStartDeliversGiuidToAddedListenersAndStoresIt() {
        // The app's onCreate has run init, whose broadcast waits on the main looper.
        List<String> heard = new ArrayList<String>();
        List<String> removedHeard = new ArrayList<String>();
        GiuidListener removed = removedHeard::add;
        GiuidManager.getInstance().addListener(heard::add);
        GiuidManager.getInstance().addListener(removed);
        // The listener is removed before the looper idles, so an empty removedHeard proves that
        // removal takes effect before delivery.
        GiuidManager.getInstance().removeListener(removed);

        // Runs the pending delivery; both assertions below depend on it having run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        assertNotNull(heard.get(0));
        assertTrue(removedHeard.isEmpty());
        // The stored preference must equal the string the listener heard.
        assertEquals(heard.get(0), RuntimeEnvironment.getApplication()
                .getSharedPreferences("GiuidManager", Context.MODE_PRIVATE).getString("giuid", null));
    }
}
