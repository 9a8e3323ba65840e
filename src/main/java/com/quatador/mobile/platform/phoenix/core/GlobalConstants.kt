/*
 * Shared string constants for the library: separators, algorithm and charset names, notification
 * bundle and intent keys, request field names, and API paths. These are compile-time constants, so
 * their values are inlined wherever they are used. The APIPath enum pairs each endpoint with a
 * relative path, and some of those paths are format templates.
 */
package com.quatador.mobile.platform.phoenix.core

/**
 * Global constants shared across the library
 */
object GlobalConstants {

    const val SPACE = " "
    const val EMPTY = ""
    const val DOT = "."
    const val EQUAL = "="
    const val SEMICOLON = ";"
    /**
     * This is the no-break space character U+00A0, which is a different character from SPACE, so
     * code that compares or splits on SPACE will not match it.
     */
    const val UNICODE_NBSP = "\u00A0"
    /**
     * The escaped backslash leaves the two characters backslash and s in the string, which as a
     * regular expression matches a single whitespace character.
     */
    const val SPACE_REGEX = "\\s"

    // Hash algorithm
    const val SHA1 = "SHA-1"
    /**
     * These are the standard Java MessageDigest algorithm names, so they can be passed straight to
     * MessageDigest.getInstance.
     */
    const val SHA256 = "SHA-256"

    /**
     * This is the standard charset name for UTF-8, usable wherever Java accepts a charset name.
     */
    const val UTF8 = "UTF-8"
    const val COOKIE = "Cookie"

    const val TIMEOUT = "timeout"
    const val EXPIRED = "expired"
    const val DROPPEDSTATS = "droppedStats"
    const val STATS = "stats"
    const val ERROR = "error"

    const val NOTIF_PRIORITY = "notif_priority"
    const val PUSH = "push"
    const val NOTIF = "notif"
    const val SRCV = "srcv"
    const val SRC = "src"
    const val APPSRCV = "appsrcv"
    const val APPID = "appid"
    const val GUID = "guid"
    const val BUNDLE_KEY_GUID = "bundle_key_guid"
    const val BUNDLE_KEY_NOTIFICATION_REJECT_URL = "bundle_key_notification_reject_url"
    const val BUNDLE_KEY_NOTIFICATION_ALERT_MESSAGE = "bundle_key_notification_alert_message"
    const val BUNDLE_KEY_NOTIFICATION_ALERT_SUBTITLE = "bundle_key_notification_alert_subtitle"
    const val INTENT_EXTRA_KEY_GUID = "intent_extra_key_guid"
    const val INTENT_EXTRA_KEY_IS_EXPIRED = "intent_extra_key_is_expired"
    const val INTENT_ACTION_NOTIFICATION_ACK = "intent_action_notification_ack"
    const val INTENT_ACTION_NOTIFICATION_YES = "intent_action_notification_yes"
    const val INTENT_ACTION_NOTIFICATION_NO = "intent_action_notification_no"
    const val INTENT_EXTRA_KEY_NOTIFICATION_AUTH_PATH = "intent_extra_key_notification_auth_path"
    const val INTENT_EXTRA_KEY_NOTIFICATION_ACK_PATH = "intent_extra_key_notification_ack_path"
    const val INTENT_EXTRA_KEY_NOTIFICATION_ACTION_PATH = "intent_extra_key_notification_action_path"
    const val INTENT_EXTRA_KEY_NOTIFICATION_SHOW_PARTIAL_SCREEN = "intent_extra_key_notification_show_partial_screen"
    const val INTENT_EXTRA_KEY_NOTIFICATION_CHANNEL = "intent_extra_key_notification_channel"

    const val CLIENT_ID = "client_id"
    const val DEVICE_TYPE = "device_type"
    const val DEVICE_NAME = "device_name"
    const val DEVICE_ID = "device_id"
    const val API = "api"
    const val PARSE = "parse"
    const val NETWORK = "network"

    const val APPLICATION_META_DATA_CLIENT_ID = "phoenix_client_id"
    const val APPLICATION_META_DATA_TOP_LEVEL_DOMAIN = "phoenix_oath_idp_top_level_domain"
    const val YAHOO_TOP_LEVEL_DOMAIN = "login.example"
    const val YAHOO_DOG_FOOD_APP_STORE_SHA1 = "799ca0c8eaaee7e1c3ecfc57d6541df0c93745cf"

    const val NO_CONNECTION = "no_connection"

    const val PUBLIC_KEY = "public_key"
    const val JWKS = "jwks"
    const val REDIRECT_URIS = "redirect_uris"
    const val ATTESTATION = "attestation"
    const val KEYS = "keys"

    const val TIMESTAMP_ABBREVIATION = "ts"

    /**
     * Each path is relative and has no leading slash. Paths containing %s are format templates
     * that take exactly one argument, so formatting ADD_DCR_KEY_PATH with "abc" gives
     * "oauth2/dcr/abc/keys". The other paths are used as they are.
     */
    enum class APIPath(val path: String) {
        ACCOUNT_AUTHORIZATION_PATH("account/module/authorize"),
        CLIENT_REGISTRATION_PATH("oauth2/register"),
        FETCH_MANAGEMENT_ACCESS_TOKEN_PATH("oauth2/dcr/%s/management_access_token"),
        ADD_DCR_KEY_PATH("oauth2/dcr/%s/keys"),
        REPLACE_DCR_KEY_PATH("oauth2/dcr/%s")
    }

}
