/*
 * Compresses a Bitmap into PNG bytes held in memory.
 */
package com.midero.ec.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享工具类
 */
public class WXUtil {

	/** 图片转为PNG字节（微信缩略图），needRecycle时回收原图 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect. Compressing must come before
		// recycle, because a recycled bitmap cannot be read.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
