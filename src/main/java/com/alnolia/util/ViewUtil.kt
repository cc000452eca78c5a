/*
 * Dims an ImageView and restores it, acting on the view's colour filter and image alpha.
 */
package com.alnolia.util

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.widget.ImageView

object ViewUtil {
    fun applyGreyScale(v: ImageView) {
        val matrix = ColorMatrix().apply {
            // A saturation of 0.5 keeps half the colour, so the image is only partly grey.
            setSaturation(0.5f)
        }

        val cf = ColorMatrixColorFilter(matrix)
        v.colorFilter = cf
        // 128 out of 255 gives about half opacity; clearGreyScale returns it to 255.
        v.imageAlpha = 128
    }

    fun clearGreyScale(v: ImageView) {
        v.colorFilter = null
        v.imageAlpha = 255
    }
}
