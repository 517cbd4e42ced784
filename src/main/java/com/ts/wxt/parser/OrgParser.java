/*
 * Builds a RecommendItem from one organisation JSON object. String fields are copied as given,
 * while level and is_direct_attention are read as strings and turned into ints through
 * UiUtil.parseIntSafe. Parsing is static, so callers do not need the singleton.
 */
package com.ts.wxt.parser;

import com.ts.wxt.model.list.RecommendItem;
import com.ts.wxt.util.UiUtil;

import org.json.JSONObject;

public class OrgParser {

    private static OrgParser instance = null;

    private OrgParser() {}

    /**
     * The second null check runs while the class lock is held, so two threads that both saw null
     * cannot each create an instance.
     */
    public static OrgParser getInstance() {
        if (null == instance) {
            synchronized (OrgParser.class) {
                if (null == instance) {
                    instance = new OrgParser();
                }
            }
        }
        return instance;
    }

    public static RecommendItem parseOrg(JSONObject object) {
        RecommendItem item = new RecommendItem();
        item.id = object.optString("id");
        item.name = object.optString("name");
        item.logo = object.optString("logo");
        item.shortIntro = object.optString("short_intro");
        item.level = UiUtil.parseIntSafe(object.optString("level"));
        item.number = object.optString("number");
        item.isDirectAttention = UiUtil.parseIntSafe(object.optString("is_direct_attention"));
        item.codeUrl = object.optString("code_url");
        return item;
    }

}
