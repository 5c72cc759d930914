/*
 * Robolectric tests of the account screens, driven through real clicks on LoginActivity's
 * fragments against the servers object's account store. The helpers always act on the top
 * fragment's view, so each step reads whichever form the previous click showed. The tests cover
 * sign-up, email verification and sign-in ending in the drawer header, the local field checks and
 * server answers shown in text_notice, and forgotten-password recovery with the forced password
 * change. Server-side state such as account.code, verified and password is read or set directly to
 * steer each flow.
 */
package com.quabevik.livescore

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.views.screens.main.MainActivity
import com.quabevik.livescore.views.screens.users.LoginActivity
import com.quabevik.livescore.views.screens.users.authen.AuthenticationFragment
import com.quabevik.livescore.views.screens.users.forget.ForgetPassFragment
import com.quabevik.livescore.views.screens.users.login.LoginFragment
import com.quabevik.livescore.views.screens.users.signup.SignUpFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class AccountTest {

    /**
     * idle() runs first, so a fragment shown by the previous click is the one returned.
     */
    private fun top(login: LoginActivity): View {
        idle()
        return login.supportFragmentManager.fragments.last().requireView()
    }

    private fun type(view: View, id: Int, text: String) = view.findViewById<EditText>(id).setText(text)

    private fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        idle()
    }

    private fun notice(login: LoginActivity) = top(login).findViewById<TextView>(R.id.text_notice).text.toString()

    private fun signIn(login: LoginActivity, user: String, password: String) {
        val form = top(login)
        type(form, R.id.etUserName, user)
        type(form, R.id.etPass, password)
        click(form, R.id.btn_login)
    }

    private fun openLogin(): Pair<MainActivity, LoginActivity> {
        val main = startApp()
        main.findViewById<NavigationView>(R.id.navMenu).getHeaderView(0).performClick()
        return main to next(main, LoginActivity::class.java)
    }

    /**
     * Keeps clicking the country field until its alert dialog is showing, picks the first item
     * (stored as "England" with id "1"), fills the form with password "secret1", then blocks until
     * the server holds the new user.
     */
    private fun register(login: LoginActivity, user: String, email: String) {
        click(top(login), R.id.text_sign_up)
        val form = top(login)
        waitUntil {
            form.findViewById<View>(R.id.layout_country).performClick()
            ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true
        }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        type(form, R.id.etName, user)
        type(form, R.id.etEmail, email)
        type(form, R.id.etPass, "secret1")
        type(form, R.id.etPassConfirm, "secret1")
        click(form, R.id.btn_sign_up)
        waitUntil { servers.accounts.accounts.any { it.username == user } }
    }

    @Test
    fun signUpVerifyTheEmailAndSignInShowsTheUserInTheDrawer() {
        val (main, login) = openLogin()
        register(login, "walker1", "walker1@mail.example")
        val account = servers.accounts.accounts.single { it.username == "walker1" }
        assertEquals(listOf("walker1@mail.example", "England", "1"), listOf(account.email, account.country, account.countryId))
        assertEquals(View.INVISIBLE, top(login).findViewById<View>(R.id.text_notice).visibility)

        login.onBackPressed()
        signIn(login, "walker1", "secret1")
        waitUntil { login.supportFragmentManager.fragments.last() is AuthenticationFragment }
        // The code only exists once AuthenticationFragment's request has reached the server.
        waitUntil { account.code != null }
        type(top(login), R.id.edt_code, account.code)
        click(top(login), R.id.btn_verify)
        waitUntil { login.supportFragmentManager.fragments.last() is LoginFragment }
        assertEquals("walker1", top(login).findViewById<EditText>(R.id.etUserName).text.toString())

        type(top(login), R.id.etPass, "secret1")
        click(top(login), R.id.btn_login)
        waitUntil { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(SharedPrefs.isLogin())
        // The result is handed to MainActivity by hand, because the drawer header reads the
        // signed-in user only when LoginActivity's result arrives.
        shadowOf(main).receiveResult(Intent(main, LoginActivity::class.java), Activity.RESULT_OK, Intent())
        val header = main.findViewById<NavigationView>(R.id.navMenu).getHeaderView(0)
        assertEquals("walker1", header.findViewById<TextView>(R.id.textName).text)
        assertEquals("walker1@mail.example", header.findViewById<TextView>(R.id.textEmail).text)
    }

    @Test
    fun fieldChecksAndServerAnswersShowTheirMessage() {
        val (_, login) = openLogin()
        // These three are checked right after the click with no wait, so they must be caught
        // before any request is sent.
        for ((user, password, message) in listOf(
            Triple("", "secret1", "The fields mustn't be empty"),
            Triple("short", "secret1", "Username has at least 6 characters"),
            Triple("walker2", "short", "Password at least 6 characters"))) {
            signIn(login, user, password)
            assertEquals(message, notice(login))
        }
        signIn(login, "nobody1", "secret1")
        waitUntil { notice(login) == "User name or password is incorrect" }
        // With the account server down, the same sign-in shows the connection message; finally
        // restores it so later steps and tests see a working server.
        servers.accountsUp = false
        try {
            signIn(login, "nobody1", "secret1")
            waitUntil { notice(login) == "Can't connect to server" }
        } finally {
            servers.accountsUp = true
        }

        register(login, "walker2", "walker2@mail.example")
        val form = top(login)
        // After a successful register the sign-up form is still on top, so reusing it tests the
        // checks on filled fields.
        assertTrue(login.supportFragmentManager.fragments.last() is SignUpFragment)
        type(form, R.id.etEmail, "not an email")
        click(form, R.id.btn_sign_up)
        assertEquals("The format of the email address isn't correct", notice(login))
        type(form, R.id.etEmail, "walker2@mail.example")
        type(form, R.id.etPassConfirm, "secret2")
        click(form, R.id.btn_sign_up)
        assertEquals("Confirm Password and Password must same", notice(login))
        type(form, R.id.etPassConfirm, "secret1")
        click(form, R.id.btn_sign_up)
        // Resubmitting the same user name and email gives the duplicate answer.
        waitUntil { notice(login) == "The user name or email is already used" }
        // A sign-up and a sign-in are started and the activity is destroyed inside answersLate, so
        // their answers come after the views are gone and must not break anything.
        answersLate {
            click(form, R.id.btn_sign_up)
            login.onBackPressed()
            idle()
            signIn(login, "nobody1", "secret1")
            controllers[login]!!.pause().stop().destroy()
        }
    }

    @Test
    fun forgottenPasswordSendsANewOneThatMustBeChangedAtSignIn() {
        val (_, login) = openLogin()
        register(login, "walker3", "walker3@mail.example")
        val account = servers.accounts.accounts.single { it.username == "walker3" }
        // Marked verified directly so sign-in skips the email step.
        account.verified = true
        login.onBackPressed()

        click(top(login), R.id.text_forgot)
        assertTrue(login.supportFragmentManager.fragments.last() is ForgetPassFragment)
        // The request log is cleared so the next check can show that a user name instead of an
        // email sends nothing.
        servers.requests.clear()
        type(top(login), R.id.edt_email, "walker3")
        click(top(login), R.id.btn_reset)
        assertTrue(servers.requests.isEmpty())
        type(top(login), R.id.edt_email, "walker3@mail.example")
        click(top(login), R.id.btn_reset)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Sent a new password to walker3@mail.example" }
        waitUntil { login.supportFragmentManager.fragments.last() is LoginFragment }

        // account.password now holds the server's new password, and signing in with it triggers
        // the forced change dialog.
        signIn(login, "walker3", account.password)
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Local checks in the dialog: "abc" is under six characters, then two values that differ;
        // both end in a toast with no request sent.
        dialog.findViewById<EditText>(R.id.edt_pass)!!.setText("abc")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("Password must at least 6 characters", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.edt_pass)!!.setText("newpass1")
        dialog.findViewById<EditText>(R.id.edt_pass_confirm)!!.setText("newpass2")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("Confirm password is incorrect", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.edt_pass_confirm)!!.setText("newpass1")
        // With the account gone, the change request fails; the user must stay signed out.
        servers.accounts.accounts.remove(account)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { notice(login) == "Have an error occurred" }
        assertFalse(SharedPrefs.isLogin())
        servers.accounts.accounts.add(account)
        signIn(login, "walker3", account.password)
        // Waits for a new dialog instance, not the one from the failed attempt.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it !== dialog && it.isShowing } == true }
        val again = ShadowDialog.getLatestDialog() as AlertDialog
        again.findViewById<EditText>(R.id.edt_pass)!!.setText("newpass1")
        again.findViewById<EditText>(R.id.edt_pass_confirm)!!.setText("newpass1")
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { login.isFinishing }
        assertEquals("newpass1", account.password)
        // A successful change stores the new password and clears the account's newPassword flag to
        // 0.
        assertEquals(0, account.newPassword)
    }
}
