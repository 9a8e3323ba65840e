/*
 * Shows the tab order editor fragment and lets it control a progressing mask through the
 * TabPreferenceHost methods. The back callback asks the fragment first and finishes the activity
 * only when the fragment does not handle back.
 */
package com.yahoo.mobile.client.android.newsabu.tabpreference

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.yahoo.mobile.client.android.abu.common.activity.BaseActivity
import com.yahoo.mobile.client.android.newsabu.databinding.ActivityTabPreferenceBinding

/**
 * Hosts [TabPreferenceSegmentFragment] (the tab order editor) and its progressing mask. Back goes
 * to the fragment first, which keeps it while saving or while an edit is being saved.
 */
class TabPreferenceActivity : BaseActivity(), TabPreferenceSegmentFragment.TabPreferenceHost {

    private lateinit var binding: ActivityTabPreferenceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTabPreferenceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores it under TAG_SEGMENT, and replacing it again would drop its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.tabPreferenceActivityContainer.id, TabPreferenceSegmentFragment.newInstance(), TAG_SEGMENT)
                .commit()
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The fragment is looked up by tag on each press rather than kept in a field, so
                // the restored instance is found after recreation.
                val fragment = supportFragmentManager.findFragmentByTag(TAG_SEGMENT) as? TabPreferenceSegmentFragment
                // A missing fragment or a false result means back was not handled, so the activity
                // closes.
                if (fragment?.handleBackPressed() != true) finish()
            }
        })
    }

    /**
     * The mask's visibility is the only state kept, so this returns whatever showProgressingMask
     * last set.
     */
    override fun isShowingProgressingMask(): Boolean =
        binding.tabPreferenceActivityProgressingMask.root.visibility == View.VISIBLE

    override fun showProgressingMask(isVisible: Boolean) {
        binding.tabPreferenceActivityProgressingMask.root.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    companion object {
        private const val TAG_SEGMENT = "TabPreferenceSegmentFragment"
    }
}
