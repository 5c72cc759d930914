/*
 * Runs a sign-up screen: close and sign-in taps go back through the hosting LoginActivity, a
 * country picker is filled from a list fetched over the network, and the submit button validates
 * five fields before posting a registration request. The fetched list is kept twice, as
 * listProvince for ids and listProvinceNames for the picker, and the chosen name is mapped back to
 * its id at submit time. Network results reach the user through a shared notice TextView and a
 * loading dialog built on first use.
 */
package com.quabevik.livescore.views.screens.users.signup

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.quabevik.livescore.R
import com.quabevik.livescore.models.LoginResponse
import com.quabevik.livescore.models.Province
import com.quabevik.livescore.models.ProvinceRes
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

class SignUpFragment : BaseFragment() {

    companion object {
        /**
         * Builds the fragment with an empty argument bundle; this class never reads any arguments.
         */
        fun newInstance(): Fragment {
            val args = Bundle()
            val fragment = SignUpFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created on the first showDialog call and reused after that, so repeated submissions share
     * one loading dialog.
     */
    private var dialog: AlertDialog? = null
    /**
     * Replaced as a whole when the province fetch succeeds; getIdProvince searches it for ids.
     */
    private var listProvince = listOf<Province>()
    /**
     * Filled in the same order as listProvince, so a picker index and a list entry line up; names
     * are appended after each successful fetch.
     */
    var listProvinceNames = mutableListOf<String>()

    override fun getLayoutRes(): Int = R.layout.fragment_sign_up

    override fun initView(view: View) {

    }

    /**
     * Must run once the fragment's view exists, because every lookup here dereferences view with
     * !!. The province fetch starts only after all listeners are attached.
     */
    override fun initData() {
        view!!.findViewById<ImageView>(R.id.image_close).setOnClickListener {
            (context as LoginActivity).onBackPressed()
        }
        view!!.findViewById<TextView>(R.id.text_sign_in).setOnClickListener {
            (context as LoginActivity).onBackPressed()
        }
        view!!.findViewById<TextView>(R.id.btn_sign_up).setOnClickListener {
            val userName = view!!.findViewById<EditText>(R.id.etName).text.toString()
            val email = view!!.findViewById<EditText>(R.id.etEmail).text.toString()
            val password: String = view!!.findViewById<EditText>(R.id.etPass).text.toString()
            val confirmPassword: String = view!!.findViewById<EditText>(R.id.etPassConfirm).text.toString()
            val province = view!!.findViewById<TextView>(R.id.text_select_country).text.toString()
            hideKeyboard(this)
            // Only a form that passes every check reaches register. The province id is looked up
            // from the displayed name here and is an empty string when no entry matches.
            if (isValidInfo(userName, email, password, confirmPassword, province))
                register(userName, email, password, province, getIdProvince(province))
        }
        view!!.findViewById<RelativeLayout>(R.id.layout_country).setOnClickListener {
            // Until the province fetch succeeds the list is empty, so tapping the row does
            // nothing.
            if (listProvinceNames.isNotEmpty()) {
                val builder = AlertDialog.Builder(context)
                builder.setTitle("Select your country")
                val array = listProvinceNames.toTypedArray()
                // which is the tapped index into array, which was built from listProvinceNames, so
                // a fresh copy of the list gives the same name. The label is then recoloured.
                builder.setItems(array) { _, which ->
                    view!!.findViewById<TextView>(R.id.text_select_country).text = listProvinceNames.toTypedArray()[which]
                    view!!.findViewById<TextView>(R.id.text_select_country).setTextColor(Color.parseColor("#666666"))
                }
                val dialog = builder.create()
                dialog.show()
            }
        }
        fetchAllProvince()
    }

    /**
     * Linear search for an exact name match; returns the first matching id, or an empty string
     * when nothing matches, for example when the list was never fetched.
     */
    private fun getIdProvince(name: String) : String {
        for (i in listProvince)
            if (i.name.equals(name))
                return i.id
        return ""
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one message is shown:
     * empty fields, user name, email, password, then the confirmation match. For example, a valid
     * name and email with a password that fails isValidPass reports only the password rule, even
     * if the confirmation also differs.
     */
    private fun isValidInfo(userName: String, email: String, password: String, confirmPassword: String, province: String) : Boolean {
        // "[Select your country]" is the placeholder shown until a country is picked
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(email) || TextUtils.isEmpty(password) ||
                TextUtils.isEmpty(userName) || TextUtils.isEmpty(confirmPassword) || TextUtils.isEmpty(province) || province == "[Select your country]") {
            showMsg(Validation.MSG_EMPTY)
            return false
        }

        if (!Validation.isValidUserName(userName)) {
            showMsg(Validation.USERNAME_LENGTH_WRONG)
            return false
        }

        if (!Validation.isValidEmail(email)) {
            showMsg(Validation.EMAIL_WRONG)
            return false
        }

        if (!Validation.isValidPass(password)) {
            showMsg(Validation.PASS_LENGTH_WRONG)
            return false
        }

        if (password != confirmPassword) {
            showMsg(Validation.PASS_CONFIRM_NOT_SAME)
            return false
        }

        return true
    }

    /**
     * Shows the loading dialog and clears any old notice before the asynchronous call, and both
     * callbacks dismiss the dialog. When a body arrives, its status decides the outcome: any value
     * other than 1 shows the server's msg, while 1 leaves the screen unchanged.
     */
    private fun register(userName: String, email: String, password: String, province: String, province_id : String){
        showDialog()
        hideMsg()
        NetworkClient.loginService().register(userName, email, password, province, province_id)
            .enqueue(object : Callback<LoginResponse>{
                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    Logger.e(t.toString())
                    showMsg(Constants.MSG_CANT_NOT_CONNECT_SERVER)
                    hideDialog()
                }

                override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                    hideDialog()
                    // A non-2xx response, or one without a body, falls through to the generic
                    // error message.
                    if (response.isSuccessful && response.body() != null) {
                        if (response.body()!!.status != 1) {
                            showMsg(response.body()?.msg!!)
                        }
                    }
                    else showMsg(Constants.MSG_HAVE_ERROR)
                }

            })
    }

    /**
     * A failed fetch is only logged, so the picker stays empty and the country row does not
     * respond.
     */
    private fun fetchAllProvince() {
        NetworkClient.loginService().getProvince("http://apps.provider.example/json/country.js")
            .enqueue(object : Callback<ProvinceRes> {
                override fun onFailure(call: Call<ProvinceRes>, t: Throwable) {
                    Logger.e(t.toString())
                }

                override fun onResponse(call: Call<ProvinceRes>, response: Response<ProvinceRes>) {
                    if (response.isSuccessful) {
                        listProvince = response.body()!!.data
                        for (name in listProvince)
                            listProvinceNames.add(name.name)
                    }
                }

            })
    }

    /**
     * The dialog is not cancelable, so the user cannot dismiss it while a request is pending; only
     * hideDialog closes it.
     */
    private fun showDialog() {
        if (dialog == null) {
            dialog = SpotsDialog.Builder()
                .setContext(context)
                .setMessage("Loading ...")
                .setCancelable(false)
                .build()
        }
        dialog!!.show()
    }

    private fun hideDialog() {
        dialog?.dismiss()
    }

    /**
     * Safe calls mean a callback that arrives after the view is gone simply does nothing.
     */
    private fun showMsg(msg: String) {
        view?.findViewById<TextView>(R.id.text_notice)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.text_notice)?.text = msg
    }

    /**
     * INVISIBLE rather than GONE keeps the notice's space in the layout, so showing it later does
     * not move other views.
     */
    private fun hideMsg() {
        view!!.findViewById<TextView>(R.id.text_notice).visibility = View.INVISIBLE
    }
}
