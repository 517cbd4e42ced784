package com.ts.wxt;

/**
 * Dimension resource ids of type 0x07, so 2131165184 is 0x7F070000. Values are ids, not sizes.
 * text_size_30px holds entry 0 and text_size_14px entry 7, so the number says nothing about the
 * size.
 */
public final class R$dimen {
    public static final int alphabet_size = 2131165211;
    public static final int dp_eightteen = 2131165201;
    public static final int dp_fifteen = 2131165200;
    public static final int dp_fifty = 2131165205;
    public static final int dp_five = 2131165197;
    public static final int dp_forty_five = 2131165206;
    public static final int dp_four = 2131165196;
    public static final int dp_fourty = 2131165207;
    public static final int dp_ninety = 2131165210;
    public static final int dp_one = 2131165193;
    public static final int dp_seventy = 2131165204;
    public static final int dp_sixty = 2131165203;
    public static final int dp_ten = 2131165198;
    public static final int dp_thirty = 2131165208;
    public static final int dp_three = 2131165195;
    public static final int dp_twelve = 2131165199;
    public static final int dp_twenty = 2131165202;
    public static final int dp_twenty_five = 2131165209;
    public static final int dp_two = 2131165194;
    public static final int text_line_spacing = 2131165192;
    public static final int text_size_14px = 2131165191;
    public static final int text_size_16px = 2131165190;
    public static final int text_size_18px = 2131165189;
    public static final int text_size_20px = 2131165188;
    public static final int text_size_22px = 2131165187;
    public static final int text_size_24px = 2131165186;
    public static final int text_size_26px = 2131165185;
    public static final int text_size_30px = 2131165184;
    public static final int umeng_socialize_pad_window_height = 2131165212;
    public static final int umeng_socialize_pad_window_width = 2131165213;
}
