/*
 * Runs the login screen: it checks the typed username and password locally, then sends an
 * asynchronous login request and branches on the returned status. Status 1 either saves the user
 * and finishes the host activity with RESULT_OK, or first forces a password change when the
 * account is flagged with isNewPass. Status 2 opens AuthenticationFragment with the account email,
 * and any other status shows an error. The loginResponse field links these steps: the login
 * callback sets it, and changePassword and saveAndGo read it, so they only work after a successful
 * login response.
 */
package com.quabevik.livescore.views.screens.users.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.widget.CheckBox
import android.widget.EditText
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.quabevik.livescore.R
import com.quabevik.livescore.models.LoginResponse
import com.quabevik.livescore.models.UserModel
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.Constants
import com.quabevik.livescore.utils.SharedPrefs
import com.quabevik.livescore.views.base.BaseFragment
import com.quabevik.livescore.views.screens.users.LoginActivity
import com.quabevik.livescore.views.screens.users.authen.AuthenticationFragment
import com.quabevik.livescore.views.screens.users.forget.ForgetPassFragment
import com.quabevik.livescore.views.screens.users.signup.SignUpFragment

import dmax.dialog.SpotsDialog

import kotlinx.android.synthetic.main.fragment_login.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.Validation

class LoginFragment : BaseFragment() {
    /**
     * Loading spinner, built the first time showDialog runs and reused after that; hideDialog does
     * nothing until it exists.
     */
    private var dialog: android.app.AlertDialog? = null
    /**
     * Kept as a field so the change-password network callback can dismiss the dialog once the
     * request finishes.
     */
    private var changePassDialog: androidx.appcompat.app.AlertDialog? = null
    /**
     * Body of the last successful login response; it stays null until one arrives.
     */
    private var loginResponse: LoginResponse? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_login
    }

    override fun initView(view: View) {}
    override fun initData() {
        // Each listener casts context to LoginActivity, so this fragment must be hosted by that
        // activity.
        text_sign_up.setOnClickListener { (context as LoginActivity).addFragment(SignUpFragment.newInstance(), true) }
        image_close.setOnClickListener { (context as LoginActivity).onBackPressed() }
        btn_login.setOnClickListener { login() }
        text_forgot.setOnClickListener { (context as LoginActivity).addFragment(ForgetPassFragment.newInstance(), true) }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so only one message shows;
     * for example, an empty username with a bad password shows MSG_EMPTY.
     */
    private fun isValidFields(userName: String, password: String): Boolean {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            showMsg(Validation.MSG_EMPTY)
            return false
        }
        if (!Validation.isValidUserName(userName)) {
            showMsg(Validation.USERNAME_LENGTH_WRONG)
            return false
        }
        if (!Validation.isValidPass(password)) {
            showMsg(Validation.PASS_LENGTH_WRONG)
            return false
        }
        return true
    }

    private fun login() {
        hideKeyboard(this)
        val userName = etUserName.text.toString()
        val password = etPass.text.toString()
        if (isValidFields(userName, password)) {
            // Clears any earlier error before the new request starts.
            hideMsg()
            showDialog()
            // enqueue returns at once; on Android, Retrofit delivers the callbacks on the main
            // thread, so they can touch views.
            NetworkClient.loginService().login(userName, password).enqueue(object : Callback<LoginResponse> {
                    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                        showMsg(Constants.MSG_CANT_NOT_CONNECT_SERVER)
                        hideDialog()
                    }

                    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                        hideDialog()
                        // A non-2xx response or an empty body ends up in the generic error, not in
                        // the status branches.
                        if (response.isSuccessful && response.body() != null) {
                            loginResponse = response.body()
                            // A null status, reachable through the safe calls, falls into the else
                            // branch like any unknown value.
                            when(loginResponse?.status) {
                                1 -> {
                                    // saveAndGo is held back here; it runs only after
                                    // changePassword succeeds.
                                    if (loginResponse?.data?.isNewPass == 1) {
                                        showDialogChangePass()
                                    } else saveAndGo()
                                }
                                2 -> {
                                    (context as LoginActivity).addFragment(AuthenticationFragment.newInstance(loginResponse?.data?.email!!), true)
                                }
                                else -> showMsg("User name or password is incorrect")
                            }
                        } else showMsg(Constants.MSG_HAVE_ERROR)
                    }
                })
        }
    }

    fun showDialogChangePass() {
        var view = layoutInflater.inflate(R.layout.layout_new_pass, null)
        val edtPass = view.findViewById<EditText>(R.id.edt_pass)
        val edtPassConfirm = view.findViewById<EditText>(R.id.edt_pass_confirm)
        val cbShowPass = view.findViewById<CheckBox>(R.id.cb_show_pass)
        // Toggles masking on both fields together; a null transformation shows the text in plain
        // form.
        cbShowPass.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                // hide password
                edtPass.transformationMethod = PasswordTransformationMethod.getInstance()
                edtPassConfirm.transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                // show password
                edtPass.transformationMethod = null
                edtPassConfirm.transformationMethod = null
            }
        }
        // The listener fires only when the box changes, so the starting mask must be set here.
        edtPass.transformationMethod = PasswordTransformationMethod.getInstance()
        edtPassConfirm.transformationMethod = PasswordTransformationMethod.getInstance()
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Change password")
        builder.setView(view)
        builder.setCancelable(false)
        // The handler is empty because the real listener is attached after show(); getButton
        // returns null before show, and replacing the listener stops the dialog from closing on
        // every press.
        builder.setPositiveButton("Yes") { dialog, which -> }
        changePassDialog = builder.create()
        changePassDialog?.show()
        changePassDialog?.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE)?.setOnClickListener(View.OnClickListener { v: View? ->
            val pass = edtPass.text.toString()
            val confirmPass = edtPassConfirm.text.toString()
            // Length is checked before the two values are compared, so "abc12" typed twice gives
            // the length message, not the mismatch one. On either error the dialog stays open.
            if (pass.length < 6 || confirmPass.length < 6) {
                showToastLonger(context, "Password must at least 6 characters")
            } else if (pass == confirmPass) {
                changePassword(pass)
            } else showToastLonger(context, "Confirm password is incorrect")
        })
    }

    private fun changePassword(newPassword: String) {
        showDialog()
        // Uses the account id from the earlier login response.
        NetworkClient.loginService().changePassword(loginResponse?.data?.id, newPassword)
            .enqueue(object : Callback<LoginResponse?> {
                override fun onResponse(call: Call<LoginResponse?>, response: Response<LoginResponse?>) {
                    hideDialog()
                    // Success needs both HTTP success and status 1 in the body.
                    if (response.isSuccessful && response.body()?.status == 1) {
                        saveAndGo()
                        changePassDialog?.dismiss()
                        showToastLonger(context, "Password updated!")
                    } else {
                        // A server-side failure closes the dialog and shows the error on the login
                        // screen.
                        showMsg(Constants.MSG_HAVE_ERROR)
                        changePassDialog?.dismiss()
                    }
                }

                // A network failure leaves the change-password dialog open so the user can press
                // Yes again.
                override fun onFailure(call: Call<LoginResponse?>, t: Throwable) {
                    showMsg(Constants.MSG_CANT_NOT_CONNECT_SERVER)
                    hideDialog()
                }
            })
    }

    fun saveAndGo() {
        val userModel = UserModel()
        userModel.id = loginResponse?.data?.id.toString()
        userModel.username = loginResponse?.data?.username
        userModel.email = loginResponse?.data?.email
        userModel.name = loginResponse?.data?.name
        userModel.country = loginResponse?.data?.country
        userModel.country_id = loginResponse?.data?.country_id
        userModel.dateOfBirth = loginResponse?.data?.date_of_birth
        // Login state and user are stored before the activity finishes, so the caller that
        // receives RESULT_OK can already read them.
        SharedPrefs.setLogin(true)
        SharedPrefs.saveUser(userModel)
        val intent = Intent()
        (context as LoginActivity).setResult(Activity.RESULT_OK, intent)
        (context as LoginActivity).finish()
    }

    fun fillUserName(username: String) {
        // Fills the username and moves focus to the password field.
        etUserName.setText(username)
        etPass.requestFocus()
    }

    private fun showDialog() {
        // Built once with the context current at first use.
        if (dialog == null) dialog = SpotsDialog.Builder().setContext(context).setMessage("Loading...").setCancelable(false).build()
        dialog!!.show()
    }

    fun hideDialog() {
        if (dialog != null) dialog!!.dismiss()
    }

    private fun showMsg(msg: String) {
        // Safe calls let this run even when the synthetic view lookup returns null; hideMsg has no
        // such guard.
        text_notice?.visibility = View.VISIBLE
        text_notice?.text = msg
    }

    private fun hideMsg() {
        text_notice.visibility = View.INVISIBLE
    }

    companion object {
        fun newInstance(): Fragment {
            // The arguments bundle is empty; the fragment needs no parameters.
            val args = Bundle()

            val fragment = LoginFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
