/*
 * Gson-mapped city entry with a count; its var fields stay editable after parsing.
 */
package com.alnolia.ui.child.ui.main.model

import com.google.gson.annotations.SerializedName

data class CityModelData(
    @SerializedName("city") var city: String,
    @SerializedName("count") var count: Int,
    @SerializedName("cityCH") var cityCH: String
):java.io.Serializable
