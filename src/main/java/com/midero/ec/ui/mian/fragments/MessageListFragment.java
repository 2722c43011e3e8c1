/*
 * Loads a paged message list for one category from the server into a ListView, with
 * pull-to-refresh and loading of further pages as the user scrolls. A refresh or resume calls
 * getData, which sends the page request through VolleyRequest. pageBusinessHandler receives the
 * reply and routes it to onRespondData, which fills the adapter, saves messages to
 * MessageLogDatabaseDao, marks them read and decides whether another page exists. onScroll then
 * requests that page when the last row comes into view. pageNum and isLoadMore are the shared
 * paging state between these steps.
 */
package com.midero.ec.ui.mian.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.MessageListDto;
import com.midero.ec.db.MessageLogDatabaseDao;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.ui.activitys.DefaultTabMenuManager;
import com.midero.ec.ui.activitys.user.JPushTextActivity;
import com.midero.ec.ui.adapter.MessageListAdapter;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.SharePreUtil;
import com.briteno.liaolib.lib.mautoloadview.MFrameLayout;
import com.briteno.liaolib.lib.mautoloadview.MptrFrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息中心
 */
public class MessageListFragment extends BaseFragment implements RespondDataHandler, AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

    /**
     * Category from the "status" argument: 1 uses request type 180 and is cleared in onResume when
     * not logged in; any other value, including the default 0, uses 181.
     */
    private int statue;
    MFrameLayout mframelayout;
    private ListView msg_list;
    private MessageListAdapter adapter;
    View rootView;
    /**
     * Must be set through setImteCheckListener before the view is created, because initPageViews
     * hands it to the adapter only once.
     */
    MessageListAdapter.ItemCheclListener listener;
    TextView no_data;

    /**
     * A reply holding exactly a multiple of pageSize messages is taken to mean more may follow;
     * see onRespondData and onScroll.
     */
    public int pageSize = 30;
    /**
     * Next page to request: reset to 1 on refresh or an empty resume, and advanced only after a
     * full page arrives.
     */
    public int pageNum = 1;

    //创建一个Handler实例
    @SuppressLint("HandlerLeak")
    private Handler pageBusinessHandler = new Handler() {
        // For each reply, stops the loading dialog and the pull-to-refresh animation first, then
        // hands the message to requestRespondData with this fragment as handler.
        public void handleMessage(Message msg) {
            closeAutoProgressDialog();
            mframelayout.refreshComplete();
            requestRespondData(msg, MessageListFragment.this);
        }
    };


    /**
     * Create a new instance of MessageListFragment, providing "status"
     * as an argument.
     */
    public static MessageListFragment newInstance(int statue) {
        // Stores the value under "status", the key onCreate reads back.
        MessageListFragment newFragment = new MessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", statue);
        newFragment.setArguments(bundle);
        return newFragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        statue = args == null ? 0 : args.getInt("status");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            // Inflated only once, with container for layout params but not attached; the cached
            // root is detached from any old parent below before it is returned.
            rootView = inflater.inflate(R.layout.act_f_message_center, container, false);
            initPageViews(rootView);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;

    }

    public void initPageViews(View rootView) {
        msg_list = (ListView) rootView.findViewById(R.id.msg_lists);
        no_data =(TextView) rootView.findViewById(R.id.no_data);
        no_data.setVisibility(View.GONE);
        msg_list.setOnScrollListener(this);
        adapter = new MessageListAdapter(getActivity(),statue);
        msg_list.setAdapter(adapter);
        adapter.setItemCheckListener(listener);
        mframelayout = (MFrameLayout) rootView.findViewById(R.id.msgs_auto);
        // This fragment is the pull-to-refresh handler, so pulling the frame calls onRefreshBegin.
        mframelayout.setPtrHandler(this);
        msg_list.setOnItemClickListener(this);
    }

    @Override
    public void onRefreshBegin(MptrFrameLayout frame) {
        // Reloads from page 1 and at the same time marks the category read and hides its tab
        // badge.
        initData();
        //标记消息已读
        MessageLogDatabaseDao.getInstance(getActivity()).setIsReader(2);
        DefaultTabMenuManager.setTableMsgBorder(2, View.GONE);  //隐藏table消息提示
    }

    public void initData() {
        pageNum = 1;
        // Clearing isLoadMore stops onScroll from requesting another page while page 1 is in
        // flight.
        isLoadMore = false;
        getData();
    }

    public void setImteCheckListener(MessageListAdapter.ItemCheclListener listener) {
        this.listener = listener;
    }

    /**
     * 返回选中的Id
     */
    public String getParams() {
        // Returns null when the view is not built yet or nothing is checked, otherwise the string
        // form of the adapter's selection.
        return adapter != null && adapter.checkedCount() > 0 ? adapter.getSelectCheck().toString() : null;
    }


    public void getData() {
        showAutoProgressDialog(getActivity(),getResources().getString(com.briteno.liaolib.R.string.auto_loading));
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Page numbers go out as strings, e.g. the third page sends pagenum "3" and pagesize "30".
        paramsMap.put("pagenum", String.valueOf(pageNum));
        paramsMap.put("pagesize", String.valueOf(pageSize));
        if (statue == 1) {
            VolleyRequest.sendRequest(getActivity(), pageBusinessHandler,
                    180, 1, paramsMap, MessageListDto.class);
        } else {
            VolleyRequest.sendRequest(getActivity(), pageBusinessHandler,
                    181, 1, paramsMap, MessageListDto.class);
        }
    }

    /**
     * isEdit and setCheckAll use the adapter created in initPageViews, so they may only be called
     * after onCreateView.
     */
    public void isEdit(boolean isEdit) {
        adapter.setEdit(isEdit);
    }

    public void setCheckAll(boolean isCheck) {
        adapter.isCheckAll(isCheck);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Category 1 without login is emptied and its badge hidden; otherwise an empty list is
        // fetched when logged in, a filled list is marked read, and an empty list without login
        // only hides the badge.
        if (statue == 1 && !SharePreUtil.getBoolean(getActivity(),"isLogin", false)) {
            adapter.clear();
            DefaultTabMenuManager.setTableMsgBorder(2,View.GONE);  //隐藏table消息提示

        } else {
            //无数据时刷新
            if (adapter.getCount() == 0 && SharePreUtil.getBoolean(getActivity(),"isLogin", false)) {
                pageNum = 1;
                isLoadMore = false;
                getData();
            } else if (adapter.getCount() > 0) {
                isShowRead();
            } else if (adapter.getCount() == 0) {
                DefaultTabMenuManager.setTableMsgBorder(2,View.GONE);  //隐藏table消息提示
            }
        }
        super.onResume();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    boolean isLoadMore = false;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing to page through until the first reply has filled the list.
        if (totalItemCount == 0 || adapter.getCount() == 0) {
            return;
        }
        // A partial last page means the end is reached: 45 items gives 45 % 30 = 15, so nothing
        // more loads, while 60 items gives 0 and paging goes on.
        if (adapter.getCount() % pageSize > 0) {
            return;
        }
        // Fires when the last row is on screen, e.g. 60 rows with first 52 and 8 visible gives 60
        // > 59. isLoadMore is cleared first so later scroll events do not send the same request
        // again.
        if (isLoadMore && (firstVisibleItem + visibleItemCount > totalItemCount - 1)) {
            isLoadMore = false;
            getData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), JPushTextActivity.class);
        // The row's MessageDto is passed whole to JPushTextActivity under the extra name
        // MessageDto.
        MessageListDto.MessageDto dataDto = (MessageListDto.MessageDto) adapter.getItem(position);
        intent.putExtra("MessageDto", dataDto);
        startActivity(intent);
    }

    @Override
    public void onRespondData(int requestType, Object obj) {
        no_data.setVisibility(View.GONE);
        // A reply that is not a MessageListDto counts as a failure and gets a generic toast; a
        // non-zero code shows the server's msg instead.
        if (obj instanceof MessageListDto) {
            MessageListDto dataDto = (MessageListDto) obj;
            if (dataDto.code == 0) {  //获取成功

                if (dataDto.data != null && dataDto.data.messages != null) {

                    // Page 1 calls setData with true and shows no_data when it is empty; later
                    // pages call it with false.
                    if (pageNum == 1) {
                        adapter.setData(dataDto.data.messages, true);

                        if(dataDto.data.messages.size() ==0) no_data.setVisibility(View.VISIBLE);
                        else no_data.setVisibility(View.GONE);
                    } else {
                        no_data.setVisibility(View.GONE);
                        adapter.setData(dataDto.data.messages, false);
                    }

                    //保存数据
                    MessageLogDatabaseDao.getInstance(getActivity()).saveMessageLogList(dataDto.data.messages,statue,2);

                    // Each successful reply marks the category read, so messages shown on screen
                    // stop raising the tab badge.
                    isShowRead();

                    // Only a non-empty page whose size is a multiple of pageSize, such as 30,
                    // advances pageNum and arms isLoadMore; 12 messages, or 0, end the paging.
                    if (dataDto.data.messages.size() > 0 && dataDto.data.messages.size() % pageSize == 0) {
                        pageNum++;
                        isLoadMore = true;
                    } else {
                        isLoadMore = false;
                    }

                }
            } else {
                DialogUtil.showToastMsg(getActivity(), dataDto.msg, Toast.LENGTH_LONG);
            }
        } else {
            DialogUtil.showToastMsg(getActivity(), "获取数据失败！", Toast.LENGTH_LONG);
        }
    }

    /**
     * Same marking and badge hiding as onRefreshBegin, used after each successful reply and on
     * resume when the list has rows.
     */
    private  void isShowRead(){
        //标记消息已读并隐藏table消息提示
        MessageLogDatabaseDao.getInstance(getActivity()).setIsReader(2);
        DefaultTabMenuManager.setTableMsgBorder(2, View.GONE);
    }
}
