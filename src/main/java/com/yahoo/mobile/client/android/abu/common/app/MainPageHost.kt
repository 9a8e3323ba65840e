package com.yahoo.mobile.client.android.abu.common.app

import com.yahoo.mobile.client.android.abu.common.view.BottomFragmentModule

/**
 * The main screen, as its tab pages see it.
 */
interface MainPageHost {
    fun openOrCloseSidebar(open: Boolean)

    fun showBottomPanel(module: BottomFragmentModule, onOkClicked: () -> Unit, onCloseClicked: () -> Unit)

    fun openChromeTab(url: String)
}
