/*
 * Shows the exhibition whose fields actionStart passes as extras and lets the user pick a visit
 * day in SelectCalendarDialog. It then saves a CalendarTripModel built from those extras, the
 * picked day and the stored city. Confirm opens the picker until a day is chosen. Once the trip is
 * saved the screen closes.
 */
package com.alnolia.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.SPUtils
import com.alnolia.R
import com.alnolia.base.BaseActivity
import com.alnolia.base.constants.Const
import com.alnolia.base.database.model.CalendarTripModel
import com.alnolia.ui.child.ui.main.api.MainApi
import com.alnolia.util.TimeCutUtil
import com.alnolia.widget.SelectCalendarDialog

import kotlinx.android.synthetic.main.activity_add_trip.*

/**
 * 添加行程: pick a visit day inside the exhibition's dates and save it as a calendar trip.
 */
class AddTripActivity : BaseActivity() {
    // These are copied from the extras and go into the saved trip unchanged.
    private var mActivityId = ""
    private var mBaseUrl = ""
    private var mTitle = ""
    private var mLocation = ""
    private var mStartTime = ""
    private var mEndTime = ""
    /**
     * The visit day as the dialog gives it (yyyy.MM.dd), which CalendarFragment looks trips up by;
     * empty until one is picked.
     */
    private var mDate = ""
    // The dialog is built on first use and then reused, so it keeps the range it was given from
    // mStartTime and mEndTime.
    private var mDialog: SelectCalendarDialog? = null

    override fun contentLayoutID(): Int = R.layout.activity_add_trip

    // If an extra is missing, the `!!` fails here with a NullPointerException instead of later in
    // saveTrip.
    override fun getIntentData(extras: Bundle?) {
        // Started only through actionStart, which sets every extra.
        mActivityId = extras!!.getString(KEY_ACTIVITY_ID)!!
        mBaseUrl = extras.getString(KEY_BASE_URL)!!
        mTitle = extras.getString(KEY_TITLE)!!
        mLocation = extras.getString(KEY_LOCATION)!!
        mStartTime = extras.getString(KEY_START_TIME)!!
        mEndTime = extras.getString(KEY_END_TIME)!!
    }

    override fun initUI() {
        bindTitle("添加行程")
        tvTitle.text = mTitle
        tvLocation.text = mLocation
        // When TimeCutUtil.isAllTheTime accepts the end date, the label reads 常设展; otherwise it
        // shows the range, for example "2025.01.01~2028.12.31".
        tvTime.text = if (TimeCutUtil.isAllTheTime(mEndTime)) "常设展" else "$mStartTime~$mEndTime"
    }

    override fun initListener() {
        llDate.setOnClickListener {
            selectDate()
        }
        tvConfirm.setOnClickListener {
            // With no day picked, the tap opens the picker instead of saving, so no trip is stored
            // with an empty date.
            if (mDate.isEmpty()) selectDate() else saveTrip()
        }
    }

    override fun sendTrackings() {
        MainApi.sendTracking("addTrip", "view", mActivityId)
    }

    private fun selectDate() {
        if (mDialog == null) {
            mDialog = SelectCalendarDialog(this, mStartTime, mEndTime)
        }
        // The listener is set again before each show.
        mDialog!!.setOnSelectListener(object : SelectCalendarDialog.OnSelectTimeListener {
            override fun select(time: String) {
                // The picked string is kept exactly as the dialog gives it, and the same text is
                // shown in tvDate.
                mDate = time
                tvDate.text = time
            }
        })
        mDialog!!.showDialog()
    }

    private fun saveTrip() {
        val trip = CalendarTripModel()
        trip.activityid = mActivityId
        trip.baseurl = mBaseUrl
        trip.title = mTitle
        trip.location = mLocation
        trip.starttime = mStartTime
        trip.endtime = mEndTime
        trip.date = mDate
        // The city is read from preferences at save time, under the key MainFragment writes when a
        // city is chosen.
        trip.city = SPUtils.getInstance().getString(Const.CITY_EN)
        trip.save()
        // The screen closes right after saving and returns to whoever started it.
        finish()
    }

    companion object {
        private const val KEY_ACTIVITY_ID = "KEY_ACTIVITY_ID"
        private const val KEY_BASE_URL = "KEY_BASE_URL"
        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_LOCATION = "KEY_LOCATION"
        private const val KEY_START_TIME = "KEY_START_TIME"
        private const val KEY_END_TIME = "KEY_END_TIME"

        /**
         * Each value is stored as a string extra under its key above, and getIntentData reads them
         * back.
         */
        fun actionStart(context: Context, activityId: String, baseUrl: String, title: String, location: String, startTime: String, endTime: String) {
            val intent = Intent(context, AddTripActivity::class.java)
            intent.putExtra(KEY_ACTIVITY_ID, activityId)
            intent.putExtra(KEY_BASE_URL, baseUrl)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_LOCATION, location)
            intent.putExtra(KEY_START_TIME, startTime)
            intent.putExtra(KEY_END_TIME, endTime)
            context.startActivity(intent)
        }
    }
}
