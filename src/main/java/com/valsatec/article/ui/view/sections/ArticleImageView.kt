/*
 * A full-width article image section whose size is set once at construction and again on
 * orientation change. bind stores the content and config, then loads the image through Glide into
 * a custom target that shows or hides the whole section, not just the ImageView. onResume,
 * onOrientationChanged and loadImage read the lateinit fields, so bind must run before any of them
 * or they throw UninitializedPropertyAccessException. The destroy callbacks drop the click
 * listener and clear the image view.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.extensions.clear
import com.valsatec.article.ui.extensions.loadImg
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.utils.ContentUtils
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.utils.getArticleImageDimensions
import com.valsatec.article.ui.viewmodel.ArticleContent

import java.lang.ref.WeakReference

class ArticleImageView @JvmOverloads constructor(
    context: Context,
    featureConfig: FeatureConfig,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {

    private lateinit var articleImageViewConfig: ArticleViewConfig
    private lateinit var articleContent: ArticleContent
    private val imageView = ImageView(context)

    init {
        addView(imageView)
        // var destructuring lets the sports redesign overwrite either dimension below.
        var (imageWidth, imageHeight) = getArticleImageDimensions(context, true)

        // In portrait the height is set to the width, giving a square image, for example 1080×608
        // becomes 1080×1080. In landscape the width is replaced by the full screen width, for
        // example 2340, and the helper's height is kept.
        if (featureConfig.sportsRedesignEnabled) {
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                imageWidth = context.resources.displayMetrics.widthPixels
            } else {
                imageHeight = imageWidth
            }
        }
        imageView.layoutParams = ConstraintLayout.LayoutParams(imageWidth, imageHeight)

        if (!featureConfig.articleCaptionEnabled) {
            // Extra bottom spacing only when no caption follows the image.
            setPaddingRelative(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_bottom_margin))
        }
    }

    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        if (articleViewConfig.featureConfig.prestigeEnabled) {
            // setPaddingRelative sets all four sides, so this replaces any bottom padding from
            // init with the smaller xs spacing.
            setPaddingRelative(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_spacing_xs))
        }
        // Stored before super.bind so that later calls to onResume and loadImage can rebuild the
        // image without new arguments.
        articleContent = content
        articleImageViewConfig = articleViewConfig
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        val imagePath = ContentUtils.getArticleImageUrl(content)
        val requestOptions = RequestOptions().centerCrop()

        val target = object : CustomViewTarget<ImageView, Drawable>(imageView) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                imageView.setImageDrawable(null)
                // Inside the target, visibility resolves to this section view, so a failed load
                // collapses the whole section.
                visibility = View.GONE
            }

            // Clearing the request also hides the section until a new resource arrives.
            override fun onResourceCleared(placeholder: Drawable?) {
                imageView.setImageDrawable(null)
                visibility = View.GONE
            }

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                imageView.setImageDrawable(resource)
                visibility = View.VISIBLE
            }
        }

        imageView.loadImg(imagePath, requestOptions = requestOptions, target = target)
        // Without the image-detail flag no listener is set here, so a listener from an earlier
        // bind is not removed.
        if (articleViewConfig.featureConfig.imageDetailEnabled) {
            imageView.setOnClickListener {
                onImageClicked(content, articleViewConfig)
            }
        }
    }

    /**
     * Repeats the loading in bind but reads content and config from the stored fields, which bind
     * must have set.
     */
    private fun loadImage(imagePath: String?) {
        val requestOptions = RequestOptions().centerCrop()

        val target = object : CustomViewTarget<ImageView, Drawable>(imageView) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                imageView.setImageDrawable(null)
                visibility = View.GONE
            }

            override fun onResourceCleared(placeholder: Drawable?) {
                imageView.setImageDrawable(null)
                visibility = View.GONE
            }

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                imageView.setImageDrawable(resource)
                visibility = View.VISIBLE
            }
        }

        imageView.loadImg(imagePath, requestOptions = requestOptions, target = target)
        if (articleImageViewConfig.featureConfig.imageDetailEnabled) {
            imageView.setOnClickListener {
                onImageClicked(articleContent, articleImageViewConfig)
            }
        }
        // The second listener replaces the first one
        if (articleImageViewConfig.featureConfig.imageDetailEnabled) {
            // The click passes imageView paired with a transition name read from the listener's
            // activity, for use as a shared element.
            imageView.setOnClickListener {
                onImageClicked(articleContent, articleImageViewConfig, arrayOf(Pair(imageView, articleActionListener.getWeakActivity()?.getString(R.string.article_transition_image) ?: "")))
            }
        }
    }

    override fun onDestroy() {
        // Dropping the listener releases the lambda that captures content and config.
        imageView.setOnClickListener(null)
        imageView.clear()
        super.onDestroy()
    }

    override fun onDestroyView() {
        imageView.setOnClickListener(null)
        imageView.clear()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Rebinding happens only outside a view pager, using a null fragment and section index 0.
        if (!ViewUtils.isInViewPager(this)) {
            super.bind(articleContent, articleImageViewConfig, articleActionListener, null, 0)
            loadImage(ContentUtils.getArticleImageUrl(articleContent))
        }
    }

    override fun onOrientationChanged() {
        var (imageWidth, imageHeight) = getArticleImageDimensions(context, true)

        // Only the sports redesign reloads the image after resizing; otherwise only the layout
        // params change.
        if (articleImageViewConfig.featureConfig.sportsRedesignEnabled) {
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                imageWidth = context.resources.displayMetrics.widthPixels
            } else {
                imageHeight = imageWidth
            }
            imageView.layoutParams = ConstraintLayout.LayoutParams(imageWidth, imageHeight)
            loadImage(ContentUtils.getArticleImageUrl(articleContent))
        } else {
            imageView.layoutParams = ConstraintLayout.LayoutParams(imageWidth, imageHeight)
        }
    }
}
