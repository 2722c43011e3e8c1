/*
 * onStartCommand reads the "url" extra and stops that start at once when it is empty. Otherwise a
 * new thread downloads the file, then posts to the main handler, which installs the APK when
 * download returned a file and stops this start id. download stores the file in the external cache
 * directory, or the internal one when that is null. The file keeps the URL's last path segment if
 * it ends in ".apk"; otherwise it is named "update.apk".
 */
package com.midero.ec.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.midero.ec.utils.StringUtil;
import com.midero.ec.utils.SysCommonUtil;
import com.midero.ec.utils.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本：把extra url指向的APK下载到缓存目录，完成后打开安装
 */
public class UpdateVersionService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent == null ? null : intent.getStringExtra("url");
		if (StringUtil.isEmpty(url)) {
			stopSelf(startId);
			// START_NOT_STICKY: the service is not restarted if its process dies mid-download.
			return START_NOT_STICKY;
		}
		new Thread() {
			@Override
			public void run() {
				final File apk = download(url);
				ThreadManager.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						if (apk != null) {
							SysCommonUtil.installApk(UpdateVersionService.this, apk.getAbsolutePath());
						}
						// stopSelf with this start's id does not stop the service if a later start
						// has arrived since.
						stopSelf(startId);
					}
				});
			}
		}.start();
		return START_NOT_STICKY;
	}

	/** 下载到缓存目录，失败返回null */
	private File download(String url) {
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		String name = Uri.parse(url).getLastPathSegment();
		File apk = new File(dir, name != null && name.endsWith(".apk") ? name : "update.apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Any status other than 200, redirect codes included, counts as failure and yields
			// null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				// The finally block closes both streams and the connection before the file is
				// returned. An error while copying lands in the catch below, which deletes the
				// partial file.
				in.close();
				out.close();
				conn.disconnect();
			}
			return apk;
		} catch (Exception e) {
			e.printStackTrace();
			apk.delete();
			return null;
		}
	}
}
