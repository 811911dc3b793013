package com.lanmenix.callback;

/**
 * 列表滑动到底部时加载下一页
 */
public interface LoadMoreListener {

	void onLoadMore();
}
