/*
 * Base for the app's fragments. onCreateView inflates the subclass's layout, and onViewCreated
 * then runs initView before initData, so data loading can use views the first step set up. The
 * remaining helpers toggle a refresh spinner, hide the keyboard and show toasts.
 */
package com.quabevik.livescore.views.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quabevik.livescore.utils.Utils

/**
 * Inflates getLayoutRes(), then calls initView with the new view and initData once it is in place,
 * so the synthetic view properties are ready in both.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutRes(): Int

    abstract fun initView(view: View)

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // with true, inflate would return the container instead.
        return inflater.inflate(getLayoutRes(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }

    fun showRefresh(swipe: SwipeRefreshLayout?) {
        swipe?.isRefreshing = true
    }

    fun hideRefresh(swipe: SwipeRefreshLayout?) {
        swipe?.isRefreshing = false
    }

    fun hideKeyboard(fragment: Fragment) {
        // Uses the activity's focused view, falls back to the fragment's root view, and returns
        // quietly when there is neither, for example after the view is destroyed.
        val view = fragment.activity?.currentFocus ?: fragment.view ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showToast(context: Context?, msg: String) {
        Utils.showToast(context, msg)
    }

    fun showToastLonger(context: Context?, msg: String) {
        // Does nothing when the context is null, which happens once the fragment is detached.
        if (context != null) Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }
}
