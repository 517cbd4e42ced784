package com.ts.wxt.view;

/**
 * Receives the screen index when a snap starts or a screen is set.
 */
public interface WaderScrollLayout$OnScrollToScreen {
	public abstract void doAction(int currentScreen);
}
