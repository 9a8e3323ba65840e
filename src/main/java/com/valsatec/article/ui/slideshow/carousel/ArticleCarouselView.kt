/*
 * Renders a slideshow article's slides as a horizontal strip of image views inside a scroll view,
 * hidden until a bind finds slides. Each bind first clears the strip. It then either stays GONE
 * (feature off, not a slideshow, or no slides) or adds one cropped image per slide, sized from the
 * screen width. Tapping an image starts the lightbox activity by class name, passing the slide
 * index and paging counts in a bundle; onDestroy clears the images.
 */
package com.valsatec.article.ui.slideshow.carousel

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.bumptech.glide.request.RequestOptions
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.extensions.clear
import com.valsatec.article.ui.extensions.loadImg
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.view.sections.ArticleSectionView
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

/**
 * The slides of a slideshow article in a horizontal strip. A tap opens the image lightbox at that
 * slide. Articles without slides leave the section GONE.
 */
class ArticleCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val featureConfig: FeatureConfig = FeatureConfig()
) : ArticleSectionView(context, attrs, defStyleAttr) {

    /**
     * Holds the image views; it scrolls inside the HorizontalScrollView added in init.
     */
    private val strip = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    /**
     * Kept alongside strip so that each image's load can be cleared before the views are removed.
     */
    private val imageViews = mutableListOf<ImageView>()

    init {
        val scroller = HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
            addView(strip, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        addView(scroller, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Hidden until a bind finds slides to show.
        visibility = View.GONE
    }

    internal override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        val slides = content.slideshowImages?.slideshowItems.orEmpty()
        // Cleared before the checks, so a rebind to an article that shows no carousel leaves no
        // old slides behind.
        clearSlides()
        if (!featureConfig.showCarouselView || content.type != ArticleType.SLIDE_SHOW || slides.isEmpty()) {
            visibility = View.GONE
            return
        }
        // The height is 9/16 of the screen width, and each image is 4/3 as wide as it is tall. On
        // a 1080 pixel wide screen that gives a height of 607 and a width of 809, with integer
        // division dropping the fractions.
        val height = resources.displayMetrics.widthPixels * 9 / 16
        val margin = resources.getDimensionPixelSize(R.dimen.article_ui_sdk_bottom_margin) / 2
        slides.forEachIndexed { index, slide ->
            val image = slide.slideshowItemImage
            val imageView = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // The caption, or the headline when the caption is null, describes the image for
                // accessibility.
                contentDescription = slide.caption ?: slide.headline
                // index and slides.size are captured per image, so the lightbox opens at the
                // tapped slide.
                setOnClickListener { openLightbox(content, index, slides.size) }
            }
            strip.addView(imageView, LinearLayout.LayoutParams(height * 4 / 3, height).apply { marginEnd = margin })
            // A null or blank url falls back to the original url.
            imageView.loadImg(image.url?.takeIf { it.isNotBlank() } ?: image.originalUrl, requestOptions = RequestOptions().centerCrop())
            imageViews.add(imageView)
        }
        visibility = View.VISIBLE
    }

    /** The lightbox activity is looked up by name; it reads its arguments from the bundle. */
    private fun openLightbox(content: ArticleContent, index: Int, loadedCount: Int) {
        // total_number_of_slide_items falls back to the loaded count when the slideshow has no
        // total; for example, 12 loaded slides and no total give 12. PaginationHelper reads the
        // same key when a page has no total.
        val arguments = bundleOf(
            "article_uuid" to content.uuid,
            "current_slide_item_index" to index,
            "article_content_type" to StringUtils.reportedContentType(content),
            "request_id" to content.requestId,
            "current_pagination_list_size" to loadedCount,
            "total_number_of_slide_items" to (content.slideshowImages?.total ?: loadedCount),
            "tracking_params" to additionalTrackingParams
        )
        val intent = Intent().setClassName(context, LIGHTBOX_ACTIVITY).putExtra("lightbox_arg_bundle", arguments)
        // Wrapped in runCatching, so if the activity cannot be started the tap has no effect.
        runCatching { context.startActivity(intent) }
    }

    private fun clearSlides() {
        imageViews.forEach { it.clear() }
        imageViews.clear()
        strip.removeAllViews()
    }

    override fun onDestroy() {
        clearSlides()
    }

    companion object {
        private const val LIGHTBOX_ACTIVITY = "com.valsatec.article.ui.slideshow.lightbox.ui.ImageLightboxActivity"
    }
}
