/*
 * Builds GET urls or POST bodies from RequestParams and runs each request on a pool shared by all
 * clients. Each answer is read whole as UTF-8 JSON. Code 0 goes to onSuccess with data; any other
 * or missing code goes to onError with msg. An exception anywhere, from connect to parsing, goes
 * to onFailure. That call carries 2 when the network monitor reports no connection, 1 otherwise.
 * Every callback runs on the main looper, so it may touch views.
 */
package com.app.lib.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.app.lib.device.NetworkMonitor;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Sends requests with HttpURLConnection on a small thread pool and hands the answer, the envelope
 * {"code": int, "msg": string, "data": ...}, to the callback on the main thread.
 */
public final class ApiClient {

    /**
     * Three threads and an unbounded queue; idle threads end after 30 s once the static block
     * allows core timeout.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ApiClient(Context context) {
        // The application context is kept, so a client outliving a screen does not hold that
        // screen.
        this.context = context.getApplicationContext();
    }

    /** Same as get. */
    public void request(String url, RequestParams params, RequestCallback callback, int requestCode) {
        get(url, params, callback, requestCode);
    }

    /** GET with the parameters in the query string. */
    public void get(String url, RequestParams params, RequestCallback callback, int requestCode) {
        // The params go into the url, so no body is written and the connection stays a GET.
        send(buildUrl(url, params), null, callback, requestCode);
    }

    /** POST of the parameters as a form, or as multipart when they hold a file part. */
    public void post(String url, RequestParams params, RequestCallback callback, int requestCode) {
        // With params null no body is written and HttpURLConnection sends a GET instead.
        send(url, params, callback, requestCode);
    }

    /** Adds the parameters every page of the app's server gets: the platform and the app's version. */
    public void addCommonParams(RequestParams params) {
        // put replaces earlier os and version values rather than adding duplicates.
        params.put("os", "android");
        try {
            // If the package lookup fails only os is added.
            params.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ApiClient", "version : " + e);
        }
    }

    /** The url with the parameters appended to its query string. */
    public static String buildUrl(String url, RequestParams params) {
        String query = params == null ? "" : params.toQuery();
        if (query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? '?' : '&') + query;
    }

    private void send(final String url, final RequestParams body, final RequestCallback callback, final int requestCode) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // 20 s limits for connecting and for each read.
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    if (body != null) {
                        writeBody(conn, body);
                    }
                    // For an HTTP error status getInputStream throws, so such answers end in
                    // onFailure, not onError.
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1;) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    // A body that is not a JSON object throws here and also ends in onFailure.
                    final JSONObject envelope = new JSONObject(bytes.toString("UTF-8"));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A missing or non-numeric code counts as -1 and goes to onError; data
                            // arrives as text, an object or array in its JSON form.
                            if (envelope.optInt("code", -1) == 0) {
                                callback.onSuccess(requestCode, envelope.optString("data", ""));
                            } else {
                                callback.onError(requestCode, envelope.optString("msg", ""));
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("ApiClient", url + " : " + e);
                    // Connectivity is read on the pool thread at the moment of failure, before
                    // posting.
                    final int errorCode = NetworkMonitor.getInstance(context).isConnected() ? 1 : 2;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(requestCode, errorCode);
                        }
                    });
                } finally {
                    if (conn != null) {
                        // Disconnect runs on every path, success or failure.
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params) throws Exception {
        // setDoOutput turns the connection into a POST.
        conn.setDoOutput(true);
        // Without a file part the pairs go as a url-encoded form, the same text toQuery gives a
        // GET url.
        if (params.fileStream == null) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(params.toQuery().getBytes("UTF-8"));
            out.close();
            return;
        }
        // Boundary from the current nano time in hex, e.g. "----1a2b3c"; it separates the parts
        // and must not occur inside them.
        String boundary = "----" + Long.toHexString(System.nanoTime());
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (String[] param : params.params) {
            // Each text pair becomes its own part, in UTF-8, ahead of the file part.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param[0] + "\"\r\n\r\n"
                    + param[1] + "\r\n").getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params.fileKey + "\"; filename=\""
                + params.fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        byte[] buffer = new byte[4096];
        // The file stream is copied into the request in 4 KB chunks until its end.
        for (int n; (n = params.fileStream.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        // The closing delimiter is the boundary followed by two hyphens.
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }
}
