/*
 * Exercises the login, registration and password-reset screens under Robolectric as a user would,
 * by typing into fields, tapping buttons and waiting with pump for the stub server's answers. Each
 * test starts from freshProcess. Outcomes are checked through field errors, toasts, the shared
 * preferences the app writes and the user records kept in the stub server's state. Helpers type
 * text, read a field's error, deliver the server's last SMS as a system broadcast so a screen can
 * fill in the code, and check that the SMS countdown stops once its screen is destroyed. Stored
 * passwords are compared with MD5Util.appDecryptMobile of the plain text.
 */
package com.midero.ec.ui.activitys.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.midero.ec.utils.MD5Util;
import com.midero.ec.utils.SharePreCommon;
import com.midero.ec.utils.SharePreUtil;
import com.midero.stub.StubServerRule;
import com.taltevik.freewifi.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.midero.ec.HomeTestKit.freshProcess;
import static com.midero.ec.HomeTestKit.pump;
import static com.midero.ec.GoldTestKit.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register and reset the password, as a user types and taps. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
    @Rule
    public StubServerRule stub = new StubServerRule();
    /**
     * The application context these tests read the app's shared preferences through.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() throws Exception {
        freshProcess();
    }

    /**
     * Sets the text directly, without key events, so validation only runs when a button is tapped.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        // Null when no error is shown, so a test can tell a field with no error from one with a
        // message.
        return e == null ? null : e.toString();
    }

    /** The SMS the server sent to the mobile, as the phone broadcasts it: one GSM SMS-DELIVER PDU in UCS-2. */
    static void deliverSms(String text) throws Exception {
        // Two bytes per character: a 20-character message gives a 40-byte body.
        byte[] body = text.getBytes("UTF-16BE");
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        // The fixed header ends with one byte holding the body's length in bytes.
        pdu.write(new byte[] {0, 4, 8, (byte) 0x81, 0x01, (byte) 0x96, 0, 0, 0, 8, 0x62, 0x21, 0x71, 0, 0, 0, 0, (byte) body.length});
        pdu.write(body);
        // The pdus extra carries an array with the single PDU, as an SMS receiver reads it.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu.toByteArray()});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Idling lets the app's receiver run before the caller asserts on the filled-in field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SMS countdown ends with its screen: after onDestroy the button no longer ticks. */
    static void countdownEndsWith(ActivityController<?> screen, Button send) throws Exception {
        // The label is read only after destroy, so any later change can only come from a countdown
        // still running.
        screen.pause().stop().destroy();
        String left = send.getText().toString();
        // The label counts in seconds, so a wait of 1500 ms spans at least one tick, and the idle
        // delivers anything posted during it.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left, send.getText().toString());
    }

    @Test
    public void registerLoadsTheCaptchaSendsTheSmsCountsDownFillsTheCodeAndClosesLogin() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        // Register is started for a result from login, and building it from that same intent lets
        // the result go back to login at the end.
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class, started).setup();
        Activity a = screen.get();
        String uuid = SharePreUtil.getString(app, "_uuid", "");
        // Waits for the screen's startup requests to finish: the stub holds a captcha for this
        // app's uuid, and an app id has been saved.
        pump(() -> stub.server.state.captcha(uuid) != null && !SharePreCommon.readHistory(app, "_appid").isEmpty());
        type(a, R.id.et_mobile, "13900139000");
        Button send = a.findViewById(R.id.btn_getvalidcode);
        send.performClick();
        pump(() -> send.getText().toString().startsWith("剩余"));
        assertEquals("发送验证码成功，请留意短信！", toast());
        assertFalse(send.isEnabled());
        // Reaching 119 shows that the countdown ticks rather than only setting its first label.
        pump(() -> send.getText().toString().equals("剩余119秒"));
        deliverSms(stub.server.state.lastSms("13900139000"));
        // The broadcast SMS text is enough for the screen to fill in the register code the stub
        // issued for this mobile.
        assertEquals(stub.server.state.smsCode("13900139000", "register"), ((EditText) a.findViewById(R.id.et_validcode)).getText().toString());
        type(a, R.id.et_password_tx, "secret1");
        a.findViewById(R.id.register_btn).performClick();
        pump(a::isFinishing);
        assertTrue(SharePreUtil.getBoolean(app, "isLogin", false));
        assertEquals("13900139000", SharePreUtil.getString(app, "_mobile", ""));
        // The stub stores the password in the form appDecryptMobile gives.
        assertEquals(MD5Util.appDecryptMobile("secret1"), stub.server.state.user("13900139000").password);
        // Passes register's result code back to login, which finishes in response.
        shadowOf(login).receiveResult(started, shadowOf(a).getResultCode(), null);
        assertTrue(login.isFinishing());
        countdownEndsWith(screen, send);
    }

    @Test
    public void loginKeepsCookieAndProfileAndRememberedPasswordRefillsTheFields() throws Exception {
        stub.server.state.addUser("13800138000", MD5Util.appDecryptMobile("secret1")).nickname = "小王";
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_mobile_input, "13800138000");
        type(a, R.id.et_password_inut, "secret1");
        ((CheckBox) a.findViewById(R.id.is_temp)).setChecked(true);
        a.findViewById(R.id.login_bt).performClick();
        pump(a::isFinishing);
        assertTrue(SharePreUtil.getBoolean(app, "isLogin", false));
        assertEquals("小王", SharePreUtil.getString(app, "_nickname", ""));
        assertTrue(SharePreUtil.getString(app, "_cookie", "").startsWith("JSESSIONID="));
        // The first broadcast the app sends after a successful login carries the login action.
        assertEquals("user_login_request", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800138000", ((EditText) again.findViewById(R.id.et_mobile_input)).getText().toString());
        assertEquals("secret1", ((EditText) again.findViewById(R.id.et_password_inut)).getText().toString());
        // Opening login again empties the stored cookie; the default of x tells an empty value
        // apart from a missing one.
        assertEquals("", SharePreUtil.getString(app, "_cookie", "x"));
    }

    @Test
    public void loginChecksEachFieldAndShowsTheServersMessageForAWrongPassword() throws Exception {
        stub.server.state.addUser("13800138000", MD5Util.appDecryptMobile("secret1"));
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each tap stops at the first failing field, in this order: empty mobile, short mobile,
        // then missing password.
        a.findViewById(R.id.login_bt).performClick();
        assertEquals(a.getString(R.string.mobilehint), error(a, R.id.et_mobile_input));
        type(a, R.id.et_mobile_input, "1380013");
        a.findViewById(R.id.login_bt).performClick();
        assertEquals(a.getString(R.string.mobileinvalid), error(a, R.id.et_mobile_input));
        type(a, R.id.et_mobile_input, "13800138000");
        a.findViewById(R.id.login_bt).performClick();
        assertEquals(a.getString(R.string.input_password), error(a, R.id.et_password_inut));
        type(a, R.id.et_password_inut, "wrong1");
        a.findViewById(R.id.login_bt).performClick();
        // All local checks pass here, so the toast is the server's message for the wrong password.
        pump(() -> toast() != null);
        assertEquals("用户名或密码错误", toast());
        assertFalse(a.isFinishing());
        assertFalse(SharePreUtil.getBoolean(app, "isLogin", false));
    }

    @Test
    public void registerRefusesEachBadFieldAndAWrongCodeAndAsksForTheImageCodeOnASecondSms() throws Exception {
        Activity first = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The first screen sends its SMS without an image code, which uses up this app id's one
        // such SMS.
        pump(() -> !SharePreCommon.readHistory(app, "_appid").isEmpty());
        type(first, R.id.et_mobile, "13900139000");
        first.findViewById(R.id.btn_getvalidcode).performClick();
        pump(() -> stub.server.state.lastSms("13900139000") != null);

        // The second screen shares the app id stored in preferences, so the server will ask it for
        // an image code.
        Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Both screens' captcha images have arrived, so no earlier captcha lands later.
        pump(() -> ((ImageView) first.findViewById(R.id.img_yzm)).getDrawable() != null
                && ((ImageView) a.findViewById(R.id.img_yzm)).getDrawable() != null);
        a.findViewById(R.id.register_btn).performClick();
        assertEquals(a.getString(R.string.mobilehint), error(a, R.id.et_mobile));
        // Eleven digits that begin with 2 are still refused, so the check is about more than
        // length.
        type(a, R.id.et_mobile, "23900139000");
        a.findViewById(R.id.register_btn).performClick();
        assertEquals(a.getString(R.string.mobileinvalid), error(a, R.id.et_mobile));
        type(a, R.id.et_mobile, "13900139000");
        a.findViewById(R.id.register_btn).performClick();
        assertEquals(a.getString(R.string.validcodehint), error(a, R.id.et_validcode));
        type(a, R.id.et_validcode, "000000");
        a.findViewById(R.id.register_btn).performClick();
        assertEquals(a.getString(R.string.input_password), error(a, R.id.et_password_tx));
        // Both 5 and 21 characters get the same length message, while the 7-character password
        // later passes.
        type(a, R.id.et_password_tx, "12345");
        a.findViewById(R.id.register_btn).performClick();
        assertEquals(a.getString(R.string.input_password_1), error(a, R.id.et_password_tx));
        type(a, R.id.et_password_tx, "123456789012345678901");
        a.findViewById(R.id.register_btn).performClick();
        assertEquals(a.getString(R.string.input_password_1), error(a, R.id.et_password_tx));
        type(a, R.id.et_password_tx, "secret1");
        a.findViewById(R.id.register_btn).performClick();
        // Every field now passes locally, and the server rejects the made-up code.
        pump(() -> "短信验证码错误".equals(toast()));

        // The app id has had its one SMS without an image code: the server answers -2.
        ImageView img = (ImageView) a.findViewById(R.id.img_yzm);
        // Kept so that the wait below can see a newly loaded image replace it.
        Object shown = img.getDrawable();
        a.findViewById(R.id.btn_getvalidcode).performClick();
        // Showing the image-code row together with the toast is how the screen reacts to the
        // server's -2.
        pump(() -> a.findViewById(R.id.yzm_lay).getVisibility() == View.VISIBLE && toast().equals("请输入图形验证码"));
        // The captcha is stored on the stub under this uuid, so it is read after the screen has
        // set it.
        String uuid = SharePreUtil.getString(app, "_uuid", "");
        // The image loader fetches an image twice (size, then pixels): the code is the one of the image shown.
        pump(() -> img.getDrawable() != shown);
        a.findViewById(R.id.btn_getvalidcode).performClick();
        // An empty image-code field is refused before any request is made.
        assertEquals(a.getString(R.string.yzmhint), error(a, R.id.et_yzm));
        type(a, R.id.et_yzm, stub.server.state.captcha(uuid));
        a.findViewById(R.id.btn_getvalidcode).performClick();
        pump(() -> "发送验证码成功，请留意短信！".equals(toast()), () -> String.valueOf(toast()));
        // Typing the register code issued for the second SMS replaces the wrong code, so
        // registration can complete.
        type(a, R.id.et_validcode, stub.server.state.smsCode("13900139000", "register"));
        a.findViewById(R.id.register_btn).performClick();
        pump(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void resetPasswordBySmsThenTheNewPasswordLogsIn() throws Exception {
        stub.server.state.addUser("13800138000", MD5Util.appDecryptMobile("secret1"));
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgot).performClick();
        // Building reset from the intent login started keeps its controller, so the screen can be
        // destroyed later.
        ActivityController<ResetPassWordActivity> screen = Robolectric.buildActivity(ResetPassWordActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        Activity a = screen.get();
        pump(() -> !SharePreCommon.readHistory(app, "_appid").isEmpty());
        type(a, R.id.et_mobile, "13800138000");
        a.findViewById(R.id.btn_getvalidcode).performClick();
        pump(() -> "短信发送成功！".equals(toast()));
        // The reset screen asks for a code with its own purpose, separate from the register code.
        type(a, R.id.et_validcode, stub.server.state.smsCode("13800138000", "reset"));
        type(a, R.id.et_new_password, "12345");
        a.findViewById(R.id.sure_btn).performClick();
        // A 5-character new password is refused with the same message that registration uses.
        assertEquals(a.getString(R.string.input_password_1), error(a, R.id.et_new_password));
        type(a, R.id.et_new_password, "secret2");
        a.findViewById(R.id.sure_btn).performClick();
        pump(a::isFinishing);
        countdownEndsWith(screen, a.findViewById(R.id.btn_getvalidcode));

        type(login, R.id.et_mobile_input, "13800138000");
        type(login, R.id.et_password_inut, "secret2");
        // The original login screen is still open and now logs in with the new password.
        login.findViewById(R.id.login_bt).performClick();
        pump(login::isFinishing);
        assertTrue(SharePreUtil.getBoolean(app, "isLogin", false));
        // 记住密码 unticked: the password is not kept on the device
        assertEquals("", SharePreUtil.getString(app, "_password", ""));
    }
}
