/*
 * Parses organisation lists from JSON text in three shapes. A bare array becomes items with only
 * id, name and logo. A paged object becomes a total plus fully filled items. An array of values
 * becomes plain strings. Each method throws JSONException when the top-level text or an element
 * has the wrong shape, and the methods are static and share no state.
 */
package com.ts.wxt.parser.list;

import com.ts.wxt.model.list.ListResult;
import com.ts.wxt.model.list.RecommendItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgListParser {

    private static OrgListParser instance = null;

    private OrgListParser() {}

    public static OrgListParser getInstance() {
        if (null == instance) {
            synchronized (OrgListParser.class) {
                if (null == instance) {
                    instance = new OrgListParser();
                }
            }
        }
        return instance;
    }

    /**
     * Expects an array of objects. Only id, name and logo are copied, so the other RecommendItem
     * fields keep their defaults. An empty array gives an empty list.
     */
    public static List<RecommendItem> parseOrgList(String json) throws JSONException {
        List<RecommendItem> list = new ArrayList<>();
        final JSONArray jdata = new JSONArray(json);
        int size = jdata.length();
        for (int i = 0; i < size; i++) {
            RecommendItem item = new RecommendItem();
            final JSONObject object = jdata.getJSONObject(i);
            item.id = object.optString("id");
            item.name = object.optString("name");
            item.logo = object.optString("logo");
            list.add(item);
        }
        return list;
    }

    public static ListResult parsePagedOrgs(String json) throws JSONException {
        ListResult list = new ListResult();
        final JSONObject object = new JSONObject(json);
        // total defaults to 0 when it is absent, but list is required: getJSONArray throws if it
        // is missing.
        list.total = object.optInt("total");
        List<RecommendItem> temp = new ArrayList<>();
        final JSONArray jdata = object.getJSONArray("list");
        int size = jdata.length();
        for (int i = 0; i < size; i++) {
            RecommendItem item = new RecommendItem();
            final JSONObject obj = jdata.getJSONObject(i);
            item.id = obj.optString("id");
            item.name = obj.optString("name");
            item.logo = obj.optString("logo");
            item.shortIntro = obj.optString("short_intro");
            // Unlike OrgParser, level and is_direct_attention are read here with optInt, which
            // gives 0 when the key is missing or not numeric.
            item.level = obj.optInt("level");
            item.number = obj.optString("number");
            item.codeUrl = obj.optString("code_url");
            item.isDirectAttention = obj.optInt("is_direct_attention");
            temp.add(item);
        }
        list.items = temp;
        return list;
    }

    public static List<String> parseStringList(String json) throws JSONException {
        List<String> list = new ArrayList<>();
        final JSONArray jdata = new JSONArray(json);
        int size = jdata.length();
        for (int i = 0; i < size; i++) {
            list.add(jdata.getString(i));
        }
        return list;
    }

}
