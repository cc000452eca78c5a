/*
 * Finds the device location with the AMap location client. On the first successful fix it sets up
 * a 2D map centred there and asks MainApi for discovery data near those coordinates, and the
 * answer fills a card feed in a FeedsView and adds map markers. The MapView's onCreate is deferred
 * to that first fix, so mMap stays null until then, and the button handler and the resume, pause
 * and destroy forwarding all check it. mIsFirst stops later fixes from repeating setup and the
 * request, and mLat and mLon keep the first fix's coordinates.
 */
package com.alnolia.ui.child.ui

import android.os.Bundle
import android.widget.ImageView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.MyLocationStyle
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.alnolia.R
import com.alnolia.base.LazyFragment
import com.alnolia.base.callback.XCallBack
import com.alnolia.ui.child.ui.main.adapter.DiscoveryAdapter
import com.alnolia.ui.child.ui.main.adapter.LocationWindowAdapter
import com.alnolia.ui.child.ui.main.api.MainApi
import com.alnolia.ui.child.ui.main.model.DiscoveryModel
import com.alnolia.ui.child.ui.main.model.DiscoveryModelCard
import com.alnolia.ui.child.ui.main.model.DiscoveryModelMarker
import com.alnolia.widget.FeedsView

class DiscoveryFragment : LazyFragment() {



    /**
     * Built on the first feed response; later responses go through update.
     */
    private var mDiscoveryAdapter: DiscoveryAdapter? = null

    /**
     * Cleared and refilled from each response; the adapter holds this same list.
     */
    private var mDiscoveryList = ArrayList<DiscoveryModelCard>()

    private var mMarkerList = ArrayList<DiscoveryModelMarker>()

    /**
     * Both stay 0.0 until the first successful fix, and are only read once mMap is set, which
     * happens after they are assigned.
     */
    private var mLon: Double = 0.0
    private var mLat: Double = 0.0

    private var mMap: AMap? = null
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null

    /**
     * Limits map setup and the feed request to the first successful location callback.
     */
    private var mIsFirst = true
    /**
     * Recentres on the first fix without changing zoom; before any fix mMap is null and a click
     * does nothing.
     */
    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.ivLocation)
                .setOnClickListener {
                    mMap?.run {
                        moveCamera(
                                CameraUpdateFactory.changeLatLng(
                                        LatLng(
                                                mLat,
                                                mLon
                                        )
                                )
                        )
                    }
                }
    }

    override fun initUI(savedInstanceState: Bundle?) {

        //初始化client
        mLocationClient = AMapLocationClient(context?.applicationContext)
        // High accuracy mode is set on the option before the option is handed to the client.
        mLocationOption = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationClient?.setLocationOption(mLocationOption)

        //设置定位监听
        mLocationClient?.run {

            setLocationListener(object : AMapLocationListener {
                // Null results are ignored. A non-success error code shows a long toast with the
                // code and its text and leaves mIsFirst true, so a later successful fix still sets
                // up the map.
                override fun onLocationChanged(aMapLocation: AMapLocation?) {
                    if (aMapLocation != null) {
                        if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                            if (mIsFirst) {
                                mLat = aMapLocation.latitude
                                mLon = aMapLocation.longitude

                                // savedInstanceState is the one initUI received, captured by this
                                // listener.
                                requireView().findViewById<MapView>(R.id.mvMap)
                                    .onCreate(savedInstanceState)
                                val myLocationStyle = MyLocationStyle()
                                myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW)
                                mMap = requireView().findViewById<MapView>(R.id.mvMap)?.map
                                // If the fragment already passed onResume before this fix, that
                                // override skipped the map because mMap was null, so the resume is
                                // forwarded here; otherwise onResume does it later.
                                if (isResumed) requireView().findViewById<MapView>(R.id.mvMap).onResume()
                                mMap?.setMyLocationStyle(
                                    myLocationStyle
                                )//设置定位蓝点的Style
                                mMap?.isMyLocationEnabled = true
                                // Zoom 17 is applied first and then the centre move, both as
                                // immediate camera changes.
                                mMap?.moveCamera(
                                    CameraUpdateFactory.zoomTo(
                                        17f
                                    )
                                )
                                mMap?.uiSettings?.isMyLocationButtonEnabled = false
                                mMap?.uiSettings?.isZoomControlsEnabled = false
                                mMap?.moveCamera(
                                    CameraUpdateFactory.changeLatLng(
                                        LatLng(
                                                mLat,
                                                mLon
                                        )
                                    )
                                )

                                // The feed is requested once, from this first fix; mIsFirst is
                                // cleared only after the request is sent.
                                pullFeeds()
                                mIsFirst = false
                            }
                        } else {
                            ToastUtils.showLong(
                                "定位服务失败：${aMapLocation.errorCode}  ${aMapLocation.errorInfo}"
                            )
                        }
                    }
                }
            })
        }
        mLocationClient?.startLocation()
        MainApi.sendTracking("discover", "view")
    }

    private fun pullFeeds() {
        // Longitude goes before latitude, the argument order MainApi.discovery takes here.
        MainApi.discovery(mLon, mLat, object : XCallBack {
            override fun success(msg: String, result: String) {
                // The answer may arrive after the page has gone.
                if (view == null) return
                // The result JSON is parsed into DiscoveryModel, and its data.markers and
                // data.cards replace the contents of the two lists.
                val tResult = GsonUtils.fromJson(result, DiscoveryModel::class.java)
                mMarkerList.clear()
                mMarkerList.addAll(tResult.data.markers)

                mDiscoveryList.clear()
                mDiscoveryList.addAll(tResult.data.cards)
                // The adapter is created on the first response. Later responses pass the new
                // baseUrl and cards to update instead.
                if (mDiscoveryAdapter == null) {
                    mDiscoveryAdapter = DiscoveryAdapter(
                        context!!,
                        R.layout.item_show,
                        tResult.data.baseUrl,
                        mDiscoveryList
                    )
                    requireView().findViewById<FeedsView>(R.id.fvShow)
                            .setAdapter(mDiscoveryAdapter!!)
                    mDiscoveryAdapter?.notifyDataSetChanged()
                } else {
                    mDiscoveryAdapter?.update(tResult.data.baseUrl, mDiscoveryList)
                }

                // Adds one marker per returned point, each with the img_location icon and the
                // point's title and snippet, and none draggable; nothing is added while mMap is
                // null.
                for (marker in mMarkerList) {
                    mMap?.run {
                        addMarker(
                                MarkerOptions()
                                        .anchor(1.5f, 3.5f)
                                        .position(LatLng(marker.lat, marker.lon))
                                        .title(marker.title)
                                        .snippet(marker.snippet)
                                        .draggable(false)
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.img_location))
                        )
                    }
                }

                // Set after every response, replacing the previous info window adapter.
                mMap?.setInfoWindowAdapter(LocationWindowAdapter(context!!))
            }

            // On failure the reason is shown as a short toast, and the lists, adapter and map stay
            // as they were.
            override fun fail(reason: String) {
                ToastUtils.showShort(reason)
            }
        })
    }

    /**
     * MapView has to receive the host's resume and pause calls to run correctly, once its deferred
     * onCreate has run.
     */
    override fun onResume() {
        super.onResume()
        if (mMap != null) requireView().findViewById<MapView>(R.id.mvMap)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        // The pause is forwarded only after the MapView was created on the first fix.
        if (mMap != null) requireView().findViewById<MapView>(R.id.mvMap)?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // the fragment's view is still there until this returns; the client was started in initUI
        if (mMap != null) view?.findViewById<MapView>(R.id.mvMap)?.onDestroy()
        // Releases the location client, so no fixes arrive after the view is gone.
        mLocationClient?.onDestroy()
    }

    override fun contentLayoutID(): Int {
        return R.layout.fragment_discovery
    }

    override fun getActionData(arguments: Bundle?) {
    }

    companion object {
        private const val KEY_PAGE = "KEY_PAGE"

        /**
         * Stores page in the arguments under KEY_PAGE; getActionData here is empty, so this class
         * never reads it back.
         */
        @JvmStatic
        fun newInstance(page: Int): DiscoveryFragment {
            val fragment = DiscoveryFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_PAGE, page)
            fragment.arguments = bundle
            return fragment
        }
    }
}
