/*
 * Gson-mapped response pairing a numeric code and message with a list of city entries.
 */
package com.alnolia.ui.child.ui.main.model

import com.google.gson.annotations.SerializedName

data class CityModel(
    @SerializedName("code") val code: Int,
    @SerializedName("data") val data: List<CityModelData>,
    @SerializedName("msg") val msg: String
):java.io.Serializable
