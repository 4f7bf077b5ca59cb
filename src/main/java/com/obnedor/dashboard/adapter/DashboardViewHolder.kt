/*
 * Holds the name text and circular image of one dashboard row. Both are found by id once, when the
 * holder is created, and are reused on every bind.
 */
package com.obnedor.dashboard.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtetra.synergy.R
import de.hdodenhof.circleimageview.CircleImageView

class DashboardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val tvName: TextView
    val ivCategory: CircleImageView

    init {
        tvName = view.findViewById(R.id.tvName);
        ivCategory = view.findViewById(R.id.ivCategory)

    }

}
