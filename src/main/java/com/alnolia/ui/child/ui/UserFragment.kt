/*
 * Shows the user tab, whose two entries open the suggestion and about screens. It sends a tracking
 * event when its view is built and reads nothing from its arguments.
 */
package com.alnolia.ui.child.ui

import android.os.Bundle

import com.alnolia.R
import com.alnolia.base.LazyFragment
import com.alnolia.ui.child.ui.main.api.MainApi
import com.alnolia.ui.child.ui.user.AboutActivity
import com.alnolia.ui.child.ui.user.SuggestionActivity

import kotlinx.android.synthetic.main.fragment_user.*

/**
 * 我的: entries for the suggestion and about screens.
 */
class UserFragment : LazyFragment() {

    override fun contentLayoutID(): Int = R.layout.fragment_user

    override fun getActionData(arguments: Bundle?) {
    }

    override fun initListener() {
        tvSuggestion.setOnClickListener {
            SuggestionActivity.actionStart(requireContext())
        }
        tvAbout.setOnClickListener {
            AboutActivity.actionStart(requireContext())
        }
    }

    override fun initUI(savedInstanceState: Bundle?) {
        // initUI runs from onViewCreated, so this event is sent each time the view is recreated,
        // not once per fragment.
        MainApi.sendTracking("user", "view")
    }

    companion object {
        private const val KEY_PAGE = "KEY_PAGE"

        @JvmStatic
        fun newInstance(page: Int): UserFragment {
            val fragment = UserFragment()
            val bundle = Bundle()
            // The page index is stored under KEY_PAGE, and onCreate hands this bundle to
            // getActionData.
            bundle.putInt(KEY_PAGE, page)
            fragment.arguments = bundle
            return fragment
        }
    }
}
