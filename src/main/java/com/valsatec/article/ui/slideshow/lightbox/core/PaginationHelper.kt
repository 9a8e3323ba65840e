/*
 * Fetches slideshow slides in pages of 25, or the detail of one image, from the content provider.
 * Each fetch runs on the IO dispatcher inside the activity's lifecycle scope and calls the
 * listener back on the main thread. A flag allows one page request at a time, and the page index
 * comes from how many items are already loaded.
 */
package com.valsatec.article.ui.slideshow.lightbox.core

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.valsatec.article.ui.interfaces.IArticleContentProvider
import com.valsatec.article.ui.slideshow.lightbox.core.interfaces.IPaginationHelperListener
import com.valsatec.article.ui.slideshow.utils.PaginationHelperCallType
import com.valsatec.article.ui.viewmodel.SlideshowImages
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the slides of a slideshow page by page (or a single image) from the content provider and
 * hands them to the listener on the main thread.
 */
internal class PaginationHelper(
    private val activity: AppCompatActivity,
    private val arguments: Bundle?,
    private val contentProviderRef: WeakReference<out IArticleContentProvider?>,
    private val loadedItems: List<SlideshowImages.SlideshowItem>,
    private val listener: IPaginationHelperListener
) {
    /**
     * Set while a page request runs; further fetchSlideItems calls return at once until it
     * finishes.
     */
    private var loading = false

    fun fetchSlideItems(uuid: String, type: PaginationHelperCallType) {
        if (loading) return
        loading = true
        // Pages follow the loaded items, e.g. 25 loaded items ask for page 1.
        val pageIndex = if (type == PaginationHelperCallType.ORIGINAL_CALL) 0 else loadedItems.size / PAGE_SIZE
        activity.lifecycleScope.launch {
            val page = withContext(Dispatchers.IO) {
                contentProviderRef.get()?.getSlidesPage(uuid, pageIndex, PAGE_SIZE)
            }
            loading = false
            // The page's own total wins, then the bundle's total_number_of_slide_items, then 0.
            val total = page?.total ?: arguments?.getInt("total_number_of_slide_items") ?: 0
            // When the provider has been released, the page is null and the listener gets null
            // items.
            listener.onDataFetched(type, total, loadedItems.size, page?.slideshowItems)
        }
    }

    fun fetchImageDetail(uuid: String) {
        activity.lifecycleScope.launch {
            val image = withContext(Dispatchers.IO) { contentProviderRef.get()?.getImageDetail(uuid) }
            // No callback is made when the image is null.
            image?.let { listener.onImageDetailFetched(it) }
        }
    }

    companion object {
        const val PAGE_SIZE = 25
    }
}
