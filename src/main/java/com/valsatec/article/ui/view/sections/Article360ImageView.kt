/*
 * Shows the 360 article's header image through Glide. The frame is sized to the screen width at
 * 16:9 and starts GONE. Each bind either clears it or starts a load whose target switches the
 * section's visibility. Only a successful load makes the section VISIBLE; a failed or cleared load
 * hides it again. Orientation changes resize the frame, and destroy clears the image.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.extensions.clear
import com.valsatec.article.ui.extensions.loadImg
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.utils.ContentUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

/**
 * The full-width header image of a 360-format article, 16:9. The section is GONE while no image
 * shows (none, failed or cleared), which the article view reads to pad its content.
 */
class Article360ImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {

    /**
     * CENTER_CROP fills the 16:9 frame and trims what sticks out, so images of other ratios are
     * cut rather than letterboxed.
     */
    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        val width = resources.displayMetrics.widthPixels
        // Integer math: on a 1080 px wide screen the frame is 1080 by 607 (1080 * 9 = 9720, and
        // 9720 / 16 = 607.5, truncated).
        addView(imageView, ConstraintLayout.LayoutParams(width, width * 9 / 16))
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
        val url = ContentUtils.getArticleImageUrl(content)
        // A blank url also clears any image left from an earlier bind before hiding the section.
        if (url.isBlank()) {
            imageView.clear()
            visibility = View.GONE
            return
        }
        // The image caption is preferred as the accessibility label. The title is used when there
        // is no image or no caption.
        imageView.contentDescription = content.image?.imageCaption ?: content.title
        // The custom target sets the drawable itself, so the section's visibility follows the
        // outcome of this load.
        imageView.loadImg(url, requestOptions = RequestOptions().centerCrop(), target = object : CustomViewTarget<ImageView, Drawable>(imageView) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                imageView.setImageDrawable(resource)
                visibility = View.VISIBLE
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                imageView.setImageDrawable(null)
                visibility = View.GONE
            }

            override fun onResourceCleared(placeholder: Drawable?) {
                imageView.setImageDrawable(null)
                visibility = View.GONE
            }
        })
    }

    override fun onOrientationChanged() {
        // Width is read again because rotation changes it. The new layout params keep the 16:9
        // ratio for that width.
        val width = resources.displayMetrics.widthPixels
        imageView.layoutParams = ConstraintLayout.LayoutParams(width, width * 9 / 16)
    }

    override fun onDestroy() {
        imageView.clear()
    }
}
