package com.midero.ec.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.taltevik.freewifi.R;

/**
 * Progress dialog: a spinner with one line of text, which setTitle changes. Back cancels it.
 */
public class LoadingDialog extends Dialog {

	private TextView messageTx;

	public LoadingDialog(Context context) {
		super(context, R.style.my_cornel_dialog_style);
		setContentView(R.layout.dialog_loading);
		messageTx = (TextView) findViewById(R.id.loading_tx);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void setTitle(CharSequence title) {
		messageTx.setText(title);
	}
}
