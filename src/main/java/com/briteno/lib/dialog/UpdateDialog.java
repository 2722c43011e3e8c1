/*
 * A full-window, translucent dialog with a dimmed background that shows a title, HTML content and
 * two buttons wired to caller-supplied listeners. The constructor only stores the values; onCreate
 * builds the views, and only when the type is 1. For any other type no content view is set and the
 * button fields stay null. The back key is kept from closing the dialog.
 */
package com.briteno.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.R;

public class UpdateDialog extends Dialog {
    Button btnOk;
    Button btnCancel;
    TextView tx_title;
    TextView tx_content;

    View.OnClickListener okListener;
    View.OnClickListener cancelListener;
    Context mContext;

    String title;
    String content;
    String okStr;
    String cancelStr;
    int dlgType;

    public UpdateDialog(Context context, String dlgTitle, String content,
            String okStr,String cancelStr, int type, View.OnClickListener okListner,
            View.OnClickListener cancelListner) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mContext = context;
        okListener = okListner;
        cancelListener = cancelListner;
        this.cancelStr = cancelStr;
        this.title = dlgTitle;
        this.content = content;
        this.okStr=okStr;
        this.dlgType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // This replaces the window attributes with a fresh set that carries only the dim flag and
        // a half-strength dim.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);

        if (dlgType == 1) {
            setContentView(R.layout.update_version_dialog);
            btnOk = (Button) findViewById(R.id.btn_confirm_ok);
            btnOk.setText(okStr);
            // The listener is attached as it is, so a click closes the dialog only if that
            // listener dismisses it.
            btnOk.setOnClickListener(this.okListener);
          
            btnCancel = (Button) findViewById(R.id.btn_cancel);
            btnCancel.setText(cancelStr);
            btnCancel.setOnClickListener(this.cancelListener);
            tx_title = (TextView) findViewById(R.id.title);
            tx_title.setText(title);
            tx_content = (TextView) findViewById(R.id.content);
            // The content is parsed as HTML, so its tags are rendered rather than shown as text.
            tx_content.setText(Html.fromHtml(content));
        } 
    }
    
    public void setBtnCancelIsShow(int isShow) {
        // btnCancel is set only in onCreate for type 1, so calls made before the dialog is
        // created, or for other types, do nothing. isShow takes View visibility values such as
        // View.GONE.
        if (btnCancel != null) {
            btnCancel.setVisibility(isShow);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for back skips Dialog's own handling, which would start tracking the key
        // and close the dialog when it is released.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
