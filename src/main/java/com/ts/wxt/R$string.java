package com.ts.wxt;

/**
 * String resource ids of type 0x08. app_name, 2131230720, is 0x7F080000. Each value is an id:
 * setText(int) and getString resolve it, while concatenating the int with text inserts the number
 * itself.
 */
public final class R$string {
    public static final int add_comment_hint = 2131230722;
    public static final int add_comment_repLy_hint = 2131230723;
    public static final int app_name = 2131230720;
    public static final int content_num_hint = 2131230725;
    public static final int create_topic_statement = 2131230726;
    public static final int data_maintaining = 2131230728;
    public static final int feedback_infor_title_num_hint = 2131230731;
    public static final int login = 2131230721;
    public static final int net_connect_bad = 2131230730;
    public static final int no_net_connect = 2131230729;
    public static final int pull_to_refresh_pull_label = 2131230732;
    public static final int pull_to_refresh_refreshing_label = 2131230734;
    public static final int pull_to_refresh_release_label = 2131230733;
    public static final int pull_to_refresh_tap_label = 2131230735;
    public static final int server_maintaining = 2131230727;
    public static final int title_num_hint = 2131230724;
    public static final int umeng_socialize_back = 2131230738;
    public static final int umeng_socialize_comment = 2131230737;
    public static final int umeng_socialize_friends = 2131230740;
    public static final int umeng_socialize_msg_hor = 2131230746;
    public static final int umeng_socialize_msg_min = 2131230745;
    public static final int umeng_socialize_msg_sec = 2131230744;
    public static final int umeng_socialize_near_At = 2131230739;
    public static final int umeng_socialize_network_break_alert = 2131230736;
    public static final int umeng_socialize_send = 2131230741;
    public static final int umeng_socialize_tip_blacklist = 2131230742;
    public static final int umeng_socialize_tip_loginfailed = 2131230743;
}
