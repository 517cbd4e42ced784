/*
 * Answers the dialog that asks whether to keep the last QQ account: OK reuses the stored login to
 * fetch the nickname, and any other button forgets the saved token and starts a fresh QQ login.
 */
package com.ts.wxt.utils.party3.tencent;

import android.view.View;

import com.tencent.tauth.TencentOpenAPI2;
import com.ts.wxt.R;
import com.ts.wxt.util.SharedPrefs;
import com.ts.wxt.utils.party3.ShareConfig;

final class RelogClickListener implements View.OnClickListener {
    final TencentUtilActivity activity;

    RelogClickListener(TencentUtilActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if (view.getId() == R.id.dialog_ok_btn) {
            TencentUtilActivity.requestNickName(this.activity);
        } else {
            // Only the preference is cleared here; ShareConfig.qqAccessToken is left as it was.
            SharedPrefs.getInstance(this.activity.getApplicationContext()).putString("qqAccessToken", null);
            TencentOpenAPI2.logIn(this.activity, ShareConfig.qqOpenId, "get_simple_userinfo,add_share", ShareConfig.qqAppId, "_self", "auth://tauth.qq.com/", null, null);
        }
    }
}
