package com.app.lib.net;

/**
 * Receives the outcome of an ApiClient request on the main thread, with the request code the
 * caller passed.
 */
public interface RequestCallback {

    /** The server answered code 0; data is the envelope's "data" as text. */
    void onSuccess(int requestCode, String data);

    /** The server answered another code; msg is the envelope's "msg". */
    void onError(int requestCode, String msg);

    /** No usable answer: errorCode is 2 when there is no network, 1 otherwise. */
    void onFailure(int requestCode, int errorCode);
}
