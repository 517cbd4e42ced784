package com.ts.wxt.view;

/**
 * Called at the start of every touch the layout handles itself.
 */
public interface WaderScrollLayout$OnTouchDown {
	public abstract void doAction();
}
