/*
 * Runs the startup check before the main screen opens. It reads the installed versionCode and asks
 * the server for the app config, then either shows an update dialog or moves on to
 * checkCacheAndGoMain. That method opens the main screen after the splash delay when a menu is
 * already stored. Otherwise it fetches the full menu, saves it as JSON and then opens the main
 * screen. isCachedData is set once in onCreate, before any network callback can read it.
 */
package com.quabevik.livescore.views.screens.splash

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.quabevik.livescore.R
import com.quabevik.livescore.models.AllMenuRes
import com.quabevik.livescore.models.ConfigApp
import com.quabevik.livescore.services.ApiConstants
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.Constants
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.utils.goToMain
import com.quabevik.livescore.utils.postDelayed
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashActivity : AppCompatActivity() {
    /**
     * True when SharedPrefs already holds a non-empty menu string, which lets checkCacheAndGoMain
     * skip the menu request.
     */
    private var isCachedData = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        isCachedData = SharedPrefs.getAllMenu() != ""

        //check application update.
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionName = packageInfo.versionName
        val versionCode = packageInfo.versionCode

        Logger.d("$versionName - $versionCode")

        // The call is asynchronous. Each failure path (network error, unsuccessful response or
        // exception while reading the body) falls back to checkCacheAndGoMain, so a config problem
        // never blocks startup.
        NetworkClient.mainService().getConfigApp("http://api.example/${ApiConstants.PATCH_CONFIG_APP}").enqueue(object : Callback<ConfigApp> {
            override fun onFailure(call: Call<ConfigApp>, t: Throwable) {
                Logger.e(t.toString())
                checkCacheAndGoMain()
            }

            override fun onResponse(call: Call<ConfigApp>, response: Response<ConfigApp>) {
                try {
                    if (response.isSuccessful && response.body() != null) {
                        val app = response.body()!!
                        when {
                            // An update is offered only when the server version is higher. With
                            // installed 5, server "6" shows the dialog, while "5" or "4"
                            // continues; update "1" makes the dialog forced. A version string that
                            // is not a number throws and is handled by the catch below.
                            versionCode < app.version.toInt() -> showUpdateDialog(app.update == "1")
                            else -> {
                                checkCacheAndGoMain()
                            }
                        }
                    } else {
                        checkCacheAndGoMain()
                    }
                } catch (e: Exception) {
                    checkCacheAndGoMain()
                    Logger.e(e.toString())
                }
            }

        })
    }

    /**
     * Picks the next step from isCachedData: with a stored menu it opens the main screen right
     * away, otherwise it downloads the menu first.
     */
    fun checkCacheAndGoMain() {
        when {
            isCachedData -> {
                Logger.d("Cache: The all menu are loaded!")
                goToMain()
            }
            else -> {
                fetchMenuAll()
            }
        }
    }

    private fun fetchMenuAll() {
        when {
            !Utils.isNetworkConnected(this) -> {
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle("Whoops")
                builder.setMessage("Slow or no internet connection. Please check your internet settings!")
                builder.setPositiveButton("Yes") { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
                builder.show()
            }
        }

        // On failure or an unsuccessful response the activity finishes after a toast, so the app
        // closes without a menu. On success the body is cached before navigating.
        NetworkClient.mainService().getMenuAll("http://api.example/${ApiConstants.PATCH_MENU_ALL}").enqueue(object : Callback<AllMenuRes> {
            override fun onFailure(call: Call<AllMenuRes>, t: Throwable) {
                Logger.e(t.toString())
                Utils.showToast(this@SplashActivity, Constants.MSG_CANT_NOT_CONNECT_SERVER)
                finish()
            }

            override fun onResponse(call: Call<AllMenuRes>, response: Response<AllMenuRes>) {
                when {
                    response.isSuccessful && response.body() != null -> {
                        cacheAndSetup(response.body()!!)
                    }
                    else -> {
                        Utils.showToast(this@SplashActivity, Constants.MSG_HAVE_ERROR)
                        finish()
                    }
                }
            }

        })
    }

    private fun goToMain() {
        // Waits Constants.TIME_SPLASH_LENGTH before opening the main screen and finishing the
        // splash, so the splash is not left behind. The cast to Context inside makes Kotlin call
        // the Context extension goToMain rather than this private member, which would otherwise
        // call itself.
        postDelayed({
            (this@SplashActivity as Context).goToMain()
            finish()
        }, Constants.TIME_SPLASH_LENGTH.toLong())
    }

    /**
     * Stores the menu as JSON through Gson so the next launch sees isCachedData as true and skips
     * the download, then opens the main screen.
     */
    fun cacheAndSetup(data: AllMenuRes) {
        Logger.d("Cache: Api all menu cache is oke!!!")
        val gson = Gson()
        val json = gson.toJson(data)
        SharedPrefs.setAllMenu(json)
        goToMain()
    }

    fun showUpdateDialog(isForce: Boolean) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Update")
        builder.setMessage("Now available the important new version. Please update to the latest version!")
        // Back presses cannot dismiss the dialog. With a forced update only "Yes" remains, and it
        // opens the store without continuing startup.
        builder.setCancelable(false)
        builder.setPositiveButton("Yes") { dialog, _ ->
            Utils.goToPlayStore(this@SplashActivity)
            dialog.dismiss()
        }
        // only an optional update may be skipped
        when {
            !isForce -> {
                builder.setNegativeButton("No") { dialog, _ ->
                    dialog.dismiss()
                    checkCacheAndGoMain()
                }
            }
        }
        builder.create().show()
    }

}
