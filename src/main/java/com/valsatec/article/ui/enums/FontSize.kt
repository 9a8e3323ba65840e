package com.valsatec.article.ui.enums

/** Article text sizes; the ordinal is what PreferenceUtils stores and tracking reports (1-based). */
enum class FontSize {
    SMALL,
    MEDIUM,
    LARGE
}
