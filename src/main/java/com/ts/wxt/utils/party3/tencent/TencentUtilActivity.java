/*
 * Drives QQ login and the start of sharing. On start it restores the saved QQ token and open id,
 * then either opens the share editor, asks whether to keep the last account, or starts QQ login.
 * AuthReceiver saves a returned token and requests the open id; the nickname is then fetched, and
 * syncAccount logs into the app's own account service with both. The static ShareConfig fields and
 * shared preferences hold the login state across these steps, and any sync failure clears the
 * in-memory QQ fields and closes the screen.
 */
package com.ts.wxt.utils.party3.tencent;

import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.tauth.TAuthView;
import com.tencent.tauth.TencentOpenAPI2;
import com.ts.wxt.BaseActivity;
import com.ts.wxt.R;
import com.ts.wxt.parser.UserParser;
import com.ts.wxt.util.DialogHelper;
import com.ts.wxt.util.SharedPrefs;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.util.UiUtil;
import com.ts.wxt.utils.party3.ShareConfig;

public class TencentUtilActivity extends BaseActivity {
    private final String callbackUrl = "auth://tauth.qq.com/";
    private final String target = "_self";
    private final String scope = "get_simple_userinfo,add_share";
    private AuthReceiver authReceiver;
    /**
     * Set in onPause and cleared by AuthReceiver; onResume closes the screen while it is still
     * set.
     */
    boolean paused;
    private String title;
    private String shareContent;
    private String imageUrl;
    int type;

    /**
     * The token and the open id must both be non-null and non-empty, so a token without an open id
     * counts as logged out.
     */
    static boolean isLoggedIn() {
        return ShareConfig.qqAccessToken != null && ShareConfig.qqOpenId != null
                && !ShareConfig.qqAccessToken.equals("")
                && !ShareConfig.qqOpenId.equals("");
    }

    // Fetches the QQ nickname, or starts authorization when no login is stored
    static void requestNickName(TencentUtilActivity activity) {
        // Without a stored login the nickname cannot be fetched, so authorization starts instead.
        if (!isLoggedIn()) {
            activity.startAuth();
        } else {
            activity.showLoading();
            ToastUtil.showShortToast(activity.getApplicationContext(), "请求昵称信息");
            // The reply goes to UserInfoApiCallback, whose tasks all end in syncAccount, using
            // "qzone" as the nickname when none is obtained.
            TencentGraphApi.requestUserInfo(ShareConfig.qqAccessToken, ShareConfig.qqAppId, ShareConfig.qqOpenId,
                    new UserInfoApiCallback(activity));
        }
    }

    // Logs into the app's own account system with the QQ open id and nickname
    static void syncAccount(TencentUtilActivity activity) {
        // requestFlags[1] blocks a second sync request while it is set.
        if (!activity.requestFlags[1]) {
            activity.requestFlags[1] = true;
            ToastUtil.showShortToast(activity.getApplicationContext(), "同步 微信通 帐号系统");
            activity.showLoading();
            activity.loadingLayout.setVisibility(View.GONE);
            activity.errorText.setVisibility(View.GONE);
            com.app.lib.net.RequestParams params = new com.app.lib.net.RequestParams();
            ShareConfig.loginType = 1;
            params.put("type", "1");
            params.put("openid", ShareConfig.qqOpenId);
            params.put("openname", ShareConfig.nickName);
            activity.apiClient.request("http://api.service.example/common/account/login_by_other", params,
                    activity.callback, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a network nothing else is set up, so authReceiver stays null and onDestroy's
        // null check skips unregistering.
        if (!com.app.lib.device.NetworkMonitor.getInstance(getApplicationContext()).isConnected()) {
            ToastUtil.showToastRes(getApplicationContext(), R.string.the_network_is_not_connected);
            finish();
            return;
        }

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        title = intent.getStringExtra("title");
        shareContent = intent.getStringExtra("content");
        imageUrl = intent.getStringExtra("image_url");

        // The receiver is registered before any login or authorization starts below, because
        // AuthReceiver is where the access token is read back.
        authReceiver = new AuthReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.auth.BROWSER");
        registerReceiver(authReceiver, intentFilter);

        // 读取上次QQ认证的账户
        String lastQQAccount = SharedPrefs.getInstance(this).getString(
                "lastQQAccount", null);
        // Restoring both values into ShareConfig before isLoggedIn runs lets a previous login be
        // reused without authorizing again.
        ShareConfig.qqAccessToken = SharedPrefs.getInstance(this).getString(
                "qqAccessToken", null);
        ShareConfig.qqOpenId = SharedPrefs.getInstance(this).getString(
                "qqOpenId", null);

        if (type == 1) {
            titleView.setText("腾讯QQ登录");
        } else if (type == 2) {
            titleView.setText("腾讯QQ分享");
        }

        if (isLoggedIn()) {
            if (type == 2) {
                startShare();
            } else if (!TextUtils.isEmpty(lastQQAccount)) {
                // 已授权，提示是否继续
                DialogHelper.showDialog(this, null,
                        "上次授权登录帐号为：" + lastQQAccount + "，是否继续授权此帐号？",
                        "继续授权", "切换帐号", new RelogClickListener(this), true,
                        false, true);
            } else {
                // The user is logged in but has no remembered nickname, so login runs again with
                // the stored open id.
                TencentOpenAPI2.logIn(this, ShareConfig.qqOpenId, scope,
                        ShareConfig.qqAppId, target, callbackUrl, null, null);
            }
        } else {
            TencentOpenAPI2.logIn(this, ShareConfig.qqOpenId, scope,
                    ShareConfig.qqAppId, target, callbackUrl, null, null);
        }
    }

    @Override
    protected void setupViews() {
        rightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // authReceiver is null when onCreate returned early; unregistering can still throw,
            // and that exception is only printed.
            if (authReceiver != null) {
                unregisterReceiver(authReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onViewClicked(int i) {
        super.onViewClicked(i);
        switch (i) {
            case R.id.title_iv_left:
                finish();
                break;
        }
    }

    @Override
    protected void showErrorMessage(int requestCode, String msg) {
        // Any error reply to the sync request drops the in-memory QQ login and closes the screen.
        ToastUtil.showShortToast(getApplicationContext(), msg);
        clearAccount();
    }

    @Override
    protected void showContent(int requestCode, String response) {
        super.showContent(requestCode, response);

        try {
            // Parsing the reply sets the app-wide user and login state, and RESULT_OK tells the
            // caller that login finished; any exception instead shows the maintenance toast and
            // clears the QQ fields as a failure would.
            app.user = UserParser.getInstance().parseUser(response);
            ShareConfig.loginType = 1;
            app.isLogin = true;
            app.firstLogin = UiUtil.parseIntSafe(app.user.getFirstLogin());
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showLongToast(getApplicationContext(), "服务器维护中，请稍后重试");
            clearAccount();
        }
    }

    @Override
    protected void showLoadFailure(int requestCode, int errorCode) {
        // Error code 2 gets the longer no-network message; both branches clear the QQ fields and
        // finish.
        if (errorCode == 2) {
            ToastUtil.showLongToast(getApplicationContext(), "同步失败，网络未连接，请设置网络后重试");
            clearAccount();
        } else {
            ToastUtil.showShortToast(getApplicationContext(),
                    "同步失败，网络不给力哦，请重试");
            clearAccount();
        }
    }

    @Override
    protected void initData() {
    }

    View.OnClickListener clickListener = new UtilClickListener(this);

    /**
     * 开始分享
     */
    final void startShare() {
        if (!isLoggedIn()) {
            startAuth();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);

            // The current time after '#' makes each shared link different, for example
            // "...#12345".
            String url = "http://st.service.example/40#" + System.currentTimeMillis();
            bundle.putString("url", url);

            // Empty content falls back to the default text, and content longer than 20 characters
            // is cut to its first 20 (a 25-character title keeps characters 0 to 19) before it is
            // wrapped in the share sentence.
            if (TextUtils.isEmpty(shareContent)) {
                shareContent = "微信通";
            }

            if (shareContent.length() > 20) {
                shareContent = shareContent.substring(0, 20);
            }
            shareContent = "亲们，我刚发现了“" + shareContent + "”话题，等你一起来哦！分享自@微信通";

            bundle.putString("comment", shareContent);
            bundle.putString("type", "4");

            Intent intent = new Intent(this, TencentShareActivity.class);
            intent.putExtra("bundle", bundle);

            // images and the local image_file path are passed on only when an image URL was given;
            // TencentShareActivity shows its image hint based on image_file.
            if (!TextUtils.isEmpty(imageUrl)) {
                bundle.putString("images", imageUrl);
                String imageFile = getIntent().getStringExtra("image_file");
                intent.putExtra("image_file", imageFile);
            }

            startActivity(intent);
            finish();
        }
    }

    /**
     * 调用认证
     */
    final void startAuth() {
        // Opens the SDK's TAuthView with the same client id, scope, target and callback that
        // onCreate uses for logIn; the access token is read back in AuthReceiver.
        Intent intent = new Intent(this, TAuthView.class);
        intent.putExtra("client_id", ShareConfig.qqAppId);
        intent.putExtra("scope", scope);
        intent.putExtra("target", target);
        intent.putExtra("callback", callbackUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void clearAccount() {
        // Only the in-memory fields are cleared; the token and open id saved in preferences remain
        // and are restored on the next onCreate.
        ShareConfig.qqAccessToken = null;
        ShareConfig.nickName = null;
        ShareConfig.qqOpenId = null;
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning after a pause with no AuthReceiver broadcast in between closes the screen.
        if (paused) {
            finish();
        }
    }

    public static class AuthReceiver extends BroadcastReceiver {
        final TencentUtilActivity activity;

        public AuthReceiver(TencentUtilActivity activity) {
            this.activity = activity;
        }

        public void onReceive(Context context, Intent intent) {
            // Clearing paused lets the following onResume keep the screen open while the open id
            // is requested.
            this.activity.paused = false;
            Bundle extras = intent.getExtras();
            String raw = extras.getString("raw");
            String accessToken = extras.getString("access_token");
            String expiresIn = extras.getString("expires_in");
            String error = extras.getString("error");
            String errorDescription = extras.getString("error_description");
            String.format("raw: %s, access_token:%s, expires_in:%s",new Object[] { raw, accessToken, expiresIn });
            // A returned token is saved to ShareConfig and preferences, then exchanged for the
            // open id through AuthTokenCallback; loading is shown only while the activity is not
            // finishing.
            if (accessToken != null) {
                ShareConfig.qqAccessToken = accessToken;
                SharedPrefs.getInstance(this.activity.getApplicationContext()).putString("qqAccessToken", ShareConfig.qqAccessToken);
                if (!this.activity.isFinishing())
                    this.activity.showLoading();
                TencentGraphApi.requestOpenId(accessToken, new AuthTokenCallback(this));
            } else {
                new StringBuilder("获取access token失败").append("\n错误码: ").append(error).append("\n错误信息: ").append(errorDescription);
                // Without a token the user gets a retry dialog, which clickListener handles.
                DialogHelper.showDialog(this.activity, "获取accesstoken失败，请重试", "重试", "取消", this.activity.clickListener);
            }
        }
    }
}
