/*
 * Lists exhibition cards on the discovery screen, each with a thumbnail, title and a
 * place-and-dates line, and opens the details screen for a tapped card. update swaps in a new base
 * URL and card list and redraws every row. Thumbnails load from the base URL joined with each
 * card's thumbnail path, and the activity id passed on a tap is cut from that same path by
 * StringCutUtil.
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
import com.alnolia.ui.child.ui.main.model.DiscoveryModelCard
import com.alnolia.util.StringCutUtil

class DiscoveryAdapter(var mContext: Context, mLayoutId: Int, var mBaseUrl: String?, var mData: List<DiscoveryModelCard>) : BaseRecyclerAdapter<DiscoveryModelCard>(mContext, mLayoutId, mData) {

    fun update(base_url: String?, data: List<DiscoveryModelCard>) {
        mBaseUrl = base_url
        mData = data
        // convert reads mData while the base class receives the list through data, so both are set
        // before notifyDataSetChanged.
        this.data = data
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, t: DiscoveryModelCard, position: Int) {
        val image = holder.getView<ImageView>(R.id.iv_item_rv_pic)
        val title = holder.getView<TextView>(R.id.tv_item_fm_e_s_title)
        val address = holder.getView<TextView>(R.id.tv_item_fm_e_s_address)
        Glide.with(mContext).load(mBaseUrl + mData[position].thumbnail).into(image!!)
        if (title != null) {
            title.text = mData[position].title
        }
        // An end date of "0000.00.00" marks a permanent exhibition; otherwise the line reads
        // location | start~end.
        val time = if (mData[position].endDate == "0000.00.00") "常设展" else mData[position].startDate + "~" + mData[position].endDate
        if (address != null) {
            address.text = mData[position].location + " | " + time
        }
        setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClick {
            override fun itemClick(position: Int) {
                com.alnolia.ui.DetailsActivity.actionStart(mContext, SPUtils.getInstance().getString(Const.CITY_EN), mData[position].title, mData[position].location, StringCutUtil.getActivityId(mData[position].thumbnail))
            }
        })
    }
}
