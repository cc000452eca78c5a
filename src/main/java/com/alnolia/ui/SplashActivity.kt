package com.alnolia.ui

import android.os.Bundle
import android.os.Handler

import com.alnolia.R
import com.alnolia.base.BaseActivity

class SplashActivity : BaseActivity() {
    override fun contentLayoutID(): Int = R.layout.activity_splash

    override fun getIntentData(extras: Bundle?) {

    }

    override fun initListener() {
    }

    override fun initUI() {
        setHideTopBar()

        val handler = Handler()
        // Opens MainActivity after the splash has been shown for 2000 ms, unless it was left first.
        handler.postDelayed({
            if (!isFinishing) MainActivity.actionStart(this)
        }, 2000)
    }

    override fun sendTrackings() {

    }
}
