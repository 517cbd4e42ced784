package com.ts.wxt;

/**
 * Drawable resource ids of type 0x02. arrow_right, 2130837504, is 0x7F020000, and
 * umeng_socialize_light_bar_bg, 2130837671, is entry 167, giving 168 dense entries that run in
 * name order here. Each static final int is a compile-time constant that Java copies into every
 * class reading it. A class compiled against other values keeps the old ids until it is
 * recompiled, so this file and its readers must be built together.
 */
public final class R$drawable {
    public static final int arrow_right = 2130837504;
    public static final int bg_3line = 2130837505;
    public static final int bg_4line = 2130837506;
    public static final int bg_add_img_selecter = 2130837507;
    public static final int bg_add_photo = 2130837508;
    public static final int bg_bottom_topic_list = 2130837509;
    public static final int bg_btn_cut_img_selector = 2130837510;
    public static final int bg_btn_dialog_prompt_selecter = 2130837511;
    public static final int bg_btn_gray_selecter = 2130837512;
    public static final int bg_btn_green_selecter = 2130837513;
    public static final int bg_checkbox = 2130837514;
    public static final int bg_circle_detail_comment_respond_list = 2130837515;
    public static final int bg_circle_text = 2130837516;
    public static final int bg_circle_topic_detail_add_comment = 2130837517;
    public static final int bg_circle_topic_detail_comment = 2130837518;
    public static final int bg_image_big = 2130837519;
    public static final int bg_line_topic_list = 2130837520;
    public static final int bg_listview_selecter = 2130837521;
    public static final int bg_loading = 2130837522;
    public static final int bg_login_type = 2130837523;
    public static final int bg_menu_category = 2130837524;
    public static final int bg_menu_circle = 2130837525;
    public static final int bg_menu_more = 2130837526;
    public static final int bg_menu_recomment = 2130837527;
    public static final int bg_person_center_gray_3line = 2130837528;
    public static final int bg_person_center_gray_4line = 2130837529;
    public static final int bg_person_center_white_3line = 2130837530;
    public static final int bg_person_center_white_4line = 2130837531;
    public static final int bg_prompt_yellow = 2130837532;
    public static final int bg_rating_image = 2130837533;
    public static final int bg_search_btn = 2130837534;
    public static final int bg_search_btn_p = 2130837535;
    public static final int bg_search_btn_selector = 2130837536;
    public static final int bg_search_layout = 2130837537;
    public static final int bg_star_empty = 2130837538;
    public static final int bg_star_full = 2130837539;
    public static final int bg_star_half = 2130837540;
    public static final int bg_tab_circle_item_selecter = 2130837541;
    public static final int bg_title = 2130837542;
    public static final int bg_title_press_color = 2130837543;
    public static final int bg_title_pressed = 2130837544;
    public static final int bg_web_bottom_menu = 2130837545;
    public static final int bg_wxt_loading = 2130837546;
    public static final int bottom = 2130837547;
    public static final int btn_pressed = 2130837548;
    public static final int btn_unpressed = 2130837549;
    public static final int frame = 2130837550;
    public static final int ic_add_photo_normal = 2130837551;
    public static final int ic_add_photo_pressed = 2130837552;
    /**
     * Frames 0 to 5 hold consecutive ids 2130837553 to 2130837558. Ids are reassigned whenever the
     * resource set changes, so their spacing is not a contract. A drawable whose name sorts
     * between two of them would shift the later ones.
     */
    public static final int ic_app_download_anim0 = 2130837553;
    public static final int ic_app_download_anim1 = 2130837554;
    public static final int ic_app_download_anim2 = 2130837555;
    public static final int ic_app_download_anim3 = 2130837556;
    public static final int ic_app_download_anim4 = 2130837557;
    public static final int ic_app_download_anim5 = 2130837558;
    public static final int ic_app_icon_circle = 2130837559;
    public static final int ic_arrow = 2130837560;
    public static final int ic_ask_layout = 2130837561;
    public static final int ic_attention_add = 2130837562;
    public static final int ic_btn_select_img_on = 2130837563;
    public static final int ic_btn_select_img_press = 2130837564;
    public static final int ic_checkbox_checked = 2130837565;
    public static final int ic_checkbox_more_normal = 2130837566;
    public static final int ic_checkbox_more_press = 2130837567;
    public static final int ic_checkbox_normal = 2130837568;
    public static final int ic_circle_comment_btn_reply_normal = 2130837569;
    public static final int ic_circle_comment_btn_reply_pressed = 2130837570;
    public static final int ic_circle_comment_btn_reply_selecter = 2130837571;
    public static final int ic_circle_detail_comm_type_normal = 2130837572;
    public static final int ic_circle_detail_comm_type_pressed = 2130837573;
    public static final int ic_circle_detail_head_bottom_line1 = 2130837574;
    public static final int ic_circle_detail_head_bottom_line2 = 2130837575;
    public static final int ic_circle_man = 2130837576;
    public static final int ic_circle_night = 2130837577;
    public static final int ic_circle_respond = 2130837578;
    public static final int ic_circle_support = 2130837579;
    public static final int ic_circle_topic_detail_submit_comment_normal = 2130837580;
    public static final int ic_circle_topic_detail_submit_comment_pressed = 2130837581;
    public static final int ic_circle_topic_detail_submit_comment_selecter = 2130837582;
    public static final int ic_circle_woman = 2130837583;
    public static final int ic_clear = 2130837584;
    public static final int ic_dot = 2130837585;
    public static final int ic_edittext_background = 2130837586;
    public static final int ic_emotion_introduce = 2130837587;
    public static final int ic_et_search_frame = 2130837588;
    public static final int ic_face_normal = 2130837589;
    public static final int ic_face_pressed = 2130837590;
    public static final int ic_face_selecter = 2130837591;
    public static final int ic_feedback = 2130837592;
    public static final int ic_image_big_title_back = 2130837593;
    public static final int ic_image_big_title_save = 2130837594;
    public static final int ic_image_cut_normal = 2130837595;
    public static final int ic_image_cut_press = 2130837596;
    public static final int ic_image_divider_line = 2130837597;
    public static final int ic_img_default = 2130837598;
    public static final int ic_img_default_big = 2130837599;
    public static final int ic_img_menu_category_normal = 2130837600;
    public static final int ic_img_menu_category_pressed = 2130837601;
    public static final int ic_img_menu_circle_normal = 2130837602;
    public static final int ic_img_menu_circle_pressed = 2130837603;
    public static final int ic_img_menu_more_normal = 2130837604;
    public static final int ic_img_menu_more_pressed = 2130837605;
    public static final int ic_img_menu_recomment_normal = 2130837606;
    public static final int ic_img_menu_recomment_pressed = 2130837607;
    public static final int ic_input_normal = 2130837608;
    public static final int ic_keyboard_normal = 2130837609;
    public static final int ic_keyboard_pressed = 2130837610;
    public static final int ic_keyboard_selecter = 2130837611;
    /**
     * The id refers to the drawable, not its pixels. Loading it goes through Resources and fails
     * with Resources.NotFoundException when the value no longer matches the packaged table.
     */
    public static final int ic_launcher = 2130837612;
    public static final int ic_loading = 2130837613;
    public static final int ic_logo_qq = 2130837614;
    public static final int ic_logo_qq_pressed = 2130837615;
    public static final int ic_logo_qq_selecter = 2130837616;
    public static final int ic_logo_sina = 2130837617;
    public static final int ic_logo_sina_pressed = 2130837618;
    public static final int ic_logo_sina_selecter = 2130837619;
    public static final int ic_message_flag = 2130837620;
    public static final int ic_my_chat = 2130837621;
    public static final int ic_my_chat_clock = 2130837622;
    public static final int ic_my_chat_comment = 2130837623;
    public static final int ic_my_chat_create = 2130837624;
    public static final int ic_my_chat_participants = 2130837625;
    public static final int ic_my_chat_read = 2130837626;
    public static final int ic_my_question_infor_login = 2130837627;
    public static final int ic_net_error = 2130837628;
    public static final int ic_new = 2130837629;
    public static final int ic_opposition = 2130837630;
    public static final int ic_photo = 2130837631;
    public static final int ic_postion_indicator_seclect = 2130837632;
    public static final int ic_postion_indicator_un_seclect = 2130837633;
    public static final int ic_pull_to_refresh_arrow = 2130837634;
    public static final int ic_push = 2130837635;
    public static final int ic_quit = 2130837636;
    public static final int ic_quit_p = 2130837637;
    public static final int ic_recomment_brief = 2130837638;
    public static final int ic_round_conner_imageview = 2130837639;
    public static final int ic_share_pengyouquan = 2130837640;
    public static final int ic_share_sina = 2130837641;
    public static final int ic_share_tencent = 2130837642;
    public static final int ic_share_weixin = 2130837643;
    public static final int ic_submit_success = 2130837644;
    public static final int ic_support = 2130837645;
    public static final int ic_tab_hot_checked = 2130837646;
    public static final int ic_tab_hot_selector = 2130837647;
    public static final int ic_tab_hot_unchecked = 2130837648;
    public static final int ic_tab_new_checked = 2130837649;
    public static final int ic_tab_new_selector = 2130837650;
    public static final int ic_tab_new_unchecked = 2130837651;
    public static final int ic_tab_reply_checked = 2130837652;
    public static final int ic_tab_reply_selector = 2130837653;
    public static final int ic_tab_reply_unchecked = 2130837654;
    public static final int ic_title_back = 2130837655;
    public static final int ic_title_create_topic = 2130837656;
    public static final int ic_title_refresh = 2130837657;
    public static final int ic_title_search = 2130837658;
    public static final int ic_title_share = 2130837659;
    public static final int ic_title_submit = 2130837660;
    public static final int ic_title_topic_detail = 2130837661;
    public static final int ic_version = 2130837662;
    public static final int ic_web_bottom_back = 2130837663;
    public static final int ic_web_bottom_back_false = 2130837664;
    public static final int ic_web_bottom_forward = 2130837665;
    public static final int ic_web_bottom_forward_false = 2130837666;
    public static final int ic_web_bottom_refresh = 2130837667;
    public static final int ic_web_bottom_stop = 2130837668;
    public static final int ic_weixin = 2130837669;
    public static final int mask = 2130837670;
    public static final int umeng_socialize_light_bar_bg = 2130837671;
}
