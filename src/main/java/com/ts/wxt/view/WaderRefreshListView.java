/*
 * The state goes from DONE to PULL_TO_REFRESH or RELEASE_TO_REFRESH while the finger pulls, to
 * REFRESHING on release, and back to DONE through onRefreshComplete. setState shows each state
 * through the header's top padding. The list registers itself as its own scroll listener: onScroll
 * keeps firstItemIndex and atBottom, which onTouchEvent and onScrollStateChanged read, and passes
 * direction and scroll state on to onScrollStateListener.
 */
package com.ts.wxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * WaderListView with pull to refresh in its header row: pulling the top of the list down past
 * the header height and releasing calls OnRefreshListener until onRefreshComplete. Stopping at
 * the bottom calls onLoadingNextListener.
 */
public class WaderRefreshListView extends WaderListView implements AbsListView.OnScrollListener {
	/**
	 * Pull states for setState; only REFRESHING blocks new pulls and keeps the header open after
	 * release.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/**
	 * First visible list position, the header row included.
	 */
	public int firstItemIndex;
	private final LinearLayout refreshHeader;
	private final ProgressBar progressBar;
	private final TextView tipsView;
	/**
	 * Fixed at 50 dp; it is both the tips view's height and the pull needed to release.
	 */
	private final int headerHeight;
	private int state;
	/**
	 * Where the pull started; -1 while no pull is under way.
	 */
	private float startY = -1;
	/**
	 * True when the last row, footers included, is on screen.
	 */
	private boolean atBottom;
	private OnRefreshListener refreshListener;
	private onLoadingNextListener loadingNextListener;
	private onScrollStateListener scrollStateListener;

	public WaderRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 3 this is 150 pixels.
		headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
		refreshHeader = new LinearLayout(context);
		refreshHeader.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		tipsView = new TextView(context);
		tipsView.setGravity(Gravity.CENTER);
		refreshHeader.addView(progressBar);
		refreshHeader.addView(tipsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, headerHeight));
		// Goes into WaderListView's header row, so the refresh header is list position 0.
		showHeader(refreshHeader);
		setState(DONE);
		// The list listens to itself; another setOnScrollListener call would replace this and
		// freeze firstItemIndex and atBottom.
		super.setOnScrollListener(this);
	}

	/**
	 * The header shows its text at the pull; DONE hides it above the list, REFRESHING shows it
	 * whole with the spinner.
	 */
	private void setState(int newState) {
		state = newState;
		progressBar.setVisibility(newState == REFRESHING ? View.VISIBLE : View.GONE);
		tipsView.setText(newState == RELEASE_TO_REFRESH ? "松开刷新" : newState == REFRESHING ? "正在刷新…" : "下拉刷新");
		// A top padding of minus the header height pulls the tips view out of sight;
		// PULL_TO_REFRESH and RELEASE_TO_REFRESH leave the padding to onTouchEvent.
		if (newState == DONE)
			refreshHeader.setPadding(0, -headerHeight, 0, 0);
		else if (newState == REFRESHING)
			refreshHeader.setPadding(0, 0, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// A pull starts where the finger is while the first row is shown; it counts half the
			// finger's way.
			if (state != REFRESHING && firstItemIndex == 0) {
				if (startY < 0)
					startY = event.getY();
				// The cast comes before the halving: with headerHeight 150, a finger 360 px below
				// startY gives pull 180, which means RELEASE_TO_REFRESH and padding 30.
				int pull = (int) (event.getY() - startY) / 2;
				if (pull > 0) {
					setState(pull >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					// The header shows pull pixels of itself, sliding down from fully hidden.
					refreshHeader.setPadding(0, pull - headerHeight, 0, 0);
				} else if (state != DONE)
					setState(DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset so that the next pull starts where the finger then is.
			startY = -1;
			// Without a listener a released pull just closes the header.
			if (state == RELEASE_TO_REFRESH && refreshListener != null) {
				setState(REFRESHING);
				refreshListener.onRefresh();
			} else if (state != REFRESHING)
				setState(DONE);
			break;
		}
		// Always passed on, so the list scrolls during the pull as well.
		return super.onTouchEvent(event);
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	@Override
	View.OnClickListener newFooterClickListener() {
		// Returns a different click listener for the retry footer than WaderListView does.
		return new RefreshFooterClickListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The new position is compared with the stored one before it is overwritten; the direction
		// is reported only when the first row changes.
		if (scrollStateListener != null && firstVisibleItem != firstItemIndex)
			scrollStateListener.onScroll(firstVisibleItem > firstItemIndex ? Orientation.UP : Orientation.DOWN);
		firstItemIndex = firstVisibleItem;
		// The header and footer count as rows: first 10, visible 5 and total 15 mean the bottom is
		// reached.
		atBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollStateListener != null)
			scrollStateListener.onScrollState(scrollState);
		// Only an idle stop at the bottom asks for the next page, not each scroll frame.
		if (scrollState == SCROLL_STATE_IDLE && atBottom && loadingNextListener != null)
			loadingNextListener.loading(scrollState);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadingNextListener(onLoadingNextListener listener) {
		loadingNextListener = listener;
	}

	public void setOnScrollStateListener(onScrollStateListener listener) {
		scrollStateListener = listener;
	}

	/**
	 * UP: the list moves up and later rows come in; DOWN: earlier rows come in.
	 */
	public enum Orientation {
		UP, DOWN
	}

	public interface OnRefreshListener {
		public abstract void onRefresh();
	}

	/**
	 * Called with the scroll state when the list stops with its last row shown.
	 */
	public interface onLoadingNextListener {
		public abstract void loading(int state);
	}

	public interface onScrollStateListener {
		public abstract void onScroll(Orientation orientation);

		public abstract void onScrollState(int scrollState);
	}
}
