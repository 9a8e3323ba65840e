package com.dratemex.mobile.client.android.mediaitemprovider.data;

import com.dratemex.mobile.client.android.InternalApi;

/**
 * Maps each analytics field to the short parameter key it is reported under. Callers may rely on
 * these keys, so changing a key string changes the reported parameter name.
 */
@InternalApi
public enum OathAdAnalytics {
    // raptor event tag key
    EVENT_TAG_KEY("_V"),
    // raptor playback event tag key
    PLAYBACK_EVENT_TAG_KEY("V_sec"),
    // video id
    VIDEO_ID("pstaid"),
    // video type
    VIDEO_TYPE("type"),
    // lmsId
    LMS_ID("lms_id"),
    // player session
    PLAYER_SESSION("pls"),
    // video session id used in Advertising
    VIDEO_SESSION("vs"),
    // site from brs response
    SITE("site"),
    // Region from brs response
    REGION("intl"),
    // Experience Name from brs response
    EXPERIENCE_NAME("expn"),
    // Experience Bucket from brs response
    EXPERIENCE_BUCKET("expb"),
    // PAL dynamic allocation request
    NONCEMANAGERINIT("pallat"),
    // PAL (Google SDK) initialized
    PALINIT("palinit"),
    // OMID initialized
    OMINIT("ominit"),
    // OMID initialized error
    OMINITERR("omerr"),
    // PAL (Google SDK) initialized error
    PALINITERR("palerr"),
    /**
     * Used as flags to determine if OMID and PAL (Google) Partner
     * initialized successfully
     */
    OM("om"),
    /**
     * Flag keys for PAL and OM initialization. They sit beside PALINIT/OMINIT, which carry their
     * own separate keys.
     */
    PAL("pal"),
    // Google Ad Manager spaceId
    SPACE_ID("s"),
    // info from BRS
    PLAYER_RENDERER_TYPE("prt"),
    //Creative Dimension
    PSZ("psz"),
    //player version
    PLAYER_VERSION("pver"),
    //Bucket identifier for the Mediation and YQX ad routing active rules
    BCKT("bckt"),
    //Sound:1/Mute:0
    SND("snd"),
    //Autoplay
    AUTOPLAY("auto"),
    //End User Platform
    PLAYER_TYPE("pltype"),
    // ad view, 1 unique viewer, 0 not unique viewer
    VIEW("view"),
    // ad continue
    CONT("cont"),
    // event of ad
    EVT("evt"),
    // ad position, start, mid, end
    POS("pos"),
    // creative id
    CRID("crid"),
    // ad_lng
    AD_LNG("ad_lng"),
    // quartile, when FQ received 25, mid received 50, thid received 75, total 4 quartile, start end mid not counted
    // if start received 0, mid received 2, except seek to this ping, only this quartile send a ping.
    QUARTILE("q"),
    //smart ad id
    ADID("adid"),
    // bitrate
    BITRATE("bit"),
    // ad format
    AD_FMT("adfmt"),
    // ad network
    NTWK("ntwk"),
    // which is profile
    PLCID("plcid"),
    // which is signature
    CRD("crd"),
    // retry or waterfall ping event flag
    DLVRETRY("dlvretry"),
    // if this error from Time out and callback flag
    TMOUT("tmout"),
    // timeout in milliseconds for vpaid ad
    VPTM_TIMEOUT("vptm timeout"),
    // ad_sys
    AD_SYS("ad_sys"),
    // media type
    MEDIA_TYPE("mtype"),
    // mediation name
    MEDIATION_TYPE("medT"),
    // sp
    SP("sp"),
    // vid
    VID("vid"),
    // expbucket
    EXPB("expb"),
    //video width
    _W("-w"),
    // favorite
    FAV("fav"),
    //Used set to "auto" when either Shadow Preroll applied or Position shifting applied, else "user" when autoplay false, else default
    PREFETCH("prefetch"),
    //Shows 1 or 0 for skippable ad
    SKIPPABLE("skippable"),
    //Skip Offset for backend config
    SKIP_OFFSET("skp_cfg"),
    // ad deliver
    AD_DELIVER("ad_dlv"),
    // ad progress
    AD_PROG("ad_prog"),
    // ad completion
    AD_COMP("ad_comp"),
    // caption available
    CAPTION_AVAILABLE("ccav"),
    // caption available setting
    CAPTION_SETTING("ccap"),
    // video duration in milliseconds from last reported event
    DURATION_WATCHED_SINCE_LAST_EVENT("dur_d"),
    // video duration in milliseconds
    DURATION_WATCHED("dur"),
    // MediaController's playback state
    PLAYBACK_PHASE_STATE("playback_phase_state"),
    // reasons of stop/pause,  ad error or end of ad
    REASON("reason"),
    /**
     * Keys for the error code and error text reported with an error event.
     */
    ERROR_CODE("ecode"),
    ERROR_STRING("estring"),
    /**
     * Holds the media playback error code separately from ERROR_CODE.
     */
    MEDIA_PLAYBACK_ERROR_CODE("a_dlv_err"),
    //OMID:Initialized? true/false
    OMSID("omsid"),
    //Script is usable? true/false
    MSRPVD("msrpvd"),
    //Partner Name from Initialized OMID call
    PRTNME("prtnme"),
    //Version of OMID SDK
    OMSVER("omsver"),
    //Version from Ad Verification Party
    OMVER("omver"),
    //Number of Attempts
    OMCLV("omclv"),
    //Pass reference ID
    REF_ID("ref_id"),
    //Customer taken by Moat or DV3
    TAKEN("taken"),
    //Response code for Custom Event Request
    R_CODE("r_code"),
    /**
     * AdInitializationLatency
     */
    AD_INITIALIZATION_LATENCY_MS("lat_init"),

    /**
     * AdResolutionLatency
     */
    AD_RESOLUTION_LATENCY_MS("lat_res"),

    /**
     * AdNetworkLatency
     */
    AD_NETWORK_LATENCY_MS("network_latency_ms"),

    /**
     * AdResponseParseTime
     */
    AD_RESPONSE_PARSE_TIME_MS("response_parse_time_ms"),
    /**
     * AdAPL (Ad Play List)
     */
    AD_APL("apl"),
    /**
     * Ad UCL (URI, Creative, and Loader, including VPAID indication)
     */
    AD_UCL("ucl"),
    /**
     * Resolver Error Code
     */
    AD_RESOLVER_ERROR_CODE("ad_resolver_error_code"),
    /**
     * Resolver Error String
     */
    AD_RESOLVER_ERROR_STRING("ad_resolver_error_string"),
    /**
     * STAGE REACHED
     */
    STAGE_REACHED("stg_reached"),
    /**
     *
     * ad server response source
     */
    SRC("src"),
    /**
     * The semicolon closes the constant list before the field and constructor.
     */
    OM_KEY_EVENT("om_key_event")
    ;

    /**
     * Public and final so callers can read the wire key directly. Keys are not unique:
     * EXPERIENCE_BUCKET and EXPB both use "expb".
     */
    public final String key;

    /**
     * Enum constructors are implicitly private, so every key is fixed by the constants above.
     */
    OathAdAnalytics(String key) { this.key = key; }

    @Override
    public String toString() {
        // Returns the wire key, not the constant name, so a constant can be concatenated or used
        // as a string key as-is.
        return key;
    }
}
