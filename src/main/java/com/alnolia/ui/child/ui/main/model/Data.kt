/*
 * Gson-mapped detail record whose @SerializedName keys map snake_case JSON names onto camelCase
 * properties.
 */
package com.alnolia.ui.child.ui.main.model

import com.google.gson.annotations.SerializedName

/**
 * Dates, fares and opening hours are kept as raw strings, so nothing here parses or checks them.
 */
data class Data(
    @SerializedName("base_url") val baseUrl: String,
    @SerializedName("address") val address: String,
    @SerializedName("contents") val contents: List<String>,
    @SerializedName("start_date") val startDate: String,
    @SerializedName("end_date") val endDate: String,
    @SerializedName("fares") val fares: String,
    @SerializedName("opening_hours") val openingHours: String,
    @SerializedName("place_description") val placeDescription: String,
    @SerializedName("purchase_link") val purchaseLink: String
)
