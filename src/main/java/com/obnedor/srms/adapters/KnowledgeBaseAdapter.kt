/*
 * Binds a list of KnowledgeBaseModel records to RecyclerView rows. onCreateViewHolder inflates the
 * row layout into a KnowledgeBaseViewHolder, and onBindViewHolder copies the record's request
 * number, customer, part, problem summary, description and steps into that holder's text fields.
 */
package com.obnedor.srms.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R
import com.obnedor.srms.models.KnowledgeBaseModel

class KnowledgeBaseAdapter(private var items: List<KnowledgeBaseModel>, val context: Context): RecyclerView.Adapter<KnowledgeBaseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KnowledgeBaseViewHolder {
        // Passing the parent with attachToRoot false sizes the row against the RecyclerView
        // without attaching it here.
        val view = LayoutInflater.from(context).inflate(R.layout.knowledge_base_adapter, parent, false)
        return KnowledgeBaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    override fun onBindViewHolder(holder: KnowledgeBaseViewHolder, position: Int) {
        val model = items.get(position)

        // The number is prefixed with "# ", so 1024 shows as "# 1024".
        holder.sr_hash_textview.setText("# ${model.sr_no}")
        holder.sr_customer.setText(model.customer_name)
        holder.item_service_tv.setText(model.part_name)
        holder.problem_summary_tv.setText(model.problem_summary)
        holder.problem_discussion_tv.setText(model.problem_description)
        holder.step_to_be_perform_tv.setText(model.steps_performed)

    }
}
