/*
 * Creates one main-looper Handler on first use and shares it. The method is synchronized so that
 * two first calls at once still create only one.
 */
package com.midero.ec.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程工具类
 */
public class ThreadManager {

	private static Handler mainHandler;

	/** 主线程的Handler */
	public static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
}
