package com.ralrotro.sdk.gdt;

public final class R {

    public final static class string {
        public static final int app_name = 0x7f0c002a;
        public static final int iSDK_GDT = 0x7f0c004a;
        public static final int status_bar_notification_info_overflow = 0x7f0c0104;
    }

    public final static class layout {


        public static final int notification_action = 0x7f09002f;
        public static final int notification_action_tombstone = 0x7f090030;
        public static final int notification_media_action = 0x7f090031;
        public static final int notification_media_cancel_action = 0x7f090032;
        public static final int notification_template_big_media = 0x7f090033;
        public static final int notification_template_big_media_custom = 0x7f090034;
        public static final int notification_template_big_media_narrow = 0x7f090035;
        public static final int notification_template_big_media_narrow_custom = 0x7f090036;
        public static final int notification_template_custom_big = 0x7f090037;
        public static final int notification_template_icon_group = 0x7f090038;
        public static final int notification_template_lines_media = 0x7f090039;
        public static final int notification_template_media = 0x7f09003a;
        public static final int notification_template_media_custom = 0x7f09003b;
        public static final int notification_template_part_chronometer = 0x7f09003c;
        public static final int notification_template_part_time = 0x7f09003d;
    }

    public final static class integer {
        public static final int cancel_button_image_alpha = 0x7f080002;
        public static final int status_bar_notification_info_maxnum = 0x7f080004;
    }

    public final static class id {
        public static final int action0 = 0x7f07000c;
        public static final int action_container = 0x7f070014;
        public static final int action_divider = 0x7f070016;
        public static final int action_image = 0x7f070017;
        public static final int action_text = 0x7f07001d;
        public static final int actions = 0x7f07001e;
        public static final int async = 0x7f070025;
        public static final int blocking = 0x7f07002d;
        public static final int bottom = 0x7f070030;
        public static final int cancel_action = 0x7f070035;
        public static final int chronometer = 0x7f07003a;
        public static final int end = 0x7f070053;
        public static final int end_padder = 0x7f070054;
        public static final int forever = 0x7f07005c;
        public static final int icon = 0x7f070099;
        public static final int icon_group = 0x7f07009a;
        public static final int info = 0x7f0700b0;
        public static final int italic = 0x7f0700b1;
        public static final int left = 0x7f0700bc;
        public static final int line1 = 0x7f0700bd;
        public static final int line3 = 0x7f0700be;
        public static final int media_actions = 0x7f0700c4;
        public static final int none = 0x7f0700e0;
        public static final int normal = 0x7f0700e1;
        public static final int notification_background = 0x7f0700e2;
        public static final int notification_main_column = 0x7f0700e3;
        public static final int notification_main_column_container = 0x7f0700e4;
        public static final int right = 0x7f070102;
        public static final int right_icon = 0x7f070103;
        public static final int right_side = 0x7f070104;
        public static final int start = 0x7f07012d;
        public static final int status_bar_latest_event_content = 0x7f07012f;
        public static final int tag_transition_group = 0x7f070135;
        public static final int text = 0x7f070136;
        public static final int text2 = 0x7f070137;
        public static final int time = 0x7f07013c;
        public static final int title = 0x7f07013d;
        public static final int top = 0x7f070142;
    }

    public final static class drawable {
        public static final int notification_action_background = 0x7f0600b2;
        public static final int notification_bg = 0x7f0600b3;
        public static final int notification_bg_low = 0x7f0600b4;
        public static final int notification_bg_low_normal = 0x7f0600b5;
        public static final int notification_bg_low_pressed = 0x7f0600b6;
        public static final int notification_bg_normal = 0x7f0600b7;
        public static final int notification_bg_normal_pressed = 0x7f0600b8;
        public static final int notification_icon_background = 0x7f0600b9;
        public static final int notification_template_icon_bg = 0x7f0600ba;
        public static final int notification_template_icon_low_bg = 0x7f0600bb;
        public static final int notification_tile_bg = 0x7f0600bc;
        public static final int notify_panel_notification_icon_bg = 0x7f0600bd;

    }

    public final static class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f05004d;
        public static final int compat_button_inset_vertical_material = 0x7f05004e;
        public static final int compat_button_padding_horizontal_material = 0x7f05004f;
        public static final int compat_button_padding_vertical_material = 0x7f050050;
        public static final int compat_control_corner_material = 0x7f050051;
        public static final int notification_action_icon_size = 0x7f050062;
        public static final int notification_action_text_size = 0x7f050063;
        public static final int notification_big_circle_margin = 0x7f050064;
        public static final int notification_content_margin_start = 0x7f050065;
        public static final int notification_large_icon_height = 0x7f050066;
        public static final int notification_large_icon_width = 0x7f050067;
        public static final int notification_main_column_padding_top = 0x7f050068;
        public static final int notification_media_narrow_margin = 0x7f050069;
        public static final int notification_right_icon_size = 0x7f05006a;
        public static final int notification_right_side_padding_top = 0x7f05006b;
        public static final int notification_small_icon_background_padding = 0x7f05006c;
        public static final int notification_small_icon_size_as_large = 0x7f05006d;
        public static final int notification_subtext_size = 0x7f05006e;
        public static final int notification_top_pad = 0x7f05006f;
        public static final int notification_top_pad_large_text = 0x7f050070;

    }

    public final static class color {
        public static final int notification_action_color_filter = 0x7f0400e6;
        public static final int notification_icon_bg_color = 0x7f0400e7;
        public static final int notification_material_background_media_default_color = 0x7f0400e8;
        public static final int primary_text_default_material_dark = 0x7f0400ed;
        public static final int ripple_material_light = 0x7f0400f2;
        public static final int secondary_text_default_material_dark = 0x7f0400f3;
        public static final int secondary_text_default_material_light = 0x7f0400f4;

    }

    public final static class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f030000;

    }

    public final static class attr {
        public static final int coordinatorLayoutStyle = 0x7f02005e;
        public static final int font = 0x7f020077;
        public static final int fontProviderAuthority = 0x7f020079;
        public static final int fontProviderCerts = 0x7f02007a;
        public static final int fontProviderFetchStrategy = 0x7f02007b;
        public static final int fontProviderFetchTimeout = 0x7f02007c;
        public static final int fontProviderPackage = 0x7f02007d;
        public static final int fontProviderQuery = 0x7f02007e;
        public static final int fontStyle = 0x7f02007f;
        public static final int fontWeight = 0x7f020080;
        public static final int keylines = 0x7f020097;
        public static final int layout_anchor = 0x7f02009a;
        public static final int layout_anchorGravity = 0x7f02009b;
        public static final int layout_behavior = 0x7f02009c;
        public static final int layout_dodgeInsetEdges = 0x7f02009d;
        public static final int layout_insetEdge = 0x7f02009e;
        public static final int layout_keyline = 0x7f02009f;
        public static final int statusBarBackground = 0x7f0200e0;
    }

    public final static class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0d00ea;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0d00eb;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0d00ec;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d00ed;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0d00ee;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0d00ef;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0d00f0;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0d00f1;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0d00f2;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0d00f3;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0d015b;
        public static final int Widget_Compat_NotificationActionText = 0x7f0d015c;
        public static final int Widget_Support_CoordinatorLayout = 0x7f0d015d;
    }

    public static final class styleable {

        public static final int[] CoordinatorLayout = new int[]{R.attr.keylines,
                R.attr.statusBarBackground};
        public static final int[] CoordinatorLayout_Layout = new int[]{
                android.R.attr.layout_gravity, R.attr.layout_anchor,
                R.attr.layout_anchorGravity, R.attr.layout_behavior,
                R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge,
                R.attr.layout_keyline};
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority,
                R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy,
                R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage,
                R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = new int[]{android.R.attr.font,
                android.R.attr.fontWeight, android.R.attr.fontStyle, R.attr.font,
                R.attr.fontStyle, R.attr.fontWeight};

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_font = 3;

        public static final int FontFamilyFont_fontStyle = 4;

        public static final int FontFamilyFont_fontWeight = 5;
    }

}
