/*
 * Runs the app's utility classes under Robolectric against fixed inputs: mobile-number checks,
 * date and money formatting, duty-hour windows, screen type and app launching, MD5 digests,
 * cooperation WiFi names and the router redirect. The helper clock builds wall-clock text relative
 * to now, and linkedTo installs a WiFi connection before each SSID check. The router test swaps
 * the static RequestConfig.BASE_URL to a local HTTP server and restores it in finally, so later
 * tests see the original address.
 */
package com.midero.ec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.midero.ec.net.config.RequestConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilRulesTest {

    @Test
    public void mobileNumberCheck() {
        // Eleven digits beginning 13 or 19 pass; a 12 prefix, ten or twelve digits, embedded
        // spaces and null all fail.
        assertTrue(CheckUtil.isMobileNumber("13800138000"));
        assertTrue(CheckUtil.isMobileNumber("19912345678"));
        assertFalse(CheckUtil.isMobileNumber("12800138000"));
        assertFalse(CheckUtil.isMobileNumber("1380013800"));
        assertFalse(CheckUtil.isMobileNumber("138001380001"));
        assertFalse(CheckUtil.isMobileNumber("138 0013 800"));
        assertFalse(CheckUtil.isMobileNumber(null));
    }

    @Test
    public void timeAndMoneyFormats() {
        // The month argument is zero-based, so Calendar.MAY gives 05; the time is built in the
        // default time zone.
        long ms = new GregorianCalendar(2016, Calendar.MAY, 3, 10, 20).getTimeInMillis();
        assertEquals("2016-05-03 10:20", FormatUtil.formatLongTime(ms, "yyyy-MM-dd HH:mm"));
        // The same method takes millisecond text as well as date text. A longer date is cut to the
        // pattern, a missing time becomes 00:00, and null gives "".
        assertEquals("2016-05-03 10:20", FormatUtil.formatDataTime(String.valueOf(ms), "yyyy-MM-dd HH:mm"));
        assertEquals("2016-05-03", FormatUtil.formatDataTime("2016-05-03 10:20:30", "yyyy-MM-dd"));
        assertEquals("2016-05-03 00:00", FormatUtil.formatDataTime("2016-05-03", "yyyy-MM-dd HH:mm"));
        assertEquals("", FormatUtil.formatDataTime(null, "yyyy-MM-dd"));
        assertEquals("2016-05-03 10:20:30", FormatUtil.formatTime("2016-05-03 10:20:30", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
        // Text that does not parse against the input pattern comes back unchanged.
        assertEquals("soon", FormatUtil.formatTime("soon", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

        assertEquals("2.50", FormatUtil.formatFloat(2.5f));
        assertEquals("0.10", FormatUtil.formatFloat(0.1f));
        // Two decimals are always kept, and 9.995f is expected to round up to 10.00.
        assertEquals("10.00", FormatUtil.formatFloat(9.995f));
        assertEquals(1.01, FormatUtil.DoubleFractionDigits(2, 1.005), 0);
        assertEquals(11.72, FormatUtil.DoubleFractionDigits(2, 9.5 / 10.0 * 12.34), 0);
    }

    /**
     * Adding 1440 before the modulo wraps negative minutes into 0..1439. For example, -30 becomes
     * 1410, which is "23:30", and 1470 becomes "00:30". Inputs below -1440 would stay negative.
     */
    private static String clock(int minutes) {
        minutes = (minutes + 1440) % 1440;
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    @Test
    public void dutyHoursCheck() {
        Calendar c = Calendar.getInstance();
        // Minutes since midnight, the unit clock expects.
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        // A window reaching an hour either side of now contains now. A window starting an hour
        // ahead does not.
        assertTrue(FormatUtil.checkTime(clock(now - 60) + "-" + clock(now + 60)));
        assertFalse(FormatUtil.checkTime(clock(now + 60) + "-" + clock(now + 120)));
        // end before start runs over midnight: all day but the hour before now
        assertTrue(FormatUtil.checkTime("每天 " + clock(now - 60) + "~" + clock(now - 120)));
        // Wrapping from two hours ahead round to an hour ago leaves out the three hours that
        // contain now.
        assertFalse(FormatUtil.checkTime("每天 " + clock(now + 120) + "~" + clock(now - 60)));
        // not yet loaded or no times in the text: not blocked
        assertTrue(FormatUtil.checkTime(""));
        assertTrue(FormatUtil.checkTime("工作日"));
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    public void screenTypeOfAnHvgaPhoneAndOpeningAnAppThatIsNotInstalled() {
        // The qualifiers give a 320×480 screen at density 1, which is HVGA. setup runs the
        // activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(MobileUtil.ScreenType_HVGA, MobileUtil.getScreenType(activity));
        // The package is not known to Robolectric's package manager, so no activity is expected to
        // start.
        SysCommonUtil.openTheApp(activity, "com.example.absent");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void md5Digest() {
        // These are the standard MD5 test digests in lower-case hex, including the one for empty
        // input.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.appDecryptMobile(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.appDecryptMobile("abc"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.appDecryptMobile("123456"));
    }

    /**
     * Each call replaces the WifiManager's connection info, so every assertion below sees only its
     * own SSID.
     */
    private static boolean linkedTo(Application app, String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        return NetUtil.isLinkCooperationWiFi(app);
    }

    @Test
    public void cooperationSsidCheck() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(linkedTo(app, "9WIFI"));
        // Android reports SSIDs in double quotes. The expectation is that quotes and letter case
        // are ignored, while "9WIFI-Test2" shows the match is not a bare prefix.
        assertTrue(linkedTo(app, "\"9wifi-3\""));
        assertTrue(linkedTo(app, "wo.wifi"));
        assertTrue(linkedTo(app, "9WIFI-Test"));
        assertFalse(linkedTo(app, "9WIFI-Test2"));
        assertFalse(linkedTo(app, "HomeNet"));
    }

    @Test
    public void routerRedirectStoresMacAndBroadcastsUrl() throws Exception {
        final String location = "http://gw.example:8082/login?gw_id=g1&mac=AA%3ABB%3ACC%3A00%3A11%3A22&url=x";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.getResponseHeaders().add("Location", location);
            // Length -1 sends the 302 with no body, so only the Location header matters.
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.start();
        String baseUrl = RequestConfig.BASE_URL;
        try {
            RequestConfig.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Application app = RuntimeEnvironment.getApplication();
            NetUtil.getRouterRedirUrl(app);
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // The broadcast arrives from other threads, so this polls up to 100 times at 100 ms
            // (about 10 s) before asserting.
            for (int i = 0; i < 100 && sent.isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertEquals("get_mac_broadcast", sent.get(0).getAction());
            assertEquals(location, sent.get(0).getStringExtra("redirctUrl"));
            // The mac parameter of the redirect is percent-decoded (%3A becomes a colon) and
            // stored under "_mac_mew".
            assertEquals("AA:BB:CC:00:11:22", SharePreUtil.getString(app, "_mac_mew", ""));
        } finally {
            RequestConfig.BASE_URL = baseUrl;
            server.stop(0);
        }
    }
}
