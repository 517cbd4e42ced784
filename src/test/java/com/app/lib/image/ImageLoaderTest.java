/*
 * Tests the image pipeline against a local HTTP server that serves one generated 40x30 red PNG and
 * counts each request. servePicture builds the picture, starts the server on a free loopback port
 * and makes an activity. Each test then binds an ImageAdapter row or opens an ImageViewerDialog on
 * that url. AppTestSupport.waitFor then idles the main looper until the loader pools are quiet and
 * the picture is shown. The server thread and the test share the request counter, so it is an
 * AtomicInteger.
 */
package com.app.lib.image;

import static com.ts.wxt.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.ts.wxt.R;
import com.ts.wxt.adapter.image.ImageAdapter;
import com.ts.wxt.util.ImageViewerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    private HttpServer server;
    /**
     * Counts requests on the server's thread. The gallery test expects exactly 1 after three
     * binds, which proves the caches answered the later binds.
     */
    private final AtomicInteger downloads = new AtomicInteger();
    private byte[] png;
    private String url;
    private Activity activity;

    @Before
    public void servePicture() throws Exception {
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        // Port 0 lets the system choose a free port, which is read back below to build url.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        // The last path segment, red.png, is the file name the viewer test looks for in its save
        // directory.
        url = "http://localhost:" + server.getAddress().getPort() + "/pic/red.png";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        // stop(0) closes the server at once, without waiting for exchanges still open.
        server.stop(0);
    }

    /**
     * Builds row 0 of a one-url ImageAdapter with no convertView and no parent, and returns its
     * R.id.image view. The loader passed in decides which cache can answer.
     */
    private ImageView bind(BannerImageLoader loader) {
        return (ImageView) new ImageAdapter(activity, Arrays.asList(url), loader).getView(0, null, null).findViewById(R.id.image);
    }

    @Test
    public void galleryShowsTheDownloadedPictureAndThenServesItFromCache() {
        // The drawable appears only after waitFor has drained the loader's pool and the main
        // looper.
        ImageView first = bind(ImageLoader.getInstance(activity).getLoader("img_small"));
        waitFor(() -> first.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(5, 5));

        // The same loader answers from memory at once; a new loader of that name from its disk cache.
        assertEquals(shown, ((BitmapDrawable) bind(ImageLoader.getInstance(activity).getLoader("img_small")).getDrawable()).getBitmap());
        // downloads staying at 1 below is what proves that this bind made no network request.
        ImageView fromDisk = bind(ImageLoader.getInstance(activity).createLoader("img_small"));
        waitFor(() -> fromDisk.getDrawable() != null);
        assertEquals(Color.RED, ((BitmapDrawable) fromDisk.getDrawable()).getBitmap().getPixel(5, 5));
        // One request for three binds: any cache miss would raise this count.
        assertEquals(1, downloads.get());
    }

    @Test
    public void viewerSavesTheOriginalFileItsGalleryLoaded() throws Exception {
        // Saving is exercised with mounted external storage; registerStats reports 100000 blocks,
        // all free and available, for that directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        File saveDir = new File(activity.getFilesDir(), "saved");
        // The dialog is not kept here. It is fetched through ShadowDialog once the looper has run.
        // The save directory is passed with a trailing slash.
        new ImageViewerDialog(activity, new ArrayList<String>(Arrays.asList(url)), 0, saveDir.getPath() + "/");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog viewer = ShadowDialog.getLatestDialog();
        File saved = new File(saveDir, "red.png");
        // Save does nothing until the gallery reports the picture loaded by displayOriginal.
        waitFor(() -> {
            // The button is clicked on every poll, because clicks before the picture is loaded do
            // nothing. The loop ends when the file exists, or waitFor times out after 10 s.
            viewer.findViewById(R.id.btn_save_picture).performClick();
            return saved.exists();
        });
        // The saved bytes must equal the served PNG byte for byte.
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
        ImageView page = (ImageView) viewer.findViewById(R.id.adapter_image);
        // The viewer's page shows the full 40-pixel-wide picture as well.
        assertEquals(40, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
    }
}
