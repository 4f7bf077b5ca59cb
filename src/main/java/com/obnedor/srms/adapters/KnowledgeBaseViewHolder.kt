/*
 * Holds the six text views of one knowledge-base list row, looked up once by id when the holder is
 * built so an adapter can refill them without searching the layout again; an id missing from the
 * inflated layout makes construction fail.
 */
package com.obnedor.srms.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R

class KnowledgeBaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val sr_hash_textview: TextView = view.findViewById(R.id.sr_hash_textview)
    val sr_customer: TextView = view.findViewById(R.id.sr_customer)
    val problem_summary_tv: TextView = view.findViewById(R.id.problem_summary_tv)
    val problem_discussion_tv: TextView = view.findViewById(R.id.problem_discussion_tv)
    val item_service_tv: TextView = view.findViewById(R.id.item_service_tv)
    val step_to_be_perform_tv: TextView = view.findViewById(R.id.step_to_be_perform_tv)

}
