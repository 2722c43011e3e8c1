/*
 * Runs the home screen of a WiFi access app. It takes the user from login through connecting to a
 * cooperation WiFi, token authentication and showing the remaining access time, and it also loads
 * notices, the free-hours grant, version updates and push alias and tags. Every network reply
 * arrives on wifiBussinessHandler, which hands it to onRespondData; that method dispatches on the
 * reply's DTO type, so each step of the auth chain starts from the reply to the step before it.
 * WiFiLinkManager callbacks, three broadcast receivers and onResume all feed the same chain,
 * mainly through checkWiFiStatue, and the flags isValidated and isFirstAuth plus preference keys
 * such as isLogin, _mac_mew and _gwid carry state between these paths. The text left on
 * bt_online_function is the state that onClick reads to pick the next action, so labels written
 * through setWiFiStatueViewsShow and the strings tested in onClick must stay identical.
 */
package com.midero.ec.ui.mian.fragments;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.taltevik.freewifi.R;
import com.midero.ec.ActivityStackManager;
import com.midero.ec.MyApplication;
import com.midero.ec.bean.dto.AfficheListDto;
import com.midero.ec.bean.dto.BannerAdDto;
import com.midero.ec.bean.dto.FreeTimeResultDto;
import com.midero.ec.bean.dto.HomeLingQuDto;
import com.midero.ec.bean.dto.NewProjectNameDto;
import com.midero.ec.bean.dto.ProjectNameDto;
import com.midero.ec.bean.dto.RouterOfflineDto;
import com.midero.ec.bean.dto.TokenAuthDto;
import com.midero.ec.bean.dto.UpdateVersionDto;
import com.midero.ec.bean.dto.WiFiAuthLogDto;
import com.midero.ec.bean.dto.WiFiTokenDto;
import com.midero.ec.bean.dto.WifiValideTimeDto;
import com.midero.ec.bean.entity.BarnnerAd;
import com.midero.ec.bean.entity.WiFiLogParams;
import com.midero.ec.broadcast.NetChangeStatueBroadcastReceiver;
import com.midero.ec.broadcast.WiFiChangeStatueBroadcastReceiver;
import com.midero.ec.db.entity.WiFiLogEntity;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.net.config.JMessage;
import com.midero.ec.service.UpdateVersionService;
import com.midero.ec.ui.activity.wifi.LatestWiFiBusinessHelper;
import com.midero.ec.ui.activity.wifi.WifiBusinessInterface;
import com.midero.ec.ui.activitys.MainActivityUiHelper;
import com.midero.ec.ui.activitys.OneYuanActivityDetail;
import com.midero.ec.ui.activitys.home.AfficheListActivity;
import com.midero.ec.ui.activitys.home.KeFuActivity;
import com.midero.ec.ui.activitys.home.SignActivity;
import com.midero.ec.ui.activitys.user.LoginActivity;
import com.midero.ec.ui.activitys.user.RechargeCenterActivity;
import com.midero.ec.ui.activitys.user.UserCenterActivity;
import com.midero.ec.ui.adapter.HomeAdsAdapter;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.ui.dialog.HomeDialog;
import com.midero.ec.ui.dialog.MyDialog;
import com.midero.ec.ui.views.AutoTextView;
import com.midero.ec.ui.web.CommonWebViewActivity;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.Logger;
import com.midero.ec.utils.NetUtil;
import com.midero.ec.utils.SharePreUtil;
import com.midero.ec.utils.StringUtil;
import com.midero.ec.utils.SysCommonUtil;
import com.midero.ec.utils.VersionUtil;
import com.midero.ec.utils.WiFiLogUtil;
import com.briteno.lib.dialog.UpdateDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the WiFi business interface itself, so the token, time, offline and project-name
 * calls can first be checked here (mostly by checkMac) before they are passed to
 * LatestWiFiBusinessHelper. The class is also the listener for banner taps, every click on the
 * screen and the free-time HomeDialog.
 */
public class HomeFragment extends BaseHomeFragment implements RespondDataHandler, WifiBusinessInterface, AdapterView.OnItemClickListener, View.OnClickListener, HomeDialog.HomeDialogOnClicklistener {

    /**
     * Message codes for mHandler: MSG_SET_ALIAS sends the JPush alias and MSG_SET_TAGS sends the
     * tag set.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    private HomeAdsAdapter adsAdapter;
    private ImageView wifi_anim_img, wifi_sign_img, wifi_link_error_img;

    private View rootView;

    /**
     * Created in initWiFi during the first onCreateView. checkWiFiStatue, toOnline and the
     * listeners read it, so they depend on the view having been built first, which holds for
     * onResume because it runs after onCreateView.
     */
    public WiFiLinkManager wifiLinkManager;

    /**
     * True once the connection is known to be authenticated, either because token auth succeeded
     * or because the link check found the cooperation WiFi usable. It is cleared by a WiFi-off
     * event, a successful logout, a failed link check and onDestroy. It switches checkWiFiStatue
     * between the throttled quiet recheck and the full check, and it gates the signal and
     * net-change UI updates.
     */
    public boolean isValidated = false;

    private MainActivityUiHelper uiHelper;

    private RelativeLayout ly_new_people,ly_recharge,ly_sign;
    private Button bt_online_function, testNetStatue;
    private TextView version_tx, tx_wifi_statue, tx_wifi_time, userName, mac_tx, more_tx, auto_more;
    /**
     * Seeded in initViews with one placeholder entry so the ticker always has text. defaultAffiche
     * doubles as a load flag: onResume refetches while it still equals the placeholder, and a
     * successful load sets it to empty.
     */
    List<AfficheListDto.AfficheEntity> afficheList = new ArrayList<>();
    String defaultAffiche = "暂无公告!";

    private AutoTextView auto_tx;
    /**
     * Set on the first view creation and cleared when token authentication fails.
     */
    boolean isFirstStart = false;
    /**
     * Every business and Volley reply in this fragment is posted here. Both progress dialogs are
     * closed before dispatch, so any reply, success or failure, ends the spinner started by
     * routerWiFiOffline or sureBtOnClick. The fragment is then passed as the RespondDataHandler,
     * and its onRespondData routes the reply by type.
     */
    @SuppressLint("HandlerLeak")
    private Handler wifiBussinessHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            closeProgressDialog();
            closeAutoProgressDialog();
            requestRespondData(msg, HomeFragment.this);
        }

    };

    /**
     * Time in milliseconds of the last quiet recheck of a validated link. Starting at 0 means the
     * first such recheck always runs.
     */
    private long lastCheck = 0;

    /**
     * Offline confirmation dialog, built lazily by showConfirm and reused on later calls.
     */
    private MyDialog dialog;

    /**
     * Lets startValidteWiFi start authentication automatically only once. freeTimeDeal sets it
     * back to true so that a successful free-time grant triggers that automatic start again.
     */
    boolean isFirstAuth = true;

    /**
     * Maps each WiFiLinkManager progress event to status text. Each failure branch stops the
     * linking animation and shows a retry label that onClick recognizes.
     */
    WiFiLinkManager.OnWiFiLinkListener onWiFiLinkListener = new WiFiLinkManager.OnWiFiLinkListener() {

        @Override
        public void onWiFiOpening() {
            setWiFiStatueViewsShow("正在开启WiFi...", true, "", false, "", false);
        }

        @Override
        public void onWiFiOpenResult(boolean openSucess) {
            if (openSucess) {
                setWiFiStatueViewsShow("开启WiFi成功", true, "", false, "", false);
            } else {
                setWiFiStatueViewsShow("开启WiFi失败", true, "", false, "重新开启", true);
                uiHelper.stopWifiLinkingAnimation(wifi_anim_img, wifi_sign_img);
            }
        }

        @Override
        public void onWiFiScaning() {
            setWiFiStatueViewsShow("正在扫描WiFi热点", true, "", false, "", false);
        }

        @Override
        public void onWiFiScanFinished(List<ScanResult> wiFis) {
            // A null or empty scan is a failure. A non-empty result changes nothing here because
            // the later callbacks report further progress.
            if (wiFis == null || wiFis.size() == 0) {
                setWiFiStatueViewsShow("扫描WiFi热点失败", true, "", false, "重新扫描", true);
                uiHelper.stopWifiLinkingAnimation(wifi_anim_img, wifi_sign_img);
            }
        }

        @Override
        public void onScanCooperationWiFi(boolean haveCooperation) {
            if (!haveCooperation) {
                setWiFiStatueViewsShow("附近无合作WiFi", true, "", false, "重新扫描", true);
                uiHelper.stopWifiLinkingAnimation(wifi_anim_img, wifi_sign_img);
            }
        }

        @Override
        public void onWiFiLinking() {
            setWiFiStatueViewsShow("自动连接WiFi中", true, "", false, "", false);
        }

        @Override
        public void onWiFiLinkFinished(boolean isSuccess) {
            if (isSuccess) {
                setWiFiStatueViewsShow("连接WiFi成功", true, "", false, "", false);
            } else {
                setWiFiStatueViewsShow("连接合作WiFi失败", true, "", false, "重新连接", true);
                uiHelper.stopWifiLinkingAnimation(wifi_anim_img, wifi_sign_img);
            }
        }

        // isEnable true means the network is usable. If the device is still on a stable
        // cooperation WiFi, the link is marked validated and the remaining time is fetched
        // silently; otherwise the user is asked to switch. In both cases the project name is
        // refreshed from the stored gwid. isEnable false clears validation and falls back to the
        // manual auth prompt, which also starts authentication automatically the first time.
        @Override
        public void onCooperationWiFiEnable(boolean isEnable) {
            if (isEnable) {
                if (wifiLinkManager.isLinkStableCooperationWiFi()) {
                    isValidated = true;
                    getWiFiTimeInfo(false);
                } else {
                    promtCurNot9WiFi();
                }
                toGetProkectName();
            } else {
                isValidated = false;
                startValidteWiFi();
            }
        }

    };

    /**
     * Cached login name. mAliasCallback stores this field as its success marker, not the alias it
     * received.
     */
    String username = "";

    /**
     * Handles the app-level broadcasts registered in registerBoradcastReceiver: logout, login,
     * auth failure and the MAC lookup result.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Logout clears the MAC label and the free-hours grant. With lingQuEntity null, the
            // lingqu button shows its disabled look and onClick ignores it.
            if (action.equals("loginOut_Broadcast")) {
                mac_tx.setText("");
                userUnLogin();
                lingQuEntity = null;
                lingqu_tl.setText("免费上网时长0小时");
                lingqu.setBackground(getResources().getDrawable(R.drawable.home_get_timebtn_normal));
                lingqu.setTextColor(getResources().getColor(R.color.light_gray));
            } else if (action.equals("user_login_request")) {
                setWiFiStatueViewsShow("请点击认证...", true, "当前已连接合作WiFi", true, "开始认证", true);
                username = SharePreUtil.getString(getActivity(), "_username", "");
                setJPushAlias(username);
                setJPushTags(MyApplication.holderId);
                getAfficheList();
                lingquDate();
                userName.setText(SharePreUtil.getString(getActivity(), "_username", ""));
            } else if (action.equals("user_auth")) {
                uiHelper.stopWifiLinkingAnimation(wifi_anim_img, wifi_sign_img);
                setWiFiStatueViewsShow("认证失败", true, "", false, "重新认证", true);
            } else if (action.equals("get_mac_broadcast")) {
                String redirctUrl = intent.getStringExtra("redirctUrl");
                // A redirect URL that contains both markers is treated as a failed MAC lookup. The
                // stored MAC is cleared, and the retry button is shown only to a logged-in user.
                if (!StringUtil.isEmpty(redirctUrl) && redirctUrl.indexOf("_login.html") != -1 && redirctUrl.indexOf("wlanuserfirsturl") != -1) {

                    if (SharePreUtil.getBoolean(getActivity(), "isLogin", false)) {
                        setWiFiStatueViewsShow("mac获取失败，请重试", true, "", false, "获取mac", true);
                        uiHelper.stopWifiLinkingAnimation(wifi_anim_img, wifi_sign_img);
                    }
                    SharePreUtil.putString(getActivity(), "_mac_mew", "");
                } else {
                    // The button label is still the MAC retry text only when the user pressed it.
                    // In that case a successful checkMac resumes the full status check. Otherwise
                    // checkMac only refreshes the MAC label or the retry state, and a hidden retry
                    // button is made visible again.
                    String state = bt_online_function.getText().toString();
                    if ("获取mac".equals(state) && checkMac()) {
                        checkWiFiStatue();
                    } else {
                        if ("获取mac".equals(state)) {
                            bt_online_function.setVisibility(View.VISIBLE);
                        }
                        checkMac();
                    }
                }
            }
        }
    };
    WiFiChangeStatueBroadcastReceiver wifiReceiver;
    /**
     * Action codes come from WiFiChangeStatueBroadcastReceiver. Code 1 refreshes the signal icon,
     * but only while validated. Code 2 is ignored. Code 3 shows the WiFi-off icon, clears
     * validation and reruns checkWiFiStatue.
     */
    WiFiChangeStatueBroadcastReceiver.OnWiFiStateChangeListener onWiFiStateChangeListener = new WiFiChangeStatueBroadcastReceiver.OnWiFiStateChangeListener() {

        @Override
        public void onWiFiStateChange(int action) {
            if (action == 1) {
                if (isValidated) {
                    uiHelper.setSignal(wifi_sign_img);
                }
            } else if (action == 2) {
            } else if (action == 3) {
                wifi_sign_img.setImageResource(R.drawable.wifi_off_icon);
                isValidated = false;
                checkWiFiStatue();
            }
        }
    };

    /**
     * When this equals 1, headOffLine leaves the app after an offline reply; headOffLine resets it
     * to 0 before doing so.
     */
    private int isHeadOffLine = 0;

    // 网络监听广播
    private BroadcastReceiver networkBroadcast;
    /**
     * Reacts only while validated. State 1 reports that WiFi dropped and the phone switched to
     * mobile data; state 2 reports that no network remains. Both show a retry label that onClick
     * handles.
     */
    NetChangeStatueBroadcastReceiver.OnNetChangeListener onNetChangeListener = new NetChangeStatueBroadcastReceiver.OnNetChangeListener() {
        @Override
        public void onNetChange(int state) {
            if (isValidated) {
                switch (state) {
                    case 1:
                        wifi_sign_img.setImageResource(R.drawable.wifi_off_icon);
                        setWiFiStatueViewsShow("WiFi网络信号已断开", true, "检测已切换成手机网络", true, "重新连接", true);
                        break;
                    case 2:
                        setWiFiStatueViewsShow("网络已断开", true, "检测当前手机已无任何网络", true, "一键上网", true);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The root view is inflated and wired only once per fragment instance. Receivers, the version
     * check and push registration also happen only on that first pass, and they are undone in
     * onDestroy, not in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.act_home, null);
            initViews(rootView);
            initWiFi();
            registerBoradcastReceiver();
            registerWifiChangeBradercast();
            registerNetworkReceiver();
            checkVersion();
            isFirstStart = true;
            username = SharePreUtil.getString(getActivity(), "_username", "");
            setJPushAlias(username);
            setJPushTags(MyApplication.holderId);
        }
        // The cached view may still be attached to its previous container. Android allows a view
        // only one parent, so returning it without detaching it would throw when the new container
        // adds it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Binds every view this class uses and must run before anything writes status. It hides
     * headerRefresh, start_bt, count and the time line, and it seeds the notice ticker with the
     * placeholder entry.
     */
    public void initViews(View mRootView) {
        initTitleBarViews(mRootView, this);
        headerRefresh.setVisibility(View.GONE);

        wifi_anim_img = (ImageView) mRootView.findViewById(R.id.wifi_anim_img);
        wifi_sign_img = (ImageView) mRootView.findViewById(R.id.wifi_sign_img);
        wifi_link_error_img = (ImageView) mRootView.findViewById(R.id.wifi_link_error_img);

        more_tx = (TextView) mRootView.findViewById(R.id.more_tx);
        more_tx.setOnClickListener(this);
        userName = (TextView) mRootView.findViewById(R.id.userName);
        auto_more = (TextView) mRootView.findViewById(R.id.auto_more);
        auto_more.setOnClickListener(this);

        start_bt = (Button) mRootView.findViewById(R.id.start_bt);
        start_bt.setVisibility(View.GONE);
        start_bt.setOnClickListener(this);

        count = (EditText) mRootView.findViewById(R.id.count);
        count.setVisibility(View.GONE);

        version_tx = (TextView) mRootView.findViewById(R.id.version_tx);

        lingqu = (Button) mRootView.findViewById(R.id.lingqu);
        lingqu.setOnClickListener(this);

        version_tx.setText("v" + VersionUtil.getVersionName(getActivity()));
        tx_wifi_statue = (TextView) mRootView.findViewById(R.id.tx_wifi_statue);
        tx_wifi_time = (TextView) mRootView.findViewById(R.id.tx_wifi_time);
        tx_wifi_time.setVisibility(View.GONE);

        ly_new_people = (RelativeLayout) mRootView.findViewById(R.id.ly_new_people);
        ly_new_people.setOnClickListener(this);
        ly_recharge = (RelativeLayout) mRootView.findViewById(R.id.ly_recharge);
        ly_recharge.setOnClickListener(this);
        ly_sign = (RelativeLayout) mRootView.findViewById(R.id.ly_sign);
        ly_sign.setOnClickListener(this);

        testNetStatue = (Button) mRootView.findViewById(R.id.bt_test_net);
        testNetStatue.setOnClickListener(this);

        bt_online_function = (Button) mRootView.findViewById(R.id.bt_online_function);
        bt_online_function.setOnClickListener(this);

        auto_tx = (AutoTextView) mRootView.findViewById(R.id.auto_tx);
        auto_tx.setOnClickListener(this);

        mac_tx = (TextView) mRootView.findViewById(R.id.mac_tx);
        // AfficheEntity is an inner class, so it has to be created through an AfficheListDto
        // instance.
        AfficheListDto.AfficheEntity entity = new AfficheListDto().new AfficheEntity();
        entity.title = defaultAffiche;
        afficheList.add(entity);
        auto_tx.setmTexts(afficheList);
        auto_tx.setFrontColor(getResources().getColor(R.color.app_text_deep_gray));

        lingqu_tl = (TextView) mRootView.findViewById(R.id.lingqu_tl);
    }

    /**
     * The link manager's events reach onWiFiLinkListener only after this attaches the listener.
     */
    private void initWiFi() {
        uiHelper = new MainActivityUiHelper(getActivity());
        wifiLinkManager = new WiFiLinkManager(getActivity());
        wifiLinkManager.setOnWiFiLinkLinkListener(onWiFiLinkListener);
    }

    /**
     * Opens the tapped banner's URL in the common web view with an empty flag and title. The
     * adapter list is indexed one below the tapped position, and banners without a URL are
     * ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BarnnerAd barnnerAd = adsAdapter.list.get(position - 1);
        if (barnnerAd != null && !StringUtil.isEmpty(barnnerAd.url)) {
            enterNextPage(barnnerAd.url, "", "");
        }
    }

    public void enterNextPage(String url, String flag, String title) {
        Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        getActivity().startActivity(intent);
    }

    /**
     * Dispatches on the runtime DTO type, checked in the order written. requestType is consulted
     * only when no DTO type matched; codes 130 and 15 are then handled like a failed logout, which
     * closes WiFi.
     */
    @Override
    public void onRespondData(int requestType, Object obj) {
        if (obj instanceof UpdateVersionDto) {
            UpdateVersionDto dataDto = (UpdateVersionDto) obj;
            updateVersion(dataDto);
        } else if (obj instanceof HomeLingQuDto) {
            HomeLingQuDto dataDto = (HomeLingQuDto) obj;
            setLingQu(dataDto);
        } else if (obj instanceof FreeTimeResultDto) {
            FreeTimeResultDto dataDto = (FreeTimeResultDto) obj;
            freeTimeDeal(dataDto);
        } else if (obj instanceof WifiValideTimeDto) {
            WifiValideTimeDto dataMsg = (WifiValideTimeDto) obj;
            doWifiValidBussiness(dataMsg);
        } else if (obj instanceof TokenAuthDto) {
            TokenAuthDto dataMsg = (TokenAuthDto) obj;
            // Any token-auth reply resets the application-wide auth_http_error flag before the
            // result is handled.
            MyApplication.auth_http_error = false;
            doTokenAuthResult(dataMsg);
        } else if (obj instanceof RouterOfflineDto) {
            RouterOfflineDto dataMsg = (RouterOfflineDto) obj;
            doWiFiOfficeLine(dataMsg);
        } else if (obj instanceof WiFiTokenDto) {
            WiFiTokenDto dataMsg = (WiFiTokenDto) obj;
            doWifiTokenAuth(dataMsg);
        } else if (obj instanceof ProjectNameDto) {
            ProjectNameDto dataMsg = (ProjectNameDto) obj;
            doProjectName(dataMsg);
        } else if (obj instanceof NewProjectNameDto) {
            NewProjectNameDto dataDto = (NewProjectNameDto) obj;
            newProjectName(dataDto);
        } else if (obj instanceof BannerAdDto) {
            BannerAdDto dataMsg = (BannerAdDto) obj;
            // An error reply clears the banners and toasts the server message. A successful reply
            // with an empty list keeps the current banners.
            if (dataMsg.code == 0) {
                if (dataMsg.data.ads != null && dataMsg.data.ads.size() > 0) {
                    adsAdapter.setData(dataMsg.data.ads, true);
                }
            } else {
                adsAdapter.setData(null, true);
                DialogUtil.showToastMsg(getActivity(), dataMsg.msg, Toast.LENGTH_SHORT);
            }
        } else if (obj instanceof AfficheListDto) {
            AfficheListDto dataDto = (AfficheListDto) obj;
            if (dataDto.code == 0) {
                if (dataDto.data != null) {
                    // Only a non-empty list replaces the placeholder. Emptying defaultAffiche
                    // stops onResume from refetching and lets the notice views open
                    // AfficheListActivity.
                    if (dataDto.data.messageTop != null && dataDto.data.messageTop.size() > 0) {
                        afficheList.clear();
                        afficheList.addAll(dataDto.data.messageTop);
                        defaultAffiche = "";
                        auto_tx.setmTexts(afficheList);
                        auto_tx.setFrontColor(getResources().getColor(R.color.app_text_deep_gray));
                    }
                }

            }
        } else if (requestType == 130) {
            doWiFiOfficeLine(null);
        } else if (requestType == 15) {
            doWiFiOfficeLine(null);
        }
    }

    public void setFailWiFiAuthUi() {
        uiHelper.stopWifiLinkingAnimation(wifi_anim_img, wifi_sign_img);
        wifi_link_error_img.setVisibility(View.VISIBLE);
        wifi_sign_img.setImageResource(R.drawable.wifi_off_icon);
    }

    /**
     * Last step of the auth chain. On code 0 the link is marked validated, the remaining time is
     * fetched with a visible message, the returned gwid is cached and used to request the project
     * name, and unsent WiFi logs are uploaded. On failure a retry prompt is shown. When code is 5
     * and a message is present, that prompt becomes a recharge prompt whose button opens
     * RechargeCenterActivity.
     */
    private void doTokenAuthResult(TokenAuthDto dataMsg) {
        uiHelper.stopWifiLinkingAnimation(wifi_anim_img, wifi_sign_img);
        if (dataMsg.code == 0) {
            isValidated = true;
            setWiFiStatueViewsShow("WiFi认证成功", true, "", false, "", false);
            Logger.e("wifi上网流程——>", "验证token成功");
            getWiFiTimeInfo(true);

            // Caching the gwid lets toGetProkectName request the project name again later without
            // a new auth.
            SharePreUtil.putString(getActivity(), "_gwid", dataMsg.gwid);
            getProjectName(wifiBussinessHandler, dataMsg.gwid);
            synWiFiLog();
        } else {
            setWiFiStatueViewsShow("认证失败", true, "", false, "重新认证", true);
            if(dataMsg.msg != null && dataMsg.code == 5){
                setWiFiStatueViewsShow("认证失败", true, "您的时长不足,请充值时长", true, "立即充值", true);
            }
            wifi_link_error_img.setVisibility(View.VISIBLE);
            wifi_sign_img.setImageResource(R.drawable.wifi_off_icon);
            Logger.e("wifi上网流程——>", "验证token失败");
            isFirstStart = false;
        }
    }

    /**
     * Each return to the screen rechecks the WiFi state, reloads the free-hours grant and fetches
     * notices, until one notice load has succeeded.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        checkWiFiStatue();
        lingquDate();
        if ("暂无公告!".equals(defaultAffiche)) {
            getAfficheList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    public void userUnLogin() {
        wifi_anim_img.setVisibility(View.VISIBLE);
        setWiFiStatueViewsShow("请登录后认证", true, "上网必须先注册登录哦", true, "登录认证", true);
    }

    /**
     * Central status check. A logged-out user gets the login prompt. A logged-in user with no
     * usable network gets the one-tap connect button. On a stable cooperation WiFi, a validated
     * link gets a quiet recheck, otherwise the full check with animation runs, and then a missing
     * MAC is requested. Any other network gets a prompt to switch.
     */
    public void checkWiFiStatue() {
        if (SharePreUtil.getBoolean(getActivity(), "isLogin", false)) {
            // 检测网络是否可用
            if (!wifiLinkManager.isMobileWifiConnected()) {
                setWiFiStatueViewsShow("网络已断开", true, "检测当前手机已无任何网络", true, "一键上网", true);
            } else if (wifiLinkManager.isLinkStableCooperationWiFi()) {
                if (isValidated) {
                    // Throttles quiet rechecks to one per 20 s. For example, after a check at
                    // 100000 ms, a call at 110000 ms gives 10000 < 20000 and returns here, which
                    // also skips the MAC check and the user-name refresh. A call at 120000 ms
                    // proceeds.
                    if (System.currentTimeMillis() - lastCheck < 20 * 1000) {
                        return;
                    }
                    lastCheck = System.currentTimeMillis();
                    checkNetAuthed();
                } else {
                    checkNetConntected();
                }
                if (!checkMac()) {
                    getMac();
                }
            } else {
                setWiFiStatueViewsShow("当前非合作WiFi", true, "请切换到合作WiFi", true, "立即切换", true);
            }
            userName.setText(SharePreUtil.getString(getActivity(), "_username", ""));
        } else {
            userUnLogin();
            userName.setText("");
        }

    }

    /**
     * Starts the connect flow. WiFiLinkManager then reports each stage through onWiFiLinkListener,
     * which stops the animation on any failure.
     */
    public void startLinkCooWiFi() {
        wifi_anim_img.setVisibility(View.VISIBLE);
        uiHelper.startWifiLinkingAnimation(wifi_anim_img, wifi_sign_img);
        wifi_link_error_img.setVisibility(View.GONE);
        tx_wifi_time.setVisibility(View.GONE);
        wifiLinkManager.startLinkWiFi();
    }

    public void openWiFi() {
        wifiLinkManager.openWiFi();
    }

    public void checkNetConntected() {
        wifi_anim_img.setVisibility(View.VISIBLE);
        // The animation start is posted to the view's message queue, so it runs after this method
        // has returned.
        wifi_sign_img.post(new Runnable() {
            @Override
            public void run() {
                uiHelper.startWifiLinkingAnimation(wifi_anim_img, wifi_sign_img);
            }
        });
        wifi_link_error_img.setVisibility(View.GONE);
        setWiFiStatueViewsShow("正在检查网络状态...", true, "", false, "", false);
        wifiLinkManager.isNetConnected(getActivity());
    }

    /**
     * Runs the same connectivity probe as checkNetConntected without touching the status views. It
     * is used for the quiet recheck of a validated link.
     */
    public void checkNetAuthed() {
        wifiLinkManager.isNetConnected(getActivity());
    }

    public void promtCurNot9WiFi() {
        setWiFiStatueViewsShow("当前非合作WiFi", true, "请切换到合作WiFi", true, "立即切换", true);
        uiHelper.stopWifiLinkingAnimation(wifi_anim_img, wifi_sign_img);
    }

    /**
     * isShow adds a visible "fetching time" line, which is used right after a fresh auth. The
     * silent form is used when an existing link was found usable. The reply comes back as
     * WifiValideTimeDto and is handled in doWifiValidBussiness.
     */
    private void getWiFiTimeInfo(boolean isShow) {
        if (isShow) {
            setWiFiStatueViewsShow("网络认证成功", true, "开始获取上网时长...", true, "", false);
        }
        getUserWiFiLeftTime(wifiBussinessHandler);
        uiHelper.stopWifiLinkingAnimation(wifi_anim_img, wifi_sign_img);
    }

    /**
     * Shown whenever the cooperation WiFi is connected but not authenticated. Only the first call,
     * or the first after a free-time grant, starts authentication without a tap.
     */
    public void startValidteWiFi() {
        setWiFiStatueViewsShow("请点击认证...", true, "当前已连接合作WiFi", true, "开始认证", true);
        uiHelper.stopWifiLinkingAnimation(wifi_anim_img, wifi_sign_img);
        if (isFirstAuth) {
            isFirstAuth = false;
            toOnline();
        }
    }

    /**
     * First step of authentication, and it requires login. getWiFiToken sends nothing when no MAC
     * is stored; in that case checkMac shows the MAC retry state instead.
     */
    private void wifiLoginGetToken() {
        if (SharePreUtil.getBoolean(getActivity(), "isLogin", false)) {
            Logger.e("wifi上网流程——>", "开始WiFi的认证,获取token");
            setWiFiStatueViewsShow("开始WiFi认证...", true, "", false, "", false);
            wifi_anim_img.setVisibility(View.VISIBLE);
            uiHelper.startWifiLinkingAnimation(wifi_anim_img, wifi_sign_img);
            wifi_link_error_img.setVisibility(View.GONE);
            getWiFiToken(wifiBussinessHandler);
        } else {
            userUnLogin();
        }
    }

    /**
     * Handles the older reply form, where the project name sits at the top level. A valid name
     * becomes the header title and is cached under _companyname; any other reply shows a
     * fetch-failed title.
     */
    public void doProjectName(ProjectNameDto dataMsg) {
        if (dataMsg != null) {
            if (dataMsg.code == 0 && !StringUtil.isEmpty(dataMsg.projectName)) {
                headerTx.setText(dataMsg.projectName);
                SharePreUtil.putString(getActivity(), "_companyname", dataMsg.projectName);
            } else {
                headerTx.setText("获取厂园失败");
            }
        } else {
            headerTx.setText("获取厂园失败");
        }
    }

    /**
     * Same handling as doProjectName for the reply form that nests the name under data.
     */
    public void newProjectName(NewProjectNameDto dataMsg) {
        if (dataMsg != null) {
            if (dataMsg.code == 0 && dataMsg.data != null && !StringUtil.isEmpty(dataMsg.data.projectName)) {
                headerTx.setText(dataMsg.data.projectName);
                SharePreUtil.putString(getActivity(), "_companyname", dataMsg.data.projectName);
            } else {
                headerTx.setText("获取厂园失败");
            }
        } else {
            headerTx.setText("获取厂园失败");
        }
    }

    /**
     * Second step of authentication. A token from a code 0 reply is cached under _wifi_token and
     * sent for authentication. Any other reply shows the server message, or a default text when
     * the message is empty, together with a retry button.
     */
    public void doWifiTokenAuth(WiFiTokenDto dataMsg) {
        if (dataMsg != null) {
            if (dataMsg.code == 0) {
                Logger.e("wifi上网流程——>", "获取token成功，开始认证token");
                SharePreUtil.putString(getActivity(), "_wifi_token", dataMsg.data.token);
                wifiTokenAuth(wifiBussinessHandler, dataMsg.data.token);
            } else {
                Logger.e("wifi上网流程——>", "获取token失败");
                if (StringUtil.isEmpty(dataMsg.msg)) {
                    setWiFiStatueViewsShow("认证失败B1", true, "获取服务器token失败", true, "重新认证", true);
                } else {
                    setWiFiStatueViewsShow("认证失败B1", true, dataMsg.msg, true, "重新认证", true);
                }
                uiHelper.stopWifiLinkingAnimation(wifi_anim_img, wifi_sign_img);
                wifi_link_error_img.setVisibility(View.VISIBLE);
            }
        } else {
            Logger.e("wifi上网流程——>", "获取token失败");
            setWiFiStatueViewsShow("认证失败B1", true, "获取服务器token失败", true, "重新认证", true);
            uiHelper.stopWifiLinkingAnimation(wifi_anim_img, wifi_sign_img);
            wifi_link_error_img.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reply codes: 0 means online, with the time shown; an availableTime of -1 is displayed as
     * unlimited and is not stored in _duration. 1 means connected but out of time and offers a
     * recharge. 2 restarts authentication from the token step and returns early, so the animation
     * view stays visible. Any other code shows the server info with a retry button.
     */
    public void doWifiValidBussiness(WifiValideTimeDto msg) {
        if (msg != null) {
            if (msg.code == 0) {
                wifi_link_error_img.setVisibility(View.GONE);
                setWiFiStatueViewsShow("已成功上网", true, "", true, "断开网络", true);
                if (msg.availableTime == -1) {
                    tx_wifi_time.setText("无限时长");
                    setUserCenterTime("到期时间：无限时长",1);
                } else {
                    setLeftTimeText(msg.availableTime, 1);
                    SharePreUtil.putLong(getActivity(), "_duration", msg.availableTime);
                }
            } else if (msg.code == 1) {
                setWiFiStatueViewsShow("已连接网络", true, "您的时长不足,请充值时长", true, "立即充值", true);
            } else if (msg.code == 2) {
                wifiLoginGetToken();
                return;
            } else {
                setWiFiStatueViewsShow("获取时长失败", true, msg.info, true, "重新认证", true);
            }
            wifi_anim_img.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Type 1 treats the value as a point in time and formats it as an expiry date with the pattern
     * yyyy-MM-dd HH:mm. Any other type splits minutes: 1500 gives hours 25, leftMinute 0, day 1
     * and leftHours 1, which reads as 1 day 1 hour 0 minutes. Both forms are also broadcast to the
     * user center together with the type.
     */
    public void setLeftTimeText(long minute, int wifiType) {
        if (wifiType == 1) {
            String time = FormatUtil.formatLongTime(minute, "yyyy-MM-dd HH:mm");
            tx_wifi_time.setText("到期时间：" + time);
            setUserCenterTime("到期时间：" + time,1);
        } else {
            long hours = minute / 60;
            long leftMinute = minute % 60;
            long day = hours / 24;
            long leftHours = hours % 24;
            String leftTime = String.format(getString(R.string.left_wifi_time), day, leftHours, leftMinute);
            tx_wifi_time.setText(Html.fromHtml(leftTime));
            String itmeStr = "剩余时长：" + day + "天" + leftHours + "小时" + leftMinute + "分";
            setUserCenterTime(itmeStr,2);
        }
    }

    /**
     * Code 0 is a successful logout and clears validation. Code 1 means the user was already
     * offline, and validation is left unchanged. Any other code, or no reply object (as for
     * request types 130 and 15), closes WiFi and shows the WiFi-closed state. headOffLine runs
     * only when a reply object exists.
     */
    private void doWiFiOfficeLine(JMessage dataMsg) {

        if (dataMsg != null) {
            if (dataMsg.code == 0) {
                isValidated = false;
                setOffileStatue(true);
                DialogUtil.showToastMsg(getActivity(), "下线成功！", Toast.LENGTH_LONG);
            } else if (dataMsg.code == 1) {
                setOffileStatue(true);
                DialogUtil.showToastMsg(getActivity(), "用户已下线！", Toast.LENGTH_LONG);
            } else {
                wifiLinkManager.closeWiFi();
                setOffileStatue(false);
            }
            headOffLine();
        } else {
            wifiLinkManager.closeWiFi();
            setOffileStatue(false);
        }
    }

    /**
     * isSuccess picks between the "user is offline" text and the "WiFi is closed" text. Both leave
     * a retry label that onClick handles.
     */
    private void setOffileStatue(boolean isSuccess) {
        if (isSuccess) {
            setWiFiStatueViewsShow("认证已关闭", true, "用户已下线,已无法访问网络", true, "重新认证", true);
        } else {
            setWiFiStatueViewsShow("认证已关闭", true, "WiFi已关闭,无法访问网络", true, "重新开启", true);
        }
        wifi_anim_img.setVisibility(View.VISIBLE);
        wifi_sign_img.setImageResource(R.drawable.wifi_off_icon);
    }

    /**
     * Only writer of the three status views. Texts are set even when a view is hidden, so a hidden
     * button keeps its label for onClick and the get_mac_broadcast branch to read.
     */
    public void setWiFiStatueViewsShow(String statue, boolean isShow, String timeStr, boolean isShowTime,
                                       String btStr, boolean isShowBt) {
        tx_wifi_statue.setText(statue);
        if (isShow) {
            tx_wifi_statue.setVisibility(View.VISIBLE);
        } else {
            tx_wifi_statue.setVisibility(View.GONE);
        }
        tx_wifi_time.setText(timeStr);
        if (isShowTime) {
            tx_wifi_time.setVisibility(View.VISIBLE);
        } else {
            tx_wifi_time.setVisibility(View.GONE);
        }
        bt_online_function.setText(btStr);
        if (isShowBt) {
            bt_online_function.setVisibility(View.VISIBLE);
        } else {
            bt_online_function.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the gwid cached by doTokenAuthResult. Before any successful auth that value is empty,
     * and getProjectName skips the request.
     */
    public void toGetProkectName() {
        getProjectName(wifiBussinessHandler, SharePreUtil.getString(getActivity(), "_gwid", ""));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Unregisters the three receivers registered in the first onCreateView, so their lifetime
     * matches the fragment instance rather than its view.
     */
    @Override
    public void onDestroy() {
        isValidated = false;
        unregisterBoradcastReceiver();
        unRegisterWifiChangeBradercast();
        unRegisterNetworkReceiver();

        super.onDestroy();
    }

    /**
     * One handler serves the header, the tiles, the notice views, the update dialog and the status
     * button.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.more_tx:
            case R.id.auto_tx:
            case R.id.auto_more:
                // defaultAffiche is emptied once notices have loaded; until then there is no notice.
                if(!"".equals(defaultAffiche))
                    return;
                startActivity(AfficheListActivity.class);
                break;

            case R.id.ly_new_people:
                SysCommonUtil.isNeedLogin(getActivity() , OneYuanActivityDetail.class);
                break;
            case R.id.ly_recharge:
                SysCommonUtil.isNeedLogin(getActivity(),RechargeCenterActivity.class);
                break;
            case R.id.ly_sign:
                SysCommonUtil.isNeedLogin(getActivity() , SignActivity.class);
                break;
            case R.id.header_right_bt:
                startActivity(UserCenterActivity.class);
                break;
            case R.id.header_kf:
                startActivity(KeFuActivity.class);
                break;
            // The status button's action is chosen by its current label. A label passed to
            // setWiFiStatueViewsShow does something on tap only if it is matched here.
            case R.id.bt_online_function:
                String state = bt_online_function.getText().toString();
                if ("登录认证".equals(state)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else if ("一键连网".equals(state) || "一键上网".equals(state)) {
                    startLinkCooWiFi();
                } else if ("开始认证".equals(state)) {
                    toOnline();
                } else if ("重新连接".equals(state)) {
                    startLinkCooWiFi();
                } else if ("断开网络".equals(state)) {
                    showConfirm();
                } else if ("重新认证".equals(state)) {
                    toOnline();
                } else if ("重新查找".equals(state)) {
                    startScanWiFi();
                } else if ("重新开启".equals(state)) {
                    openWiFi();
                } else if ("重新扫描".equals(state)) {
                    startScanWiFi();
                } else if ("立即充值".equals(state)) {
                    startActivity(RechargeCenterActivity.class);
                } else if ("获取mac".equals(state)) {
                    // The hidden button keeps its text, so the MAC broadcast resumes the check.
                    setWiFiStatueViewsShow("正在获取mac地址...", true, "", false, "获取mac", false);
                    getMac();
                } else if ("重新获取时长".equals(state)) {
                    setWiFiStatueViewsShow("正在获取上网时长...", true, "", false, "", false);
                    getUserWiFiLeftTime(wifiBussinessHandler);
                } else if ("立即切换".equals(state)) {
                    // The network may have changed since the prompt was shown, so the link is
                    // checked again: authenticate if it is now a cooperation WiFi, otherwise start
                    // connecting.
                    if (wifiLinkManager.isLinkStableCooperationWiFi()) {
                        toOnline();
                    } else {
                        startLinkCooWiFi();
                    }
                }
                break;
            case R.id.lingqu:
                if (lingQuEntity != null) {
                    dialogShow();
                }
                break;
            // btn_confirm_ok and btn_cancel belong to the UpdateDialog, which receives this
            // fragment as its click listener.
            case R.id.btn_confirm_ok:
                updateVersion();
                break;
            case R.id.btn_cancel:
                updateDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Entry point for authentication from buttons and from startValidteWiFi. It proceeds only on a
     * stable cooperation WiFi and otherwise asks the user to switch.
     */
    public void toOnline() {
        if (wifiLinkManager.isLinkStableCooperationWiFi()) {
            wifi_anim_img.setVisibility(View.VISIBLE);
            // 获取合作WiFi的认证token
            wifiLoginGetToken();
        } else {
            promtCurNot9WiFi();
        }
    }

    /**
     * Rescans after a failed or empty scan. The results come back through onWiFiLinkListener.
     */
    public void startScanWiFi() {
        wifi_anim_img.setVisibility(View.VISIBLE);
        uiHelper.startWifiLinkingAnimation(wifi_anim_img, wifi_sign_img);
        wifiLinkManager.startScanWiFi();
    }

    /**
     * Confirming hides the dialog and sends the logout with a progress dialog. The reply is
     * handled in doWiFiOfficeLine.
     */
    protected void showConfirm() {
        if (dialog == null) {
            dialog = new MyDialog(getActivity(), "WiFi下线", "你确定要WiFi下线吗？", true);
            dialog.setOnDialogClickListener(new MyDialog.MyDialogOnClicklistener() {

                @Override
                public void sureBtOnClick() {
                    dialog.hide();
                    routerWiFiOffline(wifiBussinessHandler, true);
                }

                @Override
                public void cancelBtClick() {
                    dialog.hide();
                }
            });
        }
        dialog.show();
    }

    /**
     * Registers the app-level broadcast actions handled by mBroadcastReceiver. This is paired with
     * unregisterBoradcastReceiver in onDestroy.
     */
    public void registerBoradcastReceiver() {
        /*
         * 动态注册广播
         */
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("loginOut_Broadcast");
        myIntentFilter.addAction("get_mac_broadcast");
        myIntentFilter.addAction("user_login_request");
        myIntentFilter.addAction("user_auth");
        // 注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    public void unregisterBoradcastReceiver() {
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Listens to signal strength, network state and WiFi enable changes.
     * WiFiChangeStatueBroadcastReceiver turns these into the action codes handled by
     * onWiFiStateChangeListener.
     */
    private void registerWifiChangeBradercast() {
        wifiReceiver = new WiFiChangeStatueBroadcastReceiver(onWiFiStateChangeListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(wifiReceiver, filter);
    }

    public void unRegisterWifiChangeBradercast() {
        if (wifiReceiver != null) {
            getActivity().unregisterReceiver(wifiReceiver);
        }
    }

    /**
     * Listens to connectivity changes. NetChangeStatueBroadcastReceiver turns them into the states
     * handled by onNetChangeListener.
     */
    private void registerNetworkReceiver() {
        networkBroadcast = new NetChangeStatueBroadcastReceiver(onNetChangeListener);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(networkBroadcast, filter);
    }

    private void unRegisterNetworkReceiver() {
        getActivity().unregisterReceiver(networkBroadcast);
    }

    /**
     * When isHeadOffLine is 1, it resets the flag, calls exitApp on the activity stack manager,
     * clears every stored preference (including login and MAC), and asks the system to restart the
     * package. It returns whether that path ran.
     */
    private boolean headOffLine() {
        boolean result = true;
        if (isHeadOffLine == 1) {
            isHeadOffLine = 0;
            ActivityStackManager.getManager().exitApp(getActivity());
            SharePreUtil.getPreferences(getActivity()).edit().clear().commit();
            ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).restartPackage("com.taltevik.freewifi");
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Each business call below is gated by checkMac, so without a stored MAC it shows the MAC
     * retry state instead of sending a request.
     */
    @Override
    public void getUserWiFiLeftTime(Handler businessHandler) {
        if (checkMac()) {
            getWiFiBusinessInstance().getUserWiFiLeftTime(businessHandler);
        }
    }

    @Override
    public void getWiFiToken(Handler businessHandler) {
        if (checkMac()) {
            getWiFiBusinessInstance().getWiFiToken(businessHandler);
        }
    }

    @Override
    public void wifiTokenAuth(Handler businessHandler, String token) {
        Logger.e("wifi上网流程——>", "验证token开始");
        if (checkMac()) {
            getWiFiBusinessInstance().wifiTokenAuth(businessHandler, token);
        }
    }

    /**
     * Returns true when a MAC is stored under _mac_mew. With no MAC, it shows the MAC retry button
     * and stops the animation. With a MAC, it also shows the login prompt if the user is logged
     * out, and it displays the MAC. Because it changes the visible state, calling it only to test
     * for a MAC can overwrite the current status.
     */
    private boolean checkMac() {
        boolean result = false;
        String mac = SharePreUtil.getString(getActivity(), "_mac_mew", "");
        if (StringUtil.isEmpty(mac)) {
            setWiFiStatueViewsShow("mac获取失败，请重试", true, "", false, "获取mac", true);
            uiHelper.stopWifiLinkingAnimation(wifi_anim_img, wifi_sign_img);
        } else {
            if (!SharePreUtil.getBoolean(getActivity(), "isLogin", false)) {
                setWiFiStatueViewsShow("请登录后认证", true, "上网必须先注册登录哦", true, "登录认证", true);
            }
            if (StringUtil.isEmpty(mac)) {
                mac_tx.setText("");
            } else {
                mac_tx.setText(mac);
            }
            result = true;
        }
        return result;
    }

    /**
     * Requests the MAC only while on a cooperation WiFi. getRedirecMac also skips the router
     * request when a MAC is already stored.
     */
    private void getMac() {
        if (NetUtil.isLinkCooperationWiFi(getActivity())) {
            getRedirecMac();
        } else {
            setWiFiStatueViewsShow("当前非合作WiFi", true, "请切换到合作WiFi", true, "立即切换", true);
            uiHelper.stopWifiLinkingAnimation(wifi_anim_img, wifi_sign_img);
        }
    }

    /**
     * The progress dialog is shown before the MAC check and closed if that check fails; otherwise
     * it stays until wifiBussinessHandler receives the reply. The request always uses the
     * fragment's own handler, not the businessHandler argument.
     */
    @Override
    public void routerWiFiOffline(Handler businessHandler,
                                  boolean showDialog) {
        if (showDialog) {
            showProgressDialog("用户下线中...", true);
        }
        if (checkMac()) {
            getWiFiBusinessInstance().routerWiFiOffline(wifiBussinessHandler, showDialog);
        } else {
            closeProgressDialog();
        }
    }

    /**
     * Skips the request when gwid is empty. The reply arrives as ProjectNameDto or
     * NewProjectNameDto.
     */
    @Override
    public void getProjectName(Handler businessHandler, String gwid) {
        if (!StringUtil.isEmpty(gwid)) {
            getWiFiBusinessInstance().getProjectName(businessHandler, gwid);
        }
    }

    public void getRedirecMac() {
        String mac = SharePreUtil.getString(getActivity(), "_mac_mew", "");
        if (StringUtil.isEmpty(mac)) {
            NetUtil.getRouterRedirUrl(getActivity());
        }
    }

    /**
     * All delegated business calls go to the shared LatestWiFiBusinessHelper instance for the
     * current activity.
     */
    public WifiBusinessInterface getWiFiBusinessInstance() {
        return LatestWiFiBusinessHelper.getInstance(getActivity());
    }

    /**
     * Runs the database read on a new thread. Each stored log with status 0 is sent as its own
     * request, and the replies are posted to wifiBussinessHandler.
     */
    public void synWiFiLog() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 检测数据库中是否有未发送的wifi日志
                List<WiFiLogEntity> wifiLogLists = WiFiLogUtil.findByWiFiLogStatue(getActivity(), 0);
                if (wifiLogLists != null) {
                    for (WiFiLogEntity entity : wifiLogLists) {
                        sendWiFiLogToServie(entity);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Copies one stored log into WiFiLogParams, marks the client as android, serializes it with
     * Gson into the authLogs form field, and sends it together with the entity id. A null entity
     * sends nothing.
     */
    public void sendWiFiLogToServie(WiFiLogEntity entity) {
        if (entity != null) {
            WiFiLogParams param = new WiFiLogParams();
            param.action = entity.getId();
            param.routerVersion = entity.getRouter_version();
            param.username = entity.getMobile();
            param.project = entity.getProject();
            param.authStatus = entity.getAuth_stute();
            param.info = entity.getAuth_detail();
            param.client = "android";

            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("authLogs",
                    new Gson().toJson(param).toString());

            VolleyRequest request = new VolleyRequest(getActivity(),
                    wifiBussinessHandler, WiFiAuthLogDto.class);
            request.sendWiFiLogRequest(request, paramsMap, entity.getId());
        }
    }

    /**
     * Anonymous users send an empty user_id. Only the first page of up to 20 notices is requested,
     * and the reply arrives as AfficheListDto.
     */
    private void getAfficheList() {
        String user_id = "";
        if (SharePreUtil.getBoolean(getActivity(), "isLogin", false)) {
            user_id = SharePreUtil.getString(getActivity(), "_userid", "");
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("pagenum", "1");
        paramsMap.put("pagesize", "20");
        paramsMap.put("user_id", user_id);
        VolleyRequest.sendRequest(getActivity(), wifiBussinessHandler, 148,
                1, paramsMap, AfficheListDto.class);
    }

    /**
     * Broadcasts the time text and its type under usercenter_broadcast, so the user center can
     * show the same expiry or remaining time as this screen.
     */
    private void setUserCenterTime(String time,int wifi_type) {
        Intent intent = new Intent("usercenter_broadcast");
        intent.putExtra("wifi_type", wifi_type);
        intent.putExtra("time", time);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Runs once on the first view creation. A logged-out user sends an empty userid, and the reply
     * is handled by updateVersion(UpdateVersionDto).
     */
    private void checkVersion() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        if (SharePreUtil.getBoolean(getActivity(), "isLogin", false)) {
            paramsMap.put("userid", SharePreUtil.getString(getActivity(), "_userid", ""));
        } else {
            paramsMap.put("userid", "");
        }
        paramsMap.put("clienttype", "ANDROID");

        VolleyRequest.sendRequest(getActivity(), wifiBussinessHandler, 187, 1, paramsMap, UpdateVersionDto.class);
    }

    String updateUrl = "";
    /**
     * flag records that the download service has been started, so later confirm clicks do nothing.
     */
    boolean flag = false;
    UpdateDialog updateDialog;

    /**
     * Starts the download service only when a URL came with the update reply and no download has
     * started yet.
     */
    private void updateVersion() {
        if (!StringUtil.isEmpty(updateUrl) && !flag) {
            Intent intent = new Intent(getActivity(), UpdateVersionService.class);
            intent.putExtra("url", updateUrl);
            DialogUtil.showToast(getActivity(), "正在下载中...");
            getActivity().startService(intent);
            flag = true;
        }
    }

    /**
     * Example: with installed version code 5 and server code 7, the dialog is shown and the URL is
     * stored; an equal or higher installed code does nothing. updateStatus 1 hides the cancel
     * button, which leaves only the update action. Any exception, such as one caused by missing
     * data, is printed and ignored.
     */
    private void updateVersion(UpdateVersionDto dataDto) {
        try {
            if (dataDto.code == 0) {
                int versionCode = VersionUtil.getVersionCode(getActivity());
                if (versionCode < dataDto.data.versionCode) {
                    updateDialog = new UpdateDialog(getActivity(), "版本更新", dataDto.data.description, "立即更新", "以后在说", 1, this, this);
                    updateDialog.show();
                    updateUrl = dataDto.data.url;
                    if(dataDto.data.updateStatus == 1)
                        updateDialog.setBtnCancelIsShow(View.GONE);
                    else
                        updateDialog.setBtnCancelIsShow(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts push registration on the main thread. MSG_SET_TAGS always uses MyApplication.holderId
     * and ignores msg.obj, so the retry message that carries a tag set behaves the same as the
     * first attempt.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getActivity(), (String) msg.obj, null, mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    Set<String> tagSet = new LinkedHashSet<String>();
                    tagSet.add(MyApplication.holderId);
                    JPushInterface.setAliasAndTags(getActivity(), null, tagSet, mTagsCallback);
                    break;

                default:
            }
        }
    };

    /**
     * Skipped when the name is empty or when a past success is recorded under jpush_alias_check.
     * Only mAliasCallback writes that record, so a failed attempt is tried again on the next call.
     */
    private void setJPushAlias(String userName) {
        if (!StringUtil.isEmpty(userName)) {
            if (StringUtil.isEmpty(SharePreUtil.getString(getActivity(), "jpush_alias_check", ""))) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, userName));
            }
        }
    }

    /**
     * The tag argument is only checked for emptiness. The value sent is always
     * MyApplication.holderId, and a success is recorded under jpush_tag_check.
     */
    private void setJPushTags(String tag) {
        if (!StringUtil.isEmpty(tag)) {
            if (StringUtil.isEmpty(SharePreUtil.getString(getActivity(), "jpush_tag_check", ""))) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tag));
            }
        }
    }

    /**
     * Code 0 records the success. Code 6002 posts the same alias again after 60000 ms, but only
     * while a network is active. Any other code is dropped without a retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    SharePreUtil.putString(getActivity(), "jpush_alias_check", username);
                    break;
                case 6002:
                    if (isConnected(getActivity())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;
                default:
            }
        }
    };

    /**
     * Same retry rule as mAliasCallback, for the tag set. Success stores holderId under
     * jpush_tag_check.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    SharePreUtil.putString(getActivity(), "jpush_tag_check", MyApplication.holderId);
                    break;
                case 6002:
                    if (isConnected(getActivity())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;
                default:
            }
        }
    };

    /**
     * True only when an active network exists and reports itself connected. It gates the delayed
     * push retries.
     */
    private boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }

    public boolean isValidTagAndAlias(String s) {
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    /**
     * Grant state set by setLingQu. lingQuEntity is the JF_HOUR entry with a nonzero count, or
     * null, and it gates the lingqu click. timeAcct keeps the last non-null account info, which is
     * passed to HomeDialog.
     */
    HomeLingQuDto.LingQuEntity lingQuEntity;
    HomeLingQuDto.TimeAcct timeAcct;
    Button lingqu;
    TextView lingqu_tl;
    HomeDialog homeDialog;
    EditText count;
    Button start_bt;

    /**
     * A count of zero or less shows a toast instead of the dialog. A new HomeDialog is built on
     * each click.
     */
    private void dialogShow() {
        if (lingQuEntity != null) {
            if (lingQuEntity.number <= 0) {
                DialogUtil.showToast(getActivity(), "剩余免费上网时长0小时，不能领用");
                return;
            }
            homeDialog = new HomeDialog(getActivity(), lingQuEntity, timeAcct, this);
            homeDialog.show();
        }
    }

    /**
     * Only logged-in users fetch the grant. The request carries no parameters and the reply
     * arrives as HomeLingQuDto.
     */
    private void lingquDate() {
        if (SharePreUtil.getBoolean(getActivity(), "isLogin", false)) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            VolleyRequest.sendRequest(getActivity(), wifiBussinessHandler, 189, 1,
                    paramsMap, HomeLingQuDto.class);
        }
    }

    /**
     * Handles only replies with code 0; any other code leaves the current grant unchanged.
     * Example: a list with entries of type X and JF_HOUR (number 3) keeps the first JF_HOUR entry
     * and shows "3 hours" with the pressed button style. JF_HOUR with number 0 leaves the zero
     * state set just before.
     */
    @SuppressLint("NewApi")
    public void setLingQu(HomeLingQuDto lingQuList) {
        if (lingQuList.code == 0) {
            if (lingQuList.data != null) {
                // 新列表里没有 JF_HOUR 时不留上次的免费时长
                lingQuEntity = null;
                lingqu_tl.setText("免费上网时长0小时");
                lingqu.setBackground(getResources().getDrawable(R.drawable.home_get_timebtn_normal));
                lingqu.setTextColor(getResources().getColor(R.color.light_gray));
                if (lingQuList.data.list != null && lingQuList.data.list.size() > 0) {
                    for (HomeLingQuDto.LingQuEntity entity : lingQuList.data.list) {
                        if ("JF_HOUR".equals(entity.type)) {
                            lingQuEntity = entity;
                            break;
                        }
                    }
                    if (lingQuList.data.timeAcct != null) {
                        timeAcct = lingQuList.data.timeAcct;
                    }
                    if (lingQuEntity != null) {
                        if (lingQuEntity.number == 0) {
                            lingQuEntity = null;
                            lingqu_tl.setText("免费上网时长0小时");
                            lingqu.setBackground(getResources().getDrawable(R.drawable.home_get_timebtn_normal));
                            lingqu.setTextColor(getResources().getColor(R.color.light_gray));
                        } else {
                            lingqu_tl.setText("免费上网时长" + lingQuEntity.number + "小时");
                            lingqu.setBackground(getResources().getDrawable(R.drawable.home_get_timebtn_press));
                            lingqu.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                }
            } else {
                lingQuEntity = null;
                lingqu_tl.setText("免费上网时长0小时");
                lingqu.setBackground(getResources().getDrawable(R.drawable.home_get_timebtn_normal));
                lingqu.setTextColor(getResources().getColor(R.color.light_gray));
            }
        }
    }

    /**
     * Called by HomeDialog with the chosen number. Only that number is sent, typed as JF_HOUR. The
     * auto progress dialog closes when wifiBussinessHandler receives the FreeTimeResultDto.
     */
    @Override
    public void sureBtOnClick(int number, HomeLingQuDto.LingQuEntity lingQuEntity) {
        showAutoProgressDialog("");
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("type", "JF_HOUR");
        paramsMap.put("number", number + "");
        VolleyRequest.sendRequest(getActivity(), wifiBussinessHandler, 191, 1,
                paramsMap, FreeTimeResultDto.class);
    }

    /**
     * On success, the grant is reloaded and the time is refreshed if the link is online. If it is
     * not online, isFirstAuth is reset so the next fallback to the auth prompt starts
     * authentication automatically, and the status is checked again. The dialog is hidden only on
     * success, so the user can retry after an error.
     */
    private void freeTimeDeal(FreeTimeResultDto resultDto) {
        if (resultDto.code == 0) {
            lingquDate();
            if (isValidated) {
                getUserWiFiLeftTime(wifiBussinessHandler);
            } else {
                isFirstAuth = true;
                checkWiFiStatue();
            }
            DialogUtil.showToast(getActivity(), resultDto.msg + "");
            homeDialog.hide();
        } else {
            DialogUtil.showToast(getActivity(), resultDto.msg + "");
        }
    }

}
