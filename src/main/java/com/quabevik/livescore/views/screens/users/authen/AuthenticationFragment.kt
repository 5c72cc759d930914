/*
 * Runs the email check of a not-yet-verified account. On view creation it asks the server to mail
 * a code for the email passed in through newInstance, and each tap on resend repeats that request.
 * A non-empty typed code goes to verifyEmail, and a status of 1 pre-fills the LoginFragment on the
 * stack and pops back to it. Every request shows the shared blocking dialog, and both its success
 * and failure callbacks dismiss it.
 */
package com.quabevik.livescore.views.screens.users.authen

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quabevik.livescore.R
import com.quabevik.livescore.models.LoginResponse
import com.quabevik.livescore.services.NetworkClient
import com.quabevik.livescore.utils.Constants
import com.quabevik.livescore.utils.Logger
import com.quabevik.livescore.views.base.BaseFragment
import com.quabevik.livescore.views.screens.users.LoginActivity
import com.quabevik.livescore.views.screens.users.login.LoginFragment
import dmax.dialog.SpotsDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Email verification: asks the server to mail a code to the account's email, checks the code the
 * user types and, once verified, goes back to the login form with the user name filled in.
 */
class AuthenticationFragment : BaseFragment() {
    companion object {
        /**
         * The email travels in the arguments under "email" so it survives recreation; initView
         * reads it back with !!, so an instance built without this method crashes there.
         */
        fun newInstance(email: String): Fragment {
            val bundle = Bundle()
            bundle.putString("email", email)
            val fragment = AuthenticationFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Built lazily on the first showDialog and reused by every later request.
     */
    private var dialog: AlertDialog? = null
    private var email = ""

    override fun getLayoutRes(): Int {
        return R.layout.fragment_authentication
    }

    override fun initView(view: View) {
        email = arguments?.getString("email")!!
        view.findViewById<TextView>(R.id.text_email).text = email
    }

    override fun initData() {
        // The casts assume the host is LoginActivity; back handling there pops this fragment.
        requireView().findViewById<ImageView>(R.id.image_close).setOnClickListener {
            (context as LoginActivity).onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.btn_resend).setOnClickListener { requestCode() }
        requireView().findViewById<TextView>(R.id.btn_verify).setOnClickListener {
            val code = requireView().findViewById<EditText>(R.id.edt_code).text.toString()
            // An empty code sends no request.
            if (code.isNotEmpty()) verify(code)
        }
        // Requests a code as soon as the screen opens, so each new view of this fragment sends
        // another mail.
        requestCode()
    }

    private fun requestCode() {
        showDialog()
        NetworkClient.loginService().requestToVerify(email).enqueue(object : Callback<LoginResponse> {
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) = failed(t)

            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                hideDialog()
                // Only an HTTP success with a body status of 1 counts; a null body, any other
                // status or an HTTP error shows the generic error.
                if (response.isSuccessful && response.body()?.status == 1) {
                    showToastLonger(context, "Sent a verification code to $email")
                } else showToast(context, Constants.MSG_HAVE_ERROR)
            }
        })
    }

    private fun verify(code: String) {
        showDialog()
        // Only the code is sent, not the email.
        NetworkClient.loginService().verifyEmail(code).enqueue(object : Callback<LoginResponse> {
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) = failed(t)

            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                hideDialog()
                val body = response.body()
                if (response.isSuccessful && body?.status == 1) {
                    showToastLonger(context, "Email verified, please sign in")
                    val activity = context as LoginActivity
                    // If no LoginFragment is on the stack the fill is skipped. The user name falls
                    // back to the email when the body has no data or no username.
                    activity.supportFragmentManager.fragments.filterIsInstance<LoginFragment>()
                        .firstOrNull()?.fillUserName(body.data?.username ?: email)
                    activity.onBackPressed()
                } else showToast(context, body?.msg ?: "The code is incorrect")
            }
        })
    }

    /**
     * Also dismisses the dialog, which is built non-cancelable and would otherwise stay on screen.
     */
    private fun failed(t: Throwable) {
        Logger.e(t.toString())
        hideDialog()
        showToast(context, Constants.MSG_CANT_NOT_CONNECT_SERVER)
    }

    private fun showDialog() {
        if (dialog == null) {
            dialog = SpotsDialog.Builder()
                .setContext(context)
                .setMessage("Loading...")
                .setCancelable(false)
                .build()
        }
        dialog!!.show()
    }

    private fun hideDialog() {
        dialog?.dismiss()
    }
}
