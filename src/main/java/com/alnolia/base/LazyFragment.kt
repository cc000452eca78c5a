package com.alnolia.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alnolia.base.event.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fragment基类。A page's first data load may wait until it is shown: FeedsPageFragment loads on a
 * RefreshFeeds event, CalendarFragment reloads in setUserVisibleHint.
 */
abstract class LazyFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getActionData(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(contentLayoutID(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribers touch the page's views, so events reach a page only while its view exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initListener()
        initUI(savedInstanceState)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: MessageEvent) {}

    /**
     * 获取arguments传值
     */
    abstract fun getActionData(arguments: Bundle?)

    /**
     * 绑定数据
     */
    abstract fun initUI(savedInstanceState: Bundle?)

    /**
     * 监听部分
     */
    abstract fun initListener()

    /**
     * 绑定内容layout
     */
    abstract fun contentLayoutID(): Int
}
