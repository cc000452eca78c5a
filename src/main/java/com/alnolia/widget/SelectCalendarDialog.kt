/*
 * Lets the user pick a visit date from a CalendarView and hands it, as a year.month.day string, to
 * an OnSelectTimeListener when the select button is tapped. Unless
 * TimeCutUtil.isAllTheTime(mEndTime) holds, onCreate sets the start date and the selectable range
 * from mStartTime and mEndTime. Otherwise it starts on the calendar's current day and sets no
 * range. mCurrentTime is the shared state: the initial setup and every calendar selection write
 * it, and the select button reads it. setOnSelectListener must be called before the user taps
 * select, or the dialog just closes.
 */
package com.alnolia.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.alnolia.R
import com.alnolia.util.TimeCutUtil

class SelectCalendarDialog(var mContext: Context, var mStartTime: String, var mEndTime: String) : Dialog(mContext, R.style.LoadingTheme) {
    private var tvTime: TextView? = null
    private var cvCalendar: CalendarView? = null
    private var tvDate: TextView? = null
    private var tvSelect: TextView? = null
    private var mCurrentTime: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_select_calendar, null))
        val params = window!!.attributes
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40f)
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = params

        tvTime = findViewById(R.id.tvTime)
        tvDate = findViewById(R.id.tvDate)
        tvSelect = findViewById(R.id.tvSelect)
        cvCalendar = findViewById(R.id.cvCalendar)

        // The start date is changed on a local copy, so mStartTime keeps the value it was given.
        var tmpStartTime = mStartTime
        if (!TimeCutUtil.isAllTheTime(mEndTime)) {
            // A start date already in the past is moved up to today
            if (TimeCutUtil.isAfter(tmpStartTime))
                tmpStartTime = TimeCutUtil.mills2ymd(System.currentTimeMillis())

            cvCalendar?.scrollToCalendar(TimeCutUtil.ymd2Year(tmpStartTime).toInt(),
                    TimeCutUtil.ymd2Month(tmpStartTime).toInt(), TimeCutUtil.ymd2Day(tmpStartTime).toInt())
            // The range runs from the adjusted start to mEndTime, so days before the start cannot
            // be chosen.
            cvCalendar?.setRange(TimeCutUtil.ymd2Year(tmpStartTime).toInt(),
                    TimeCutUtil.ymd2Month(tmpStartTime).toInt(), TimeCutUtil.ymd2Day(tmpStartTime).toInt(),
                    TimeCutUtil.ymd2Year(mEndTime).toInt(), TimeCutUtil.ymd2Month(mEndTime).toInt(),
                    TimeCutUtil.ymd2Day(mEndTime).toInt())

            // The month is padded for the header, so month 3 shows as 03 while 12 stays 12.
            var currentMonth: String = if (TimeCutUtil.ymd2Month(tmpStartTime).length > 1)
                TimeCutUtil.ymd2Month(tmpStartTime)
            else
                "0" + TimeCutUtil.ymd2Month(tmpStartTime)
            // Here mCurrentTime is taken as the start string as it stands. It is not rebuilt from
            // parts like in the else branch, so its format follows whatever TimeCutUtil or the
            // caller produced.
            mCurrentTime = tmpStartTime
            tvTime?.setText("参观日期：$mCurrentTime")
            tvDate?.setText("${TimeCutUtil.ymd2Year(tmpStartTime)} - $currentMonth")
        } else {
            // No range is set in this branch, so the calendar keeps its own limits and the header
            // and initial date come from its current day.
            var currentMonth: String = if (TimeCutUtil.getCalendarMonth(cvCalendar?.curMonth).length > 1)
                TimeCutUtil.getCalendarMonth(cvCalendar?.curMonth)
            else
                "0" + TimeCutUtil.getCalendarMonth(cvCalendar?.curMonth)
            var currentDay: String = TimeCutUtil.getCalendarDay(cvCalendar?.curDay)
            // The date is built as year.MM.day from the calendar's current values. The month is
            // padded above, and the day is formatted by getCalendarDay.
            mCurrentTime = "${cvCalendar?.curYear}.$currentMonth.$currentDay"
            tvTime?.setText("参观日期：$mCurrentTime")
            tvDate?.setText("${cvCalendar?.curYear} - $currentMonth")
        }

        cvCalendar?.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            // A tap outside the range is ignored, so mCurrentTime keeps its last value.
            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                var currentMonth: String = TimeCutUtil.getCalendarMonth(calendar?.month)
                var currentDay: String = TimeCutUtil.getCalendarDay(calendar?.day)
                // Every selection, whether clicked or not, since isClick is not checked,
                // overwrites mCurrentTime.
                mCurrentTime = "${calendar?.year}.$currentMonth.$currentDay"
                tvTime?.setText("参观日期：$mCurrentTime")
            }
        })
        cvCalendar?.setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
            override fun onMonthChange(year: Int, month: Int) {
                // This uses the same padding as onCreate, so month 7 gives 07. Paging months only
                // changes the header, not the chosen date.
                var currentMonth: Any = if (month.toString().length > 1)
                    month
                else
                    "0$month"
                tvDate?.setText("$year - $currentMonth")
            }
        })
        tvSelect?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no listener set, the tap only closes the dialog.
                if (null != mListener)
                    mListener?.select(mCurrentTime)
                dismissDialog()
            }
        })
    }

    /**
     * Each dialog has its own listener.
     */
    private var mListener: OnSelectTimeListener? = null

    fun showDialog() {
        if (!isShowing)
            show()
    }

    fun dismissDialog() {
        if (isShowing)
            dismiss()
    }

    /**
     * Only the most recently set listener is kept.
     */
    fun setOnSelectListener(listener: OnSelectTimeListener) {
        mListener = listener
    }

    interface OnSelectTimeListener {
        fun select(time: String)
    }
}
