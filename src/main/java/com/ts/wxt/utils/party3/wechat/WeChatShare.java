/*
 * Sends the user to WeChat to act on an account. When directAttention is true it opens the given
 * URL inside the WeChat app. Otherwise, or if that launch throws, it copies the number to the
 * clipboard and shows a dialog whose steps ShareStepHandler reveals once per second before opening
 * WeChat. The singleton keeps the most recently passed activity in a static field used for the
 * clipboard, dialogs and intents.
 */
package com.ts.wxt.utils.party3.wechat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ts.wxt.R;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.utils.party3.ShareConfig;

public final class WeChatShare {
    private static Activity activity = null;
    private static WeChatShare instance = null;
    final int apiVersion;
    boolean cancelled;
    Dialog progressDialog;
    Handler timerHandler;

    IWXAPI wxApi;
    TextView stepView1, stepView2, stepView3, stepView4;

    private WeChatShare() {
        this.apiVersion = 553779201;
        this.progressDialog = null;
        this.timerHandler = new ShareStepHandler(this);
        // The api is created once, with the activity from the first getInstance call, even though
        // later calls replace the stored activity.
        this.wxApi = WXAPIFactory.createWXAPI(activity, ShareConfig.wxAppId);
        this.wxApi.registerApp(ShareConfig.wxAppId);
    }

    public static WeChatShare getInstance(Activity paramActivity) {
        activity = paramActivity;
        if (instance == null) {
            instance = new WeChatShare();
        }
        return instance;
    }

    private void showCopyDialog(String number) {
        // The clipboard is obtained through the "clipboard" service name and the android.text
        // ClipboardManager type.
        ClipboardManager clipboardManager = (ClipboardManager) activity
                .getSystemService("clipboard");
        clipboardManager.setText(number);

        this.progressDialog = new Dialog(activity, R.style.CustomDialog);
        View localView = LayoutInflater.from(activity).inflate(
                R.layout.layout_progress_dialog2, null);
        this.stepView1 = ((TextView) localView.findViewById(R.id.m_step1));
        this.stepView2 = ((TextView) localView.findViewById(R.id.m_step2));
        this.stepView3 = ((TextView) localView.findViewById(R.id.m_step3));
        this.stepView4 = ((TextView) localView.findViewById(R.id.m_step4));
        this.progressDialog.setOnCancelListener(new CancelListener(this));
        // Touching outside does not cancel the dialog. The back key still cancels it, which
        // triggers CancelListener.
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setContentView(localView);
        this.progressDialog.show();
        // The flag is reset for each new dialog because the singleton keeps the value left by the
        // previous run.
        this.cancelled = false;
        // All steps start hidden and are revealed one at a time by ShareStepHandler.
        this.stepView1.setVisibility(View.INVISIBLE);
        this.stepView2.setVisibility(View.INVISIBLE);
        this.stepView3.setVisibility(View.INVISIBLE);
        this.stepView4.setVisibility(View.INVISIBLE);
        // Message 0 reveals nothing and only starts the one-second chain.
        this.timerHandler.sendEmptyMessage(0);
    }

    public final void shareToWeChat(String codeUrl,
            boolean directAttention, String number) {
        // The installed check goes through WeChatApi, not this object's own wxApi.
        if (WeChatApi.getInstance(activity).isWeChatInstalled()) {
            if (!directAttention) {
                showCopyDialog(number);
                return;
            }
            try {
                Intent localIntent = new Intent("android.intent.action.VIEW");
                localIntent.setData(Uri.parse(codeUrl));
                // Limiting the intent to the WeChat package makes startActivity throw if WeChat
                // cannot handle the URL. The catch then falls back to the copy dialog.
                localIntent.setPackage("com.tencent.mm");
                activity.startActivity(localIntent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                showCopyDialog(number);
                return;
            }
        }
        ToastUtil.showShortToast(activity, "请先安装微信");
    }
}
