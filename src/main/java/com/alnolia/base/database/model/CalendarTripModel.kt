/*
 * LitePal-backed record of one calendar trip; every field except the Int id is a String defaulting
 * to empty, so new instances hold no nulls.
 */
package com.alnolia.base.database.model

import org.litepal.crud.LitePalSupport

class CalendarTripModel : LitePalSupport() {
    var id: Int = 0
    var activityid: String = ""
    var baseurl: String = ""
    var title: String = ""
    var location: String = ""
    var starttime: String = ""
    var endtime: String = ""
    var date: String = ""
    var city: String = ""


    override fun toString(): String {
        return "CalendarTripModel(id=$id, activityid='$activityid', baseurl='$baseurl', title='$title', location='$location', starttime='$starttime', endtime='$endtime', date='$date', city='$city')"
    }

}
