/*
 * Gson-mapped discovery card; unlike Data, its JSON date keys are camelCase (startDate, endDate),
 * and days is read as an integer.
 */
package com.alnolia.ui.child.ui.main.model

import com.google.gson.annotations.SerializedName

data class DiscoveryModelCard(
    @SerializedName("days") val days: Int,
    @SerializedName("location") val location: String,
    @SerializedName("status") val status: String,
    @SerializedName("thumbnail") val thumbnail: String,
    @SerializedName("title") val title: String,
    @SerializedName("startDate") val startDate: String,
    @SerializedName("endDate") val endDate: String
)
