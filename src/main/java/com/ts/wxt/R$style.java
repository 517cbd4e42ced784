package com.ts.wxt;

/**
 * Style resource ids of type 0x09. AppBaseTheme, 2131296256, is 0x7F090000, and Theme_UMDefault,
 * 2131296279, is entry 23. A theme set through setTheme applies only to views created after that
 * call.
 */
public final class R$style {
    public static final int AnimationActivity = 2131296258;
    public static final int AnimationBottonInBottomOut = 2131296270;
    public static final int AppBaseTheme = 2131296256;
    public static final int AppTheme = 2131296259;
    public static final int CustomCheckBox = 2131296268;
    public static final int CustomDialogStyle = 2131296262;
    public static final int FullScreenDialogStyle = 2131296264;
    public static final int TabActivityStyle = 2131296260;
    public static final int Theme_UMDefault = 2131296279;
    public static final int Theme_UMDialog = 2131296278;
    public static final int ThemeActivity = 2131296257;
    public static final int listviewStyle = 2131296263;
    public static final int mainTabRadioButtonStyle = 2131296261;
    public static final int mypopwindow_anim_style = 2131296269;
    public static final int mypopwindow_circle_type_dialog_style = 2131296267;
    public static final int mypopwindow_doctor_office_anim_style = 2131296266;
    public static final int popupDialogStyle = 2131296265;
    public static final int umeng_socialize_action_bar_item_im = 2131296272;
    public static final int umeng_socialize_action_bar_item_tv = 2131296273;
    public static final int umeng_socialize_action_bar_itemlayout = 2131296271;
    public static final int umeng_socialize_dialog_anim_fade = 2131296277;
    public static final int umeng_socialize_dialog_animations = 2131296276;
    public static final int umeng_socialize_popup_dialog = 2131296275;
    public static final int umeng_socialize_popup_dialog_anim = 2131296274;
}
