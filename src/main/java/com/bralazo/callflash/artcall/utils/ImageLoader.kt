/*
 * Loads a bitmap, a drawable resource or a URL into an ImageView through Glide, center-cropping
 * each one. The nullable-bitmap and URL variants return without starting a request when given null
 * or empty input. The rounded variant also adds a corner transform and an optional placeholder.
 */
package com.bralazo.callflash.artcall.utils

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bralazo.callflash.artcall.R
import com.bralazo.callflash.artcall.utils.transform.CornerTransform

object ImageLoader {

    @JvmStatic
    fun loadBitmap(context: Context, input: Bitmap, imageView: ImageView) {
        // The same thumbnail drawable is shown while loading and again if the load fails.
        Glide.with(context)
            .load(input)
            .placeholder(R.mipmap.ic_video_thumb)
            .error(R.mipmap.ic_video_thumb)
            .transform(CenterCrop())
            .into(imageView)
    }

    @JvmStatic
    fun loadNullableBitmap(context: Context, bitmap: Bitmap?, imageView: ImageView) {
        // A null bitmap starts no request, so the view is left unchanged.
        if (bitmap == null) return

        Glide.with(context)
            .load(bitmap)
            .centerCrop()
            .into(imageView)
    }

    @JvmStatic
    fun loadResource(context: Context, resId: Int, imageView: ImageView) {
        Glide.with(context)
            .load(resId)
            .transform(CenterCrop())
            .into(imageView)
    }

    @JvmStatic
    fun loadUrl(context: Context, url: String?, imageView: ImageView) {
        // TextUtils.isEmpty is true for both null and "", so neither starts a request.
        if (TextUtils.isEmpty(url)) return

        Glide.with(context)
            .load(url)
            .centerCrop()
            .into(imageView)
    }

    @JvmStatic
    fun loadRoundedUrl(
        context: Context,
        url: String,
        imageView: ImageView,
        cornerRadius: Int,
        cornerType: CornerTransform.ScaleType,
        placeHolder: Int?
    ) {
        // A numeric string such as "2131230851" parses to an Int and is loaded as a resource id.
        // Text such as "a/b.png" throws NumberFormatException, so the string itself is loaded.
        var model: Any? = url
        try {
            model = Integer.parseInt(url)
        } catch (ex: Exception) {
            // not a resource id, the url itself is loaded
        }

        var request = Glide.with(context)
            .load(model)
            .centerCrop()

        // No placeholder is set when placeHolder is null.
        if (placeHolder != null) request = request.placeholder(placeHolder)

        request.transform(CornerTransform(cornerRadius, 0, cornerType))
            .into(imageView)
    }
}
