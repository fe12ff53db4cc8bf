package com.parse;

public final class R {

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099742;
        public static final int notification_icon_bg_color = 2131099743;
        public static final int ripple_material_light = 2131099754;
        public static final int secondary_text_default_material_light = 2131099756;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165263;
        public static final int compat_button_inset_vertical_material = 2131165264;
        public static final int compat_button_padding_horizontal_material = 2131165265;
        public static final int compat_button_padding_vertical_material = 2131165266;
        public static final int compat_control_corner_material = 2131165267;
        public static final int notification_action_icon_size = 2131165326;
        public static final int notification_action_text_size = 2131165327;
        public static final int notification_big_circle_margin = 2131165328;
        public static final int notification_content_margin_start = 2131165329;
        public static final int notification_large_icon_height = 2131165330;
        public static final int notification_large_icon_width = 2131165331;
        public static final int notification_main_column_padding_top = 2131165332;
        public static final int notification_media_narrow_margin = 2131165333;
        public static final int notification_right_icon_size = 2131165334;
        public static final int notification_right_side_padding_top = 2131165335;
        public static final int notification_small_icon_background_padding = 2131165336;
        public static final int notification_small_icon_size_as_large = 2131165337;
        public static final int notification_subtext_size = 2131165338;
        public static final int notification_top_pad = 2131165339;
        public static final int notification_top_pad_large_text = 2131165340;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230894;
        public static final int notification_bg = 2131230895;
        public static final int notification_bg_low = 2131230896;
        public static final int notification_bg_low_normal = 2131230897;
        public static final int notification_bg_low_pressed = 2131230898;
        public static final int notification_bg_normal = 2131230899;
        public static final int notification_bg_normal_pressed = 2131230900;
        public static final int notification_icon_background = 2131230901;
        public static final int notification_template_icon_bg = 2131230902;
        public static final int notification_template_icon_low_bg = 2131230903;
        public static final int notification_tile_bg = 2131230904;
        public static final int notify_panel_notification_icon_bg = 2131230905;
    }

    public static final class id {
        public static final int action_container = 2131296341;
        public static final int action_divider = 2131296343;
        public static final int action_image = 2131296344;
        public static final int action_text = 2131296353;
        public static final int actions = 2131296354;
        public static final int async = 2131296498;
        public static final int blocking = 2131296504;
        public static final int chronometer = 2131296524;
        public static final int forever = 2131296567;
        public static final int icon = 2131296601;
        public static final int icon_group = 2131296602;
        public static final int info = 2131296607;
        public static final int italic = 2131296609;
        public static final int line1 = 2131296619;
        public static final int line3 = 2131296620;
        public static final int normal = 2131296644;
        public static final int notification_background = 2131296646;
        public static final int notification_main_column = 2131296647;
        public static final int notification_main_column_container = 2131296648;
        public static final int right_icon = 2131296681;
        public static final int right_side = 2131296682;
        public static final int tag_transition_group = 2131296733;
        public static final int text = 2131296735;
        public static final int text2 = 2131296736;
        public static final int time = 2131296742;
        public static final int title = 2131296743;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361805;
    }

    public static final class layout {
        public static final int notification_action = 2131427443;
        public static final int notification_action_tombstone = 2131427444;
        public static final int notification_template_custom_big = 2131427451;
        public static final int notification_template_icon_group = 2131427452;
        public static final int notification_template_part_chronometer = 2131427456;
        public static final int notification_template_part_time = 2131427457;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131624052;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689712;
        public static final int TextAppearance_Compat_Notification_Info = 2131689713;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689715;
        public static final int TextAppearance_Compat_Notification_Time = 2131689718;
        public static final int TextAppearance_Compat_Notification_Title = 2131689720;
        public static final int Widget_Compat_NotificationActionContainer = 2131689839;
        public static final int Widget_Compat_NotificationActionText = 2131689840;
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968741};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130968734, 2130968742, 2130968743};
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }

    public static final class attr {
        public static final int font = 2130968734;
        public static final int fontProviderAuthority = 2130968736;
        public static final int fontProviderCerts = 2130968737;
        public static final int fontProviderFetchStrategy = 2130968738;
        public static final int fontProviderFetchTimeout = 2130968739;
        public static final int fontProviderPackage = 2130968740;
        public static final int fontProviderQuery = 2130968741;
        public static final int fontStyle = 2130968742;
        public static final int fontWeight = 2130968743;
    }
}
