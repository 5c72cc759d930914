/*
 * Wraps one activity's support FragmentManager and a fixed container id so screens can add,
 * replace or pop fragments with one call. addFragment and replace share the same steps: begin a
 * transaction, set animations from the style string, put the fragment into the container,
 * optionally push it on the back stack, and commit allowing state loss.
 */
package com.quabevik.livescore.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.quabevik.livescore.R

class TransactionFragment(frgActivity: FragmentActivity, resId: Int) {

    private val activity: FragmentActivity
    private val fragmentManager: FragmentManager
    private val layoutId: Int

    /**
     * Adds the fragment on top of whatever the container already holds, leaving the earlier
     * fragment in place beneath it.
     */
    fun addFragment(fragment: Fragment, addToBackStack: Boolean, styleAnimation: String) {
        val manager = activity.supportFragmentManager
        if (manager != null) {
            val transaction = fragmentManager.beginTransaction()
            // The four-argument form sets enter, exit, pop-enter and pop-exit animations. A fade
            // sets only the first two, so popping it runs no custom animation. Any other style
            // string leaves animations unset.
            when (styleAnimation) {
                Constants.ANIM_TYPE_FADE -> transaction.setCustomAnimations(
                    R.anim.fade_in,
                    R.anim.fade_out
                )
                Constants.ANIM_TYPE_SLIDE_FROM_RIGHT -> transaction.setCustomAnimations(
                    R.anim.slide_in_from_right,
                    R.anim.stack_pop,
                    R.anim.stack_push,
                    R.anim.slide_out_to_right
                )
                Constants.ANIM_TYPE_SLIDE_FROM_BOTTOM -> transaction.setCustomAnimations(
                    R.anim.slide_in_bottom,
                    R.anim.stack_push,
                    R.anim.stack_pop,
                    R.anim.slide_out_bottom
                )
            }
            if (addToBackStack) {
                // Every entry uses the same back stack name; commitAllowingStateLoss lets the
                // commit run even after the activity saved its state, at the cost of that change
                // being lost if the state is restored.
                transaction.add(layoutId, fragment).addToBackStack("1").commitAllowingStateLoss()
            } else {
                transaction.add(layoutId, fragment).commitAllowingStateLoss()
            }
        }
    }

    /**
     * Removes the fragments currently in the container before adding the new one; animations and
     * back stack handling match addFragment.
     */
    fun replace(fragment: Fragment, addToBackStack: Boolean, styleAnimation: String) {
        val manager = activity.supportFragmentManager
        if (manager != null) {
            val transaction = fragmentManager.beginTransaction()
            when (styleAnimation) {
                Constants.ANIM_TYPE_FADE -> transaction.setCustomAnimations(
                    R.anim.fade_in,
                    R.anim.fade_out
                )
                Constants.ANIM_TYPE_SLIDE_FROM_RIGHT -> transaction.setCustomAnimations(
                    R.anim.slide_in_from_right,
                    R.anim.stack_pop,
                    R.anim.stack_push,
                    R.anim.slide_out_to_right
                )
                Constants.ANIM_TYPE_SLIDE_FROM_BOTTOM -> transaction.setCustomAnimations(
                    R.anim.slide_in_bottom,
                    R.anim.stack_push,
                    R.anim.stack_pop,
                    R.anim.slide_out_bottom
                )
            }
            if (addToBackStack) {
                transaction.replace(layoutId, fragment).addToBackStack("1").commitAllowingStateLoss()
            } else {
                transaction.replace(layoutId, fragment).commitAllowingStateLoss()
            }
        }
    }

    fun popTopFragment() {
        val manager = activity.supportFragmentManager
        // Popping only with a non-empty back stack makes a call with nothing to pop a no-op.
        if (manager != null && fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
        }
    }

    /**
     * Read from the manager on each access, so it reflects pops and commits that have already run.
     */
    val backStackEntryCount: Int
        get() = fragmentManager.backStackEntryCount

    init {
        activity = frgActivity
        // Captured once, so every transaction uses the manager of the activity passed to the
        // constructor.
        fragmentManager = activity.supportFragmentManager
        layoutId = resId
    }
}
