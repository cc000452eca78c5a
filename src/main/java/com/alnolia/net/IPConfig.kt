package com.alnolia.net

import com.alnolia.R
import com.blankj.utilcode.util.Utils

/**
 * The server address is the string resource server_url, so a run points it at its own server.
 */
object IPConfig {
    fun getBaseUrl(path: String): String = Utils.getApp().getString(R.string.server_url) + path

    fun getImageBaseUrl(path: String): String = getBaseUrl("/images$path")
}
