/*
 * Lists the saved trips on the calendar screen, each with a picture, title and a place-and-time
 * line, and opens the details screen for a result when a trip is tapped. The place name is cut
 * from the trip's baseurl by splitting on underscores, and the same string is loaded as the
 * picture. setNoData shows either the list or an empty-state text, based on the current list size.
 */
package com.alnolia.ui.child.ui.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alnolia.R
import com.alnolia.base.adapter.BaseRecyclerAdapter
import com.alnolia.base.adapter.BaseViewHolder
import com.alnolia.base.database.model.CalendarTripModel
import com.alnolia.ui.child.ui.CalendarFragment
import com.alnolia.util.TimeCutUtil

class CurrentTripAdapter(var mFragment: CalendarFragment, mLayoutId: Int, var mData: List<CalendarTripModel>) : BaseRecyclerAdapter<CalendarTripModel>(mFragment.context!!, mLayoutId, mData) {

    override fun convert(holder: BaseViewHolder, t: CalendarTripModel, position: Int) {
        val image = holder.getView<ImageView>(R.id.iv_item_rv_pic)
        val title = holder.getView<TextView>(R.id.tv_item_fm_e_s_title)
        val address = holder.getView<TextView>(R.id.tv_item_fm_e_s_address)
        // baseurl must hold at least one underscore: for "a_Hall_b", parts[1] is "Hall", and
        // without an underscore parts[1] throws.
        val parts = mData[position].baseurl.split("_")
        Glide.with(mFragment.context!!).load(mData[position].baseurl).into(image!!)
        if (title != null) {
            title.text = mData[position].title
        }
        // When TimeCutUtil reports the end time as open-ended, the line reads as a permanent
        // exhibition instead of a start~end range.
        val time = if (TimeCutUtil.isAllTheTime(mData[position].endtime)) {
            "常设展"
        } else {
            mData[position].starttime + "~" + mData[position].endtime
        }
        if (address != null) {
            address.text = parts[1] + " | " + time
        }
        setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClick {
            override fun itemClick(position: Int) {
                // The result comes back to the calendar fragment under REQUEST_CODE_REFRESH.
                com.alnolia.ui.DetailsActivity.actionResultStart(mFragment, mFragment.REQUEST_CODE_REFRESH, mData[position].city, mData[position].title, mData[position].baseurl.split("_")[1], mData[position].activityid)
            }
        })
    }

    fun setNoData(tv: TextView, rv: RecyclerView) {
        if (mData.size == 0) {
            tv.visibility = View.VISIBLE
            rv.visibility = View.GONE
        } else {
            rv.visibility = View.VISIBLE
            tv.visibility = View.GONE
        }
    }

}
