package com.alnolia.util

import android.app.Activity
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat

object StatusBarUtil {
    /**
     * Colours the status bar with colorRes; darkText asks for dark icons (6.0 and up). The other
     * system UI flags already set on the decor view are kept.
     */
    fun setStatusBarMode(activity: Activity, darkText: Boolean, colorRes: Int) {
        val window = activity.window
        if (AndroidVersionUtil.hasLollipop()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(activity, colorRes)
        }
        if (AndroidVersionUtil.hasMarshmallow()) {
            val decorView = window.decorView
            decorView.systemUiVisibility = if (darkText) {
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }
}
