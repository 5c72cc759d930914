/*
 * Lets a user request a new password by email. Tapping reset validates the typed address and sends
 * it through the login service while a loading dialog covers the screen. A response with status 1
 * shows a confirmation and closes the screen through the hosting LoginActivity's back navigation;
 * every other outcome shows the generic error toast. The dialog is built on first use and reused
 * for later requests.
 */
package com.quabevik.livescore.views.screens.users.forget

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
import dmax.dialog.SpotsDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.Validation

class ForgetPassFragment : BaseFragment() {
    companion object {
        /**
         * The arguments bundle is empty because the screen needs no input.
         */
        fun newInstance(): Fragment {
            val bundle = Bundle()
            val fragment = ForgetPassFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Null until the first showDialog call; hideDialog tolerates null.
     */
    private var dialog: AlertDialog? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_forget_pass
    }

    override fun initView(view: View) {
    }

    override fun initData() {
        // Closing is delegated to the hosting LoginActivity's back handling.
        requireView().findViewById<ImageView>(R.id.image_close).setOnClickListener {
            (context as LoginActivity).onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.btn_reset).setOnClickListener {
            with(requireView().findViewById<EditText>(R.id.edt_email)){
                val email = this.text.toString()
                when{
                    // An invalid address does nothing and shows no message.
                    Validation.isValidEmail(email) -> sendNewPassword(email)
                }
            }
        }
    }

    private fun sendNewPassword(email: String) {
        showDialog()
        NetworkClient.loginService().requestNewPass(email).enqueue(object : Callback<LoginResponse> {
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                Logger.e(t.toString())
                hideDialog()
                showToast(context, Constants.MSG_HAVE_ERROR)
            }

            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                // Dismissed before the result is read, so the non-cancelable dialog does not stay
                // up after a reply arrives.
                hideDialog()
                when {
                    response.isSuccessful && response.body() != null -> {
                        // Only status 1 counts as success. Any other value, such as 0, shows the
                        // error toast and keeps the screen open.
                        when (response.body()!!.status) {
                            1 -> {
                                showToastLonger(context, "Sent a new password to $email")
                                (context as LoginActivity).onBackPressed()
                            }
                            else -> showToast(context, Constants.MSG_HAVE_ERROR)
                        }
                    }
                    else -> {
                        showToast(context, Constants.MSG_HAVE_ERROR)
                    }
                }
            }
        })
    }

    private fun showDialog() {
        when {
            dialog == null -> {
                // Built non-cancelable so the user cannot dismiss it while the request runs.
                dialog = SpotsDialog.Builder()
                        .setContext(context)
                        .setMessage("Loading...")
                        .setCancelable(false)
                        .build()
            }
        }
        dialog!!.show()
    }

    fun hideDialog() {
        dialog?.dismiss()
    }
}
