package com.ts.wxt.view;

/**
 * Receives each scroll position before the layout applies it.
 */
public interface WaderScrollLayout$OnScrollListener {
	public abstract void onScroll(int scrollX, int scrollY);
}
