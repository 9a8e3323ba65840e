/*
 * Callback for slideshow loads: onDataFetched reports a page of items with the total, current
 * position and call type, and onImageDetailFetched reports one image's details.
 */
package com.valsatec.article.ui.slideshow.lightbox.core.interfaces

import com.valsatec.article.ui.slideshow.utils.PaginationHelperCallType
import com.valsatec.article.ui.viewmodel.ArticleImage
import com.valsatec.article.ui.viewmodel.SlideshowImages

interface IPaginationHelperListener {
    fun onDataFetched(type: PaginationHelperCallType, total: Int, current: Int, items: List<SlideshowImages.SlideshowItem>?)
    fun onImageDetailFetched(data: ArticleImage)
}
