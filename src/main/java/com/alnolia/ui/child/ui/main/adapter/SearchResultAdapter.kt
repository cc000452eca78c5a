/*
 * Lists search results held as underscore-joined strings. Each row shows only the first part. A
 * tap sends a tracking event, then opens DetailsActivity with the stored city, the first two parts
 * as title and museum, and the raw string.
 */
package com.alnolia.ui.child.ui.main.adapter

import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.alnolia.R
import com.alnolia.base.adapter.BaseRecyclerAdapter
import com.alnolia.base.adapter.BaseViewHolder
import com.alnolia.base.constants.Const
import com.alnolia.ui.DetailsActivity
import com.alnolia.ui.child.ui.main.api.MainApi

class SearchResultAdapter(
        var mContext: Context,
        mLayoutId: Int,
        var mData: List<String>
) : BaseRecyclerAdapter<String>(mContext, mLayoutId, mData) {
    /**
     * Text is read from mData[position] rather than t, so mData must match what the base adapter
     * is showing.
     */
    override fun convert(holder: BaseViewHolder, t: String, position: Int) {
        val tvResult = holder.getView<TextView>(R.id.tvResult)

        tvResult?.let {
            val needStr = mData[position]
            // Shows the text before the first "_". An entry without "_" is shown whole.
            val index = mData[position].indexOf("_")
            val showResultStr = if (index < 0) needStr else needStr.substring(0, index)

            it.text = showResultStr
        }

        setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClick {
            // This position is the tapped row passed in by the base adapter, not the one being
            // bound.
            override fun itemClick(position: Int) {

                // The tracking event is sent before the details screen opens.
                MainApi.sendTracking("search_results", "search_and_click", mData[position])

                // "A_B_C" yields title "A" and museum "B". A missing part stays empty.
                val dataArray = mData[position].split("_")
                var title = ""
                var museum = ""
                // A single-part entry such as "Louvre" gives title "Louvre" and an empty museum.
                dataArray.forEachIndexed { index, s ->
                    if (index == 0) {
                        title = dataArray[0]
                    } else if (index == 1) {
                        museum = dataArray[1]
                    }

                }
                // The city is read from the Const.CITY_EN preference at tap time, not at bind
                // time.
                DetailsActivity.actionStart(mContext,
                        SPUtils.getInstance().getString(Const.CITY_EN),
                        title,
                        museum,
                        mData[position])
            }

        })
    }
}
