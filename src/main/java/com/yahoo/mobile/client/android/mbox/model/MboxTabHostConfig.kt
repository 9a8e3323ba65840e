/*
 * Assembles the tab host setup. addTab appends tabs in call order, while each other setter
 * replaces any earlier value; space ids, looks and user stay null if their setter is never called.
 * build() copies the tab list, so one builder can go on to produce more configs without changing
 * ones it built earlier.
 */
package com.yahoo.mobile.client.android.mbox.model

/**
 * The message box's tabs, with the user, tracking space ids and looks they share.
 */
class MboxTabHostConfig private constructor(
    val tabs: List<MboxTabConfig>,
    val spaceIdConfig: MboxSpaceIdConfig?,
    val uiSpec: MboxTabHostUiSpec?,
    val userInfo: MboxUserInfo?
) {
    class Builder {
        private val tabs = mutableListOf<MboxTabConfig>()
        private var spaceIdConfig: MboxSpaceIdConfig? = null
        private var uiSpec: MboxTabHostUiSpec? = null
        private var userInfo: MboxUserInfo? = null

        fun setSpaceIdConfig(config: MboxSpaceIdConfig) = apply { spaceIdConfig = config }

        fun setUiSpec(uiSpec: MboxTabHostUiSpec) = apply { this.uiSpec = uiSpec }

        fun setUserInfo(userInfo: MboxUserInfo) = apply { this.userInfo = userInfo }

        fun addTab(tab: MboxTabConfig) = apply { tabs.add(tab) }

        fun build(): MboxTabHostConfig = MboxTabHostConfig(tabs.toList(), spaceIdConfig, uiSpec, userInfo)
    }
}
