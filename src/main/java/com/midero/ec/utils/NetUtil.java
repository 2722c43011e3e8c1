/*
 * Reads the device's WiFi and network state through the system WifiManager and
 * ConnectivityManager: the IPv4 address and gateway, a MAC address, whether the current SSID is
 * one of four DeveloperModeUtil names, and whether a network is connected. getMacAddr picks its
 * source from an integer kept in SharePreUtil. Values 1 and 2 query the device directly, and
 * getLocalMacAddressFromIp builds on getPrivateIP. Any other value, including the default 3, only
 * returns the MAC that getRouterRedirUrl stored earlier from a background thread. Under that
 * method getMacAddr returns "" until that thread has found a MAC.
 */
package com.midero.ec.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.midero.ec.net.config.RequestConfig;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 网络工具类：网络状态、IP、网关、MAC地址、合作WiFi判断
 */
public class NetUtil {

	private static WifiManager getWifiManager(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** int形式的IPv4地址（低位在前）转为点分文字 */
	private static String intToIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/** 当前WiFi的网关IP，未连接时为"0.0.0.0" */
	public static String getRouterNetGateWay(Context context) {
		DhcpInfo dhcp = getWifiManager(context).getDhcpInfo();
		return intToIp(dhcp == null ? 0 : dhcp.gateway);
	}

	/** 本机WiFi的IP，未连接时为"0.0.0.0" */
	public static String getPrivateIP(Context context) {
		WifiInfo info = getWifiManager(context).getConnectionInfo();
		return intToIp(info == null ? 0 : info.getIpAddress());
	}

	/** 本机WiFi网卡的MAC地址，取不到时为"" */
	public static String getMobileMacAddr(Context context) {
		WifiInfo info = getWifiManager(context).getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	/** 持有本机私有IP的网卡的MAC地址，取不到时为"" */
	public static String getLocalMacAddressFromIp(Context context) {
		try {
			// The dotted text from getPrivateIP is a literal address, so getByName only parses it.
			// If no interface owns that address, ni is null and "" is returned.
			NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress.getByName(getPrivateIP(context)));
			byte[] b = ni == null ? null : ni.getHardwareAddress();
			if (b == null) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < b.length; i++) {
				// Each byte is masked to 0 to 255 and printed as two lowercase hex digits, with a
				// colon before every byte but the first, as in "02:1a:2b:3c:4d:5e".
				sb.append(i == 0 ? "" : ":").append(String.format("%02x", b[i] & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			// A parse or socket failure gives "", the same as a missing address.
			return "";
		}
	}

	/** 按设置的获取方式（_mac_method_new_router：1本机MAC，2 IP反向MAC，3重定向MAC，默认3）取MAC地址 */
	public static String getMacAddr(Context context) {
		// With 3 as the default, a device that never stored a choice reads the saved MAC.
		int method = SharePreUtil.getInt(context, SharePreUtil.Key.MAC_METHOD, 3);
		if (method == 1) {
			return getMobileMacAddr(context);
		} else if (method == 2) {
			return getLocalMacAddressFromIp(context);
		}
		// The value here is "" until getRouterRedirUrl has found and stored a MAC.
		return SharePreUtil.getString(context, SharePreUtil.Key.MAC, "");
	}

	/**
	 * 经路由器请求页面，从路由器重定向的地址中取出本机MAC存入_mac_mew，
	 * 再发送广播get_mac_broadcast（extra redirctUrl为重定向地址，没有重定向时为""）。在后台线程执行
	 */
	public static void getRouterRedirUrl(Context context) {
		// The thread can outlive the caller, so it keeps the application context for the
		// preferences write and the broadcast.
		final Context app = context.getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				String redirUrl = "";
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(RequestConfig.BASE_URL).openConnection();
					// Redirects are not followed, so the router's 3xx reply and its Location
					// header stay visible. Following the redirect would return the final page
					// instead, and the MAC in the address would be lost.
					conn.setInstanceFollowRedirects(false);
					// The 5 s limits bound how long a broadcast can wait on an unreachable host.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					int code = conn.getResponseCode();
					// Only a 3xx answer with a Location header sets redirUrl. Every other answer
					// leaves it "".
					if (code >= 300 && code < 400 && conn.getHeaderField("Location") != null) {
						redirUrl = conn.getHeaderField("Location");
					}
					conn.disconnect();
				} catch (Exception e) {
					// On any failure redirUrl stays "", and the code still goes on to the
					// broadcast.
					e.printStackTrace();
				}
				String mac = getMacFromUrl(redirUrl);
				// When no MAC is found, the previously stored one is kept.
				if (!StringUtil.isEmpty(mac)) {
					SharePreUtil.putString(app, SharePreUtil.Key.MAC, mac);
				}
				// The broadcast goes out in every case, so a listener always learns that the
				// attempt ended.
				Intent intent = new Intent("get_mac_broadcast");
				intent.putExtra("redirctUrl", redirUrl);
				app.sendBroadcast(intent);
			}
		}.start();
	}

	/** 地址参数中名字以mac结尾（如mac、usermac）且值为MAC地址的第一个值 */
	private static String getMacFromUrl(String url) {
		int q = url.indexOf('?');
		if (q < 0) {
			return "";
		}
		for (String pair : url.substring(q + 1).split("&")) {
			int e = pair.indexOf('=');
			// e > 0 skips pairs with no '=' and pairs with an empty name.
			if (e > 0 && pair.substring(0, e).toLowerCase().endsWith("mac")) {
				try {
					String value = URLDecoder.decode(pair.substring(e + 1), "UTF-8");
					// The value needs six two-digit hex groups with ':' or '-' between them. Other
					// values are skipped and the search goes on.
					if (value.matches("([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}")) {
						return value;
					}
				} catch (Exception ex) {
					// 参数编码有误时跳过
				}
			}
		}
		return "";
	}

	/** 当前连接的WiFi是否为合作WiFi（名称忽略大小写，与WiFiLinkManager的合作WiFi相同） */
	public static boolean isLinkCooperationWiFi(Context context) {
		WifiInfo info = getWifiManager(context).getConnectionInfo();
		if (info == null || info.getSSID() == null) {
			return false;
		}
		// Android quotes an SSID that decodes as UTF-8, so the quotes are removed before the names
		// are compared.
		String ssid = info.getSSID().replaceAll("\"", "");
		return ssid.equalsIgnoreCase(DeveloperModeUtil.DEFAULT_OLD_WIFI_NAME)
				|| ssid.equalsIgnoreCase(DeveloperModeUtil.OLD_LT_WIFI_NAME)
				|| ssid.equalsIgnoreCase(DeveloperModeUtil.DEFAULT_OLD_TEST_WIFI_NAME)
				|| ssid.equalsIgnoreCase(DeveloperModeUtil.DEFAULT_NEW_WIFI_NAME);
	}

	/** 当前网络是否已连接可用 */
	public static boolean checkNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// An active network that is known but not yet connected gives false.
		return info != null && info.isAvailable() && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return checkNetworkState(context);
	}

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
