package com.midero.ec.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevik.freewifi.R;

/**
 * 提示框的工具类
 *
 */
public class DialogUtil {

	/**
	 * Inflated once and shared by every later toast; only the text is replaced on each call.
	 */
	private static View contentView;

	/**
	 * toast提示框
	 * @param c
	 * @param msg
	 * @param duration：Toast.LENGTH_SHORT和LENGTH_LONG
	 */
	public static void showToastMsg(Context c, String msg, int duration) {
		// A null context shows nothing.
		if (c != null) {
			if (contentView == null) {
				// Inflated from the application context, so the shared view keeps no activity alive;
				// later calls reuse this view.
				contentView = LayoutInflater.from(c.getApplicationContext()).inflate(R.layout.toast_view, null, false);
			}
			Toast toast = new Toast(c);
			// Centred instead of the default position.
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(contentView);
			TextView textView = (TextView) contentView.findViewById(R.id.tv_info);
			textView.setText(msg);
			toast.setDuration(duration);
			toast.show();
		}
	}

	/**
	 * toast提示框
	 * @param c
	 * @param msg
	 * @param duration：Toast.LENGTH_SHORT和LENGTH_LONG
	 */
	public static void showToast(Context c, String msg, int duration) {
		if (c != null) {
			Toast.makeText(c, msg, duration).show();
		}
	}

	/**
	 * toast提示框
	 * @param c
	 * @param msg
	 */
	public static void showToast(Context c, String msg) {
		if (c != null) {
			Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提示对话框
	 *
	 * @param context
	 * @param title
	 * @param isHaveCancleBt：是否有取消按钮
	 * @param listener
	 */
	public static MyDialog commonPromtDialog(Context context, String title, String content, boolean isHaveCancleBt, MyDialog.MyDialogOnClicklistener listener) {
		// Builds, wires and shows the dialog in one step. The returned instance lets the caller
		// hide it later.
		MyDialog dialog = new MyDialog(context, title, content, isHaveCancleBt);
		dialog.setOnDialogClickListener(listener);
		dialog.show();
		return dialog;
	}

	/**
	 * 提示对话框
	 *
	 * @param context
	 * @param title
	 * @param isHaveCancleBt：是否有取消按钮
	 * @param listener
	 */
	public static MyDialog commonDialog(Context context, String title, String content, boolean isHaveCancleBt, MyDialog.MyDialogOnClicklistener listener) {
		// Same steps as commonPromtDialog.
		MyDialog dialog = new MyDialog(context, title, content, isHaveCancleBt);
		dialog.setOnDialogClickListener(listener);
		dialog.show();
		return dialog;
	}

	/**
	 * 提示对话框
	 *
	 * @param context
	 * @param content
	 * @param isHaveCancleBt：是否有取消按钮
	 * @param listener
	 */
	public static CommonDialog commonDialog(Context context, String content, boolean isHaveCancleBt, CommonDialog.MyDialogOnClicklistener listener) {
		// Same steps with CommonDialog, which takes no title.
		CommonDialog dialog = new CommonDialog(context, content, isHaveCancleBt);
		dialog.setOnDialogClickListener(listener);
		dialog.show();
		return dialog;
	}
}
