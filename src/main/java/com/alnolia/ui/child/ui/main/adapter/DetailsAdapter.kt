/*
 * Shows an exhibition's detail content as a list in which each string is either an image file name
 * or a block of HTML. Image entries show the picture and open a full-size viewer on tap, and other
 * entries render as HTML. Each bind shows one of the two views and hides the other, so reused rows
 * never keep stale content.
 */
package com.alnolia.ui.child.ui.main.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.alnolia.R
import com.alnolia.base.adapter.BaseRecyclerAdapter
import com.alnolia.base.adapter.BaseViewHolder
import com.alnolia.base.constants.Const
import com.alnolia.net.IPConfig
import org.sufficientlysecure.htmltextview.HtmlTextView

class DetailsAdapter(var mContext: Context, mLayoutId: Int, var mId: String, var mData: List<String>) : BaseRecyclerAdapter<String>(mContext, mLayoutId, mData) {

    override fun convert(holder: BaseViewHolder, t: String, position: Int) {
        val htmlContent = holder.getView<HtmlTextView>(R.id.tvContent)
        val image = holder.getView<ImageView>(R.id.iv_item_rv_pic)
        // A string counts as an image if it contains .jpg, .gif or .png anywhere, not only at the
        // end.
        if (mData[position].contains(".jpg") or mData[position].contains(".gif") or mData[position].contains(".png")) {
            // For city key "c", id "7" and entry "p.png", the address is getImageBaseUrl("/c")
            // followed by "/7/p.png".
            val url = IPConfig.getImageBaseUrl("/" + SPUtils.getInstance().getString(Const.CITY_EN)) + "/" + mId + "/" + mData[position]
            if (image != null) {
                image.visibility = View.VISIBLE
            }
            if (htmlContent != null) {
                htmlContent.visibility = View.GONE
            }
            Glide.with(mContext).load(url).into(image!!)
            image.setOnClickListener { //大图查看
                com.alnolia.ui.ShowPhotosActivity.actionStart(mContext, url)
            }

        } else {
            if (htmlContent != null) {
                htmlContent.visibility = View.VISIBLE
            }
            if (image != null) {
                image.visibility = View.GONE
            }
            htmlContent?.setHtml(mData[position])
        }

    }

}
