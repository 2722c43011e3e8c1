/*
 * Shows a popup built from share_uc_pop at the bottom of the screen and closes it on several
 * inputs. The popup is built on the first showPopupWindow call and reused after that. Touches on
 * share_fill or the close text, clicks on the close image, and the back key all go through
 * closePopup, which hides share_fill and dismisses the popup. share_fill is also hidden as soon as
 * the object is built.
 */
package com.midero.ec.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevik.freewifi.R;

public class UCShareUtil implements View.OnTouchListener,View.OnClickListener{

	Context context;
	PopupWindow popupWindow;
	TextView share_fill;
	
	@SuppressLint("ClickableViewAccessibility")
	public UCShareUtil(Context context,TextView share_fill) {
		
		share_fill.setVisibility(View.GONE);
		share_fill.setOnTouchListener(this);
		this.share_fill = share_fill;
		this.context = context;
	}
	public void showPopupWindow(){
		
		if(popupWindow == null){
			View view = View.inflate(context, R.layout.share_uc_pop, null);
			ImageView close_img = (ImageView)view.findViewById(R.id.close_img);
			close_img.setOnClickListener(this);
			TextView close_tx = (TextView)view.findViewById(R.id.close_tx);
			close_tx.setOnTouchListener(this);
			// The root is made focusable, including in touch mode, so that it can receive the key
			// events its back-key listener needs.
			RelativeLayout popup = (RelativeLayout)view.findViewById(R.id.keyup);
			popup.setFocusable(true);  
			popup.setFocusableInTouchMode(true);
			popup.setOnKeyListener(new View.OnKeyListener() {  
                @Override  
                public boolean onKey(View v, int keyCode, KeyEvent event) {  
                        if(event.getAction() == KeyEvent.ACTION_DOWN){
                            switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                            	closePopup();
                                break;
                            default:
                                break;
                            }
                        }
                    // Returning false leaves the key event unconsumed.
                    return false;  
                }
			});
			popupWindow = new PopupWindow(context);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setTouchable(true);
			// A focusable popup takes key input, which lets the back key reach the listener above.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setContentView(view);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.sharePopStyle);
		}
		// share_fill only supplies the window to attach to; the popup sits at the bottom with no
		// offset.
		popupWindow.showAtLocation(share_fill, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		share_fill.setVisibility(View.GONE);
		closePopup();
		// Returning false lets the touch carry on to the view's other handling.
		return false;
	}
	@Override
	public void onClick(View v) {
		closePopup();
		
	}
	
	private void closePopup(){
		share_fill.setVisibility(View.GONE);
		popupWindow.dismiss();
	}
	
}
