/*
 * Sets up app-wide state when the process starts: it publishes itself through the companion
 * instance, applies the saved theme, registers the Firebase token with the backend and sets the
 * saved language as BaseActivity.dLocale. Registration runs through an asynchronous Retrofit
 * callback, so onCreate returns before the server replies. The saved-device flag in SharedPrefs
 * decides whether the request is sent.
 */
package com.quabevik.livescore

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.google.firebase.iid.FirebaseInstanceId
import com.quabevik.livescore.models.RegisterDevice
import com.quabevik.livescore.models.THEME_AUTO
import com.quabevik.livescore.models.THEME_DARK
import com.quabevik.livescore.models.THEME_LIGHT
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.views.base.BaseActivity
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class App : Application() {
    companion object {
        lateinit var instance: App
        var availableInterstitialAd = true
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so the steps below and other code can reach the App through the
        // companion; reading the lateinit value before this line throws.
        instance = this
        setTheme()
        registerDeviceId()
        val language = SharedPrefs.getDefaultLanguage()
        // The Locale is built from whatever language code SharedPrefs returns.
        BaseActivity.dLocale = Locale(language)
    }

    private fun registerDeviceId() {
        // This local name shadows the companion's instance inside this method.
        val instance = FirebaseInstanceId.getInstance()
        val deviceId = instance.token
        Logger.d("Device ID: $deviceId")

        // The request is skipped when the token is still null or a device id is already marked
        // saved; that branch only logs the stored id.
        if (deviceId != null && !SharedPrefs.isSaveDeviceId()) {
            NetworkClient.loginService().registerDeviceId(deviceId)
                    .enqueue(object : Callback<RegisterDevice> {
                        override fun onFailure(call: Call<RegisterDevice>, t: Throwable) {
                            Logger.e(t.toString())
                            Logger.d("Save device error :( ")
                        }

                        override fun onResponse(call: Call<RegisterDevice>, response: Response<RegisterDevice>) {
                            if (response.isSuccessful) {
                                val body = response.body()!!
                                // Any status other than "1" only changes the log message; both
                                // cases go on to store the id.
                                if (body.status == "1") {
                                    Logger.d("Save device successfully!")
                                } else Logger.d("Save device already")
                                // Stored for a successful reply; an error code or onFailure
                                // leaves it unstored, so the next start sends it again.
                                SharedPrefs.setSaveDeviceId(deviceId)
                            } else Logger.d("Save device error :( ")
                            // Runs after every reply, successful or not, to log the stored id.
                            Logger.d("Device ID: ${SharedPrefs.getDeviceId()}")
                        }
                    })
        } else Logger.d("Device ID: ${SharedPrefs.getDeviceId()}")
    }

    fun setTheme() {
        // A stored value matching none of the three constants leaves the current night mode
        // unchanged.
        when (SharedPrefs.getTheme().toInt()) {
            THEME_LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            THEME_AUTO -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            THEME_DARK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
    }
}
