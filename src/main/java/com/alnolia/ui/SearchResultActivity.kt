/*
 * Shows the results for one keyword passed in the launching intent. Loading goes through the
 * pull-to-refresh layout: initUI calls autoRefresh, which fires the listener set in initListener,
 * and that listener calls MainApi.search with mKey and replaces the shown list. The first load and
 * every manual pull-down share this one path.
 */
package com.alnolia.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.alnolia.R
import com.alnolia.base.BaseActivity
import com.alnolia.base.callback.XCallBack
import com.alnolia.ui.child.ui.main.adapter.SearchResultAdapter
import com.alnolia.ui.child.ui.main.api.MainApi
import com.alnolia.ui.child.ui.main.model.SearchResultModel
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_search_result.*

class SearchResultActivity : BaseActivity() {
    internal var mResultAdapter: SearchResultAdapter? = null
    internal var mResultList = ArrayList<String>()
    internal var mKey = ""

    override fun contentLayoutID(): Int {
        return R.layout.activity_search_result
    }

    override fun getIntentData(extras: Bundle?) {
        // The intent must carry KEY_TEXT, which actionStart always sets; without it a
        // NullPointerException stops the screen.
        mKey = extras?.getString(KEY_TEXT)?: throw NullPointerException()
    }

    override fun initUI() {
        bindTitle("搜索结果")
        mResultAdapter = SearchResultAdapter(this, R.layout.item_search_result_list, mResultList)
        fvResult.setAdapter(mResultAdapter)
        // Triggers the refresh listener rather than calling search directly, so the spinner shows
        // during the first load.
        srlRefresh.autoRefresh()
    }

    override fun initListener() {
        srlRefresh.setOnRefreshListener(OnRefreshListener {refreshLayout ->
            MainApi.search(mKey, object : XCallBack{
                override fun success(msg: String?, result: String) {
                    val model = GsonUtils.fromJson(result, SearchResultModel::class.java)
                    // Clearing first makes each refresh replace the results instead of appending
                    // to them.
                    mResultList.clear()
                    mResultList.addAll(model.data)
                    mResultAdapter?.notifyDataSetChanged()
                    // The refresh is finished on success and on failure alike, so the spinner
                    // always stops; a failure leaves the previous results shown.
                    srlRefresh.finishRefresh()
                }

                override fun fail(reason: String?) {
                    ToastUtils.showShort(reason)
                    srlRefresh.finishRefresh()
                }
            })
        })
    }

    override fun sendTrackings() {
    }

    companion object {
        const val KEY_TEXT = "KEY_TEXT"

        /**
         * The text is passed under KEY_TEXT, which getIntentData requires.
         */
        fun actionStart(mContext: Context, text: String){
            val intent = Intent(mContext, SearchResultActivity::class.java)
            intent.putExtra(KEY_TEXT, text)
            mContext.startActivity(intent)
        }
    }
}
