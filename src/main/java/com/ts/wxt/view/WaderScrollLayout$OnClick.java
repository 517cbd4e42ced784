package com.ts.wxt.view;

/**
 * Receives the current screen index for a tap or a touch-up.
 */
public interface WaderScrollLayout$OnClick {
	public abstract void doAction(int currentScreen);
}
