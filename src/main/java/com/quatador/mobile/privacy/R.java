package com.quatador.mobile.privacy;

public final class R {
    public static final class bool {
        public static final int enable_ssl_pinning_privacy = 2131034130;
    }
    public static final class drawable {
        public static final int privacy_choices_icon = 2131232770;
        public static final int privacy_rights_icon = 2131232775;
    }
    public static final class string {
        public static final int att_ca_privacy_notice = 2131951801;
        public static final int ca_privacy_notice = 2131951818;
        public static final int do_not_sell_my_personal_info_link = 2131952048;
        public static final int pce_consent_progress_description = 2131952441;
        public static final int pce_consent_progress_footer = 2131952442;
        public static final int pce_consent_progress_title = 2131952443;
        public static final int privacy_cookie_settings = 2131952576;
        public static final int privacy_dashboard = 2131952577;
        public static final int privacy_dashboard_namespace = 2131952578;
        public static final int ut_privacy_notice = 2131952881;
        public static final int wa_consumer_health_privacy_policy = 2131952936;
        public static final int yahoo_ca_privacy_notice = 2131952939;
        public static final int yahoo_privacy_controls = 2131952940;
        public static final int yahoo_ut_privacy_notice = 2131952941;
        public static final int yahoo_wa_consumer_health_privacy_policy = 2131953014;
        public static final int your_att_privacy_choices = 2131953040;
        public static final int your_privacy_choices = 2131953041;
        public static final int your_privacy_controls = 2131953042;
        public static final int your_yahoo_privacy_choices = 2131953043;
        public static final int your_yahoo_privacy_controls = 2131953044;
    }
}
