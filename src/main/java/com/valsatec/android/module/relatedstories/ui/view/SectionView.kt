/*
 * Abstract ConstraintLayout base for related-stories sections that keeps the state each section
 * needs after binding: uuid, feature config, a weakly held action listener and tracking params.
 * bind stores these fields, and subclasses extend it while overriding the empty reset,
 * reportImpression and onDestroyView hooks. onDestroy drops both listeners.
 */
package com.valsatec.android.module.relatedstories.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.CallSuper
import androidx.constraintlayout.widget.ConstraintLayout
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.relatedstories.R
import com.valsatec.android.module.relatedstories.ui.config.RelatedStoriesFeatureConfig
import com.valsatec.android.module.relatedstories.ui.interfaces.IViewUpdateListener
import java.lang.ref.WeakReference

abstract class SectionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var uuid: String? = null
    /**
     * Held through a WeakReference, so the listener can be garbage collected while this view still
     * refers to it; callers must handle a cleared reference.
     */
    var viewActionListener: WeakReference<IModuleViewActionListener>? = null
    var featureConfig: RelatedStoriesFeatureConfig? = null
    var disposed: Boolean = false

    var additionalTrackingParams = HashMap<String, String>()

    internal var viewUpdateListener: IViewUpdateListener? = null

    fun addDefaultPadding() {
        val startEndPadding = context.resources.getDimensionPixelOffset(R.dimen.related_stories_module_sdk_start_end_margin)
        val bottomPadding = context.resources.getDimensionPixelOffset(R.dimen.related_stories_module_sdk_bottom_margin)
        // Start and end get the same offset and top stays zero; relative padding swaps start and
        // end in right-to-left layouts.
        setPaddingRelative(startEndPadding, 0, startEndPadding, bottomPadding)
    }

    fun setActionListener(viewActionListener: WeakReference<IModuleViewActionListener>?) {
        this.viewActionListener = viewActionListener
    }

    open fun reset() {}

    open fun onDestroyView() {}

    open fun reportImpression() {}

    /**
     * Overrides should call super so both listeners are released.
     */
    open fun onDestroy() {
        viewUpdateListener = null
        viewActionListener = null
    }

    /**
     * Overrides must call super or the stored fields keep their previous values; sectionIndex is
     * accepted but not stored here.
     */
    @CallSuper
    open fun bind(
            uuid: String,
            featureConfig: RelatedStoriesFeatureConfig,
            viewActionListener: WeakReference<IModuleViewActionListener>? = null,
            additionalTrackingParams : HashMap<String, String> = HashMap(),
            sectionIndex: Int? = 0
    ) {
        this.uuid = uuid
        this.featureConfig = featureConfig
        this.viewActionListener = viewActionListener
        // The caller's map is kept by reference, not copied, so later changes to it show up here.
        this.additionalTrackingParams = additionalTrackingParams
    }
}
