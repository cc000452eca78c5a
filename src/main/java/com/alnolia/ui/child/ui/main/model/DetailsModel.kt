package com.alnolia.ui.child.ui.main.model

import com.google.gson.annotations.SerializedName

/**
 * 详情Model
 */
data class DetailsModel(
    @SerializedName("code") val code: Int,
    @SerializedName("data") val data: Data,
    @SerializedName("msg") val msg: String
)
