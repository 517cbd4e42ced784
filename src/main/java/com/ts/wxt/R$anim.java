package com.ts.wxt;

/**
 * Animation resource ids, packed as 0xPPTTEEEE. 2130968576 is 0x7F040000: package 0x7F, type 0x04,
 * entry 0. zoomout, 2130968594, is entry 18. Values must match the compiled resource table.
 */
public final class R$anim {
    public static final int anim_app_download = 2130968576;
    public static final int anim_down_up = 2130968577;
    public static final int anim_loading = 2130968578;
    public static final int anim_progressbar = 2130968579;
    public static final int anim_topic_down_up = 2130968580;
    public static final int anim_topic_up_down = 2130968581;
    public static final int anim_up_down = 2130968582;
    public static final int left_slip_in = 2130968583;
    public static final int left_slip_out = 2130968584;
    public static final int right_slip_in = 2130968585;
    public static final int right_slip_out = 2130968586;
    public static final int scale_in = 2130968587;
    public static final int scale_out = 2130968588;
    public static final int umeng_socialize_fade_in = 2130968589;
    public static final int umeng_socialize_fade_out = 2130968590;
    public static final int umeng_socialize_slide_in_from_bottom = 2130968591;
    public static final int umeng_socialize_slide_out_from_bottom = 2130968592;
    public static final int zoomin = 2130968593;
    public static final int zoomout = 2130968594;
}
