package com.alnolia.ui.child.ui.main.model

import com.google.gson.annotations.SerializedName

/**
 * 搜索结果Model: entries in the same "title_museum_activityId" form as HotModel.
 */
data class SearchResultModel(
    @SerializedName("code") val code: Int,
    @SerializedName("data") val data: List<String>,
    @SerializedName("msg") val msg: String
)
