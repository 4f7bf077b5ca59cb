/*
 * Collects a service-request number, problem summary and problem discussion in a full-screen popup
 * and sends them to the server as a knowledge-base search through Retrofit. Construction sets up
 * the window, inflates the layout, loads the stored login and wires the search and close controls.
 * A search tap copies the three fields into properties. It then enqueues the call with the login's
 * apikey, userid and corporate_id while a progress dialog is shown. A KnowledgeSearchInterface
 * must be registered through callInterfaceRegistration before results arrive, because the listing
 * is handed to it before the popup closes.
 */
package com.obnedor.srms.popup

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import com.obtetra.synergy.R
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.network_utils.ApiInterface
import com.obnedor.network_utils.NetworkStatus
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.srms.listeners.KnowledgeSearchInterface
import com.obnedor.srms.models.KnowledgeBaseListingModel
import com.obnedor.utillies.ShowProgressDialog
import com.obnedor.utillies.shared_preference.PrefLogin

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KnowledgeSearchDialog(context: Context?) :Dialog(context!!) {

    /**
     * The login is read once when the popup is built, and getKnowledgeBaseList dereferences it
     * with !!, so it must be non-null by the time a search runs.
     */
    private var get_login: ObjLogin? = null
    var mContext:Context?= context
    /**
     * Holds the progress dialog of the running search, not this popup, and every callback branch
     * dismisses it.
     */
    var dialog: Dialog? = null
    var knowledgeInterface: KnowledgeSearchInterface? = null
    /**
     * The three query fields are overwritten by validate on each search tap, and a null value is
     * sent as an empty string.
     */
    var sr_no:String?=""
    var problem_summary:String?=""
    var problem_discussion:String?=""

    init {
       window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // requestFeature only takes effect before content is added, so these window calls run
        // before initComponent calls setContentView.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        window?.attributes?.windowAnimations = R.style.DialogAnimation
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initComponent()
    }

    private fun initComponent() {
        val view = View.inflate(context, R.layout.knowledge_search_dialog, null)
        setContentView(view);

        get_login = PrefLogin.getInstance(context)!!.login
        registeredEvents()
    }

    private fun registeredEvents() {
        findViewById<LinearLayout>(R.id.searchButton).setOnClickListener {
            // validate only reads the fields and returns true in every case, so each tap starts a
            // request, even with empty fields.
            if (validate()){
                sendSearchParam()
            }
        }
        findViewById<Button>(R.id.search_close_button).setOnClickListener {
            dismiss()
        }
    }

    private fun validate(): Boolean {
        sr_no = findViewById<EditText>(R.id.sr_value).text.toString()

        problem_summary = findViewById<EditText>(R.id.problem_summary_value).text.toString()

        problem_discussion = findViewById<EditText>(R.id.problem_diss_value).text.toString()

        return true
    }

    private fun sendSearchParam() {
        getKnowledgeBaseList()
    }

    private fun getKnowledgeBaseList() {
        // With no network available, nothing is sent and no progress dialog or message appears.
        if (NetworkStatus.isNetworkAvailable(context)) {
            dialog = ShowProgressDialog.showProgressDialog(mContext!!)

            val apiService: ApiInterface = RetrofitManager.getApiInterface(context)
            // Arguments go in the interface method's order: the SR number, the three login values,
            // then the summary and the discussion.
            val callApi = apiService.getKnowledgeBaseListing(sr_no ?: "",get_login!!.apikey,get_login!!.userid,get_login!!.corporate_id,problem_summary ?: "",problem_discussion ?: "")
            var serverResponse: KnowledgeBaseListingModel? = null

            callApi.enqueue(object : Callback<KnowledgeBaseListingModel> {
                override fun onResponse(call: Call<KnowledgeBaseListingModel>, response: Response<KnowledgeBaseListingModel>) {
                    if (response.code() == 200) {
                        serverResponse = response.body()

                        // Results are delivered and both dialogs closed only when listing_data is
                        // non-null; otherwise the search stays open for another try.
                        if (serverResponse?.listing_data !=null){
                            dialog!!.dismiss()
                            // Results reach the listener before the popup closes, and an
                            // unregistered listener throws NullPointerException here.
                            knowledgeInterface!!.getKnowledgeData(serverResponse!!.listing_data!!)
                            dismiss()
                        } else {
                            dialog!!.dismiss()
                            Toasty.info(context, "No knowledge base entries found").show()
                        }
                    } else {
                        // Any non-200 status shows the response message and closes both the
                        // progress dialog and the search popup.
                        Toasty.error(context, response.message().toString()).show()
                        dialog!!.dismiss()
                        dismiss()
                    }
                }
                // Network or parsing failures are logged, then close both dialogs the same way as
                // a non-200 response.
                override fun onFailure(call: Call<KnowledgeBaseListingModel>, t: Throwable) {
                    Log.e("onFailure", t.message.toString())
                    dialog!!.dismiss()
                    dismiss()
                    Toasty.error(context, t.message.toString()).show()
                }
            })
        }
    }

    /**
     * Must be called before a search succeeds, and a new call replaces any earlier listener.
     */
    fun callInterfaceRegistration(knowledgeInterface: KnowledgeSearchInterface) {
        this.knowledgeInterface=knowledgeInterface
    }
}
