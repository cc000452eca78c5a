/*
 * Binds each row of the city picker with its flag image, Chinese name and exhibition count, and
 * hands the chosen city back to the picker screen. Cities with no exhibitions are greyed out,
 * labelled as pending, and ignore taps. Rows are read from mData by position rather than from the
 * bound item t, and mContext must be the SelectCityActivity that hosts the list.
 */
package com.alnolia.ui.child.ui.main.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.alnolia.R
import com.alnolia.base.adapter.BaseRecyclerAdapter
import com.alnolia.base.adapter.BaseViewHolder
import com.alnolia.ui.SelectCityActivity
import com.alnolia.ui.child.ui.main.model.CityModelData
import com.alnolia.util.ViewUtil

class CityAdapter(var mContext: Context, mLayoutId: Int, var mData: ArrayList<CityModelData>, var mCity: HashMap<String, Int>) : BaseRecyclerAdapter<CityModelData>(mContext, mLayoutId, mData) {

    override fun convert(holder: BaseViewHolder, t: CityModelData, position: Int) {
        val flag = holder.getView<ImageView>(R.id.iv_item_rv_city_select_flag)
        val count = holder.getView<TextView>(R.id.tv_item_rv_city_select_count)
        val city = holder.getView<TextView>(R.id.tv_item_rv_city_select_name)
        if (flag != null) {
            // The !! throws if mCity holds no flag resource for this row's city key.
            flag.setImageResource(mCity[mData[position].city]!!)
        }
        if (city != null) {
            city.text = mData[position].cityCH
        }
        if (mData[position].count == 0) {
            if (count != null) {
                count.text = "待开展"
            }
            if (flag != null) {
                ViewUtil.applyGreyScale(flag)
            }
        } else {
            if (count != null) {
                count.text = mData[position].count.toString() + "个展览"
            }
            if (flag != null) {
                // Greyscale is cleared on active rows because item views are reused, so a flag
                // greyed for an empty city would otherwise stay grey.
                ViewUtil.clearGreyScale(flag)
            }
        }
        setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClick {
            override fun itemClick(position: Int) {
                // A tap on a zero-count row does nothing; any other row returns its CityModelData
                // under KEY_CITY with RESULT_OK and closes the picker.
                if (mData[position].count != 0) {
                    val data = Intent()
                    data.putExtra(SelectCityActivity.KEY_CITY, mData[position])
                    (mContext as SelectCityActivity).setResult(Activity.RESULT_OK, data)
                    (mContext as SelectCityActivity).finish()
                }
            }
        })

    }
}
