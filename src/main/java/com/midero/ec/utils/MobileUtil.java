/*
 * Reads device, network, screen and storage facts through Android system services and converts
 * between units. Network checks go through ConnectivityManager. Screen classification compares the
 * display's width-to-height ratio with four reference ratios and caches the result in a static
 * field. isSDCardExist decides which storage root FileUtil uses. The other methods are independent
 * helpers for the IP address, masked phone numbers, dp/px conversion, device id, dialing and text
 * measurement.
 */
package com.midero.ec.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class MobileUtil {

    private static final String TAG = "MobileUtil";

    // 检查网络状态
    public static boolean checkConnection(Context context) {
        boolean isConnection = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected. The false case is logged under
        // "MobileUtil".
        if ((networkInfo != null) && (networkInfo.isConnectedOrConnecting())) {
            isConnection = true;
        } else {
            Log.e(TAG, "checkConnection - no connection found");
        }
        return isConnection;
    }

    /**
     * The array order sets the priority in getNetworkType: WiFi, then mobile, then WiMAX.
     */
    public static int[] NetworkType = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIMAX};

    /**
     * Returns the ConnectivityManager type constant of the first connected network in NetworkType
     * order, or -1 when none of the three is connected.
     */
    public static int getNetworkType(Context context) {
        int ret = -1;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo;
        for (int netType : NetworkType) {
            networkinfo = manager.getNetworkInfo(netType);
            if (networkinfo != null && networkinfo.isConnected()) {
                ret = networkinfo.getType();
                break;
            }
        }
        return ret;
    }

    public static int ScreenType_NOTSUPPORT = 0;
    public static int ScreenType_HVGA = 1;
    public static int ScreenType_WVGA = 2;
    public static int ScreenType_DVGA = 3;
    public static int ScreenType_WXGA = 4;
    public static int ScreenType_WWXGA = 5;
    /**
     * Ratios are width over height. The first two are portrait (0.667 and 0.6) and the last two
     * are landscape (about 1.667 and 1.778). The last one is computed from 1920 and 1080.
     */
    private static float Rate_320_480 = 320f / 480;
    private static float Rate_480_800 = 480f / 800;
    private static float Rate_1280_768 = 1280f / 768;
    private static float Rate_1980_1080 = 1920f / 1080;
    /**
     * The first computed type is kept for the whole process and is recomputed only while it is
     * still ScreenType_NOTSUPPORT. The orientation at the first call therefore fixes the result.
     */
    private static int ScreenType = ScreenType_NOTSUPPORT;

    public static int getScreenType(Activity activity) {
        if (ScreenType != ScreenType_NOTSUPPORT) return ScreenType;

        ScreenType = ScreenType_NOTSUPPORT;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int dwidth = dm.widthPixels;
        int dheight = dm.heightPixels;

        // Worked example: 720x1280 gives 0.5625. The deltas are about 0.104, 0.0375, 1.104 and
        // 1.215, so the exact tests fail and the nearest-ratio step picks WVGA.
        float disRate = (float) dwidth / dheight;
        float deta1 = Math.abs(disRate - Rate_320_480);
        float deta2 = Math.abs(disRate - Rate_480_800);
        float deta3 = Math.abs(disRate - Rate_1280_768);
        float deta4 = Math.abs(disRate - Rate_1980_1080);

        // Float.MIN_VALUE is the smallest positive float, so these tests pass only on an exact
        // match, such as 480x800 giving WVGA. A later match would override an earlier one.
        if (deta1 <= Float.MIN_VALUE) {
            // At 2:3, widths up to 320 are HVGA, and wider screens such as 640x960 are DVGA.
            if (dwidth <= 320) {
                ScreenType = ScreenType_HVGA;
            } else {
                ScreenType = ScreenType_DVGA;
            }
        }
        if (deta2 <= Float.MIN_VALUE) {
            ScreenType = ScreenType_WVGA;
        }
        if (deta3 <= Float.MIN_VALUE) {
            ScreenType = ScreenType_WXGA;
        }
        if (deta4 <= Float.MIN_VALUE) {
            ScreenType = ScreenType_WWXGA;
        }
        if (ScreenType != ScreenType_NOTSUPPORT) {
            return ScreenType;
        }

        // 没有精确匹配时取最接近的比例
        float[] dStore = new float[4];
        // After sorting, dStore[0] is the smallest delta. Comparing it back with deta1 to deta4 in
        // order finds the nearest ratio, and a tie goes to the earlier one.
        dStore[0] = deta1;
        dStore[1] = deta2;
        dStore[2] = deta3;
        dStore[3] = deta4;
        Arrays.sort(dStore);
        ScreenType = ScreenType_NOTSUPPORT;
        if (dStore[0] == deta1) {
            if (dwidth <= 320) {
                ScreenType = ScreenType_HVGA;
            } else {
                ScreenType = ScreenType_DVGA;
            }
        } else if (dStore[0] == deta2) {
            ScreenType = ScreenType_WVGA;
        } else if (dStore[0] == deta3) {
            ScreenType = ScreenType_WXGA;
        } else if (dStore[0] == deta4) {
            ScreenType = ScreenType_WWXGA;
        }

        return ScreenType;
    }

    /**
     * Not cached, unlike getScreenType, so each call reads the current resource display metrics.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 判断sd卡是否存在
     *
     * @return
     */
    @TargetApi(9)
    public static boolean isSDCardExist() {
        boolean isExist = false;
        // From API 9, storage that is not removable counts as present without checking its state,
        // while removable storage must be MEDIA_MOUNTED. Before API 9, the mounted state alone
        // decides.
        if (VersionUtil.hasGingerbread()) {
            isExist = Environment.isExternalStorageRemovable() ? Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) : true;
        } else {
            isExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }
        return isExist;
    }

    /**
     * 取本机的网络IP
     *
     * @return
     */
    public static String getPhoneIp() {

        // Returns the first non-loopback IPv4 address across all interfaces in enumeration order.
        // It returns "" when there is none or when the enumeration throws. IPv6 addresses are
        // skipped.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Keeps indices 0-2 and everything from index 7, and puts four asterisks in place of indices
     * 3-6. For example, "12345678901" becomes "123****8901". A string shorter than 7 characters
     * throws StringIndexOutOfBoundsException.
     */
    public static String getHidePhone(String mobile) {
        StringBuilder sb = new StringBuilder();
        sb.append(mobile.subSequence(0, 3));
        sb.append("****");
        sb.append(mobile.substring(7));
        return sb.toString();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context mContext, float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest whole pixel.
        // For example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction. For example, 45px at density 2.0 gives 22.5 + 0.5
        // = 23.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取IMEI
     *
     * @param context
     * @return
     */
    public static String getMobileImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        // A null device id is returned as "", so this method never hands null to callers.
        if (imei == null)
            imei = "";

        return imei;
    }

    /**
     * 获取手机型号
     */
    public static String getMobileModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取系统版本
     */
    public static String getMobileSystem() {
        return android.os.Build.VERSION.RELEASE;
    }


    public static void switchDialing(Context context, String mobile) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + mobile));
        // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialIntent);
    }

    /*
     * 获取字符串长度
     * @param paint
     * @param str
     * @return
    **/
    public static float getFontlength(Paint paint, String str) {
        float fontLength = paint.measureText(str);
        return fontLength;
    }

    /*
    * 获取文字高度
    * @param paint
    * @return
   **/
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative (above the baseline), so descent - ascent is the full glyph height.
        return fm.descent - fm.ascent;
    }

    public static float getFontLeading(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Adds the leading to the height above the baseline; the descent is not included.
        return fm.leading - fm.ascent;
    }
}
