/*
 * Developer settings screen with five text items, each routed by onClick to another activity or to
 * a popup for choosing the backend server. The popup is built on the first tap and then reused. It
 * highlights the developer or the test server from RequestConfig.isDebug at the time it is built.
 * Tapping either option flips the highlight, calls RequestConfig.switchDevoloperMode and dismisses
 * the popup through the activity's menuWindow field.
 */
package com.midero.ec.ui.activitys.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.net.config.RequestConfig;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.activitys.DeveloperModeActivity;
import com.midero.ec.ui.activitys.SwitchMacActivity;
import com.midero.ec.utils.MobileUtil;
import com.umeng.analytics.MobclickAgent;

public class WifiSetActivity extends BaseActivity implements
        View.OnClickListener {
    TextView change_version, change_service, wifi_log,tx_swtich_mac, stressTx;
    /**
     * Null until change_service is first tapped; the inner popup also reads this field to dismiss
     * itself.
     */
    MyPopupWindow menuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wifi_set);
        initPageViews();
        ActivityStackManager.getManager().addActivity(this);
    }

    private void initPageViews() {
        initTitleBarViews(this, this);
        titleBarViewShow(View.VISIBLE, View.GONE);
        titleTx.setText("开发模式设置");
        change_version = (TextView) findViewById(R.id.change_version);
        change_version.setOnClickListener(this);

        change_service = (TextView) findViewById(R.id.change_service);
        change_service.setOnClickListener(this);
        wifi_log = (TextView) findViewById(R.id.wifi_log);
        wifi_log.setOnClickListener(this);
        tx_swtich_mac = (TextView) findViewById(R.id.tx_swtich_mac);
        tx_swtich_mac.setOnClickListener(this);
        stressTx = (TextView) findViewById(R.id.stressTx);
        stressTx.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, before the switch below routes the item ids.
        super.onClick(v);
        int inId = v.getId();
        switch (inId) {
            case R.id.tx_swtich_mac :
                startActivity(new Intent(this, SwitchMacActivity.class));
                break;
            case R.id.wifi_log:
                startActivity(WiFiLogsActivity.class);
                break;
            case R.id.change_version:
                startActivity(DeveloperModeActivity.class);
                break;
            case R.id.change_service:
                // Built once and reused, so its highlight comes from isDebug at build time and is
                // then kept in step by its own clicks.
                if (menuWindow == null) {
                    menuWindow = new MyPopupWindow(this);
                }
                // Anchored to root_layout, shown at the bottom and centred horizontally, with no
                // offset.
                menuWindow.showAtLocation((View) findViewById(R.id.root_layout),
                        Gravity.BOTTOM
                                | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.stressTx:
                startActivity(StressActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Kept as an inner, non-static class so that it can use WifiSetActivity.this for the screen
     * width and reach the activity's menuWindow field.
     */
    public class MyPopupWindow extends PopupWindow implements View.OnClickListener {
        private View view;
        private TextView tx_devolper_service, tx_test_service;

        @SuppressLint("InflateParams")
        public MyPopupWindow(Activity context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, hence the lint suppression; the popup's size is set below
            // instead of coming from the layout's root params.
            view = inflater.inflate(R.layout.pop_select_service, null);
            tx_devolper_service = (TextView) view
                    .findViewById(R.id.tx_devolper_service);
            tx_test_service = (TextView) view.findViewById(R.id.tx_test_service);
            tx_devolper_service.setOnClickListener(this);
            tx_test_service.setOnClickListener(this);
            // isDebug true highlights the test server; false highlights the developer server.
            if (RequestConfig.isDebug) {
                tx_devolper_service.setSelected(false);
                tx_test_service.setSelected(true);
            } else {
                tx_devolper_service.setSelected(true);
                tx_test_service.setSelected(false);
            }
            this.setContentView(view);
            // The popup is 100 px narrower than the screen; for example, a 1080 px wide screen
            // gives a 980 px popup.
            this.setWidth(MobileUtil.getScreenWidth(WifiSetActivity.this) - 100);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setFocusable(true);
            this.setAnimationStyle(R.style.AnimBottom);
            // 0xB0000000 is an ARGB colour: black at alpha 0xB0 (176 of 255), so the background is
            // partly see-through.
            ColorDrawable dw = new ColorDrawable(0xB0000000);
            this.setBackgroundDrawable(dw);
            // A background drawable together with focusable and outside-touchable lets a tap
            // outside the popup dismiss it.
            this.setOutsideTouchable(true);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tx_devolper_service:
                    tx_devolper_service.setSelected(true);
                    tx_test_service.setSelected(false);
                    // The developer option passes false and the test option passes true, the same
                    // mapping the constructor reads from isDebug.
                    RequestConfig.switchDevoloperMode(false);
                    break;
                case R.id.tx_test_service:
                    tx_devolper_service.setSelected(false);
                    tx_test_service.setSelected(true);
                    RequestConfig.switchDevoloperMode(true);
                    break;
                default:
                    break;
            }
            // Runs for every click, the default case included, so any tap inside the popup closes
            // it.
            if (menuWindow != null) {
                menuWindow.dismiss();
            }
        }
    }
}
