package com.quabevik.livescore.views.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The pull-to-refresh container of the lists, with hideRefresh() to stop its spinner.
 */
class SwipeRefreshCustom(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {

    fun hideRefresh() {
        isRefreshing = false
    }
}
