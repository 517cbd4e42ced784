/*
 * Hosts the app's four tabs, each backed by its own activity, and switches to the matching tab
 * when a radio button is selected. On create it schedules a wake-up broadcast for 19:20 of the
 * current day, registers a receiver for that same action, builds the tabs and marks the app as
 * running in shared preferences. On each resume it sends that broadcast again and then handles any
 * pending push action once, using the static pushIntent and pendingAction fields, before resetting
 * the action to -1. The back key asks for confirmation instead of closing directly, and onDestroy
 * clears the running flag, the push state and the receiver.
 */
package com.ts.wxt.ui;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;

import com.app.lib.image.ImageLoader;
import com.ts.wxt.BaseTabActivity;
import com.ts.wxt.WXTApplication;
import com.ts.wxt.constant.PushIntents;
import com.ts.wxt.ui.circle.HealthTopicDetailActivity;
import com.ts.wxt.ui.more.MyChatActivity;
import com.ts.wxt.ui.recomment.RecommentDetailActivity;
import com.ts.wxt.util.DialogHelper;
import com.ts.wxt.util.SharedPrefs;

import java.util.Calendar;
import java.util.List;

public class MainTabActivity extends BaseTabActivity implements android.view.View.OnClickListener, android.widget.RadioGroup.OnCheckedChangeListener
{

    /**
     * Static, so one reference is shared through the class; each onCreate replaces it, and
     * onResume checks buttons in it to switch tabs for push actions.
     */
    public static RadioGroup tabGroup;
    private TabHost tabHost2;
    /**
     * Read by onResume for its "id", "title" and "msg" extras on every resume, not only when an
     * action is pending.
     */
    public static Intent pushIntent;
    /**
     * Pending push action: onResume handles 0, 1, 2 and 3 and then sets it back to -1, and any
     * other value does nothing.
     */
    public static int pendingAction = -1;
    ImageView tabIcon;
    ImageView chatIcon;
    private BroadcastReceiver receiver;
    WXTApplication app;
    private AlarmManager alarmManager;
    /**
     * Matched against running service class names in onCreate to decide whether push must be
     * resumed.
     */
    private String pushServiceName = "cn.jpush.android.service.PushService";

    public MainTabActivity()
    {
        // The receiver is made once per instance, so onCreate registers and onDestroy unregisters
        // the same object.
        receiver = new MainTabReceiver(this);
    }

    /**
     * Reports whether a service whose class name equals s exactly is among the running services
     * from ActivityManager, asking for at most 80 entries. It returns true at the first match. An
     * empty list or no match gives false, because flag only copies found while found is still
     * false.
     */
    private boolean isServiceRunning(String s)
    {
        boolean found = false;
        boolean flag = found;
        List list = ((ActivityManager)getSystemService("activity")).getRunningServices(80);
        if(list.size() <= 0)                return found;
        int i = 0;
        do
        {
            flag = found;
            if(i >= list.size())
                break;
            if(((android.app.ActivityManager.RunningServiceInfo)list.get(i)).service.getClassName().equals(s))
            {
                found = true;
                return found;
            }
            i++;
        } while(true);
        return flag;
    }

    // Releases the image caches, clears the saved feedback draft and closes the activity.
    static void clearCachesAndFinish(MainTabActivity activity)
    {
        ImageLoader imageLoader = ImageLoader.getInstance(activity);
        // The shared loader is released before the four named loaders' caches are cleared;
        // img_small and img_lht are the loaders the category and circle tabs use.
        imageLoader.release();
        imageLoader.getLoader("img_big").clearCache();
        imageLoader.getLoader("img_small").clearCache();
        imageLoader.getLoader("img_lht").clearCache();
        imageLoader.getLoader("img_circle_list").clearCache();
        SharedPrefs.getInstance(activity.getApplicationContext()).putString("feedbackcontent", "");
        SharedPrefs.getInstance(activity.getApplicationContext()).putString("feedbackphone", "");
        activity.finish();
    }

    @Override
    protected final void setupTabs()
    {
        // Tabs are added in this order, so indexes 0 to 3 in onCheckedChanged are recommend,
        // category, circle and more.
        Intent intent = new Intent(this, TabRecommentActivity.class);
        Intent intent1 = new Intent(this, TabCategoryActivity.class);
        Intent intent2 = new Intent(this, TabCircleActivity.class);
        Intent intent3 = new Intent(this, TabMoreActivity.class);
        addIconTab("tab_recomment", 0x7f020017, intent);
        addIconTab("tab_category", 0x7f020014, intent1);
        addIconTab("tab_circle", 0x7f020015, intent2);
        addIconTab("tab_more", 0x7f020016, intent3);
    }

    @Override
    protected final void addIconTab(String s, int i, Intent intent)
    {
        ImageView imageview = new ImageView(this);
        imageview.setImageResource(i);
        TabHost.TabSpec tabspec = tabHost2.newTabSpec(s).setIndicator(imageview).setContent(intent);
        tabHost2.addTab(tabspec);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyevent)
    {
        // Only the first key-down of the back key, with no repeats, opens the exit confirmation.
        // Returning false keeps the event from default handling, so the activity is not closed
        // here. Every other key event goes to the superclass.
        if(keyevent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyevent.getAction() == 0 && keyevent.getRepeatCount() == 0)
        {
            DialogHelper.showDialog(this, "\u786E\u5B9A\u8981\u9000\u51FA\u7A0B\u5E8F\u5417\uFF1F", "\u9000\u51FA", "\u53D6\u6D88", new MainTabClickListener(this));
            return false;
        } else
        {
            return super.dispatchKeyEvent(keyevent);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        // Maps each of the four checked button ids to tab index 0 to 3; any other id leaves the
        // current tab as it is.
        switch(i)
        {
        default:
            return;

        case 2131361844: 
            tabHost2.setCurrentTab(0);
            return;

        case 2131361845: 
            tabHost2.setCurrentTab(1);
            return;

        case 2131361846: 
            tabHost2.setCurrentTab(2);
            // Selecting the third tab also hides chatIcon, as 8 is View.GONE.
            chatIcon.setVisibility(8);
            return;

        case 2131361847: 
        	tabHost2.setCurrentTab(3);
            return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        app = (WXTApplication)getApplication();
        try
        {
            // Sets a one-shot RTC_WAKEUP alarm for 19:20 today, keeping the current date, seconds
            // and milliseconds, that broadcasts newTopicAction with extra what = 1. Any exception
            // here is only printed, so tab setup still goes on.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 19);
            calendar.set(Calendar.MINUTE, 20);
            long l = calendar.getTimeInMillis();
            Intent intent = new Intent(PushIntents.newTopicAction);
            intent.putExtra("what", 1);
            PendingIntent pendingintent = PendingIntent.getBroadcast(this, 0, intent, 0);
            alarmManager = (AlarmManager)getSystemService("alarm");
            alarmManager.set(AlarmManager.RTC_WAKEUP, l, pendingintent);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // Listens for the same action that the alarm and onResume broadcast.
        registerReceiver(receiver, new IntentFilter(PushIntents.newTopicAction));
        setContentView(0x7f03000b);
        // tabHost2 must be set before setupTabs adds tabs to it. The listener must be set before
        // check, so the check selects the first tab through onCheckedChanged.
        tabHost2 = getTabHost();
        chatIcon = (ImageView)findViewById(0x7f0a0038);
        tabIcon = (ImageView)findViewById(0x7f0a0039);
        tabGroup = (RadioGroup)findViewById(0x7f0a0033);
        tabGroup.setOnCheckedChangeListener(this);
        setupTabs();
        tabGroup.check(0x7f0a0034);
        // wxtRunning stays true until onDestroy writes false. Push is resumed only if openPush is
        // on (default true) and the push service class is not already running.
        SharedPrefs.getInstance(getApplicationContext()).putBoolean("wxtRunning", true);
        if(SharedPrefs.getInstance(getApplicationContext()).getBoolean("openPush", true) && !isServiceRunning(pushServiceName))
            JPushInterface.resumePush(getApplicationContext());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Push is stopped only when openPush has been turned off. Exceptions from unregistering
        // the receiver are printed and ignored.
        SharedPrefs.getInstance(getApplicationContext()).putBoolean("wxtRunning", false);
        if(!SharedPrefs.getInstance(getApplicationContext()).getBoolean("openPush", true))
            JPushInterface.stopPush(getApplicationContext());
        try
        {
            if(receiver != null)
                unregisterReceiver(receiver);
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Sent on every resume, so the receiver registered in onCreate gets this action at times
        // other than the alarm as well.
        sendBroadcast(new Intent(PushIntents.newTopicAction));
        String obj = pushIntent.getStringExtra("id");
        Intent intent = new Intent();
        // 1 opens the recommendation under "id". 3 selects the circle tab and opens the topic
        // under "tid". 2 selects the last tab and opens the chat only when a user is logged in,
        // otherwise it offers login. 0 shows the push title and message.
        if(pendingAction == 1){
            intent.setClass(this, RecommentDetailActivity.class);
            intent.putExtra("id", obj);
            startActivity(intent);
        }
        else if(pendingAction == 3){
            tabGroup.check(0x7f0a0036);
            intent.setClass(this, HealthTopicDetailActivity.class);
            intent.putExtra("tid", obj);
            startActivity(intent);
        }
        else if(pendingAction == 2)
        {
            tabGroup.check(0x7f0a0037);
            if(app.isLogin){
                intent.setClass(this, MyChatActivity.class);
                startActivity(intent);
            }
            else{
                DialogHelper.showDialog(this, "\u8BF7\u767B\u5F55\u540E\u67E5\u770B\u6211\u7684\u4EA4\u6D41\u6D88\u606F\uFF01", "\u767B\u5F55", "\u53D6\u6D88", new LoginClickListener(this));
            }
        }else if( pendingAction == 0 ){
            DialogHelper.showDialog(this,pushIntent.getStringExtra("title"),pushIntent.getStringExtra("msg"),"\u786E\u5B9A",null,null);
        }
        // Resetting here means each pending action is handled on one resume only; later resumes do
        // nothing until a new value is set.
        pendingAction = -1;
    }

}
