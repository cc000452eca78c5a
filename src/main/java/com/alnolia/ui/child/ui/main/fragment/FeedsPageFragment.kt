/*
 * Shows one page of activity cards, identified by the page number passed to newInstance, and its
 * own setup hooks start no request. Instead, each RefreshFeeds event delivered on the main thread
 * whose status equals that page fetches feeds through MainApi.feeds. The result replaces the card
 * list that the adapter shares, creating the adapter on the first load, and switches fvShow's
 * empty message and scrolling.
 */
package com.alnolia.ui.child.ui.main.fragment

import android.os.Bundle
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.alnolia.R
import com.alnolia.base.LazyFragment
import com.alnolia.base.callback.XCallBack
import com.alnolia.base.event.MessageEvent
import com.alnolia.ui.child.ui.main.adapter.ShowAdapter
import com.alnolia.ui.child.ui.main.api.MainApi
import com.alnolia.ui.child.ui.main.model.ShowModel
import com.alnolia.ui.child.ui.main.model.ShowModelCard
import com.alnolia.util.EventUtil
import kotlinx.android.synthetic.main.fragment_feeds_page.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedsPageFragment : LazyFragment() {

    /**
     * Page index read from the arguments; only refresh events whose status equals it reload this
     * page.
     */
    private var mPage = 0

    /**
     * This same list instance goes to the adapter, so each load replaces its contents in place.
     */
    private val mShowList = arrayListOf<ShowModelCard>()
    private var mShowAdapter: ShowAdapter? = null

    companion object {
        private const val KEY_PAGE = "KEY_PAGE"

        @JvmStatic
        fun newInstance(page: Int): FeedsPageFragment {
            val fragment = FeedsPageFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_PAGE, page)
            fragment.arguments = bundle
            return fragment
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED")
    override fun onMessageEvent(event: MessageEvent) {
        // Example: a fragment made with newInstance(2) ignores a RefreshFeeds with status 0 but
        // requests status 2 with the event's category when status is 2.
        if (event is EventUtil.RefreshFeeds) {
            if (event.status == mPage) {
                MainApi.feeds(event.status, event.category, object : XCallBack {
                    override fun success(msg: String, result: String) {
                        // The answer may arrive after the page has gone.
                        if (view == null) return
                        val feedsModel = GsonUtils.fromJson(result, ShowModel::class.java)

                        mShowList.clear()
                        with(feedsModel.data) {
                            mShowList.addAll(cards)

                            // The adapter is built on the first success, which needs an attached
                            // context; later loads only pass it the new base URL and list.
                            if (mShowAdapter == null) {
                                mShowAdapter = ShowAdapter(context!!, R.layout.item_show, baseUrl, mShowList)
                                fvShow.setAdapter(mShowAdapter)
                                mShowAdapter!!.notifyDataSetChanged()
                            } else {
                                mShowAdapter!!.update(baseUrl, mShowList)
                            }
                        }

                        // No cards shows the no-result message and locks scrolling, and any cards
                        // undo both.
                        if (mShowList.isEmpty()) {
                            fvShow.showNoResultMsg()
                            fvShow.disableScrolling()
                        } else {
                            fvShow.hideNoResultMsg()
                            fvShow.enableScrolling()
                        }
                    }

                    override fun fail(reason: String) {
                        ToastUtils.showShort(reason)
                    }
                })
            }
        }
    }

    override fun contentLayoutID() = R.layout.fragment_feeds_page

    override fun getActionData(arguments: Bundle?) {
        // Arguments must have been set through newInstance, or this throws.
        mPage = arguments!!.getInt(KEY_PAGE)
    }

    override fun initUI(savedInstanceState: Bundle?) {
    }

    override fun initListener() {
    }
}
