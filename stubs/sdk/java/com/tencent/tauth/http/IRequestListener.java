// Stand-in for the Tencent open API: takes a graph call's parameters (query and form) and answers it.
package com.tencent.tauth.http;

import android.os.Bundle;

public interface IRequestListener {
    void onRequest(Bundle params);
}
