/*
 * Handles the buttons of the dialog that offers to continue with the last Sina account. The OK
 * button reuses the stored access key as the open id and requests the Sina nickname, and
 * SinaFetchUserCallback continues from there. Any other button restarts OAuth so the user can
 * switch accounts.
 */
package com.ts.wxt.utils.party3.sina;

import android.view.View;

import com.ts.wxt.R;
import com.ts.wxt.util.ToastUtil;
import com.ts.wxt.utils.party3.ShareConfig;

final class SinaLoginClickListener implements View.OnClickListener {
    final private String accessToken;
    final SinaWeiboUtilActivity activity;

    SinaLoginClickListener(SinaWeiboUtilActivity activity, String accessToken) {
        this.activity = activity;
        this.accessToken = accessToken;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.dialog_ok_btn) {
            // syncAccount later sends this value as the openid parameter.
            ShareConfig.openId = accessToken;
            activity.showLoading();
            ToastUtil.showShortToast(activity.getApplicationContext(), "请求昵称信息");
            activity.socialService.getUserInfo(activity,
                    new SinaFetchUserCallback(activity));
        } else {
            activity.startOauth();
        }
    }
}
