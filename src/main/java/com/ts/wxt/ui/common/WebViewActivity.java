package com.ts.wxt.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.app.lib.net.ApiClient;
import com.app.lib.net.RequestParams;
import com.app.lib.image.BannerImageLoader;
import com.ts.wxt.ui.circle.HealthTopicDetailActivity;
import com.ts.wxt.util.PackageUtil;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.utils.party3.ShareConfig;

public class WebViewActivity extends MainWebViewActivity {

    /**
     * tracker is only stopped or paused here, and only when it is not null.
     */
    private BannerImageLoader tracker;

	final String shareLogoUrl = "http://app.example/pub/images/share_logo.png";
	boolean zysLink;

    public WebViewActivity() {
        zysLink = true;
    }

    @Override
    protected final void finishOnBroadcast(Intent intent) {
        super.finishOnBroadcast(intent);
        if (tracker != null)
            tracker.stop();
    }

    @Override
    protected final void configureWebSettings(WebSettings webSettings) {
        // The base user agent reads "android R;D;zys V;M" for release R, deviceInfo D, version
        // name V and model M.
        String str = "android " + Build.VERSION.RELEASE + ";"
                + app.deviceInfo + ";zys "
                + PackageUtil.getVersionName(getPackageName(), this) + ";"
                + Build.MODEL;
        // The login name and token go only to the app's own pages, not to every site that a link leads to.
        if (app.isLogin && ownPage(TextUtils.isEmpty(currentUrl) ? url : currentUrl)) {
            // Login type 1 sends qqOpenId and every other type sends openId, so user U with type 1
            // and id Q adds ";uname(U);open(1,Q);".
            if (ShareConfig.loginType == 1) {
                str = new StringBuilder(String.valueOf(str)).append(";uname(")
                        .append(app.user.getUserName()).append(");open(")
                        .append(ShareConfig.loginType).append(",")
                        .append(ShareConfig.qqOpenId).append(");")
                        .toString();
            } else {
                str = new StringBuilder(String.valueOf(str)).append(";uname(")
                        .append(app.user.getUserName()).append(");open(")
                        .append(ShareConfig.loginType).append(",")
                        .append(ShareConfig.openId).append(");").toString();
            }
        }
        webSettings.setUserAgentString(str);
    }

    /** The app's own web pages are on its .example hosts. */
    static boolean ownPage(String page) {
        // Uri.parse finds no host for relative or scheme-less strings, so those never count as own
        // pages; host a.example passes, but a bare example fails because the dot is required.
        String host = Uri.parse(page).getHost();
        return host != null && host.endsWith(".example");
    }

    @Override
    protected final boolean shouldInterceptUrl(final String currentUrl) {
        // Every address checked overwrites zysLink, ordinary http addresses included.
        zysLink = currentUrl.startsWith("zys://");
        if (zysLink && currentUrl.contains("health_detail")) {
            final String tid = currentUrl.substring(currentUrl
                    .lastIndexOf(47) + 1);
            final Intent intent = new Intent(this
                    .getApplicationContext(), HealthTopicDetailActivity.class);
            intent.addFlags(0x04000000);
            intent.putExtra("tid", tid);
            intent.putExtra("flag", 0);
            startActivity(intent);
            // Returning true stops LinkWebViewClient from loading the address and makes
            // MainWebViewClient stop a load already under way.
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected final void initData() {
        final String link = getIntent().getStringExtra("link");
        // A missing or empty link shows a maintenance toast and finishes, leaving url empty.
        if (TextUtils.isEmpty(link)) {
            ToastUtil.showShortToast(this, "抱歉，服务器维护中");
            finish();
            return;
        }
        final RequestParams requestparams = new RequestParams();
        // The common parameters are added before buildUrl, so they become part of url.
        apiClient.addCommonParams(requestparams);
        url = ApiClient.buildUrl(link, requestparams);
    }

    @Override
    protected final void setupViews() {
        rightIcon.setVisibility(View.INVISIBLE);
        titleView.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected final void setupDownloadListener() {
        webView.setDownloadListener(new WebDownloadListener(this));
    }

    @Override
    protected final void setupWebViewClient() {
        webView.setWebViewClient(new LinkWebViewClient(this));
    }

    @Override
    protected final boolean hasNavBar() {
        return true;
    }

    @Override
    protected final void hideLoading2() {
        // Loading is shown with the progress bar found in loadData, which exists here because
        // hasNavBar returns true.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void showLoading2() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Request code 2 rebuilds the user agent from the current login state and reloads the page
        // with it.
        if (requestCode == 2) {
            configureWebSettings(webView.getSettings());
            webView.reload();
        } else if (requestCode == 1) {
            // Request code 1 goes on only when the chrome client holds a pending upload callback.
            if (chromeClient.getUploadMessage() == null) {
                return;
            }
            Uri uri = null;
            // A cancelled pick or missing data leaves uri null, which is passed on with an empty
            // path.
            if (intent != null && resultCode == Activity.RESULT_OK) {
                uri = intent.getData();
            }
            String path = "";
            if (uri != null) {
                path = uri.toString();
                if (path.startsWith("content:")) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor actualimagecursor = managedQuery(uri, proj, null,
                            null, null);
                    // A provider with no file path hands on the content address itself.
                    int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    // If the cursor is empty or lacks the column, path becomes empty while uri is
                    // still passed on.
                    path = actual_image_column_index >= 0 && actualimagecursor.moveToFirst() ? actualimagecursor
                            .getString(actual_image_column_index) : "";

                } else if (path.startsWith("file://")) {
                    path = path.replace("file://", "");
                }
            }
            // The chrome client gets both the picked uri and the resolved path, either of which
            // may be empty.
            chromeClient.setOnReceiveValue(uri, path);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before the base onDestroy runs.
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tracker != null) {
            tracker.pause();
        }
    }
}
