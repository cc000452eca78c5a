package com.alnolia.ui.child.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.alnolia.R
import com.alnolia.base.LazyFragment
import com.alnolia.base.adapter.TabPageAdapter
import com.alnolia.base.callback.XCallBack
import com.alnolia.base.constants.Const
import com.alnolia.ui.SearchActivity
import com.alnolia.ui.SelectCityActivity
import com.alnolia.ui.child.ui.main.adapter.BannerAdapter
import com.alnolia.ui.child.ui.main.api.MainApi
import com.alnolia.ui.child.ui.main.fragment.FeedsPageFragment
import com.alnolia.ui.child.ui.main.model.CityModelData
import com.alnolia.ui.child.ui.main.model.ShowModel
import com.alnolia.util.EventUtil

import kotlinx.android.synthetic.main.fragment_main.*

/**
 * 首页: the current city, the search entry, the featured banner and one page a status, then the
 * nearby page.
 */
class MainFragment : LazyFragment() {
    /**
     * A status page sits at the index of its status.
     */
    private val mPages = ArrayList<Fragment>()

    override fun contentLayoutID(): Int = R.layout.fragment_main

    override fun getActionData(arguments: Bundle?) {
    }

    override fun initListener() {
        tvCity.setOnClickListener {
            SelectCityActivity.actionStart(this, REQUEST_CODE_CITY)
        }
        tvSearch.setOnClickListener {
            SearchActivity.actionStart(requireContext())
        }
    }

    override fun initUI(savedInstanceState: Bundle?) {
        tvCity.text = SPUtils.getInstance().getString(Const.CITY_CH)
        for (status in 0 until STATUS_COUNT) {
            mPages.add(FeedsPageFragment.newInstance(status))
        }
        mPages.add(DiscoveryFragment.newInstance(STATUS_COUNT))
        // A page subscribes to EventBus once its view exists, so its first list is asked for then.
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (f is FeedsPageFragment) {
                    EventUtil.post(EventUtil.RefreshFeeds(mPages.indexOf(f), CATEGORY_ALL))
                }
            }
        }, false)
        // Every page is kept alive, so each one still receives the refresh after a city change.
        vpFeeds.offscreenPageLimit = mPages.size
        vpFeeds.adapter = TabPageAdapter(childFragmentManager, mPages)
        tlTabs.setupWithViewPager(vpFeeds)
        for (i in TITLES.indices) {
            tlTabs.getTabAt(i)?.text = TITLES[i]
        }
        pullBanner()
        MainApi.sendTracking("home", "view")
    }

    /**
     * The featured exhibitions come with the list of those on now.
     */
    private fun pullBanner() {
        MainApi.feeds(0, CATEGORY_ALL, object : XCallBack {
            override fun success(msg: String, result: String) {
                // The answer may arrive after the page has gone.
                if (view == null) return
                val model = GsonUtils.fromJson(result, ShowModel::class.java)
                xbBanner.loadImage(BannerAdapter(requireContext(), model))
                xbBanner.setBannerData(R.layout.item_show, model.data.featured)
            }

            override fun fail(reason: String) {
                ToastUtils.showShort(reason)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CITY && resultCode == Activity.RESULT_OK && data != null) {
            val city = data.getSerializableExtra(SelectCityActivity.KEY_CITY) as CityModelData
            SPUtils.getInstance().put(Const.CITY_EN, city.city)
            SPUtils.getInstance().put(Const.CITY_CH, city.cityCH)
            tvCity.text = city.cityCH
            pullBanner()
            for (status in 0 until STATUS_COUNT) {
                EventUtil.post(EventUtil.RefreshFeeds(status, CATEGORY_ALL))
            }
            MainApi.sendTracking("home", "selectCity", city.city)
        }
    }

    companion object {
        private const val KEY_PAGE = "KEY_PAGE"
        private const val REQUEST_CODE_CITY = 0x111

        /**
         * The home screen offers no category: this one stands for all of them.
         */
        const val CATEGORY_ALL = "all"

        /**
         * Statuses 0 (on now), 1 (coming) and 2 (permanent) get a page each.
         */
        private const val STATUS_COUNT = 3
        private val TITLES = arrayOf("展览中", "即将开展", "常设展", "附近")

        @JvmStatic
        fun newInstance(page: Int): MainFragment {
            val fragment = MainFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_PAGE, page)
            fragment.arguments = bundle
            return fragment
        }
    }
}
