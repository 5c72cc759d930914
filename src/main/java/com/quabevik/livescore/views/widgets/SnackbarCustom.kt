/*
 * Builds a transient bottom bar whose content comes from a custom layout instead of the stock
 * snackbar layout. Callers get an instance only through make, which inflates the layout, pairs it
 * with a content callback, removes the bar's padding and sets the duration. setText then fills the
 * layout's text view and returns the same bar, so calls can be chained before showing it. On
 * dismissal the callback collapses the content vertically.
 */
package com.quabevik.livescore.views.widgets

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback
import com.quabevik.livescore.R

class SnackbarCustom private constructor(
    parent: ViewGroup,
    content: View,
    contentViewCallback: ContentViewCallback
) :
    BaseTransientBottomBar<SnackbarCustom>(parent, content, contentViewCallback) {
    companion object {
        fun make(parent: ViewGroup, duration: Int): SnackbarCustom {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false, so parent only supplies layout parameters here and the view
            // is handed to the base bar instead.
            val content = inflater.inflate(R.layout.custom_snackbar, parent, false)
            val customViewCallback = CustomContentViewCallback(content)
            val snackbar = SnackbarCustom(parent, content, customViewCallback)
            snackbar.view.setPadding(0, 0, 0, 0)
            snackbar.duration = duration
            return snackbar
        }

    }

    fun setText(text : CharSequence):SnackbarCustom {
        view.findViewById<TextView>(R.id.textContent).text = text
        return this
    }

    private class CustomContentViewCallback(private val content: View) : ContentViewCallback {
        /**
         * Left empty, so the content appears without an animation of its own.
         */
        override fun animateContentIn(delay: Int, duration: Int) {

        }

        override fun animateContentOut(delay: Int, duration: Int) {

            // Runs for a fixed 500 ms from full height to zero, whatever delay and duration the
            // bar passes in.
            ObjectAnimator.ofFloat(content, View.SCALE_Y,1f,0f).setDuration(500).start()
        }

    }
}
