/*
 * Builds GET requests for city counts, category feeds, activity details, popular searches, text
 * search and location discovery, each against a path from IPConfig.getBaseUrl and answered through
 * the caller's XCallBack. Tracking events are buffered in shared preferences, so successive
 * sendTracking calls share one stored list, which is posted as a JSON batch once it holds three
 * events.
 */
package com.alnolia.ui.child.ui.main.api

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.reflect.TypeToken
import com.alnolia.base.callback.XCallBack
import com.alnolia.base.constants.Const
import com.alnolia.base.model.Tracking
import com.alnolia.net.IPConfig
import com.alnolia.net.Network
import com.alnolia.util.DeviceUtil
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Thin wrappers over Network. The city-scoped calls read the Const.CITY_EN preference when called
 * rather than taking the city as a parameter.
 */
object MainApi {
    /**
     * Sends no query parameters, so the result is not limited to the stored city.
     */
    fun cityList(callback: XCallBack) {
        val url = IPConfig.getBaseUrl("/prod/activitycounts")
        return Network.get(url, null, callback)
    }

    /**
     * The status is sent as its decimal string, so 2 becomes "2", and the category is passed
     * through unchanged.
     */
    fun feeds(status: Int, category: String, callback: XCallBack) {
        val url = IPConfig.getBaseUrl("/prod/activitieswithcategory")
        val params = HashMap<String, String>().apply {
            put("city", SPUtils.getInstance().getString(Const.CITY_EN))
            put("status", status.toString())
            put("category", category)
        }
        return Network.get(url, params, callback)
    }

    /**
     * Here the city comes from the caller instead of the stored preference.
     */
    fun details(city: String, id: String, callback: XCallBack) {
        val url = IPConfig.getBaseUrl("/prod/activitydetails")
        val params = HashMap<String, String>().apply {
            put("city", city)
            put("id", id)
        }
        return Network.get(url, params, callback)
    }

    fun hotFeeds(callback: XCallBack) {
        val url = IPConfig.getBaseUrl("/prod/popularsearches")
        val params = HashMap<String, String>().apply {
            put("city", SPUtils.getInstance().getString(Const.CITY_EN))
        }
        return Network.get(url, params, callback)
    }

    fun search(text: String, callback: XCallBack) {
        val url = IPConfig.getBaseUrl("/prod/search")
        val params = HashMap<String, String>().apply {
            put("text", text)
            put("city", SPUtils.getInstance().getString(Const.CITY_EN))
            put("deviceType", Const.DEVICE_TYPE)
            // Both values come from one instant: dateTime is ISO 8601 text with the offset of the
            // Const.TIME_ZONE_ID zone, while timeMillis is epoch milliseconds and does not depend
            // on that zone.
            val dateTime = DateTime(DateTimeZone.forID(Const.TIME_ZONE_ID))
            put("dateTime", dateTime.toString())
            put("timeMillis", dateTime.millis.toString())
            put("clientVersion", "1.3")
        }
        return Network.get(url, params, callback)
    }

    fun discovery(lon: Double, lat: Double, callback: XCallBack) {
        val url = IPConfig.getBaseUrl("/prod/discoveractivities")
        val params = HashMap<String, String>().apply {
            put("city", SPUtils.getInstance().getString(Const.CITY_EN))
            put("lon", lon.toString())
            put("lat", lat.toString())
        }
        return Network.get(url, params, callback)
    }

    /**
     * Extra parameters left out default to a single space, not an empty string.
     */
    fun sendTracking(pageName: String, eventType: String, param1: String = " ", param2: String = " ") {
        // Events on an emulator are dropped before the buffer is read or written.
        if (DeviceUtil.isEmulator()) return
        val track = Tracking().apply {
            this.pageName = pageName
            this.eventType = eventType
            this.param1 = param1
            this.param2 = param2

            val dateTime = DateTime(DateTimeZone.forID(Const.TIME_ZONE_ID))
            this.dateTime = dateTime.toString()
            this.timeMillis = dateTime.millis.toString()
        }

        // Trackings are buffered in preferences and sent in batches of three
        var list = mutableListOf<Tracking>()
        // The buffer is read, appended to and written back without locking, so calls must not
        // overlap; a blank preference starts a new list.
        val trackingStr = SPUtils.getInstance().getString(Const.TRACKING)
        if (trackingStr.isNotBlank()) {
            val type = object : TypeToken<List<Tracking>>() {}.type
            list = GsonUtils.fromJson<List<Tracking>>(trackingStr, type).toMutableList()
        }

        list.add(track)

        // Example: with two events stored, the new one makes three, the batch is posted and the
        // list is emptied, so an empty JSON array is saved.
        if (list.size == 3) {
            val url = IPConfig.getBaseUrl("/prod/trackings")
            val params = HashMap<String, String>().apply {
                put("trackings", GsonUtils.toJson(list))
            }
            Network.postJson(url, params, object : XCallBack {
                override fun success(msg: String, result: String) {
                    LogUtils.i("send tracking succeeded: $msg")
                }

                override fun fail(reason: String) {
                    LogUtils.e("send tracking failed $reason")
                }
            })
            // The list is emptied as soon as the request is handed to Network, without waiting for
            // its callback, so a batch whose post fails is not kept.
            list.clear()
        }

        SPUtils.getInstance().put(Const.TRACKING, GsonUtils.toJson(list))
    }
}
