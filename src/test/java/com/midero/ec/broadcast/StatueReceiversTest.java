/*
 * Drives the two connectivity broadcast receivers by calling onReceive directly under Robolectric,
 * and checks the status codes they report. Each receiver is handed codes::add, so every code lands
 * in the codes list in the order it is reported. JUnit makes a new instance for each test, so each
 * test starts with an empty list. netChange sets the WiFi and mobile network info on the shadow
 * ConnectivityManager before each connectivity broadcast. wifiChangeCodes instead builds the
 * WifiManager intents and their extras by hand.
 */
package com.midero.ec.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatueReceiversTest {
    /**
     * The application Robolectric creates for the test run; it is passed to every onReceive call
     * as the Context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects every code either receiver reports, in arrival order; the assertions compare
     * against this list.
     */
    private final List<Integer> codes = new ArrayList<>();

    /**
     * Builds a NetworkInfo through Robolectric's shadow factory. connected chooses CONNECTED for
     * both the detailed and the coarse state; otherwise both are DISCONNECTED. The subtype is 0
     * and availability is true.
     */
    private static NetworkInfo info(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private void netChange(boolean wifi, boolean mobile) {
        // The shadow ConnectivityManager returns whatever network info is set on it. The two calls
        // below decide what the receiver sees when it queries the WiFi and mobile types.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
        // A new receiver instance is built for each broadcast, so only the network info set just
        // above differs between calls.
        new NetChangeStatueBroadcastReceiver(codes::add).onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void netChangeCodes() {
        // Four combinations in turn: mobile only, neither, WiFi only, both. Together they must
        // yield exactly the codes 1 then 2.
        netChange(false, true);
        netChange(false, false);
        netChange(true, false);
        netChange(true, true);
        assertEquals(Arrays.asList(1, 2), codes);
    }

    @Test
    public void wifiChangeCodes() {
        WiFiChangeStatueBroadcastReceiver receiver = new WiFiChangeStatueBroadcastReceiver(codes::add);
        // An RSSI change carries no extras. Together with the four broadcasts below it must give
        // exactly 1, 2, 3, 3 in that order.
        receiver.onReceive(app, new Intent(WifiManager.RSSI_CHANGED_ACTION));
        receiver.onReceive(app, new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info(ConnectivityManager.TYPE_WIFI, true)));
        receiver.onReceive(app, new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info(ConnectivityManager.TYPE_WIFI, false)));
        receiver.onReceive(app, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        receiver.onReceive(app, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        assertEquals(Arrays.asList(1, 2, 3, 3), codes);
    }
}
