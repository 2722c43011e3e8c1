/*
 * Collects the request URLs, parameters and responses of WiFi authentication calls into one static
 * buffer. The whole text goes to WiFiLogUtil.saveUpdateWiFiLog when the sequence ends. A get-token
 * request clears the buffer and records the start time. An auth-token response, or any failed
 * auth-related response, closes the record with result 1 or -1. The level methods i, v, d, e and w
 * have empty bodies, so only printRequestAndRespondLog writes to Logcat.
 */
package com.midero.ec.utils;

import android.content.Context;
import android.util.Log;

import com.midero.ec.net.config.JMessage;
import com.midero.ec.net.config.RequestConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

public class Logger {
    public static final String TAG = "MIDERO";

    public Logger() {

    }

    /**
     * startTime and wifiLogBf are static state shared by every call. A get-token request must come
     * first so that the buffer holds just that sequence and the start time belongs to it.
     */
    private static long startTime = 0;
    private static StringBuffer wifiLogBf = new StringBuffer();
    /**
     * 保存WiFi认证相关的请求信息
     *
     */
    public static void saveRequestWiFiLog(int requestType, String requestUrl, Map<String, String> mParams) {
        if (RequestConfig.isAboutWiFiAuth(requestType)) {
            if (RequestConfig.isGetWiFiToken(requestType)) {
                // The buffer is reset only here, so later auth requests append to the same record.
                // Saving a record does not clear it.
                wifiLogBf.setLength(0);
                startTime = System.currentTimeMillis();
            }
            wifiLogBf.append("请求地址--->" + requestUrl + "\n");
            wifiLogBf.append("请求参数--->" + mParams.toString() + "\n");
        }
    }

    /**
     * <p>保存认证WiFi日志</p>
     *
     * @param mContext
     * @param isSuccess      是否成功
     * @param requestType    请求类型
     * @param responseString 请求返回的string
     */
    public static void saveRepondWiFiLog(Context mContext, boolean isSuccess, int requestType, String responseString, JMessage mJmessage) {
        long endTime;
        if (isSuccess) {                //成功返回的数据
            if (RequestConfig.isAboutWiFiAuth(requestType)) { //是否是auth中的接口
                wifiLogBf.append("返回数据：--->" + responseString + "\n");
                // On success, only the auth-token response closes the record; other auth responses
                // just append their text.
                if (RequestConfig.isAuthWiFiToken(requestType)) {      //是否认证token
                    endTime = System.currentTimeMillis();
                    // An HTTP success is still logged as -1 unless a parsed message exists and its
                    // code is 0.
                    if (mJmessage != null) {
                        if (mJmessage.code == 0) {                       //认证成功
                            WiFiLogUtil.saveUpdateWiFiLog(mContext, startTime, endTime, 1, wifiLogBf.toString(), "", 1);
                        } else {                                        //认证不成功
                            WiFiLogUtil.saveUpdateWiFiLog(mContext, startTime, endTime, -1, wifiLogBf.toString(), "", 1);
                        }
                    } else {
                        WiFiLogUtil.saveUpdateWiFiLog(mContext, startTime, endTime, -1, wifiLogBf.toString(), "", 1);
                    }
                }
            }
        } else {                        //返回错误数据
            if (RequestConfig.isAboutWiFiAuth(requestType)) {   //是否wifi认证相关接口
                wifiLogBf.append("返回数据：--->" + responseString + "\n");
                endTime = System.currentTimeMillis();
                // If no get-token request has set startTime, the start is put 12345 ms before the
                // end, so the record still gets a duration.
                if (startTime == 0) {
                    startTime = endTime - 12345;
                }
                WiFiLogUtil.saveUpdateWiFiLog(mContext, startTime, endTime, -1, wifiLogBf.toString(), "", 1);
            }
        }
    }

    /**
     * <p>打印请求地址和返回的数据</p>
     *
     * @param tag      标题
     */
    public static void printRequestAndRespondLog(String tag,String mLogText) {
        // Concatenating with "" turns a null text into the string "null" before it reaches Log.e.
        Log.e(tag, mLogText + "");
    }


    /**
     * This and the next four level methods discard their arguments, so calls to them produce no
     * output.
     */
    public static void i(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static void log(String msg) {
        // The relative "LogCache" path resolves against the process working directory, not the
        // FileUtil cache paths. The name has one-second resolution, so two calls in the same
        // second write to the same file, and the FileWriter overwrites it. IOExceptions are
        // swallowed.
        File file = new File("LogCache", FormatUtil.getCurrentTime("yyMMddHHmmss") + ".log");
        try {
            if (!file.exists())
                file.createNewFile();

            FileWriter fw = new FileWriter(file);
            fw.write(msg);
            fw.close();
        } catch (IOException e) {

        }

    }

}
