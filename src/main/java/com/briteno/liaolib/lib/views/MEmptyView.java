/*
 * A centred, full-size placeholder that inflates m_empty_view into itself and fills its icon,
 * title and optional intro through setEmptyMsg. Both constructors run init, so the child views
 * exist before any setEmptyMsg call.
 */
package com.briteno.liaolib.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteno.liaolib.R;
import com.briteno.liaolib.util.MStringUtil;

public class MEmptyView extends LinearLayout{
	private ImageView ivIcon;
	private TextView tvTitle;
	private TextView tvIntro;

	public MEmptyView(Context context) {
		super(context);
		init();
	}
	
	public MEmptyView(Context context ,AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	private void init(){
		this.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(layoutParams);
		// The view is inflated with attachToRoot false and then added, so the inflated root keeps
		// the layout params from its XML.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.m_empty_view, this,false);
		this.addView(view);
		
		ivIcon = (ImageView)view.findViewById(R.id.ivIcon);
		tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		tvIntro= (TextView)view.findViewById(R.id.tvIntro);
	}
	
	public void setEmptyMsg(int resIcon,String title,String intro){
		ivIcon.setImageResource(resIcon);
		tvTitle.setText(title);
		
		// An intro that is null or only whitespace hides the intro view instead of leaving blank
		// space.
		if(MStringUtil.isEmpty(intro)){
			tvIntro.setVisibility(GONE);
		}else{
		tvIntro.setVisibility(VISIBLE);
		tvIntro.setText(intro);
		}
	}
}
