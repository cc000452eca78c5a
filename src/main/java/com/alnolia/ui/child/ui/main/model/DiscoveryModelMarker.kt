package com.alnolia.ui.child.ui.main.model

import com.google.gson.annotations.SerializedName

/**
 * A map marker: title and snippet fill its info window.
 */
data class DiscoveryModelMarker(
    @SerializedName("lat") val lat: Double,
    @SerializedName("lon") val lon: Double,
    @SerializedName("title") val title: String,
    @SerializedName("snippet") val snippet: String
)
