package com.ts.wxt.parser;

import com.ts.wxt.model.comment.Comment;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser {

    public static UserParser instance = null;

    private UserParser() {}

    public static UserParser getInstance() {
        if (instance == null) {
            synchronized (UserParser.class) {
                if (instance == null) {
                    instance = new UserParser();
                }
            }
        }
        return instance;
    }

    /**
     * Keys fill Comment fields by a fixed mapping, not by matching names: nickname goes into
     * avatar, mobile into replyContent. jf_channel and jf_ratio default to 0.
     * Throws if json is not an object.
     */
    public static Comment parseUser(String json) throws JSONException {
        final Comment user = new Comment();
        final JSONObject object = new JSONObject(json);

        user.setId(object.optString("uid"));
        user.setUserName(object.optString("uname"));
        user.setAvatar(object.optString("nickname"));
        user.setTime(object.optString("msg_num"));
        user.setContent(object.optString("topic_num"));
        user.setReplyTo(object.optString("question_num"));
        user.setReplyContent(object.optString("mobile"));
        user.setFloor(object.optString("score"));
        user.setCreateTime(object.optString("score_total"));
        user.setFirstLogin(object.optString("first_login"));
        user.setLocation(object.optString("talk_rids"));
        user.setLevel(object.optInt("jf_channel"));
        user.setReplyCount(object.optInt("jf_ratio"));

        return user;
    }

}
