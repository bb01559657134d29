/*
 * A ListView with pull-down refresh and load-more at the bottom, guarded by the refreshing and
 * loadingMore flags, which block repeat calls until completeRefresh clears them. onTouchEvent
 * records where a press begins while the first row is in view, shows the tip as the finger moves
 * down, and starts a refresh on release past PULL_DISTANCE; the scroll listener starts load-more
 * once the last row is visible. Both features stay off until setRefreshableAndLoadMoreable enables
 * them, and a missing listener just means the flags change with no call.
 */
package com.velritia.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底加载更多的 ListView。
 * 构造时固定加一个头部（刷新提示），所以点击位置比数据下标大 1，调用方用 position - 1。
 */
public class DragListView extends ListView {

	private static final String TIP_PULL = "下拉刷新";
	private static final String TIP_RELEASE = "松开刷新";
	private static final String TIP_REFRESHING = "正在刷新...";
	/**
	 * Compared with raw event coordinates, so it is not scaled for screen density.
	 */
	private static final int PULL_DISTANCE = 60;// 下拉超过这个像素才刷新

	private TextView headerView;// 刷新提示，平时收起
	private onRefreshAndLoadMoreListener listener;
	private boolean refreshable = false;
	private boolean loadMoreable = false;
	private boolean refreshing = false;
	private boolean loadingMore = false;
	private float startY = -1;// 在顶部按下时的 y，-1 表示不在拖动
	/**
	 * Starts true so the constructor's setTip(TIP_PULL, false) sees a change and really collapses
	 * the header.
	 */
	private boolean headerShown = true;// 构造时收起

	public interface onRefreshAndLoadMoreListener {
		void onRefresh();

		void onLoadMore();
	}

	public DragListView(Context context) {
		this(context, null);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		setTip(TIP_PULL, false);
		// Not selectable, so taps on the tip do not reach the item-click listener.
		addHeaderView(headerView, null, false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Every scroll callback re-checks; the flags in checkLoadMore keep it to one call
				// per load.
				checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	public void setOnRefreshAndLoadMoreListener(onRefreshAndLoadMoreListener listener) {
		this.listener = listener;
	}

	public void setRefreshableAndLoadMoreable(boolean refreshable, boolean loadMoreable) {
		this.refreshable = refreshable;
		this.loadMoreable = loadMoreable;
	}

	/** 结束刷新或加载更多，提示恢复为“下拉刷新”并收起。 */
	public void completeRefresh() {
		// Cleared unconditionally, so one call ends a load-more as well as a refresh.
		loadingMore = false;
		// 只在刷新中才改头部，避免无谓的重新布局
		if (refreshing) {
			refreshing = false;
			setTip(TIP_PULL, false);
		}
	}

	/**
	 * 设置提示文字和显隐；只在有变化时改，避免无谓的重新布局。
	 * 收起时隐藏并把高度压成 1 像素：头部仍是列表的第一行，顶部的下拉才认得出。
	 */
	private void setTip(String tip, boolean show) {
		// contentEquals compares with the current text, so an unchanged tip sets nothing.
		if (!tip.contentEquals(headerView.getText())) {
			headerView.setText(tip);
		}
		if (show != headerShown) {
			headerShown = show;
			// Half a line of padding above and below the tip; e.g. a 40 px line height gives 20 px
			// on each side.
			int line = headerView.getLineHeight();
			if (show) {
				headerView.setMaxHeight(Integer.MAX_VALUE);
				headerView.setPadding(0, line / 2, 0, line / 2);
			} else {
				headerView.setMaxHeight(1);
			}
			headerView.setVisibility(show ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Only a press made while the header row is the first visible position can become
				// a pull; otherwise -1 disables the pull for this gesture.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// Upward or zero movement changes nothing; e.g. a press at y 100 moved to 150
				// shows TIP_PULL, and moved to 170 (70 > 60) shows TIP_RELEASE.
				if (startY >= 0 && refreshable && !refreshing && ev.getY() - startY > 0) {
					setTip(ev.getY() - startY > PULL_DISTANCE ? TIP_RELEASE : TIP_PULL, true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A press that did not start at the top gives dy 0, which can never start a
				// refresh.
				float dy = startY >= 0 ? ev.getY() - startY : 0;
				startY = -1;
				// During a refresh a release leaves TIP_REFRESHING showing until completeRefresh.
				if (refreshing) {
					break;
				}
				// Only a real ACTION_UP refreshes; a CANCEL past the threshold, as when a parent
				// takes over the gesture, just collapses the tip.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && refreshable && dy > PULL_DISTANCE) {
					// Set before the listener runs, so a listener that calls completeRefresh at
					// once ends this refresh instead of leaving the flag stuck on true.
					refreshing = true;
					setTip(TIP_REFRESHING, true);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setTip(TIP_PULL, false);
				}
				break;
		}
		// The event still goes to ListView, so the list scrolls normally while the tip shows.
		return super.onTouchEvent(ev);
	}

	/** 有数据行且最后一行可见时加载更多，completeRefresh 之前只触发一次。 */
	private void checkLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Counts data rows only; e.g. a total of 1 made up of just the header gives 0, so an empty
		// list never asks for more.
		int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		// e.g. first visible 5 plus 6 visible reaches a total of 11, so the last row is on screen
		// and load-more fires once; loadingMore is set before the listener call for the same
		// reason as refreshing.
		if (loadMoreable && !loadingMore && !refreshing && rows > 0
				&& visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadingMore = true;
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}
}
