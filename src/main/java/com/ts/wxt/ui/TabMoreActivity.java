/*
 * Runs the more tab, which shows the app version, the image cache size and the login state, and
 * handles taps on the update, chat, cache, feedback, login and logout rows. An update tap first
 * scans the running services. Unless the update service is already running, it posts a version
 * request whose reply reaches showContent as request code 0, where the reply is compared with the
 * installed version name. onCreate registers a push-message receiver and onDestroy unregisters it.
 * loadData binds the views and the push switch, and onResume recomputes the cache size and login
 * rows on every return.
 */
package com.ts.wxt.ui;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lib.image.cache.StorageUtil;
import com.app.lib.net.RequestParams;
import com.ts.wxt.BaseActivity;
import com.ts.wxt.R;
import com.ts.wxt.constant.PushIntents;
import com.ts.wxt.model.cache.TopicRecord;
import com.ts.wxt.cache.UpdateParser;
import com.ts.wxt.ui.account.LoginActivity;
import com.ts.wxt.ui.more.FeedbackActivity;
import com.ts.wxt.ui.more.MyChatActivity;
import com.ts.wxt.ui.more.UpdateDialogActivity;
import com.ts.wxt.util.FileUtils;
import com.ts.wxt.util.PackageUtil;
import com.ts.wxt.util.SharedPrefs;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.util.UiUtil;
import com.ts.wxt.view.switchbutton.SwitchButton;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

public class TabMoreActivity extends BaseActivity {
	private RelativeLayout chatLayout;
	private RelativeLayout updateLayout;
	private TextView clearCacheText;
	private TextView feedbackText;
	private TextView versionText;
	private TextView logoutText;
	private TextView loginText;
	ImageView chatNewDot;
	private SwitchButton pushSwitch;
	private int textColor;
	private String cacheDir;
	/**
	 * This is the class name PushSwitchListener passes to isServiceRunning before resuming push.
	 */
	String pushServiceClass = "cn.jpush.android.service.PushService";

	/**
	 * Registered in onCreate; it reveals chatNewDot on type-2 push broadcasts.
	 */
	private BroadcastReceiver chatReceiver = new MoreReceiver(this);

	@Override
	protected final void onViewClicked(int viewId) {
		switch (viewId) {
		case R.id.more_update_layout:  //更新
			// While requestFlags[0] is set, an update tap does nothing; the flag is set just
			// before the request is sent.
			if (!requestFlags[0]) {
				ActivityManager systemService = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				Iterator<RunningServiceInfo> iterator = systemService.getRunningServices(Integer.MAX_VALUE).iterator();
				 // The loop walks the running services. Reaching the end without finding
				 // UpdateService sends the version request and returns. A match exits the loop and
				 // only shows the download-in-progress toast.
				 do {
					if (!iterator.hasNext()) {
						requestFlags[0] = true;
						showLoading();
						RequestParams requestParams = new RequestParams();
						requestParams.put("app", "wxt_apk");
						// Request code 0 routes the reply to case 0 of showContent.
						apiClient.request("http://app.example/wxt/version", requestParams, callback, 0);
						return;
					}
				} while (!"com.ts.wxt.service.UpdateService".equals(((RunningServiceInfo) iterator.next()).service.getClassName()));
				ToastUtil.showShortToast(getApplicationContext(), "正在下载更新");
			}
			break;
	    case R.id.more_chat_layout:
	    	if(app.isLogin) {
	    		// Opening the chat screen clears the new-message dot; a logged-out user gets the
	    		// login screen instead.
	    		chatNewDot.setVisibility(View.INVISIBLE);
				startActivity(new Intent(this, MyChatActivity.class));
	    	} else {
	    		startActivity(new Intent(this, LoginActivity.class));
	    	}
			break;
	    case R.id.more_clear_cache_view:
	    	// cacheDir is set in onResume. After the delete, the label is reset to zero without
	    	// measuring the folder again.
	    	if(cacheDir != null) {
	    		FileUtils.deleteDir(cacheDir);
				ToastUtil.showShortToast(TabMoreActivity.this, "图片缓存清除成功");
				UiUtil.setColorSpan(clearCacheText, "清除图片缓存（0.0B）", 6, textColor);
	    	}
			break;
		case R.id.more_feedback_text:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.more_login_text:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.more_logout_text:
			// Logout only clears the in-memory login fields on app and swaps the login and logout
			// rows.
			app.isLogin = false;
			app.user = null;
			app.unreadCount = 0;
			loginText.setVisibility(View.VISIBLE);
			logoutText.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected final void setupViews() {
		leftIcon.setVisibility(View.INVISIBLE);
		rightIcon.setVisibility(View.INVISIBLE);
		titleView.setText("更多");
	}

	@Override
	protected final void loadData() {
		chatLayout = (RelativeLayout) findViewById(R.id.more_chat_layout);
		updateLayout = (RelativeLayout)findViewById(R.id.more_update_layout);
		clearCacheText = (TextView)findViewById(R.id.more_clear_cache_view);
		feedbackText = (TextView)findViewById(R.id.more_feedback_text);
		versionText = (TextView)findViewById(R.id.more_version_text);
		logoutText = (TextView)findViewById(R.id.more_logout_text);
		loginText = (TextView)findViewById(R.id.more_login_text);
		chatNewDot = (ImageView) findViewById(R.id.more_chat_new_dot);
		pushSwitch = (SwitchButton) findViewById(R.id.more_push_switch);

		chatLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		clearCacheText.setOnClickListener(this);
		feedbackText.setOnClickListener(this);
		loginText.setOnClickListener(this);
		logoutText.setOnClickListener(this);
		
		// openPush defaults to true, and the switch shows its inverse: checked means push is off,
		// which matches PushSwitchListener.
		boolean pushOpen = SharedPrefs.getInstance(getApplicationContext()).getBoolean("openPush", true);
		if(pushOpen) {
			pushSwitch.setChecked(false);
		} else {
			pushSwitch.setChecked(true);
		}
		// The listener is attached after setChecked, so restoring the saved state neither writes
		// preferences nor stops or resumes push.
		pushSwitch.setOnCheckedChangeListener(new PushSwitchListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver stays registered until onDestroy.
		registerReceiver(chatReceiver, new IntentFilter(PushIntents.pushMsgAction));
		setContentLayout(R.layout.activity_tab_more);
		loadData();
		// The colored span starts at index 4, right after the four-character label, so it covers
		// the bracketed version.
		String versionStr = "检查更新（v" + PackageUtil.getVersionName("com.ts.wxt", TabMoreActivity.this) + "）";
		textColor = getResources().getColor(R.color.gray);
		UiUtil.setColorSpan(versionText, versionStr, 4, textColor);
		// chatNew is a one-shot flag: it is cleared as soon as it is read, so the dot appears only
		// for this creation.
		if(SharedPrefs.getInstance(TabMoreActivity.this).getBoolean("chatNew", false)) {
			SharedPrefs.getInstance(TabMoreActivity.this).putBoolean("chatNew", false);
			chatNewDot.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the catch lets onDestroy still reach super.
		try {unregisterReceiver(chatReceiver);}catch(Exception e){e.printStackTrace();}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Context context = getApplicationContext();
		// With external storage mounted, the library's disk cache folder is measured; otherwise
		// the app's internal cache folder is measured.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {  // 判断是否存在
	        cacheDir = StorageUtil.getDiskCacheDir(context).getPath();
	    } else {
	        cacheDir = context.getCacheDir().getPath();
	    }

		if(cacheDir != null && !""
				.equals(cacheDir)) {
			String cacheText = "清除图片缓存（0.0B）";
			File cacheDirFile = new File(cacheDir);
			if(cacheDirFile.exists()) {
				long size = FileUtils.getDirSize(cacheDirFile);
				// "#.00" drops a leading zero, so an empty folder (size 0) formats as ".00", and
				// the startsWith check below turns it into "0.00". Example: 1536 bytes is 1.5 K
				// and prints "1.50K".
				DecimalFormat format = new DecimalFormat("#.00");
				if(size < 1024) {
					cacheText = format.format(size) + "B";
				} else if (size < 1024 * 1024) {
					cacheText = format.format(size/1024D) + "K";
				} else if(size < 1024 * 1024 * 1024) {
					cacheText = format.format(size /1024D / 1024D) + "M";
				} else {
					cacheText = format.format(size /1024D / 1024D / 1024D) + "G";
				}
				if(cacheText.startsWith(".")) {
					cacheText = "0" + cacheText;
				}
				cacheText = "清除图片缓存（" + cacheText + "）";
				// Index 6 starts the span at the full-width bracket after the six-character label.
				UiUtil.setColorSpan(clearCacheText, cacheText, 6, textColor);
			} else {
				UiUtil.setColorSpan(clearCacheText, cacheText, 6, textColor);
			}
		} else {
			String cacheText = "清除图片缓存（0.0B）";
			UiUtil.setColorSpan(clearCacheText, cacheText, 6, textColor);
		}
		// Login can change on other screens, so the login and logout rows are refreshed on every
		// resume.
		if(app.isLogin) {
			loginText.setVisibility(View.GONE);
			logoutText.setVisibility(View.VISIBLE);
		} else {
			loginText.setVisibility(View.VISIBLE);
			logoutText.setVisibility(View.GONE);
		}
		super.onResume();
	}

	/**
	 * Returns true if a running service has exactly this class name. It checks up to 80 entries
	 * from ActivityManager and returns false when none run.
	 */
	public final boolean isServiceRunning(String className) {
		ActivityManager myManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<RunningServiceInfo> runningService = myManager
				.getRunningServices(80);
		if (runningService.size() > 0) {
			for (int i = 0; i < runningService.size(); i++) {
				if (runningService.get(i).service.getClassName().toString()
						.equals(className)) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	@Override
	protected final void showErrorMessage(int requestCode, String errorMessage) {
		ToastUtil.showShortToast(getApplicationContext(), "升级信息获取失败，请稍后重试");
	}

	@Override
	public final void showLoadFailure(int requestCode, int errorCode) {
		// Error code 2 gets the network tip; every other code gets the generic view tip.
		if(errorCode == 2) {
			ToastUtil.showToastRes(TabMoreActivity.this, R.string.error_tips_network);
		} else {
			ToastUtil.showToastRes(TabMoreActivity.this, R.string.error_tips_view);
		}
	}

	@Override
	protected final void showContent(int requestCode, String content) {
		super.showContent(requestCode, content);
		switch (requestCode) {
		case 0:
			TopicRecord ver = null;
			try {
				ver = UpdateParser.getInstance().parse(content);
				String localStr = PackageUtil.getVersionName("com.ts.wxt", TabMoreActivity.this);
				// Version names are compared part by part as numbers. A negative result means the
				// server version is newer, and the update dialog opens. A parse failure or null
				// result ends in the catch toast.
				int comparison = compareVersion(String.valueOf(localStr), ver.id);
				
				if(comparison < 0) {
					Intent intent = new Intent(TabMoreActivity.this, UpdateDialogActivity.class);
					// The parsed TopicRecord travels to the update dialog as the "version" extra.
					intent.putExtra("version", ver);
					startActivity(intent);
				} else {
					ToastUtil.showShortToast(TabMoreActivity.this, "当前已是最新版本");
				}
			} catch (Exception e) {
				ToastUtil.showLongToast(getApplicationContext(), "升级信息获取失败，请稍后重试");
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected final void initData() {
	}

	/** Compares dotted version names part by part as numbers, so "10.0" is after "2.1.0". */
	private static int compareVersion(String local, String server) {
		String[] a = local.split("\\."), b = server.split("\\.");
		// Missing parts count as 0, so "1.2" equals "1.2.0". "1.2" against "1.10" gives 2 - 10 =
		// -8, which marks the server as newer.
		for (int i = 0; i < a.length || i < b.length; i++) {
			int diff = (i < a.length ? UiUtil.parseIntSafe(a[i]) : 0) - (i < b.length ? UiUtil.parseIntSafe(b[i]) : 0);
			if (diff != 0)
				return diff;
		}
		return 0;
	}
}
