// Stand-in for the Tencent open API's POST runner: the form goes to the listener as the GET runner's query does.
package com.tencent.tauth.http;

public class AsyncHttpPostRunner extends AsyncHttpRequestRunner {
}
