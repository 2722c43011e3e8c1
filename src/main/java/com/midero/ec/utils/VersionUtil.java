/*
 * Reads this app's PackageInfo from PackageManager and returns its version name or code, with ""
 * or 0 as fallbacks. It also tests whether the OS is at least Gingerbread.
 */
package com.midero.ec.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * 版本工具类
 */
public class VersionUtil {

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 ask for no extra data. Any exception, such as NameNotFoundException, becomes
			// null, and both getters then return their fallbacks.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/** 应用版本名，取不到时为"" */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** 应用版本号，取不到时为0 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
