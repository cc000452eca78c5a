/*
 * Builds each screen from one frame layout with a top-bar slot and a content slot, then runs
 * subclass hooks in a fixed order. onCreate lets content draw behind the status bar, inflates
 * frame_activity and sets the status bar style. It then calls getIntentData, initView (which fills
 * both slots and registers with EventBus), initBase, initListener, initUI and sendTrackings. So
 * every hook after getIntentData can find the inflated views, but getIntentData cannot. Returning
 * -1 from either layout method leaves that slot empty; for the top bar it also leaves topBar and
 * topLayout null.
 */
package com.alnolia.base

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.util.Util
import com.alnolia.R
import com.alnolia.base.event.MessageEvent
import com.alnolia.util.AndroidVersionUtil
import com.alnolia.util.StatusBarUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 对上下分隔Activity进行封装
 */
abstract class FrameActivity : AppCompatActivity() {
    /**
     * Set only by bindTopBar; both stay null when topLayoutID returns -1.
     */
    var topBar: View? = null
        private set
    var topLayout: LinearLayout? = null
        private set

    /**
     * 子类必须实现的方法
     *
     *
     * 布局resID -> topLayoutID
     *
     *
     * 布局resID -> contentLayoutID
     *
     *
     * 其他 . . .
     *
     *
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            // These flags let the window's content extend under the status bar, which is why
            // bindTopBar reserves status-bar space itself.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        setContentView(R.layout.frame_activity)
        StatusBarUtil.setStatusBarMode(this, true, R.color.white)
        val intent = intent
        getIntentData(intent.extras)
        initView()
        initBase()
        initListener()
        initUI()
        sendTrackings()
    }

    private fun initView() {
        bindTopBar()
        bindContentView()
        KeyboardUtils.fixSoftInputLeaks(this)
        // EventBus throws if the same subscriber is registered twice, so registration only happens
        // when it isn't registered yet.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun bindTopBar() {
        if (-1 != topLayoutID()) {
            // The bar is inflated with no parent, so layout params on its root element are
            // ignored. It is then inserted at index 0 of the holder.
            topBar = LayoutInflater.from(this).inflate(topLayoutID(), null)
            topLayout = findViewById(R.id.x_tag1)
            val statusSpace = findViewById<LinearLayout>(R.id.x_tag1_tag0)
            val topBarHolder = findViewById<LinearLayout>(R.id.x_tag1_tag1)
            //把从子类等处获取的id所在view放在其下层
            topBarHolder.addView(topBar, 0)
            //低于 Android 6.0 时顶部栏高度需加上状态栏高度
            if (!AndroidVersionUtil.hasMarshmallow()) {
                // Below Android 6.0 the spacer gets the status bar height, and the container is
                // sized to hold both bars. For example, an action bar of 168 px and a status bar
                // of 72 px give a container 240 px high.
                statusSpace.minimumHeight = BarUtils.getStatusBarHeight()
                topLayout!!.layoutParams = RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getActionBarHeight() + BarUtils.getStatusBarHeight())
            } else {
                topLayout!!.layoutParams = RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getActionBarHeight())
            }
            // This white background is the default; setActionBarColor in BaseActivity replaces it.
            topLayout!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        }
    }

    private fun bindContentView() {
        if (-1 != contentLayoutID()) {
            // The content layout is also inflated without a parent, so its root layout params are
            // ignored as well.
            val rootView = LayoutInflater.from(this).inflate(contentLayoutID(), null)
            val contentHolder = findViewById<FrameLayout>(R.id.x_tag3)
            contentHolder.addView(rootView)
        }
    }

    /**
     * 获取Intent传值，例如
     *
     *
     * Bundle bundle = intent.getExtras();
     * title = bundle.getString("title");
     */
    abstract fun getIntentData(extras: Bundle?)

    /**
     * 顶部基础数据绑定
     */
    abstract fun initBase()

    /**
     * 监听部分（初始化控件可能也会在这里）
     */
    abstract fun initListener()

    /**
     * 绑定数据
     */
    abstract fun initUI()

    /**
     * 发送埋点
     */
    abstract fun sendTrackings()

    /**
     * 绑定标题layout
     */
    abstract fun topLayoutID(): Int

    /**
     * 绑定内容layout
     */
    abstract fun contentLayoutID(): Int

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: MessageEvent) {}

    override fun onResume() {
        super.onResume()
        // Glide requests pause in onPause and resume here, but only when called on the main
        // thread.
        if (Util.isOnMainThread()) {
            Glide.with(this).resumeRequests()
        }
    }

    override fun onPause() {
        super.onPause()
        Glide.with(this).pauseRequests()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the subscription made in initView; the check skips the call when the
        // activity is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
