/*
 * Shows the settings screen and ties each row (theme, language, 12/24-hour switch, GMT offset,
 * info) to stored preferences. initData builds the theme labels and the GMT option list, fills the
 * row texts from SharedPrefs, and then attaches the click listeners. Changing the theme or the
 * language restarts the main screen through goToMain and finishes the current MainActivity. The
 * language list comes either from JSON cached in SharedPrefs or from a network call whose
 * successful response also writes that cache. Until the list is filled, tapping the language row
 * does nothing.
 */
package com.quabevik.livescore.views.screens.main.settings

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quabevik.livescore.R
import com.quabevik.livescore.models.GmtModel
import com.quabevik.livescore.models.Language
import com.quabevik.livescore.models.LanguageRes
import com.quabevik.livescore.models.THEME_AUTO
import com.quabevik.livescore.models.THEME_DARK
import com.quabevik.livescore.models.THEME_LIGHT
import com.quabevik.livescore.services.ApiConstants
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.Constants
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.utils.goToMain
import com.quabevik.livescore.views.base.BaseActivity
import com.quabevik.livescore.views.base.BaseFragment
import com.quabevik.livescore.views.screens.main.MainActivity
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingsFragment : BaseFragment() {

    /**
     * Holds one display string per RESPONSE_GMT entry, in file order. The time-zone dialog turns
     * the tapped position back into a value by indexing this list, so its order must match the
     * dialog items.
     */
    val gmt: MutableList<String> = arrayListOf()

    private var isCachedCountries = false
    var listCountries: List<Language> = listOf()
    private lateinit var resLanguage: LanguageRes
    /**
     * Kept in the order Light, Auto, Dark. The index tapped in the theme dialog is compared with
     * THEME_LIGHT, THEME_AUTO and THEME_DARK, so this order must line up with those constants.
     */
    lateinit var themes: List<String>

    companion object {
        fun newInstance(): Fragment {
            val args = Bundle()
            val fragment = SettingsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_settings
    }

    override fun initView(view: View) {

    }

    /**
     * Relies on requireView(), so it may only run once the fragment's view exists.
     */
    override fun initData() {
        themes = listOf(
            context!!.getString(R.string.themeLight),
            context!!.getString(R.string.themeAuto),
            context!!.getString(R.string.themeDark)
        )
        // Decides whether the end of this method reads the cache or starts fetchLanguages.
        isCachedCountries = SharedPrefs.getCountriesLanguage() != ""

        val gson = Gson()
        val type = object : TypeToken<List<GmtModel>>() {}.type
        val listGmt =
            gson.fromJson<List<GmtModel>>(
                Constants.RESPONSE_GMT,
                type
            )
        // Each model name is prefixed as is and duplicates are kept; for example, a name of "+7"
        // becomes "GMT+7".
        for (model in listGmt) {
            gmt.add("GMT" + model.name)
        }

        requireView().findViewById<TextView>(R.id.textTheme).text = SharedPrefs.getThemeName(context)
        requireView().findViewById<TextView>(R.id.textLanguage).text = SharedPrefs.getDefaultLanguageName()

        // Set before the change listener is attached further down, so this initial value is not
        // written back to SharedPrefs.
        requireView().findViewById<SwitchCompat>(R.id.switchHours).isChecked =
            SharedPrefs.getHoursFormat() == Constants.FORMAT_12h

        requireView().findViewById<TextView>(R.id.textGMT).text = "GMT" + Utils.getTimeZoneGMT()

        requireView().findViewById<LinearLayout>(R.id.gTheme).setOnClickListener {
            val builder = AlertDialog.Builder(context!!)
            // which is the tapped position in themes. When it matches a constant, the night mode
            // is set and a restart of the main screen is requested. The theme is saved in every
            // case, after the restart request.
            builder.setItems(themes.toTypedArray()) { _, which ->
                if (which == THEME_LIGHT) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    context.goToMain()
                    (context as MainActivity).finish()
                } else if (which == THEME_AUTO) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    context.goToMain()
                    (context as MainActivity).finish()
                } else if (which == THEME_DARK) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    context.goToMain()
                    (context as MainActivity).finish()
                }
                // Stored as the position's text, for example "2" for the third item.
                SharedPrefs.setTheme(which.toString())
                requireView().findViewById<TextView>(R.id.textTheme).text = SharedPrefs.getThemeName(context)
            }
            builder.show()
        }

        requireView().findViewById<LinearLayout>(R.id.gLanguage).setOnClickListener {
            // Stays inert until listCountries has been filled from the cache or from a successful
            // fetch.
            if (listCountries.isNotEmpty()) {
                val builder = AlertDialog.Builder(context!!)
                val customView = layoutInflater.inflate(R.layout.layout_countries_language, null)
                val recyclerView = customView.findViewById<RecyclerView>(R.id.recyclerCountries)
                recyclerView.layoutManager = LinearLayoutManager(context)
                val adapter = CountryLanguageAdapter(listCountries)
                // The Ok button reads adapter.languageCode back, so whatever value the adapter
                // holds when Ok is pressed is the one that gets saved.
                adapter.languageCode = SharedPrefs.getDefaultLanguage()
                recyclerView.adapter = adapter
                builder.setView(customView)
                builder.setPositiveButton("Ok") { _, _ ->
                    SharedPrefs.setDefaultLanguage(adapter.languageCode)
                    requireView().findViewById<TextView>(R.id.textLanguage).text =
                        SharedPrefs.getDefaultLanguageName()
                    // Updated before goToMain, so it already holds the new locale when the main
                    // screen is reopened.
                    BaseActivity.dLocale = Locale(SharedPrefs.getDefaultLanguage())
                    context.goToMain()
                    (context as MainActivity).finish()
                }
                val dialog = builder.create()
                dialog.show()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.gTimeZone).setOnClickListener {
            val builder = AlertDialog.Builder(context!!)
            // The "Default" button resets the label to the device offset and stores
            // Utils.getDefaultGmt() instead of a list item.
            builder.setPositiveButton("Default") { _, _ ->
                requireView().findViewById<TextView>(R.id.textGMT).text = "GMT" + Utils.getTimeZoneGMT()
                SharedPrefs.setGmt(Utils.getDefaultGmt())
            }
            // Preselect the last entry matching the current time zone
            var i = 0
            // Matching is by substring, so several entries can match and the last one wins. If
            // nothing matches, the first item stays preselected.
            for (index in gmt.indices) {
                if (gmt[index].contains(Utils.getTimeZoneGMT())) {
                    i = index
                }
            }
            builder.setSingleChoiceItems(gmt.toTypedArray(), i) { di, which ->
                val gmtSelected = gmt[which]
                requireView().findViewById<TextView>(R.id.textGMT).text = gmtSelected
                // Stores only the part after the prefix; for example, "GMT+7" is saved as "+7".
                SharedPrefs.setGmt(gmtSelected.replace("GMT", ""))
                di.dismiss()
            }
            builder.show()
        }

        requireView().findViewById<LinearLayout>(R.id.gInformation).setOnClickListener {
            Utils.showToast(context, LanguageUtil.getLang().view_more_at_web)
        }

        // Checked means FORMAT_12h and unchecked means FORMAT_24h, mirroring how the switch was
        // initialised above.
        requireView().findViewById<SwitchCompat>(R.id.switchHours).setOnCheckedChangeListener { _, isChecked ->
            SharedPrefs.setHoursFormat(
                if (isChecked) Constants.FORMAT_12h
                else Constants.FORMAT_24h
            )
        }

        // The cached path parses the stored JSON right away. The fetch path fills listCountries
        // later, in the asynchronous callback.
        if (isCachedCountries) {
            Logger.d("Cache: The countries are loaded!")
            val countries = SharedPrefs.getCountriesLanguage()
            resLanguage = Gson().fromJson(countries, LanguageRes::class.java)
            listCountries = resLanguage.data
        } else {
            fetchLanguages()
        }
    }

    private fun fetchLanguages() {
        // Builds the request URL from a fixed host plus the ApiConstants.PATCH_LANGUAGES path.
        val api = "http://v2.sportsfeed.example/${ApiConstants.PATCH_LANGUAGES}"
        NetworkClient.mainService()
            .getCountriesLanguage(api)
            .enqueue(object : Callback<LanguageRes> {
                // Only logs the error. listCountries stays empty, and nothing retries until
                // initData runs again.
                override fun onFailure(call: Call<LanguageRes>, t: Throwable) {
                    Logger.e("$t")
                }

                override fun onResponse(
                    call: Call<LanguageRes>,
                    response: Response<LanguageRes>
                ) {
                    // Responses that are not successful are ignored. On success the body is
                    // serialized back to JSON and cached, so the next initData takes the cache
                    // path.
                    if (response.isSuccessful) {
                        val dataCountries = Gson().toJson(response.body()!!)
                        SharedPrefs.setCountriesLanguage(dataCountries)
                        Logger.d("Cache: Api countries language cache is oke!!!")
                        resLanguage = response.body()!!
                        listCountries = resLanguage.data
                    }
                }
            })

    }
}
