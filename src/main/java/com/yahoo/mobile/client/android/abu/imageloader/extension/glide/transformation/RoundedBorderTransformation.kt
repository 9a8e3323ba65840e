/*
 * Clips a Glide bitmap to a rounded rectangle and strokes a colored border around it. transform
 * copies the source into an ARGB_8888 bitmap of the same size, and drawRoundRect paints it through
 * a BitmapShader so the shape's fill shows the image. updateDiskCacheKey feeds every drawing
 * parameter into Glide's disk cache key.
 */
package com.yahoo.mobile.client.android.abu.imageloader.extension.glide.transformation

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import androidx.annotation.ColorInt

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.yahoo.mobile.client.android.abu.imageloader.LoadOptions

import java.security.MessageDigest

internal class RoundedBorderTransformation(
    @ColorInt private val borderColor: Int,
    private val borderWidth: Float,
    private val radius: Int,
    private val cornerType: LoadOptions.RoundCornerType
) : BitmapTransformation() {

    companion object {
        private const val ID = "com.yahoo.mobile.client.android.abu.imageloader.extension.glide.transformation.RoundedBorderTransformation.v1"
    }

    private fun drawRoundRect(canvas: Canvas, paint: Paint, width: Float, height: Float) {
        val linePaint = Paint().apply {
            style = Paint.Style.STROKE
            color = borderColor
            strokeWidth = borderWidth
            isAntiAlias = true
        }
        // Inset by half the stroke width because a stroke is centered on its path. With
        // borderWidth 4 and width 100, the edges run at 2 and 98, so the stroke spans 0..4 and
        // 96..100 and stays fully inside the bitmap.
        val sX = borderWidth / 2f
        val sY = borderWidth / 2f
        val eX = width - borderWidth / 2f
        val eY = height - borderWidth / 2f

        when (cornerType) {
            LoadOptions.RoundCornerType.ALL -> {
                canvas.drawRoundRect(RectF(sX, sY, eX, eY), radius.toFloat(), radius.toFloat(), paint)
                canvas.drawRoundRect(RectF(sX, sY, eX, eY), radius.toFloat(), radius.toFloat(), linePaint)
            }
            // Only the top corners are rounded here, while the bottom is squared off and closed by
            // a straight border line.
            LoadOptions.RoundCornerType.TOP -> {
                canvas.drawRoundRect(RectF(sX, sY, eX, eY), radius.toFloat(), radius.toFloat(), paint)
                // Extend the border below the bottom edge so only the top corners appear rounded
                canvas.drawRoundRect(RectF(sX, sY, eX, eY + radius * 2f), radius.toFloat(), radius.toFloat(), linePaint)
                // Refills the lower part of the area with the image, inset past the side strokes,
                // so the bottom corners that the first rounded fill cut away are squared off.
                canvas.drawRect(
                    RectF(sX + borderWidth / 2f, sY + radius, eX - borderWidth / 2f, eY),
                    paint
                )
                // Draws the bottom border along the squared edge, because the extended rounded
                // stroke ends below the bitmap.
                canvas.drawLine(sX, eY, eX, eY, linePaint)
            }
        }
    }

    /**
     * The output keeps the source's own width and height, not outWidth and outHeight.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height

        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
            ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            ?: return toTransform

        val canvas = Canvas(bitmap)
        val paint = Paint().apply {
            isAntiAlias = true
            shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }

        drawRoundRect(canvas, paint, width.toFloat(), height.toFloat())

        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Includes every drawing parameter so that images with different borders or corners get
        // separate disk cache entries.
        val updatedKey = "$ID $borderWidth $borderColor $radius $cornerType"
        messageDigest.update(updatedKey.toByteArray(Key.CHARSET))
    }
}
