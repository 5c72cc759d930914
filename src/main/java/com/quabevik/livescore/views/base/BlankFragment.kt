/*
 * Placeholder fragment that inflates fragment_blank and does no data loading or view setup.
 * newInstance always attaches an empty argument bundle.
 */
package com.quabevik.livescore.views.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.quabevik.livescore.R

class BlankFragment : BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.fragment_blank

    override fun initData() {
    }

    override fun initView(view: View) {
    }

    companion object {
        fun newInstance(): Fragment {
            val args = Bundle()
            val fragment = BlankFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
