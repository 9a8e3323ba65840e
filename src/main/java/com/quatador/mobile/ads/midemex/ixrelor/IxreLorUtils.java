/*
 * Fills placeholders of the form $(NAME) in ad feedback beacon URLs and appends query parameters
 * to them, all through static string operations with no state. The $(AD_FEEDBACK) macro is swapped
 * for an al=(key$value,...) list. The device type, locale and publisher-domain macros are swapped
 * with regular expressions via replaceAll. The check methods test with contains against unescaped
 * twins of those patterns.
 */
package com.quatador.mobile.ads.midemex.ixrelor;

public class IxreLorUtils {

    public static final String TAG = "IxreLorUtils";
    public static final String START = "(";
    public static final String END = ")";
    public static final String EQUAL_TO = "=";
    public static final String AMBERSAND = "&";
    public static final String VALUE_SEPARATOR = "$";
    public static final String KEY_SEPARATOR = ",";
    public static final String ESCAPE_SEQ = "\\";

    // All the ad feedback beacon keys are defined below
    public static final String AD_FEEDBACK_DEVICE_TYPE = "dtid";
    public static final String AD_FEEDBACK_BEACON_TYPE = "type";
    public static final String AD_FEEDBACK_SUBO = "subo";
    public static final String AD_FEEDBACK_COMMENT = "cmnt";
    public static final String AD_FEEDBACK_VERSION = "afv";
    public static final String AD_FEEDBACK_PUB_DOMAIN = "pdmn";
    public static final String AD_FEEDBACK_VERSION_VALUE = "2.0";
    public static final String USER_AGENT = "User-Agent";
    public static final String AD_FEEDBACK_BUCKET = "bucket";
    public static final String DT = "dt";
    public static final String AL = "al";
    public static final String SL = "sl";
    public static final String FEEDBACK_DEVICE_MARCO_NAME = "AD_FEEDBACK_DEVICE_TYPE";
    /**
     * ESCAPE_SEQ is one backslash, so this is the regex &dt=\$\(AD_FEEDBACK_DEVICE_TYPE\), which
     * matches the literal text &dt=$(AD_FEEDBACK_DEVICE_TYPE); without the escapes, $ and ( would
     * act as an anchor and a group.
     */
    public static final String FEEDBACK_DEVICE_MARCO_PATTERN = AMBERSAND + DT + EQUAL_TO + ESCAPE_SEQ + "$" + ESCAPE_SEQ + "(" + FEEDBACK_DEVICE_MARCO_NAME + ESCAPE_SEQ + ")";
    public static final String FEEDBACK_LOCALE_MARCO_NAME = "AD_FEEDBACK_SITE_LOCALE";
    public static final String FEEDBACK_LOCALE_MACRO_PATTERN = AMBERSAND + SL + EQUAL_TO + ESCAPE_SEQ + "$" + ESCAPE_SEQ + "(" + FEEDBACK_LOCALE_MARCO_NAME + ESCAPE_SEQ + ")";

    public static final String AD_FEEDBACK_MARCO_NAME = "AD_FEEDBACK";
    /**
     * Left unescaped because replaceIxreLorMacro uses String.replace, which matches literally:
     * &al=$(AD_FEEDBACK).
     */
    public static final String AD_FEEDBACK_MARCO_PATTERN = AMBERSAND + AL + EQUAL_TO + "$" + START + AD_FEEDBACK_MARCO_NAME + END;

    public static final String FEEDBACK_PUB_DOMAIN_MARCO_NAME = "PUB_DOMAIN";
    public static final String FEEDBACK_DEVICE_VALUE_MARCO_NAME = "DEVICE_TYPE";
    public static final String FEEDBACK_PUB_DOMAIN_PATTERN = AMBERSAND + AD_FEEDBACK_PUB_DOMAIN + EQUAL_TO + ESCAPE_SEQ + "$" + ESCAPE_SEQ + "(" + FEEDBACK_PUB_DOMAIN_MARCO_NAME + ESCAPE_SEQ + ")";
    /**
     * Unescaped twin of the pattern above, the literal &pdmn=$(PUB_DOMAIN), for use with contains.
     */
    public static final String FEEDBACK_PUB_DOMAIN_MATCH_PATTERN  = AMBERSAND + AD_FEEDBACK_PUB_DOMAIN + EQUAL_TO + "$" + "(" + FEEDBACK_PUB_DOMAIN_MARCO_NAME + END;

    public static final String FEEDBACK_DEVICE_VALUE_PATTERN = AMBERSAND + AD_FEEDBACK_DEVICE_TYPE + EQUAL_TO + ESCAPE_SEQ + "$" + ESCAPE_SEQ + "(" + FEEDBACK_DEVICE_VALUE_MARCO_NAME + ESCAPE_SEQ + ")";
    public static final String FEEDBACK_DEVICE_VALUE_MATCH_PATTERN  = AMBERSAND + AD_FEEDBACK_DEVICE_TYPE + EQUAL_TO + "$" + "(" + FEEDBACK_DEVICE_VALUE_MARCO_NAME + END;


    /**
     * Replaces every literal occurrence of &al=$(AD_FEEDBACK); a beaconType of t turns it into
     * &al=(type$t,afv$2.0). A URL without the macro comes back unchanged.
     */
    public static String replaceIxreLorMacro(final String url, final String beaconType) {
        return url.replace(AD_FEEDBACK_MARCO_PATTERN, AMBERSAND + AL + EQUAL_TO + START
                + AD_FEEDBACK_BEACON_TYPE + VALUE_SEPARATOR + beaconType + KEY_SEPARATOR + AD_FEEDBACK_VERSION + VALUE_SEPARATOR + AD_FEEDBACK_VERSION_VALUE
                + END);
    }

    /**
     * Adds subo between type and afv; the Integer is joined by string concatenation, so null
     * yields subo$null.
     */
    public static String replaceIxreLorMacro(final String url, final String beaconType, final Integer optionalMenuItemId) {
        return url.replace(AD_FEEDBACK_MARCO_PATTERN, AMBERSAND + AL + EQUAL_TO + START
                + AD_FEEDBACK_BEACON_TYPE + VALUE_SEPARATOR + beaconType + KEY_SEPARATOR + AD_FEEDBACK_SUBO + VALUE_SEPARATOR + optionalMenuItemId + KEY_SEPARATOR + AD_FEEDBACK_VERSION + VALUE_SEPARATOR + AD_FEEDBACK_VERSION_VALUE
                + END);
    }

    /** As above with the subo value as text (the user-intent values). */
    public static String replaceIxreLorMacro(final String url, final String beaconType, final String subo) {
        return url.replace(AD_FEEDBACK_MARCO_PATTERN, AMBERSAND + AL + EQUAL_TO + START
                + AD_FEEDBACK_BEACON_TYPE + VALUE_SEPARATOR + beaconType + KEY_SEPARATOR + AD_FEEDBACK_SUBO + VALUE_SEPARATOR + subo + KEY_SEPARATOR + AD_FEEDBACK_VERSION + VALUE_SEPARATOR + AD_FEEDBACK_VERSION_VALUE
                + END);
    }

    /**
     * Key order here is type, subo, afv, bucket; with type t, item 3 and bucket b the result is
     * &al=(type$t,subo$3,afv$2.0,bucket$b).
     */
    public static String replaceIxreLorMacro(final String url,final String beaconType, final Integer optionalMenuItemId, final String bucket){
        return url.replace(AD_FEEDBACK_MARCO_PATTERN, AMBERSAND + AL + EQUAL_TO + START
                + AD_FEEDBACK_BEACON_TYPE + VALUE_SEPARATOR + beaconType + KEY_SEPARATOR + AD_FEEDBACK_SUBO + VALUE_SEPARATOR + optionalMenuItemId + KEY_SEPARATOR + AD_FEEDBACK_VERSION + VALUE_SEPARATOR + AD_FEEDBACK_VERSION_VALUE + KEY_SEPARATOR + AD_FEEDBACK_BUCKET + VALUE_SEPARATOR + bucket
                + END);
    }

    /**
     * feedbackText is inserted as given, as cmnt$text between subo and afv, with no escaping of
     * the comma, dollar or parenthesis separators.
     */
    public static String replaceIxreLorMacro(final String url, final String beaconType, final Integer optionalMenuItemId, final String feedbackText, final String bucket){
        return url.replace(AD_FEEDBACK_MARCO_PATTERN, AMBERSAND + AL + EQUAL_TO + START
                + AD_FEEDBACK_BEACON_TYPE + VALUE_SEPARATOR + beaconType + KEY_SEPARATOR + AD_FEEDBACK_SUBO + VALUE_SEPARATOR + optionalMenuItemId + KEY_SEPARATOR + AD_FEEDBACK_COMMENT + "$" + feedbackText + KEY_SEPARATOR + AD_FEEDBACK_VERSION + VALUE_SEPARATOR + AD_FEEDBACK_VERSION_VALUE + KEY_SEPARATOR + AD_FEEDBACK_BUCKET + VALUE_SEPARATOR + bucket
                + END);
    }

    /**
     * pubDomain is used as a replaceAll replacement, so a $ or \ in it is read as a group
     * reference or escape rather than as text; the same holds for the string values in the
     * replaceAll methods below.
     */
    public static String replacePubDomainMacro(final String url, final String pubDomain) {
        return url.replaceAll(FEEDBACK_PUB_DOMAIN_PATTERN, AMBERSAND + AD_FEEDBACK_PUB_DOMAIN + EQUAL_TO + pubDomain);
    }

    /**
     * Replaces the &dt=$(AD_FEEDBACK_DEVICE_TYPE) macro; the int overload below targets a
     * different one, &dtid=$(DEVICE_TYPE), so the argument type decides which placeholder is
     * filled.
     */
    public static String replaceDeviceTypeMacro(final String url, final String deviceType) {
        return url.replaceAll(FEEDBACK_DEVICE_MARCO_PATTERN, AMBERSAND + DT + EQUAL_TO + deviceType);
    }

    public static String replaceDeviceTypeMacro(final String url, final int deviceTypeValue) {
        return url.replaceAll(FEEDBACK_DEVICE_VALUE_PATTERN, AMBERSAND + AD_FEEDBACK_DEVICE_TYPE + EQUAL_TO + deviceTypeValue);
    }

    /**
     * Fills &sl=$(AD_FEEDBACK_SITE_LOCALE) with the locale, e.g. a locale of en-US gives
     * &sl=en-US.
     */
    public static String replaceLocaleMacro(final String url, final String locale) {
        return url.replaceAll(FEEDBACK_LOCALE_MACRO_PATTERN, AMBERSAND + SL + EQUAL_TO + locale);
    }

    /**
     * Returns the beacon URL string by appending a parameter dtid e.g. dtid=5
     */
    public static String appendDeviceTypeValue(final String beaconUrl, final int deviceId) {
        // Joins with & and never adds ?, so beaconUrl is expected to already carry a query part.
        return beaconUrl + AMBERSAND + AD_FEEDBACK_DEVICE_TYPE + EQUAL_TO + deviceId;
    }

    /**
     * Returns the beacon URL string by appending a parameter pdmn e.g. pdmn=news.example
     */
    public static String appendPubDomainValue(final String beaconUrl, final String pubDomain) {
        return beaconUrl + AMBERSAND + AD_FEEDBACK_PUB_DOMAIN + EQUAL_TO + pubDomain;
    }

    /**
     * Looks for the same &dtid=$(DEVICE_TYPE) placeholder that the int overload of
     * replaceDeviceTypeMacro fills, whereas appendDeviceTypeValue adds dtid with no placeholder.
     */
    public static boolean checkForDeviceTypeMacro(final String beaconUrl) {
        return beaconUrl.contains(FEEDBACK_DEVICE_VALUE_MATCH_PATTERN);
    }

    /**
     * Literal contains check for &pdmn=$(PUB_DOMAIN), the text that replacePubDomainMacro's regex
     * matches.
     */
    public static boolean checkForPubDomainMacro(final String beaconUrl) {
        return beaconUrl.contains(FEEDBACK_PUB_DOMAIN_MATCH_PATTERN);
    }

}
