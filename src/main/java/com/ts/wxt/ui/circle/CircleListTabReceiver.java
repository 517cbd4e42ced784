/*
 * Shows or hides the tab bar and add button of CircleListTabActivity according to the "key" extra
 * of each broadcast. Keys other than 1, 2, 10 and 11 change nothing.
 */
package com.ts.wxt.ui.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class CircleListTabReceiver extends BroadcastReceiver {
    final CircleListTabActivity circleListTabActivity;
    
    CircleListTabReceiver(CircleListTabActivity circleListTabactivity)
    {
        circleListTabActivity = circleListTabactivity;
    }

    public final void onReceive(Context context, Intent intent) {
        int key = intent.getIntExtra("key", -1);
        switch(key)
        {
        case 2:
            circleListTabActivity.tabRadioGroup.setVisibility(View.VISIBLE);
            circleListTabActivity.addButton.setVisibility(View.VISIBLE);
            break;

        // There is no break here: key 1 hides the tab bar and then falls into case 11, so the add
        // button is hidden too.
        case 1:
            circleListTabActivity.tabRadioGroup.setVisibility(View.GONE);
        case 11:
            // INVISIBLE, not GONE, so the button keeps its place in the layout.
            circleListTabActivity.addButton.setVisibility(View.INVISIBLE);
            break;

        case 10:
            circleListTabActivity.addButton.setVisibility(View.VISIBLE);
            break;
        }
    }
}
