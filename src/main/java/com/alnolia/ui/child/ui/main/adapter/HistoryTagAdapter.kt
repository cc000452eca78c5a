/*
 * Shows each search-history entry as a text tag in a TagFlowLayout, and a long press on a tag
 * opens a delete dialog for that entry's id and sends a tracking event. The tags are built from
 * mData, so update must be used to change the list before the layout redraws.
 */
package com.alnolia.ui.child.ui.main.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.alnolia.R
import com.alnolia.base.BaseActivity
import com.alnolia.base.database.model.SearchHistoryModel
import com.alnolia.ui.child.ui.main.api.MainApi
import com.alnolia.widget.DeleteHistoryDialog
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class HistoryTagAdapter(
        var mContext: Context,
        var tflHistory: TagFlowLayout,
        var mData: List<SearchHistoryModel>
) : TagAdapter<SearchHistoryModel>(mData) {
    /**
     * One dialog exists for the adapter's whole life, so its state is shared across all tags.
     */
    private var mDialog: DeleteHistoryDialog? = null

    fun update(data: List<SearchHistoryModel>) {
        this.mData = data
        notifyDataChanged()
    }

    // Tags are counted and built from mData, which update replaces.
    override fun getCount(): Int = mData.size

    override fun getItem(position: Int): SearchHistoryModel = mData[position]

    override fun getView(parent: FlowLayout?, position: Int, t: SearchHistoryModel?): View {
        // mContext must be a BaseActivity or this cast throws; attachToRoot is false so the flow
        // layout adds the view itself.
        val tv = (mContext as BaseActivity).layoutInflater.inflate(R.layout.item_flow_tag, tflHistory, false) as TextView
        tv.text = t?.words
        tv.setBackgroundResource(R.drawable.shape_white_radius_line)

        tv.setOnLongClickListener {
            // The dialog is created once and reused for later entries
            if (mDialog == null) {
                mDialog = DeleteHistoryDialog(mContext, mData[position].id)
                mDialog?.showDialog()
            } else {
                mDialog?.showDialog(mData[position].id)
            }

            // The long-pressed entry's words are sent as the tracking label.
            MainApi.sendTracking("search", "longClick", mData[position].words)

            // Returning true consumes the long press.
            true
        }

        return tv
    }
}
