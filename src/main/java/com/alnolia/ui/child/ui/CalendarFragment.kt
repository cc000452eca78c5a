/*
 * Shows a month calendar of the trips stored through LitePal as CalendarTripModel rows, and lists
 * the trips of the selected day under it. mCurrentDate holds the selected day as year, month and
 * day joined by dots. Every list reload does the same four steps: query the rows whose date column
 * equals that string, refill the shared mTripList the adapter was built on, notify the adapter,
 * and call setNoData. refreshSchemeCalendar marks each day that has trips, using the trip count as
 * the scheme. initUI must run first because it builds the adapter and the first date; visibility
 * changes, clicks and returning results then repeat the reload.
 */
package com.alnolia.ui.child.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.alnolia.R
import com.alnolia.base.LazyFragment
import com.alnolia.base.database.model.CalendarTripModel
import com.alnolia.ui.child.ui.main.adapter.CurrentTripAdapter
import com.alnolia.ui.child.ui.main.api.MainApi
import com.alnolia.util.TimeCutUtil

import org.litepal.LitePal

class CalendarFragment : LazyFragment() {


    /**
     * Each time the page becomes visible, the current date's trips and the day marks are read
     * again from the database, so rows added while the page was hidden show up.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if(isVisibleToUser) {
            mTripList.clear()
            mTripList.addAll(
                    LitePal.where(
                            "date=?"
                            ,
                            mCurrentDate
                    ).find(
                            CalendarTripModel::class.java
                    ))
            mTripAdapter?.notifyDataSetChanged()
            mTripAdapter?.setNoData(
                    requireView().findViewById<TextView>(R.id.tvToday),
                    requireView().findViewById<RecyclerView>(R.id.rvToday)
            )
            refreshSchemeCalendar()
        }
    }

    /**
     * Created in initUI over mTripList and null before that, hence the safe calls at every reload.
     */
    private var mTripAdapter: CurrentTripAdapter? = null

    val REQUEST_CODE_REFRESH = 0X666

    /**
     * The arrow images page the calendar back or forward with animation, selecting a day drives
     * the list, and switching between month and week view swaps the guide icon.
     */
    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.ivPre)
                .setOnClickListener {
                    requireView().findViewById<CalendarView>(R.id.cvCalendar)
                            .scrollToPre(true)
                }
        requireView().findViewById<ImageView>(R.id.ivNext)
                .setOnClickListener {
                    requireView().findViewById<CalendarView>(R.id.cvCalendar)
                            .scrollToNext(true)
                }
        requireView().findViewById<CalendarView>(R.id.cvCalendar)
                .setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                    override fun onCalendarOutOfRange(calendar: Calendar?) {

                    }

                    // mCurrentDate and the header change on every selection, but the list is
                    // reloaded only for a non-null calendar that was clicked; any other selection
                    // only redraws the day marks, so the list keeps the earlier day's trips.
                    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {

                        val tMonth = TimeCutUtil.getCalendarMonth(calendar?.month)

                        // The key must match the stored date column exactly, because the query
                        // compares strings with "date=?".
                        mCurrentDate =
                                "${calendar?.year}." +
                                        "${tMonth}." +
                                        "${TimeCutUtil.getCalendarDay(calendar?.day)}"

                        requireView().findViewById<TextView>(R.id.tvDate).text =
                                "${calendar?.year} - $tMonth"

                        // Database or view errors here are printed and swallowed, so a failed
                        // reload leaves the previous list on screen.
                        try {
                            if (calendar != null && isClick) {
                                mTripList.clear()
                                mTripList.addAll(
                                        LitePal.where(
                                                "date=?"
                                                ,
                                                mCurrentDate
                                        ).find(
                                                CalendarTripModel::class.java
                                        ))
                                mTripAdapter?.notifyDataSetChanged()

                                mTripAdapter?.setNoData(
                                        requireView().findViewById<TextView>(R.id.tvToday),
                                        requireView().findViewById<RecyclerView>(R.id.rvToday)
                                )
                            } else {
                                refreshSchemeCalendar()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })

        requireView().findViewById<CalendarView>(R.id.cvCalendar)
                .setOnViewChangeListener(object : CalendarView.OnViewChangeListener {
                    override fun onViewChange(isMonthView: Boolean) {
                        // Month view shows icon_up; otherwise (week view) it shows icon_down.
                        if (isMonthView) {
                            requireView().findViewById<ImageView>(R.id.ivGuide)
                                    .setImageResource(R.mipmap.icon_up)
                        } else {
                            requireView().findViewById<ImageView>(R.id.ivGuide)
                                    .setImageResource(R.mipmap.icon_down)
                        }
                    }
                })
    }

    /**
     * A single list instance shared with the adapter; reloads clear and refill it instead of
     * replacing it, so the adapter always sees the current rows.
     */
    private val mTripList = ArrayList<CalendarTripModel>()
    /**
     * Scheme calendars keyed by Calendar.toString(), emptied and rebuilt on each refresh.
     */
    private val mAllMap = HashMap<String, Calendar>()

    /**
     * Empty until initUI sets it; it uses the same dotted year.month.day form as the stored date
     * column.
     */
    private var mCurrentDate = ""

    override fun initUI(savedInstanceState: Bundle?) {

        // Opens the LitePal database before the first query below.
        LitePal.getDatabase()

        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rvToday).layoutManager =
                manager

        val tCurrentMonth =
                TimeCutUtil.getCalendarMonth(
                        requireView().findViewById<CalendarView>(R.id.cvCalendar).curMonth
                )

        val tCurrentDay =
                TimeCutUtil.getCalendarDay(
                        requireView().findViewById<CalendarView>(R.id.cvCalendar).curDay
                )

        // The first selected day is the calendar's current day, so the list opens on that day's
        // trips.
        mCurrentDate =
                "${
                    requireView().findViewById<CalendarView>(R.id.cvCalendar).curYear
                }." +
                        "$tCurrentMonth." +
                        "$tCurrentDay"

        requireView().findViewById<TextView>(R.id.tvDate).text =
                "${
                    requireView().findViewById<CalendarView>(R.id.cvCalendar).curYear
                } - $tCurrentMonth"

        // Filled before the adapter is created, so the first bind already has the rows.
        mTripList.addAll(
                LitePal.where(
                        "date=?"
                        ,
                        mCurrentDate
                ).find(
                        CalendarTripModel::class.java
                ))

        mTripAdapter = CurrentTripAdapter(
                this,
                R.layout.item_show,
                mTripList
        )

        requireView().findViewById<RecyclerView>(R.id.rvToday).adapter =
                mTripAdapter

        mTripAdapter?.notifyDataSetChanged()
        mTripAdapter?.setNoData(
                requireView().findViewById<TextView>(R.id.tvToday),
                requireView().findViewById<RecyclerView>(R.id.rvToday)
        )
        refreshSchemeCalendar()
        // Records a view of this page through MainApi tracking once setup is done.
        MainApi.sendTracking("viewCalendar", "view")

    }

    /**
     * Builds one map entry per distinct date, because trips sharing a date produce equal keys and
     * overwrite each other; for example, three trips on one date leave one entry whose scheme is
     * "3". Each trip costs one more query in getSchemeCalendar, and any exception abandons the
     * whole refresh, so setSchemeDate is not called that time.
     */
    private fun refreshSchemeCalendar() {
        mAllMap.clear()

        try {
            val tAll = LitePal.findAll(CalendarTripModel::class.java)
            for (item in tAll) {
                val schemeCalendar = getSchemeCalendar(item.date)
                mAllMap[schemeCalendar.toString()] = schemeCalendar
            }
            requireView().findViewById<CalendarView>(R.id.cvCalendar)
                    .setSchemeDate(mAllMap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Splits the stored date string into year, month and day with TimeCutUtil and converts each
     * part with toInt, which throws NumberFormatException on a non-numeric part. The scheme is the
     * number of rows with exactly this date string, stored as text.
     */
    private fun getSchemeCalendar(time: String): Calendar {
        val calendar = Calendar()
        calendar.year = TimeCutUtil.ymd2Year(time).toInt()
        calendar.month = TimeCutUtil.ymd2Month(time).toInt()
        calendar.day = TimeCutUtil.ymd2Day(time).toInt()
        calendar.scheme = LitePal.where("date=?", time).find(
                CalendarTripModel::class.java
        ).size.toString()
        return calendar
    }

    /**
     * Any request or result code reloads the current day's trips and the day marks, so whatever
     * the returning screen changed is shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mTripList.clear()
        mTripList.addAll(
                LitePal.where(
                        "date=?"
                        ,
                        mCurrentDate
                ).find(
                        CalendarTripModel::class.java
                ))
        mTripAdapter?.notifyDataSetChanged()

        mTripAdapter?.setNoData(
                requireView().findViewById<TextView>(R.id.tvToday),
                requireView().findViewById<RecyclerView>(R.id.rvToday)
        )
        refreshSchemeCalendar()
    }

    override fun contentLayoutID(): Int {
        return R.layout.fragment_calendar
    }

    override fun getActionData(arguments: Bundle?) {
    }


    companion object {

        const val KEY_PAGE = "KEY_PAGE"

        /**
         * Stores page in the arguments under KEY_PAGE; getActionData here is empty, so this class
         * never reads it back.
         */
        @JvmStatic
        fun newInstance(page: Int): CalendarFragment {
            val fragment = CalendarFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_PAGE, page)
            fragment.arguments = bundle
            return fragment
        }
    }
}
