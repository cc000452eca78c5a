/*
 * Shared keys and settings in a companion object; APP_ROOT_PATH is not const because PathUtils
 * computes it at runtime.
 */
package com.alnolia.base.constants

import com.blankj.utilcode.util.PathUtils

interface Const {
    companion object {
        const val TRACKING = "tracking"
        val APP_ROOT_PATH = PathUtils.getInternalAppCachePath()
        const val DEVICE_TYPE = "android_app"

        const val TIME_ZONE_ID = "Asia/Shanghai"
        const val FIRST_RUN="first_run";
        const val CITY_CH ="CITY_CH";
        const val CITY_EN ="CITY_EN";
    }
}
