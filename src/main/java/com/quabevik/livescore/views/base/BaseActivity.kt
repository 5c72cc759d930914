/*
 * Base activity that applies a chosen app locale and shows a connectivity warning. The constructor
 * applies the locale in dLocale as a configuration override. Each onResume builds and enables a
 * fresh ConnectionStateMonitor, then shows or clears the snackbar to match the current network
 * state. onPause dismisses the snackbar and disables and drops the monitor, so none of them
 * outlive the visible period.
 */
package com.quabevik.livescore.views.base

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.quabevik.livescore.utils.ConnectionStateMonitor
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.views.widgets.SnackbarCustom
import java.util.Locale

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity(), ConnectionStateMonitor.OnNetworkAvailableCallbacks {

    private var snackbar: SnackbarCustom? = null
    private var connectionStateMonitor: ConnectionStateMonitor? = null
    private var viewGroup: ViewGroup? = null

    init {
        // This runs in the constructor so that the override is set before the activity's resources
        // are first read.
        updateConfig(this)
    }

    private fun updateConfig(wrapper: ContextThemeWrapper) {
        if (dLocale == Locale("")) // Do not change the Locale
            return
        Locale.setDefault(dLocale)
        val configuration = Configuration()
        configuration.setLocale(dLocale)
        wrapper.applyOverrideConfiguration(configuration)
    }

    override fun onPositive() {
        runOnUiThread {
            snackbar?.dismiss()
        }
    }

    override fun onNegative() {
        runOnUiThread {
            // viewGroup is set in onResume before the monitor is enabled, so the non-null
            // assertion depends on onResume having run first.
            snackbar = SnackbarCustom.make(viewGroup!!, Snackbar.LENGTH_INDEFINITE)
            snackbar?.setText(LanguageUtil.getLang().lost_connect)
            snackbar?.show()
        }
    }

    @RequiresApi(21)
    override fun onResume() {
        // The snackbar is anchored to the window's content root.
        if (viewGroup == null) viewGroup = findViewById(android.R.id.content)
        if (connectionStateMonitor == null) connectionStateMonitor = ConnectionStateMonitor(this, this)
        connectionStateMonitor?.enable()
        // The callbacks only report changes, so the current state is checked once here to set the
        // initial snackbar.
        if (connectionStateMonitor != null && !connectionStateMonitor!!.hasNetworkConnection()) {
            onNegative()
        } else {
            onPositive()
        }
        super.onResume()
    }

    @RequiresApi(21)
    override fun onPause() {
        snackbar?.dismiss()
        snackbar = null
        connectionStateMonitor?.disable()
        connectionStateMonitor = null
        super.onPause()
    }

    companion object {
        /**
         * This is read only when an activity is constructed, so it must be set before the activity
         * starts to take effect.
         */
        var dLocale: Locale? = null
    }
}
