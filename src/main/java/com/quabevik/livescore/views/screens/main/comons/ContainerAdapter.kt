/*
 * Turns a pager position into a calendar day near the current time and supplies, for each of 30
 * pages, a fragment built by the callback plus a two-line tab title. getItem, getPageTitle and
 * both date helpers use the same offset, position + 1 - count / 2, and add it as whole days to
 * System.currentTimeMillis at call time. A page's day therefore follows the clock, not a fixed
 * start date.
 */
package com.quabevik.livescore.views.screens.main.comons

import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateFormat
import android.text.style.RelativeSizeSpan
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.utils.SharedPrefs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ContainerAdapter(fm: FragmentManager, private val callback: ContainerCallback) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Milliseconds in a day, 86,400,000. It is a Long, so multiplying it by an Int day offset is
     * done in Long arithmetic.
     */
    private val MINISECOND_OF_DAY = 24 * 60 * 60 * 1000L
    /**
     * Each page's fragment comes from the callback and is keyed by the day-month-year string from
     * getDate.
     */
    override fun getItem(position: Int) = callback.onPageSelected(getDate(position))


    override fun getPageTitle(position: Int): CharSequence? {
        // With count 30 the offset is position - 14: position 0 is 14 days back, 14 is today and
        // 29 is 15 days ahead.
        val time = position + 1 - (count / 2)

        val d = Date(System.currentTimeMillis() + time * MINISECOND_OF_DAY)
        val day = SimpleDateFormat("EEEE", Locale(SharedPrefs.getDefaultLanguage())).format(d)
        val date = SimpleDateFormat("dd", Locale(SharedPrefs.getDefaultLanguage())).format(d)
        // Today's tab shows the localized "today" label in place of the weekday name.
        val new = if (time == 0) LanguageUtil.getLang().today else day
        var string: String = "$new\n$date"


        // Create a SpannableString
        val sb = SpannableString(string)

        // Set the size of the date line as a fraction of the original size (50% larger)
        val sizeFraction = 1.5f
        // The span starts just after the newline, so only the day-of-month line is enlarged.
        sb.setSpan(
            RelativeSizeSpan(sizeFraction),
            new.length + 1,
            sb.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return sb
    }

    private fun getDate(position: Int): String {
        val time = position + 1 - (count / 2)
        val d = Date(System.currentTimeMillis() + time * MINISECOND_OF_DAY)
        val m: CharSequence = DateFormat.format("MM", d)
        val y: CharSequence = DateFormat.format("yyyy", d)
        val day: CharSequence = DateFormat.format("dd", d)
        return "$day-$m-$y"
    }

    /**
     * Same as getDate, except the day has no leading zero ("d" instead of "dd").
     */
    fun getDateSecond(position: Int): String {
        val time = position + 1 - (count / 2)
        val d = Date(System.currentTimeMillis() + time * MINISECOND_OF_DAY)
        val m: CharSequence = DateFormat.format("MM", d)
        val y: CharSequence = DateFormat.format("yyyy", d)
        val day: CharSequence = DateFormat.format("d", d)
        return "$day-$m-$y"
    }

    /**
     * This fixed page count drives every offset above and the fragment's starting index.
     */
    override fun getCount(): Int = 30


    interface ContainerCallback {
        fun onPageSelected(day: String): Fragment
    }


}
