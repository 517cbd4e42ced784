/*
 * Handles the retry dialog shown when no access token came back: OK starts authorization again,
 * cancel closes the activity, and any other view id does nothing.
 */
package com.ts.wxt.utils.party3.tencent;

import android.view.View;

import com.ts.wxt.R;

final class UtilClickListener implements View.OnClickListener {
    final TencentUtilActivity activity;

    UtilClickListener(TencentUtilActivity tencentUtilActivity) {
        this.activity = tencentUtilActivity;
    }

    public final void onClick(View v) {
        if (v.getId() == R.id.dialog_ok_btn) {
            this.activity.startAuth();
        } else if (v.getId() == R.id.dialog_cancel_btn) {
            this.activity.finish();
        }
    }
}
