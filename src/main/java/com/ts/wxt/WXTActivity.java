/*
 * Records the launch intent in MainTabActivity's static fields, then after a fixed delay on the
 * main thread starts the tab screen and finishes itself.
 */
package com.ts.wxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ts.wxt.ui.MainTabActivity;

/**
 * The launcher. Shows the loading screen briefly, hands its intent to MainTabActivity and starts
 * it. A push opened while the app is not running starts this screen with type, id, title and msg;
 * type becomes MainTabActivity.pendingAction, -1 when there is none.
 */
public class WXTActivity extends Activity implements Runnable {
	/**
	 * Delay in milliseconds before the tab screen starts.
	 */
	private final int loadingTime = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_layout);
		// MainTabActivity.onResume reads both on every resume, so they are set before it starts.
		MainTabActivity.pushIntent = getIntent();
		MainTabActivity.pendingAction = getIntent().getIntExtra("type", -1);
		// The handler belongs to this screen's main looper, so run comes back on the main thread.
		new Handler().postDelayed(this, loadingTime);
	}

	@Override
	public void run() {
		// A screen closed during the delay does not start the tabs.
		if (isFinishing())
			return;
		startActivity(new Intent(this, MainTabActivity.class));
		// Finished so that back from the tabs does not return to the loading screen.
		finish();
	}
}
