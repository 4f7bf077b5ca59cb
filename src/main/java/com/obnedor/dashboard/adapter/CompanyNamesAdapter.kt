/*
 * Lists the corporates in a drop-down. The row whose corporate_id equals the saved login's
 * corporate_id gets a checked switch and accent-colored text. Tapping a row's switch writes that
 * corporate into the stored login and redraws the list so the check moves. Half a second later it
 * tells the CompanySelectListener. The login saved in PrefLogin is read on every bind, so one must
 * be stored before the list is shown.
 */
package com.obnedor.dashboard.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obtetra.synergy.R
import com.obnedor.dashboard.listener.CompanySelectListener
import com.obnedor.dashboard.models.login.ObjCorporateArr
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.utillies.shared_preference.PrefLogin

class CompanyNamesAdapter(
        val companyList: ArrayList<ObjCorporateArr>,
        val context: Context
) : RecyclerView.Adapter<CompanyNameViewHolder>() {

    private var companySelectListener: CompanySelectListener? = null


    override fun onBindViewHolder(holder: CompanyNameViewHolder, pos: Int) {
        val corporate = companyList[pos]
        holder.txtDropDownLabel.text = corporate.corporate_name

        // Read again on every bind, so each row compares against the latest saved selection.
        // login!! throws if none is stored.
        val login: ObjLogin? = PrefLogin.getInstance(context)!!.login

        if (corporate.corporate_id.equals(login!!.corporate_id)) {
            holder.rd_switch.isChecked = true
            holder.txtDropDownLabel.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorAccent
                )
            )
        } else {
            holder.rd_switch.isChecked = false
            holder.txtDropDownLabel.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.mid_gray
                )
            )
        }

        holder.rd_switch.setOnClickListener {

            // The login object read at this bind is changed and saved. For example, tapping the
            // second corporate makes its id the stored one, and the rebind below then checks only
            // that row.
            login.corporate_id = corporate.corporate_id
            login.company_name = corporate.corporate_name
            PrefLogin.getInstance(holder.itemView.context)!!.saveLogin(login)

            notifyDataSetChanged()

            // The listener runs 500 ms after the redraw is requested. Handler() posts to the
            // looper of the calling thread, which is the main thread for click handlers. A missing
            // listener throws on the !! at that point.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    companySelectListener!!.onCompanyClick(pos, corporate)
                }
            }, 500)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanyNameViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.drop_down_text, parent, false)
        return CompanyNameViewHolder(view)
    }

    override fun getItemCount(): Int {
        return companyList.size
    }

    fun setClickListener(companySelectListener: CompanySelectListener) {
        this.companySelectListener = companySelectListener
    }

}
