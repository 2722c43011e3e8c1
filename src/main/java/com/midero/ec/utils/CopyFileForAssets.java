/*
 * Copies a file out of the APK's assets into a folder, creating it if needed, and returns the
 * copy's path.
 */
package com.midero.ec.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把assets中的文件复制到指定目录
 */
public class CopyFileForAssets {

	/** 复制assets/assetName为destDir/destName，返回目标文件路径 */
	public static String copy(Context context, String assetName, String destDir, String destName) throws IOException {
		File dir = new File(destDir);
		// The result of mkdirs is not checked; a folder that can't be made shows up when the
		// output stream fails to open.
		dir.mkdirs();
		File dest = new File(dir, destName);
		InputStream in = context.getAssets().open(assetName);
		// An existing file with this name is overwritten.
		OutputStream out = new FileOutputStream(dest);
		try {
			// Copies in 4 KB chunks until read returns -1 at the end of the asset.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		return dest.getAbsolutePath();
	}
}
