/*
 * Fills one page of an XBanner carousel with a featured exhibition's picture, title and a
 * place-and-dates line, and makes the picture open the details screen. Each picture address joins
 * the shared base URL in mData.data with the item's own banner path. On a tap, the handler looks
 * the item up again in mData.data.featured by position, so the banner's data list must keep the
 * same order as that featured list.
 */
package com.alnolia.ui.child.ui.main.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.alnolia.R
import com.alnolia.base.constants.Const
import com.alnolia.ui.child.ui.main.model.ShowModel
import com.alnolia.ui.child.ui.main.model.ShowModelFeatured
import com.alnolia.util.StringCutUtil
import com.stx.xhb.xbanner.XBanner

class BannerAdapter(
    var mContext: Context,
    var mData: ShowModel
) : XBanner.XBannerAdapter {

    override fun loadBanner(banner: XBanner?, data: Any?, view: View?, position: Int) {
        val imageView = view?.findViewById<ImageView>(R.id.iv_item_rv_pic)
        val titleView = view?.findViewById<TextView>(R.id.tv_item_fm_e_s_title)
        val addressView = view?.findViewById<TextView>(R.id.tv_item_fm_e_s_address)
        //要按照实际的数据类型，类型不支持会导致报错
        if (data is ShowModelFeatured) {
            // The !! throws if the page has no picture view; with base URL "base/" and xBannerUrl
            // "b.jpg", Glide loads "base/b.jpg".
            Glide.with(mContext).load(mData.data.baseUrl + data.xBannerUrl).into(imageView!!)
            titleView?.text = data.title
            addressView?.text = data.location + " | " + data.startDate + "~" + data.endDate
        }
        if (imageView != null) {
            imageView.setOnClickListener {
                com.alnolia.ui.DetailsActivity.actionStart(
                    mContext,
                    SPUtils.getInstance().getString(Const.CITY_EN),
                    mData.data.featured[position].title,
                    mData.data.featured[position].location,
                    StringCutUtil.getActivityId(
                        mData.data.featured[position].thumbnail
                    )
                )
            }
        }
    }


}
