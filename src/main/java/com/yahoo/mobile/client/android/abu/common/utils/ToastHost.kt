package com.yahoo.mobile.client.android.abu.common.utils

import android.view.ViewGroup

/**
 * An activity that tells [FujiToastUtils] where its messages go and how far above the bottom.
 */
interface ToastHost {
    fun getAnchorView(): ViewGroup?

    fun getExtraBottomMargin(): Int
}
