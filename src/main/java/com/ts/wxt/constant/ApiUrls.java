/*
 * Holds the server endpoint addresses the app calls, as public static strings read wherever a
 * request is built. The fields are not final, so any code can reassign one at run time and every
 * later reader then sees the new value.
 */
package com.ts.wxt.constant;

public final class ApiUrls {

    /**
     * These are the topic, reminder and comment endpoints. Comment add, list and support use the
     * version 3 health path, while the rest here use version 4.
     */
    public static String typeListUrl = "http://api.service.example/v4/health/type_list";
    public static String topicListUrl = "http://api.service.example/v4/health/topic_list";
    public static String remindCountUrl = "http://api.service.example/v4/health/remind_count";
    public static String topicDetailUrl = "http://api.service.example/v4/health/topic_detail";
    public static String commentListByTidUrl = "http://api.service.example/v4/health/comment_list_by_tid";
    public static String commentAddUrl = "http://api.service.example/v3/health/comment_add";
    public static String commentListUrl = "http://api.service.example/v3/health/comment_list";
    public static String commentSupportUrl = "http://api.service.example/v3/health/comment_support";

    public static String attentionAddUrl = "http://api.service.example/v4/health/attention_add";
    public static String attentionDelUrl = "http://api.service.example/v4/health/attention_del";
    public static String topicAddUrl = "http://api.service.example/v4/health/topic_add";
    /**
     * The three weixin endpoints sit under a separate wxt path, not under the health paths.
     */
    public static String weixinTypeListUrl = "http://api.service.example/wxt/weixin/type_list";
    public static String weixinSearchListUrl = "http://api.service.example/wxt/weixin/search_list";
    public static String weixinKeywordListUrl = "http://api.service.example/wxt/weixin/keyword_list";

    public static String feedbackAddUrl = "http://api.service.example/common/feedback/add";
    public static String topicDynamicUrl = "http://api.service.example/v4/health/topic_dynamic";
    public static String topicDelUrl = "http://api.service.example/v4/health/topic_del";
    public static String commentDelUrl = "http://api.service.example/v4/health/comment_del";
}
