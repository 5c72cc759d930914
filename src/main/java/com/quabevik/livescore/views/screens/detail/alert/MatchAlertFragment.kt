/*
 * Shows and edits one match's per-event push alert choices (kick-off, goals, red card, half time,
 * full time) inside the match detail screen, or a notice in their place once the match is
 * finished. The settings object comes from the host activity in initView, and initData then fills
 * the switches from it before attaching their listeners. Each switch change writes the flag,
 * refreshes the activity's notify icon, saves the settings and sends that event's code with an on
 * or off value. While the fragment is started, EnableNotify events from the event bus reset the
 * flags and redraw the switches.
 */
package com.quabevik.livescore.views.screens.detail.alert

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.quabevik.livescore.R
import com.quabevik.livescore.models.NotifyModel
import com.quabevik.livescore.models.eventbus.EnableNotify
import com.quabevik.livescore.utils.Constants
import com.quabevik.livescore.utils.LanguageUtil
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.utils.Utils
import com.quabevik.livescore.views.base.BaseFragment
import com.quabevik.livescore.views.screens.detail.MatchDetailActivity
import kotlinx.android.synthetic.main.fragment_match_alert.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MatchAlertFragment : BaseFragment() {
    /**
     * Taken from the host activity in initView; lateinit, so initData or onSwitchChanged running
     * before initView would throw.
     */
    private lateinit var notifyState: NotifyModel
    private var matchId = ""
    private var finishType = ""

    companion object {
        /**
         * isFinish is a string that initData compares with Constants.MATCH_FINISH, not a Boolean.
         * Both values go under the keys initView reads back.
         */
        fun newInstance(matchId: String, isFinish: String): Fragment {
            val bundle = Bundle()
            bundle.putString("match_id", matchId)
            bundle.putString("finish", isFinish)
            val clazz = MatchAlertFragment()
            clazz.arguments = bundle
            return clazz
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_match_alert
    }

    override fun initView(view: View) {
        // The cast throws if the fragment is hosted by any other activity.
        val mContext = context as MatchDetailActivity
        notifyState = mContext.notifyState
        // The !! calls mean the fragment must be built through newInstance, since missing
        // arguments throw here.
        matchId = arguments!!.getString("match_id")!!
        finishType = arguments!!.getString("finish")!!
    }

    override fun initData() {
        // A finished match shows a notice instead of the alert switches
        if (finishType == Constants.MATCH_FINISH) {
            textNotify.text = LanguageUtil.getLang().match_finish
            Utils.invisible(gAlertSetting)
        } else {
            // Switches are set before any listener is attached, so restoring stored state neither
            // saves nor sends anything.
            updateStateSwitch()

            // Each alert type keeps one code for its label and for setNotificationMatch.
            textKickOff.text = LanguageUtil.getMatchPush(Constants.PUSH_TYPE_KICK_OFF)
            textGoals.text = LanguageUtil.getMatchPush(Constants.PUSH_TYPE_GOALS)
            textRedCard.text = LanguageUtil.getMatchPush(Constants.PUSH_TYPE_RED_CARD)
            textHalfTime.text = LanguageUtil.getMatchPush(Constants.PUSH_TYPE_HALF_TIME)
            textFullTime.text = LanguageUtil.getMatchPush(Constants.PUSH_TYPE_FULL_TIME)

            // The listener runs on every change of the checked state, whether the user or code
            // such as updateStateSwitch makes it.
            switchKickOff.setOnCheckedChangeListener { _, isChecked: Boolean ->
                notifyState.isKickOff = isChecked
                (context as MatchDetailActivity).updateNotifyIcon()
                // Saves the whole settings object after the in-memory flag and icon change, then
                // sends the code with its on or off value.
                SharedPrefs.saveNotifySetting(notifyState)
                (context as MatchDetailActivity).setNotificationMatch(Constants.PUSH_TYPE_KICK_OFF, if (isChecked) Constants.PUSH_VALUE_ENABLE else Constants.PUSH_VALUE_DISABLE)
            }

            switchGoals.setOnCheckedChangeListener { _, isChecked: Boolean ->
                notifyState.isGoals = isChecked
                (context as MatchDetailActivity).updateNotifyIcon()
                SharedPrefs.saveNotifySetting(notifyState)
                (context as MatchDetailActivity).setNotificationMatch(Constants.PUSH_TYPE_GOALS, if (isChecked) Constants.PUSH_VALUE_ENABLE else Constants.PUSH_VALUE_DISABLE)
            }

            switchRedCard.setOnCheckedChangeListener { _, isChecked: Boolean ->
                notifyState.isRedCard = isChecked
                (context as MatchDetailActivity).updateNotifyIcon()
                SharedPrefs.saveNotifySetting(notifyState)
                (context as MatchDetailActivity).setNotificationMatch(Constants.PUSH_TYPE_RED_CARD, if (isChecked) Constants.PUSH_VALUE_ENABLE else Constants.PUSH_VALUE_DISABLE)
            }

            switchHalfTime.setOnCheckedChangeListener { _, isChecked: Boolean ->
                notifyState.isHalfTime = isChecked
                (context as MatchDetailActivity).updateNotifyIcon()
                SharedPrefs.saveNotifySetting(notifyState)
                (context as MatchDetailActivity).setNotificationMatch(Constants.PUSH_TYPE_HALF_TIME, if (isChecked) Constants.PUSH_VALUE_ENABLE else Constants.PUSH_VALUE_DISABLE)
            }

            switchFullTime.setOnCheckedChangeListener { _, isChecked: Boolean ->
                notifyState.isFullTime = isChecked
                (context as MatchDetailActivity).updateNotifyIcon()
                SharedPrefs.saveNotifySetting(notifyState)
                (context as MatchDetailActivity).setNotificationMatch(Constants.PUSH_TYPE_FULL_TIME, if (isChecked) Constants.PUSH_VALUE_ENABLE else Constants.PUSH_VALUE_DISABLE)
            }
        }
    }

    /**
     * Setting isChecked only calls a listener when the value actually changes, so switches that
     * already match their flag stay silent.
     */
    private fun updateStateSwitch() {
        switchKickOff.isChecked = notifyState.isKickOff
        switchGoals.isChecked = notifyState.isGoals
        switchRedCard.isChecked = notifyState.isRedCard
        switchHalfTime.isChecked = notifyState.isHalfTime
        switchFullTime.isChecked = notifyState.isFullTime
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, so events arrive only while the fragment is started
        // and never to a stopped view.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchChanged(event: EnableNotify) {
        notifyState.setNotifyAllow(event.isEnable)
        updateStateSwitch()
    }
}
