/*
 * Builds an OkHttp request from a URL and string parameters, sends it asynchronously, and turns
 * each outcome into exactly one call on the XCallBack. get puts the parameters in the query string
 * and postJson sends them as a JSON object. Both pass the built request to enqueue, which reads
 * the body and posts the result through one shared main-looper handler.
 */
package com.alnolia.net

import android.os.Handler
import android.os.Looper
import com.alnolia.base.callback.XCallBack
import com.alnolia.base.model.DataModel
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.JsonParseException
import com.lzy.okgo.OkGo
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Requests go through the client that App hands to OkGo. Answers are read as DataModel: code 200
 * calls success with the whole body, any other code fail with its msg. Callbacks run on the main
 * thread.
 */
object Network {
    /**
     * OkHttp runs its callbacks on its own worker threads, so every result is posted through this
     * handler before it reaches the caller.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    fun get(url: String, params: Map<String, String>?, callback: XCallBack) {
        // HttpUrl.get throws on a malformed url, on the caller's thread, before any request is
        // sent.
        val builder = HttpUrl.get(url).newBuilder()
        // A null map sends the url unchanged; addQueryParameter encodes each key and value.
        params?.forEach { (key, value) -> builder.addQueryParameter(key, value) }
        enqueue(Request.Builder().url(builder.build()).build(), callback)
    }

    fun postJson(url: String, params: Map<String, String>, callback: XCallBack) {
        // For example, mapOf("id" to "7") is sent as the body {"id":"7"}.
        val body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), GsonUtils.toJson(params))
        enqueue(Request.Builder().url(url).post(body).build(), callback)
    }

    private fun enqueue(request: Request, callback: XCallBack) {
        OkGo.getInstance().okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // An IOException may have no message, so toString gives at least the class name.
                mHandler.post { callback.fail(e.message ?: e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // use closes the response even when reading fails; a missing body throws here
                    // and ends in fail below.
                    val result = response.use { it.body()!!.string() }
                    // An empty body parses to null, which is turned into a parse error so it also
                    // reports fail.
                    val model = GsonUtils.fromJson(result, DataModel::class.java) ?: throw JsonParseException("empty answer")
                    mHandler.post {
                        // success gets the raw body so each caller can parse its own model from
                        // it.
                        if (model.code == 200) callback.success(model.msg ?: "", result) else callback.fail(model.msg ?: "")
                    }
                } catch (e: Exception) {
                    // Read and parse errors both end here, so the callback still runs exactly
                    // once.
                    mHandler.post { callback.fail(e.message ?: e.toString()) }
                }
            }
        })
    }
}
