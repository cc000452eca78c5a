package com.alnolia.ui.child.ui.main.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SPUtils
import com.alnolia.R
import com.alnolia.base.adapter.BaseRecyclerAdapter
import com.alnolia.base.adapter.BaseViewHolder
import com.alnolia.base.constants.Const
import com.alnolia.ui.DetailsActivity
import com.alnolia.ui.child.ui.main.api.MainApi

/**
 * Ranked hot-search list. Each entry is a "_"-separated string whose first part is shown and whose
 * first two parts open the details page.
 */
class HotAdapter(var mContext: Context, mLayoutId: Int, var mData: List<String>) : BaseRecyclerAdapter<String>(mContext, mLayoutId, mData) {
    override fun convert(holder: BaseViewHolder, t: String, position: Int) {
        val iv = holder.getView<ImageView>(R.id.ivHot)
        val tvIndex = holder.getView<TextView>(R.id.tvIndex)
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)

        // The first three entries get a highlighted badge; rows are recycled, so it is shown again
        iv?.visibility = View.VISIBLE
        when (position) {
            0 -> {
                iv?.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.img_hot_1))
                tvIndex?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            }
            1 -> {
                iv?.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.img_hot_2))
                tvIndex?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            }
            2 -> {
                iv?.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.img_hot_3))
                tvIndex?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            }
            else -> {
                // Positions after the top three hide the badge image and use the default text
                // color.
                iv?.visibility = View.GONE
                tvIndex?.setTextColor(ContextCompat.getColor(mContext, R.color.color_default_text))
            }
        }

        // The rank is 1-based, so position 0 shows "1".
        tvIndex?.text = "${position + 1}"

        tvTitle?.let {

            // Only the text before the first "_" is shown, so "Foo_Bar" shows "Foo". An entry with
            // no "_" is shown whole.
            val needStr = mData[position]
            val index = mData[position].indexOf("_")
            val showResultStr = if (index < 0) needStr else needStr.substring(0, index)

            it.text = showResultStr
        }

        // The click listener is replaced on every bind. The position passed to itemClick is the
        // one used, not the bound one.
        setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClick {
            override fun itemClick(position: Int) {
                // With "A_B_C", title is "A" and museum is "B". Any missing part stays
                // empty, and the full raw entry is still passed.
                val dataArray = mData[position].split("_")
                var title = ""
                var museum = ""
                dataArray.forEachIndexed { index, s ->
                    if (index == 0) {
                        title = dataArray[0]
                    } else if (index == 1) {
                        museum = dataArray[1]
                    }

                }
                // The city comes from the stored Const.CITY_EN preference.
                DetailsActivity.actionStart(mContext, SPUtils.getInstance().getString(Const.CITY_EN), title, museum, mData[position])

                MainApi.sendTracking("search", "click", mData[position])
            }
        })
    }
}
