/*
 * Opens the app through AppTestSupport.openApp and waits until the recommend tab's first request
 * has cleared its flag. It then lets 1.5 s of pictures arrive, prints every shown text and renders
 * the whole window into a PNG. Printing and drawing both walk the window's decor view. The drawing
 * time is set just before drawing so that the fade-in animations are drawn as they stand at the
 * current clock.
 */
package com.ts.wxt;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ts.wxt.ui.MainTabActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command (README, "Start"): opens the app from its launcher against the backend stand-in,
 * prints the texts the main screen shows and writes it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends AppTestSupport {

    @Test
    public void start() throws Exception {
        MainTabActivity main = openApp();
        BaseActivity recommend = (BaseActivity) main.getLocalActivityManager().getActivity("tab_recomment");
        // Waits until the first request flag of the recommend tab is cleared.
        waitFor(() -> !recommend.requestFlags[0]);
        // Lets the pictures arrive and fade in, before the banner's first turn at 3 s.
        for (int i = 0; i < 30; i++) {
            // Thirty rounds of 50 ms advance the looper clock by 1.5 s, and each real 50 ms sleep
            // lets background loads deliver between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View screen = main.getWindow().getDecorView();
        printTexts(screen);
        // The host draws no frames, so the window's drawing time stays 0, before the pictures' fade-in
        // started: draw at the clock's time as a frame would.
        ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        // Sized to the window's laid-out size; Bitmap.createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The build.dir system property picks the folder, falling back to target relative to the
        // working directory.
        File png = new File(System.getProperty("build.dir", "target"), "main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Returning here skips the whole subtree, since no child of a hidden view is shown.
        if (!view.isShown())
            return;
        // Empty texts are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
