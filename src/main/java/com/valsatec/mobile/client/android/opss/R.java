package com.valsatec.mobile.client.android.opss;

public final class R {
    public static final class drawable {
        public static final int ic_minus_toggle = 2131232363;
        public static final int ic_plus_toggle = 2131232517;
    }

    public static final class id {
        public static final int ad_session_config = 2131361920;
        public static final int btClose = 2131362134;
        public static final int content_session_config = 2131362282;
        public static final int context_config = 2131362283;
        public static final int copy_to_clipboard_button = 2131362295;
        public static final int current_media_bitrate_stats = 2131362309;
        public static final int current_media_text_below_chart = 2131362310;
        public static final int expanded_text = 2131362408;
        public static final int omsdk_ad_session_config = 2131362999;
        public static final int player_config = 2131363112;
        public static final int player_stats_layout = 2131363113;
        public static final int session_config = 2131363293;
        public static final int title = 2131363640;
        public static final int toggle = 2131363653;
        public static final int video_player_version = 2131363930;
    }

    public static final class layout {
        public static final int debug_player_stats = 2131558605;
        public static final int debug_stats_single_item = 2131558606;
    }

    public static final class string {
        public static final int ad_history = 2131951700;
        public static final int close = 2131951960;
        public static final int content_evt_history = 2131952027;
        public static final int context_config = 2131952028;
        public static final int copy_to_clipboard = 2131952033;
        public static final int current_media = 2131952040;
        public static final int omsdkad_history = 2131952417;
        public static final int player_config = 2131952571;
        public static final int player_title = 2131952573;
        public static final int session_config = 2131952609;
        public static final int version_info = 2131952933;
    }
}
