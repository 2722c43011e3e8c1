/*
 * Wraps an Android Dialog built from common_dialog_view and shows a message with either a single
 * ok button or a sure/cancel pair. The layout and the button wiring are set up once in the
 * constructor, through initDialog and initViews. Button taps come back to onClick, which passes
 * them to an optional MyDialogOnClicklistener; callers set that listener and then call show, and
 * hide dismisses the dialog.
 */
package com.midero.ec.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.utils.StringUtil;

public class CommonDialog implements View.OnClickListener {
	private Context context;
	/**
	 * Created once by initDialog from the constructor; show and hide do nothing while it is null.
	 */
	private Dialog dialog;

	// 监听
	public interface MyDialogOnClicklistener {
		void sureBtOnClick();

		void cancelBtClick();
	}

	/**
	 * Optional; onClick checks for null, so taps with no listener do nothing beyond the default
	 * click handling.
	 */
	private MyDialogOnClicklistener onDialogClickListener;

	public MyDialogOnClicklistener getOnDialogClickListener() {
		return onDialogClickListener;
	}

	public void setOnDialogClickListener(
			MyDialogOnClicklistener onDialogClickListener) {
		this.onDialogClickListener = onDialogClickListener;
	}

	private TextView sureBt;
	private TextView cancelBt;
	private TextView okBt;
	private LinearLayout buttomLayout;
	private TextView commentTx;

	public CommonDialog(Context context) {
		this.context = context;
		// With no text the layout's own message is kept, and only the single ok button is shown.
		this.initDialog(null, false);
	}

	public CommonDialog(Context context, String commentStr,
						boolean isHaveCancel) {
		this.context = context;
		this.initDialog(commentStr, isHaveCancel);

	}

	private void initDialog(String commentStr, boolean isHaveCancel) {
		// Builds the dialog only once per instance, so the views are looked up and wired a single
		// time.
		if (dialog == null) {
			dialog = new Dialog(context, R.style.my_common_dialog_style);
			dialog.setContentView(R.layout.common_dialog_view);
			dialog.setCanceledOnTouchOutside(false);
			initViews(dialog, commentStr, isHaveCancel);
		}
	}

	private void initViews(Dialog mDialog, String commentStr,
						   boolean isHaveCancel) {
		commentTx = (TextView) mDialog.findViewById(R.id.comment_tx);
		sureBt = (TextView) mDialog.findViewById(R.id.sure_bt);
		sureBt.setOnClickListener(this);
		cancelBt = (TextView) mDialog.findViewById(R.id.cancel_bt);
		cancelBt.setOnClickListener(this);
		okBt = (TextView) mDialog.findViewById(R.id.ok_bt);
		okBt.setOnClickListener(this);
		buttomLayout = (LinearLayout) mDialog.findViewById(R.id.buttom_layout);
		// A null or empty message leaves the text from the layout as it is.
		if (!StringUtil.isEmpty(commentStr)) {
			commentTx.setText(commentStr);
		}
		// true shows the bottom layout with the sure and cancel buttons and hides ok; false shows
		// only ok.
		if (isHaveCancel) {
			okBt.setVisibility(View.GONE);
			buttomLayout.setVisibility(View.VISIBLE);
		} else {
			okBt.setVisibility(View.VISIBLE);
			buttomLayout.setVisibility(View.GONE);
		}
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void hide() {
		if (dialog != null) {
			// Dismisses rather than hides, so show must show the dialog again from the start.
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.sure_bt:
				if (onDialogClickListener != null)
					onDialogClickListener.sureBtOnClick();
				break;
			// The single ok button reports through the same sureBtOnClick as the sure button, so
			// the listener can't tell them apart.
			case R.id.ok_bt:
				if (onDialogClickListener != null)
					onDialogClickListener.sureBtOnClick();
				break;
			case R.id.cancel_bt:
				if (onDialogClickListener != null)
					onDialogClickListener.cancelBtClick();
				break;
			default:
				break;
		}

	}
}
