/*
 * Pulls a verification code out of incoming SMS messages and passes it to a listener. onReceive
 * acts only on the SMS-received action and decodes each PDU into a message. It skips bodies that
 * lack the expected marker text, cuts the code out of the rest, and hands it to the listener. The
 * listener is held in a static field, so one set through any instance serves all instances, and it
 * must be set before a matching SMS arrives.
 */
package com.midero.ec.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.midero.ec.utils.StringUtil;

public class SMSBroadcastReceiver extends BroadcastReceiver {
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private static MessageListener mMessageListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
            Object[] pdus = (Object[]) intent.getExtras().get("pdus");
            // A single broadcast can carry several PDUs, and each one is handled as a separate
            // message.
            for (Object pdu : pdus) {
                SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
                String content = smsMessage.getDisplayMessageBody();
                if(StringUtil.isEmpty(content) || content.indexOf("九维网络")==-1)continue;

                try {
                    // Takes the text from the start of the code phrase up to the first full-width
                    // comma. If either piece is missing, or the comma comes first, substring
                    // throws, and the catch below drops that message.
                    String code = content.substring(content.indexOf("手机验证码为"), content.indexOf("，"));
                    // Keeps only what follows the first 为 in that segment, which is the code
                    // itself. For example, a segment ending in 为4821 gives 4821.
                    code = code.substring(code.indexOf("为") + 1, code.length());
                    mMessageListener.onReceived(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface MessageListener {
        public void onReceived(String message);
    }

    public void setOnReceivedMessageListener(MessageListener messageListener) {
        mMessageListener = messageListener;
    }
}
