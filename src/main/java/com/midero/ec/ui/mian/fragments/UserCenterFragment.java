/*
 * Builds the user-center ("me") screen. It inflates one root view and keeps it, sends every row
 * and button to a single onClick, and refills the avatar, nickname and phone from shared
 * preferences each time the fragment resumes. The gold request and the WiFi time query both reply
 * through pageBusinessHandler, which closes the progress dialog, ends the pull-to-refresh and
 * passes the message, with this fragment as RespondDataHandler, to requestRespondData.
 * onRespondData branches on the reply's class to set the gold count or the expiry or
 * remaining-time text. A broadcast receiver, registered on the first view creation and
 * unregistered in onDestroy, lets other screens push a new time string.
 */
package com.midero.ec.ui.mian.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.UserGoldDto;
import com.midero.ec.bean.dto.WifiValideTimeDto;
import com.midero.ec.bean.dto.old.WifiValideMsg;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.ui.activity.wifi.LatestWiFiBusinessHelper;
import com.midero.ec.ui.activity.wifi.WifiBusinessInterface;
import com.midero.ec.ui.activitys.user.FeedBackActivity;
import com.midero.ec.ui.activitys.user.GoldHistoryActivity;
import com.midero.ec.ui.activitys.user.HelperActivity;
import com.midero.ec.ui.activitys.user.LoginActivity;
import com.midero.ec.ui.activitys.user.MOrderListActivity;
import com.midero.ec.ui.activitys.user.MyIntegralListActivity;
import com.midero.ec.ui.activitys.user.RechargeCenterActivity;
import com.midero.ec.ui.activitys.user.UpdateUserInfoActivity;
import com.midero.ec.ui.activitys.user.UserSetActivity;
import com.midero.ec.ui.views.CircleImageView;
import com.midero.ec.ui.web.CommonWebViewActivity;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.StringUtil;
import com.midero.ec.utils.SysCommonUtil;
import com.midero.ec.utils.UCShareUtil;
import com.briteno.liaolib.lib.mautoloadview.MFrameLayout;
import com.briteno.liaolib.lib.mautoloadview.MptrFrameLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心Fragment(我)
 *
 */
public class UserCenterFragment extends BaseHomeFragment implements
        RespondDataHandler {


    /**
     * Inflated once and kept across view re-creations, so the views and listeners bound in
     * initViews stay attached to this same tree.
     */
    private View rootView;

    private CircleImageView iv_userphoto;//用户头像
    private TextView nickname_tx; //用户呢称
    private TextView mobile_tx; //手机号码
    private TextView time_tx; //WiFi免费使用剩余时间
    private RelativeLayout tx_my_order; //我的订单
    private RelativeLayout tx_groupon_order; //团购订单
    private TextView gold_tx;    //用户金币
    private RelativeLayout ly_my_order;
    private RelativeLayout ly_gold;
    private RelativeLayout ly_my_time;
    private RelativeLayout ly_receiving;//收货地址
    private RelativeLayout ly_share;//分享赚WiFi时长
    private RelativeLayout ly_healper;//热点助手
    private RelativeLayout ly_feedback;//帮助与反馈
    private RelativeLayout ly_online_service;//在线客服
    private RelativeLayout ly_my_integral;//积分
    private TextView share_fill;
    private TextView tx_my_integral_value;//我的积分
    private TextView tx_validaty;//有效期
    private Button bt_set;//设置
    private Button recharge_bt; // 充值按钮

    //图片加载工具类*******************************
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    //自定义分享
    UCShareUtil shareUtil;
    //自定义下拉刷新
    MFrameLayout mframeLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates, binds views and registers the receiver; later calls reuse
        // rootView, so the receiver is registered once per fragment instance, matching the single
        // unregister in onDestroy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.act_user_center, null);
            initViews(rootView);
            registerBoradcastReceiver();
        }
        // 缓存的rootView需要判断是否已经被加过parent
        // 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Created after initViews has run, so share_fill is already bound when it is handed to the
        // share helper.
        if (shareUtil == null) {
            shareUtil = new UCShareUtil(getActivity(), share_fill);
        }


        return rootView;
    }

    /**
     * Looks up each view and sets this fragment as its click listener, so all taps land in
     * onClick; a view bound here whose id has no case there does nothing when tapped.
     */
    public void initViews(View mRootView) {
        bt_set = (Button) mRootView.findViewById(R.id.bt_sets);
        bt_set.setOnClickListener(this);

        recharge_bt = (Button) mRootView.findViewById(R.id.recharge_bt);
        recharge_bt.setOnClickListener(this);


        nickname_tx = (TextView) mRootView.findViewById(R.id.nickname_tx);
        mobile_tx = (TextView) mRootView.findViewById(R.id.mobile_tx);
        time_tx = (TextView) mRootView.findViewById(R.id.time_tx);
        gold_tx = (TextView) mRootView.findViewById(R.id.uc_gold_tx);

        tx_groupon_order = (RelativeLayout) mRootView.findViewById(R.id.tx_groupon_order);
        tx_groupon_order.setOnClickListener(this);
        ly_my_order = (RelativeLayout) mRootView.findViewById(R.id.ly_my_order);
        ly_my_order.setOnClickListener(this);
        ly_my_integral = (RelativeLayout) mRootView.findViewById(R.id.ly_my_integral);
        ly_my_integral.setOnClickListener(this);
        ly_gold = (RelativeLayout) mRootView.findViewById(R.id.ly_gold);
        ly_gold.setOnClickListener(this);
        ly_my_time = (RelativeLayout) mRootView.findViewById(R.id.ly_my_time);
        ly_my_time.setOnClickListener(this);


        tx_my_order = (RelativeLayout) mRootView.findViewById(R.id.tx_my_order);
        tx_my_order.setOnClickListener(this);

        iv_userphoto = (CircleImageView) mRootView.findViewById(R.id.iv_userphoto);
        iv_userphoto.setOnClickListener(this);

        ly_receiving = (RelativeLayout) mRootView.findViewById(R.id.ly_receiving);
        ly_receiving.setOnClickListener(this);

        share_fill = (TextView) mRootView.findViewById(R.id.share_fill);
        ly_share = (RelativeLayout) mRootView.findViewById(R.id.ly_share);
        ly_share.setOnClickListener(this);

        tx_my_integral_value = (TextView) mRootView.findViewById(R.id.tx_my_integral_value);
        tx_validaty = (TextView) mRootView.findViewById(R.id.tx_validaty);

        ly_healper = (RelativeLayout) mRootView.findViewById(R.id.ly_healper);
        ly_healper.setOnClickListener(this);

        ly_online_service = (RelativeLayout) mRootView.findViewById(R.id.ly_online_service);
        ly_online_service.setOnClickListener(this);

        ly_feedback = (RelativeLayout) mRootView.findViewById(R.id.ly_feedback);
        ly_feedback.setOnClickListener(this);


        imageLoader = ImageLoader.getInstance();
        // The same default head drawable is passed for all three arguments, so the avatar falls
        // back to it whenever no real image is shown.
        options = SysCommonUtil.initDisplayImageOptions(
                R.drawable.head_pc, R.drawable.head_pc, R.drawable.head_pc);


        //下拉刷新
        mframeLayout = (MFrameLayout) mRootView.findViewById(R.id.auto_uc_framelayout);
        // With this fragment as handler, a pull-down calls onRefreshBegin; the refresh animation
        // ends only when pageBusinessHandler calls refreshComplete.
        mframeLayout.setPtrHandler(this);

    }

    /**
     * 自定义的下拉刷新
     *
     * @param frame
     */
    @Override
    public void onRefreshBegin(MptrFrameLayout frame) {
        // Gold is fetched on every pull, even when logged out, so some reply always reaches
        // pageBusinessHandler and ends the refresh. The WiFi time query runs only when a MAC
        // string is saved under "_mac_mew" and the user is logged in.
        getGoldData();//获取金币
        String mac = SharePreUtil.getString(getActivity(), "_mac_mew", "");
        if (!StringUtil.isEmpty(mac) && SharePreUtil.getBoolean(getActivity(), "isLogin", false)) {
            getWiFiBusinessInstance().getUserWiFiLeftTime(pageBusinessHandler);
        }
    }

    //接收用户中心广播，更新时长文本
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("usercenter_broadcast")) {
                String time = intent.getExtras().getString("time");
                // A broadcast without a "time" string leaves the current text as it is.
                if (time != null) {
                    time_tx.setText(time);

                }
            }
        }
    };
    //获取wifi业务接口
    public WifiBusinessInterface getWiFiBusinessInstance() {
        // Used only for the left-time query in onRefreshBegin; the query's reply comes back
        // through pageBusinessHandler.
        return LatestWiFiBusinessHelper.getInstance(getActivity());
    }

    //注册广播接受器
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("usercenter_broadcast");
        // Registered on the host activity, so the receiver outlives the fragment's view and must
        // be removed through the same activity.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    //取消注册广播接受器
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same receiver object that onCreateView registered on its first run, keeping
        // one register and one unregister per instance.
        unregisterBoradcastReceiver();
    }

    public void unregisterBoradcastReceiver() {
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }




    //----------------------------------------rendering the page data-----------------------------------------

    private void setPageData() {

        //设置头像
        imageLoader.displayImage(SharePreUtil.getString(getActivity(), "_head_img_url", ""), iv_userphoto, options);

        // Runs on every resume, so returning from the login or profile screens refreshes the
        // header. The logged-out branch resets gold, points, validity and time to placeholders so
        // stale values from a past session are not shown.
        if (SharePreUtil.getBoolean(getActivity(), "isLogin", false) == true) {
            //设置昵称
            nickname_tx.setText(SharePreUtil.getString(getActivity(), "_nickname", "未知"));
            //设置电话号码
            mobile_tx.setText(SharePreUtil.getString(getActivity(), "_mobile", ""));
            // Each resume while logged in sends a new gold request and shows the progress dialog
            // until its reply arrives.
            getGoldData(); //请求金币接口

        } else {
            nickname_tx.setText("未登录");
            mobile_tx.setText("");
            tx_my_integral_value.setText("0");
            tx_validaty.setText("");
            time_tx.setText("到期时间：");
            gold_tx.setText("");
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics library can time the page.
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Avatar, gold history, orders and feedback go through SysCommonUtil.isNeedLogin with
        // their target class. Settings, recharge, points and helper open directly through
        // startActivity(Class) whatever the login state.
        switch (v.getId()) {
            case R.id.iv_userphoto:   //头像
                SysCommonUtil.isNeedLogin(getActivity(), UpdateUserInfoActivity.class); //跳转到完善用户信息Activity
                break;
            case R.id.bt_sets:        //设置

                startActivity(UserSetActivity.class);     //跳转到设置Activity

                break;
            case R.id.recharge_bt:        // 充值中心

                startActivity(RechargeCenterActivity.class);

                break;
            case R.id.ly_gold:        //金币记录

                SysCommonUtil.isNeedLogin(getActivity(), GoldHistoryActivity.class);  //金币记录Activity

                break;

            case R.id.ly_my_order: //我的订单
                SysCommonUtil.isNeedLogin(getActivity(), MOrderListActivity.class);
                break;
            case R.id.ly_my_integral: //我的积分

                startActivity(MyIntegralListActivity.class);

                break;
            case R.id.ly_my_time:    //上网时长记录

                // Login is checked here because the web view takes its title and url as extras, so
                // an explicit Intent is built; logged-out users are sent to LoginActivity.
                if (SharePreUtil.getBoolean(getActivity(), "isLogin", false) == true) {
                    Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                    intent.putExtra("title", "时长消费记录");
                    intent.putExtra("url", "http://203.0.113.10:3030/eshop-portal/uc/get_expense");
                    getActivity().startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ly_healper:  //热点助手
                startActivity(HelperActivity.class);
                break;
            case R.id.ly_feedback:   //帮助与反馈

                SysCommonUtil.isNeedLogin(getActivity(), FeedBackActivity.class);

                break;
            case R.id.ly_share: //分享页面

                // Uses the helper that onCreateView created, which is bound to share_fill.
                shareUtil.showPopupWindow();

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called when the fragment is visible to the user and actively running. This is generally
     * tied to Activity.onResume() of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page data is redrawn before the analytics resume call, so every return to this tab
        // rereads the login state from preferences.
        setPageData();  //渲染数据
        MobclickAgent.onResume(getActivity());
    }

    /**
     * When yn is 1, availableTime is an expiry time formatted as "yyyy-MM-dd HH:mm"; any other yn
     * treats it as minutes left. A negative value leaves time_tx unchanged in both modes.
     */
    public void setLeftTimeText(long availableTime, int yn) {
        if (yn == 1) {
            if (availableTime >=0) {
                String timeStr = FormatUtil.formatLongTime(availableTime, "yyyy-MM-dd HH:mm");
                time_tx.setText("到期时间：" + timeStr);
            }
        } else {
            if (availableTime >= 0) {
                // For example, 1565 minutes gives lefttime 26 and minute 5, then day 1 and
                // lefthours 2, shown as "剩余时长：1天2小时5分".
                long lefttime = availableTime / 60;// 转换为小时
                long minute = availableTime % 60;
                long day = lefttime / 24;// 转换为天
                long lefthours = lefttime % 24;
                // 设置WiFi使用剩余时间
                String strTime = getString(R.string.left_wifi_time);
                String left_time = String.format(strTime, day,
                        lefthours, minute);
                time_tx.setText("剩余时长：" + day + "天" + lefthours + "小时" + minute + "分");
            }

            }

    }


    //----------------------------------------handle with back data---------------------------------------

    @Override
    public void onRespondData(int requestType, Object msg) {
        // The reply's runtime class picks the branch, and any other class is ignored. Gold changes
        // only on code 0 with a non-null balance; any other reply keeps the previous value.
        if(msg instanceof  UserGoldDto){
            UserGoldDto dataDto = (UserGoldDto) msg;
            if(dataDto.code == 0){
                if(dataDto.data != null && dataDto.data.balance != null){
                    gold_tx.setText(""+dataDto.data.balance);
                }
            }
        }else if(msg instanceof WifiValideTimeDto){
            WifiValideTimeDto dataDto = (WifiValideTimeDto)msg;
            doWifiValidBussiness(dataDto);
        }else if(msg instanceof WifiValideMsg){  //获取剩余时间
            WifiValideMsg dataDto = (WifiValideMsg)msg;
            doOldWifiValidBussiness(dataDto);
        }

    }

    /**
     * wifi验证
     * @param msg
     */
    public void doWifiValidBussiness(WifiValideTimeDto msg){
        // For code 0, -1 means no time limit and any other value is an expiry time shown through
        // mode 1. Code 1 shows the not-enough-time text; a null reply or any other code leaves the
        // text as it is.
        if(msg != null){
            if(msg.code == 0){
                if(msg.availableTime==-1){
                    time_tx.setText("到期时间：无限时长");
                }else{
                    setLeftTimeText(msg.availableTime,1);
                }

            }else if(msg.code == 1){//时长不足
                time_tx.setText("到期时间：您的时长不足！");

            }
        }
    }
    public void doOldWifiValidBussiness(WifiValideMsg msg) {
        // Runs only for a successful reply with a non-empty duration. A non-numeric duration makes
        // Long.parseLong throw NumberFormatException, and nothing here catches it.
        if (msg != null && msg.success && !StringUtil.isEmpty(msg.duration)) {
                String orderDuration = msg.duration;
                long longDuration = Long.parseLong(orderDuration);
                if (longDuration == -1) {
                    time_tx.setText("剩余时长：无限时长");
                } else {
                    setLeftTimeText(longDuration, -1);
                    // Only a finite duration is saved under "_duration"; the unlimited value -1
                    // does not overwrite what was stored before.
                    SharePreUtil.putLong(getActivity(), "_duration", longDuration);
                }

        }

    }
    private void getGoldData(){

        // The dialog opened here is closed only in pageBusinessHandler, so it stays up until a
        // reply message arrives.
        showAutoProgressDialog("");
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The reply is parsed as UserGoldDto, which selects the gold branch of onRespondData.
        VolleyRequest.sendRequest(getActivity(),
                pageBusinessHandler, 183, 1, paramsMap,
                UserGoldDto.class);

    }
    /**
     * 处理网络请求返回结果的handler
     */
    @SuppressLint("HandlerLeak")
    private Handler pageBusinessHandler = new Handler() {
        // Bound to the Looper of the thread that builds the fragment. Every message closes the
        // dialog and ends the refresh, whichever request it answers, so when both refresh requests
        // run, the first reply already stops the animation.
        @Override
        public void handleMessage(Message msg) {

            closeAutoProgressDialog();
            mframeLayout.refreshComplete();
            requestRespondData(msg, UserCenterFragment.this);

        }
    };
}
