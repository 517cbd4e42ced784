/*
 * The footer is inflated once by initLoadingViews, added on the first showFooterView and removed
 * by hideFooter, so initLoadingViews must come first. showFooterView switches between the loading
 * part and the hint text. It sets a click listener only in the retry state, built by
 * newFooterClickListener, which a subclass can override.
 */
package com.ts.wxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List with one header row, always at position 0 (empty until showHeader fills it), and a
 * footer row that shows the paging state.
 */
public class WaderListView extends ListView {
	/**
	 * showFooterView states: 1 next page loading, 2 load failed (a footer click retries), 3 all
	 * loaded.
	 */
	private static final int FOOTER_LOADING = 1;
	private static final int FOOTER_RETRY = 2;
	View.OnClickListener footerClicklistener;
	private final LinearLayout headerLayout;
	private View footerView;
	private View loadingView;
	private TextView hintView;

	public WaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		// Added with no data and not selectable, so the header row is never a clickable item.
		addHeaderView(headerLayout, null, false);
	}

	/**
	 * Inflates the footer layout. loadingId is the part shown while loading, hintId the TextView
	 * for the failure and end messages. The footer stays off the list until showFooterView.
	 */
	public void initLoadingViews(int layoutId, int loadingId, int hintId) {
		// Passing this as parent without attaching gives the footer list layout params while it
		// stays off the list.
		footerView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		loadingView = footerView.findViewById(loadingId);
		hintView = (TextView) footerView.findViewById(hintId);
	}

	public void setOnFooterClicklistener(View.OnClickListener listener) {
		footerClicklistener = listener;
	}

	View.OnClickListener newFooterClickListener() {
		return new FooterClickListener(this);
	}

	public void showFooterView(int state) {
		// Guards against adding the footer twice; any footer already present counts.
		if (getFooterViewsCount() == 0)
			addFooterView(footerView, null, false);
		loadingView.setVisibility(state == FOOTER_LOADING ? View.VISIBLE : View.GONE);
		hintView.setVisibility(state == FOOTER_LOADING ? View.GONE : View.VISIBLE);
		// Any state other than 1 and 2 shows the end text.
		hintView.setText(state == FOOTER_RETRY ? "加载失败，点击重试" : "没有更多了");
		// Only the failure state passes footer clicks on.
		footerView.setOnClickListener(state == FOOTER_RETRY ? newFooterClickListener() : null);
	}

	public void hideFooter() {
		removeFooterView(footerView);
	}

	/**
	 * Puts the view into the header row; a view already there is left as it is.
	 */
	public void showHeader(View view) {
		// A view that has a parent anywhere is skipped, since adding it would throw.
		if (view.getParent() == null)
			headerLayout.addView(view);
	}
}
