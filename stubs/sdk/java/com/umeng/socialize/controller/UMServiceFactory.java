// Stand-in for the social sign-in/share SDK: hands out the social service.
package com.umeng.socialize.controller;

public class UMServiceFactory {
    /**
     * Ignores both arguments; the library ties the service to the descriptor.
     */
    public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
        return new UMSocialService();
    }
}
