/*
 * Base screen that shows one web page in a WebView, with optional back, forward, stop and reload
 * buttons. onCreate sets the layout and calls loadData. If hasNavBar allows, loadData wires up the
 * nav bar; it then turns on JavaScript and file access and calls the hooks configureWebSettings,
 * setupWebViewClient and setupDownloadListener before it loads url. Subclasses override these
 * hooks and shouldInterceptUrl. MainWebViewClient reads and writes currentUrl, errorShown and the
 * button fields while pages load. The back key and the error text step back through the WebView
 * history before they leave the screen.
 */
package com.ts.wxt.ui.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ts.wxt.BaseActivity;
import com.ts.wxt.R;
import com.ts.wxt.util.DensityUtils;
import com.ts.wxt.view.MyProgressBar;
import com.ts.wxt.view.MyWebChromeClient;

public class MainWebViewActivity extends BaseActivity {

    /**
     * Address that loadData passes to the WebView; subclasses fill it in, and it stays empty if
     * they don't.
     */
    protected String url;

    protected String pageTitle = "";
    protected WebView webView = null;
    /**
     * Latest page address, written by the WebView clients; WebViewActivity uses it to choose what
     * goes into the user agent.
     */
    protected String currentUrl = "";
    /**
     * Set when a load error is shown and cleared after the next finished page, so the nav bar
     * stays hidden behind the error page.
     */
    protected boolean errorShown;
    protected ImageView forwardButton;
    protected ImageView backButton;
    protected ImageView stopButton;
    protected ImageView reloadButton;
    protected Handler handler;

    protected MyProgressBar progressBar;
    protected View navBar;
	protected MyWebChromeClient chromeClient;

    /**
     * 构造函数
     */
    public MainWebViewActivity() {
        url = "";

        progressBar = null;
        navBar = null;
        backButton = null;
        forwardButton = null;
        stopButton = null;
        reloadButton = null;
        errorShown = false;
        handler = new Handler();
        chromeClient = null;
    }

    /**
     * 配置WebView具体设置
     *
     * @param webSettings WebView配置类
     */
    protected void configureWebSettings(WebSettings webSettings) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadData, because loadData looks up all of its views in
        // it.
        setContentLayout(R.layout.activity_web_view);
        loadData();
    }

    /**
     * 是否拦截对应的url
     *
     * @param currentUrl
     * @return
     */
    protected boolean shouldInterceptUrl(String currentUrl) {
        return false;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected final void onViewClicked(int viewId) {
        // The base handling runs first, then this switch handles the web controls.
        super.onViewClicked(viewId);

        switch (viewId) {
            case R.id.title_iv_left:
                exitActivity();
                break;
            // The nav back button only steps back through the history; on the first page it does
            // nothing.
            case R.id.backButton:

                goBackIfPossible();
                break;
            // The error text steps back when there is history to go to, and closes the screen
            // otherwise.
            case R.id.activity_net_error_text:
                if (!goBackIfPossible()) {
                    exitActivity();
                }
                break;
            case R.id.forwardButton:
                // webView is null until loadData assigns it, so forward, stop and reload do
                // nothing before then.
                if (webView != null) {
                    if (webView.canGoForward())
                        webView.goForward();
                    break;
                }
                break;
            case R.id.stopButton:
                if (webView != null) {
                    webView.stopLoading();
                    break;
                }
                break;
            case R.id.reloadButton:
                if (webView != null) {
                    webView.reload();
                    break;
                }
                break;
        }
    }

    @Override
    protected void setupViews() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected final void loadData() {

        // The nav views are looked up only when hasNavBar returns true; otherwise navBar and the
        // buttons stay null, which is why other code checks hasNavBar before using them.
        if (hasNavBar()) {
            navBar = findViewById(R.id.navBar);
            navBar.setVisibility(View.VISIBLE);
            backButton = (ImageView) findViewById(R.id.backButton);
            forwardButton = (ImageView) findViewById(R.id.forwardButton);
            stopButton = (ImageView) findViewById(R.id.stopButton);
            reloadButton = (ImageView) findViewById(R.id.reloadButton);
            progressBar = (MyProgressBar) findViewById(R.id.progressBar);
            // setLocation is given 50 dp converted to pixels and cut to an int.
            float density = DensityUtils.dp2px(this, 50.0F);
            progressBar.setLocation((int) density);
            progressBar.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
            forwardButton.setOnClickListener(this);
            stopButton.setOnClickListener(this);
            reloadButton.setOnClickListener(this);
        }

        // Clicks on the error text reach onViewClicked, which steps back or exits.
        errorText.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // The subclass hook runs after the defaults, so it can override them and set the user
        // agent before the first load.
        configureWebSettings(webSettings);

        // The client and listeners are set before loadUrl, so they receive events from the first
        // load.
        setupWebViewClient();

        chromeClient = new MyWebChromeClient(this);
        webView.setWebChromeClient(chromeClient);

        setupDownloadListener();

        webView.loadUrl(url);
    }

    /**
     * 设置下载监听
     */
    protected void setupDownloadListener() {

    }

    /**
     * 设置WebViewClient
     */
    protected void setupWebViewClient() {
        webView.setWebViewClient(new MainWebViewClient(this));
    }

    /**
     * 是否需要导航栏
     *
     * @return
     */
    protected boolean hasNavBar() {
        return false;
    }

    /**
     * 隐藏加载样式
     */
    protected void hideLoading2() {
        hideLoading();
    }

    /**
     * 显示加载样式
     */
    protected void showLoading2() {
        showLoading();
    }

    /**
     * 隐藏底部导航栏
     */
    protected final void hideNavBar() {
        // navBar is null when hasNavBar is false, so this check stops a NullPointerException.
        if (hasNavBar())
            navBar.setVisibility(View.GONE);
    }

    /**
     * 返回
     *
     * @return
     */
    protected final boolean goBackIfPossible() {
        // Returns true only when a history step was taken; it also hides the error text and shows
        // the WebView again, undoing what onReceivedError did.
        boolean result = false;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            errorText.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            result = true;
        }
        return result;
    }

    // 点击返回上一页面而不是退出浏览器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && goBackIfPossible())
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }
}
