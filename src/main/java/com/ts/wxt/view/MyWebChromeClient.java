/*
 * Serves one activity: it finds its bar and starts the chooser through the activity it was built
 * with. uploadMessage holds one pending file input between onShowFileChooser and
 * setOnReceiveValue, and getUploadMessage lets the activity check for one first.
 */
package com.ts.wxt.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ts.wxt.R;

import java.io.File;

/**
 * Moves the page's progressBar (a MyProgressBar) with the load progress, shows JS alerts in a
 * dialog, and opens a file picker for file inputs (request code 1; the activity hands the result
 * to setOnReceiveValue).
 */
public class MyWebChromeClient extends WebChromeClient {
	private final Activity activity;
	private ValueCallback<Uri[]> uploadMessage;

	public MyWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Multiplying before dividing keeps precision: width 600 at progress 40 gives 240, while
		// dividing first would give 0 until 100.
		View bar = activity.findViewById(R.id.progressBar);
		((MyProgressBar) bar).setLocation(bar.getWidth() * newProgress / 100);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton("确定", new DialogDismissListener(this)).show();
		// Confirmed at once, so the script goes on without waiting for the dialog's button;
		// returning true tells the WebView the alert is handled.
		result.confirm();
		return true;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// Replaces any input still waiting.
		uploadMessage = filePathCallback;
		activity.startActivityForResult(fileChooserParams.createIntent(), 1);
		// Returning true commits this client to answering filePathCallback later.
		return true;
	}

	/**
	 * The file input waiting for a pick, or null.
	 */
	public ValueCallback<Uri[]> getUploadMessage() {
		return uploadMessage;
	}

	/**
	 * Hands the pick to the waiting file input: the file at path when known, else the uri; a
	 * null uri cancels.
	 */
	public void setOnReceiveValue(Uri uri, String path) {
		uploadMessage.onReceiveValue(uri == null ? null
				: new Uri[] { TextUtils.isEmpty(path) ? uri : Uri.fromFile(new File(path)) });
		// Cleared so that one pick reaches one input only.
		uploadMessage = null;
	}
}
