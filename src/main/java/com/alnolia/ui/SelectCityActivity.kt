/*
 * Shows a three-column grid of cities from MainApi.cityList, with a header for the city saved in
 * SPUtils. initUI first fills mCityMap and builds the CityAdapter over mCityList and mCityMap,
 * then autoRefresh starts the first load. Pull-to-refresh on srlRefresh reloads through pullFeeds.
 * mCityList is the same list the adapter holds, so pullFeeds changes it in place and notifies the
 * adapter instead of replacing it. Both the success path and the failure path end the refresh
 * indicator.
 */
package com.alnolia.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.alnolia.R
import com.alnolia.base.BaseActivity
import com.alnolia.base.callback.XCallBack
import com.alnolia.base.constants.Const
import com.alnolia.ui.child.ui.main.adapter.CityAdapter
import com.alnolia.ui.child.ui.main.api.MainApi
import com.alnolia.ui.child.ui.main.model.CityModel
import com.alnolia.ui.child.ui.main.model.CityModelData

import kotlinx.android.synthetic.main.activity_select_city.*

class SelectCityActivity : BaseActivity() {
    companion object {
        /**
         * Any result this activity sets goes back to the fragment's onActivityResult under the
         * given code.
         */
        fun actionStart(fragment: Fragment, code:Int) {
            fragment.startActivityForResult(Intent(fragment.context, SelectCityActivity::class.java), code)
        }

        val KEY_CITY = "KEY_CITY"
    }

    private var mCityAdapter: CityAdapter? = null
    // Keys are the city names in the form stored under Const.CITY_EN, and values are mipmap
    // resource ids. The adapter is given this map as well.
    private val mCityMap = hashMapOf<String, Int>()
    private val mCityList = arrayListOf<CityModelData>()

    override fun contentLayoutID(): Int = R.layout.activity_select_city

    override fun getIntentData(extras: Bundle?) {

    }

    override fun initListener() {
        srlRefresh.setOnRefreshListener {
            // 刷新
            pullFeeds()
        }
    }

    override fun initUI() {
        bindTitle("选择城市")
        // This must run before the first load, because the success callback dereferences
        // mCityAdapter with !! and reads mCityMap.
        initCity()
        // Shows the refresh indicator and relies on the srlRefresh listener to start pullFeeds.
        srlRefresh.autoRefresh()
    }

    override fun sendTrackings() {
        MainApi.sendTracking("selectCity", "view")
    }

    private fun pullFeeds() {
        // mCityList is the list given to CityAdapter in initCity, so the adapter is told when it
        // empties and again once new data arrives.
        mCityList.clear()
        mCityAdapter?.notifyDataSetChanged()

        MainApi.cityList(object : XCallBack {
            override fun success(msg: String?, result: String) {
                // The current-city row is made visible only after a list has loaded.
                rlCurrent.visibility = View.VISIBLE
                val model = GsonUtils.fromJson(result, CityModel::class.java)
                // The list was cleared before the request, so it holds only this response's
                // entries.
                mCityList.addAll(model.data)
                mCityAdapter!!.notifyDataSetChanged()

                // current city
                ivCity.setBackgroundResource(mCityMap[SPUtils.getInstance().getString(Const.CITY_EN)]!!)
                tvCity.text = SPUtils.getInstance().getString(Const.CITY_CH)
                // A linear scan takes the first entry whose city equals the stored key. For
                // example, a stored "wuhan" matching an entry with count 12 shows "12" followed by
                // the suffix. If nothing matches, tvCount keeps its earlier text.
                for (city in mCityList) {
                    if (city.city == SPUtils.getInstance().getString(Const.CITY_EN)) {
                        tvCount.text = "${city.count}个展览"
                        break
                    }
                }
                srlRefresh.finishRefresh()
            }

            override fun fail(reason: String?) {
                // The list stays empty after a failure, since it was cleared before the request.
                ToastUtils.showShort(reason)
                srlRefresh.finishRefresh()
            }
        })
    }

    private fun initCity() {
        mCityMap["beijing"] = R.mipmap.img_beijing2x
        mCityMap["shanghai"] = R.mipmap.img_shanghai2x
        mCityMap["chengdu"] = R.mipmap.img_chengdu2x
        mCityMap["shenzhen"] = R.mipmap.img_shenzhen2x
        mCityMap["changchun"] = R.mipmap.img_changchun2x
        mCityMap["changsha"] = R.mipmap.img_changsha2x
        mCityMap["chongqing"] = R.mipmap.img_chongqing2x
        mCityMap["dongguan"] = R.mipmap.img_dongguan2x
        mCityMap["guangzhou"] = R.mipmap.img_guangzhou2x
        mCityMap["haerbin"] = R.mipmap.img_haerbing2x
        mCityMap["haikou"] = R.mipmap.img_haikou2x
        mCityMap["hangzhou"] = R.mipmap.img_hangzhou2x
        mCityMap["hefei"] = R.mipmap.img_hefei2x
        mCityMap["huhehaote"] = R.mipmap.img_huhehaote2x
        mCityMap["jinan"] = R.mipmap.img_jinan2x
        mCityMap["kunming"] = R.mipmap.img_kunming2x
        mCityMap["lanzhou"] = R.mipmap.img_lanzhou2x
        mCityMap["lasa"] = R.mipmap.img_lasa2x
        mCityMap["nanjing"] = R.mipmap.img_nanjing2x
        mCityMap["nanning"] = R.mipmap.img_nanning2x
        mCityMap["ningbo"] = R.mipmap.img_ningbo2x
        mCityMap["qingdao"] = R.mipmap.img_qingdao2x
        mCityMap["shenyang"] = R.mipmap.img_shenyang2x
        mCityMap["shijiazhuang"] = R.mipmap.img_shijiazhuang2x
        mCityMap["suzhou"] = R.mipmap.img_suzhou2x
        mCityMap["taiyuan"] = R.mipmap.img_taiyuan2x
        mCityMap["tianjin"] = R.mipmap.img_tianjin2x
        mCityMap["wuhan"] = R.mipmap.img_wuhan2x
        mCityMap["wulumuqi"] = R.mipmap.img_wulumuqi2x
        mCityMap["xian"] = R.mipmap.img_xian2x
        mCityMap["xining"] = R.mipmap.img_xining2x
        mCityMap["yinchuan"] = R.mipmap.img_yinchuan2x
        mCityMap["zhengzhou"] = R.mipmap.img_zhengzhou2x
        mCityMap["macau"] = R.mipmap.img_aomen2x
        mCityMap["hongkong"] = R.mipmap.img_xianggang2x

        // The adapter keeps references to mCityList and mCityMap, so later changes to either
        // appear after notifyDataSetChanged.
        mCityAdapter = CityAdapter(this, R.layout.item_city_grid, mCityList, mCityMap)
        val manager = GridLayoutManager(this, 3)
        rvCity.layoutManager = manager
        rvCity.adapter = mCityAdapter
    }
}
