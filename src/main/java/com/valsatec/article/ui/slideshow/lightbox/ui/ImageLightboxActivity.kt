/*
 * Shows the images of an article slideshow full-screen in a ViewPager2 and logs swipe, view and
 * zoom tracking events. launch packs the start arguments into an intent bundle, and onCreate hands
 * that bundle (or the saved one after recreation) to initialize, which rebuilds it as the shared
 * mutable arguments bundle and asks PaginationHelper for data. The pager is only configured inside
 * the PaginationListener callbacks, once the first items arrive, so PageChangeCallback,
 * ZoomStopListener and the adapter all exist only after that point. Every inner class reads and
 * writes the same arguments bundle and the same slideShowItems list, so their keys must stay in
 * step.
 */
package com.valsatec.article.ui.slideshow.lightbox.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import com.quatador.mobile.ads.midemex.ui.MultiActionClickListener
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.R
import com.valsatec.article.ui.databinding.ArticleUiSdkCarouselLightBoxActivityBinding
import com.valsatec.article.ui.extensions.trimmedText
import com.valsatec.article.ui.slideshow.lightbox.core.PaginationHelper
import com.valsatec.article.ui.slideshow.lightbox.core.interfaces.IPaginationHelperListener
import com.valsatec.article.ui.slideshow.lightbox.core.interfaces.IScaleChangedListener
import com.valsatec.article.ui.slideshow.lightbox.core.interfaces.IZoomStoppedListener
import com.valsatec.article.ui.slideshow.utils.PaginationHelperCallType
import com.valsatec.article.ui.slideshow.utils.ViewPagerTransformer
import com.valsatec.article.ui.slideshow.utils.formatCaptionText
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.viewmodel.ArticleImage
import com.valsatec.article.ui.viewmodel.SlideshowImages
import article.lightbox.ImageLightboxScrollListener
import java.lang.ref.WeakReference

/**
 * Full-screen lightbox that shows the images of an article slideshow and handles
 * paging, zooming and the tracking of swipes and zooms.
 */
internal class ImageLightboxActivity : AppCompatActivity() {

    /**
     * Assigned at the start of onCreate, before any listener or callback can read it.
     */
    private lateinit var binding: ArticleUiSdkCarouselLightBoxActivityBinding
    /**
     * The list of loaded items only grows. The adapter receives this same list and page positions
     * index it, so its order must match the pager's pages.
     */
    private val slideShowItems = ArrayList<SlideshowImages.SlideshowItem>()

    /**
     * Holds all lightbox state: position, zoom, URLs and sizes. It is saved in
     * onSaveInstanceState, so a recreated activity resumes at the last index and zoom instead of
     * the launch values.
     */
    var arguments: Bundle? = null
    private lateinit var paginationHelper: PaginationHelper
    /**
     * Shared by every adapter built here and reused by PageChangeCallback to reset the stored
     * scale when the page changes.
     */
    private lateinit var scaleChangedListener: ScaleChangedListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ArticleUiSdkCarouselLightBoxActivityBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        binding.articleUiSdkLightboxBackButton.setOnClickListener(MultiActionClickListener(this, 5))
        binding.androidUiSdkImageCaptionViewGroup.setOnScrollChangeListener(ImageLightboxScrollListener(this))
        // Created before initialize because the fetch callbacks pass it to the adapter; if a
        // callback ran during initialize, an uninitialized lateinit would throw.
        scaleChangedListener = ScaleChangedListener()
        // The saved bundle wins over the intent, because it carries the values updated while the
        // user paged and zoomed.
        if (savedInstanceState != null) {
            initialize(savedInstanceState.getBundle("lightbox_arg_bundle"))
        } else {
            initialize(intent.extras?.getBundle("lightbox_arg_bundle"))
        }
    }

    /**
     * Missing keys fall back to Bundle defaults (0 for getInt, 0f for getFloat). Values are null
     * only when the whole bundle is null. On a first launch, scale, focus and list size therefore
     * start at 0.
     */
    private fun initialize(bundle: Bundle?) {
        val uuId = bundle?.getString("article_uuid") ?: ""
        val currentSlideItemIndex = bundle?.getInt("current_slide_item_index") ?: 0
        val imageDetail = bundle?.getBoolean("IMAGE_DETAIL") ?: false
        // Read untyped, so whatever object launch stored is kept as is and cast to a Map only when
        // a tracking event is logged.
        val  trackingParams= bundle?.get("tracking_params")
        val scale = bundle?.getFloat("scale")
        val focusX = bundle?.getFloat("focus_x")
        val focusY = bundle?.getFloat("focus_y")
        val articleContentType = bundle?.getString("article_content_type")
        val requestId = bundle?.getString("request_id")
        val paginationListSize = bundle?.getInt("current_pagination_list_size")
        val totalNumberOfSlideItems = bundle?.getInt("total_number_of_slide_items")
        // The bundle is rebuilt rather than reused, so every key the inner classes read is
        // present. content_type is always "image" here.
        arguments = bundleOf(
            "article_uuid" to uuId,
            "current_slide_item_index" to currentSlideItemIndex,
            "tracking_params" to trackingParams,
            "scale" to scale,
            "focus_x" to focusX,
            "focus_y" to focusY,
            "article_content_type" to articleContentType,
            "request_id" to requestId,
            "content_type" to "image",
            "current_pagination_list_size" to paginationListSize,
            "total_number_of_slide_items" to totalNumberOfSlideItems,
            "IMAGE_DETAIL" to imageDetail
        )

        // Wraps the controller's current referent in a new WeakReference. If that referent is
        // already gone, the helper receives a reference to null.
        val articleViewContentProviderRef = WeakReference(ArticleUIController.articleViewContentProviderRef.get())
        paginationHelper = PaginationHelper(this, arguments, articleViewContentProviderRef, slideShowItems, PaginationListener())
        // The flag picks the single-image path (answered by onImageDetailFetched) or the paged
        // slideshow path (answered by onDataFetched with ORIGINAL_CALL).
        if (imageDetail) {
            paginationHelper.fetchImageDetail(uuId)
        } else {
            paginationHelper.fetchSlideItems(uuId, PaginationHelperCallType.ORIGINAL_CALL)
        }


    }

    /**
     * Only the arguments bundle is saved. slideShowItems is refilled by a new fetch in initialize
     * after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBundle("lightbox_arg_bundle", arguments)
        super.onSaveInstanceState(outState)
    }

    /**
     * Fills the headline, caption and counter for one item. The counter is 1-based: for position 2
     * with 10 items in total, it reads 3 and 10.
     */
    private fun updateLightboxUi(currentPosition: Int, slideshowItem: SlideshowImages.SlideshowItem) {
        with(binding) {
            this.articleUiSdkLightboxHeadline.text = slideshowItem.headline
            with(this.articleUiSdkLightboxCaption) {
                text = slideshowItem.caption.trimmedText()
                this.formatCaptionText()
            }
            // Only a total of exactly 1 hides the counter. A missing total reads as 0 and still
            // shows it.
            if (arguments?.getInt("total_number_of_slide_items") != 1) {
                this.articleUiSdkLightboxCounter.text =
                        getString(
                                R.string.article_ui_sdk_slide_show_image_counter_template,
                                currentPosition + 1,
                                arguments?.getInt("total_number_of_slide_items")
                        )
                this.articleUiSdkLightboxCounter.contentDescription =
                        getString(
                                R.string.article_ui_sdk_slide_show_image_counter_desc,
                                currentPosition + 1,
                                arguments?.getInt("total_number_of_slide_items")
                        )
            } else {
                this.articleUiSdkLightboxCounter.visibility = View.GONE
            }

            // Scroll to the top of the text section if we are navigating to the next image in the slide-show list
            this.androidUiSdkImageCaptionViewGroup.smoothScrollTo(0, 0)
        }
    }

    /**
     * onPageSelected records the new position and may request more items. All tracking and UI work
     * waits until scrolling settles, when the settled page is compared with the previous one.
     */
    internal inner class PageChangeCallback : ViewPager2.OnPageChangeCallback() {

        var currentPosition: Int = 0
        /**
         * Starts at 0 for each new callback instance. The first settle after a jump to another
         * index therefore counts as a swipe from page 0.
         */
        private var previousPosition: Int = 0

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // Acting only on IDLE means a drag that settles logs at most one event, using the
            // position set by onPageSelected.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                arguments?.run {
                    // Here "origin_image_url" takes the page just left and "next_image_url" takes
                    // the page now shown. Both index slideShowItems, so the two positions must be
                    // within the loaded list.
                    putString("next_image_url", slideShowItems[currentPosition].slideshowItemImage.originalUrl)
                    putString("origin_image_url", slideShowItems[previousPosition].slideshowItemImage.originalUrl)
                    putInt("current_slide_item_index", currentPosition)
                }
                when {
                    // A higher index logs a next swipe and a lower one a previous swipe. A drag
                    // that returns to the same page matches neither branch and logs nothing.
                    previousPosition < currentPosition -> {
                        arguments?.run {

                            // The cast is unchecked. A null value falls back to an empty map, but
                            // a non-Map object stored under this key would throw here.
                            val trackingParams = (get("tracking_params") as Map<String, Any>?) ?: emptyMap()
                             val contentType = getString("content_type")?: ""
                            val articleContentType = getString("article_content_type")?: ""
                            val originUrl = getString("origin_image_url")?: ""
                            val nextUrl = getString("next_image_url")?: ""
                            val requestId = getString("request_id")?: ""

                            ArticleTrackingUtils.logLightboxSwipe(
                                    contentType,
                                    articleContentType,
                                    originUrl,
                                    nextUrl,
                                    requestId,
                                    "slideshow",
                                    ArticleTrackingUtils.FlurryEvents.IMAGE_DETAIL_SWIPE_NEXT,
                                    trackingParams)
                        }
                    }
                    previousPosition > currentPosition -> {
                        arguments?.run {
                            val trackingParams = (get("tracking_params") as Map<String, Any>?) ?: emptyMap()
                            val contentType = getString("content_type")?: ""
                            val articleContentType = getString("article_content_type")?: ""
                            val originUrl = getString("origin_image_url")?: ""
                            val nextUrl = getString("next_image_url")?: ""
                            val requestId = getString("request_id")?: ""

                            ArticleTrackingUtils.logLightboxSwipe(
                                    contentType,
                                    articleContentType,
                                    originUrl,
                                    nextUrl,
                                    requestId,
                                    "slideshow",
                                    ArticleTrackingUtils.FlurryEvents.IMAGE_DETAIL_SWIPE_PREVIOUS,
                                    trackingParams)
                        }
                    }
                }
                // Zoom, back-click and view logs read "origin_image_url" as the page now shown.
                arguments?.putString("origin_image_url", slideShowItems[currentPosition].slideshowItemImage.originalUrl)

                // The text is refreshed and the scale reset only on a real page change.
                // onScale(1.0f) shows the caption again and stores scale 1 with focus 0.
                if (previousPosition != currentPosition) {
                    updateLightboxUi(currentPosition, slideShowItems[currentPosition])
                }

                if (currentPosition != previousPosition) {
                    scaleChangedListener.onScale(1.0f)
                }

                // Recorded last, so the next settle compares against this page.
                previousPosition = currentPosition
            }
        }

        /**
         * Runs before the settle, so onPageScrollStateChanged sees the newly selected position.
         */
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            currentPosition = position
            val currentPaginationListSize = arguments?.getInt("current_pagination_list_size")?: 0
            if (fetchMoreImages(position, currentPaginationListSize)) {
                paginationHelper.fetchSlideItems(arguments?.getString("article_uuid").toString(), PaginationHelperCallType.PAGINATION_CALL)
            }
        }

        // The next page is requested once the selected item is five items away from the end of the loaded list
        private fun fetchMoreImages(currentPosition: Int, currentPaginationListSize: Int): Boolean {
            // For example, with 20 items loaded, position 15 gives 5, and a fetch starts only if
            // the total exceeds 20. Positions 14 and 16 request nothing, so the trigger fires only
            // at that exact distance.
            val diffToPagination = currentPaginationListSize - currentPosition
            val totalPageSize = arguments?.getInt("total_number_of_slide_items") ?: 0
            return if (diffToPagination == 5) {
                currentPaginationListSize < totalPageSize
            }
            else {
                false
            }
        }
    }

    /**
     * Receives PaginationHelper results. The first call of each path builds the adapter and wires
     * the pager, and later pagination calls only push the grown list into that adapter.
     */
    internal inner class PaginationListener : IPaginationHelperListener {
        override fun onDataFetched(type: PaginationHelperCallType, total: Int, current: Int, items: List<SlideshowImages.SlideshowItem>?) {
            // New items are appended after the ones already loaded, so existing positions keep
            // their items.
            items?.forEach { item -> slideShowItems.add(item) }
            if (type == PaginationHelperCallType.ORIGINAL_CALL) {
                arguments?.putInt("total_number_of_slide_items", total)
                // getInt never returns null, so position is null only when arguments itself is
                // null.
                val position: Int? = arguments?.getInt("current_slide_item_index")
                if (position != null) {
                    // getOrNull stores a null URL when the saved index is beyond the loaded items,
                    // instead of throwing.
                    arguments?.putString("origin_image_url", slideShowItems.getOrNull(position)?.slideshowItemImage?.originalUrl)
                    with(binding.customViewPager) {
                        // The adapter gets the stored scale and focus, so a zoom saved before
                        // recreation can be restored. On a first launch these are 0f.
                        this.adapter = ImageLightboxAdapter(
                                slideShowItems,
                                scaleChangedListener,
                                ZoomStopListener(),
                                listOf(arguments?.getFloat("scale"), arguments?.getFloat("focus_x"), arguments?.getFloat("focus_y"))
                        )
                        // With a single item, swiping is turned off.
                        this.isUserInputEnabled = slideShowItems.size > 1
                        // A fresh callback is registered with each new adapter and starts with
                        // both positions at 0.
                        this.registerOnPageChangeCallback(PageChangeCallback())
                        this.setCurrentItem(position, false)
                        this.setPageTransformer(ViewPagerTransformer)
                        // Called directly, because the page callback only refreshes the text when
                        // a settled page differs from the previous one.
                        slideShowItems.getOrNull(position)?.let { updateLightboxUi(position, it) }
                    }
                }
                arguments?.run {
                    val trackingParams = (get("tracking_params") as Map<String, Any>?) ?: emptyMap()
                    val contentType = getString("content_type")?: ""
                    val articleContentType = getString("article_content_type")?: ""
                    val articleImgUrl = getString("origin_image_url")?: ""
                    val requestId = getString("request_id")?: ""
                    // Position over loaded count, not the total. Index 2 with 10 items loaded
                    // gives "3|10".
                    val contentIndex = "${getInt("current_slide_item_index") + 1}|${slideShowItems.size}"

                    ArticleTrackingUtils.logLightboxActivityView(
                            contentType,
                            articleContentType,
                            articleImgUrl,
                            requestId,
                            "slideshow",
                            contentIndex,
                            trackingParams)
                }
            } else {
                (binding.customViewPager.adapter as ImageLightboxAdapter).run {
                    updateSlideItemList(slideShowItems)
                    notifyDataSetChanged()
                }
            }
            // Updated for both call types. fetchMoreImages measures the distance to the end of the
            // loaded list from this value.
            arguments?.putInt("current_pagination_list_size", slideShowItems.size)
        }

        /**
         * Wraps one image as a slideshow item. The total becomes the list size (1 on first
         * arrival), which hides the counter and disables swiping.
         */
        override fun onImageDetailFetched(data: ArticleImage) {
            slideShowItems.add(SlideshowImages.SlideshowItem(caption = data.imageCaption, slideshowItemImage = data))
            arguments?.putInt("total_number_of_slide_items", slideShowItems.size)
            val position: Int? = arguments?.getInt("current_slide_item_index")
            if (position != null) {
                arguments?.putString("origin_image_url", slideShowItems.getOrNull(position)?.slideshowItemImage?.originalUrl)
                with(binding.customViewPager) {
                    this.adapter = ImageLightboxAdapter(
                            slideShowItems,
                            scaleChangedListener,
                            ZoomStopListener(),
                            listOf(arguments?.getFloat("scale"), arguments?.getFloat("focus_x"), arguments?.getFloat("focus_y"))
                    )
                    this.isUserInputEnabled = slideShowItems.size > 1
                    this.registerOnPageChangeCallback(PageChangeCallback())
                    this.setCurrentItem(position, false)
                    this.setPageTransformer(ViewPagerTransformer)
                    slideShowItems.getOrNull(position)?.let { updateLightboxUi(position, it) }
                }
            }
            arguments?.run {
                val trackingParams = (get("tracking_params") as Map<String, Any>?) ?: emptyMap()
                val contentType = getString("content_type")?: ""
                val articleContentType = getString("article_content_type")?: ""
                val articleImgUrl = getString("origin_image_url")?: ""
                val requestId = getString("request_id")?: ""
                val contentIndex = "${getInt("current_slide_item_index") + 1}|${slideShowItems.size}"

                ArticleTrackingUtils.logLightboxActivityView(
                        contentType,
                        articleContentType,
                        articleImgUrl,
                        requestId,
                        "slideshow",
                        contentIndex,
                        trackingParams)
            }
        }
    }

    /**
     * Hides the caption while an image is zoomed past 1.0 and stores the zoom so it survives
     * recreation.
     */
    private inner class ScaleChangedListener : IScaleChangedListener {
        override fun onScale(scale: Float, focusX: Float?, focusY: Float?) {
            binding.androidUiSdkImageCaptionViewGroup.visibility = if (scale <= 1.0f) View.VISIBLE else View.GONE
            arguments?.putFloat("scale", scale)
            arguments?.putFloat("focus_x", focusX ?: 0.0f)
            // A missing focusY falls back to focusX, and then to 0.
            arguments?.putFloat("focus_y", focusY ?: focusX ?: 0.0f)
        }
    }

    /**
     * Logs a zoom in or zoom out by comparing each final scale with the previous one. Each adapter
     * gets its own instance, so lastScale starts again at 0.
     */
    private inner class ZoomStopListener : IZoomStoppedListener {
        private var lastScale = 0.0f

        private fun logZoomEvent(flurryEvent: ArticleTrackingUtils.FlurryEvents) {
            with(arguments) {

                    val trackingParams = (this?.get("tracking_params") as Map<String, Any>?) ?: emptyMap()
                    val contentType = this?.getString("content_type")?: ""
                    val articleContentType = this?.getString("article_content_type")?: ""
                    val articleImgUrl = this?.getString("origin_image_url")?: ""
                    val requestId = this?.getString("request_id")?: ""

                    ArticleTrackingUtils.logLightboxImageZoom(
                            contentType,
                            articleContentType,
                            articleImgUrl,
                            requestId,
                            "slideshow",
                            flurryEvent,
                            trackingParams)

            }
        }

        override fun onStop(scale: Float) {
            // Because lastScale starts at 0, the first stop at any positive scale logs a zoom in.
            // After that, 1.0 to 2.5 logs in, 2.5 to 1.0 logs out, and an unchanged scale logs
            // nothing.
            if (scale > lastScale) {
                logZoomEvent(ArticleTrackingUtils.FlurryEvents.IMAGE_ZOOM_IN)
            } else if (lastScale > scale) {
                logZoomEvent(ArticleTrackingUtils.FlurryEvents.IMAGE_ZOOM_OUT)
            }

            lastScale = scale
        }
    }


    companion object {

        /**
         * Only six keys go into the intent. The others (scale, focus, list size, total) are filled
         * in by initialize with defaults and then updated by the listeners. bundleOf throws
         * IllegalArgumentException for a trackingParams type a Bundle cannot hold.
         */
        fun launch(context: Context, articleUuid: String?, currentSlideItemIndex: Int, trackingParams: Any?,
                articleContentType: String?, requestId: String?, imageDetail:Boolean=false) {

            with(Intent(context, ImageLightboxActivity::class.java)) {
                putExtra(
                    "lightbox_arg_bundle", bundleOf(
                        "article_uuid" to articleUuid,
                        "current_slide_item_index" to currentSlideItemIndex,
                        "tracking_params" to trackingParams,
                            "article_content_type" to articleContentType,
                            "request_id" to requestId,
                            "IMAGE_DETAIL" to imageDetail
                )
                )

                context.startActivity(this)
            }
        }
    }
}
