/*
 * Shows the "content" string extra in full and closes when the text is tapped.
 */
package com.midero.ec.ui.activitys.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevik.freewifi.R;

public class MessageDetailActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_msg_detail);
		init();
	}

	private void init() {
		// Callers must put extras on the intent; getExtras returns null when there are none.
		String context = getIntent().getExtras().getString("content");
		TextView content_tx = (TextView) findViewById(R.id.content_tx);
		content_tx.setText(context);

		content_tx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageDetailActivity.this.finish();
			}
		});
	}
}
