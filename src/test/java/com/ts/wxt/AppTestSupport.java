/*
 * Base class for the app tests. ImageLoaderTest and ApiClientTest also use its static waitFor.
 * Before each test it clears static instances and recorded shares, starts BackendServer on a free
 * port and sets http.proxyHost and http.proxyPort so that every plain HTTP request goes through
 * it. After each test it restores the default ProxySelector, which hold may have replaced. openApp
 * and follow build activities from the intents the app started, text and ok read and tap views,
 * and waitFor drives the main looper until the app's thread pools and the looper are quiet and a
 * condition holds.
 */
package com.ts.wxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;

import com.app.lib.image.ImageLoader;
import com.app.lib.net.ApiClient;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.tencent.tauth.http.RequestListenerImpl.AddShareListener;
import com.ts.wxt.util.DialogHelper;
import com.ts.wxt.util.SharedPrefs;
import com.ts.wxt.utils.party3.wechat.WeChatShare;
import com.umeng.socialize.controller.UMSocialService;

import com.ts.wxt.parser.UserParser;
import com.ts.wxt.ui.MainTabActivity;

import org.junit.After;
import org.junit.Before;

import stubserver.BackendServer;

/**
 * Starts the backend stand-in for each test and points the app's hosts at it through Java's proxy settings.
 * Static state that outlives a test in this JVM (the app's singletons, the dialog lock, what the stand-ins kept)
 * starts afresh, and external storage is mounted.
 */
public abstract class AppTestSupport {
    /**
     * Captured when the class loads, before any test replaces it, so stopBackend and hold can
     * always fall back to the JVM's own selector.
     */
    private static final ProxySelector PROXIES = ProxySelector.getDefault();
    protected BackendServer backend;

    @Before
    public void startBackend() {
        ReflectionHelpers.setStaticField(SharedPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(WeChatShare.class, "instance", null);
        ReflectionHelpers.setStaticField(DialogHelper.class, "showing", false);
        WXApiStandIn.lastRequest = null;
        UMSocialService.lastShare = null;
        AddShareListener.lastShare = null;
        JPushInterface.pushStopped = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 picks a free port, which the proxy property below reads back.
        backend = BackendServer.start(0);
        // The default ProxySelector honours these properties, so every http URL, whatever its
        // host, is sent to the backend as a proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    @After
    public void stopBackend() {
        // Undoes any hold from this test; the proxy properties are overwritten by the next
        // startBackend.
        ProxySelector.setDefault(PROXIES);
        backend.stop();
    }

    /** Logs the seed user with this QQ open id in, as the QQ login's account sync does. */
    public static WXTApplication logIn(String openId) throws Exception {
        // This request goes through the proxy set in startBackend, so the backend answers it.
        URL url = new URL("http://api.service.example/common/account/login_by_other?type=1&openid=" + openId);
        try (InputStream in = url.openStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            WXTApplication app = (WXTApplication) RuntimeEnvironment.getApplication();
            // The parsed user and the login flag are set directly on the application object.
            app.user = UserParser.parseUser(answer.getString("data"));
            app.isLogin = true;
            return app;
        }
    }

    /** Starts the app from its launcher, lets the loading screen pass and opens the main screen it starts. */
    public static MainTabActivity openApp() {
        WXTActivity launcher = Robolectric.buildActivity(WXTActivity.class).setup().get();
        // Gives the loading screen 1.5 s of looper time; the launcher must have finished by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(launcher.isFinishing());
        // follow checks that the started intent targets MainTabActivity and builds the activity
        // from that intent.
        return follow(launcher, MainTabActivity.class);
    }

    /** Opens the activity the given one started last, which must be of this type. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next start
        // in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup drives the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The text of the TextView with this id in an activity, or in a view (the view itself included). */
    public static String text(Object in, int id) {
        // An Activity is searched from its decor view, and anything else is cast to View.
        // findViewById also matches the view itself.
        return text((in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in).findViewById(id));
    }

    public static String text(View textView) {
        // Throws ClassCastException when the id belongs to a view that is not a TextView, and
        // NullPointerException when no view has the id. waitFor catches both as not ready yet.
        return ((TextView) textView).getText().toString();
    }

    /** Taps a button of the dialog shown last. */
    public static void ok(int button) {
        // Only the dialog shown most recently is reached.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /**
     * Runs the main looper until every request and picture the app asked for has been answered and handed to
     * the screens, and the condition holds (and doesn't throw), as background answers arrive.
     */
    public static void waitFor(BooleanSupplier condition) {
        // A 10-second wall-clock deadline for the whole wait.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Running the looper first hands queued results to the views before the pools and the
            // condition are checked.
            shadowOf(Looper.getMainLooper()).idle();
            RuntimeException notYet = null;
            try {
                // Pools idle after the looper ran, and nothing posted since: every answer has been handed over.
                if (poolsIdle() && shadowOf(Looper.getMainLooper()).isIdle() && condition.getAsBoolean()) return;
            } catch (RuntimeException e) {
                notYet = e; // a view or row that has not come yet
            }
            // On timeout, the last exception thrown by the condition becomes the cause, which
            // shows what never appeared.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out", notYet);
            try {
                // 10 ms of real time lets the background threads progress between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** No request on ApiClient's pool and no picture on an image loader's pool is running or waiting. */
    private static boolean poolsIdle() {
        List<ThreadPoolExecutor> pools = new ArrayList<>();
        pools.add(ReflectionHelpers.getStaticField(ApiClient.class, "EXECUTOR"));
        // ImageLoader's static instance is skipped while it is null; otherwise the executor of
        // each loader in its map is checked.
        ImageLoader images = ReflectionHelpers.getStaticField(ImageLoader.class, "instance");
        if (images != null)
            for (Object loader : ReflectionHelpers.<Map<String, ?>>getField(images, "loaders").values())
                pools.add(ReflectionHelpers.getField(loader, "executor"));
        // A pool counts as idle when no task is running and none is queued. A result that has
        // already been posted is covered by waitFor's looper check.
        return pools.stream().allMatch(pool -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** Holds the app's connections to paths starting with this one until the returned latch is counted down. */
    public static CountDownLatch hold(String path) {
        // A count of one: a single countDown releases every held connection at once.
        CountDownLatch gate = new CountDownLatch(1);
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                try {
                    // Only the URI's path is compared, not the host. The connecting thread blocks
                    // inside proxy selection for up to 10 s, then carries on anyway.
                    if (uri.getPath().startsWith(path)) gate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and lets the connection go ahead.
                    Thread.currentThread().interrupt();
                }
                // The original selector still chooses the proxy, so the request still reaches the
                // backend.
                return PROXIES.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                PROXIES.connectFailed(uri, address, e);
            }
        });
        return gate;
    }
}
