/*
 * Gives every screen the application object, an ApiClient and one shared RequestCallback, and
 * builds the frame in a fixed order so the hooks can rely on it. The finish-all receiver lives
 * from onCreate to onDestroy. Subclasses override the show methods and onViewClicked. The base
 * show methods only switch visibility between the content container and the failure panel.
 */
package com.ts.wxt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lib.net.ApiClient;
import com.app.lib.net.RequestCallback;

/**
 * Base of the screens: a title bar (back icon, title, right icon) over a content container, a
 * loading spinner and a failure panel. onCreate sets up the frame and runs initData and setupViews;
 * the subclass then puts its layout in with setContentLayout and runs loadData itself.
 * Answers of apiClient come back by request code through callback: the code's requestFlags entry
 * is cleared, the spinner hidden, and then showContent, showErrorMessage or showLoadFailure runs.
 * Clicks on the title icons, the failure panel and any view given this listener arrive in
 * onViewClicked by id.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	/** Sent to close every screen; UpdateService stops on it too. */
	public static final String finishAllAction = "com.ts.zys.intent.ACTION_FINISH_ALL";

	/**
	 * Set by a cast of getApplication, so the manifest must name WXTApplication as the application
	 * or onCreate throws ClassCastException.
	 */
	public WXTApplication app;
	protected LayoutInflater inflater;
	public ApiClient apiClient;
	public RequestCallback callback;
	/** One flag per request code, set by the screen when it sends and cleared when the answer comes. */
	public boolean[] requestFlags = new boolean[4];

	protected View titleBar;
	protected ImageView leftIcon;
	protected TextView titleView;
	protected ImageView rightIcon;
	public ViewGroup contentContainer;
	/** The failure panel behind errorText. */
	public View loadingLayout;
	/** The failure text; a click on it (retry) arrives as R.id.activity_net_error_text. */
	public TextView errorText;
	private View loadingView;

	private BroadcastReceiver finishReceiver = new FinishReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (WXTApplication) getApplication();
		inflater = LayoutInflater.from(this);
		apiClient = new ApiClient(getApplicationContext());
		// One callback for all requests; screens pass it to apiClient so answers reach the show
		// methods.
		callback = new FrameCallback();
		setContentView(R.layout.activity_base_layout);
		titleBar = findViewById(R.id.page_title);
		leftIcon = (ImageView) findViewById(R.id.title_iv_left);
		titleView = (TextView) findViewById(R.id.title_tv_text);
		rightIcon = (ImageView) findViewById(R.id.title_iv_right);
		contentContainer = (ViewGroup) findViewById(R.id.page_content);
		loadingLayout = findViewById(R.id.page_net_error);
		errorText = (TextView) findViewById(R.id.activity_net_error_text);
		loadingView = findViewById(R.id.page_loading);
		// The title icons and the failure text all route through onClick to onViewClicked.
		leftIcon.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
		errorText.setOnClickListener(this);
		// Registered before the hooks run, so a screen still starting also closes on the
		// broadcast.
		registerReceiver(finishReceiver, new IntentFilter(finishAllAction));
		// initData runs before setupViews, both after every frame view is found, so they may use
		// the fields above.
		initData();
		setupViews();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate, so the receiver is not kept after the screen is
		// gone.
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and goes through exitActivity, so overriding exitActivity decides what
		// back does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Puts the layout into the content container in place of what was there. */
	protected void setContentLayout(int layoutId) {
		// Clearing first makes a second call replace the layout instead of stacking on it.
		contentContainer.removeAllViews();
		inflater.inflate(layoutId, contentContainer, true);
	}

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	protected void initData() {
	}

	protected void setupViews() {
	}

	protected void loadData() {
	}

	@Override
	public void onClick(View v) {
		onViewClicked(v.getId());
	}

	protected void onViewClicked(int viewId) {
	}

	/**
	 * Subclasses extend this to fill the content; the base only hides the failure panel and shows
	 * the container.
	 */
	protected void showContent(int requestCode, String content) {
		loadingLayout.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		contentContainer.setVisibility(View.VISIBLE);
	}

	/** The server answered with an error message: the failure panel shows it. */
	protected void showErrorMessage(int requestCode, String message) {
		contentContainer.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		errorText.setVisibility(View.VISIBLE);
		errorText.setText(message);
	}

	/** No answer came; errorCode 2 means there is no network. */
	protected void showLoadFailure(int requestCode, int errorCode) {
		contentContainer.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		errorText.setVisibility(View.VISIBLE);
		// Any errorCode other than 2 gets the generic load-failure text.
		if (errorCode == 2)
			errorText.setText(R.string.not_link_internt);
		else
			errorText.setText(R.string.error_tips_load);
	}

	protected void exitActivity() {
		finish();
	}

	/**
	 * Hook for the finish-all broadcast; by default it closes the screen.
	 */
	protected void finishOnBroadcast(Intent intent) {
		finish();
	}

	private final class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finishOnBroadcast(intent);
		}
	}

	private final class FrameCallback implements RequestCallback {
		@Override
		public void onSuccess(int requestCode, String content) {
			answered(requestCode);
			showContent(requestCode, content);
		}

		@Override
		public void onError(int requestCode, String message) {
			answered(requestCode);
			showErrorMessage(requestCode, message);
		}

		@Override
		public void onFailure(int requestCode, int errorCode) {
			answered(requestCode);
			showLoadFailure(requestCode, errorCode);
		}

		private void answered(int requestCode) {
			// requestCode indexes the array, so it must be 0 to 3 or an
			// ArrayIndexOutOfBoundsException is thrown before the show method runs; the spinner is
			// hidden for every outcome.
			requestFlags[requestCode] = false;
			hideLoading();
		}
	}
}
