/*
 * Turns a JSON page of list entries into a RecordPage: parse reads the total and maps each object
 * in the "list" array onto an Article. It carries a day key from entry to entry, so entries that
 * share the previous entry's day are flagged. parse is static and needs no instance.
 */
package com.ts.wxt.cache;

import com.ts.wxt.model.cache.Article;
import com.ts.wxt.model.cache.RecordPage;
import com.ts.wxt.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListParser {

    public static ListParser instance;

    private ListParser() {
    }

    /**
     * prevDay is the day of the entry before this page; it is reassigned only locally. A missing
     * "list" gives an empty records list, and a missing "total" gives 0.
     */
    public static RecordPage parse(String json, String prevDay) throws JSONException {
        RecordPage ret = new RecordPage();
        JSONObject obj = new JSONObject(json);
        ret.total = obj.optInt("total"); // 记录总数
        List<Article> records = new ArrayList<>();
        JSONArray items = obj.optJSONArray("list");
        for (int i = 0, l = null == items ? 0 : items.length(); i < l; i++) {
            Article r = new Article();
            JSONObject item = items.getJSONObject(i);
            r.id = item.optString("id");
            r.tid = item.optString("tid");
            r.type = item.optInt("type");
            r.title = item.optString("title");
            r.scanNum = item.optString("scan_num");
            r.commentNum = item.optString("comment_num");
            r.timestamp = TimeFormatUtils.formatMonthDay(item.optString("addtime"));
            // The day is the text before the first space of the formatted time; with no space,
            // indexOf gives -1 and substring throws.
            final String currDay = r.timestamp.substring(0, r.timestamp.indexOf(" "));
            if (currDay.equals(prevDay)) {
                r.sameDay = true;
            } else {
                // Only a change of day moves the key, so in a run of same-day entries all but the
                // first are marked sameDay; a null prevDay never matches the first entry.
                prevDay = currDay;
            }
            r.isNew = item.optInt("is_new");
            r.img = item.optString("img");
            r.replyUserName = item.optString("last_comment_uname");
            r.rootId = item.optString("rootid");
            r.replyContent = item.optString("content");
            r.respond = item.optString("respond");
            r.support = item.optString("support");
            r.against = item.optString("against");
            records.add(r);
        }
        ret.records = records;
        return ret;
    }

    /**
     * get instance method
     *
     * @return the shared instance
     */
    public static ListParser getInstance() {
        if (instance == null) {
            synchronized (ListParser.class) {
                if (instance == null) {
                    instance = new ListParser();
                }
            }
        }
        return instance;
    }


}
