package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The upsell strip in the engagement bar; the article view shows and hides it as it scrolls. */
class ArticleEngagementBarUpsellContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleModuleContainer(context, "MODULE_TYPE_ENGAGEMENT_BAR_UPSELL", attrs, defStyleAttr) {

    fun toggleVisibility(visible: Boolean) {
        visibility = if (visible && moduleViewIsAvailable()) View.VISIBLE else View.GONE
    }
}
