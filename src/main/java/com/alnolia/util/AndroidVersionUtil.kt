/*
 * Checks whether the running SDK is at least Lollipop (21) or Marshmallow (23).
 */
package com.alnolia.util

import android.os.Build

object AndroidVersionUtil {
    fun hasLollipop(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    fun hasMarshmallow(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
