/*
 * Tests the feedback screens on the helpers from MsgTestBase: the test server, a logged-in user,
 * await, click and toast. Submitted feedback is stored on the server in order, and the form shows
 * the three newest entries with a footer leading to the history. An empty submit is refused, and
 * dev switches developer mode on without sending anything. The history shows its empty view until
 * a pull brings in an entry, and an item click opens its thread. The thread lists support and user
 * replies with their own labels and colours, and refuses a blank reply.
 */
package com.midero.ec.ui.activitys.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briteno.liaolib.lib.mautoloadview.MFrameLayout;
import com.briteno.liaolib.lib.refreshview.MRefreshViewUltraPtr;
import com.midero.ec.bean.dto.FeedBackHistoryDetailDto;
import com.midero.ec.bean.dto.FeedBackHistoryDto;
import com.midero.ec.ui.MsgTestBase;
import com.midero.ec.utils.DeveloperModeUtil;
import com.midero.ec.utils.SharePreUtil;
import com.midero.stub.State;
import com.taltevik.freewifi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback (142) with its three-item preview (151), the history (151) and a thread (168, 169). */
public class FeedBackTest extends MsgTestBase {

    @Test
    public void sentFeedbackIsStoredAndTheThreeNewestShowWithTheMoreFooter() throws Exception {
        State.User u = login();
        FeedBackActivity a = Robolectric.setupActivity(FeedBackActivity.class);
        ListView list = (ListView) a.findViewById(R.id.feedback_list);
        // Each memo waits for the success toast before the next is typed, so the server stores
        // them in the order sent.
        for (String memo : Arrays.asList("一", "二", "三", "网速太慢")) {
            ((EditText) a.findViewById(R.id.edt_feed_back)).setText(memo);
            click(a.findViewById(R.id.bt_submit));
            awaitToast("反馈成功,感谢您提供宝贵意见。");
        }
        // Four adapter rows: the three newest, newest first, then a footer. The oldest memo is not
        // shown, and row 2 is the second memo.
        await(() -> list.getAdapter().getCount() == 4 && "网速太慢".equals(text(list.getAdapter().getView(0, null, list), R.id.content)));
        assertEquals(Arrays.asList("一", "二", "三", "网速太慢"), stub.server.msg.feedbackMemos(u));
        assertTrue(list.isShown());
        // A successful submit clears the input.
        assertEquals("", ((EditText) a.findViewById(R.id.edt_feed_back)).getText().toString());
        assertEquals("二", text(list.getAdapter().getView(2, null, list), R.id.content));

        // Row 3 is the footer; its button opens the full history.
        list.getAdapter().getView(3, null, list).findViewById(R.id.sb_bt).performClick();
        assertEquals(FeedBackHistoryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFeedbackIsRefusedAndDevSwitchesDeveloperModeOn() throws Exception {
        State.User u = login();
        FeedBackActivity a = Robolectric.setupActivity(FeedBackActivity.class);
        // Nothing has been typed, so the submit is refused before any request is sent.
        click(a.findViewById(R.id.bt_submit));
        assertEquals("请输入您要反馈的内容！", toast());

        ((EditText) a.findViewById(R.id.edt_feed_back)).setText(" dev ");
        click(a.findViewById(R.id.bt_submit));
        assertEquals("开发模式已开启！", toast());
        assertTrue(SharePreUtil.getBoolean(a, DeveloperModeUtil.ENABLED_WIFI_SET, false));
        assertTrue(a.isFinishing());
        // Gives any request time to reach the server, so the empty server list shows that none was
        // sent.
        Thread.sleep(300);
        assertTrue(stub.server.msg.feedbackMemos(u).isEmpty());
    }

    @Test
    public void historyShowsTheEmptyViewThenEntriesAfterAPullAndOpensAThread() throws Exception {
        State.User u = login();
        FeedBackHistoryActivity a = Robolectric.setupActivity(FeedBackHistoryActivity.class);
        MRefreshViewUltraPtr refresh = (MRefreshViewUltraPtr) a.findViewById(R.id.mRefreshView);
        View empty = a.findViewById(com.briteno.liaolib.R.id.mEmptyVEiew);
        // No feedback exists yet, so the history shows its empty view.
        await(empty::isShown);

        // The entry is added on the server only; it appears only after the auto refresh below has
        // loaded it.
        stub.server.msg.feedback(u, "不能连网");
        ((MFrameLayout) refresh.getRefreshViewInstance()).autoRefresh();
        ListView list = (ListView) a.findViewById(R.id.mlist);
        await(() -> list.getAdapter().getCount() == 1);
        assertFalse(empty.isShown());
        assertEquals("不能连网", text(list.getAdapter().getView(0, null, list), R.id.content));

        shadowOf(list).performItemClick(0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(FeedBackHistoryDetailActivity.class.getName(), started.getComponent().getClassName());
        // The item click passes the whole entry as the serializable obj extra.
        assertEquals("不能连网", ((FeedBackHistoryDto.FeedBackhistoryEntity) started.getSerializableExtra("obj")).memo);
    }

    @Test
    public void threadListsSupportAndUserRepliesInTheirColoursAndRefusesAnEmptyReply() throws Exception {
        State.User u = login();
        int id = stub.server.msg.feedback(u, "不能连网");
        // Seeds one support reply on the thread, so the history row shows its new message mark.
        stub.server.msg.supportReply(id, "请重启路由器");
        FeedBackHistoryActivity history = Robolectric.setupActivity(FeedBackHistoryActivity.class);
        ListView historyList = (ListView) history.findViewById(R.id.mlist);
        await(() -> historyList.getAdapter().getCount() == 1);
        assertTrue(historyList.getAdapter().getView(0, null, historyList).findViewById(R.id.new_msg).getVisibility() == View.VISIBLE);
        shadowOf(historyList).performItemClick(0);
        Intent open = shadowOf(history).getNextStartedActivity();
        // Built from the intent the history started, so the detail screen receives its obj extra.
        FeedBackHistoryDetailActivity a = Robolectric.buildActivity(FeedBackHistoryDetailActivity.class, open).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listView1);
        await(() -> list.getAdapter().getCount() == 2); // header and the support reply
        // The header row's title and time are found through the list view itself.
        assertEquals("不能连网", text(a.findViewById(R.id.listView1), R.id.title_tx));
        // the server's times of day, "yyyy-MM-dd HH:mm:ss", as it sent them
        assertEquals(((FeedBackHistoryDto.FeedBackhistoryEntity) open.getSerializableExtra("obj")).subTime,
                text(a.findViewById(R.id.listView1), R.id.time_tx));
        assertEquals(((FeedBackHistoryDetailDto.FeedBackhistoryDetail) list.getAdapter().getItem(1)).createdTime,
                text(list.getAdapter().getView(1, null, list), R.id.date_txs));

        EditText input = (EditText) a.findViewById(R.id.replay_edit);
        // A reply of only spaces counts as empty and is refused.
        input.setText("   ");
        click(a.findViewById(R.id.replay_bt));
        assertEquals("回复内容不能为空！", toast());

        input.setText("重启后好了");
        click(a.findViewById(R.id.replay_bt));
        // The sent reply becomes row 2 after the support reply, and the input is cleared.
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("", input.getText().toString());
        TextView support = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.wifi_kf);
        TextView mine = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.wifi_kf);
        assertEquals("9WiFi客服：", support.getText().toString());
        assertEquals("我回复：", mine.getText().toString());
        // Support and user rows are told apart by both their label and their text colour.
        assertEquals(a.getResources().getColor(R.color.feedback_detail_title), support.getCurrentTextColor());
        assertEquals(a.getResources().getColor(R.color.app_text_deep_gray), mine.getCurrentTextColor());
        assertEquals("重启后好了", text(list.getAdapter().getView(2, null, list), R.id.content));
    }
}
