/*
 * Tests the recharge centre and its pages: WiFi cards with carrier, products and this month's
 * discount; a prepaid card; an activity code; and, hosted alone, the phone-bill page. Product
 * lists, carrier lookups and redemptions come from the server over the network, so most checks
 * wait with await, and the page and grid state are read straight from the activity's fields. The
 * Contacts provider, registered under the contacts authority, answers the phone-number picker with
 * a single contact whose number the test sets.
 */
package com.midero.ec.ui.activitys.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.midero.ec.ui.mian.fragments.RechargePhoneFragment;
import com.taltevik.freewifi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** 充值中心 and its three pages: WiFi card purchase, prepaid card, activity code. */
public class RechargeCenterTest extends PayAreaTest {

    private RechargeCenterActivity openCentre() throws Exception {
        RechargeCenterActivity a = open(RechargeCenterActivity.class, new Intent());
        // The first page loads its products from the server, so the centre is ready only once its
        // grid has items.
        await(() -> ((GridView) a.firstFragment.getView().findViewById(R.id.recharge_items)).getCount() > 0);
        return a;
    }

    private void page(RechargeCenterActivity a, int tab, int label) throws Exception {
        a.findViewById(label).performClick();
        // Waits both for the pager to reach the tab and for that page's view to exist, since the
        // tests read the page's views next.
        await(() -> a.mViewPager.getCurrentItem() == tab && a.fragmentList.get(tab).getView() != null);
        assertTrue(a.findViewById(label).isSelected());
    }

    @Test
    public void wifiCardPageShowsProductsCarrierAndTheMonthsDiscountThenOpensPay() throws Exception {
        login("13800138000");
        order("w30", true); // 20.0 paid this month: 9.5 折 from now on
        RechargeCenterActivity a = openCentre();
        View p = a.firstFragment.getView();
        // The carrier and discount arrive separately; ￥1.9 is the first product's 2.0 at 9.5 折,
        // i.e. 2.0 × 0.95.
        await(() -> text(p, R.id.phoneQc).equals("中国移动") && text(p, R.id.discount_tx).equals("￥1.9"));
        GridView grid = p.findViewById(R.id.recharge_items);
        assertEquals(2, grid.getCount());
        // A 20 ms step lets posted view updates run until the first item shows as activated.
        await(20, () -> grid.getChildAt(0).isActivated() && !grid.getChildAt(1).isActivated());
        assertEquals("13800138000", text(p, R.id.rechargePhone));
        assertEquals("您本月已充值￥20.0，可享受9.5折优惠", text(p, R.id.favorable_tx));
        assertEquals("¥2.0", text(p, R.id.totalPrice));

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Picking the second item gives ￥19.0, i.e. 20.0 × 0.95.
        assertEquals("￥19.0", text(p, R.id.discount_tx));
        await(20, () -> grid.getChildAt(1).isActivated() && !grid.getChildAt(0).isActivated());
        p.findViewById(R.id.tx_to_pay).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RechargePayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The pay screen is started for a result with code 11 and gets the undiscounted total 20.0
        // together with the 9.5 discount, and applies that discount itself.
        assertEquals(11, pay.requestCode);
        assertEquals(20.0f, pay.intent.getFloatExtra("total", 0), 0);
        assertEquals(9.5, pay.intent.getDoubleExtra("disount", 0), 0);
        assertEquals("w30", pay.intent.getStringExtra("productId"));
        assertEquals("wificard", pay.intent.getStringExtra("type"));
        assertEquals("13800138000", pay.intent.getStringExtra("mobile"));
    }

    @Test
    public void payNeedsLoginAndAValidNumberAndAPickedContactFillsIt() throws Exception {
        RechargeCenterActivity a = openCentre();
        View p = a.firstFragment.getView();
        p.findViewById(R.id.tx_to_pay).performClick();
        // Without a login the pay tap opens the login screen instead of paying.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        login("13800138000");
        EditText phone = p.findViewById(R.id.rechargePhone);
        p.findViewById(R.id.tx_to_pay).performClick();
        // Number checks come in order: empty first, then a wrong format such as the seven-digit
        // "1380013".
        assertEquals("请输入充值手机号码！", toast());
        phone.setText("1380013");
        p.findViewById(R.id.tx_to_pay).performClick();
        assertEquals("输入充值手机号码格式不对！", toast());

        // Registering the Contacts class under the contacts authority makes the app's contact
        // queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        p.findViewById(R.id.bound_user).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Intent picked = new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"));
        // The spaces are removed before the number fills the field: "139 0013 9000" becomes
        // "13900139000".
        Contacts.number = "139 0013 9000";
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertEquals("13900139000", phone.getText().toString());
        await(() -> text(p, R.id.phoneQc).equals("中国移动"));

        // An invalid picked number clears the field and shows a toast instead.
        Contacts.number = "12345";
        p.findViewById(R.id.bound_user).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertEquals("", phone.getText().toString());
        assertEquals("请选择正确的手机号码！", toast());
    }

    @Test
    public void prepaidCardIsCheckedThenCreditsItsTimeOnce() throws Exception {
        login("13800138000");
        long before = user.expiry;
        RechargeCenterActivity a = openCentre();
        // Page index 1 is held by fourFragment.
        page(a, 1, R.id.memberCardReccharge);
        View p = a.fourFragment.getView();
        EditText phone = p.findViewById(R.id.rechargePhone), card = p.findViewById(R.id.memberCard), pwd = p.findViewById(R.id.memberCardPwd);
        View submit = p.findViewById(R.id.submitBtn);
        assertEquals("13800138000", phone.getText().toString());
        // The checks come in order: phone, card number, password; each empty field stops the
        // submit with its own toast.
        phone.setText("");
        submit.performClick();
        assertEquals("手机号码不能为空！", toast());
        phone.setText("13800138000");
        submit.performClick();
        assertEquals("卡号不能为空！", toast());
        card.setText("88000001");
        submit.performClick();
        assertEquals("密码不能为空！", toast());
        pwd.setText("000000");
        submit.performClick();
        // A wrong password leaves the user's expiry unchanged.
        awaitToast("卡号或密码错误");
        assertEquals(before, user.expiry);

        pwd.setText("602814");
        submit.performClick();
        awaitToast("会员卡充值成功！充值时长：1天");
        assertEquals("", phone.getText().toString() + card.getText() + pwd.getText());
        // One day is 24 × 3600000 = 86,400,000 ms added to the expiry; the fields were cleared on
        // success.
        assertTrue(user.expiry >= before + 24 * 3600_000L);

        phone.setText("13800138000");
        card.setText("88000001");
        pwd.setText("602814");
        submit.performClick();
        // The same card and password are refused once the card has been used.
        awaitToast("该卡已被使用");
    }

    @Test
    public void activityCodeRedeemsOnceAndRecordsOpenGoldExchange() throws Exception {
        login("13800138000");
        long before = user.expiry;
        RechargeCenterActivity a = openCentre();
        page(a, 2, R.id.reccharge_time);
        View p = a.secondFragment.getView();
        EditText code = p.findViewById(R.id.edit_code);
        p.findViewById(R.id.duihuan_btn).performClick();
        assertEquals("请输入活动码！", toast());
        code.setText("free2h ");
        // "free2h " redeems, and "FREE2H" then counts as the same code already redeemed.
        p.findViewById(R.id.duihuan_btn).performClick();
        awaitToast("兑换成功，获得上网时长2小时");
        assertEquals("", code.getText().toString());
        // Two hours are 2 × 3600000 = 7,200,000 ms.
        assertTrue(user.expiry >= before + 2 * 3600_000L);
        code.setText("FREE2H");
        p.findViewById(R.id.duihuan_btn).performClick();
        awaitToast("该活动码已兑换过");
        code.setText("NOPE");
        p.findViewById(R.id.duihuan_btn).performClick();
        awaitToast("活动码无效");

        p.findViewById(R.id.duihuan_list).performClick();
        assertEquals(GoldExchangeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneBillPageDropsTheLastCarriersProductWhenTheNewNumberHasNone() throws Exception {
        login("13800138000");
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RechargePhoneFragment f = new RechargePhoneFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        View p = f.getView();
        // The page loads its first product, ￥9.9 with id h10, before its pay tap is tried.
        await(() -> text(p, R.id.totalPrice).equals("￥9.9"));
        p.findViewById(R.id.tx_to_pay).performClick();
        assertEquals("h10", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("productId"));

        f.setContact("13300133000"); // 中国电信 has no phone-bill products
        await(() -> text(p, R.id.phoneQc).equals("中国电信"));
        // The total is cleared and the grid emptied, so the pay tap starts nothing.
        await(() -> text(p, R.id.totalPrice).isEmpty());
        assertEquals(0, ((GridView) p.findViewById(R.id.recharge_items)).getCount());
        p.findViewById(R.id.tx_to_pay).performClick();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    /** The contacts provider: one contact whose first phone number is {@link #number}. */
    public static class Contacts extends ContentProvider {
        /**
         * Static so the test can set the number that the provider instance, created by
         * Robolectric, returns.
         */
        static String number;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Phone queries get one row with the number; any other URI gets one contact row whose
            // _ID is the URI's last segment and HAS_PHONE_NUMBER is 1. Selection and sort are
            // ignored.
            boolean phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
            MatrixCursor c = new MatrixCursor(phones ? new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}
                    : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            c.addRow(phones ? new Object[]{number} : new Object[]{uri.getLastPathSegment(), 1});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
