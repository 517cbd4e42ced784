package com.ts.wxt.view;

/**
 * Called when a handled touch lifts, before any snap.
 */
public interface WaderScrollLayout$OnTouchUp {
	public abstract void doAction();
}
