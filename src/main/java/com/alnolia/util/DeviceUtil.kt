/*
 * Treats the device as emulated when any of three checks fires: build properties typical of
 * emulator images, an attached debugger, or a network operator named "android".
 */
package com.alnolia.util

import android.content.Context
import android.os.Build
import android.os.Debug
import android.telephony.TelephonyManager
import com.blankj.utilcode.util.Utils

object DeviceUtil {
    fun isEmulator(): Boolean {
        // Each clause compares Build fields with known emulator values, and one match is enough.
        // Only the brand-and-device clause needs two conditions, because && binds tighter than ||.
        val isSimulator = (
                Build.FINGERPRINT.startsWith("generic")
                        || Build.FINGERPRINT.toLowerCase().contains("vbox")
                        || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                        || Build.MODEL.contains("google_sdk")
                        || Build.MODEL.contains("Emulator")
                        || Build.MODEL.contains("Android SDK built for x86")
                        || Build.MANUFACTURER.contains("Genymotion")
                        || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                        || "google_sdk" == Build.PRODUCT)
        if (isSimulator) //模拟器
            return  true

        // A connected debugger also makes this return true, even on real hardware.
        if (Debug.isDebuggerConnected()) //调试状态
            return  true

        val telephonyManager: TelephonyManager = Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var operator = telephonyManager.networkOperatorName
        if(operator == null){
            operator = ""
        }
        // Matched after lowercasing, so "Android" and "ANDROID" also count.
        if (operator.toLowerCase() == "android") //Android
            return true
        return false
    }
}
