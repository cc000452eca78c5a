package com.alnolia.ui.child.ui.main.model

import com.google.gson.annotations.SerializedName

/**
 * 展览列表Model
 */
data class ShowModel(
    @SerializedName("code") val code: Int,
    @SerializedName("data") val data: ShowModelData,
    @SerializedName("msg") val msg: String
)
