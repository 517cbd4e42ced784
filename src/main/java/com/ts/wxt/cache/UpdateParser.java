/*
 * Parses an update response into a TopicRecord, placing the version code, message, APK name, size
 * and download URL in the record's general fields. The startup picture, link and seconds go into a
 * nested Record kept as meta.
 */
package com.ts.wxt.cache;

import com.ts.wxt.model.cache.Record;
import com.ts.wxt.model.cache.TopicRecord;
import com.ts.wxt.util.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 更新接口数据解析器
 */
public class UpdateParser {

    public static UpdateParser instance;

    private UpdateParser() {
    }

    public static TopicRecord parse(String json) throws JSONException {
        TopicRecord ret = new TopicRecord();
        JSONObject obj = new JSONObject(json);
        // 构建最新版本record
        // 最新版本id
        ret.id = obj.optString("version_code");
        // 最新版本说明
        ret.title = obj.optString("version_msg");
        // 文件名
        ret.time = obj.optString("apk_name");
        // 文件大小
        ret.body = obj.optString("size");
        // author carries the download URL.
        ret.author = obj.optString("download_url");
        // 启动画面
        JSONObject startup = obj.optJSONObject("startup");
        // Without a startup object its fields are empty.
        if (startup == null) {
            startup = new JSONObject();
        }
        Record meta = new Record();
        meta.key = startup.optString("pic");
        meta.value = startup.optString("link");
        // sec arrives as a string and goes through parseIntSafe to become the integer count.
        meta.count = UiUtil.parseIntSafe(startup.optString("sec"));
        ret.meta = meta;
        return ret;
    }

    public static UpdateParser getInstance() {
        if (instance == null) {
            synchronized (UpdateParser.class) {
                if (instance == null) {
                    instance = new UpdateParser();
                }
            }
        }
        return instance;
    }
}
