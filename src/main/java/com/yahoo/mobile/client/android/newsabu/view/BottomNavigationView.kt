package com.yahoo.mobile.client.android.newsabu.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.doOnPreDraw
import com.google.android.material.bottomnavigation.BottomNavigationView as MaterialBottomNavigationView

/**
 * The app's bottom navigation bar.
 */
class BottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : MaterialBottomNavigationView(context, attrs) {

    /**
     * Runs [callback] once, right before the next draw.
     */
    fun setDoOnNextDraw(callback: () -> Unit) {
        doOnPreDraw { callback() }
    }
}
