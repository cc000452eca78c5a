package com.alnolia.ui.child.ui.main.model

import com.google.gson.annotations.SerializedName

/**
 * Dates are "yyyy.MM.dd"; an end date of "0000.00.00" marks a permanent exhibition.
 */
data class ShowModelCard(
    @SerializedName("thumbnail") val thumbnail: String,
    @SerializedName("title") val title: String,
    @SerializedName("location") val location: String,
    @SerializedName("startDate") val startDate: String,
    @SerializedName("endDate") val endDate: String
)
