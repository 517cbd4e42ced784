/*
 * Lets the user sign in through one of two third-party login screens. A tap on qq or sina sets
 * ShareConfig.loginType to 1 or 2 and starts the matching activity for a result. An OK result is
 * passed back to this activity's caller before it closes. The loggingIn flag blocks a second start
 * until onResume or onDestroy clears it.
 */
package com.ts.wxt.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ts.wxt.BaseActivity;
import com.ts.wxt.R;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.utils.party3.ShareConfig;
import com.ts.wxt.utils.party3.sina.SinaWeiboUtilActivity;
import com.ts.wxt.utils.party3.tencent.TencentUtilActivity;

public class LoginActivity extends BaseActivity {
	private boolean loggingIn;

	private LinearLayout tencentButton;

	private LinearLayout sinaButton;

	@Override
	protected final void initData() {
	}

	@Override
	protected final void onViewClicked(int id) {
		super.onViewClicked(id);
		Intent intent;
		switch (id) {
		// back button on title
		case R.id.title_iv_left:
			finish();
			break;
		// tencent button on page
		case R.id.qq:
			// While loggingIn is true a tap only shows a wait toast, so repeated taps cannot start
			// a second login screen.
			if (loggingIn) {
				ToastUtil.showShortToast(getApplicationContext(), "正在登录，请耐心等待！");
			} else {
				loggingIn = true;
				ShareConfig.loginType = 1;
				intent = new Intent(this, TencentUtilActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 0);
			}
			break;
		// sina button on page
		case R.id.sina:
			if (loggingIn) {
				ToastUtil.showShortToast(getApplicationContext(), "正在登录，请耐心等待！");
			} else {
				loggingIn = true;
				ShareConfig.loginType = 2;
				intent = new Intent(this, SinaWeiboUtilActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void setupViews() {
		leftIcon.setImageResource(R.drawable.icon_back);
		rightIcon.setVisibility(View.INVISIBLE);
		titleView.setText(R.string.title_login);
	}

	@Override
	protected final void loadData() {
		tencentButton = (LinearLayout) findViewById(R.id.qq);
		sinaButton = (LinearLayout) findViewById(R.id.sina);
		tencentButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on; a canceled or failed login leaves this screen open so the
		// user can try again.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before loadData runs, because loadData looks up qq and sina in
		// it.
		setContentLayout(R.layout.ac_login);
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loggingIn = false;
	}

	@Override
	protected void onResume() {
		// Coming back here from the login screen clears loggingIn, so the buttons work again.
		loggingIn = false;
		super.onResume();
	}
}
