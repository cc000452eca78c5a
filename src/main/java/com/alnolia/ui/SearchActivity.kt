/*
 * Search screen that shows past queries as tags and a list of hot terms fetched from the server.
 * History is kept through LitePal as SearchHistoryModel rows whose id is the save time in
 * milliseconds, so ordering by id descending gives newest first, and each reload takes the latest
 * 15. search() saves the query, reloads history and opens SearchResultActivity, while tapping a
 * history tag opens results without saving. A RefreshHistory event runs the same database reload,
 * so history changed elsewhere is reflected here.
 */
package com.alnolia.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.alnolia.R
import com.alnolia.base.BaseActivity
import com.alnolia.base.callback.XCallBack
import com.alnolia.base.database.model.SearchHistoryModel
import com.alnolia.base.event.MessageEvent
import com.alnolia.ui.child.ui.main.adapter.HistoryTagAdapter
import com.alnolia.ui.child.ui.main.adapter.HotAdapter
import com.alnolia.ui.child.ui.main.api.MainApi
import com.alnolia.ui.child.ui.main.model.HotModel
import com.alnolia.util.EventUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

import kotlinx.android.synthetic.main.activity_search.*

import org.litepal.LitePal

class SearchActivity : BaseActivity() {
    private var mHistoryAdapter: HistoryTagAdapter? = null
    private var mHotAdapter: HotAdapter? = null
    /**
     * Cleared and refilled in place on every reload; the tag click handler indexes it by position,
     * so it must keep the same order as the displayed tags.
     */
    private val mHistoryList = ArrayList<SearchHistoryModel>()
    /**
     * Starts empty and is filled only by the hotFeeds success callback.
     */
    private var mHotList = ArrayList<String>()

    override fun getIntentData(extras: Bundle?) {
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        if (event is EventUtil.RefreshHistory){
            mHistoryList.clear()
            // Newest first and at most 15 rows; only the words column is selected.
            mHistoryList.addAll(LitePal.select("words").order("id desc").limit(15).find(SearchHistoryModel::class.java))
            mHistoryAdapter?.update(mHistoryList)
        }
    }

    override fun initUI() {
        setHideTopBar()
        // Opens the LitePal database, creating it if needed, before the first query below.
        LitePal.getDatabase()
        mHistoryList.addAll(LitePal.select("words").order("id desc").limit(15).find(SearchHistoryModel::class.java))
        mHistoryAdapter = HistoryTagAdapter(this, tflHistory, mHistoryList)
        tflHistory.adapter = mHistoryAdapter
        mHistoryAdapter?.notifyDataChanged()
        // The heading stays hidden while there is no history; search() makes it visible again
        // after saving.
        if (mHistoryList.isEmpty()) { tvHistory.visibility = View.GONE }

        mHotAdapter = HotAdapter(this, R.layout.item_hot_list, mHotList)
        fvHot.setAdapter(mHotAdapter)
        MainApi.hotFeeds(object : XCallBack{
            override fun success(msg: String?, result: String) {
                val model = GsonUtils.fromJson(result, HotModel::class.java)
                // Appended without clearing because this request is issued only from initUI.
                mHotList.addAll(model.data)
                mHotAdapter?.notifyDataSetChanged()
                if (mHotList.isNotEmpty()) { tvHot.visibility = View.VISIBLE }
            }

            override fun fail(reason: String?) {
                ToastUtils.showShort(reason)
            }
        })
        // If the callback has not filled the list yet, the heading is hidden here, and success()
        // shows it once terms arrive.
        if (mHotList.isEmpty()) { tvHot.visibility = View.GONE }
    }

    override fun initListener() {
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action starts a search; returning false lets the
                // default editor handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    search()
                }
                return false
            }
        })

        tflHistory.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener{
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // Opens results for the stored words without saving a new row, so the history
                // order does not change; the non-null assertion holds for rows saved by search(),
                // which only saves non-empty text.
                SearchResultActivity.actionStart(this@SearchActivity, mHistoryList[position].words!!)
                return true
            }
        })

        ivSearch.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                search()
            }
        })

        tvCancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    override fun sendTrackings() {
        MainApi.sendTracking("search", "view")
    }

    private fun search(){
        // The keyboard is hidden before validation, so it also closes on empty input.
        KeyboardUtils.hideSoftInput(etSearch)
        val text = etSearch.text.toString().trim()
        if (text.isNotEmpty()){
            val words = SearchHistoryModel()
            words.words = text
            // Using the current time as id is what makes "id desc" chronological, e.g. a row saved
            // at 1700000000500 sorts above one saved at 1700000000000.
            words.id = System.currentTimeMillis()
            // A new row is saved on every search even when the same text already exists, so
            // repeated queries appear as separate tags.
            words.save()
            mHistoryList.clear()
            mHistoryList.addAll(LitePal.select("words").order("id desc").limit(15).find(SearchHistoryModel::class.java))
            mHistoryAdapter?.update(mHistoryList)
            tvHistory.visibility = View.VISIBLE
            SearchResultActivity.actionStart(this, text)
        }else{
            // Empty or whitespace-only input only shows a prompt toast and opens nothing.
            ToastUtils.showShort("请输入您要搜索的关键字")
        }
    }

    override fun contentLayoutID(): Int {
        return R.layout.activity_search
    }

    companion object {
        fun actionStart(context: Context){
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }
}
