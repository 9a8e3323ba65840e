package com.yahoo.mobile.client.android.ratingview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.yahoo.mobile.client.android.ratingview.databinding.ViewRatingThumbCountBinding
import com.yahoo.mobile.client.android.ratingview.model.RatingType

/**
 * Rating button showing a thumb icon, selected while the state is LIKE, next to the like count.
 */
class RatingButtonCountImp @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RatingView(context, attrs, defStyleAttr) {

    // Assigned by inflateView during the base-class init, so it has no initializer here.
    private lateinit var binding: ViewRatingThumbCountBinding

    override fun inflateView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        binding = ViewRatingThumbCountBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun updateRatingViewState(ratingType: RatingType, showAnimation: Boolean?) {
        binding.ratingIcon.isSelected = ratingType == RatingType.LIKE
    }

    override fun updateRatingViewCount(count: Int) {
        binding.ratingCount.text = if (count > 0) count.toString() else ""
    }
}
