/*
 * Wraps the default EventBus and declares the refresh events posted through it.
 */
package com.alnolia.util

import com.alnolia.base.event.MessageEvent
import org.greenrobot.eventbus.EventBus

object EventUtil {
    class RefreshFeeds(var status: Int,var category: String): MessageEvent()
    class RefreshHistory(): MessageEvent()
    fun post(event: MessageEvent){
        EventBus.getDefault().post(event)
    }
}
