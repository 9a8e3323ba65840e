package com.quatador.mobile.ads.midemex.utils

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Blurs an ad image for the blurred background behind an ad card. The image is scaled down by
 * SCALE, box-blurred with RADIUS pixels horizontally and vertically, and returned at that size;
 * the view scales it back up, which smooths it further.
 */
class GlideBlurTransformation(context: Context) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = maxOf(1, toTransform.width / SCALE)
        val height = maxOf(1, toTransform.height / SCALE)
        val scaled = Bitmap.createScaledBitmap(toTransform, width, height, true)
        val pixels = IntArray(width * height)
        scaled.getPixels(pixels, 0, width, 0, 0, width, height)
        val blurred = boxBlur(boxBlur(pixels, width, height, true), width, height, false)
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(blurred, 0, width, 0, 0, width, height)
        if (scaled !== toTransform) {
            scaled.recycle()
        }
        return result
    }

    /** One pass of a box blur, along rows or along columns, clamping at the edges. */
    private fun boxBlur(src: IntArray, width: Int, height: Int, horizontal: Boolean): IntArray {
        val out = IntArray(src.size)
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        for (line in 0 until lines) {
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
                for (k in -RADIUS..RADIUS) {
                    val j = (i + k).coerceIn(0, length - 1)
                    val p = if (horizontal) src[line * width + j] else src[j * width + line]
                    a += p ushr 24 and 0xff
                    r += p shr 16 and 0xff
                    g += p shr 8 and 0xff
                    b += p and 0xff
                    n++
                }
                val value = (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
                if (horizontal) out[line * width + i] = value else out[i * width + line] = value
            }
        }
        return out
    }

    override fun equals(other: Any?): Boolean = other is GlideBlurTransformation

    override fun hashCode(): Int = ID.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    companion object {
        private const val SCALE = 4
        private const val RADIUS = 8
        private const val ID = "com.quatador.mobile.ads.midemex.utils.GlideBlurTransformation.$SCALE.$RADIUS"
        private val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
    }
}
