/*
 * Fills FrameActivity's top-bar slot with widget_base_top_bar and offers helpers that set its
 * title and color or hide parts of it. FrameActivity inflates this layout before it calls
 * initBase, so the bar's views can be looked up there. initBase makes the left area close the
 * screen through onClick. A subclass that overrides onClick loses that behavior unless it calls
 * super.
 */
package com.alnolia.base

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alnolia.R

/**
 * Activity基类
 */
abstract class BaseActivity : FrameActivity(), View.OnClickListener {
    /**
     * topBar stays null when topLayoutID returns -1, so the click binding is skipped for
     * subclasses that override topLayoutID that way.
     */
    override fun initBase() {
        if (topBar != null) {
            findViewById<LinearLayout>(R.id.base_left_click).setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.base_left_click -> finish()
            else -> {
            }
        }
    }

    /**
     * 绑定标题
     */
    fun bindTitle(title: String) {
        val centreTv = findViewById<TextView>(R.id.base_centre_text)
        centreTv.text = title
    }

    /**
     * 设置顶部ActionBar颜色
     */
    fun setActionBarColor(colorId: Int) {
        // colorId is a color resource id, not an ARGB value, so it is resolved first. The color is
        // applied to both the outer top container and the bar so that they match. topLayout!!
        // throws if no top bar was inflated.
        val color = ContextCompat.getColor(this, colorId)
        topLayout!!.setBackgroundColor(color)
        baseBar.setBackgroundColor(color)
    }

    /**
     * 隐藏整个顶部ActionBar
     */
    fun setHideTopBar() {
        topLayout!!.visibility = View.GONE
    }

    /**
     * 隐藏顶部ActionBar中间标题
     */
    fun setHideTitle() {
        centreClick.visibility = View.GONE
    }

    /**
     * 隐藏ActionBar左侧返回按键
     */
    fun setHideLeftClick() {
        leftClick.visibility = View.GONE
    }

    /**
     * Each of these getters calls findViewById on every access; nothing is cached.
     */
    val baseBar: RelativeLayout
        get() = findViewById(R.id.base_bar)

    // 左侧层
    val leftClick: LinearLayout
        get() = findViewById(R.id.base_left_click)
    val leftImage: ImageView
        get() = findViewById(R.id.base_left_iv)
    val leftText: TextView
        get() = findViewById(R.id.base_left_tv)

    // 中间层
    val centreClick: LinearLayout
        get() = findViewById(R.id.base_centre_title)
    val centreText: TextView
        get() = findViewById(R.id.base_centre_text)

    // 右侧层
    val rightClick: LinearLayout
        get() = findViewById(R.id.base_right_click)
    val rightImage1: ImageView
        get() = findViewById(R.id.base_right_iv1)
    val rightImage2: ImageView
        get() = findViewById(R.id.base_right_iv2)
    val rightText: TextView
        get() = findViewById(R.id.base_right_tv)

    override fun topLayoutID(): Int {
        return R.layout.widget_base_top_bar
    }
}
