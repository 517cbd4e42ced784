/*
 * Lets the user edit and send a QQ share. The bundle prepared by TencentUtilActivity.startShare
 * arrives as the "bundle" extra; the edited comment and the stored QQ token, app id and open id
 * are added to it, and it is posted to the add_share endpoint. The result comes back through
 * ShareApiCallback and its tasks, which release requestFlags[0], the guard that stops a second tap
 * from sending twice while a post is in flight.
 */
package com.ts.wxt.utils.party3.tencent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.tauth.http.AsyncHttpPostRunner;
import com.tencent.tauth.http.Callback;
import com.tencent.tauth.http.RequestListenerImpl.AddShareListener;
import com.tencent.tauth.http.TDebug;
import com.ts.wxt.BaseActivity;
import com.ts.wxt.R;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.util.UiUtil;
import com.ts.wxt.utils.party3.ShareConfig;

public class TencentShareActivity extends BaseActivity {
    private EditText commentInput;
    private TextView imageHint;
    private Bundle bundle;
    private String comment;

    /**
     * 腾讯分享回调
     */
    private Callback shareCallback = new ShareApiCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.dynamic_share);

        loadData();

        // Shows the prefilled comment from the bundle, which initData must already have read by
        // this point, and puts the cursor at the start.
        commentInput.setText(comment);
        commentInput.setSelection(0);
        // The image hint appears only when startShare passed along an image file path.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("image_file"))) {
            imageHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setupViews() {
        rightIcon.setImageResource(R.drawable.necessary_share_sure);
        titleView.setText("腾讯分享");
    }

    @Override
    protected void loadData() {
        commentInput = (EditText) findViewById(R.id.dynamic_content);
        imageHint = (TextView) findViewById(R.id.dynamic_image_hint);
    }

    @Override
    protected void onViewClicked(int i) {
        super.onViewClicked(i);
        switch (i) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.title_iv_right:
                UiUtil.hideSoftKeyboard(getApplicationContext(), commentInput);
                // requestFlags[0] stays true until ShareApiCallback or its tasks release it, so
                // taps during a post only show a wait toast.
                if (!requestFlags[0]) {
                    requestFlags[0] = true;
                    comment = commentInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(comment)) {
                        showLoading();

                        // The trimmed text replaces the comment that startShare put in the same
                        // bundle, so title, url, type and any images travel unchanged.
                        bundle.putString("comment", comment);

                        String token = ShareConfig.qqAccessToken;
                        String appId = ShareConfig.qqAppId;
                        String openId = ShareConfig.qqOpenId;
                        // The remaining fields come from the static ShareConfig values set during
                        // login; they are read at send time, not when the screen opened.
                        bundle.putString("format", "json");
                        bundle.putString("source", "2");
                        bundle.putString("access_token", token);
                        bundle.putString("oauth_consumer_key", appId);
                        bundle.putString("openid", openId);
                        AddShareListener addShareListener = new AddShareListener(shareCallback);
                        TDebug.i("TencentOpenAPI", "https://graph.qq.com/share/add_share");
                        new AsyncHttpPostRunner().request(
                                "https://graph.qq.com/share/add_share", bundle,
                                addShareListener);
                    } else {
                        // nothing is sent, so the send flag is released again
                        requestFlags[0] = false;
                        ToastUtil.showShortToast(getApplicationContext(), "请输入内容");
                    }
                } else {
                    ToastUtil.showShortToast(getApplicationContext(), "正在发送，请稍候...");
                }
                break;
        }
    }

    @Override
    protected void initData() {
        bundle = getIntent().getBundleExtra("bundle");
        comment = bundle.getString("comment");
    }
}
