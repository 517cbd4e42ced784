/*
 * Turns a raw server reply into a UserSession holding its code, message and data fields. When the
 * text is not a JSON object, the session instead gets type -1, the name "json parse error" and the
 * raw text as extra.
 */
package com.ts.wxt.parser;

import com.ts.wxt.model.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    public static ResponseParser instance = null;

    private ResponseParser() {}

    public static ResponseParser getInstance() {
        if (null == instance) {
            synchronized (ResponseParser.class) {
                if (null == instance) {
                    instance = new ResponseParser();
                }
            }
        }
        return instance;
    }

    public static UserSession parseResponse(String json) {
        UserSession response = new UserSession();
        try {
            JSONObject jsonObj = new JSONObject(json);
            // A missing code reads as -1, the same type the catch branch sets, so both paths can
            // be told apart only by name and extra.
            response.setType(jsonObj.optInt("code", -1));
            response.setName(jsonObj.optString("msg", ""));
            response.setExtra(jsonObj.optString("data", ""));
        } catch (JSONException e) {
            e.printStackTrace();
            response.setType(-1);
            response.setName("json parse error");
            response.setExtra(json);
        }
        return response;
    }

}
