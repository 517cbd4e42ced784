/*
 * Starts Sina Weibo sharing or login. onCreate checks the network and reads the "type" extra,
 * where 2 means share, along with the Umeng OAuth state. It then forwards to the share screen,
 * asks whether to continue with the stored account, or starts OAuth. Login ends with syncAccount
 * posting the Sina open id and name to the app's account service. On success the parsed user is
 * stored and RESULT_OK is returned. Every failure clears the ShareConfig open id and name and
 * finishes.
 */
package com.ts.wxt.utils.party3.sina;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ts.wxt.BaseActivity;
import com.ts.wxt.R;
import com.ts.wxt.parser.UserParser;
import com.ts.wxt.util.DialogHelper;
import com.ts.wxt.util.SharedPrefs;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.util.UiUtil;
import com.ts.wxt.utils.party3.ShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class SinaWeiboUtilActivity extends BaseActivity {
    UMSocialService socialService;

    /**
     * loginType holds the "type" extra, defaulting to 0. Only the value 2 selects share mode.
     */
    int loginType;

    // Logs in to the app's own account system with the Sina open id.
    final void syncAccount() {
        // requestFlags[1] blocks a second sync request. Every response handler below finishes the
        // activity, so the flag is never reset here.
        if (!requestFlags[1]) {
            requestFlags[1] = true;
            ToastUtil.showShortToast(getApplicationContext(), "同步 示例应用 帐号系统");
            showLoading();
            loadingLayout.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
            com.app.lib.net.RequestParams params = new com.app.lib.net.RequestParams();
            params.put("type", "2");
            params.put("openid", ShareConfig.openId);
            params.put("openname", ShareConfig.openName);
            // The response is handled by showContent, showLoadFailure or showErrorMessage, which
            // all end this activity.
            apiClient.request("http://api.portal.example/common/account/login_by_other",
                    params, callback, 1);
        }
    }

    // Fetches the Sina nickname; SinaFetchUserCallback then syncs the account.
    final void requestNickName() {
        showLoading();
        ToastUtil.showShortToast(getApplicationContext(), "请求昵称信息");
        // SinaFetchUserCallback receives the nickname and continues the login from there.
        socialService.getUserInfo(this, new SinaFetchUserCallback(this));
    }

    final void startOauth() {
        socialService.doOauthVerify(this, SHARE_MEDIA.SINA,
                new SinaOauthCallback(this));
    }

    /**
     * Reusing the incoming intent passes its type, title, content and image_file extras unchanged.
     * Finishing removes this screen from the back stack.
     */
    final void openShareActivity() {
        Intent intent = getIntent();
        intent.setClass(this, SinaWeiboShareActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected final void initData() {
    }

    @Override
    protected final void onViewClicked(int viewId) {
        super.onViewClicked(viewId);
        if (viewId == R.id.title_iv_left) {
            finish();
        }
    }

    @Override
    protected final void setupViews() {
        rightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void loadData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.app.lib.device.NetworkMonitor monitor = com.app.lib.device.NetworkMonitor.getInstance(getApplicationContext());
        // Without a network the activity finishes before socialService is created, so nothing
        // below runs.
        if (!monitor.isConnected()) {
            ToastUtil.showToastRes(getApplicationContext(),
                    R.string.no_network);
            finish();
            return;
        }

        Intent intent = getIntent();
        loginType = intent.getIntExtra("type", 0);
        if (loginType == 2) {
            titleView.setText("新浪微博分享");
        } else {
            titleView.setText("新浪微博登录");
        }
        socialService = UMServiceFactory.getUMSocialService("Android",
                RequestType.SOCIAL);
        SocializeConfig config = new SocializeConfig();
        socialService.setGlobalConfig(config);

        // Three inputs decide the path: whether Sina is already authorised, the last account name,
        // and the stored access key.
        boolean isAuthed = UMInfoAgent.isOauthed(this, SHARE_MEDIA.SINA);
        String lastAccount = SharedPrefs.getInstance(this).getString(
                "lastSinaAccount", null);
        String accessToken = SharedPrefs.getInstance(getApplicationContext())
                .getString("access_key", null);
        if (isAuthed) {
            // Share mode never shows the account prompt and needs only an existing authorisation.
            if (loginType == 2) {
                openShareActivity();
            } else if (TextUtils.isEmpty(lastAccount)
                    || TextUtils.isEmpty(accessToken)) {
                // Without both a stored account name and an access key there is nothing to
                // continue with, so a fresh OAuth starts.
                startOauth();
            } else {
                DialogHelper
                        .showDialog(
                                this,
                                null,
                                "上次授权登录帐号为：" + lastAccount + "，是否继续授权此帐号？",
                                "继续授权", "切换帐号", new SinaLoginClickListener(
                                        this, accessToken), true, false, true);
            }
        } else {
            startOauth();
        }
    }

    /**
     * Only openId and openName are cleared, so ShareConfig.loginType and the QQ fields keep their
     * values.
     */
    private void clearLoginInfo() {
        ShareConfig.openId = null;
        ShareConfig.openName = null;
        finish();
    }

    @Override
    protected final void showLoadFailure(int reqId, int eCode) {
        // Error code 2 gets a message about the network not being connected. Both branches clear
        // the login info and finish the same way.
        if (eCode == 2) {
            ToastUtil.showLongToast(getApplicationContext(), "同步失败，网络未连接，请设置网络后重试");
            clearLoginInfo();
        } else {
            ToastUtil
                    .showShortToast(getApplicationContext(), "同步失败，网络不给力哦，请重试");
            clearLoginInfo();
        }
    }

    @Override
    protected final void showContent(int reqId, String paramString) {
        super.showContent(reqId, paramString);
        // A parse failure, or any exception while reading the user's first-login value, drops into
        // the catch block, which clears the login info.
        try {
            app.user = UserParser.getInstance().parseUser(paramString);
            // Login type 2 records that the current session came from Sina.
            ShareConfig.loginType = 2;
            app.isLogin = true;
            app.firstLogin = UiUtil.parseIntSafe(app.user.getFirstLogin());
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showLongToast(getApplicationContext(), "服务器维护中，请稍后重试");
            clearLoginInfo();
        }
    }

    @Override
    protected final void showErrorMessage(int reqId, String error) {
        ToastUtil.showShortToast(getApplicationContext(), error);
        clearLoginInfo();
    }
}
