/*
 * Stores and reads two developer settings through SharePreUtil: a WiFi name string under
 * "wifi_name" and an on/off switch under "enabled_wifi_set". The name constants are not read
 * anywhere in this class.
 */
package com.midero.ec.utils;

import android.content.Context;

public class DeveloperModeUtil {

    public static final String ENABLED_WIFI_SET = "enabled_wifi_set";
    public static final String WIFI_NAME = "wifi_name";
    public static final String DEFAULT_OLD_WIFI_NAME = "9WIFI";// 默认的OTtree  9WIFI
    public static final String DEFAULT_OLD_TEST_WIFI_NAME = "9WIFI-Test";// 默认的Test  9WIFI-Test
    public static final String DEFAULT_NEW_WIFI_NAME = "9WIFI-3";// 默认的新的 9WIFI-3
    public static final String OLD_LT_WIFI_NAME = "WO.WIFI";
    
    public static void setWiFiName(Context context, String wifiname) {
        SharePreUtil.putString(context, WIFI_NAME, wifiname);
    }

    public static String getWifiName(Context context) {
        // Returns an empty string when no name has been set yet.
        String wifiName = SharePreUtil.getString(context, WIFI_NAME, "");
        return wifiName;
    }

    public static void setEnabledWifiSet(Context context, boolean flag) {
        SharePreUtil.putBoolean(context, ENABLED_WIFI_SET, flag);
    }

    public static boolean getEnabledWifiSer(Context context) {
        // Defaults to false, so the switch counts as off until setEnabledWifiSet(context, true)
        // has been called.
        boolean enabled = SharePreUtil.getBoolean(context, ENABLED_WIFI_SET, false);
        return enabled;
    }

}
