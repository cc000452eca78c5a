package com.alnolia.ui.child.ui.main.model

import com.google.gson.annotations.SerializedName

/**
 * Thumbnails of cards and featured ones are paths joined to baseUrl.
 */
data class ShowModelData(
    @SerializedName("baseUrl") val baseUrl: String,
    @SerializedName("cards") val cards: List<ShowModelCard>,
    @SerializedName("featured") val featured: List<ShowModelFeatured>
)
