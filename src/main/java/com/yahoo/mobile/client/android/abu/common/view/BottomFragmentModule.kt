/*
 * Parcelable content for BottomFragment. An empty titleText or buttonText hides that view,
 * iconResId 0 or a null URL means no image, and a null ratio stretches the background down to the
 * bottom.
 */
package com.yahoo.mobile.client.android.abu.common.view

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

@Parcelize
data class BottomFragmentModule(
	val titleText: String,
	val descriptionText: String,
	val buttonText: String,
	val descriptionMaxLines: Int = Int.MAX_VALUE,
	@DrawableRes val iconResId: Int = 0,
	val iconImageUrl: String? = null,
	val backgroundImageUrl: String? = null,
	val backgroundImageRatio: String? = null,
) : Parcelable
