/*
 * Shows a dialog on the login screen that takes a key typed into the password field and sends it
 * to the domain endpoint on a background task. When the reply's status is "Success", the returned
 * document and API paths are saved in the login preferences and the document path is stored in the
 * companion's image_baseUrl. The Retrofit manager is then cleared, a sticky LoginSuccessEvent is
 * posted and the dialog closes itself. The dialog field is shared with the task: onPreExecute
 * fills it with a progress dialog and onPostExecute dismisses it.
 */
package com.obnedor.utillies

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.obtetra.synergy.R
import com.obnedor.dashboard.activity.LoginActivity
import com.obnedor.dashboard.login.LoginSuccessEvent
import com.obnedor.dashboard.models.login.DomainResponse
import com.obnedor.network_utils.ErrorRequestException
import com.obnedor.network_utils.LoginRetrofitManager
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.utillies.shared_preference.SharedPreLogin
import es.dmoral.toasty.Toasty
import java.io.IOException
import org.greenrobot.eventbus.EventBus

class ChangeDomainNameDialog(var activity: LoginActivity) : Dialog(activity) {
    /**
     * Progress dialog shown while the request runs; onPostExecute uses it with !!, so it relies on
     * onPreExecute having set it first.
     */
    var dialog: Dialog? = null
    var password: String? = null
    private var apiPath: String? = null
    private var documentPath: String? = null
    private var domainName: String? = null

    init {
        // The window is set up before initComponent calls setContentView, because requestFeature
        // must run before any content is added.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        window?.attributes?.windowAnimations = R.style.DialogAnimation
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initComponent()

    }

    @SuppressLint("WrongViewCast")
    private fun initComponent() {
        setContentView(View.inflate(context, R.layout.change_domain_popup, null))
        val closeButton = findViewById<Button>(R.id.close_button)
        closeButton.setOnClickListener {
            dismiss()
        }
        val submit_button = findViewById<Button>(R.id.submitButton)
        submit_button.setOnClickListener {
            val password_editText = findViewById<EditText>(R.id.password_EditText)
            // Trims every character up to and including the space from both ends, so "  key1 \n"
            // becomes "key1"; a blank entry ends up empty and falls through to the toast.
            password = password_editText.text.toString().trim { it <= ' ' }
            if (!password.isNullOrEmpty()) {
                // The trimmed text is sent as the domain key.
                DomainChangeAsynTask(password.toString(),context).execute()
            } else {
                Toasty.info(context, "Please Enter Correct Password", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * An inner class, so it can reach activity, the shared dialog field and dismissDialog.
     */
    inner class DomainChangeAsynTask(var password: String, var context: Context) : AsyncTask<Void, Void, DomainResponse>() {

        override fun onPreExecute() {
            super.onPreExecute()
            dialog = ShowProgressDialog.showProgressDialog(activity)
        }

        /**
         * Runs on a worker thread and yields null when the request threw.
         */
        protected override fun doInBackground(vararg voids: Void): DomainResponse? {
            return getDomainResponsee(password)

        }

        override fun onPostExecute(domainResponse: DomainResponse?) {
            super.onPostExecute(domainResponse)
            dialog!!.dismiss()
            // A null response turns into the text "null", which does not match "Success".
            val status = domainResponse?.status.toString()
            val documentPath = domainResponse?.document_path.toString()
            val apiPath = domainResponse?.api_path.toString()
            // Only a "Success" status, in any case, saves the paths; any other status, or a failed
            // request, leaves this dialog open and shows a toast.
            if (status.equals("Success", ignoreCase = true)) {
                Toasty.info(context, "Successful! Please Login", Toast.LENGTH_LONG).show()
                SharedPreLogin.getInstance(context)!!.setSharedPreLogin(GlobleVariable.IMG_BASE_URL, documentPath)
                SharedPreLogin.getInstance(context)!!.setSharedPreLogin(GlobleVariable.BASE_URL, apiPath)
               image_baseUrl = documentPath
                // The Retrofit manager is cleared only after both new paths are saved.
                RetrofitManager.clearRetrofitManager()
                // A sticky post stays with EventBus, so a subscriber that registers later still
                // receives it.
                EventBus.getDefault().postSticky(LoginSuccessEvent(null))
                dismissDialog()
            }else{
                Toasty.info(context,"Please Enter Correct Key",Toast.LENGTH_LONG).show()
            }
        }
    }

    fun dismissDialog() {
        this.dismiss()
    }

    companion object {
        /**
         * Shared by every instance and only written after a successful reply.
         */
        var image_baseUrl: String?=null
        private fun getDomainResponsee(domainKey: String): DomainResponse? {
            val request = LoginRetrofitManager.getApiInterface()!!.getDomainResponse(domainKey)
            try {
                // Only IOException and ErrorRequestException are caught; each is logged and ends
                // in the null return below.
                return LoginRetrofitManager.performRequest(request)
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ErrorRequestException) {
                e.printStackTrace()
            }

            // A failed request gives no response
            return null
        }
    }
}
