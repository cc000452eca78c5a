/*
 * Builds a custom AMap info window for a marker from the item_location layout.
 */
package com.alnolia.ui.child.ui.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.model.Marker
import com.alnolia.R

class LocationWindowAdapter(var mContext: Context) : AMap.InfoWindowAdapter {
    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    /**
     * A fresh view with no parent is inflated on every call, so nothing is reused between markers.
     */
    override fun getInfoWindow(marker: Marker?): View? {

        val inflater = LayoutInflater.from(mContext)
        val convertView = inflater.inflate(R.layout.item_location, null)

        val tvAddress: TextView? = convertView.findViewById(R.id.tvAddress)
        val tvName: TextView? = convertView.findViewById(R.id.tvName)
        // The marker's title fills the address field and its snippet fills the name field.
        tvAddress?.text = marker?.title
        tvName?.text = marker?.snippet

        return convertView
    }
}
