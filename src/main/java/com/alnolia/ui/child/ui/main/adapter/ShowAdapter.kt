/*
 * Lists exhibition cards. Each row loads a thumbnail with Glide from mBaseUrl plus the card's
 * relative path and shows the title and a "location | time" line. A tap opens DetailsActivity.
 * update swaps the base URL and the list together, so images and text stay paired.
 */
package com.alnolia.ui.child.ui.main.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.alnolia.R
import com.alnolia.base.adapter.BaseRecyclerAdapter
import com.alnolia.base.adapter.BaseViewHolder
import com.alnolia.base.constants.Const
import com.alnolia.ui.DetailsActivity
import com.alnolia.ui.child.ui.main.model.ShowModelCard
import com.alnolia.util.StringCutUtil

class ShowAdapter(
        var mContext: Context,
        mLayoutId: Int,
        var mBaseUrl: String?,
        var mData: List<ShowModelCard>
) : BaseRecyclerAdapter<ShowModelCard>(mContext, mLayoutId, mData) {

    /**
     * Sets both mData, which convert reads, and the base adapter's data, then redraws every row.
     */
    fun update(base_url: String?, data: List<ShowModelCard>) {
        this.mBaseUrl = base_url
        this.mData = data
        this.data = data

        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, t: ShowModelCard, position: Int) {
        val ivPortrait = holder.getView<ImageView>(R.id.iv_item_rv_pic)
        val tvTitle = holder.getView<TextView>(R.id.tv_item_fm_e_s_title)
        val tvAddress = holder.getView<TextView>(R.id.tv_item_fm_e_s_address)

        // The layout must contain iv_item_rv_pic, or the !! throws.
        Glide.with(mContext).load(mBaseUrl + mData[position].thumbnail).into(ivPortrait!!)
        tvTitle?.text = mData[position].title

        // An end date of all zeros marks a permanent exhibition
        // Any other end date shows as "start~end".
        val showTime = if (mData[position].endDate == "0000.00.00") {
            "常设展"
        } else {
            "${mData[position].startDate}~${mData[position].endDate}"
        }
        // For example, location "Hall A" with the permanent end date shows "Hall A | 常设展".
        tvAddress?.text = "${mData[position].location} | $showTime"

        setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClick {
            // Here position is the tapped row, read from mData when the tap happens.
            override fun itemClick(position: Int) {
                // The location fills the museum argument. The last argument is an id taken from the
                // thumbnail path.
                DetailsActivity.actionStart(mContext,
                        SPUtils.getInstance().getString(Const.CITY_EN),
                        mData[position].title,
                        mData[position].location,
                        StringCutUtil.getActivityId(mData[position].thumbnail))
            }
        })
    }
}
