/*
 * Shows one exhibition's detail page. The launching Intent carries city, title, museum and id,
 * which onCreate copies into fields before it wires the listeners and starts the first refresh.
 * Each refresh asks MainApi.details for JSON and parses it into DetailsModel. It fills the image,
 * dates, description, hours, address, fares and content list, and stores the link, location, dates
 * and image URL that the click handlers read later. tripStatus matches the stored image URL
 * against calendar trips saved through LitePal, and scrolling fades the header bar in over a
 * height measured at layout time.
 */
package com.alnolia.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.util.Util
import com.alnolia.R
import com.alnolia.base.callback.XCallBack
import com.alnolia.base.database.model.CalendarTripModel
import com.alnolia.ui.child.ui.main.adapter.DetailsAdapter
import com.alnolia.ui.child.ui.main.api.MainApi
import com.alnolia.ui.child.ui.main.model.DetailsModel
import com.alnolia.util.AndroidVersionUtil

import kotlinx.android.synthetic.main.activity_details.*

import org.litepal.LitePal

/**
 * @description 详情
 */
class DetailsActivity: AppCompatActivity() {
    /**
     * Extra keys shared by both launch helpers and getIntentData; the value stored under
     * KEY_MAIN_ID is read back into mActivityId.
     */
    companion object {
        const val KEY_CITY = "KEY_CITY"
        const val KEY_TITLE = "KEY_TITLE"
        const val KEY_MUSEUM = "KEY_MUSEUM"
        const val KEY_MAIN_ID = "KEY_THUMBNAIL"

        fun actionStart(context: Context, city: String, title: String, museum: String, mainId: String) {
            val intent = Intent(context, DetailsActivity::class.java)
            intent.putExtra(KEY_CITY, city)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_MUSEUM, museum)
            intent.putExtra(KEY_MAIN_ID, mainId)
            context.startActivity(intent)
        }

        /**
         * Puts the same extras as actionStart but launches through the fragment, so the fragment's
         * onActivityResult gets the given request code.
         */
        fun actionResultStart(fragment: Fragment, code: Int, city: String, title: String, museum: String, mainId: String) {
            val intent = Intent(fragment.context, DetailsActivity::class.java)
            intent.putExtra(KEY_CITY, city)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_MUSEUM, museum)
            intent.putExtra(KEY_MAIN_ID, mainId)
            fragment.startActivityForResult(intent, code)
        }
    }

    /**
     * Scroll distance over which the header fades in: title image height minus header bar height,
     * recomputed on every global layout and 0 until the first one.
     */
    private var mHeight = 0    //header高度
    /**
     * Backing list given to DetailsAdapter in initUI; refresh clears and refills it in place, so
     * the adapter keeps the same reference.
     */
    val mDetailsList = arrayListOf<String>()
    var mDetailsAdapter: DetailsAdapter? = null
    /**
     * Thumbnail URL of the loaded item; tripStatus also uses it as the key it matches saved trips
     * on.
     */
    var mBaseUrl = ""
    var mActivityId = ""
    var mCity = ""
    private var mTitle = ""
    private var mMuseum = ""
    /**
     * Start and end dates in dotted form, set by the refresh callback and passed on to
     * AddTripActivity.
     */
    var mStartTime = ""
    var mEndTime = ""
    /**
     * Only overwritten with non-empty values, so a later response with an empty link keeps the
     * earlier one.
     */
    var mBuyLink = ""
    var mLocation = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)
        // All four extras must be present, because getIntentData asserts each string is non-null.
        getIntentData(intent.extras!!)

        statusBarColor()
        initListener()
        // initListener runs first so the refresh listener is already registered when initUI calls
        // autoRefresh.
        initUI()
        MainApi.sendTracking("details", "view", mActivityId)
    }

    private fun getIntentData(extras: Bundle) {
        mCity = extras.getString(KEY_CITY)!!
        mTitle = extras.getString(KEY_TITLE)!!
        mMuseum = extras.getString(KEY_MUSEUM)!!
        mActivityId = extras.getString(KEY_MAIN_ID)!!
    }

    private fun initListener() {
        //隐藏header
        ivTitle.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mHeight = ivTitle.height - llHeader.height
            }
        })
        svScroll.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                if (scrollY <= 0) {
                    llHeader.setBackgroundColor(Color.argb(0, 255, 255, 255))
                    ivBack.setImageResource(R.mipmap.icon_back_white)
                    ivShare.setImageResource(R.mipmap.icon_share_white)
                } else if ((scrollY > 0) && (scrollY < mHeight)) {
                    val scale = scrollY.toFloat() / mHeight
                    val alpha = (255 * scale).toInt()
                    llHeader.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
                } else {
                    llHeader.setBackgroundColor(Color.argb(255, 255, 255, 255))
                    ivBack.setImageResource(R.mipmap.icon_back_dark)
                    ivShare.setImageResource(R.mipmap.icon_share_dark)
                }
            }
        })

        // Each refresh, automatic or pulled, fetches the details again and rebuilds fields and
        // views from the response; both callbacks end the refresh animation.
        srlRefresh.setOnRefreshListener {
            MainApi.details(mCity, mActivityId, object : XCallBack {
                override fun success(msg: String, result: String) {
                    val model = GsonUtils.fromJson(result, DetailsModel::class.java)
                    Glide.with(applicationContext).load(model.data.baseUrl + "/thumbnail.jpg").into(ivTitle)
                    if (model.data.purchaseLink != "") {
                        mBuyLink = model.data.purchaseLink
                    }
                    // Dates arrive as digits with no separators. Inserting at 4 and then at 7
                    // (that index counts the first dot) turns ABCDEFGH into ABCD.EF.GH.
                    val dateBuffer = StringBuffer(model.data.startDate)
                    dateBuffer.insert(4, ".")
                    dateBuffer.insert(7, ".")
                    mStartTime = dateBuffer.toString()
                    val dateBuffer2 = StringBuffer(model.data.endDate)
                    dateBuffer2.insert(4, ".")
                    dateBuffer2.insert(7, ".")
                    mEndTime = dateBuffer2.toString()
                    // An all-zero end date becomes 0000.00.00 and is shown as a permanent-exhibit
                    // label instead of a date range.
                    if (mEndTime == "0000.00.00") {
                        tvDate.text = "常设展"
                    } else {
                        tvDate.text = "$dateBuffer~$dateBuffer2"
                    }
                    if (model.data.placeDescription == "") {
                        tvDesc.text = "暂无介绍"
                    } else {
                        tvDesc.text = model.data.placeDescription
                    }
                    mLocation = model.data.address
                    mBaseUrl = model.data.baseUrl + "/thumbnail.jpg"
                    // Runs after mBaseUrl is set, so the calendar check uses this item's thumbnail
                    // URL.
                    tripStatus()
                    tvTime.text = model.data.openingHours
                    tvLocation.text = model.data.address
                    // With a purchase link, the fare text gets an underlined coloured suffix
                    // parsed as HTML, and tapping tvPrice opens the link.
                    if (mBuyLink != "") {
                        tvPrice.text = Html.fromHtml(model.data.fares + "  <font color=#fec45f><u>购票</u></font>")
                    } else {
                        tvPrice.text = Html.fromHtml(model.data.fares)
                    }
                    // Clearing and refilling the same list, then calling notifyDataSetChanged,
                    // updates the adapter without replacing it.
                    mDetailsList.clear()
                    mDetailsList.addAll(model.data.contents)
                    mDetailsAdapter?.notifyDataSetChanged()
                    srlRefresh.finishRefresh()
                }

                override fun fail(reason: String) {
                    ToastUtils.showShort(reason)
                    srlRefresh.finishRefresh()
                }
            })
        }
        tvLocation.setOnClickListener {
            // Does nothing until a load sets mLocation. The Intent is limited to one map-app
            // package and carries a keyword search with the URL-encoded address. If nothing
            // resolves, a toast asks for the app; the tracking event is sent either way.
            if (mLocation.isNotEmpty()) {
                val intent = Intent()
                intent.setPackage("com.autonavi.minimap")
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse("androidamap://poi?sourceApplication=softwarename" + "&keywords=" + Uri.encode(mLocation) + "&dev=0")
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                } else {
                    ToastUtils.showShort("请安装高德地图")
                }
                MainApi.sendTracking("details", "click", "amap", mActivityId)
            }

        }
        tvPrice.setOnClickListener {
            // Opens the purchase link in whatever app handles ACTION_VIEW for that URI.
            if (mBuyLink.isNotEmpty()) {
                val intent = Intent()
                intent.setAction(Intent.ACTION_VIEW)
                intent.setData(Uri.parse(mBuyLink))
                startActivity(intent)
                MainApi.sendTracking("details", "click", "purchaseLink", mActivityId)
            }
        }
        tvAdd.setOnClickListener {
            // Requires every trip field, so taps before the first successful load do nothing.
            // tripStatus then blocks adding a thumbnail that is already saved.
            if (mActivityId.isNotEmpty() && mBaseUrl.isNotEmpty() && mTitle.isNotEmpty() && mLocation.isNotEmpty() && mStartTime.isNotEmpty() && mEndTime.isNotEmpty()) {
                MainApi.sendTracking("details", "addCalendar", mActivityId)
                if (!tripStatus()) {
                    AddTripActivity.actionStart(it.context, mActivityId, mBaseUrl, mTitle, mLocation, mStartTime, mEndTime)
                }
            }
        }
        ivBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Title and museum come from the Intent and show at once, while the detail list starts empty
     * and fills when this refresh completes.
     */
    private fun initUI() {
        srlRefresh.autoRefresh()
        tvTitle.text = mTitle
        tvMuseum.text = mMuseum
        mDetailsAdapter = DetailsAdapter(this, R.layout.item_details_list, mActivityId, mDetailsList)
        fvDetails.setAdapter(mDetailsAdapter)
    }

    /**
     * Loads all saved CalendarTripModel rows and returns true at the first whose baseurl equals
     * mBaseUrl, after switching tvAdd to the added label and gray background. It leaves the button
     * unchanged on false, and a database error is printed and treated as having no trips.
     */
    fun tripStatus(): Boolean {
        val tripList = ArrayList<CalendarTripModel>()
        try {
            // Called before findAll so LitePal opens the database first.
            LitePal.getDatabase()
            tripList.addAll(LitePal.findAll(CalendarTripModel::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        for (i in tripList.indices) {
            if (tripList[i].baseurl == mBaseUrl) {
                tvAdd.text = "已添加至日历"
                tvAdd.setBackgroundResource(R.drawable.shape_gray_radius_30)
                return true
            }
        }
        return false
    }

    /**
     * Lays the page out under a transparent status bar with light-status-bar styling. llStatus
     * reserves status-bar height, and llHeader spans the screen width at action-bar plus
     * status-bar height, starting transparent to match scroll position 0.
     */
    private fun statusBarColor() {
        if (AndroidVersionUtil.hasLollipop()) {
            val window = window
            //设置状态栏颜色
            window.statusBarColor = resources.getColor(R.color.transparent)
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        //设置TOP距离statusBarHeight的高度
        llStatus.minimumHeight = BarUtils.getStatusBarHeight()
        llHeader.layoutParams = RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getActionBarHeight() + BarUtils.getStatusBarHeight())
        llHeader.setBackgroundColor(Color.argb(0, 255, 255, 255))
    }

    override fun onResume() {
        super.onResume()
        // Checks again on return, for example from AddTripActivity, so the button shows a trip
        // saved there.
        tripStatus()
        // Glide.with on an activity must run on the main thread, which this check guards.
        if (Util.isOnMainThread()) {
            Glide.with(this).resumeRequests()

        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses image loading while the activity is not in front; onResume resumes it.
        Glide.with(this).pauseRequests()

    }
}
