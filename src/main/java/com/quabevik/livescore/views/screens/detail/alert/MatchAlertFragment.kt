package com.quabevik.livescore.views.screens.detail.alert

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.quabevik.livescore.R
import com.quabevik.livescore.models.NotifyModel
import com.quabevik.livescore.models.eventbus.EnableNotify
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
    private lateinit var notifyState: NotifyModel
    private var matchId = ""
    private var finishType = ""

    companion object {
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
        // The host must be MatchDetailActivity, or this cast throws.
        val mContext = context as MatchDetailActivity
        notifyState = mContext.notifyState
        // Both keys must be present; newInstance always sets them, and a missing one throws here.
        matchId = arguments!!.getString("match_id")!!
        finishType = arguments!!.getString("finish")!!
    }

    override fun initData() {
        // A finished match shows a notice instead of the alert switches
        if (finishType == "1") {
            textNotify.text = LanguageUtil.getLang().match_finish
            Utils.invisible(gAlertSetting)
        } else {
            // Runs before the listeners are attached, so loading the saved state does not save it
            // again or send it.
            updateStateSwitch()

            // Each alert type keeps one code for its label and for setNotificationMatch: kick-off
            // 1, goals 2, half time 3, red card 4, full time 5.
            textKickOff.text = LanguageUtil.getMatchPush(1)
            textGoals.text = LanguageUtil.getMatchPush(2)
            textRedCard.text = LanguageUtil.getMatchPush(4)
            textHalfTime.text = LanguageUtil.getMatchPush(3)
            textFullTime.text = LanguageUtil.getMatchPush(5)

            // Setting isChecked to the value a switch already holds fires no listener, so
            // refreshes from notifyState stay silent; a changed value runs the listener below,
            // which saves and sends.
            switchKickOff.setOnCheckedChangeListener { _, isChecked: Boolean ->
                notifyState.isKickOff = isChecked
                (context as MatchDetailActivity).updateNotifyIcon()
                // Saves the whole settings object after the in-memory flag and icon change, then
                // sends the code with 1 for on and 0 for off.
                SharedPrefs.saveNotifySetting(notifyState)
                (context as MatchDetailActivity).setNotificationMatch(1, if (isChecked) 1 else 0)
            }

            switchGoals.setOnCheckedChangeListener { _, isChecked: Boolean ->
                notifyState.isGoals = isChecked
                (context as MatchDetailActivity).updateNotifyIcon()
                SharedPrefs.saveNotifySetting(notifyState)
                (context as MatchDetailActivity).setNotificationMatch(2, if (isChecked) 1 else 0)
            }

            switchRedCard.setOnCheckedChangeListener { _, isChecked: Boolean ->
                notifyState.isRedCard = isChecked
                (context as MatchDetailActivity).updateNotifyIcon()
                SharedPrefs.saveNotifySetting(notifyState)
                (context as MatchDetailActivity).setNotificationMatch(4, if (isChecked) 1 else 0)
            }

            switchHalfTime.setOnCheckedChangeListener { _, isChecked: Boolean ->
                notifyState.isHalfTime = isChecked
                (context as MatchDetailActivity).updateNotifyIcon()
                SharedPrefs.saveNotifySetting(notifyState)
                (context as MatchDetailActivity).setNotificationMatch(3, if (isChecked) 1 else 0)
            }

            switchFullTime.setOnCheckedChangeListener { _, isChecked: Boolean ->
                notifyState.isFullTime = isChecked
                (context as MatchDetailActivity).updateNotifyIcon()
                SharedPrefs.saveNotifySetting(notifyState)
                (context as MatchDetailActivity).setNotificationMatch(5, if (isChecked) 1 else 0)
            }
        }
    }

    private fun updateStateSwitch() {
        switchKickOff.isChecked = notifyState.isKickOff
        switchGoals.isChecked = notifyState.isGoals
        switchRedCard.isChecked = notifyState.isRedCard
        switchHalfTime.isChecked = notifyState.isHalfTime
        switchFullTime.isChecked = notifyState.isFullTime
    }

    override fun onStart() {
        super.onStart()
        // Registers only while started, paired with onStop, so the fragment is never registered
        // twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it updates the switches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchChanged(event: EnableNotify) {
        notifyState.setNotifyAllow(event.isEnable)
        updateStateSwitch()
    }
}
