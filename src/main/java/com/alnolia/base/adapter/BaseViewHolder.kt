/*
 * RecyclerView item holder that caches child views by id, so each findViewById search runs once
 * per holder; the companion inflates a layout into a new holder.
 */
package com.alnolia.base.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder(private val mContext: Context, private val mConvertView: View) : RecyclerView.ViewHolder(mConvertView) {
    private val mViews: SparseArray<View>

    init {
        this.mViews = SparseArray<View>()
    }

    /**
     * Returns the cached child for viewId, or looks it up and caches it; the cast to T is
     * unchecked, and a null lookup is stored but searched again on later calls.
     */
    fun <T : View> getView(viewId: Int): T? {
        var view = mViews.get(viewId)
        if (view == null) {
            view = mConvertView.findViewById(viewId)
            mViews.put(viewId, view)
        }
        return view as T?
    }

    fun setOnClickListener(viewId: Int, listener: View.OnClickListener?): BaseViewHolder {
        val view = getView<View>(viewId)
        view!!.setOnClickListener(listener)
        return this
    }

    companion object {

        fun getViewHolder(context: Context, parent: ViewGroup?, layoutId: Int): BaseViewHolder {
            val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
            return BaseViewHolder(context, view)
        }
    }
}
