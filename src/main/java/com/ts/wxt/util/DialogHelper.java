/*
 * Builds and shows one bottom-anchored message dialog at a time, with an optional title, an OK
 * button and an optional cancel button. The overloads fill in defaults down to the nine-argument
 * form: cancelable true, left-align false, finishOnCancel false. The message-only form uses "确定"
 * as the OK text and shows no cancel button. State lives in static fields shared with the three
 * listener classes. DialogCancelListener clears showing to allow the next dialog. The button
 * listeners clear finishOnCancel, so only a back press, an outside touch or a direct dismiss()
 * call can finish the activity.
 */
package com.ts.wxt.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ts.wxt.R;

public final class DialogHelper {

	/**
	 * Holds the most recently built dialog, which is what dismiss acts on.
	 */
	public static Dialog dialog = null;
	/**
	 * True from the start of showDialog until the dialog is cancelled or fails to show. While
	 * true, further showDialog calls return without showing anything.
	 */
	static boolean showing;
	/**
	 * Set by each showDialog call and read by DialogCancelListener when the dialog is cancelled.
	 */
	static boolean finishOnCancel;

	/**
	 * Uses cancel rather than dismiss so that the OnCancelListener runs and resets showing.
	 */
	public static void dismiss() {
		try {
			if (dialog != null && dialog.isShowing())
				dialog.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showDialog(Activity activity, String message) {
		showDialog(activity, message, "确定", null, null);
	}

	public static void showDialog(Activity activity, String message,
			String okBtnTxt, String cancelBtnTxt, OnClickListener listener) {
		showDialog(activity, "", message, okBtnTxt, cancelBtnTxt, listener,
				true, false);
	}

	public static void showDialog(Activity activity, String title,
			String message, String okBtnTxt, String cancelBtnTxt,
			OnClickListener listener) {
		showDialog(activity, title, message, okBtnTxt, cancelBtnTxt, listener,
				true, false);
	}

	/**
	 * 自定义Dialog
	 * 
	 * @param activity
	 * @param message
	 * @param okBtnTxt
	 * @param listener
	 * @param cancelable
	 *            按返回键是否能关闭窗口
	 * @param isLeftAlign
	 *            内容是否左对齐
	 */
	public static void showDialog(Activity activity, String title,
			String message, String okBtnTxt, String cancelBtnTxt,
			OnClickListener listener, boolean cancelable, boolean isLeftAlign) {
		showDialog(activity, title, message, okBtnTxt, cancelBtnTxt, listener,
				cancelable, isLeftAlign, false);
	}

	public static void showDialog(Activity activity, String title,
			String message, String okBtnTxt, String cancelBtnTxt,
			OnClickListener listener, boolean cancelable, boolean isLeftAlign,
			boolean finishOnCancel) {
		// A call made while another dialog is up is dropped entirely, including its message and
		// listener.
		if (showing) {
			return;
		}
		DialogHelper.finishOnCancel = finishOnCancel;
		showing = true;
		if (message == null) {
			message = "";
		}

		try {
			dialog = new Dialog(activity, R.style.bottomDialogTheme);
			LayoutInflater inflater = LayoutInflater.from(activity);
			View myLayout = inflater.inflate(R.layout.common_dialog, null);

			TextView tvMessage = (TextView) myLayout
					.findViewById(R.id.dialog_message);
			Button okBtn = (Button) myLayout.findViewById(R.id.dialog_ok_btn);
			Button cancelBtn = (Button) myLayout
					.findViewById(R.id.dialog_cancel_btn);
			// The overloads without a title pass "", which leaves the title view as the layout
			// defines it.
			if (!TextUtils.isEmpty(title)) {
				TextView tvTitle = (TextView) myLayout
						.findViewById(R.id.dialog_title);
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(title);
			}
			if (isLeftAlign)
				tvMessage.setGravity(Gravity.LEFT);
			okBtn.setOnClickListener(new ConfirmClickListener(listener));
			tvMessage.setText(message);
			okBtn.setText(okBtnTxt);
			// Empty cancel text hides both the cancel button and its divider, giving a
			// single-button dialog.
			if (TextUtils.isEmpty(cancelBtnTxt)) {
				cancelBtn.setVisibility(View.GONE);
				myLayout.findViewById(R.id.dialog_btn_divider).setVisibility(
						View.GONE);
			} else {
				cancelBtn.setText(cancelBtnTxt);
				cancelBtn.setOnClickListener(new CancelClickListener(listener));
			}

			dialog.setContentView(myLayout);
			dialog.setCancelable(cancelable);
			// The same flag decides whether back presses and outside touches can cancel, so with
			// cancelable false only the buttons close the dialog.
			dialog.setCanceledOnTouchOutside(cancelable);
			dialog.setOnCancelListener(new DialogCancelListener(activity));

			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.PopupFormAnimation);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// A finishing activity cannot host the window. The flag is reset here because this
			// dialog will never be cancelled.
			if (activity.isFinishing()) {
				showing = false;
				return;
			}
			dialog.show();

		} catch (Exception e) {
			// Never shown, so no cancel will clear the flag either.
			showing = false;
			e.printStackTrace();
		}
	}
}
