/*
 * A Glide transformation that copies the bitmap at its own size into a pooled bitmap, painting
 * only a rounded rectangle inset by margin and leaving the rest transparent. equals, hashCode and
 * the disk cache key all cover radius, margin and scaleType, so transforms that differ in any of
 * these are cached separately.
 */
package com.bralazo.callflash.artcall.utils.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Rounds the corners named by scaleType with radius, drawing the image margin pixels in from
 * each edge.
 */
class CornerTransform(
    private val radius: Int,
    private val margin: Int,
    private val scaleType: ScaleType
) : BitmapTransformation() {

    enum class ScaleType {
        ALL
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // The output keeps the source size. A bitmap taken with get is cleared to transparent, so
        // the rounded-off corners stay empty.
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // CLAMP with no matrix paints each source pixel at its own position. A 100×100 image with
        // margin 5 therefore shows its pixels from 5 to 95, and the rim is cut off rather than
        // scaled.
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rect = RectF(margin.toFloat(), margin.toFloat(), (width - margin).toFloat(), (height - margin).toFloat())
        when (scaleType) {
            ScaleType.ALL -> canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        }
        canvas.setBitmap(null)
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$radius$margin$scaleType".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is CornerTransform && other.radius == radius && other.margin == margin && other.scaleType == scaleType

    override fun hashCode(): Int = ID.hashCode() + radius * 10000 + margin * 100 + scaleType.ordinal

    companion object {
        private const val ID = "com.bralazo.callflash.artcall.utils.transform.CornerTransform"
    }
}
