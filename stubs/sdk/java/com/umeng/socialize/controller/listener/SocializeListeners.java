// Stand-in for the social sign-in/share SDK: the listeners of sign-in, user fetch and post.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.exception.SocializeException;

/**
 * Three callback interfaces: a sign-in result, a user fetch and a post.
 */
public class SocializeListeners {
    public interface OauthCallbackListener {
        void onComplete(Bundle values, SHARE_MEDIA media);

        void onError(SocializeException exception, SHARE_MEDIA media);
    }

    public interface FetchUserListener {
        void onStart();

        void onComplete(int status, SocializeUser user);
    }

    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA media, int status, SocializeEntity entity);
    }
}
