package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.view.View

/**
 * A toolbar's navigation (up) button. [kind] picks the action: [NAVIGATE_BACK] goes back as the back
 * key does.
 */
class NavigationClickListener(private val activity: Activity, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            NAVIGATE_BACK -> activity.onBackPressed()
        }
    }

    companion object {
        const val NAVIGATE_BACK = 0
    }
}
