/*
 * Hosts two message-list pages (user messages and system messages) in a ViewPager with two tab
 * labels, and lets the user put the first page into an edit mode where items can be checked and
 * deleted. Edit mode is kept in the header button's own text: "编辑" means not editing and any other
 * text means editing, so setEdit flips it and switchTab rebuilds the delete bar and the stored
 * flag from it. A delete goes from the confirm dialog to submitDel, which collects ids from the
 * first page and sends a request; the reply comes back through businessDataHandler to
 * onRespondData, which leaves edit mode and reloads that page. A broadcast with action
 * "msg_fragment_brodcast" also flips edit mode; its receiver is registered when the view is first
 * built and unregistered in onDestroy.
 */
package com.midero.ec.ui.mian.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.ResultDto;
import com.midero.ec.net.RespondDataHandler;
import com.midero.ec.net.VolleyRequest;
import com.midero.ec.ui.adapter.MessageListAdapter;
import com.midero.ec.ui.adapter.MyFragmentPagerAdapter;
import com.midero.ec.ui.dialog.CommonDialog;
import com.midero.ec.ui.dialog.DialogUtil;
import com.midero.ec.utils.SharePreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MsgFragment extends BaseFragment implements MessageListAdapter.ItemCheclListener,
		RespondDataHandler {

	/**
	 * Cached root view; onCreateView inflates and wires it only once, so views, the ViewPager and
	 * the receiver are set up once per fragment instance.
	 */
	View rootView;
	Button save_bt;
	ViewPager viewPager;

	TextView tx_user_msg, tx_system_msg;
	MessageListFragment firstFragment;
	MessageListFragment secondFragment;

	RelativeLayout del_item;
	CheckBox checkAll;

	CommonDialog dialog;

	private ArrayList<Fragment> fragmentList;

	// 创建广播接收器
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("msg_fragment_brodcast")) {
				setEdit();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.act_msg, null);
			// Views must exist before the receiver is registered, because its setEdit reads
			// headerRightBt, viewPager and del_item.
			initViews();
			// 注册广播
			registerBoradcastReceiver();
		}

		// A reused view may still be attached to its old container, and a view that has a parent
		// cannot be added to a new one, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	/**
	 * 初始化view
	 */
	private void initViews() {

		initTitleBarViews(rootView, this);

		titleBarViewShow(View.GONE, View.VISIBLE);
		// This text is the edit-mode state itself; switchTab and setEdit compare against the exact
		// string "编辑", so changing the label changes behaviour.
		headerRightBt.setText("编辑");
		titleTx.setText("我的消息");

		del_item = (RelativeLayout) rootView.findViewById(R.id.del_items);
		checkAll = (CheckBox) rootView.findViewById(R.id.checkAll);
		checkAll.setOnClickListener(this);
		save_bt = (Button) rootView.findViewById(R.id.save_bt);
		save_bt.setOnClickListener(this);

		tx_user_msg = (TextView) rootView.findViewById(R.id.tx_user_msg);
		tx_user_msg.setOnClickListener(this);

		tx_system_msg = (TextView) rootView.findViewById(R.id.tx_system_msg);
		tx_system_msg.setOnClickListener(this);

		viewPager = (ViewPager) rootView.findViewById(R.id.msg_viewPager);
		// Swiping calls switchTab, so the tab highlight, header button and delete bar follow the
		// page just as they do on a tab click.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		initViewPager();
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("msg_fragment_brodcast");
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver注册广播
		unregisterBoradcastReceiver();
	}

	/**
	 * 取消广播
	 */
	public void unregisterBoradcastReceiver() {
		getActivity().unregisterReceiver(mBroadcastReceiver); // 取消广播
	}

	/**
	 * 初始化viewPager
	 */
	private void initViewPager() {
		// Page 0 is the list built with 1 and page 1 the list built with 2; only page 0 gets the
		// item-check listener, so isAllCheck callbacks come only from it.
		fragmentList = new ArrayList<Fragment>();

		firstFragment = MessageListFragment.newInstance(1);
		firstFragment.setImteCheckListener(this);

		secondFragment = MessageListFragment.newInstance(2);
		fragmentList.add(firstFragment);
		fragmentList.add(secondFragment);

		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getChildFragmentManager(), fragmentList));

		// Starts on the first page and applies its edit state, which at this point is "not
		// editing".
		switchTab(0);
	}

	/**
	 * 
	 * 切换tab
	 * 
	 * @param tab
	 */
	public void switchTab(int tab) {
		// Only 0 and 1 select a label; any other index leaves both labels unselected.
		boolean selected1 = false, selected2 = false;
		switch (tab) {
		case 0:
			selected1 = true;
			break;
		case 1:
			selected2 = true;
			break;
		}
		tx_user_msg.setSelected(selected1);
		tx_system_msg.setSelected(selected2);
		// When the page really changes, the page listener calls switchTab again with the same
		// index; that inner setCurrentItem targets the page already shown, so it goes no deeper.
		viewPager.setCurrentItem(tab);

		// Edit state survives a visit to the other tab: if the button read "取消" before switching
		// away, coming back to tab 0 shows the delete bar and stores true again.
		if (tab == 0) {
			String tx = headerRightBt.getText().toString();
			headerRightBt.setVisibility(View.VISIBLE);
			if ("编辑".equals(tx)) {
				del_item.setVisibility(View.GONE);
				setMsgStatue(false);
			} else {
				del_item.setVisibility(View.VISIBLE);
				setMsgStatue(true);
			}
		} else {
			// On the second tab the header button is hidden but its text is kept, so edit mode
			// cannot be toggled here yet is restored on return.
			headerRightBt.setVisibility(View.GONE);
			del_item.setVisibility(View.GONE);
			setMsgStatue(false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tx_user_msg: // 用户消息
			switchTab(0);
			break;

		case R.id.tx_system_msg: // 系统消息
			switchTab(1);
			break;

		case R.id.checkAll: // 全选
			// Select-all reaches only the first page, the only one that can be edited.
			firstFragment.setCheckAll(checkAll.isChecked());
			break;

		case R.id.save_bt: // 删除所选
			delete();
			break;

		case R.id.header_right_bt: // 编辑
			setEdit();
			break;
		}
	}

	/**
	 * 删除确认框
	 */
	private void delete() {
		// The dialog is kept in a field so both button callbacks can hide it.
		dialog = DialogUtil.commonDialog(getActivity(), "确定要删除消息吗？", true,
				new CommonDialog.MyDialogOnClicklistener() {

					@Override
					public void sureBtOnClick() {
						submitDel();
						dialog.hide();
					}

					@Override
					public void cancelBtClick() {
						dialog.hide();
					}
				});
	}

	// 删除
	private void submitDel() {
		// A null result means nothing is selected; otherwise the ids string is sent as it is.
		String ids = firstFragment.getParams();
		if (ids == null) {
			DialogUtil.showToast(getActivity(),
					"请选择要删除的选项！", Toast.LENGTH_SHORT);
		} else {
			showProgressDialog(getActivity(),
					getResources().getString(R.string.loading));
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("type", "1");
			paramsMap.put("ids", ids);

			// The reply is delivered on businessDataHandler, not returned here.
			VolleyRequest.sendRequest(getActivity(), businessDataHandler,
					182, 1, paramsMap,
					ResultDto.class);
		}
	}

	/**
	 * Created with the fragment on the main thread; each reply message is passed to
	 * requestRespondData with this fragment as the RespondDataHandler.
	 */
	Handler businessDataHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			requestRespondData(msg, MsgFragment.this);
		};
	};

	@Override
	public void onRespondData(int requestType, Object obj) {
		// Any reply that is not a ResultDto shows the generic load-error text.
		if (obj instanceof ResultDto) {
			ResultDto dataDto = (ResultDto) obj;
			if (dataDto.code == 0) {
				DialogUtil.showToast(getActivity(), "删除成功！",
						Toast.LENGTH_SHORT);
				// 删除成功后就取消编辑模式，并把选择的项都清空
				setEdit();
				// Reloads the first page so deleted items disappear.
				firstFragment.initData();
			} else {
				DialogUtil.showToast(getActivity(),
						dataDto.msg + "",
						Toast.LENGTH_SHORT);
			}
		} else {
			DialogUtil.showToast(getActivity(), getResources()
					.getString(R.string.load_error), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 设置编辑模式
	 */
	private void setEdit() {
		// Works only while the first page is showing; on the second page a click or broadcast
		// changes nothing. Example: text "编辑" → text becomes "取消", delete bar shown, flag true,
		// list told isEdit(true); the next call reverses each step.
		boolean isEdit;
		String tx = headerRightBt.getText().toString();
		if (viewPager.getCurrentItem() == 0) {
			if ("编辑".equals(tx)) {
				isEdit = true;
				del_item.setVisibility(View.VISIBLE);
				headerRightBt.setText("取消");
				setMsgStatue(true);
			} else {
				isEdit = false;
				headerRightBt.setText("编辑");
				del_item.setVisibility(View.GONE);
				setMsgStatue(false);
			}
			firstFragment.isEdit(isEdit);
		}
	}

	/**
	 * 存储是否为编辑状态
	 */
	private void setMsgStatue(boolean msg_back) {
		// Saved under "_msg_back" on every switchTab and setEdit, so the stored flag matches
		// whether the delete bar is shown.
		SharePreUtil.putBoolean(getActivity(), "_msg_back", msg_back);
	}

	/**
	 * 第一个页面实现子条目的是否全选监听，重置全选按钮
	 */
	@Override
	public void isAllCheck(boolean isCheck) {
		// setChecked does not fire the click listener, so syncing the box here does not loop back
		// into setCheckAll.
		checkAll.setChecked(isCheck);
	}

	/**
	 * ViewPager滑动监听
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		/**
		 * 划动的第几个 直接switchTab这个位置
		 */
		@Override
		public void onPageSelected(int position) {
			switchTab(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
	}
}
