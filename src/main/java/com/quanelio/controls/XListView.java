/*
 * ListView that adds a zero-height text header and a clickable footer, and drives pull-down
 * refresh and scroll-to-bottom loading through a listener. Dragging down while the first row is
 * visible grows the header by half the finger movement, and releasing past mRefreshHeight starts a
 * refresh. Reaching the last row while idle, or tapping the footer, starts a load. Both states end
 * in stop(), which runs on adapter change notifications and on a 15 second timeout posted when
 * either state begins.
 */
package com.quanelio.controls;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 位置0是内置的刷新头，最后一行是"加载更多"；数据变化、stop()(或15秒后)结束刷新/加载状态。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mHeader;
	private TextView mFooter;
	private ListAdapter mAdapter;
	private boolean mPullRefresh = true;
	/**
	 * While true, touch events skip the pull handling, so the header stays at refresh height.
	 */
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private int mHeaderHeight = 0;
	/**
	 * -1 means no touch is being tracked; it is reset on every event that is neither a down nor a
	 * move.
	 */
	private float mLastY = -1;
	/**
	 * Release threshold of 60dp in pixels; a header taller than this when the finger lifts
	 * triggers a refresh.
	 */
	private int mRefreshHeight;

	/**
	 * Any adapter change or invalidation ends both refresh and load, so a listener that updates
	 * the adapter need not call stop() itself.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			stop();
		}

		@Override
		public void onInvalidated() {
			stop();
		}
	};

	private Runnable mStopRunnable = new Runnable() {
		@Override
		public void run() {
			stop();
		}
	};

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		LinearLayout head = new LinearLayout(context);
		// The header starts at height 0, so it stays hidden until a pull changes its layout
		// params.
		head.addView(mHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(head, null, false);

		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setText("加载更多");
		int pad = mRefreshHeight / 4;
		mFooter.setPadding(pad, pad, pad, pad);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout foot = new LinearLayout(context);
		foot.addView(mFooter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(foot, null, false);
		// Registers itself through super; a later setOnScrollListener call would replace it and
		// turn off auto-loading.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter so its changes no longer stop this list.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		super.setAdapter(adapter);
	}

	private void setHeaderHeight(int height) {
		// Clamps negative results, from upward drags, to zero height.
		mHeaderHeight = Math.max(0, height);
		mHeader.getLayoutParams().height = mHeaderHeight;
		mHeader.requestLayout();
	}

	public void stop() {
		// Cancels the pending timeout so a stale one cannot cut a later refresh or load short.
		removeCallbacks(mStopRunnable);
		mRefreshing = false;
		mLoading = false;
		setHeaderHeight(0);
		mFooter.setText("加载更多");
	}

	private void startLoadMore() {
		// Ignores repeat requests during a load or refresh, and does nothing when no listener is
		// set.
		if (mLoading || mRefreshing || mListener == null) {
			return;
		}
		mLoading = true;
		mFooter.setText("正在加载…");
		// The timeout is posted before the callback, so stop() still ends the load if the data
		// never changes.
		postDelayed(mStopRunnable, 15000);
		mListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With pulling turned off, a refresh in progress or no listener, the list scrolls
		// normally.
		if (!mPullRefresh || mRefreshing || mListener == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Handles a move with no recorded down: the baseline becomes this event, so dy is 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulls only at the top; once the header is open, upward moves shrink it as well.
			// Halving dy means the finger must travel twice mRefreshHeight to pass the threshold.
			if (getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || dy > 0)) {
				setHeaderHeight(mHeaderHeight + (int) (dy / 2));
				mHeader.setText(mHeaderHeight > mRefreshHeight ? "松开刷新" : "下拉刷新");
				// Consumes the move so the list does not scroll while the header is being pulled.
				return true;
			}
			break;
		// Up, cancel and any other action end the gesture; only ACTION_UP above the threshold
		// refreshes, and every other ending collapses the header.
		default:
			mLastY = -1;
			if (mHeaderHeight > 0) {
				if (mHeaderHeight > mRefreshHeight && ev.getAction() == MotionEvent.ACTION_UP) {
					mRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					mHeader.setText("正在刷新…");
					postDelayed(mStopRunnable, 15000);
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
				// Turns the release into a cancel so the list does not treat the end of a pull as
				// a tap on a row.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so this fires when scrolling settles with the
		// visible footer row on screen.
		if (scrollState == SCROLL_STATE_IDLE && mFooter.getVisibility() == View.VISIBLE
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
