// Stand-in for the Tencent open API's request runner: hands a graph call's parameters to its listener, later, on the main thread.
package com.tencent.tauth.http;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AsyncHttpRequestRunner {
    /**
     * Sends no HTTP request, unlike the real runner.
     */
    public void request(String url, Bundle form, final IRequestListener listener) {
        final Bundle params = new Bundle();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            params.putString(name, uri.getQueryParameter(name));
        }
        if (form != null) {
            params.putAll(form);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onRequest(params);
            }
        });
    }
}
