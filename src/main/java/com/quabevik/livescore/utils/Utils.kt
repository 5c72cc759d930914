/*
 * Gathers stateless helpers used across the app's screens: view visibility and fades, a network
 * check with an alert, theme switching, date and match-time formatting, and dialogs and intents
 * for the policy, sharing and store pages. Each date helper builds a fresh SimpleDateFormat per
 * call. The match formatters set the zone to "GMT" plus the offset from getTimeZoneGMT, which
 * prefers the stored setting and otherwise uses the device's offset. getDaysNumberAfterDate parses
 * the output of getToday, so both must keep the dd-MM-yyyy pattern.
 */
package com.quabevik.livescore.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import com.quabevik.livescore.R
import com.quabevik.livescore.models.DateModel
import com.quabevik.livescore.views.screens.main.MainActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A Kotlin object, so callers share one instance; it keeps no mutable fields of its own.
 */
object Utils {

    /**
     * This and the next two helpers ignore a null view through safe calls.
     */
    fun visible(view: View?) {
        view?.visibility = View.VISIBLE
    }

    fun invisible(view: View?) {
        view?.visibility = View.INVISIBLE
    }

    fun gone(view: View?) {
        view?.visibility = View.GONE
    }

    /**
     * The alpha animates from its current value to 1 while the view is shown at once, so a view
     * already at alpha 1 appears with no fade.
     */
    fun visibleWithFade(view: View?, duration: Long) {
        view?.animate()?.alpha(1f)?.setDuration(duration)
        visible(view)
    }

    /**
     * GONE is set only in the end action, so the view keeps its layout space while it fades; alpha
     * stays 0 afterwards, so plain visible() would show it transparent, while visibleWithFade
     * restores it.
     */
    fun goneWithFade(view: View?, duration: Long) {
        view?.animate()?.alpha(0f)?.setDuration(duration)?.withEndAction { gone(view) }
    }

    /**
     * Both branches only test that a default network exists, not that it can reach the internet;
     * API 23 and above use activeNetwork, and older versions use activeNetworkInfo.
     */
    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cm.activeNetwork != null
        } else {
            cm.activeNetworkInfo != null
        }
    }

    /**
     * Returns true with no UI; otherwise it shows the alert and returns false at once, because the
     * dialog does not block. The context must be one that can host an AppCompat dialog.
     */
    fun checkNetwork(context: Context): Boolean{
        return if(isNetworkConnected(context)) true
        else{
            val builder = AlertDialog.Builder(context)
            builder.setTitle("Whoops")
            builder.setMessage("Slow or no internet connection. Please check your internet settings!")
            builder.setPositiveButton("Yes"){dialog: DialogInterface, which: Int->
                dialog.dismiss()
            }
            builder.show()
            false
        }
    }

    /**
     * Reads the night bits of the configuration this activity is running with, so it reflects a
     * mode already applied by setThemeMode.
     */
    fun isDarkTheme(activity: Activity): Boolean {
        val nightModeFlags = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * App-level setting codes; for example, -1 maps to MODE_NIGHT_YES. Any other value leaves the
     * default mode unchanged.
     */
    private const val MODE_AUTO = 2
    private const val MODE_NIGHT = -1
    private const val MODE_LIGHT = 1

    fun setThemeMode(context: Context, typeMode: Int) {
        when (typeMode) {
            MODE_AUTO -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            MODE_NIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            MODE_LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        // Only MainActivity is restarted so the new mode takes effect; for other contexts the call
        // only updates the default mode.
        if(context is MainActivity) {
            context.startActivity(Intent(context, MainActivity::class.java))
            context.finish()
        }

    }

    /**
     * The !! throws if the service is missing; with SHOW_IMPLICIT, the keyboard usually appears
     * only if editText has focus.
     */
    fun showKeyboardFromEdittext(context: Context, editText: EditText){
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm!!.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }


    /**
     * Both strings are parsed with the same pattern, so date must be in dd-MM-yyyy form, or parse
     * throws.
     */
    fun getDaysNumberAfterDate(date: String): Long{
        val format = SimpleDateFormat("dd-MM-yyyy", Locale(SharedPrefs.getDefaultLanguage()))
        val currentDate: Date = format.parse(getToday())
        val detailDate: Date = format.parse(date)

        val diff: Long = currentDate.time - detailDate.time

        // 86,400,000 ms per day, rounded, so a daylight-saving hour between the dates loses no day.
        // A date two days back gives 172,800,000 / 86,400,000 = 2, and a future date a negative count.
        return Math.round(diff / (24 * 60 * 60 * 1000.0))
    }

    /**
     * pos is a day offset from today: -1 gives yesterday and 2 gives two days ahead. Calendar.add
     * rolls over months and years, so 31 January plus 1 gives 1 February. Weekday names use the
     * default locale.
     */
    fun getDateModel(pos: Int) : DateModel{
        val cal = Calendar.getInstance()
        cal.add(Calendar.DATE, pos)

        val dayOfTheWeek = SimpleDateFormat("EEEE").format(cal.time)
        val day = SimpleDateFormat("dd").format(cal.time)
        val month = SimpleDateFormat("MM").format(cal.time)
        val year = SimpleDateFormat("yyy").format(cal.time)

        return DateModel(dayOfTheWeek, day, month, year)
    }

    // A match counts as live if it started within the last two hours
    fun isMatchLive(timeStart: Long): Boolean{
        // The range is inclusive: with now at 10,000,000 ms, starts from 2,800,000 to 10,000,000
        // count, and any future start does not.
        val timeNow = System.currentTimeMillis()
        val time = timeNow - (1000 * 60 * 60 * 2)
        return timeStart in time..timeNow
    }
    /**
     * Uses the device's default zone and locale, unlike the match formatters, which use the GMT
     * offset setting.
     */
    fun getToday(): String{
        val calendar = Calendar.getInstance()
        val date: Date = calendar.time
        val dateFormat = SimpleDateFormat("dd-MM-yyyy")
        return dateFormat.format(date)
    }
    /**
     * timeStart is in epoch milliseconds; for example, 0 with offset "+02:00" and an "HH:mm"
     * preference formats as 02:00.
     */
    fun getMatchTime(timeStart: Long): String {
        val date = Date(timeStart)
        val sdf = SimpleDateFormat(SharedPrefs.getHoursFormat())
        sdf.timeZone = TimeZone.getTimeZone("GMT" + getTimeZoneGMT())
        return sdf.format(date)
    }

    /**
     * Same zone rule as getMatchTime; the day and month order is fixed, and the locale comes from
     * the language preference.
     */
    fun getMatchDate(timeStart: Long): String{
        val date = Date(timeStart)
        val sdf = SimpleDateFormat("dd/MM", Locale(SharedPrefs.getDefaultLanguage()))
        sdf.timeZone = TimeZone.getTimeZone("GMT" + getTimeZoneGMT())
        return sdf.format(date)
    }

    fun getDateFull(timeStart: Long): String{
        val date = Date(timeStart)
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale(SharedPrefs.getDefaultLanguage()))
        sdf.timeZone = TimeZone.getTimeZone("GMT" + getTimeZoneGMT())
        return sdf.format(date)
    }

    /**
     * An empty stored offset falls back to the device's offset.
     */
    fun getTimeZoneGMT(): String{
         return if(SharedPrefs.getGmt() == "") getDefaultGmt()
         else SharedPrefs.getGmt()!!
    }

    /**
     * timeStart is taken in seconds here: 5 becomes 5,000 ms, and the result is true when that
     * moment is now or later.
     */
    fun isMatchStarted(timeStart: Long):Boolean{
        return (timeStart * 1000) >= System.currentTimeMillis()
    }

    /**
     * The formatter uses the device's default zone, so the GMT calendar does not change the
     * result; ZZZZZ renders that zone's offset for the current moment.
     */
    fun getDefaultGmt(): String{
        val tz = TimeZone.getTimeZone("GMT")
        val c = Calendar.getInstance(tz, Locale.getDefault())
        val date = c.time
        val formatter = SimpleDateFormat("ZZZZZ", Locale.getDefault())
        return formatter.format(date)
    }

    /**
     * A null context, such as from a detached fragment, is ignored instead of showing anything.
     */
    fun showToast(context: Context?, msg: String) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The layout is inflated against the content view only for its layout params, not attached, so
     * the dialog owns it.
     */
    fun showPolicy(activity: Activity) {
        val viewAlert =
            LayoutInflater.from(activity)
                .inflate(R.layout.layout_policy, activity.findViewById(android.R.id.content), false)

        val textPolicy: TextView = viewAlert.findViewById(R.id.text_policy)
        val btnClose: Button = viewAlert.findViewById(R.id.btnClose)

        val messagePolicy =
            activity.getString(R.string.alert_policy)

        val builder = AlertDialog.Builder(activity)
        builder.setView(viewAlert)
        val alertDialog = builder.create()

        alertDialog.show()

        // The dialog is cancelled before the browser intent starts, so it is gone when the user
        // returns.
        textPolicy.setOnClickListener {
            alertDialog.cancel()
            val url = "http://privacy.example/privacy-policies"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            activity.startActivity(intent)
        }

        btnClose.setOnClickListener {
            alertDialog.dismiss()
        }
    }

    /**
     * The activity finishes whether or not a store handler exists; the catch covers a failed
     * start.
     */
    fun goToPlayStore(activity: Activity){
        try{
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.quabevik.livescore")
                )
            )
            activity.finish()
        }catch (e: Exception){
            activity.finish()
        }
    }

    /**
     * A chooser lets the user pick the target; the share text is the string resource with the
     * store link formatted into it.
     */
    fun shareApp(mActivity: Activity){
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/*"
        share.putExtra(
            Intent.EXTRA_SUBJECT,
            mActivity.getString(R.string.extra_subject)
        )
        share.putExtra(
            Intent.EXTRA_TEXT,
            mActivity.getString(
                R.string.extra_text,
                "http://play.google.com/store/apps/details?id=com.quabevik.livescore"
            )
        )
        mActivity.startActivity(Intent.createChooser(share, "Share"))
    }

    /**
     * Tries the market scheme first; if no app handles it, the same developer page is opened over
     * https.
     */
    fun relatedApps(context: Context){
        val STORE_NAME = "YOUR_DEVELOPER_ID"
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://dev?id=$STORE_NAME")
                )
            )
        } catch (anfe: Exception) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/dev?id=$STORE_NAME")
                )
            )
        }
    }

    /**
     * Uses the first system locale, not the app's; any exception yields "Unknown", and a locale
     * with no country gives an empty name.
     */
    fun getCountryName(): String {
        return try {
            ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0).displayCountry
        } catch (e: Exception) {
            "Unknown"
        }
    }

    /**
     * The bitmap takes the drawable's intrinsic pixel size, and the drawable is scaled to fill it;
     * a missing resource fails the cast, and a drawable without an intrinsic size (-1) makes
     * createBitmap throw.
     */
    fun generateBitmapFromVectorDrawable(context: Context, drawableId: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, drawableId) as Drawable
        val bitmap = Bitmap.createBitmap(
            (drawable.intrinsicWidth),
            (drawable.intrinsicHeight), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

}
