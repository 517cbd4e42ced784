package com.ts.wxt;

/**
 * Color resource ids of type 0x06. 2131099648 is 0x7F060000, which is bg_default_color at entry 0.
 * Each value is an id, not an ARGB color, so APIs that take a color int need it resolved through
 * Resources first.
 */
public final class R$color {
    public static final int bg_color_0e8f24 = 2131099667;
    /**
     * The hex-like suffixes are only part of the name, and name order differs from id order:
     * bg_color_24AE3B is entry 18, ahead of bg_color_0e8f24 at entry 19.
     */
    public static final int bg_color_24AE3B = 2131099666;
    public static final int bg_color_797979 = 2131099680;
    public static final int bg_color_a6b383 = 2131099687;
    public static final int bg_color_b8b8b8 = 2131099668;
    public static final int bg_color_bed6c8 = 2131099682;
    public static final int bg_color_d5e2d9 = 2131099684;
    public static final int bg_color_d6d6d6 = 2131099669;
    public static final int bg_color_dcede4 = 2131099676;
    public static final int bg_color_dfdfdf = 2131099671;
    public static final int bg_color_e7e7e7 = 2131099670;
    public static final int bg_color_e8f9ef = 2131099683;
    public static final int bg_color_eef1f4 = 2131099686;
    public static final int bg_color_eff6fa = 2131099672;
    public static final int bg_color_f2f2f2 = 2131099685;
    public static final int bg_color_f3f3f3 = 2131099677;
    public static final int bg_color_f4fcf7 = 2131099675;
    public static final int bg_color_f6f6f6 = 2131099681;
    public static final int bg_color_f7f7f7 = 2131099678;
    public static final int bg_color_f8eef9 = 2131099674;
    public static final int bg_color_f8f8f8 = 2131099679;
    public static final int bg_color_faeff2 = 2131099673;
    public static final int bg_default_color = 2131099648;
    public static final int text_color_333333 = 2131099654;
    public static final int text_color_3aa0cf = 2131099659;
    public static final int text_color_3c87c3 = 2131099665;
    public static final int text_color_49a611 = 2131099662;
    public static final int text_color_4ba216 = 2131099661;
    public static final int text_color_4fb015 = 2131099656;
    public static final int text_color_5bb525 = 2131099664;
    public static final int text_color_666666 = 2131099651;
    public static final int text_color_875300 = 2131099660;
    public static final int text_color_888888 = 2131099652;
    public static final int text_color_999999 = 2131099653;
    public static final int text_color_bdf1ca = 2131099657;
    public static final int text_color_d2d2d2 = 2131099658;
    public static final int text_color_e3f7e7 = 2131099655;
    public static final int text_color_e5e5e5 = 2131099663;
    public static final int text_color_ef7272 = 2131099650;
    public static final int text_color_f9f9f9 = 2131099649;
}
