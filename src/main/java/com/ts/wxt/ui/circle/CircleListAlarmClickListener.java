/*
 * Handles the confirm button of the alarm dialog in CircleListActivity by turning off the
 * scheduled broadcast, then resetting the activity's timer state, its alarm button and the stored
 * "isTime" flag.
 */
package com.ts.wxt.ui.circle;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ts.wxt.R;
import com.ts.wxt.util.SharedPrefs;

final class CircleListAlarmClickListener implements View.OnClickListener {
    final CircleListActivity circleListActivity;

    CircleListAlarmClickListener(CircleListActivity circleListactivity) {
        circleListActivity = circleListactivity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_ok_btn:

                // Action and request code 0 must match the PendingIntent used to schedule the
                // alarm, or cancel finds nothing to remove.
                Intent intent = new Intent("com.ts.AlarmTimeReceiver");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(circleListActivity, 0, intent, 0);
                AlarmManager manager = (AlarmManager) circleListActivity.getSystemService(Context.ALARM_SERVICE);
                manager.cancel(pendingIntent);

                // Runs after the cancel, so the button redrawn by updateAlarmButton reflects the
                // reset timer.
                CircleListActivity.resetTimerSet(circleListActivity);
                circleListActivity.updateAlarmButton();

                SharedPrefs.getInstance(circleListActivity).putBoolean("isTime", false);
                break;
        }
    }
}
