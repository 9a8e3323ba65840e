/*
 * Analytics enums whose constants each carry a lowercase, hyphenated string as their value.
 */
package landaZo.core.domain.appenum.analytics

enum class SourceType(val source: String) {
    LAUNCHER("launcher"),
    LOGIN_PAGE("login-page"),
    MAIN_PAGE("main-page"),
    CONVERSATION("conversation")
}

enum class ItemType(val itemType: String) {
    MAIN("main"),
    LOGIN("login")
}

/**
 * Covers both initialization outcomes and the monetization load and view steps.
 */
enum class EngineStatus(val value: String) {
    WILL_INITIALIZE("will-initialize"),
    INITIALIZE("initialize"),
    INITIALIZE_ERROR("initialize-error"),
    MONETIZATION_LOAD("monetization-load"),
    MONETIZATION_VIEW("monetization-view")
}
