/*
 * Robolectric shadow of LocalActivityManager, alongside empty shadows for TabHost, TabActivity and
 * TabHost.TabSpec. startActivity builds each tab's activity once per id, taking it from create
 * through resume, and returns its window. A repeated id reuses the stored activity and only
 * changes current. getActivity and getCurrentActivity read the same map and field, which lets
 * tests reach a tab's activity by its tag.
 */
package com.ts.wxt;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host glue: Robolectric stands in for TabActivity and TabHost and starts no embedded activities; these
 * shadows let their own code run and start each intent tab as an activity of the host.
 */
@Implements(LocalActivityManager.class)
public class TabHostShadows {
    /**
     * One map per shadowed manager, keyed by tab id; entries are never removed.
     */
    private final Map<String, Activity> started = new HashMap<>();
    private Activity current;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        // Switching back to a tab returns the stored activity without creating or resuming it
        // again.
        current = started.get(id);
        if (current == null) {
            try {
                // The intent's component names the class, and the activity is built with that
                // intent so it sees its extras.
                current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .create().start().postCreate(null).resume().get();
            } catch (ClassNotFoundException e) {
                // A class missing from the classpath fails the test instead of leaving the tab
                // empty.
                throw new IllegalStateException(e);
            }
            started.put(id, current);
        }
        return current.getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        // null for an id that was never started.
        return started.get(id);
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current;
    }

    /** Lets TabHost run its own code, so that tabs with intents start their activities. */
    @Implements(android.widget.TabHost.class)
    public static class TabHostShadow extends org.robolectric.shadows.ShadowViewGroup {
    }

    /**
     * Nothing is overridden, so TabActivity's own code runs on top of the usual activity shadow.
     */
    @Implements(android.app.TabActivity.class)
    public static class TabActivityShadow extends org.robolectric.shadows.ShadowActivity {
    }

    /**
     * An empty shadow class for TabSpec, with no overridden methods.
     */
    @Implements(android.widget.TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }
}
