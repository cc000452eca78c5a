package com.alnolia.ui.child.ui.main.model

import com.google.gson.annotations.SerializedName

/**
 * 发现页信息Model
 **/
data class DiscoveryModel(
    @SerializedName("code") val code: Int,
    @SerializedName("data") val data: DiscoveryModelData,
    @SerializedName("msg") val msg: String
)
