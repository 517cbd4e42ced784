/*
 * Lets the user edit and send a Sina Weibo post. The title, content and image path arrive as
 * intent extras from ShareDialog, by way of SinaWeiboUtilActivity. Tapping send builds the final
 * text and shows loading. It then either posts straight away through handler message 0, or first
 * runs ShareImageTask on a worker thread, which reports back through the same handler.
 * requestFlags[0] blocks repeat sends until SinaPostListener clears it.
 */
package com.ts.wxt.utils.party3.sina;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ts.wxt.BaseActivity;
import com.ts.wxt.R;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.util.UiUtil;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class SinaWeiboShareActivity extends BaseActivity {
    private EditText contentInput;
    private TextView imageHint;
    UMSocialService socialService;
    private String title;

    String content, imagePath;

    /**
     * The handler is created during field initialisation on the main thread. Its messages,
     * including those sent by ShareImageTask, are therefore handled on the main thread.
     */
    Handler handler = new SinaShareHandler(this);

    @Override
    protected final void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        imagePath = intent.getStringExtra("image_file");
    }

    @Override
    protected final void onViewClicked(int viewId) {
        super.onViewClicked(viewId);
        switch (viewId) {
        case R.id.title_iv_left:
            finish();
            break;
        case R.id.title_iv_right:
            UiUtil.hideSoftKeyboard(getApplicationContext(), contentInput);
            // The flag is set before any asynchronous work starts. It is reset right here on empty
            // input, and otherwise by SinaPostListener once the post finishes.
            if (!requestFlags[0]) {
                requestFlags[0] = true;
                content = contentInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    requestFlags[0] = false;
                    ToastUtil.showShortToast(getApplicationContext(), "请输入内容");
                    return;
                }
                // The final text is the title, a space, the typed text, then a fixed attribution
                // and link; for example title "T" and input "hi" become "T hi" followed by that
                // suffix.
                content = title + " " + content
                        + "（分享自@示例应用）http://st.portal.example/40";
                showLoading();
                // With no image path the handler posts at once. Otherwise ShareImageTask decodes
                // the file off the main thread and then messages the handler.
                if (TextUtils.isEmpty(imagePath)) {
                    handler.sendEmptyMessage(0);
                } else {
                    new Thread(new ShareImageTask(this)).start();
                }
            } else {
                ToastUtil.showShortToast(getApplicationContext(), "正在发送，请稍候...");
            }
            break;
        }
    }

    @Override
    protected final void setupViews() {
        rightIcon.setImageResource(R.drawable.icon_send_btn);
        titleView.setText("新浪微博分享");
    }

    @Override
    protected final void loadData() {
        contentInput = (EditText) findViewById(R.id.content_input);
        imageHint = (TextView) findViewById(R.id.image_hint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_sina_share);

        // loadData binds the input and hint views, so it must run before they are used below.
        loadData();

        socialService = UMServiceFactory.getUMSocialService("Android",
                RequestType.SOCIAL);
        SocializeConfig config = new SocializeConfig();
        socialService.setGlobalConfig(config);

        // The pre-filled text wraps the incoming content. When sending, whatever the user leaves
        // in the box replaces content.
        contentInput.setText("亲们，我刚发现了“" + content + "”话题，等你一起来哦！");
        contentInput.setSelection(0);
        if (!TextUtils.isEmpty(imagePath)) {
            imageHint.setVisibility(View.VISIBLE);
        }
    }
}
