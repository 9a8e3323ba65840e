/*
 * Gathers the names and entry points for ad analytics. It holds string constants for parameter
 * keys and an enum mapping each tracked ad event to the name sent to OathAnalytics. Static helpers
 * forward an event as telemetry, as a standard user-interaction event with the SDK name and
 * version attached, or as a network-timing telemetry record. No state is kept between calls.
 */
package com.quatador.mobile.ads.midemex.analytics;

import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;
import com.quatador.mobile.analytics.TelemetryParamMap;

import java.util.HashMap;
import java.util.Map;

public class TrackingUtil {

    public static final String AD_FETCH_RESPONSE_TIME = "ad_fetch_response_time";
    public static final String LINK_INTERACTION_PARAM = "itc";
    public static final String PROMOTIONS_EXPERIENCE_ID = "cid";
    public static final String PROMOTIONS_EXPERIENCE_SYSTEMS = "t1";
    public static final String PROMOTIONS_PLACEMENT_ID_STRING = "sec";
    public static final String PROMOTIONS_FORMAT_STRING = "format";
    public static final String PROMOTIONS_ACTNDATA_STRING = "actnData";
    public static final String SECTION_LIST = "sectionList";
    public static final String PROMOTIONS_MODULE = "ad";
    public static final String PROMOTIONS_MAB_TEST = "mab_test";
    public static final String PROMOTIONS_PRODUCT = "pdid";
    public static final String KEY_CARD_INDEX = "card_index";
    public static final String KEY_UNMUTE = "unmute";
    public static final String KEY_CREATIVE_ID = "ad_id";
    public static final String KEY_AR_AD_ASSETS_FETCH_ERROR = "ar_ad_assets_fetch_error";
    public static final String KEY_AR_AD_FETCH_ERROR_CODE = "ar_ad_fetch_error_code";
    /**
     * PL_1 and PL_2 equal the keys DwellTracker builds from its "pl%d" format for its first and
     * second quadrants.
     */
    public static final String PL_1 = "pl1";
    public static final String PL_2 = "pl2";
    public static final String KEY_PRETAP_FORMAT = "preTapAdFormat";

	public static final String AD_FEEDBACK_GIVE_FEEDBACK_MENU_ITEM_INDEX = "item_position";
	public static final String AD_FEEDBACK_OPTIONAL_MENU_ITEM_ID = "item_id";

	//Sponsored moment ad events
	public enum SMAdEvents {
		SPONSORED_MOMENTS_AD_REQUESTED("sponsored_moments_ad_requested"),
		SPONSORED_MOMENTS_AD_FETCHED("sponsored_moments_ad_fetched"),
		SPONSORED_MOMENTS_AD_FETCH_FAILED("sponsored_moments_ad_fetch_failed"),
		SPONSORED_MOMENTS_AD_VIEW("sponsored_moments_ad_view"),
		SPONSORED_MOMENTS_AD_TAPPED("sponsored_moments_ad_tapped"),
		SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED("sponsored_moments_ad_info_icon_tapped"),
		SPONSORED_MOMENTS_AD_VIEW_CREATION_FAILED("sponsored_moments_ad_view_creation_failed"),

		SPONSORED_MOMENTS_AD_UNIT_QUEUE_PARSING_FAILED("sponsored_moments_ad_unit_queue_parsing_failed"),
		SPONSORED_MOMENTS_EMPTY_AD_RESPONSE("sponsored_moments_empty_ad_in_map"),
		SPONSORED_MOMENTS_AD_PARSE_FAILURE("sponsored_moments_ad_parse_failure"),

		LARGE_CARD_AD_VIEW_CREATION_FAILED(
				"grahpical_large_card_ad_view_creation_failed"),

		GRAPHICAL_AD_CAROUSEL_CARD_IMPRESSION("graphical_ad_carousel_card_impression"),

		GRAPHICAL_AD_CAROUSEL_CARD_TAP("graphical_ad_carousel_card_tap"),

		SPONSORED_MOMENTS_AD_FETCH_DELAYED("sponsored_moments_ad_fetch_delayed"),
		SPONSORED_MOMENTS_AD_FETCH_INVALID("sponsored_moments_ad_fetch_invalid"),

		SPONSORED_MOMENTS_AD_FETCH_MISSING_IMAGES("sponsored_moments_ad_fetch_missing_images"),

		SPONSORED_MOMENTS_AD_MISSING_IN_AD_VIEW_REQUEST("sm_ad_missing_in_ad_view_request"),
		SPONSORED_MOMENTS_TABOOLA_AD_IMPRESSION_FAILED("sponsored_moments_taboola_ad_impression_failed");

		/**
		 * Analytics receives this string, not the constant name, so renaming a constant leaves
		 * reports unchanged while editing the string changes them; several differ from their
		 * constant, e.g. SPONSORED_MOMENTS_EMPTY_AD_RESPONSE sends
		 * sponsored_moments_empty_ad_in_map.
		 */
		private final String mName;

		SMAdEvents(final String name) {
			mName = name;
		}

		public String getEventName() {
			return mName;
		}
	}

	public enum LinkInteractionType {
		NAV_LINK,
		ON_PAGE,
		PAGE_HOVER
	}

	public static final String AD_UNIT_STRING = "adUnitString";
	public static final String PLACEMENT_ID_STRING = "placementId";
	public static final String AD_UNIT_ERROR_CODE = "adUnitErrorCode";
	public static final String AD_UNIT_AUXILIARY_ERROR_CODE = "adUnitAuxErrorCode";

    /**
     * Keeps client-side sampling on by passing ignoreSampling as false.
     */
    public static void logSponsorsMomentTelemetryEvent(final SMAdEvents smAdEvent,
                                                       final Map<String, String> customParams) {
        logSponsorsMomentTelemetryEvent(smAdEvent, customParams, false);
    }

	/**
	 * Log telemetry event for SM Ads.
	 * @param smAdEvent event which needs to be tracked
	 * @param customParams telemetry related parameters
	 * @param ignoreSampling flag to ignore client side sampling
	 */
    public static void logSponsorsMomentTelemetryEvent(final SMAdEvents smAdEvent,
                                                       final Map<String, String> customParams, final boolean ignoreSampling) {
        // Any exception from the analytics call is swallowed, so a telemetry failure never reaches
        // the caller and leaves no log entry.
        try {
            OathAnalytics.logTelemetryEvent(smAdEvent.getEventName(), customParams, ignoreSampling);
        } catch (Exception e) {
            //TODO handle this exception
        }
    }

    public static void logSponsorsMomentAdEvent(SMAdEvents event, Config.EventTrigger trigger, Map<String, Object> customParams) {
        // A null map is replaced by a fresh one; a non-null map is the caller's own and gets the
        // sdk_ver entry added to it, so it must be mutable.
        if (null == customParams) {
            customParams = new HashMap<>();
        }
        customParams.put("sdk_ver", "12.11.3");
        // Every event goes out with the SDK name, flagged as user interaction and with event type
        // STANDARD; only the trigger and custom parameters come from the caller.
        EventParamMap params = EventParamMap.withDefaults()
                .sdkName("MideMexAds")
				.customParams(customParams)
				.userInteraction(true);

		OathAnalytics.logEvent(event.getEventName(), Config.EventType.STANDARD, trigger, params);
	}

    /**
     * startTime and bytesReceived are unboxed with longValue, so both must be non-null. Sampling
     * stays on, and the foreground flag is read from OathAnalytics at the moment of the call.
     */
    public static void logTelemetryEvent(SMAdEvents event, String url, Long startTime, int statusCode, Long bytesReceived) {
        OathAnalytics.logTelemetry(event.getEventName(),
                url,
                startTime.longValue(), statusCode,
                TelemetryParamMap.withDefaults()
                        .ignoreSampling(false)
                        .isAppForeground(OathAnalytics.isAppForeground())
                        .bytesReceived(bytesReceived.longValue()));
    }
}
