/*
 * Handles clicks in two modes chosen by kind. With kind 0 it toggles the selected state of a tag
 * layout and its TextView, keeps the owning TagView's selectedTags list in step and logs an add or
 * remove analytics event. Any other kind hides the layout and may suppress the promotion's offer.
 * Kind 0 needs owner to be a TagView and target a TextView; other kinds need target to be a
 * PromotionView and owner a Promotion or null.
 */
package com.yahoo.canvass.widget.trendingtags.ui.view.views

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.quatador.mobile.ads.midemex.promotions.manager.PromotionManager
import com.quatador.mobile.ads.midemex.promotions.model.Promotion
import com.quatador.mobile.ads.midemex.promotions.view.PromotionView
import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.StringUtils

/**
 * onClickListener used for toggling a tag in a tag view (kind 0)
 * and for closing a promotion layout (any other kind)
 */
class TrendingTagsClickHandler(
    val layout: View,
    val target: View,
    val owner: Any?,
    val kind: Int
    ) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val tagView = owner as TagView

                // The layout's current state picks the direction, and the target is set to match
                // so both stay in step.
                if (layout.isSelected) {
                    // Toggle to false
                    layout.isSelected = false
                    (target as TextView).isSelected = false
                    val tag = target.text.toString()
                    // Empty text changes only the visual state, not the list or analytics.
                    if (!TextUtils.isEmpty(tag)) {
                        // remove tag from selected tags list
                        if (tagView.selectedTags.contains(tag)) {
                            tagView.selectedTags.remove(tag)
                            val map = Analytics.populateCommonParamsForTrendingTags(tagView.selectedTags, tag).apply {
                                put("selected_tag", tag)
                                // cpos is read after removal, so removing one of three tags logs
                                // 2.
                                put("cpos", tagView.selectedTags.size)
                                put("pos", tagView.getTagPosition(tag))
                            }
                            Analytics.logEvent("canvass_side_convo_tag_remove_tap",
                                true, Config.EventTrigger.TAP, map)
                        }
                    }
                } else {
                    (target as TextView).isSelected = true
                    layout.isSelected = true
                    val tag = target.text.toString()
                    if (!TextUtils.isEmpty(tag)) {
                        // add tag to selected tags list
                        if (!tagView.selectedTags.contains(tag)) {
                            tagView.selectedTags.add(tag)
                            val map = Analytics.populateCommonParamsForTrendingTags(tagView.selectedTags, tag).apply {
                                put("selected_tag", tag)
                                // Read after adding, so adding to two selected tags logs 3.
                                put("cpos", tagView.selectedTags.size)
                                put("pos", tagView.getTagPosition(tag))
                            }
                            Analytics.logEvent("canvass_side_convo_tag_tap",
                                true, Config.EventTrigger.TAP, map)
                        }
                    }
                }
                // The store is updated only when a tag click listener is set.
                tagView.tagClickListener?.let {
                    it.onTagClicked(StringUtils.cleanUpTags(tagView.selectedTags))
                    tagView.trendingTagsStore?.setSelectedTags(tagView.selectedTags)
                }
            }
            else -> {
                layout.visibility = View.GONE
                val promotionView = target as PromotionView
                // A null promoConfig skips suppression, the same as a false flag.
                if (promotionView.promoConfig?.enableOfferSuppression == true) {
                    PromotionManager.suppressOffer((this.owner as Promotion?)?.offer)
                }
            }
        }
    }

}
