/*
 * Tests the message tab as a whole: the list pages, the tab's unread dot, reading one message and
 * deleting checked ones. Each test logs in and puts messages on the stub server, starts the main
 * screen and opens the tab. It then waits for the pages to load and checks the rows, the local
 * message log's unread count and the server's remaining ids. The helpers below all read the main
 * field, so every test sets it before calling any of them.
 */
package com.midero.ec.ui.mian.fragments;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.briteno.liaolib.lib.mautoloadview.MFrameLayout;
import com.midero.ec.bean.dto.MessageListDto;
import com.midero.ec.db.MessageLogDatabaseDao;
import com.midero.ec.ui.MsgTestBase;
import com.midero.ec.ui.activitys.DefaultTabMenuManager;
import com.midero.ec.ui.activitys.MainActivity;
import com.midero.ec.ui.activitys.TabMenuManager;
import com.midero.ec.ui.activitys.user.JPushTextActivity;
import com.midero.ec.utils.SharePreUtil;
import com.midero.stub.State;
import com.taltevik.freewifi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message tab: MsgFragment with its two MessageListFragment pages (180, 181), reading (JPushTextActivity) and deleting (182). */
public class MsgTabTest extends MsgTestBase {
    /**
     * The screen under test. Each test assigns it before any helper runs.
     */
    private MainActivity main;

    /** The red dot on the 消息 tab. */
    private View dot() {
        // The dot is looked up in the parent of the third tab's text view, so it sits beside that
        // text and not inside it.
        return ((View) DefaultTabMenuManager.getMenuManagerInstance(main).getTabTextView(2).getParent()).findViewById(R.id.msg_tx);
    }

    /** Robolectric's TabHost keeps the tab views off the TabWidget, so the tab is chosen as a tap on it would. */
    private void openTab() {
        TabMenuManager.setCurrentTab(2);
        // Running the main looper carries out the tab switch and whatever it posts, so the pager's
        // pages exist before they are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private ListView page(int i) {
        // Takes the pager's child at index i and finds its list inside it, so it only works once
        // the pager has created that page's view.
        return (ListView) ((ViewPager) main.findViewById(R.id.msg_viewPager)).getChildAt(i).findViewById(R.id.msg_lists);
    }

    private static MessageListDto.MessageDto row(ListView list, int i) {
        // The adapter items are the message objects themselves, so titles are checked on the data
        // rather than on the drawn rows.
        return (MessageListDto.MessageDto) list.getAdapter().getItem(i);
    }

    private Button headerRight() {
        // The edit button sits outside the pager's views, so the search starts from the window's
        // root view.
        return (Button) main.findViewById(R.id.msg_viewPager).getRootView().findViewById(R.id.header_right_bt);
    }

    @Test
    public void pagesLoadThirtyAtATimeMoreAtTheEndAndAPullAndClearTheTabDot() throws Exception {
        State.User u = login();
        // 31 messages plus the welcome message the account already has makes 32 on the server, one
        // more than a first page of 30 holds.
        for (int i = 1; i <= 31; i++) stub.server.msg.sendMessage(u, "消息" + i, "<p>内容" + i + "</p>");
        main = Robolectric.setupActivity(MainActivity.class);
        // The dot shows before the tab is ever opened, so the unread count is known without the
        // message pages.
        await(() -> dot().getVisibility() == View.VISIBLE);
        openTab();
        ListView list = page(0);
        await(() -> list.getAdapter().getCount() == 30);
        // Rows come newest first, so the last message sent, 消息31, heads the page; its HTML body is
        // shown as plain text.
        assertEquals("消息31", row(list, 0).title);
        assertEquals("内容31", text(list.getChildAt(0), R.id.m_content));
        // Showing the page marks its messages read in the local log, so the unread count drops to
        // 0 and the dot hides.
        assertEquals(0, MessageLogDatabaseDao.getInstance(app).countUnRead());
        assertEquals(View.GONE, dot().getVisibility());

        // Selecting the 30th and last row reaches the end of the list and loads the next page: 30
        // + 2 = 32 rows, the oldest being the welcome message.
        list.setSelection(29);
        await(() -> list.getAdapter().getCount() == 32);
        assertEquals("欢迎加入", row(list, 31).title);

        stub.server.msg.sendMessage(u, "新消息", "x");
        ((MFrameLayout) main.findViewById(R.id.msgs_auto)).autoRefresh();
        await(() -> "新消息".equals(row(list, 0).title) && list.getAdapter().getCount() == 33); // page 1 replaces; still at the end, page 2 follows

        click(main.findViewById(R.id.tx_system_msg));
        ListView sys = page(1);
        // The second page holds only the one system notice.
        await(() -> sys.getAdapter().getCount() == 1);
        assertEquals("系统通知", row(sys, 0).title);
        assertTrue(main.findViewById(R.id.tx_system_msg).isSelected());
        // The header's edit button is hidden while the system page is shown.
        assertFalse(headerRight().isShown());
    }

    @Test
    public void aRowOpensTheMessageMarkedReadAndLoggedOutShowsAnEmptyList() throws Exception {
        login();
        // The controller is kept so the screen can be paused and resumed later to check the
        // logged-out state.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        main = c.get();
        openTab();
        ListView list = page(0);
        // both pages have loaded (each marks what it shows as read) before the rows are set unread
        await(() -> list.getAdapter().getCount() == 1 && page(1).getAdapter().getCount() == 1);
        MessageLogDatabaseDao.getInstance(app).setIsReader(1);
        // The count is taken here so that opening the row can be checked as a change of exactly
        // one.
        int unread = MessageLogDatabaseDao.getInstance(app).countUnRead();
        shadowOf(list).performItemClick(0);
        // The reading screen is built from the intent the main screen fired when the row was
        // tapped.
        JPushTextActivity read = Robolectric.buildActivity(JPushTextActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("欢迎加入", text(read.getWindow().getDecorView(), R.id.title_tx));
        assertEquals("感谢注册，签到可得金币。", text(read.getWindow().getDecorView(), R.id.push_content));
        // The time is shown as year-month-day hours:minutes, e.g. 2024-03-05 14:07.
        assertTrue(text(read.getWindow().getDecorView(), R.id.timeTx).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // Reading the message marks exactly one row read.
        assertEquals(unread - 1, MessageLogDatabaseDao.getInstance(app).countUnRead());
        click(read.findViewById(R.id.header_left_bt));
        // The header's back button closes the reading screen.
        assertTrue(read.isFinishing());

        SharePreUtil.putBoolean(app, "isLogin", false);
        c.pause().resume();
        // With the login flag cleared, a resume empties the list instead of keeping the last
        // user's rows.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void deleteSendsTheCheckedIdsAndRowsStartUnchecked() throws Exception {
        State.User u = login();
        // sendMessage returns the new id. The list then holds three rows: the welcome message, 一
        // and 二.
        int first = stub.server.msg.sendMessage(u, "一", "1");
        stub.server.msg.sendMessage(u, "二", "2");
        main = Robolectric.setupActivity(MainActivity.class);
        openTab();
        ListView list = page(0);
        await(() -> list.getAdapter().getCount() == 3);

        click(headerRight());
        // Entering edit mode turns the header button into 取消 and shows the delete bar and an
        // unchecked box on each row.
        assertEquals("取消", headerRight().getText().toString());
        assertTrue(main.findViewById(R.id.del_items).isShown());
        CheckBox box = (CheckBox) list.getChildAt(0).findViewById(R.id.msg_checkeds);
        assertTrue(box.isShown());
        assertFalse(box.isChecked());

        click(main.findViewById(R.id.save_bt));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_bt));
        // Confirming with nothing checked only shows this prompt; the delete-success toast and the
        // later checks show that one unconfirmed request removes nothing.
        assertEquals("请选择要删除的选项！", toast());

        box.setChecked(true);
        // Row 0 is the newest message, 二. After the deletion only the welcome message and 一
        // remain, so only that row's id was sent.
        click(box);
        click(main.findViewById(R.id.save_bt));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_bt));
        awaitToast("删除成功！");
        assertEquals(Arrays.asList(first - 1, first), stub.server.msg.messageIds(u)); // the welcome message and 一
        await(() -> list.getAdapter().getCount() == 2);
        // After a successful deletion the list reloads and the header button reads 编辑 again, so
        // edit mode has ended.
        assertEquals("编辑", headerRight().getText().toString());

        // 全选 and delete while a new message comes: the reloaded row starts unchecked, and so does 全选
        CheckBox checkAll = (CheckBox) main.findViewById(R.id.checkAll);
        click(headerRight());
        click(checkAll);
        int third = stub.server.msg.sendMessage(u, "三", "3");
        click(main.findViewById(R.id.save_bt));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_bt));
        awaitToast("删除成功！");
        // 全选 took only the rows shown at that moment, so 三, sent after it, is the one message
        // left.
        assertEquals(Arrays.asList(third), stub.server.msg.messageIds(u));
        await(() -> list.getAdapter().getCount() == 1);
        assertFalse(checkAll.isChecked());

        click(headerRight());
        click(checkAll);
        // 全选 checks the reloaded row's box.
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.msg_checkeds)).isChecked());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The back key while editing leaves edit mode and keeps the screen open, so it does not
        // close the app.
        assertEquals("编辑", headerRight().getText().toString());
        assertFalse(main.findViewById(R.id.del_items).isShown());
        // The back handling also stores false under _msg_back.
        assertFalse(SharePreUtil.getBoolean(app, "_msg_back", true));
        assertFalse(main.isFinishing());
    }
}
