/*
 * Shows a bottom-anchored dialog with Sina Weibo, QQ and two WeChat share buttons, and holds the
 * text, image and URL to share. The WeChat buttons go to a ShareClickListener that reads this
 * object's package-private fields at click time. The Sina and QQ buttons are handled here by
 * starting the matching activity, with the share data passed as intent extras. Both constructors
 * show the dialog at once, so setImagePath and setWebpageUrl only take effect if they are called
 * before a button is tapped.
 */
package com.ts.wxt.utils.party3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ts.wxt.R;
import com.ts.wxt.utils.party3.wechat.WeChatApi;
import com.ts.wxt.utils.party3.sina.SinaWeiboUtilActivity;
import com.ts.wxt.utils.party3.tencent.TencentUtilActivity;

public final class ShareDialog implements View.OnClickListener {
    Activity activity;
    String title;
    private View dialogView;
    private Dialog dialog;
    private boolean hideShareButtons;

    /**
     * The listener is created during field initialisation with a reference to this dialog. It
     * reads the fields only when clicked, so values set after construction are still picked up.
     */
    private View.OnClickListener clickListener = new ShareClickListener(this);

    String description;
    private String imageUrl;
    String imagePath, webpageUrl;

    public ShareDialog(Activity activity, String title, String description) {
        this.description = description;
        this.activity = activity;
        this.title = "[" + title + "]";
        imageUrl = null;
        // This constructor leaves imageUrl null and hides the Sina and QQ buttons, which limits
        // the dialog to WeChat sharing.
        this.hideShareButtons = true;
        showDialog();
    }

    public ShareDialog(Activity activity, String title, String description,
            String imageUrl) {
        this.description = description;
        this.activity = activity;
        this.title = "［" + title + "］";
        this.imageUrl = imageUrl;
        this.hideShareButtons = false;
        showDialog();
    }

    private void showDialog() {
        // The dialog is null on the first call, and each constructor calls showDialog once, so
        // each instance builds its view and listeners only once.
        if (dialog == null) {
            dialogView = LayoutInflater.from(activity).inflate(
                    R.layout.layout_share_dialog, null);
            dialogView.findViewById(R.id.share_sina).setOnClickListener(this);
            dialogView.findViewById(R.id.share_qq).setOnClickListener(this);
            ImageView friend = (ImageView) dialogView
                    .findViewById(R.id.share_friend);
            ImageView timeline = (ImageView) dialogView
                    .findViewById(R.id.share_timeline);
            friend.setOnClickListener(clickListener);
            timeline.setOnClickListener(clickListener);
            // Both WeChat buttons need WeChat to be installed and to support the API. The timeline
            // button also needs the stricter check in supportsTimeline.
            if (WeChatApi.getInstance(activity).isWeChatReady()) {
                friend.setVisibility(View.VISIBLE);
                if (!WeChatApi.getInstance(activity).supportsTimeline()) {
                    timeline.setVisibility(View.GONE);
                } else {
                    timeline.setVisibility(View.VISIBLE);
                }
            } else {
                friend.setVisibility(View.GONE);
                timeline.setVisibility(View.GONE);
            }
            dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(dialogView);
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.ActionSheetDialogAnim);
            // These layout params make the dialog span the full width, size to its content, and
            // sit at the bottom of the screen.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
        }
        // The Sina and QQ visibility is applied outside the null check, so it follows
        // hideShareButtons every time showDialog runs.
        if (hideShareButtons) {
            dialogView.findViewById(R.id.share_sina).setVisibility(View.GONE);
            dialogView.findViewById(R.id.share_qq).setVisibility(View.GONE);
        } else {
            dialogView.findViewById(R.id.share_sina).setVisibility(
                    View.VISIBLE);
            dialogView.findViewById(R.id.share_qq).setVisibility(View.VISIBLE);
        }
        dialog.show();
    }

    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public final void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    @Override
    public final void onClick(View v) {
        Intent data = new Intent();
        // Type 2 makes SinaWeiboUtilActivity run in share mode. In that mode it forwards this same
        // intent to SinaWeiboShareActivity, which reads the title, content and image_file extras.
        data.putExtra("type", 2);
        data.putExtra("title", title + "分享");
        data.putExtra("content", description);
        data.putExtra("image_url", imageUrl);
        data.putExtra("image_file", imagePath);
        // Only the Sina and QQ buttons are registered with this listener, so these two cases are
        // the ones the dialog triggers.
        switch (v.getId()) {
        case R.id.share_sina:
            data.setClass(activity, SinaWeiboUtilActivity.class);
            break;
        case R.id.share_qq:
            data.setClass(activity, TencentUtilActivity.class);
            break;
        default:
            break;
        }
        activity.startActivity(data);
    }
}
