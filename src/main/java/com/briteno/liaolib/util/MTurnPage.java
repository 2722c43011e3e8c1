/*
 * Keeps paging state for a LoadMoreListView. The caller loads page getPageNo, passes the rows to
 * setList, then calls loadListViewDataFinish; on failure it calls loadFinishError. setList fills
 * the list given to the constructor in place, clearing it on page 1, and uses the page size to
 * decide whether more pages exist.
 */
package com.briteno.liaolib.util;

import com.briteno.liaolib.lib.refreshview.MRefreshViewAble;
import com.briteno.liaolib.lib.views.LoadMoreListView;

import java.util.List;

/**
 * 分页处理类
 * 
 */
public class MTurnPage {
	private LoadMoreListView loadMoreListView;
	
	private MRefreshViewAble mRefreshViewAble;
	int pageNo = 1;
	int pageSize;
	
	private List list;

	public MTurnPage(List list, LoadMoreListView loadMoreListView,
			MRefreshViewAble mRefreshViewAble, int pageSize) {
		this.list = list;
		this.loadMoreListView = loadMoreListView;
		this.mRefreshViewAble = mRefreshViewAble;
		this.pageSize = pageSize;
	}

	public void init() {
		pageNo = 1;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void loadListViewDataFinish() {

		// The check is on the whole accumulated list, so the empty view shows only when no page
		// has added rows.
		if (null == list || list.isEmpty()) {
			mRefreshViewAble.showEmptyView();
		} else {
			mRefreshViewAble.hideEmptyView();
		}

		mRefreshViewAble.refreshComplete();
	}

	public void loadFinishError() {
		loadMoreListView.loadComplete();
		loadMoreListView.setIsLoadMore(false);
		loadListViewDataFinish();
	}

	public void setList(List list) {
		if (null != list && list.size() > 0) {
			if (pageNo == 1) {
				clear();
			}
			this.list.addAll(list);
			// A full page means more may follow. With pageSize 10, ten rows move pageNo from 1 to
			// 2 and keep loading on; seven rows stop loading and leave pageNo unchanged.
			if (list.size()==this.pageSize) {
				pageNo++;
				loadMoreListView.setIsLoadMore(true);
				loadMoreListView.showFooterView();
			} else {
				loadMoreListView.loadComplete();
				loadMoreListView.setIsLoadMore(false);
			}
		}else {
			// An empty or null page ends paging; on page 1 (a refresh) it also clears the old rows.
			if (pageNo == 1) {
				clear();
			}
			loadMoreListView.loadComplete();
			loadMoreListView.setIsLoadMore(false);
		}

	}

	public void clear() {
		list.clear();
	}

}
