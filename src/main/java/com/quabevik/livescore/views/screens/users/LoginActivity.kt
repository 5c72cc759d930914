/*
 * Hosts the login flow in the frameRoot container, starting with LoginFragment. Fragments call
 * addFragment to push further screens with a slide-from-right animation.
 */
package com.quabevik.livescore.views.screens.users

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.quabevik.livescore.R
import com.quabevik.livescore.utils.Constants
import com.quabevik.livescore.utils.TransactionFragment
import com.quabevik.livescore.views.screens.users.login.LoginFragment

class LoginActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate, so addFragment must not be called before that.
     */
    private lateinit var transactionFragment: TransactionFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Created after setContentView, which supplies the frameRoot container it is given.
        transactionFragment = TransactionFragment(this, R.id.frameRoot)
        addFragment(LoginFragment.newInstance(), false)
    }

    fun addFragment(fragment: Fragment, isBack: Boolean) {
        transactionFragment.addFragment(fragment, isBack, Constants.ANIM_TYPE_SLIDE_FROM_RIGHT)
    }
}
