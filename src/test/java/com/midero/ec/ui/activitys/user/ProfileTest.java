/*
 * Tests the account screens as a logged-in user reaches them: changing the password through
 * settings, editing nickname, sex and birthday from the user tab, and changing the avatar by
 * gallery or camera. Before each test the process state is reset, a user is logged in on the
 * server, and that user's stored password is set to the same transform of "secret1" that the
 * password test later compares against. The tests follow the screens' own navigation, building
 * each activity from the intent the previous one started, and check both what the screens show and
 * what the server state holds afterwards.
 */
package com.midero.ec.ui.activitys.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.midero.ec.ui.mian.fragments.UserCenterFragment;
import com.midero.ec.utils.MD5Util;
import com.midero.ec.utils.SharePreUtil;
import com.midero.stub.State;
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
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.midero.ec.HomeTestKit.freshProcess;
import static com.midero.ec.HomeTestKit.login;
import static com.midero.ec.HomeTestKit.pump;
import static com.midero.ec.GoldTestKit.text;
import static com.midero.ec.GoldTestKit.toast;
import static com.midero.ec.ui.activitys.user.LoginRegisterTest.error;
import static com.midero.ec.ui.activitys.user.LoginRegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change the password, edit the profile and change the avatar, as a logged-in user does. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public StubServerRule stub = new StubServerRule();
    private final Context app = RuntimeEnvironment.getApplication();
    private State.User user;

    @Before
    public void fresh() throws Exception {
        freshProcess();
        // The server's user object is kept so the tests can read the password, nickname, sex,
        // birthday and avatar the app saved.
        user = login(stub, "13800138000");
        user.password = MD5Util.appDecryptMobile("secret1");
    }

    @Test
    public void settingsAccountSafeChangesThePasswordAfterTheOldAndNewChecks() throws Exception {
        Activity set = Robolectric.buildActivity(UserSetActivity.class).setup().get();
        set.findViewById(R.id.tx_update_password).performClick();
        // Each screen is built from the intent the previous screen started, so the test follows
        // the app's own path to the password form.
        Activity safe = Robolectric.buildActivity(AccountSafeActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        safe.findViewById(R.id.tx_update_password).performClick();
        Activity a = Robolectric.buildActivity(UpdatePassWordActivity.class, shadowOf(safe).getNextStartedActivity()).setup().get();
        // The mobile field comes filled with the logged-in number.
        assertEquals("13800138000", text(a.getWindow().getDecorView(), R.id.et_mobile_input));
        // The checks run in order: empty old password, empty new password, then new equal to old;
        // each shows an error on the field concerned.
        a.findViewById(R.id.sure_bt).performClick();
        assertEquals(a.getString(R.string.input_old_password), error(a, R.id.et_old_password_input));
        type(a, R.id.et_old_password_input, "secret1");
        a.findViewById(R.id.sure_bt).performClick();
        assertEquals(a.getString(R.string.input_new_password), error(a, R.id.et_new_password_input));
        type(a, R.id.et_new_password_input, "secret1");
        a.findViewById(R.id.sure_bt).performClick();
        assertEquals(a.getString(R.string.old_new_password_equle), error(a, R.id.et_new_password_input));
        // A wrong old password passes the local checks, so the rejection toast comes back from the
        // server and is waited for.
        type(a, R.id.et_old_password_input, "guess11");
        type(a, R.id.et_new_password_input, "secret2");
        a.findViewById(R.id.sure_bt).performClick();
        pump(() -> "原密码错误".equals(toast()));
        type(a, R.id.et_old_password_input, "secret1");
        a.findViewById(R.id.sure_bt).performClick();
        pump(a::isFinishing);
        // The form finishes only after the server accepted the change, and the stored value is
        // then the transform of "secret2".
        assertEquals(MD5Util.appDecryptMobile("secret2"), user.password);
    }

    @Test
    public void avatarTapOnTheUserTabOpensTheProfileWhichRefusesEmptyFieldsAndSavesWithThePickers() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        UserCenterFragment tab = new UserCenterFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        // Running the pending transaction at once makes the fragment's view exist before it is
        // clicked.
        host.get().getSupportFragmentManager().executePendingTransactions();
        tab.getView().findViewById(R.id.iv_userphoto).performClick();
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(UpdateUserInfoActivity.class, started).setup().get();
        // A user with no sex set shows "未知".
        assertEquals("未知", text(a.getWindow().getDecorView(), R.id.sex_tx));
        // Saving is refused first for an empty nickname, then, once a nickname is typed, for a
        // missing birthday.
        a.findViewById(R.id.header_right_bt).performClick();
        assertEquals("昵称不能为空！", toast());
        type(a, R.id.nick_name_edit, "阿明");
        a.findViewById(R.id.header_right_bt).performClick();
        assertEquals("请选择您的出生日期！", toast());

        a.findViewById(R.id.sex_layout).performClick();
        // Item 1 shows "女" on screen and is saved to the server as sex 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("女", text(a.getWindow().getDecorView(), R.id.sex_tx));
        a.findViewById(R.id.date_picker_layout).performClick();
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(date).getView()).updateDate(1990, 4, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The label update is posted to the main looper, so it is run before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-05-01", text(a.getWindow().getDecorView(), R.id.birthday_tx));
        a.findViewById(R.id.header_right_bt).performClick();
        pump(a::isFinishing);
        assertEquals("修改用户信息成功！", toast());
        assertEquals("阿明", user.nickname);
        assertEquals(2, user.sex);
        assertEquals("1990-05-01", user.birthday);

        // Pausing and resuming the host makes the user tab show the nickname just saved on the
        // server.
        host.pause().resume();
        assertEquals("阿明", text(tab.getView(), R.id.nickname_tx));
    }

    @Test
    public void avatarFromTheGalleryIsCroppedSavedUploadedAndStoredAndTheCameraGoesToTheCropToo() throws Exception {
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 40×30 PNG on disk is the picture the gallery will hand back later.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity a = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        ShadowActivity sa = shadowOf(a);
        a.findViewById(R.id.select_user_icon_layout).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.first).performClick();
        // Choosing the gallery item closes the popup before the picker is started.
        assertFalse(pop.isShowing());
        Intent pick = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // a picture the gallery has no row for: a message, no crop, the cursor closed
        Uri gone = Uri.parse("content://gallery.example/images/404");
        boolean[] closed = {false};
        // The cursor has no row, so moveToFirst fails and reading a column throws as a real cursor
        // would; closed records whether the app closed it.
        shadowOf(a.getContentResolver()).setCursor(gone, new BaseCursor() { // no row: it stays before the first
            @Override public boolean moveToFirst() { return false; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { throw new CursorIndexOutOfBoundsException(-1, 0); }
            @Override public void close() { closed[0] = true; }
        });
        // This result gives a toast, starts no crop, and the cursor is still closed.
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals("找不到该图片！", ShadowToast.getTextOfLatestToast());
        assertNull(sa.getNextStartedActivityForResult());
        assertTrue(closed[0]);
        // The earlier toast is cleared so the next check cannot match it.
        ShadowToast.reset();
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult toCrop = sa.getNextStartedActivityForResult();
        // A file URI is passed to the crop screen as a plain path in the "path" extra.
        assertEquals(picked.getPath(), toCrop.intent.getStringExtra("path"));
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop.intent).setup().get();
        crop.findViewById(R.id.header_right_bt).performClick();
        // The crop screen's result, taken after its confirm button, is handed back to the profile
        // screen, which then uploads the avatar.
        sa.receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        pump(() -> "设置头像成功！".equals(toast()));
        String url = SharePreUtil.getString(app, "_head_img_url", "");
        assertEquals(user.avatar, url);
        // The stored avatar URL equals the server's, and its path names a file the server holds.
        assertNotNull(stub.server.state.files.get(Uri.parse(url).getPath()));
        Bitmap saved = BitmapFactory.decodeFile(SharePreUtil.getString(app, "user_logo", ""));
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_userphoto)).getDrawable()).getBitmap();
        // The bitmap saved under "user_logo" has the same size as the one shown in the avatar
        // view.
        assertEquals(saved.getWidth() + "x" + saved.getHeight(), shown.getWidth() + "x" + shown.getHeight());

        // External storage is marked mounted before the camera item is chosen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(R.id.select_user_icon_layout).performClick();
        pop.getContentView().findViewById(R.id.second).performClick();
        Intent camera = sa.getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera answers RESULT_OK with no data; the crop screen is then given the
        // EXTRA_OUTPUT file's path.
        sa.receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(output.getPath(), sa.getNextStartedActivityForResult().intent.getStringExtra("path"));
    }
}
