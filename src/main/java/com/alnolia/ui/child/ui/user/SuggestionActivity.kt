/*
 * Feedback form screen: a watcher recolours the submit button as the text box fills or empties,
 * and a click trims the text, then sends it through UserApi.commitOpinion while a progress dialog
 * is shown. On success the screen shows a toast and closes. On failure the server's reason is
 * shown and the screen stays open for another try.
 */
package com.alnolia.ui.child.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.alnolia.R
import com.alnolia.base.BaseActivity
import com.alnolia.base.callback.XCallBack
import com.alnolia.ui.child.ui.main.api.MainApi
import com.alnolia.ui.child.ui.user.api.UserApi
import com.alnolia.widget.ProgressDialog

//意见反馈界面
class SuggestionActivity : BaseActivity() {
    /**
     * Created on the first submit and reused by later submits; both callback paths dismiss it.
     */
    var mDialog : ProgressDialog? = null
    override fun sendTrackings() {
        MainApi.sendTracking("suggestion","view")
    }
    override fun getIntentData(extras: Bundle?) {
    }
    override fun contentLayoutID(): Int {
        return R.layout.activity_opinion
    }
    override fun initUI() {
        bindTitle("意见反馈")
    }
    override fun initListener() {
        findViewById<EditText>(R.id.etOpinion).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                var etOpinion = findViewById<EditText>(R.id.etOpinion)
                // Only the background changes here, so the button stays clickable while empty; the
                // click handler makes the real check. The text is not trimmed, so spaces alone
                // colour the button.
                if(etOpinion.text.toString().isNotEmpty()){
                    findViewById<TextView>(R.id.tvCommit).setBackgroundResource(R.drawable.shape_appcolor_radius_30)
                }else{
                    findViewById<TextView>(R.id.tvCommit).setBackgroundResource(R.drawable.shape_gray_radius_30)
                }
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        findViewById<TextView>(R.id.tvCommit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var opinion = findViewById<EditText>(R.id.etOpinion).text.toString().trim()
                // Text trimmed to nothing, such as "   ", takes the else branch and only shows a
                // prompt.
                if(opinion != ""){
                    if(mDialog == null) mDialog = ProgressDialog(this@SuggestionActivity,"正在提交意见...")
                    mDialog?.showDialog()
                    UserApi.commitOpinion(opinion,object: XCallBack{
                        override fun success(msg: String?, result: String) {
                            ToastUtils.showShort("意见提交成功")
                            mDialog?.dismissDialog()
                            // Closes the form only after the server accepts the feedback.
                            finish()
                        }
                        override fun fail(reason: String?) {
                            ToastUtils.showShort(reason)
                            mDialog?.dismissDialog()
                        }
                    })
                }else{
                    ToastUtils.showShort("请填写您的宝贵意见")
                }
            }
        })
    }

    companion object{
        fun actionStart(context: Context){
            val intent = Intent(context,SuggestionActivity::class.java)
            context.startActivity(intent)
        }
    }
}
