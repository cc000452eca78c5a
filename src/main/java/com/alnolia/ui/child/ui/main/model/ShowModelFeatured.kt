package com.alnolia.ui.child.ui.main.model

import com.google.gson.annotations.SerializedName

/**
 * A banner item; xBannerUrl is its picture path, read by BannerAdapter.
 */
data class ShowModelFeatured(
    @SerializedName("thumbnail") val thumbnail: String,
    @SerializedName("title") val title: String,
    @SerializedName("location") val location: String,
    @SerializedName("startDate") val startDate: String,
    @SerializedName("endDate") val endDate: String
) {
    val xBannerUrl: String
        get() = thumbnail
}
