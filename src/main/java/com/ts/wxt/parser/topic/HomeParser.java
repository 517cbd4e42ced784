/*
 * Maps home-page and topic-type JSON onto circle model objects through a fixed key-to-setter
 * mapping that does not follow the setter names. parseHomeData fills a HealthBundle with
 * categories from list and photos from recommend. parseTopicType fills an Article with type
 * fields, a Notice list from list, and related notices from hot_topic through parseHotTopics.
 * Absent arrays give empty lists rather than null, and every absent scalar gets the default
 * written at its read. All methods are static.
 */
package com.ts.wxt.parser.topic;

import com.ts.wxt.model.circle.Article;
import com.ts.wxt.model.circle.Category;
import com.ts.wxt.model.circle.HealthBundle;
import com.ts.wxt.model.circle.Notice;
import com.ts.wxt.model.circle.Photo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeParser {

    public static HomeParser instance = null;

    private HomeParser() {}

    /**
     * Creates the instance lazily. The recheck inside the class lock keeps two racing first
     * callers from each building one.
     */
    public static HomeParser getInstance() {
        if (null == instance) {
            synchronized (HomeParser.class) {
                if (null == instance) {
                    instance = new HomeParser();
                }
            }
        }
        return instance;
    }

    /**
     * Takes a JSON object and throws JSONException if the text is not one. Both list and recommend
     * are optional.
     */
    public static HealthBundle parseHomeData(String json) throws JSONException {
        HealthBundle bundle = new HealthBundle();
        List<Category> types = new ArrayList<>();
        final JSONObject jdata = new JSONObject(json);
        final JSONArray carray = jdata.optJSONArray("list");
        if (null != carray) {
            int n = carray.length();
            for (int i = 0; i < n; i++) {
                final JSONObject obj = carray.optJSONObject(i);
                Category category = new Category();
                category.setId(obj.optString("id", "-1"));
                category.setName(obj.optString("name", ""));
                category.setImageUrl(obj.optString("img", ""));
                // font_color_r, g and b into red, green and blue, and width, height and
                // has_next_type into sortOrder, status and count. Missing numbers default to 0
                // and a missing id to "-1".
                category.setGreen(obj.optInt("font_color_g", 0));
                category.setRed(obj.optInt("font_color_r", 0));
                category.setDescription(obj.optString("intro", ""));
                category.setBlue(obj.optInt("font_color_b", 0));
                category.setSortOrder(obj.optInt("width", 0));
                category.setStatus(obj.optInt("height", 0));
                category.setCount(obj.optInt("has_next_type", 0));
                types.add(category);
            }
        }
        // An empty list is set when list is absent.
        bundle.setTopics(types);

        List<Photo> photos = new ArrayList<>();
        final JSONArray parray = jdata.optJSONArray("recommend");
        if (null != parray) {
            int n = parray.length();
            for (int i = 0; i < n; i++) {
                Photo photo = new Photo();
                final JSONObject obj = parray.optJSONObject(i);
                // Recommend entries follow the same positional mapping: id goes into url, img into
                // thumbnailUrl, is_link into description (default "0"), url into author, and
                // type_id into caption (default "0").
                photo.setUrl(obj.optString("id", "-1"));
                photo.setTitle(obj.optString("title", ""));
                photo.setThumbnailUrl(obj.optString("img", ""));
                photo.setDescription(obj.optString("is_link", "0"));
                photo.setAuthor(obj.optString("url", ""));
                photo.setCaption(obj.optString("type_id", "0"));
                photo.setHeight(obj.optInt("height", 0));
                photo.setWidth(obj.optInt("width", 0));
                photos.add(photo);
            }
        }
        bundle.setArticles(photos);

        return bundle;
    }

    /**
     * Reads one topic type's header and its notice list, with keys landing in unrelated setters.
     * type_id goes into title, type_name into summary, type_intro into cover, has_topic_num into
     * sectionCount (default -1), is_open into likeCount (default 1), begin_time into replyCount
     * (default -1), and create_topic into order (default 1).
     */
    public static Article parseTopicType(String json) throws JSONException {
        final Article type = new Article();
        final JSONObject jdata = new JSONObject(json);
        type.setTitle(jdata.optString("type_id", "-1"));
        type.setSummary(jdata.optString("type_name", ""));
        type.setCover(jdata.optString("type_intro", ""));
        type.setSectionCount(jdata.optInt("has_topic_num", -1));
        type.setViewCount(jdata.optInt("total", 0));
        type.setLikeCount(jdata.optInt("is_open", 1));
        type.setReplyCount(jdata.optInt("begin_time", -1));
        // time goes into tags, and show_msg and show_msg2 go into author and source. total_score
        // and need_score go into shareCount and commentCount, both 0 when absent.
        type.setTags(jdata.optString("time", ""));
        type.setAuthor(jdata.optString("show_msg", ""));
        type.setSource(jdata.optString("show_msg2", ""));
        type.setShareCount(jdata.optInt("total_score", 0));
        type.setCommentCount(jdata.optInt("need_score", 0));
        type.setOrder(jdata.optInt("create_topic", 1));
        type.setNote(jdata.optString("create_msg", ""));
        final JSONArray array = jdata.optJSONArray("list");
        List<Notice> items = new ArrayList<>();
        if (null != array) {
            int n = array.length();
            for (int i = 0; i < n; i++) {
                Notice entry = new Notice();
                final JSONObject obj = array.optJSONObject(i);
                // Notice fields: id goes into title, title into content, content into category,
                // and scan_num and comment_num into date and author, both defaulting to "0".
                // addtime is read as a long into timestamp.
                entry.setTitle(obj.optString("id", "-1"));
                entry.setContent(obj.optString("title", ""));
                entry.setCategory(obj.optString("content", ""));
                entry.setDate(obj.optString("scan_num", "0"));
                entry.setAuthor(obj.optString("comment_num", "0"));
                entry.setTimestamp(obj.optLong("addtime", 0));
                entry.setImage(obj.optString("img", ""));
                entry.setPriority(obj.optInt("width", 0));
                entry.setLevel(obj.optInt("height", 0));
                entry.setSmallImage(obj.optString("small_img", ""));
                // Only list entries carry small_img, small_width and small_height, which are
                // stored in smallImage, position and flags; hot topics skip these.
                entry.setPosition(obj.optInt("small_width", 0));
                entry.setFlags(obj.optInt("small_height", 0));
                items.add(entry);
            }
        }
        type.setComments(items);
        // hot_topic may be absent; parseHotTopics then returns an empty list.
        type.setRelated(parseHotTopics(jdata.optJSONArray("hot_topic")));
        return type;
    }

    /** 热门话题列表 */
    private static List<Notice> parseHotTopics(JSONArray array) {
        // Uses the same mapping as the list entries in parseTopicType, but also reads share_num
        // into subtitle (default "0") and leaves the small-image fields unset. A null array yields
        // an empty list.
        List<Notice> items = new ArrayList<>();
        if (null != array) {
            int n = array.length();
            for (int i = 0; i < n; i++) {
                Notice entry = new Notice();
                final JSONObject obj = array.optJSONObject(i);
                entry.setTitle(obj.optString("id", "-1"));
                entry.setContent(obj.optString("title", ""));
                entry.setCategory(obj.optString("content", ""));
                entry.setDate(obj.optString("scan_num", "0"));
                entry.setSubtitle(obj.optString("share_num", "0"));
                entry.setAuthor(obj.optString("comment_num", "0"));
                entry.setTimestamp(obj.optLong("addtime", 0));
                entry.setImage(obj.optString("img", ""));
                entry.setPriority(obj.optInt("width", 0));
                entry.setLevel(obj.optInt("height", 0));
                items.add(entry);
            }
            return items;
        }
        return items;
    }
}
