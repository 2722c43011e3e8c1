/*
 * Joins one of a fixed set of Wi-Fi networks on its own and then checks whether the internet can
 * be reached. It turns Wi-Fi on if needed, scans, and picks the first nearby network whose name is
 * on the list. It then adds that network and polls until the phone is connected to a listed
 * network, after which it pings a host. Two Timers and a delayed message post codes to one
 * Handler. That Handler runs each next step and reports progress through OnWiFiLinkListener. The
 * steps chain in order (opening poll, scan, result pass three seconds later, link poll, ping
 * check), and repeated misses end in a dialog that offers the system Wi-Fi settings.
 */
package com.midero.ec.ui.mian.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.midero.ec.ui.dialog.MyDialog;
import com.midero.ec.utils.Logger;
import com.midero.ec.utils.NetUtil;
import com.midero.ec.utils.StringUtil;
import com.midero.ec.utils.WifiAdmin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WiFiLinkManager {
    /** The address pinged to tell whether the phone is online; runs and tests point it at 127.0.0.1. */
    public static String PING_HOST = "203.0.113.4";
    private Context mContext;
    private OnWiFiLinkListener onWiFiLinkListener;
    public WifiAdmin wifiAdmin;
    public WifiManager wifiManager;
    //链接WiFi的对象
    private ConnectivityManager mConnectivityManager;
    /**
     * WiFi监听开启情况
     */
    private Timer waitWifiOpenedTimer;
    /**
     * WiFi链接情况Timer
     */
    private Timer waitWifiLinkingTimer;
    /**
     * Wifi链接次数
     */
    int linkCount = 0;

    //消息提示

    private MyDialog dialog;

    /**
     * The system services are fetched once here, and every later step uses these fields.
     */
    public WiFiLinkManager(Context context) {
        mContext = context;
        initWifiData();
    }

    private void initWifiData() {
        wifiAdmin = new WifiAdmin(mContext);
        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Every call to these callbacks happens inside wifiHandler's handleMessage or methods it
     * calls, so they run on the Handler's thread and never on the Timer or ping threads.
     */
    public interface OnWiFiLinkListener {
        /**
         * 开始连接WiFi
         */
        public void onWiFiLinking();

        /**
         * 连接Wifi完结果
         */
        public void onWiFiLinkFinished(boolean isLinked);

        /**
         * 结束扫描WiFi
         */
        public void onWiFiScanFinished(List<ScanResult> allWiFiList);

        /**
         * 开始扫描WiFi
         */
        public void onWiFiScaning();

        /**
         * 开启WiFi的结果
         */
        public void onWiFiOpenResult(boolean isOpen);

        /**
         * 开启WiFi
         */
        public void onWiFiOpening();

        /**
         * 扫描结果
         */
        public void onScanCooperationWiFi(boolean isHaveWiFi);

        /**
         * 当前网络是否可以使用
         */
        public void onCooperationWiFiEnable(boolean isEnable);
    }

    /**
     * These are message codes for wifiHandler, whose switch dispatches on them, so each value must
     * stay distinct; 0 and 1 carry the ping outcome back.
     */
    public static final int COOPERATION_WIFI_DISENABLE = 0;//当前网络不可使用
    public static final int COOPERATION_WIFI_ENABLE = 1;//当前网络可以使用
    public static final int WIFI_STATE_OPENING = 3;//开启WiFi
    public static final int WIFI_STATE_SCANING = 4;//开始扫描WiFi
    public static final int WIFI_STATE_SCANING_END = 5;//结束扫描WiFi
    public static final int WIFI_STATE_LINKING = 6;//开始连接WiFi
    public static final int WIFI_STATE_LINK_FINISHED_DISENABLE = 7;//连接Wifi完成
    public static final int WIFI_STATE_LINK_FINISHED_ENABLE = 8;//连接Wifi完成
    public static final int COOPERATION_WIFI_CHECK = 10;//WiFi检验
    public static final int HAND_LINK_WIFI = 11;//手动连接WiFi

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this manager; the
     * Timer tasks and the ping thread only post messages here, so listener calls and the dialog
     * stay on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler wifiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The opening timer sends this every 1.5 s, so onWiFiOpening fires on each tick;
                // only a tick that sees WIFI_STATE_ENABLED stops the timer and moves on to
                // scanning, while states such as enabling just wait for the next tick.
                case WIFI_STATE_OPENING:
                    onWiFiLinkListener.onWiFiOpening();
                    //判断Wifi是否从关闭——>打开
                    if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                        if (waitWifiOpenedTimer != null) {
                            waitWifiOpenedTimer.cancel();
                            waitWifiOpenedTimer.purge();
                            waitWifiOpenedTimer = null;
                        }
                        //开始进行扫描WiFi
                        onWiFiLinkListener.onWiFiOpenResult(true);
                        startScanWiFi();
                    }
                    break;
                case WIFI_STATE_SCANING://开始扫描WiFi
                    Logger.e("wifi上网流程——>", "开始扫描WiFi网络");
                    onWiFiLinkListener.onWiFiScaning();
                    break;
                case WIFI_STATE_SCANING_END: //结束扫描WiFi
                    Logger.e("wifi上网流程——>", "获得扫描结果");
                    // This arrives 3 s after startScan, whether or not the scan has actually
                    // finished.
                    getScanWifiResult();
                    break;
                case WIFI_STATE_LINKING://开始连接WiFi
                    Logger.e("wifi上网流程——>", "开始连接WiFi");
                    onWiFiLinkListener.onWiFiLinking();
                    break;
                case WIFI_STATE_LINK_FINISHED_DISENABLE://连接Wifi完成
                    Logger.e("wifi上网流程——>", "连接WiFi失败");
                    onWiFiLinkListener.onWiFiLinkFinished(false);
                    break;
                case WIFI_STATE_LINK_FINISHED_ENABLE://连接Wifi完成
                    Logger.e("wifi上网流程——>", "连接WiFi成功");
                    onWiFiLinkListener.onWiFiLinkFinished(true);
                    break;
                case COOPERATION_WIFI_ENABLE:
                    Logger.e("wifi上网流程——>", "当前网络正常");
                    onWiFiLinkListener.onCooperationWiFiEnable(true);
                    break;
                case COOPERATION_WIFI_DISENABLE:
                    Logger.e("wifi上网流程——>", "当前网络不能访问");
                    onWiFiLinkListener.onCooperationWiFiEnable(false);
                    break;
                // The link poll posts this right after it sees a listed SSID; the ping answers
                // later with code 1 or 0.
                case COOPERATION_WIFI_CHECK:
                    Logger.e("wifi上网流程——>", "开始检查网络是否正常");
                    isNetConnected(mContext, wifiHandler);
                    break;
                // obj carries the network name that reLinkWiFi attached when it gave up.
                case HAND_LINK_WIFI:
                    //自动连接一直失败，提示手动连接
                    String wifiName = (String) msg.obj;
                    switchToLinkWiFi(wifiName);
                    break;
            }
        }
    };


    //检查网络
    private void isNetConnected(final Context context, final Handler handler) {
        // A null context sends no message, so no onCooperationWiFiEnable callback follows.
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                handler.sendEmptyMessage(COOPERATION_WIFI_DISENABLE);
            } else {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                // Only a network reported both available and connected gets pinged; any other case
                // answers "not usable" at once without starting a thread.
                if (info != null && info.isAvailable() && info.isConnected()) {
                    // The ping can block for seconds, so it runs on a new thread and reports back
                    // only by posting to the handler.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // -c 1 sends a single echo request and -w 3 caps the run at three
                                // seconds; exit status 0 means a reply came back, while any other
                                // status or an exception counts as unreachable.
                                Process p = Runtime.getRuntime().exec("ping -c 1 -w 3  " + PING_HOST);
                                InputStream input = p.getInputStream();
                                BufferedReader in = new BufferedReader(new InputStreamReader(input));
                                StringBuffer stringBuffer = new StringBuffer();
                                String content = "";
                                // The output is read to the end before waitFor so the child
                                // process does not block on a full pipe; the text itself is never
                                // inspected.
                                while ((content = in.readLine()) != null) {
                                    stringBuffer.append(content);
                                }
                                int status = p.waitFor();
                                in.close();
                                p.destroy();
                                if (status == 0) {
                                    handler.sendEmptyMessage(COOPERATION_WIFI_ENABLE);
                                } else {
                                    handler.sendEmptyMessage(COOPERATION_WIFI_DISENABLE);
                                }
                            } catch (Exception e) {
                                handler.sendEmptyMessage(COOPERATION_WIFI_DISENABLE);
                            }
                        }
                    }.start();
                } else {// 网络未连接
                    handler.sendEmptyMessage(COOPERATION_WIFI_DISENABLE);
                }
            }
        }
    }


    /**
     * 开始连接合作wifi
     */
    public void startLinkWiFi() {
        // When the WifiAdmin check fails, Wi-Fi is switched on and the opening poll starts the
        // scan once Wi-Fi is enabled; otherwise the scan starts straight away, and both paths
        // reach getScanWifiResult.
        if (!isMobileWifiConnected()) {
            wifiAdmin.openWifi();
            startWifiOpenedTimer();
        } else {//WiFi打开，开始进行扫描
            startScanWiFi();
        }
    }

    /**
     * The handler starts a scan when the poll sees Wi-Fi enabled, so this can also lead to an
     * automatic join, just like the first branch of startLinkWiFi.
     */
    public void openWiFi(){
        wifiAdmin.openWifi();
        startWifiOpenedTimer();
    }

    public void closeWiFi(){
        wifiAdmin.closeWifi();
    }

    /**
     * 当前连接的wifi的状态是否可用
     */
    public boolean isMobileWifiConnected() {
        return wifiAdmin.isWIFIOK();
    }

    /**
     * 监听Wifi打开的状态
     * Timer点
     */
    private void startWifiOpenedTimer() {
        // Any earlier timer is cancelled first, so a repeated open request leaves only one poll
        // running.
        if (waitWifiOpenedTimer != null) {
            waitWifiOpenedTimer.cancel();
            waitWifiOpenedTimer.purge();
            waitWifiOpenedTimer = null;
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                wifiHandler.sendEmptyMessage(WIFI_STATE_OPENING);
            }
        };
        waitWifiOpenedTimer = new Timer();
        // The first tick comes after 10 ms and then every 1500 ms, until the handler sees Wi-Fi
        // enabled and cancels the timer.
        waitWifiOpenedTimer.schedule(task, 10, 1500);
    }

    /**
     * 开始扫描周围的WiFi网络
     */
    public void startScanWiFi() {
        //1、开始扫描WiFi，
        //2、监听扫描结束时间
        wifiManager.startScan();
        // This is posted at once, so onWiFiScaning reaches the listener before any results are
        // read.
        wifiHandler.sendEmptyMessage(WIFI_STATE_SCANING);
        //3秒后执行;因为不知道扫描什么时候结束
        wifiHandler.sendEmptyMessageDelayed(WIFI_STATE_SCANING_END,
                3000);
    }

    /**
     * 获取扫描WiFi结果，进行简单的筛选，不是合作WiFi不进行链接。
     */
    private void getScanWifiResult() {
        // The listener gets the full list first, even when it is null or empty; in that case
        // nothing else happens and onScanCooperationWiFi is not called.
        List<ScanResult> mAllScanResults = wifiManager.getScanResults();//获得扫描结果
        //通知调用者，扫描发结束
        onWiFiLinkListener.onWiFiScanFinished(mAllScanResults);
        //自动链接WiFi
        if (mAllScanResults != null && mAllScanResults.size() != 0) {
            boolean haveWiFi = false;
            String cooperationWiFi = "";
            // The loop walks the list in order and stops at the first match, so when several
            // listed names are in range the earliest one in the scan list is joined; SSIDs that
            // StringUtil.isNotEmpty rejects are skipped.
            for (ScanResult result : mAllScanResults) {
                if (!StringUtil.isNotEmpty(result.SSID)) {
                    continue;
                }
                // Quote marks are removed in place, which also changes the ScanResult objects
                // already handed to the listener.
                result.SSID = result.SSID.replaceAll("\"", "");
                if (isCooperationWiFi(result.SSID)) {
                    haveWiFi = true;
                    cooperationWiFi = result.SSID;
                    break;
                }
            }
            //如果在附近发现的合作WiFi，自动链接WiFi，失败后弹出选择框
            if (haveWiFi) {//判断看手机扫描出来的WiFi名称与WiFi名称是否相同
                //如果相同，扫描WiFi结果flag = true;
                onWiFiLinkListener.onScanCooperationWiFi(true);
                //链接WiFi，并这是链接监听
                wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(cooperationWiFi, "",
                        1));
                // The matched network has just been registered through WifiAdmin; the link poll
                // now waits for the phone to report it as the current connection.
                startWifiLinkTimer(cooperationWiFi);

            } else {
                onWiFiLinkListener.onScanCooperationWiFi(false);
            }
        }
    }

    /**
     * Wifi检测是否连接上，Timer点
     */
    private void startWifiLinkTimer(final String linkWiFiName) {
        // The counter is reset so each attempt gets the full retry budget, and the old link timer
        // is stopped before a new one starts, so only one poll runs.
        linkCount = 0;
        wifiHandler.sendEmptyMessage(WIFI_STATE_LINKING);
        stopWifiConnecteTimer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                //1、判断Wifi是否已连接
                NetworkInfo info = mConnectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // A null Wi-Fi NetworkInfo ends the attempt at once as a failure; a non-null one
                // is not checked for being connected, so success rests only on the current SSID
                // being on the list.
                if (info != null) {
                    //获取连接的Wifi的SSID
                    WifiInfo mWifiInfo = wifiManager.getConnectionInfo();
                    if (mWifiInfo != null) {
                        // getConnectionInfo can report the SSID wrapped in quotes, so they are
                        // stripped here to let isCooperationWiFi compare bare names.
                        String curSSID = mWifiInfo.getSSID().replaceAll("\"", "");
                        if (isCooperationWiFi(curSSID)) {//合作WiFi链车成功
                            // Timer.cancel lets the running task finish, so stopping from inside
                            // the task still lets the two messages below be posted; the link
                            // result is queued ahead of the ping check.
                            stopWifiConnecteTimer();
                            wifiHandler.sendEmptyMessage(WIFI_STATE_LINK_FINISHED_ENABLE);
                            wifiHandler.sendEmptyMessage(COOPERATION_WIFI_CHECK);

                        } else {//重新链接此WiFi
                            // Any other SSID counts as one miss toward the retry limit; a tick
                            // with no connection info counts neither way.
                            reLinkWiFi(linkWiFiName);
                        }
                    }

                } else {//未获取到WiFi网络信息
                    stopWifiConnecteTimer();
                    wifiHandler.sendEmptyMessage(WIFI_STATE_LINK_FINISHED_DISENABLE);
                }
            }
        };
        waitWifiLinkingTimer = new Timer();
        // The first check comes after 500 ms and then one every second, so if every tick misses,
        // the 17th miss at about 16.5 s ends the attempt.
        waitWifiLinkingTimer.schedule(task, 500, 1000);
    }

    private void reLinkWiFi(String linkName) {
        Logger.e("wifi上网流程——>", "连接次数" + linkName + "次数" + linkCount);
        // linkCount starts at 0 and grows by one per miss, so misses 1 to 16 only raise it to 16;
        // the 17th miss sees 16 > 15, stops the poll, reports failure and asks for a manual join.
        if (linkCount > 15) {//多次连接
            stopWifiConnecteTimer();
            wifiHandler.sendEmptyMessage(WIFI_STATE_LINK_FINISHED_DISENABLE);
            // obtainMessage puts the name into obj, where the HAND_LINK_WIFI case reads it back.
            Message msg = wifiHandler.obtainMessage(HAND_LINK_WIFI, linkName);
            msg.sendToTarget();
            return;
        } else {
            linkCount++;
        }
    }

    public void switchToLinkWiFi(String linkWiFiName) {
        // The dialog is built once and then reused, so its click listener is attached only on
        // first use.
        if (dialog == null) {
            dialog = new MyDialog(mContext, "温馨提示", "自动连接合作WiFi失败,试试手动去连接？",
                    true);
            dialog.setOnDialogClickListener(wifiDialogListener);
        }
        dialog.show();
    }

    MyDialog.MyDialogOnClicklistener wifiDialogListener = new MyDialog.MyDialogOnClicklistener() {

        @Override
        public void sureBtOnClick() {
            if (dialog != null) {
                dialog.hide();
            }
            // This opens the system Wi-Fi settings screen so the user can join a network by hand.
            Intent mIntent = new Intent(
                    android.provider.Settings.ACTION_WIFI_SETTINGS);
            mContext.startActivity(mIntent);
        }

        @Override
        public void cancelBtClick() {
            // The dialog is only hidden here, and no new link attempt follows.
            if (dialog != null) {
                dialog.hide();
            }
        }
    };


    /**
     * 是否链接合作WiFi
     */
    public boolean isLinkCooperationWiFi() {
        //网络连接情况
        NetworkInfo info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // This runs the same SSID test as the link poll, but it answers directly and returns false
        // whenever the Wi-Fi info is missing.
        if (info != null) {
            //获取连接的Wifi的SSID
            WifiInfo mWifiInfo = wifiManager.getConnectionInfo();
            if (mWifiInfo != null) {
                String curSSID = mWifiInfo.getSSID().replaceAll("\"", "");
                if (isCooperationWiFi(curSSID)) {//合作WiFi链车成功
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This needs both the SSID match and NetUtil.checkNetworkState, and it returns its answer
     * directly instead of going through the listener like the ping check does.
     */
    public boolean isLinkStableCooperationWiFi() {
        //1、判断是否连接合作WiFi
        //2、判断网络是否稳定
        if (isLinkCooperationWiFi() && NetUtil.checkNetworkState(mContext)) {
            return true;
        }
        return false;
    }

    /**
     * Set the listener before starting any flow, because the handler calls it without a null
     * check.
     */
    public void setOnWiFiLinkLinkListener(OnWiFiLinkListener lis) {
        onWiFiLinkListener = lis;
    }

    /**
     * 停止Timer
     */
    private void stopWifiConnecteTimer() {
        // This does nothing when no link timer exists, so it can be called any number of times,
        // including from the timer's own task.
        if (waitWifiLinkingTimer != null) {
            waitWifiLinkingTimer.cancel();
            waitWifiLinkingTimer.purge();
            waitWifiLinkingTimer = null;
        }
    }

    private boolean isCooperationWiFi(String name) {
        boolean isCooperationWiFi = false;
        // Null or empty names are rejected first; otherwise the name must equal one of the four
        // fixed names, ignoring case, so quote marks must already be stripped.
        if (!isEmpty(name)
                && (name.equalsIgnoreCase("9WIFI")
                || name.equalsIgnoreCase("WO.WIFI")
                || name.equalsIgnoreCase("9WIFI-Test")
                || name.equalsIgnoreCase("9WIFI-3"))
                ) {
            isCooperationWiFi = true;
        }
        return isCooperationWiFi;
    }

    private boolean isEmpty(String text) {
        // Only null and a zero-length string count as empty, so a name made of spaces still goes
        // on to the name comparison.
        return text == null || "".equals(text);
    }


    //检查网络
    public void isNetConnected(final Context context) {
        // This uses the manager's own handler, so the result arrives as onCooperationWiFiEnable on
        // the listener.
        isNetConnected(context, wifiHandler);
    }


}
