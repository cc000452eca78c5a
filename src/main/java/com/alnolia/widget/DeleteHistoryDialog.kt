/*
 * Shows a confirmation dialog that, when confirmed, deletes one SearchHistoryModel row from the
 * LitePal database by id, posts a RefreshHistory event and closes itself. The row to delete is
 * held in mHistoryId, which showDialog(id) can replace at any time before confirm is tapped.
 * Cancel only closes the dialog.
 */
package com.alnolia.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.alnolia.R
import com.alnolia.base.database.model.SearchHistoryModel
import com.alnolia.util.EventUtil

import org.litepal.LitePal

/**
 * mId is copied into mHistoryId in onCreate unless showDialog(id) set it first, and confirm deletes
 * whatever mHistoryId holds when it is tapped.
 */
class DeleteHistoryDialog(var mContext: Context, var mId: Long) : Dialog(mContext, R.style.LoadingTheme) {
    private var tvConfirm: TextView? = null
    private var tvCancel: TextView? = null
    private var mHistoryId: Long? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_delete_history, null))
        val params = window!!.attributes
        // The window is 40dp narrower than the screen. For example, a 1080px-wide screen at
        // density 3 gives 1080 - 120 = 960px.
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40f)
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = params

        tvConfirm = findViewById(R.id.tvConfirm)
        tvCancel = findViewById(R.id.tvCancel)
        if (mHistoryId == null) mHistoryId = mId

        tvConfirm?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // mHistoryId has a value by now because onCreate assigns it at the latest. The row
                // is deleted before the event is posted, so anything that reloads on
                // RefreshHistory no longer sees it.
                LitePal.delete(SearchHistoryModel::class.java, mHistoryId!!)
                EventUtil.post(EventUtil.RefreshHistory())
                dismissDialog()
            }
        })

        tvCancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissDialog()
            }
        })
    }


    /**
     * Both show and dismiss helpers check isShowing first, so calling them twice does nothing.
     */
    fun showDialog() {
        if (!isShowing)
            show()
    }

    fun showDialog(id: Long) {
        mHistoryId = id
        showDialog()
    }

    fun dismissDialog() {
        if (isShowing)
            dismiss()
    }
}
