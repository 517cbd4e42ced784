/*
 * Starts the app through AppTestSupport.openApp and checks the main tab screen. The first test
 * checks the default tab and the texts shown once its first request is answered. The second checks
 * the back key's exit confirmation and the feedback draft. collectTexts walks the decor view depth
 * first and keeps the text of every shown TextView, empty ones included.
 */
package com.ts.wxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ts.wxt.ui.MainTabActivity;
import com.ts.wxt.ui.TabRecommentActivity;
import com.ts.wxt.util.SharedPrefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

    private static void collectTexts(View view, List<String> texts) {
        // isShown is tested per TextView while ViewGroups are always walked. A hidden group's
        // texts are still excluded, because isShown also checks the ancestors.
        if (view instanceof TextView && view.isShown())
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    @Test
    public void launcherOpensTheMainTabsOnTheRecommendTabWithTheServersAccounts() {
        MainTabActivity main = openApp();
        assertEquals("tab_recomment", main.getTabHost().getCurrentTabTag());
        // tabGroup is read as a static field of MainTabActivity.
        assertEquals(R.id.activity_main_tab_rb_recomment, MainTabActivity.tabGroup.getCheckedRadioButtonId());
        TabRecommentActivity recommend = (TabRecommentActivity) main.getLocalActivityManager().getActivity("tab_recomment");
        waitFor(() -> !recommend.requestFlags[0]);
        // Another 100 ms of looper time runs view updates posted after the answer arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> texts = new ArrayList<>();
        collectTexts(main.getWindow().getDecorView(), texts);
        // containsAll ignores order and extra texts; the full list is the failure message.
        assertTrue(texts.toString(), texts.containsAll(List.of("本周美食推荐", "美食日记", "每天一道家常菜", "推荐", "更多")));
    }

    @Test
    public void backAsksBeforeLeavingAndOnlyConfirmClearsTheDraftAndFinishes() {
        MainTabActivity main = openApp();
        // A draft is stored so the test can show that only the confirm button clears it.
        SharedPrefs.getInstance(main).putString("feedbackcontent", "draft");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.getWindow().getDecorView().dispatchKeyEvent(back);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel must close the dialog without finishing the activity.
        dialog.findViewById(R.id.dialog_cancel_btn).performClick();
        // idle runs whatever the click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // The same ACTION_DOWN event is sent again and must open a new dialog.
        main.getWindow().getDecorView().dispatchKeyEvent(back);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出程序吗？", ((TextView) again.findViewById(R.id.dialog_message)).getText().toString());
        again.findViewById(R.id.dialog_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // Confirming leaves an empty string rather than removing the key, so reading with a null
        // default returns "".
        assertEquals("", SharedPrefs.getInstance(main).getString("feedbackcontent", null));
    }
}
