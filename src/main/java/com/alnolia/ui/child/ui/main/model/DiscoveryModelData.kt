/*
 * Gson-mapped payload inside DiscoveryModel: one base URL plus the lists of cards and markers.
 */
package com.alnolia.ui.child.ui.main.model

import com.google.gson.annotations.SerializedName

data class DiscoveryModelData(
    @SerializedName("baseUrl") val baseUrl: String,
    @SerializedName("cards") val cards: List<DiscoveryModelCard>,
    @SerializedName("markers") val markers: List<DiscoveryModelMarker>
)
