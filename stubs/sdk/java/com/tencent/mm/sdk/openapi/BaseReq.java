// Stand-in for the WeChat SDK's request base: the transaction that ties an answer to its request.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
