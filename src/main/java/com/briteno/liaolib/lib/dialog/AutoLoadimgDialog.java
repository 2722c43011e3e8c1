package com.briteno.liaolib.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.briteno.liaolib.R;

/**
 * 全局自动加载的等待窗口: the loading animation with a line of text; setTitle sets that text.
 */
public class AutoLoadimgDialog extends Dialog {

    private final TextView titleView;

    public AutoLoadimgDialog(Context context) {
        super(context, R.style.auto_dialog_style);
        setContentView(R.layout.auto_loading_dialog);
        titleView = (TextView) findViewById(R.id.adialog_title);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
