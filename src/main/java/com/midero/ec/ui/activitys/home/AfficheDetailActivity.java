/*
 * onCreate inflates the detail layout and sets up the base title bar. It then reads the notice
 * from the serializable extra and fills the title, content and creation time, the time formatted
 * as "yyyy-MM-dd HH:mm". Last, it registers the activity with ActivityStackManager, so exitApp can
 * finish it.
 */
package com.midero.ec.ui.activitys.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.AfficheListDto;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.utils.FormatUtil;

/**
 * 公告详情: the notice passed as extra "obj" (AfficheListActivity).
 */
public class AfficheDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_affiche_detail);
		initTitleBarViews(this, this);
		titleBarViewShow(View.VISIBLE, View.GONE);
		titleTx.setText("公告详情");
		AfficheListDto.AfficheEntity entity = (AfficheListDto.AfficheEntity) getIntent().getSerializableExtra("obj");
		// A missing extra, or one of another type that fails the cast, leaves the three text views
		// as the layout defines them.
		if (entity != null) {
			((TextView) findViewById(R.id.affiche_title)).setText(entity.title);
			((TextView) findViewById(R.id.affiche_time)).setText(FormatUtil.formatLongTime(entity.createdTime, "yyyy-MM-dd HH:mm"));
			((TextView) findViewById(R.id.affiche_content)).setText(entity.content);
		}
		// The activity registers whether or not a notice was shown.
		ActivityStackManager.getManager().addActivity(this);
	}
}
