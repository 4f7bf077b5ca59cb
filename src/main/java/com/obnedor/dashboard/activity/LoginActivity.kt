/*
 * Runs the login screen: it shows the host of the saved server address, signs the user in through
 * Retrofit and then opens the main screen. The login button goes through
 * MainActivityPermissionsDispatcher1, while loginUser reads the two input fields and calls login.
 * A successful login makes a second request for dashboard counts. The saved login, corporate, menu
 * and submenu data come from these two replies, and MainActivity then starts in a cleared task.
 * EventBus is registered in onResume and unregistered in onPause, so LoginSuccessEvent posts that
 * arrive while the screen is in the foreground can refresh the shown domain.
 */
package com.obnedor.dashboard.activity

import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.util.Linkify
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.obtetra.synergy.R
import com.obnedor.controller.ExceptionHandler
import com.obnedor.dashboard.login.LoginSuccessEvent
import com.obnedor.dashboard.models.dashboard.MNotifyCount
import com.obnedor.dashboard.models.login.Mlogin
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.network_utils.NetworkStatus
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.utillies.ChangeDomainNameDialog
import com.obnedor.utillies.GlobleVariable
import com.obnedor.utillies.MainActivityPermissionsDispatcher1
import com.obnedor.utillies.ShowProgressDialog
import com.obnedor.utillies.shared_preference.PrefCorporate
import com.obnedor.utillies.shared_preference.PrefLogin
import com.obnedor.utillies.shared_preference.PrefMenus
import com.obnedor.utillies.shared_preference.PrefSubMenus
import com.obnedor.utillies.shared_preference.SharedPreLogin

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {
    /**
     * Created lazily by showProgressDialog and reused after that. The login request uses its own
     * separate Dialog instead, so hiding this one does not close that Dialog.
     */
    private var mProgressDialog: ProgressDialog? = null
    private var get_login: ObjLogin? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the process-wide default handler for uncaught exceptions on every thread each
        // time this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(this))
        setContentView(R.layout.activity_login)
        supportActionBar?.hide()
        initComponents()
        // The button does not log in directly; the click is handed to
        // MainActivityPermissionsDispatcher1.onCheckStorage.
        btnLogin.setOnClickListener {
            MainActivityPermissionsDispatcher1.onCheckStorage(this@LoginActivity)
        }
        helpTextView.setOnClickListener {
            // The domain-change dialog opens only when a network is available; otherwise a toast
            // is shown and nothing else happens.
            if (!NetworkStatus.isNetworkAvailable(this@LoginActivity)) {
                Toast.makeText(this@LoginActivity, "Please connect to working Internet connection !", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }else{
                var dialog= ChangeDomainNameDialog(this@LoginActivity)
                dialog.show()
            }
        }
    }


    private fun initComponents() {
        val instance = SharedPreLogin.getInstance(this)!!

        // Show only the host part of the base URL
        val savedBaseUrl = instance.getSharedPreLogin(GlobleVariable.BASE_URL)
        if (savedBaseUrl!=null&&savedBaseUrl.isNotEmpty()){
            val urlMainArray = savedBaseUrl.split("/").toTypedArray()
            val name: String = urlMainArray[2]
            link_txtView.setText(name)

        }else{
            // Fallback address used when no base URL has been saved yet, so the label still shows
            // a host.
            val baseUrl = "http://erp.example/demoerp/"
            val urlMainArray = baseUrl.split("/").toTypedArray()
            val name: String = urlMainArray[2]
            link_txtView.setText(name)
        }

        // Must run after the text is set, because Linkify only scans text that is already present.
        registerEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideProgressDialog()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    fun showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(this)
            mProgressDialog!!.setMessage("please wait...")
            mProgressDialog!!.isIndeterminate = true
        }
        mProgressDialog!!.show()
    }

    fun hideProgressDialog() {
        // Safe to call when the dialog was never created or is already hidden; onDestroy and login
        // both rely on this.
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            mProgressDialog!!.dismiss()
        }
    }

    private fun login(userName: String, passWord: String) {
        // Either field empty skips the network entirely and shows a modal "All fields are
        // required" alert instead.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
            if (NetworkStatus.isNetworkAvailable(this@LoginActivity)) {
                val apiInterface = RetrofitManager.getApiInterface(this@LoginActivity)
                // Every branch of the callback below dismisses this local dialog: success, invalid
                // credentials, non-200 responses and failure.
                var progressDialog: Dialog? = null
                progressDialog = ShowProgressDialog.showProgressDialog(this@LoginActivity)
                apiInterface.getLoginDetail(userName, passWord).enqueue(object : Callback<Mlogin> {
                    override fun onResponse(call: Call<Mlogin>, response: Response<Mlogin>) {
                        // Only HTTP 200 counts as a reply to inspect. Any other code shows the
                        // server's message and leaves the user on this screen.
                        if (response.code()==200){
                            val responseBody = response.body()!!
                            // The status text is compared without regard to case, so "SUCCESS"
                            // also passes. A missing login object or any other status is reported
                            // as bad credentials.
                            if (responseBody.login!=null && responseBody.login!!.status.equals("success",ignoreCase = true)){
                                // Dismissed before the dashboard request because that request
                                // shows its own progress dialog.
                                progressDialog!!.dismiss()
                                // The typed credentials are stored on the login object so they are
                                // saved together with the server's reply.
                                responseBody.login!!.offline_username=userName
                                responseBody.login!!.offline_password=passWord
                                // Only the first corporate entry and its first company are chosen.
                                // Login and corporate data are saved only when the corporate list
                                // is non-empty; with an empty list nothing is saved, yet the
                                // dashboard request below still runs.
                                if (responseBody.corporate_arr!!.size>0){
                                    responseBody.login!!.corporate_id=responseBody.corporate_arr!!.get(0).corporate_id
                                    responseBody.login!!.company_id=responseBody.corporate_arr!!.get(0).company_arr!!.get(0).company_id
                                    val prefLogin = PrefLogin.getInstance(applicationContext)!!
                                    prefLogin.saveLogin(responseBody.login)
                                    var prefCorporate = PrefCorporate.getInstance(this@LoginActivity)!!
                                    prefCorporate.saveCorporate(responseBody.corporate_arr)
                                }
                                if (NetworkStatus.isNetworkAvailable(this@LoginActivity)) {
                                    val apiInterface = RetrofitManager.getApiInterface(this@LoginActivity)
                                    var progressDialog: Dialog? = null
                                    progressDialog = ShowProgressDialog.showProgressDialog(this@LoginActivity)
                                    // Uses the userid, apikey and company_id held on the login
                                    // object. company_id is the value set just above when a
                                    // corporate entry existed.
                                    val dashboardCounts = apiInterface.getDashboardCounts(responseBody.login!!.userid,responseBody.login!!.apikey,responseBody.login!!.company_id)
                                    dashboardCounts.enqueue(object : Callback<MNotifyCount> {
                                        override fun onResponse(call: Call<MNotifyCount>, responseCounts: Response<MNotifyCount>) {
                                            progressDialog!!.dismiss()
                                            if (responseCounts.code()==200){
                                                val notifiCountObj = responseCounts.body()!!
                                                // Submenus are saved only inside this branch, so
                                                // they are stored only when modules also came back
                                                // non-empty.
                                                if (notifiCountObj.modules!=null && notifiCountObj.modules!!.size>0){
                                                    val prefMenus = PrefMenus.getInstance(this@LoginActivity)!!
                                                    notifiCountObj.modules?.let { prefMenus.saveMenu(it) }

                                                    if (notifiCountObj.menus!=null && notifiCountObj.menus!!.size>0){
                                                        val prefSubMenus = PrefSubMenus.getInstance(this@LoginActivity)!!
                                                        notifiCountObj.menus?.let { prefSubMenus.saveSubMenu(it) }
                                                    }
                                                }

                                                // Navigation happens on any 200 reply, even with no
                                                // modules. CLEAR_TASK together with NEW_TASK removes
                                                // this login screen from the back stack, and
                                                // MainActivity receives the action "HOME".
                                                val intent = Intent(this@LoginActivity, MainActivity::class.java)
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                                intent.action="HOME"
                                                this@LoginActivity.startActivity(intent)


                                            }else{
                                                // On a non-200 counts reply the login data saved
                                                // above stays stored, but the user remains on this
                                                // screen.
                                                Toasty.error(this@LoginActivity, responseCounts.message().toString(), Toast.LENGTH_LONG).show()
                                            }
                                        }

                                        override fun onFailure(call: Call<MNotifyCount>, t: Throwable) {
                                            Log.e("onFailure", t.message.toString())
                                            progressDialog!!.dismiss()
                                            Toasty.info(this@LoginActivity, t.message.toString()).show()
                                        }
                                    })
                                }else {
                                    progressDialog!!.dismiss()
                                    Toasty.info(this@LoginActivity, "No Internet Connected !").show()
                                }
                            }else{
                                progressDialog!!.dismiss()
                                Toasty.error(this@LoginActivity, "Invalid User Name or Password", Toast.LENGTH_SHORT).show()
                            }
                        } else{
                            progressDialog!!.dismiss()
                            Toasty.info(this@LoginActivity, response.message().toString()).show()
                        }

                    }

                    override fun onFailure(call: Call<Mlogin>, t: Throwable) {
                        Log.e("onFailure", t.message.toString())
                        progressDialog!!.dismiss()
                        Toasty.error(this@LoginActivity, t.message.toString()).show()
                    }


                })
            }else{
                Toasty.info(this, "No Internet Connected!", Toast.LENGTH_LONG).show()
            }
        }else{
            val builder = AlertDialog.Builder(this)
            builder.setMessage("All fields are required !")
            builder.setPositiveButton(
                "Ok",
                OkClickListener
            )
            val alertDialog = builder.create()
            alertDialog.show()
        }
        // Runs right after the request is queued, before any reply arrives. It touches only
        // mProgressDialog, not the Dialog shown for the request.
        hideProgressDialog()
    }

    /**
     * The button handler is empty; the AlertDialog closes itself when its button is pressed.
     */
    private object OkClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, id: Int) {
        }
    }

    /**
     * Opens MainActivity in a cleared task like the login path does, but without setting the
     * "HOME" action.
     */
    private fun getUserData() {
        hideProgressDialog()
        val intent = Intent(this@LoginActivity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    /**
     * The field text is passed as typed, with no trimming, so spaces count as content for the
     * emptiness check in login.
     */
    fun loginUser() {
        var userid = etEmail.text.toString()
        var password = etPassword.text.toString()
        login(userid,password)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the register call in onResume. EventBus throws if the same subscriber is
        // registered twice, so every register must be matched by this unregister.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    /**
     * Delivered on the main thread, so the TextView can be updated directly. The event itself must
     * not be null, or the !! throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(event: LoginSuccessEvent?) {
        // Only an event with no login object triggers the refresh. Here the full saved URL is
        // shown rather than just the host shown in initComponents.
        if (event!!.login == null) {
            val instance = SharedPreLogin.getInstance(this)!!
            val savedBaseUrl = instance.getSharedPreLogin(GlobleVariable.BASE_URL)
            if (savedBaseUrl!=null&&savedBaseUrl.isNotEmpty()){
                link_txtView.setText(savedBaseUrl)
                Log.i("new domain : ", ""+savedBaseUrl)
            }else{
                link_txtView.setText("http://erp.example/demoerp/")
            }
            // Linkify is applied again because setText replaced the text that was linked before.
            registerEvent()
        }
    }

    private fun registerEvent() {
        // Linkify.ALL turns any web address, email address or phone number found in the label into
        // a clickable link.
        Linkify.addLinks(link_txtView, Linkify.ALL)
    }
}
