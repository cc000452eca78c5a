package com.alnolia.base.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows are counted and bound from the list given here. Subclasses that replace their own list in
 * update(...) hand the new one on here too, so the count follows it.
 */
abstract class BaseRecyclerAdapter<T>(private val context: Context, private val layoutId: Int, protected var data: List<T>) : RecyclerView.Adapter<BaseViewHolder>() {
    private var mListener: OnItemClick? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = BaseViewHolder.getViewHolder(context, parent, layoutId)
        holder.itemView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                mListener?.itemClick(position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        convert(holder, data[position], position)
    }

    override fun getItemCount(): Int = data.size

    abstract fun convert(holder: BaseViewHolder, t: T, position: Int)

    fun setOnItemClickListener(listener: OnItemClick) {
        mListener = listener
    }

    interface OnItemClick {
        fun itemClick(position: Int)
    }
}
