/*
 * Tracking event record: city is read from SPUtils under Const.CITY_EN when an instance is
 * created, device type and version are fixed, and the event fields default to one space.
 */
package com.alnolia.base.model

import com.blankj.utilcode.util.SPUtils
import com.alnolia.base.constants.Const

class Tracking {
    //1.城市
    var city: String = SPUtils.getInstance().getString(Const.CITY_EN);

    //2.设备Type
    val deviceType = Const.DEVICE_TYPE;

    //3.版本Version
    val clientVersion = "1.3"

    //4.事件类型eventType
    var eventType: String = " "

    //5.点击事件名称eventName
    var pageName: String = " "

    //6.扩展参数param1
    var param1: String = " "

    //7.扩展参数param2
    var param2: String = " "

    //8.当前时间
    var dateTime: String = " "
    var timeMillis: String = " "
}
