/*
 * Builds the bottom sheet's content as a radio list with one button per FontSize entry, with the
 * currently stored size checked. Choosing a button writes that size's ordinal to the default
 * shared preferences and dismisses the sheet. The companion's show method keeps at most one sheet
 * up and never shows one after state is saved.
 */
package com.valsatec.article.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valsatec.article.ui.R
import com.valsatec.article.ui.enums.FontSize
import com.valsatec.article.ui.utils.PreferenceUtils

/**
 * The font-size sheet of the engagement bar. Picking a size stores its ordinal under the article
 * font-size preference, which open article views listen to, and closes the sheet.
 */
class BottomFontSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val current = PreferenceUtils.getFontSize(context)
        val labels = mapOf(
            FontSize.SMALL to R.string.article_ui_sdk_font_size_small,
            FontSize.MEDIUM to R.string.article_ui_sdk_font_size_medium,
            FontSize.LARGE to R.string.article_ui_sdk_font_size_large
        )
        val group = RadioGroup(context)
        val padding = resources.getDimensionPixelSize(R.dimen.article_ui_sdk_bottom_margin)
        group.setPadding(padding, padding, padding, padding)
        // labels must hold every FontSize entry, since getValue throws for a missing key.
        FontSize.entries.forEach { size ->
            group.addView(RadioButton(context).apply {
                id = View.generateViewId()
                tag = size
                setText(labels.getValue(size))
                // Checked states are set before the listener is attached, so opening the sheet
                // writes nothing.
                isChecked = size == current
            })
        }
        group.setOnCheckedChangeListener { radioGroup, checkedId ->
            val size = radioGroup.findViewById<View>(checkedId)?.tag as? FontSize ?: return@setOnCheckedChangeListener
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(getString(R.string.article_ui_sdk_font_size_pref), size.ordinal)
                .apply()
            dismissAllowingStateLoss()
        }
        return group
    }

    companion object {
        private const val TAG = "BottomFontSheetFragment"

        /** Shows the sheet unless one is already up. */
        fun showFontBottomSheet(fragmentManager: FragmentManager) {
            // A show after state is saved would throw, and a fragment already under TAG means a
            // sheet is up, so a double tap opens only one.
            if (fragmentManager.findFragmentByTag(TAG) == null && !fragmentManager.isStateSaved) {
                BottomFontSheetFragment().show(fragmentManager, TAG)
            }
        }
    }
}
