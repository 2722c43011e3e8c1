/*
 * Static helpers that start a phone call or a one-shot vibration, each catching and printing any
 * exception instead of passing it to the caller.
 */
package com.briteno.liaolib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

public class MCommonUtil {
    private final static String TAG = MCommonUtil.class.getSimpleName();

    public static void call(Context context, String phoneNumber) {
        try {
            if (MStringUtil.isEmpty(phoneNumber)) {
                MLogUtil.e(TAG, "phoneNumber is null ");
                return;
            } else {
                // ACTION_CALL dials at once instead of opening the dialer, so without the call
                // permission startActivity throws and the catch prints it.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + phoneNumber));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 震动
     * 
     * @param context
     * @param milliseconds
     *            震动时间
     */
    public static void vibrate(Context context, long milliseconds) {
        try {
            Vibrator vibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern {0, milliseconds} with repeat -1 means no delay, one vibration for the
            // given time, and no repeat.
            vibrator.vibrate(new long[] { 0, milliseconds }, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
