package com.yahoo.mobile.client.android.newsabu.upgrade

/**
 * takeOverApplicationId and takeOverDeepLink default to null, so callers pass them only for a
 * take-over.
 */
data class ForceUpgradeData(
    val title: String,
    val message: String,
    val confirm: String,
    /**
     * If the value is true, it means the force upgrade dialog could be canceled by user to keep
     *  using this version, otherwise, it would keep showing, and user can not cancel it.
     */
    val ignorable: Boolean,
    val takeOverApplicationId: String? = null,
    val takeOverDeepLink: String? = null
)
