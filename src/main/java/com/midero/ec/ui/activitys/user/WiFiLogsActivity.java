/*
 * Shows the WiFi logs stored on the device in a list and uploads a chosen log to the server.
 * onResume reloads every stored log into the adapter, so the list is rebuilt each time the screen
 * returns. sendLogToService keeps the chosen log in the entity field, shows a progress dialog and
 * posts the log through VolleyRequest, with pageBusinessHandler as the reply target. The handler
 * closes the dialog and passes the reply on, with this activity as the RespondDataHandler.
 * onRespondData then marks the kept log as sent, both in memory and in the database, only when the
 * reply code is 0.
 */
package com.midero.ec.ui.activitys.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.bean.dto.WiFiAuthLogDto;
import com.midero.ec.bean.entity.WiFiLogParams;
import com.midero.ec.db.entity.WiFiLogEntity;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.RequestConfig.RequestType;
import com.midero.ec.ui.activitys.BaseActivity;
import com.midero.ec.ui.adapter.WiFiLogsAdapter;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.WiFiLogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WiFiLogsActivity extends BaseActivity implements
        RespondDataHandler {
    private PullToRefreshListView act_list_view;// 数据列表
    private WiFiLogsAdapter adapter;
    /**
     * The log most recently passed to sendLogToService. Replies are not matched to requests, so if
     * a second send starts before the first reply arrives, the first reply marks the second log.
     */
    WiFiLogEntity entity;
    /**
     * 事务处理Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler pageBusinessHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed before the reply is handed on, so a failing reply still leaves
            // no spinner on screen.
            closeProgressDialog();
            requestRespondData(msg, WiFiLogsActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wifilog_list);
        initViews();
        ActivityStackManager.getManager().addActivity(this);
    }

    /**
     * 初始化基本控件
     */
    public void initViews() {
        initTitleBarViews(this, this);
        titleBarViewShow(View.VISIBLE, View.GONE);
        titleTx.setText("WiFi接口日志");
        act_list_view = (PullToRefreshListView) findViewById(R.id.act_list_view);
        act_list_view
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            final PullToRefreshBase<ListView> refreshView) {
                        String label = FormatUtil.getCurrentTime("HH:mm:ss");
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel("上次更新 " + label);
                        // Page and row counts are passed but not used; the whole stored log list
                        // is reloaded.
                        getWiFiLogList(1, 100);
                    }
                });
        // With the mode DISABLED the pull gesture is off, so the refresh listener above is not
        // triggered by pulling; onResume does the loading.
        act_list_view.setMode(PullToRefreshBase.Mode.DISABLED);

        ListView actualListView = act_list_view.getRefreshableView();
        registerForContextMenu(actualListView);

        adapter = new WiFiLogsAdapter(this);
        act_list_view.setAdapter(adapter);
    }

    /**
     * Both parameters are ignored: WiFiLogUtil.findAllWiFiLog returns every stored log, and that
     * list is handed to the adapter as a whole.
     */
    public void getWiFiLogList(int page, int rows) {
        List<WiFiLogEntity> list = WiFiLogUtil.findAllWiFiLog(this);
        adapter.setData(list, true);
    }

    /**
     * 事务响应
     */
    @Override
    public void onRespondData(int requestType, Object obj) {
        this.closeProgressDialog();
        if (obj instanceof WiFiAuthLogDto) {
            WiFiAuthLogDto dataMsg = (WiFiAuthLogDto) obj;
            // Code 0 is success; any other code only shows a failure toast and leaves the log's
            // send status unchanged.
            if (dataMsg.code == 0) {
                DialogUtil.showToast(this, "日志提交成功！", Toast.LENGTH_SHORT);
                if (this.entity != null) {
                    // The in-memory object is updated so the adapter can show the new status
                    // without a reload, and the database row with the same id is updated so the
                    // status survives the next reload.
                    this.entity.setSend_statue(1);
                    WiFiLogUtil.updateWiFiLogStatue(this, 1, this.entity.getId());
                    adapter.notifyDataSetChanged();
                }
            } else {
                DialogUtil.showToast(this, "日志提交失败！", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up logs written while another screen was in front.
        getWiFiLogList(1, 100);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * A null entity is ignored, with no dialog and no request.
     */
    public void sendLogToService(WiFiLogEntity entity) {
        if (entity != null) {
            this.entity = entity;
            this.showProgressDialog("数据提交中...", true);
            WiFiLogParams p = new WiFiLogParams();
            // Action "1" and client "android" are fixed; the other fields are copied from the
            // stored log.
            p.action = "1";
            p.routerVersion = entity.getRouter_version();
            p.username = entity.getMobile();
            p.project = entity.getProject();
            p.authStatus = entity.getAuth_stute();
            p.info = entity.getAuth_detail();
            p.client = "android";

            Map<String, String> paramsMap = new HashMap<String, String>();
            // The whole parameter object is serialized to one JSON string and sent as the single
            // form field "authLogs".
            paramsMap.put("authLogs", new Gson().toJson(p).toString());
            VolleyRequest.sendRequest(this,
                    pageBusinessHandler,
                    RequestType.SEND_WIFI_LOG,
                    Request.Method.POST, paramsMap, WiFiAuthLogDto.class);
        }
    }
}
