// Stand-in for the WeChat SDK's send-message call: its request carries a message and the scene it goes to.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
    public static class Req extends BaseReq {
        /** Sends to a chat. */
        public static final int WXSceneSession = 0;
        /** Sends to the timeline (Moments). */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
