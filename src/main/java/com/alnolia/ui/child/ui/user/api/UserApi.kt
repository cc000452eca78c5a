/*
 * Network calls for the user section, sending results to the caller's XCallBack.
 */
package com.alnolia.ui.child.ui.user.api

import com.alnolia.base.callback.XCallBack
import com.alnolia.net.IPConfig
import com.alnolia.net.Network

/**
 * 我的->接口
 */
object UserApi {
    fun commitOpinion(suggestion:String,callback:XCallBack){
        // The feedback is sent as a JSON body of the form {"suggestion": text}.
        val url = IPConfig.getBaseUrl("/prod/suggestion")
        val params = HashMap<String,String>()
        params["suggestion"] = suggestion
        Network.postJson(url,params,callback)
    }
}
