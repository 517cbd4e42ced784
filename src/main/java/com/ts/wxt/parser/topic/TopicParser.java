/*
 * Parses comment and topic-detail JSON into circle model objects, mapping each key to a fixed
 * setter whose name does not match it. parseComments and parseTopicDetail share one comment-list
 * shape: a total plus a list of comments, each with an optional respond_list of replies that
 * become Profile objects inside a ContentBlock. parseComment reads a single comment, and
 * parseCommentPage reads a flat page with thread fields but no replies. Every method is static and
 * throws JSONException when the input text is not an object or a listed comment lacks addtime.
 */
package com.ts.wxt.parser.topic;

import android.text.TextUtils;

import com.ts.wxt.model.circle.ContentBlock;
import com.ts.wxt.model.circle.ItemGroup;
import com.ts.wxt.model.circle.Link;
import com.ts.wxt.model.circle.Profile;
import com.ts.wxt.model.circle.TopicDetail;
import com.ts.wxt.model.circle.TopicPost;
import com.ts.wxt.model.circle.TopicSection;
import com.ts.wxt.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicParser {

    public static TopicParser instance = null;

    private TopicParser() {}

    /**
     * The recheck inside the class lock keeps two racing first callers from building two
     * instances.
     */
    public static TopicParser getInstance() {
        if (null == instance) {
            synchronized (TopicParser.class) {
                if (null == instance) {
                    instance = new TopicParser();
                }
            }
        }
        return instance;
    }

    /** 文章评论列表 */
    public static TopicSection parseComments(String json) throws JSONException {
        // total goes through UiUtil.parseIntSafe into sectionType. A missing list makes n 0, so
        // the section gets an empty topic list.
        final JSONObject jdata = new JSONObject(json);
        TopicSection section = new TopicSection();
        section.setSectionType(UiUtil.parseIntSafe(jdata.optString("total")));
        List<TopicPost> temp = new ArrayList<>();
        final JSONArray array = jdata.optJSONArray("list");
        int n = null == array ? 0 : array.length();
        for (int i = 0; i < n; i++) {
            final JSONObject obj = array.optJSONObject(i);
            TopicPost metadata = new TopicPost();
            // Comment keys map by position: id goes into title, uname into author, uid into
            // category, content into time, support into tag, against into type, and respond into
            // image.
            metadata.setTitle(obj.optString("id"));
            metadata.setAuthor(obj.optString("uname"));
            metadata.setCategory(obj.optString("uid"));
            metadata.setTime(obj.optString("content"));
            // addtime is read with getString, so a comment without it throws and aborts the whole
            // parse.
            metadata.setContent(obj.getString("addtime"));
            metadata.setTag(obj.optString("support"));
            metadata.setType(obj.optString("against"));
            metadata.setImage(obj.optString("respond"));
            final JSONObject meta = obj.optJSONObject("respond_list");
            // Every comment gets a ContentBlock, even without respond_list. Its items stay unset
            // when respond_list or its inner list is absent.
            ContentBlock block = new ContentBlock();
            if (null != meta) {
                block.setBlockType(UiUtil.parseIntSafe(meta.optString("total")));
                final JSONArray metas = meta.optJSONArray("list");
                if (null != metas) {
                    ArrayList<Profile> replies = new ArrayList<>();
                    int size = metas.length();
                    for (int j = 0; j < size; j++) {
                        final JSONObject ext = metas.optJSONObject(j);
                        Profile profile = new Profile();
                        // Reply keys also map by position: id goes into avatar, uid into nickname,
                        // uname into signature, content into location, respond_uname into
                        // birthday, and respond_uid into phone.
                        profile.setAvatar(ext.optString("id"));
                        profile.setNickname(ext.optString("uid"));
                        profile.setSignature(ext.optString("uname"));
                        profile.setLocation(ext.optString("content"));
                        profile.setBirthday(ext.optString("respond_uname"));
                        profile.setPhone(ext.optString("respond_uid"));
                        replies.add(profile);
                    }
                    block.setItems(replies);
                }
            }
            metadata.setBlocks(block);
            temp.add(metadata);
        }
        section.setTopics(temp);
        return section;
    }

    /** 话题详情 */
    public static TopicDetail parseTopicDetail(String json) throws JSONException {
        // Detail fields follow the same positional mapping: id into title, title into author,
        // content into cover, idea into body, pic into category. pic_size goes into timestamp as a
        // long, pic_width into commentCount, pic_height into likeCount.
        TopicDetail detail = new TopicDetail();
        final JSONObject jdata = new JSONObject(json);
        detail.setTitle(jdata.optString("id"));
        detail.setAuthor(jdata.optString("title"));
        detail.setCover(jdata.optString("content"));
        detail.setBody(jdata.optString("idea"));
        detail.setCategory(jdata.optString("pic"));
        detail.setTimestamp(jdata.optLong("pic_size", 0));
        detail.setCommentCount(UiUtil.parseIntSafe(jdata.optString("pic_width")));
        detail.setLikeCount(UiUtil.parseIntSafe(jdata.optString("pic_height")));
        // scan_num, comment_num and best_comment_num go into imageUrl, summary and subtitle;
        // addtime goes into tags and find_health_msg into link, all as strings.
        detail.setImageUrl(jdata.optString("scan_num"));
        detail.setSummary(jdata.optString("comment_num"));
        detail.setSubtitle(jdata.optString("best_comment_num"));
        detail.setTags(jdata.optString("addtime"));
        detail.setLink(jdata.optString("find_health_msg"));
        String flag = jdata.optString("is_attention");
        detail.setExtra(jdata.optString("show_uname"));
        detail.setRemark(jdata.optString("top_type"));
        // Any non-empty is_attention other than "0" sets shareCount to 1, and anything else sets
        // 0. For example, "2" gives 1, while a missing key reads as "" and gives 0.
        if (!TextUtils.isEmpty(flag) && !flag.equals("0")) {
            detail.setShareCount(1);
        } else {
            detail.setShareCount(0);
        }
        detail.setReplyCount(UiUtil.parseIntSafe(jdata.optString("is_need_login")));

        final JSONArray relatedTopics = jdata.optJSONArray("relate_topic");
        List<Link> links = new ArrayList<>();
        if (null != relatedTopics) {
            int n = relatedTopics.length();
            for (int i = 0; i < n; i++) {
                final JSONObject obj = relatedTopics.optJSONObject(i);
                Link entry = new Link();
                // Each related topic becomes a Link: id goes into title, title into url, link into
                // description, and is_web into icon. A missing relate_topic yields an empty list,
                // which is set as images.
                entry.setTitle(obj.optString("id"));
                entry.setUrl(obj.optString("title"));
                entry.setDescription(obj.optString("link"));
                entry.setIcon(obj.optString("is_web"));
                links.add(entry);
            }
        }
        detail.setImages(links);

        JSONObject comment = jdata.optJSONObject("comment");
        // An absent comment object is replaced by an empty one, so the section below still builds,
        // with an empty total string and no posts.
        if (null == comment) {
            comment = new JSONObject();
        }
        TopicSection section = new TopicSection();
        section.setSectionType(UiUtil.parseIntSafe(comment.optString("total")));
        List<TopicPost> temp = new ArrayList<>();
        // This is the same loop and key mapping as parseComments, applied to the nested comment
        // object; the two copies must change together to stay consistent.
        final JSONArray array = comment.optJSONArray("list");
        int n = null == array ? 0 : array.length();
        for (int i = 0; i < n; i++) {
            final JSONObject obj = array.optJSONObject(i);
            TopicPost metadata = new TopicPost();
            metadata.setTitle(obj.optString("id"));
            metadata.setAuthor(obj.optString("uname"));
            metadata.setCategory(obj.optString("uid"));
            metadata.setTime(obj.optString("content"));
            // As in parseComments, a missing addtime throws here and fails the whole detail parse.
            metadata.setContent(obj.getString("addtime"));
            metadata.setTag(obj.optString("support"));
            metadata.setType(obj.optString("against"));
            metadata.setImage(obj.optString("respond"));
            final JSONObject meta = obj.optJSONObject("respond_list");
            ContentBlock block = new ContentBlock();
            if (null != meta) {
                block.setBlockType(UiUtil.parseIntSafe(meta.optString("total")));
                final JSONArray metas = meta.optJSONArray("list");
                if (null != metas) {
                    ArrayList<Profile> replies = new ArrayList<>();
                    int size = metas.length();
                    for (int j = 0; j < size; j++) {
                        final JSONObject ext = metas.optJSONObject(j);
                        Profile profile = new Profile();
                        profile.setAvatar(ext.optString("id"));
                        profile.setNickname(ext.optString("uid"));
                        profile.setSignature(ext.optString("uname"));
                        profile.setLocation(ext.optString("content"));
                        profile.setBirthday(ext.optString("respond_uname"));
                        profile.setPhone(ext.optString("respond_uid"));
                        replies.add(profile);
                    }
                    block.setItems(replies);
                }
            }
            metadata.setBlocks(block);
            temp.add(metadata);
        }
        section.setTopics(temp);
        // The comment section is stored as meta, apart from the other detail fields.
        detail.setMeta(section);

        return detail;
    }

    /** 文章评论解析 */
    public static TopicPost parseComment(String json) throws JSONException {
        // A single comment uses a different mapping from the list parsers: id goes into title, pid
        // into location, addtime into content, content into time, respond_uname into sourceUrl,
        // tid into badge, and uname into author. addtime is optional here because it is read with
        // optString.
        final JSONObject jdata = new JSONObject(json);
        TopicPost post = new TopicPost();
        post.setTitle(jdata.optString("id"));
        post.setLocation(jdata.optString("pid"));
        post.setContent(jdata.optString("addtime"));
        post.setTime(jdata.optString("content"));
        post.setSourceUrl(jdata.optString("respond_uname"));
        post.setBadge(jdata.optString("tid"));
        post.setAuthor(jdata.optString("uname"));
        return post;
    }

    /** 文章评论列表 */
    public static ItemGroup parseCommentPage(String json) throws JSONException {
        ItemGroup group = new ItemGroup();
        final JSONObject jdata = new JSONObject(json);
        // is_need_login goes into count and total into groupId, both through UiUtil.parseIntSafe.
        group.setCount(UiUtil.parseIntSafe(jdata.optString("is_need_login")));
        group.setGroupId(UiUtil.parseIntSafe(jdata.optString("total")));
        List<TopicPost> temp = new ArrayList<>();
        final JSONArray array = jdata.optJSONArray("list");
        int n = null == array ? 0 : array.length();
        for (int i = 0; i < n; i++) {
            final JSONObject obj = array.optJSONObject(i);
            TopicPost metadata = new TopicPost();
            // Entries take the parseComments mapping plus tid into badge, pid into location and
            // respond_uname into sourceUrl. respond_list is not read, so no reply blocks are
            // built.
            metadata.setTitle(obj.optString("id"));
            metadata.setAuthor(obj.optString("uname"));
            metadata.setCategory(obj.optString("uid"));
            metadata.setTime(obj.optString("content"));
            // getString again makes addtime required for each entry.
            metadata.setContent(obj.getString("addtime"));
            metadata.setTag(obj.optString("support"));
            metadata.setType(obj.optString("against"));
            metadata.setImage(obj.optString("respond"));
            metadata.setBadge(obj.optString("tid"));
            metadata.setLocation(obj.optString("pid"));
            metadata.setSourceUrl(obj.optString("respond_uname"));
            temp.add(metadata);
        }
        group.setItems(temp);
        return group;
    }

}
