/*
 * An ImageView that shows circular avatars loaded through ImageLoader, with an optional
 * placeholder and an optional circular border drawn over the image. Each constructor calls init,
 * which fills the shared set of default thumbnail URLs, reads the placeholder and border
 * attributes, and shows the transformed placeholder. setImageURL turns known default thumbnails
 * into an empty URL and passes the transformed placeholder to the loader. transformDrawable
 * renders a drawable to a bitmap and shapes it with AvatarTransformation, caching the results of
 * bitmap drawables in a shared LRU keyed by the source bitmap.
 */
package com.yahoo.mobile.client.android.abu.common.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.collection.LruCache
import com.yahoo.mobile.client.android.abu.common.R
import com.yahoo.mobile.client.android.abu.imageloader.ImageLoader
import com.yahoo.mobile.client.android.abu.imageloader.LoadOptions
import com.yahoo.mobile.client.android.abu.imageloader.extension.glide.transformation.AvatarTransformation

class AvatarImageView : AppCompatImageView {

    companion object {
        /**
         * A list of known URLs which correspond to the "default" thumbnail that is shown
         * for users with no uploaded thumbnail
         */
        private val DEFAULT_USER_THUMBNAIL = HashSet<String>()

        /**
         * Placeholder drawables are somewhat expensive to constant-recompute. They are
         * independent of the final image dimensions and are, therefore, suitable for
         * caching.
         */
        private val placeHolderCache = LruCache<Bitmap, BitmapDrawable>(1048576)
    }

    /**
     * The border width in pixels comes from attributes and stays 0 when none is given.
     */
    private var borderWidth: Int = 0
    /**
     * A border color of 0, which is fully transparent, disables the border.
     */
    private var borderColor: Int = 0
    /**
     * The paint is configured in init only when a border will be drawn.
     */
    private val borderPaint = Paint()

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs, defStyle)
    }

    //region Asynchronous loading.
    fun setImageURL(avatarUrl: String?, placeholder: Drawable?,
                    imageViewLoadListener: LoadOptions.OnViewLoadListener?) {
        // A null, empty or default-thumbnail URL is replaced by an empty string before it reaches
        // the loader.
        var url = ""
        if (!avatarUrl.isNullOrEmpty() && !isDefaultUserThumbnail(avatarUrl)) {
            url = avatarUrl
        }

        val options = ImageLoader.load(url)
                .with(context.applicationContext)
                .asBitmap()
                .fitCenter()
                .circleCrop()

        // This is null when there is no placeholder or when the placeholder has no intrinsic size.
        val placeholderDrawable = transformDrawable(placeholder)
        placeholderDrawable?.let { options.placeholder(placeholderDrawable) }
        imageViewLoadListener?.let { options.listener(it) }
        // The placeholder and the listener are added to the options before into hands the request
        // over for this view.
        options.into(this)
    }

    /**
     * This overload loads the avatar without a load listener.
     */
    fun setImageURL(avatarUrl: String?, placeholder: Drawable?) {
        setImageURL(avatarUrl, placeholder, null)
    }

    /**
     * Perform initialization for the view.
     */
    private fun init(context: Context, attributeSet: AttributeSet?, defStyle: Int) {
        // The set lives in the companion object, so the first view that gets constructed fills it
        // for every instance.
        if (DEFAULT_USER_THUMBNAIL.isEmpty()) {
            DEFAULT_USER_THUMBNAIL.add("https://static.example/cy/1768/39361574426_98028a_192sq.jpg")
            DEFAULT_USER_THUMBNAIL.add("https://assets.example/ag/images/default_user_profile_pic_192sq.jpg")
        }

        var placeholder: Drawable? = null
        if (attributeSet != null) {
            val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AvatarImageView, 0, 0)
            try {
                placeholder = typedArray.getDrawable(R.styleable.AvatarImageView_placeholder)
                borderWidth = typedArray.getDimensionPixelOffset(R.styleable.AvatarImageView_borderWidth, 0)
                borderColor = typedArray.getColor(R.styleable.AvatarImageView_borderColor, 0)
                // The stroke is centered on the circle's edge; draw sizes the radius to match.
                if (shouldDrawBorder()) {
                    borderPaint.style = Paint.Style.STROKE
                    borderPaint.isAntiAlias = true
                    borderPaint.color = borderColor
                    borderPaint.strokeWidth = borderWidth.toFloat()

                }
            } finally {
                // Recycling in finally runs even when reading an attribute throws.
                typedArray.recycle()
            }
        }
        if (placeholder != null) {
            // The placeholder shows as soon as the view is constructed, before any URL is set.
            this.setImageDrawable(transformDrawable(placeholder))
        }
    }

    /**
     * See if this avatar URL is one of the unmodified "default" thumbnails.
     */
    private fun isDefaultUserThumbnail(avatarUrl: String): Boolean {
        return (AvatarImageView.DEFAULT_USER_THUMBNAIL.contains(avatarUrl))
    }

    private fun makePaintFromDrawable(drawable: Drawable): Bitmap? {
        // Drawables without an intrinsic size report -1. Clamping that to 0 makes such drawables,
        // for example a plain color, return null.
        val width = Math.max(drawable.intrinsicWidth, 0)
        val height = Math.max(drawable.intrinsicHeight, 0)
        return when {
            width == 0 -> null
            height == 0 -> null
            else -> {
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
                    val canvas = Canvas(it)
                    // This changes the bounds of the passed drawable itself.
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                }
            }
        }
    }

    /**
     * A border needs both a positive width and a non-zero color.
     */
    private fun shouldDrawBorder(): Boolean = borderWidth > 0 && borderColor != 0

    //region Utility methods.

    /**
     * Given a drawable, render it to a bitmap and create a cached avatar-shaped
     * drawable from it.
     */
    private fun transformDrawable(drawable: Drawable?): Drawable? {
        var internalBitmap: Bitmap? = null
        if (drawable != null) {
            // A BitmapDrawable reuses its own bitmap; any other drawable is rendered into a new
            // bitmap.
            internalBitmap = when (drawable) {
                is BitmapDrawable -> drawable.bitmap
                else -> makePaintFromDrawable(drawable)
            }
        }

        // For a BitmapDrawable, both cached and newly built drawables are put back, which
        // refreshes their position in the LRU order. Rendered bitmaps are new each time and are
        // not cached.
        return internalBitmap?.let {
            (placeHolderCache[it] ?: run {
                // The avatar shape is built at the source bitmap's own size.
                val transformation = AvatarTransformation.createBitmap(context, it, it.width, it.height)
                BitmapDrawable(resources, transformation)
            }).also { result ->
                if (drawable is BitmapDrawable) {
                    placeHolderCache.put(it, result)
                }
            }
        }
    }

    /**
     * Pending loads for this view are cancelled before the image is emptied.
     */
    fun clear() {
        ImageLoader.clearPending(this)
        setImageDrawable(null)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (shouldDrawBorder()) {
            // For a width of 100 and a border of 10, the radius is 50 - 5 = 45, so the 10-pixel
            // stroke spans 40 to 50 and stays inside the view. Integer division makes a width of
            // 101 behave like 100.
            val borderRadius = width / 2 - borderWidth / 2
            canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), borderRadius.toFloat(), borderPaint)
        }
    }
}
