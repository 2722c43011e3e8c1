/*
 * Lets the user pick a square part of an image and returns it as a file. onCreate decodes the
 * image at reduced size and hands it to CropView, which fits it into the view and keeps a crop
 * frame inside it. Touches either drag the frame or size it. On the right title button, saveCrop
 * asks CropView for the bitmap under the frame, writes it into the cache directory, and finishes
 * with the file's path as the result.
 */
package com.midero.ec.ui.activitys.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.dialog.DialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪头像: shows the image named by extra "path"; the user moves (and, at its lower right corner,
 * sizes) a square over it. 确定 saves the square as a JPEG in the cache and returns RESULT_OK with
 * its file in extra "path" (UpdateUserInfoActivity).
 */
public class CropImageActivity extends BaseActivity {

	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_crop_image);
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.VISIBLE);
		titleTx.setText("裁剪头像");
		setRightBtText("确定");
		cropView = (CropView) findViewById(R.id.crop_view);
		// A missing extra gives a null path, which decode turns into null, so it takes the same
		// not-found path as an unreadable file.
		Bitmap bitmap = decode(getIntent().getStringExtra("path"));
		if (bitmap == null) {
			DialogUtil.showToastMsg(this, "找不到该图片！", Toast.LENGTH_SHORT);
			finish();
			return;
		}
		cropView.setImageBitmap(bitmap);
		// Reached only when decoding succeeded; the not-found branch finishes before registering.
		ActivityStackManager.getManager().addActivity(this);
	}

	/** Decodes the file at most about 1024 pixels a side. */
	private Bitmap decode(String path) {
		if (path == null)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, so the sample factor can be chosen before any pixels
		// are loaded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the factor until the longer side fits: a 3000x2000 image gives 3000, then 1500,
		// then 750, so sample is 4 and about 750x500 is decoded. If the size can't be read,
		// outWidth and outHeight are -1, the loop never runs, and the second decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / sample > 1024)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.header_right_bt)
			saveCrop();
	}

	private void saveCrop() {
		// The time in the name gives each save its own file in the app cache.
		File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Only opening the file can throw here; compress reports failure through its return
			// value, which is not checked.
			cropView.crop().compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			DialogUtil.showToastMsg(this, "图片保存失败", Toast.LENGTH_SHORT);
			return;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
		// The caller reads the cropped file's absolute path back from the "path" extra.
		setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
		finish();
	}

	/**
	 * The image fitted into the view, with the square crop frame over it.
	 */
	public static class CropView extends View {

		private Bitmap bitmap;
		/** Where the bitmap is drawn, and the frame, in view coordinates. */
		private final RectF image = new RectF(), frame = new RectF();
		private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		/**
		 * Position of the previous touch event, used to turn each move into a delta.
		 */
		private float lastX, lastY;
		/**
		 * Set on each press: true when it lands near the frame's lower right corner, so moves size
		 * the frame instead of dragging it.
		 */
		private boolean resizing;

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void setImageBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			fit();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			fit();
		}

		private void fit() {
			// Before the first layout the width is 0; onSizeChanged calls this again once the view
			// has a size.
			if (bitmap == null || getWidth() == 0)
				return;
			// Scales the bitmap to fit the view without distortion. For a 1080x1500 view and a
			// 750x500 bitmap, s is min(1.44, 3.0) = 1.44, so the image rect is 1080x720, centred
			// at top 390.
			float s = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
			float w = bitmap.getWidth() * s, h = bitmap.getHeight() * s;
			image.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
			// The starting frame is 80% of the image's shorter side, centred on the image, so in
			// the example it is 576 pixels square.
			float side = Math.min(w, h) * 0.8f;
			frame.set(image.centerX() - side / 2, image.centerY() - side / 2, image.centerX() + side / 2, image.centerY() + side / 2);
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (bitmap == null)
				return;
			canvas.drawBitmap(bitmap, null, image, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x99000000);
			// The four rects dim everything outside the frame: a full-width band above, one below,
			// then the left and right parts between them, so no area is darkened twice.
			canvas.drawRect(0, 0, getWidth(), frame.top, paint);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFFFFFFFF);
			paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
			canvas.drawRect(frame, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX(), y = event.getY(), density = getResources().getDisplayMetrics().density;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The corner handle is a 32dp radius around the frame's lower right corner.
				resizing = Math.hypot(x - frame.right, y - frame.bottom) < 32 * density;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				float dx = x - lastX, dy = y - lastY;
				if (resizing) {
					// The largest side that still keeps the frame's right and bottom edges inside
					// the image, since the top left corner stays put.
					float max = Math.min(image.right - frame.left, image.bottom - frame.top);
					// The side grows by the larger of dx and dy, so the frame stays square. It is
					// kept between 48dp and max; when the room left is under 48dp, max wins as the
					// lower bound too.
					float side = Math.max(Math.min(frame.width() + Math.max(dx, dy), max), Math.min(48 * density, max));
					frame.right = frame.left + side;
					frame.bottom = frame.top + side;
				} else {
					// Each delta is clamped so the frame can't leave the image: dx lies between
					// image.left - frame.left and image.right - frame.right, and dy the same way
					// vertically.
					frame.offset(Math.max(image.left - frame.left, Math.min(dx, image.right - frame.right)),
							Math.max(image.top - frame.top, Math.min(dy, image.bottom - frame.bottom)));
				}
				invalidate();
			}
			// Stored on every event, including the press, so the first move measures from the
			// touch-down point.
			lastX = x;
			lastY = y;
			// Always consuming the event keeps the move events coming to this view.
			return true;
		}

		/** The part of the bitmap under the frame. */
		public Bitmap crop() {
			// Bitmap pixels per view pixel; the image keeps the bitmap's aspect ratio, so one
			// factor serves both axes. With the example above it is 750 / 1080, about 0.69.
			float s = bitmap.getWidth() / image.width();
			int left = Math.max(0, Math.round((frame.left - image.left) * s));
			int top = Math.max(0, Math.round((frame.top - image.top) * s));
			// Rounding can push the square just past the bitmap's edge, so its side is limited to
			// the pixels left right and below, and is at least 1.
			int side = Math.max(1, Math.min(Math.round(frame.width() * s), Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top)));
			return Bitmap.createBitmap(bitmap, left, top, side, side);
		}
	}
}
