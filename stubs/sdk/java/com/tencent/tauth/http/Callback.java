// Stand-in for the Tencent open API: the app's answer callback for a graph call.
package com.tencent.tauth.http;

public interface Callback {
    void onSuccess(Object result);

    void onFail(int code, String message);

    void onCancel(int code);
}
