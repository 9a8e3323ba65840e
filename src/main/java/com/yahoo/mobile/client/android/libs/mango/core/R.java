package com.yahoo.mobile.client.android.libs.mango.core;

public final class R {
    private R() { /* no-op */ }

    public static final class color {
        private color() { /* no-op */ }

        public static final int default_highlight_background = 0x7f0601ef;

        public static final int mango_barbie = 0x7f0604c1;

        public static final int mango_barney = 0x7f0604c2;

        public static final int mango_batcave = 0x7f0604c3;

        public static final int mango_battleship = 0x7f0604c4;

        public static final int mango_black = 0x7f0604c5;

        public static final int mango_blue = 0x7f0604c6;

        public static final int mango_blue1_a = 0x7f0604c7;

        public static final int mango_blue1_b = 0x7f0604c8;

        public static final int mango_blue1_c = 0x7f0604c9;

        public static final int mango_blue2_a = 0x7f0604ca;

        public static final int mango_blue3 = 0x7f0604cb;

        public static final int mango_blue4_a = 0x7f0604cc;

        public static final int mango_blue4_b = 0x7f0604cd;

        public static final int mango_blue_spinner = 0x7f0604ce;

        public static final int mango_blurple = 0x7f0604cf;

        public static final int mango_bob = 0x7f0604d0;

        public static final int mango_bonsai = 0x7f0604d1;

        public static final int mango_btn_overlay_disabled_text = 0x7f0604d2;

        public static final int mango_btn_overlay_disabled_text_override = 0x7f0604d3;

        public static final int mango_btn_primary = 0x7f0604d4;

        public static final int mango_btn_primary_disabled = 0x7f0604d5;

        public static final int mango_btn_primary_disabled_override = 0x7f0604d6;

        public static final int mango_btn_primary_disabled_text = 0x7f0604d7;

        public static final int mango_btn_primary_disabled_text_override = 0x7f0604d8;

        public static final int mango_btn_primary_overlay = 0x7f0604d9;

        public static final int mango_btn_primary_overlay_override = 0x7f0604da;

        public static final int mango_btn_primary_overlay_pressed = 0x7f0604db;

        public static final int mango_btn_primary_overlay_pressed_override = 0x7f0604dc;

        public static final int mango_btn_primary_overlay_pressed_text = 0x7f0604dd;

        public static final int mango_btn_primary_overlay_pressed_text_override = 0x7f0604de;

        public static final int mango_btn_primary_overlay_text = 0x7f0604df;

        public static final int mango_btn_primary_overlay_text_override = 0x7f0604e0;

        public static final int mango_btn_primary_override = 0x7f0604e1;

        public static final int mango_btn_primary_pressed = 0x7f0604e2;

        public static final int mango_btn_primary_pressed_override = 0x7f0604e3;

        public static final int mango_btn_primary_pressed_text = 0x7f0604e4;

        public static final int mango_btn_primary_pressed_text_override = 0x7f0604e5;

        public static final int mango_btn_primary_text = 0x7f0604e6;

        public static final int mango_btn_primary_text_override = 0x7f0604e7;

        public static final int mango_btn_secondary = 0x7f0604e8;

        public static final int mango_btn_secondary_disabled = 0x7f0604e9;

        public static final int mango_btn_secondary_disabled_override = 0x7f0604ea;

        public static final int mango_btn_secondary_disabled_text = 0x7f0604eb;

        public static final int mango_btn_secondary_disabled_text_override = 0x7f0604ec;

        public static final int mango_btn_secondary_overlay = 0x7f0604ed;

        public static final int mango_btn_secondary_overlay_disabled = 0x7f0604ee;

        public static final int mango_btn_secondary_overlay_disabled_override = 0x7f0604ef;

        public static final int mango_btn_secondary_overlay_override = 0x7f0604f0;

        public static final int mango_btn_secondary_overlay_pressed = 0x7f0604f1;

        public static final int mango_btn_secondary_overlay_pressed_override = 0x7f0604f2;

        public static final int mango_btn_secondary_overlay_pressed_text = 0x7f0604f3;

        public static final int mango_btn_secondary_overlay_pressed_text_override = 0x7f0604f4;

        public static final int mango_btn_secondary_overlay_text = 0x7f0604f5;

        public static final int mango_btn_secondary_overlay_text_override = 0x7f0604f6;

        public static final int mango_btn_secondary_override = 0x7f0604f7;

        public static final int mango_btn_secondary_pressed = 0x7f0604f8;

        public static final int mango_btn_secondary_pressed_override = 0x7f0604f9;

        public static final int mango_btn_secondary_pressed_text = 0x7f0604fa;

        public static final int mango_btn_secondary_pressed_text_override = 0x7f0604fb;

        public static final int mango_btn_secondary_text = 0x7f0604fc;

        public static final int mango_btn_secondary_text_override = 0x7f0604fd;

        public static final int mango_canary = 0x7f0604fe;

        public static final int mango_carrot_juice = 0x7f0604ff;

        public static final int mango_charcoal = 0x7f060500;

        public static final int mango_cheetos = 0x7f060501;

        public static final int mango_cobalt = 0x7f060502;

        public static final int mango_dark_purple = 0x7f060503;

        public static final int mango_dirty_seagull = 0x7f060504;

        public static final int mango_dolphin = 0x7f060505;

        public static final int mango_dory = 0x7f060506;

        public static final int mango_font_color_black1 = 0x7f060507;

        public static final int mango_font_color_black2 = 0x7f060508;

        public static final int mango_font_color_black3 = 0x7f060509;

        public static final int mango_font_color_blue_1a = 0x7f06050a;

        public static final int mango_font_color_green_1b = 0x7f06050b;

        public static final int mango_font_color_red_2b = 0x7f06050c;

        public static final int mango_font_color_white = 0x7f06050d;

        public static final int mango_gandalf = 0x7f06050e;

        public static final int mango_grape_jelly = 0x7f06050f;

        public static final int mango_green = 0x7f060510;

        public static final int mango_green1_a = 0x7f060511;

        public static final int mango_green1_b = 0x7f060512;

        public static final int mango_green2_a = 0x7f060513;

        public static final int mango_grey1 = 0x7f060514;

        public static final int mango_grey10 = 0x7f060515;

        public static final int mango_grey11 = 0x7f060516;

        public static final int mango_grey2 = 0x7f060517;

        public static final int mango_grey3 = 0x7f060518;

        public static final int mango_grey4 = 0x7f060519;

        public static final int mango_grey5 = 0x7f06051a;

        public static final int mango_grey6 = 0x7f06051b;

        public static final int mango_grey7 = 0x7f06051c;

        public static final int mango_grey8 = 0x7f06051d;

        public static final int mango_grey9 = 0x7f06051e;

        public static final int mango_grey_hair = 0x7f06051f;

        public static final int mango_hendrix = 0x7f060520;

        public static final int mango_hulk_pants = 0x7f060521;

        public static final int mango_inkwell = 0x7f060522;

        public static final int mango_kiwi = 0x7f060523;

        public static final int mango_light_purple = 0x7f060524;

        public static final int mango_magenta_a = 0x7f060525;

        public static final int mango_magenta_b = 0x7f060526;

        public static final int mango_malbec = 0x7f060527;

        public static final int mango_malibu = 0x7f060528;

        public static final int mango_marshmallow = 0x7f060529;

        public static final int mango_masala = 0x7f06052a;

        public static final int mango_midnight = 0x7f06052b;

        public static final int mango_mimosa = 0x7f06052c;

        public static final int mango_mulah = 0x7f06052d;

        public static final int mango_ninja_turtle = 0x7f06052e;

        public static final int mango_orange = 0x7f06052f;

        public static final int mango_orange_a = 0x7f060530;

        public static final int mango_orange_b = 0x7f060531;

        public static final int mango_orange_c = 0x7f060532;

        public static final int mango_pebble = 0x7f060533;

        public static final int mango_peeps = 0x7f060534;

        public static final int mango_pink = 0x7f060535;

        public static final int mango_playdoh = 0x7f060536;

        public static final int mango_progress_indicator = 0x7f060537;

        public static final int mango_punch_a = 0x7f060538;

        public static final int mango_punch_b = 0x7f060539;

        public static final int mango_punch_c = 0x7f06053a;

        public static final int mango_purple = 0x7f06053b;

        public static final int mango_purple1_a = 0x7f06053c;

        public static final int mango_purple1_b = 0x7f06053d;

        public static final int mango_purple1_c = 0x7f06053e;

        public static final int mango_ramones = 0x7f06053f;

        public static final int mango_red1_a = 0x7f060540;

        public static final int mango_red1_b = 0x7f060541;

        public static final int mango_red2_a = 0x7f060542;

        public static final int mango_red2_b = 0x7f060543;

        public static final int mango_ruby_a = 0x7f060544;

        public static final int mango_ruby_b = 0x7f060545;

        public static final int mango_ruby_c = 0x7f060546;

        public static final int mango_sapphire = 0x7f060547;

        public static final int mango_sea_foam = 0x7f060548;

        public static final int mango_shark = 0x7f060549;

        public static final int mango_sky = 0x7f06054a;

        public static final int mango_smurfette = 0x7f06054b;

        public static final int mango_snackbar_font_color = 0x7f06054c;

        public static final int mango_solo_cup = 0x7f06054d;

        public static final int mango_spirulina = 0x7f06054e;

        public static final int mango_starfish = 0x7f06054f;

        public static final int mango_super_toast_progress_bar_color = 0x7f060550;

        public static final int mango_swedish_fish = 0x7f060551;

        public static final int mango_teal1_a = 0x7f060552;

        public static final int mango_teal1_b = 0x7f060553;

        public static final int mango_teal2_a = 0x7f060554;

        public static final int mango_teal2_b = 0x7f060555;

        public static final int mango_thanos = 0x7f060556;

        public static final int mango_toast_gradient_blue_end = 0x7f060557;

        public static final int mango_toast_gradient_blue_start = 0x7f060558;

        public static final int mango_toast_gradient_green_end = 0x7f060559;

        public static final int mango_toast_gradient_green_start = 0x7f06055a;

        public static final int mango_toast_gradient_red_end = 0x7f06055b;

        public static final int mango_toast_gradient_red_start = 0x7f06055c;

        public static final int mango_toast_gradient_yellow_end = 0x7f06055d;

        public static final int mango_toast_gradient_yellow_start = 0x7f06055e;

        public static final int mango_turmeric = 0x7f06055f;

        public static final int mango_watermelon = 0x7f060560;

        public static final int mango_white = 0x7f060561;

        public static final int mango_yahoo_purple = 0x7f060562;

        public static final int mango_yellow_a = 0x7f060563;

        public static final int palette_greeny_blue = 0x7f060684;
    }

    public static final class dimen {
        private dimen() { /* no-op */ }

        public static final int common_font_size_10sp = 0x7f070230;

        public static final int common_font_size_12sp = 0x7f070231;

        public static final int common_font_size_13sp = 0x7f070232;

        public static final int common_font_size_14sp = 0x7f070233;

        public static final int common_font_size_15sp = 0x7f070234;

        public static final int common_font_size_16sp = 0x7f070235;

        public static final int common_font_size_20sp = 0x7f070236;

        public static final int common_font_size_25sp = 0x7f070237;

        public static final int common_space_12 = 0x7f07023e;

        public static final int common_space_16 = 0x7f07023f;

        public static final int common_space_24 = 0x7f070240;

        public static final int common_space_32 = 0x7f070241;

        public static final int common_space_36 = 0x7f070242;

        public static final int common_space_4 = 0x7f070243;

        public static final int common_space_48 = 0x7f070244;

        public static final int common_space_8 = 0x7f070245;

        public static final int mango_actionbar_size = 0x7f070492;

        public static final int mango_activity_horizontal_margin = 0x7f070493;

        public static final int mango_activity_vertical_margin = 0x7f070494;

        public static final int mango_alert_dialog_font_size = 0x7f070495;

        public static final int mango_alert_dialog_text_margin = 0x7f070496;

        public static final int mango_body1_font_size = 0x7f070497;

        public static final int mango_body1_font_size_override = 0x7f070498;

        public static final int mango_body2_font_size = 0x7f070499;

        public static final int mango_body2_font_size_override = 0x7f07049a;

        public static final int mango_btn_radius = 0x7f07049b;

        public static final int mango_btn_radius_override = 0x7f07049c;

        public static final int mango_btn_stroke = 0x7f07049d;

        public static final int mango_btn_stroke_override = 0x7f07049e;

        public static final int mango_btn_vertical_padding = 0x7f07049f;

        public static final int mango_btn_vertical_padding_override = 0x7f0704a0;

        public static final int mango_caption1_font_size = 0x7f0704a1;

        public static final int mango_caption1_font_size_override = 0x7f0704a2;

        public static final int mango_caption2_font_size = 0x7f0704a3;

        public static final int mango_caption2_font_size_override = 0x7f0704a4;

        public static final int mango_card_horizontal_margin = 0x7f0704a5;

        public static final int mango_card_padding = 0x7f0704a6;

        public static final int mango_card_vertical_margin = 0x7f0704a7;

        public static final int mango_category_font_size = 0x7f0704a8;

        public static final int mango_category_font_size_override = 0x7f0704a9;

        public static final int mango_display_font_size = 0x7f0704aa;

        public static final int mango_display_font_size_override = 0x7f0704ab;

        public static final int mango_headline1_font_size = 0x7f0704ac;

        public static final int mango_headline1_font_size_override = 0x7f0704ad;

        public static final int mango_headline2_font_size = 0x7f0704ae;

        public static final int mango_headline2_font_size_override = 0x7f0704af;

        public static final int mango_item_margin = 0x7f0704b0;

        public static final int mango_item_picker_dialog_padding_left_or_start = 0x7f0704b1;

        public static final int mango_item_picker_dialog_padding_right_or_end = 0x7f0704b2;

        public static final int mango_snackbar_height = 0x7f0704b3;

        public static final int mango_snackbar_left_margin = 0x7f0704b4;

        public static final int mango_snackbar_text_size = 0x7f0704b5;

        public static final int mango_spinner_circle_stroke_width = 0x7f0704b6;

        public static final int mango_spinner_default_size = 0x7f0704b7;

        public static final int mango_spinner_max_stroke_width = 0x7f0704b8;

        public static final int mango_spinner_min_stroke_width = 0x7f0704b9;

        public static final int mango_subheading_font_size = 0x7f0704ba;

        public static final int mango_subheading_font_size_override = 0x7f0704bb;

        public static final int mango_super_toast_action_icon_size = 0x7f0704bc;

        public static final int mango_super_toast_button_extra_touch_area = 0x7f0704bd;

        public static final int mango_super_toast_icon_size = 0x7f0704be;

        public static final int mango_super_toast_padding_bottom = 0x7f0704bf;

        public static final int mango_super_toast_padding_horizontal = 0x7f0704c0;

        public static final int mango_super_toast_padding_top = 0x7f0704c1;

        public static final int mango_super_toast_text_size = 0x7f0704c2;

        public static final int mango_swipe_refresh_padding = 0x7f0704c3;

        public static final int mango_swipelayout_button_text_size_default = 0x7f0704c4;

        public static final int mango_tab_font_size = 0x7f0704c5;

        public static final int mango_tab_font_size_override = 0x7f0704c6;

        public static final int mango_toast_progress_margin = 0x7f0704c7;

        public static final int mango_toast_shadow_elevation = 0x7f0704c8;
    }

    public static final class drawable {
        private drawable() { /* no-op */ }

        public static final int mango_button_close = 0x7f080739;

        public static final int mango_chevron_back = 0x7f08073a;

        public static final int mango_chevron_down = 0x7f08073b;

        public static final int mango_chevron_next = 0x7f08073c;

        public static final int mango_chevron_up = 0x7f08073d;

        public static final int mango_edit = 0x7f08073e;

        public static final int mango_trash_can = 0x7f08073f;
    }

    public static final class id {
        private id() { /* no-op */ }

        public static final int bottom_button_icon = 0x7f0a0144;

        public static final int bottom_button_text = 0x7f0a0145;

        public static final int bottom_button_wrapper = 0x7f0a0146;

        public static final int left_button = 0x7f0a0375;

        public static final int left_button_text = 0x7f0a0376;

        public static final int right_button = 0x7f0a059b;

        public static final int right_button_text = 0x7f0a059c;
    }

    public static final class integer {
        private integer() { /* no-op */ }

        public static final int yahoo_font_black = 0x7f0b006e;

        public static final int yahoo_font_bold = 0x7f0b006f;

        public static final int yahoo_font_extra_bold = 0x7f0b0070;

        public static final int yahoo_font_extra_light = 0x7f0b0071;

        public static final int yahoo_font_light_or_thin = 0x7f0b0072;

        public static final int yahoo_font_medium = 0x7f0b0073;

        public static final int yahoo_font_regular = 0x7f0b0074;

        public static final int yahoo_font_semi_bold = 0x7f0b0075;
    }

    public static final class layout {
        private layout() { /* no-op */ }

        public static final int mango_generic_item_picker_dialog = 0x7f0d0144;

        public static final int mango_template_swipe_button_bottom = 0x7f0d0145;

        public static final int mango_template_swipe_button_left = 0x7f0d0146;

        public static final int mango_template_swipe_button_right = 0x7f0d0147;
    }
}
