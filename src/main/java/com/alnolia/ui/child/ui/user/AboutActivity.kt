/*
 * About screen that records a view tracking event, shows the layout with a title and fills the
 * version label from the installed app's version name; actionStart opens it from any Context.
 */
package com.alnolia.ui.child.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.alnolia.R
import com.alnolia.base.BaseActivity
import com.alnolia.ui.child.ui.main.api.MainApi

class AboutActivity : BaseActivity() {
    override fun sendTrackings() {
        MainApi.sendTracking("about","view")
    }
    override fun getIntentData(extras: Bundle?) {
    }
    override fun contentLayoutID(): Int {
        return R.layout.activity_about
    }
    override fun initUI() {
        bindTitle("关于我们")
        val tvVersion = findViewById<TextView>(R.id.tvVersion)
        // The label is built by joining strings, so version name 1.2.0 shows as "版本号：V1.2.0".
        tvVersion.text = "版本号："+"V"+AppUtils.getAppVersionName()
    }
    override fun initListener() {
    }
    companion object{
        fun actionStart(context: Context){
            val intent = Intent(context,AboutActivity::class.java)
            context.startActivity(intent)
        }
    }
}
