// Stand-in for the Canvass comments SDK (not served by any registry): the comment stream screen, a bottom sheet hosting the stream fragment.
package com.yahoo.canvass.stream.ui.view.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment

class CanvassActivity : AppCompatActivity() {

    /** The sheet holding the stream; hiding it (state 5, STATE_HIDDEN) closes the screen. */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = CoordinatorLayout(this)
        val sheet = FrameLayout(this).apply { id = View.generateViewId() }
        bottomSheetBehavior = BottomSheetBehavior<View>().apply {
            isHideable = true
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) finish()
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
        root.addView(sheet, CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT).apply { behavior = bottomSheetBehavior })
        setContentView(root)
        title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(sheet.id, StreamFragment.newInstance(streamArguments(intent.extras)))
                .commit()
        }
    }

    companion object {
        const val EXTRA_CONTEXT_ID = "canvass_context_id"
        const val EXTRA_CONTEXT_URL = "canvass_context_url"
        const val EXTRA_NAMESPACE = "canvass_namespace"
        const val EXTRA_TITLE = "canvass_title"
        const val EXTRA_REGION = "canvass_region"
        const val EXTRA_LANG = "canvass_lang"

        /** The stream fragment's arguments from the screen's extras (the same keys). */
        @JvmStatic
        fun streamArguments(extras: Bundle?): Bundle = Bundle().apply {
            for (key in listOf(EXTRA_CONTEXT_ID, EXTRA_CONTEXT_URL, EXTRA_NAMESPACE, EXTRA_TITLE, EXTRA_REGION, EXTRA_LANG)) {
                putString(key, extras?.getString(key))
            }
        }
    }
}
