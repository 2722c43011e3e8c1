/*
 * Writes a bitmap as a JPEG at quality 90 and reports success as a boolean instead of throwing.
 */
package com.midero.ec.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具类
 */
public class ImageUtil {

	/** 把图片存为JPEG文件（目录不存在时先建好），成功返回true */
	public static boolean saveBitmapToJepgFile(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			// A file with no parent gives null here; the exception lands in the catch and the
			// method returns false.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			// Returns the compress result, so an encoding failure also gives false.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
