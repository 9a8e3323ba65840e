/*
 * Names every preference the SDK stores, pairing each with the key string written to storage and
 * whether its value must be kept encrypted. The companion lookups let storage code pick out the
 * encrypted subset and map a raw stored key back to its entry.
 */
package landaZo.core.android.preferences

enum class SharedPreferencesKey(val keyName: String, val isEncrypted: Boolean = false) {
    AUTH_TOKEN("auth_token", true),
    OPENWEB_TOKEN("openweb_token", true),
    UNIQUE_PAGE_VIEW_ID("unique_page_view_id"),
    CONFIG("config"),
    CONFIG_LANGUAGE("config_language"),
    AB_TEST_GROUPS("ab_test_groups"),
    AB_TEST_VERSIONS("ab_test_versions"),
    AD_CONFIG("ad_config"),
    USER_ID("user_id", true),
    GUID("guid", true),
    NICKNAME("nickname", true),
    USE_WHITE_NAVIGATION_COLOR("use_white_navigation_color"),
    START_CONVERSATION_READING_TIME("start_conversation_reading_time"),
    CONVERSATION_READING_TIME("conversation_reading_time"),
    IS_USER_REGISTERED("is_user_registered"),
    CASHED_COMMENT_MESSAGE("cashed_comment_message"),
    REPORTED_COMMENTS("reported_comments"),
    MIGRATION_VERSION("migration_version");

    companion object {
        /**
         * Five entries qualify: AUTH_TOKEN, OPENWEB_TOKEN, USER_ID, GUID and NICKNAME.
         */
        fun getEncryptedKeys(): List<SharedPreferencesKey> = values().filter { it.isEncrypted }
        /**
         * The keyNames are all distinct, so at most one entry matches; a string that matches none
         * returns null.
         */
        fun getKeyByValue(value: String): SharedPreferencesKey? = values().firstOrNull { it.keyName == value }
    }
}
