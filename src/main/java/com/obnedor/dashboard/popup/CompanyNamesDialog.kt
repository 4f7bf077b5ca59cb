/*
 * Shows the corporates stored in PrefCorporate as a vertical list inside a full-window dialog with
 * a transparent background. Window setup runs in init first, and then initComponent inflates the
 * layout and binds the adapter, which reports taps back through onCompanyClick. A tap only calls
 * reCall on the CorporateChangeInterface stored by callReturn and then dismisses the dialog.
 * callReturn must therefore be called before the user can tap a row, because the interface is
 * asserted non-null when the tap arrives.
 */
package com.obnedor.dashboard.popup

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R
import com.obnedor.dashboard.adapter.CompanyNamesAdapter
import com.obnedor.dashboard.listener.CompanySelectListener
import com.obnedor.dashboard.models.login.ObjCorporateArr
import com.obnedor.srms.listeners.CorporateChangeInterface
import com.obnedor.utillies.shared_preference.PrefCorporate

import java.util.ArrayList

class CompanyNamesDialog(var mContext: Context) : Dialog(mContext), CompanySelectListener {

    var dialog: Dialog? = null
    lateinit var companyNamesAdapter: CompanyNamesAdapter
    var corporateChangeInterface: CorporateChangeInterface?=null
    lateinit var corporates: ArrayList<ObjCorporateArr>

    /**
     * requestFeature must come before setContentView, and Android throws if a feature is requested
     * after content is added, so all window setup precedes initComponent.
     */
    init {
        getWindow()?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
        getWindow()?.requestFeature(Window.FEATURE_NO_TITLE)
        getWindow()?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        )
        getWindow()?.attributes?.windowAnimations = R.style.DialogAnimation
        // The transparent background stops the default dialog frame from showing around the
        // inflated layout.
        getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initComponent()
    }

    private fun initComponent() {
        setContentView(View.inflate(context, R.layout.company_names_popup, null))

        // Both the preference instance and its list are asserted non-null, so a missing stored
        // list throws while the dialog is being built.
        corporates = PrefCorporate.getInstance(mContext)!!.corporates!!

        companyNamesAdapter = CompanyNamesAdapter(corporates, mContext)
        companyNamesAdapter.setClickListener(this)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = companyNamesAdapter
    }

    /**
     * The position and the selected company are ignored here; the listener is only told to reload.
     */
    override fun onCompanyClick(position: Int, selectedCompany: ObjCorporateArr?) {
        corporateChangeInterface!!.reCall()
        dismiss()
    }

    fun callReturn(corporateChangeInterface: CorporateChangeInterface) {
        this.corporateChangeInterface = corporateChangeInterface
    }
}
