package com.alnolia.ui.child.ui.main.model

import com.google.gson.annotations.SerializedName

/**
 * 热门搜索Model: each entry is "title_museum_activityId".
 */
data class HotModel(
    @SerializedName("code") val code: Int,
    @SerializedName("data") val data: List<String>,
    @SerializedName("msg") val msg: String
)
