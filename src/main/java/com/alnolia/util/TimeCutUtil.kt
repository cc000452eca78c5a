/*
 * Formats and slices date strings in yyyy.MM.dd form and compares such a date with the current
 * time.
 */
package com.alnolia.util

import com.blankj.utilcode.util.TimeUtils
import java.text.SimpleDateFormat
import java.util.Date

object TimeCutUtil {
    //将时间戳转化成 2019.01.01 形式
    fun mills2ymd(mills:Long):String{
        // The library's default pattern starts with yyyy-MM-dd, so the first ten characters are
        // the date, with dots replacing the dashes.
        return TimeUtils.millis2String(mills).substring(0,10).replace("-",".")
    }
    // 2019.01.01 -> 2019
    fun ymd2Year(time:String):String{
        return time.substring(0,4)
    }
    // 2019.01.01 -> 01
    fun ymd2Month(time:String):String{
        return time.substring(5,7)
    }

    // 2019.01.01 -> 01
    fun ymd2Day(time:String):String{
        return time.substring(8,10)
    }

    /**
     * Pads single-digit values with a zero, so 3 becomes "03" and 12 stays "12". A null value
     * becomes the text "null", which has four characters and is returned as it is.
     */
    fun getCalendarMonth(month:Int?):String{
        var month_str = ""
        if(month.toString().length == 1){
            month_str = "0"+month
        }else{
            month_str = month.toString()
        }
        return month_str
    }
    fun getCalendarDay(day:Int?):String{
        var day_str = ""
        if(day.toString().length == 1){
            day_str = ("0"+day)
        }else{
            day_str = day.toString()
        }
        return day_str
    }

    //判断是否为表示全部时间的 0000.00.00
    fun isAllTheTime(time: String?):Boolean{
        val allTheTime = "0000.00.00"
        return time == allTheTime
    }

    fun isAfter(time: String): Boolean {
        val sdf = SimpleDateFormat("yyyy.MM.dd")
        val nowDate: Date = Date()
        // The parsed date is midnight of that day, so today's date already counts as past. Text
        // that cannot be parsed throws ParseException.
        if(nowDate.after(sdf.parse(time))){
            return true
        }
        return false
    }
}
