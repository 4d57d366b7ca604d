/*
 * Tests three helpers under Robolectric: NetworkUtils against a mobile network set on the shadow
 * ConnectivityManager, TimeUtils.isWithinDays against times one and three days back, and
 * ReflectConfig.getInt against a real and an unknown system property.
 */
package com.ta.utdid2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clears the cached manager so it is fetched again from this test's application, not kept
        // from an earlier test.
        ReflectionHelpers.setStaticField(NetworkUtils.class, "connectivityManager", null);
    }

    private void setActiveNetwork(NetworkInfo.State state, int subtype) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null state means no active network at all. Otherwise the detailed state is the one
        // with the same name, the type is mobile, and the subtype picks the radio technology.
        shadowOf(manager).setActiveNetworkInfo(state == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_MOBILE, subtype, true, state));
    }

    @Test
    public void networkIsConnectedAndSupportedOnlyForAConnectedAllowedSubtype() {
        setActiveNetwork(NetworkInfo.State.CONNECTED, TelephonyManager.NETWORK_TYPE_EDGE);
        assertTrue(NetworkUtils.isNetworkConnected(context));
        assertTrue(NetworkUtils.isSupportedNetwork(context));

        setActiveNetwork(NetworkInfo.State.CONNECTED, TelephonyManager.NETWORK_TYPE_LTE);
        // LTE is connected but not supported, so support depends on the subtype, not on the
        // connection alone.
        assertFalse(NetworkUtils.isSupportedNetwork(context));

        setActiveNetwork(NetworkInfo.State.DISCONNECTED, TelephonyManager.NETWORK_TYPE_EDGE);
        assertFalse(NetworkUtils.isNetworkConnected(context));

        // With no active network, both checks must return false rather than fail on a missing
        // NetworkInfo.
        setActiveNetwork(null, 0);
        assertFalse(NetworkUtils.isNetworkConnected(context));
        assertFalse(NetworkUtils.isSupportedNetwork(context));
    }

    @Test
    public void timeIsWithinDaysOnlyInsideTheWindow() {
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
        long day = 86400000L;
        assertTrue(TimeUtils.isWithinDays(System.currentTimeMillis() - day, 2));
        // Three days back lies outside a two-day window; the exact boundary is not tested.
        assertFalse(TimeUtils.isWithinDays(System.currentTimeMillis() - 3 * day, 2));
    }

    @Test
    public void systemPropertyIsReadAndUnknownOnesGiveTheDefault() {
        // Expects the SDK level this test runs on, 35, read through the property.
        assertEquals(35, ReflectConfig.getInt("ro.build.version.sdk", -1));
        assertEquals(7, ReflectConfig.getInt("no.such.property", 7));
    }
}
