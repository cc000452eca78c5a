/*
 * Hosts three fragments in a ViewPager with a bottom TabLayout whose custom tab views swap between
 * selected and unselected icons. initUI writes default city preferences, fills the fragment list
 * and pager adapter, then builds the tabs. initTabLayout depends on initFragments having run
 * first, because tabs are created from the pager's pages. The icon arrays are indexed by tab
 * position, so their order must match the order fragments are added. initListener also requests
 * location permission and closes the screen when it is denied, and sendTrackings sends a one-time
 * install event guarded by a preference flag plus a view event.
 */
package com.alnolia.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.alnolia.R
import com.alnolia.base.BaseActivity
import com.alnolia.base.adapter.TabPageAdapter
import com.alnolia.base.constants.Const
import com.alnolia.ui.child.ui.CalendarFragment
import com.alnolia.ui.child.ui.MainFragment
import com.alnolia.ui.child.ui.UserFragment
import com.alnolia.ui.child.ui.main.api.MainApi

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    private val mFragments = ArrayList<Fragment>()
    // Indexed by tab position: 0 home, 1 calendar, 2 user, the same order initFragments adds
    // pages; a page without a matching entry here would make the position lookups go out of
    // bounds.
    private var mBottomIconTrue = arrayOf(R.mipmap.icon_home_true, R.mipmap.icon_calendar_true, R.mipmap.icon_user_true)
    // Unselected counterparts with the same indexing; getTabView uses these, so every tab starts
    // unselected.
    private var mBottomIconFalse = arrayOf(R.mipmap.icon_home_false, R.mipmap.icon_calendar_false, R.mipmap.icon_user_false)

    override fun getIntentData(extras: Bundle?) {
    }

    override fun initUI() {
        setHideTopBar()
        initSP()
        initFragments()
        initTabLayout()
    }

    override fun initListener() {
        // These callbacks only swap the icon inside the custom tab view, while page switching
        // comes from setupWithViewPager; a tab without a custom view or ivIcon is skipped by the
        // safe calls.
        findViewById<TabLayout>(R.id.tlBottom).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<ImageView>(R.id.ivIcon)?.let {
                    it.setImageResource(mBottomIconFalse[tab.position])
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<ImageView>(R.id.ivIcon)?.let {
                    it.setImageResource(mBottomIconTrue[tab.position])
                }
            }
        })

        // Whether the denial is one-time or permanent, a toast asks for the permission and the
        // activity finishes, so the screen cannot stay open without location access.
        PermissionUtils.permission(PermissionConstants.LOCATION).callback(object : PermissionUtils.FullCallback{
            override fun onGranted(permissionsGranted: MutableList<String>?) {
            }

            override fun onDenied(permissionsDeniedForever: MutableList<String>?, permissionsDenied: MutableList<String>?) {
                ToastUtils.showShort("请同意获取权限")
                finish()
            }
        }).request()
    }

    override fun sendTrackings() {
        // The install event is reported only on the first launch
        if (SPUtils.getInstance().getBoolean(Const.FIRST_RUN, true)){
            MainApi.sendTracking("list", "install")
            // The flag is cleared only after the install event is sent, and the read defaults to
            // true, so a missing key counts as a first run.
            SPUtils.getInstance().put(Const.FIRST_RUN, false)
        }
        // Sent on every call, on first runs and later runs alike.
        MainApi.sendTracking("list", "view")
    }

    private fun initSP() {
        // Defaults are written only when a key is absent, so a city already saved under these keys
        // is kept.
        if (!SPUtils.getInstance().contains(Const.CITY_CH)){
            SPUtils.getInstance().put(Const.CITY_CH, "上海")
        }
        if (!SPUtils.getInstance().contains(Const.CITY_EN)){
            SPUtils.getInstance().put(Const.CITY_EN, "shanghai")
        }
    }

    private fun initFragments(){
        mFragments.add(MainFragment.newInstance(0))
        mFragments.add(CalendarFragment.newInstance(1))
        mFragments.add(UserFragment.newInstance(2))
        // With three pages, a limit of 4 keeps every fragment alive while switching instead of
        // recreating it.
        vpPage.offscreenPageLimit = 4
        vpPage.adapter = TabPageAdapter(supportFragmentManager, mFragments)
        vpPage.currentItem = 0
    }

    private fun initTabLayout(){
        // setupWithViewPager creates one tab per adapter page, so the custom views must be set
        // after this call.
        tlBottom.setupWithViewPager(vpPage)
        for (i in 0 until mFragments.size){
            tlBottom.getTabAt(i)?.customView = getTabView(i)
        }
        // The first tab starts out selected
        tlBottom.getTabAt(0)!!.customView!!.findViewById<ImageView>(R.id.ivIcon).setImageResource(mBottomIconTrue[0])
    }

    fun getTabView(position: Int): View {
        // Inflating with a null parent drops the root layout params from XML, and the TabLayout
        // sizes the custom view itself.
        val view = LayoutInflater.from(this).inflate(R.layout.item_bottom_tab, null)
        val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
        ivIcon.setImageResource(mBottomIconFalse[position])
        return view
    }

    override fun contentLayoutID(): Int {
        return R.layout.activity_main
    }

    companion object {
        /**
         * The caller is finished after starting this screen, and it must be a SplashActivity,
         * because the cast throws ClassCastException for any other context.
         */
        fun actionStart(context: Context){
            context.startActivity(Intent(context, MainActivity::class.java))
            (context as SplashActivity).finish()
        }
    }
}
