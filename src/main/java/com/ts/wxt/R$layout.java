package com.ts.wxt;

/**
 * Layout resource ids of type 0x03. activity_base_layout, 2130903040, is 0x7F030000, and
 * view_title_layout, 2130903087, is entry 47, giving 48 entries in name order. These go to
 * setContentView or LayoutInflater.inflate. A view id passed there fails the lookup with
 * Resources.NotFoundException.
 */
public final class R$layout {
    public static final int activity_base_layout = 2130903040;
    public static final int activity_category_layout = 2130903041;
    public static final int activity_circle_create_topic_layout = 2130903042;
    public static final int activity_circle_list_layout = 2130903043;
    public static final int activity_circle_tab_list_layout = 2130903044;
    public static final int activity_circle_topic_detail_layout = 2130903045;
    public static final int activity_common_list_layout = 2130903046;
    public static final int activity_feedback_layout = 2130903047;
    public static final int activity_hint_layout = 2130903048;
    public static final int activity_loading_layout = 2130903049;
    public static final int activity_login_layout = 2130903050;
    public static final int activity_main_tab_layout = 2130903051;
    public static final int activity_main_web_view_layout = 2130903052;
    public static final int activity_more_layout = 2130903053;
    public static final int activity_recomment_detail_layout = 2130903054;
    public static final int activity_search_layout = 2130903055;
    public static final int activity_share_sina_layout = 2130903056;
    public static final int activity_show_msg_layout = 2130903057;
    public static final int activity_tab_circle_layout = 2130903058;
    public static final int activity_tab_recomment_layout = 2130903059;
    public static final int adapter_category_layout = 2130903060;
    public static final int adapter_category_list_layout = 2130903061;
    public static final int adapter_circle_comment_list = 2130903062;
    public static final int adapter_circle_list = 2130903063;
    public static final int adapter_circle_topic_detail_comment = 2130903064;
    public static final int adapter_gallery_layout = 2130903065;
    public static final int adapter_image_big = 2130903066;
    public static final int adapter_mychat_layout = 2130903067;
    public static final int adapter_tab_circle = 2130903068;
    public static final int dialog_app_attention_guide = 2130903069;
    public static final int dialog_cut_image_layout = 2130903070;
    public static final int dialog_get_pic = 2130903071;
    public static final int dialog_prompt_layout = 2130903072;
    public static final int dialog_share_type = 2130903073;
    public static final int list_head_refresh = 2130903074;
    public static final int notification_app_download = 2130903075;
    public static final int umeng_socialize_oauth_dialog = 2130903076;
    public static final int umeng_socialize_titile_bar = 2130903077;
    /**
     * The view id of the same name is 2131362006, a different type and value. Inflating with that
     * one, or finding a view with this one, does not work.
     */
    public static final int view_bottom_login_layout = 2130903078;
    public static final int view_bottom_reply_layout = 2130903079;
    public static final int view_circle_topic_detail_head_layout = 2130903080;
    public static final int view_circle_topic_detail_head_relate_tv = 2130903081;
    public static final int view_image_big = 2130903082;
    public static final int view_keyword_layout = 2130903083;
    public static final int view_loading_layout = 2130903084;
    public static final int view_net_error_layout = 2130903085;
    public static final int view_tab_footer_phaceholder_layout = 2130903086;
    public static final int view_title_layout = 2130903087;
}
