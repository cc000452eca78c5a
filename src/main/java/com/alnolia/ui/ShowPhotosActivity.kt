/*
 * Shows one image URL full screen in a zoomable PhotoView, with a header bar (rlHeader) that holds
 * a back button. onCreate reads the URL extra, builds the UI and sends a tracking event.
 * dispatchTouchEvent passes every event to the normal dispatch first, then watches for single
 * taps. A tap that moved less than 6 px horizontally and is not followed by a second tap toggles
 * the header with a slide animation. mMovingX, mIsDoubleClick and mUpTime are shared between the
 * touch handler and the delayed runnable it posts.
 */
package com.alnolia.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.alnolia.R
import com.alnolia.ui.child.ui.main.api.MainApi
import com.alnolia.util.AndroidVersionUtil
import com.alnolia.util.TouchUtil

import uk.co.senab.photoview.PhotoView

class ShowPhotosActivity : AppCompatActivity(), View.OnClickListener {
    companion object {
        const val KEY_ACTION_URL = "KEY_ACTION_URL"
        const val KEY_ACTION_POSITION = "KEY_ACTION_POSITION"

        /**
         * Only the URL extra is put, so mPosition keeps its default of 0.
         */
        fun actionStart(context: Context, url: String) {
            val intent = Intent(context, ShowPhotosActivity::class.java)
            intent.putExtra(KEY_ACTION_URL, url)
            context.startActivity(intent)
        }
    }

    private var mUrl = ""
    private var mPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AndroidVersionUtil.hasLollipop()) {
            // draw the content behind a transparent status bar
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }

        setContentView(R.layout.activity_show_photo)
        // The URL extra is required; without it this line throws.
        mUrl = intent.getStringExtra(KEY_ACTION_URL)!!
        mPosition = intent.getIntExtra(KEY_ACTION_POSITION, 0)

        initUI()
        val urls = mUrl.split("/")
        MainApi.sendTracking("fullPhoto", "view", "${urls[urls.size - 2]}/${urls.last()}")
    }

    private fun initUI() {
        findViewById<ImageView>(R.id.btnBack).setOnClickListener(this)
        // The header spans the screen width, and its height is the status bar plus the action bar.
        // The content is drawn behind the transparent status bar, so this height leaves room for
        // it.
        val rlParams = android.widget.RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + BarUtils.getActionBarHeight())
        findViewById<android.widget.RelativeLayout>(R.id.rlHeader).layoutParams = rlParams
        Glide.with(this).load(mUrl).into(findViewById<PhotoView>(R.id.ivPhoto))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnBack -> {
                ActivityUtils.finishActivity(this)
            }
        }
    }

    private var mMovingX = 0
    private var mIsDoubleClick = false
    private var mUpTime: Long = 0

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Calling super first lets PhotoView receive every gesture (zoom, pan) before tap
        // detection runs.
        super.dispatchTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // The down X is kept so the up handler can measure horizontal movement.
                mMovingX = ev.rawX.toInt()
            }
            MotionEvent.ACTION_UP -> {
                // A second up within 500 ms of the last recorded up counts as a double tap. For
                // example, an up at t=0 schedules the toggle for t=210. A second up at t=150 sets
                // the flag, so at t=210 the runnable only resets the flag.
                if (System.currentTimeMillis() - mUpTime < 500) {   // double click
                    mIsDoubleClick = true    // don't allow to show view, if double click
                } else {
                    mIsDoubleClick = false
                    mUpTime = System.currentTimeMillis()    // set last up time

                    // The toggle waits 210 ms so that a second tap in that window can cancel it
                    // through mIsDoubleClick. The cancelled runnable then resets the flag.
                    // The event is recycled once dispatch returns, so its coordinates are kept here.
                    val upX = ev.rawX
                    val upY = ev.rawY
                    val handler = Handler()    // post to message queue, so only show view when no double click
                    handler.postDelayed({
                        if (!mIsDoubleClick) {
                            // Only horizontal movement is checked. A down at x=100 and an up at
                            // x=104 gives 4, which toggles. A swipe to x=130 does nothing.
                            if (Math.abs((upX - mMovingX).toInt()) < 6) {    // only allow moving distance less than 6
                                // Refreshing the time here means a tap within 500 ms after a
                                // toggle is also treated as a double tap.
                                mUpTime = System.currentTimeMillis()    // set last up time

                                // Taps inside the header, including on the back button, never
                                // toggle it.
                                if (!TouchUtil.isPointInView(findViewById<android.widget.RelativeLayout>(R.id.rlHeader), upX.toInt(), upY.toInt())) {
                                    if (findViewById<android.widget.RelativeLayout>(R.id.rlHeader).visibility == View.VISIBLE) {
                                        findViewById<android.widget.RelativeLayout>(R.id.rlHeader).visibility = View.GONE
                                    } else {
                                        findViewById<android.widget.RelativeLayout>(R.id.rlHeader).visibility = View.VISIBLE
                                    }
                                    // The visibility has already been flipped, so the direction
                                    // follows the new state. Hiding slides from 0 to -1 of the
                                    // header's own height, and showing slides from -1 to 0.
                                    val fromY = if (findViewById<android.widget.RelativeLayout>(R.id.rlHeader).visibility == View.GONE) 0.0f else -1.0f
                                    val toY = if (findViewById<android.widget.RelativeLayout>(R.id.rlHeader).visibility == View.GONE) -1.0f else 0.0f
                                    val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                                            Animation.RELATIVE_TO_SELF, 0.0f,
                                            Animation.RELATIVE_TO_SELF, fromY,
                                            Animation.RELATIVE_TO_SELF, toY)
                                    translateAnimation.duration = 200
                                    // Keeps the header at the animation's end position once the
                                    // 200 ms slide finishes.
                                    translateAnimation.fillAfter = true
                                    findViewById<android.widget.RelativeLayout>(R.id.rlHeader).startAnimation(translateAnimation)
                                }
                            }
                        } else {
                            mIsDoubleClick = false
                        }
                    }, 210)
                }
            }
        }

        // Every event is reported as consumed, whatever the children did with it.
        return true
    }
}
