/*
 * Shows Category items like the horizontal category adapter, but its rows come from
 * category_list_item1. It has no setter, so its list is fixed at construction. Each row shows a
 * name and an image resource. A tap sends the position and the Category to the ItemClickListener,
 * which must first be set through setClickListener.
 */
package com.obnedor.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obtetra.synergy.R
import com.obnedor.dashboard.listener.ItemClickListener
import com.obnedor.dashboard.models.Category

class DashboardRecyclerAdapter(private var items: List<Category>, val context: Context) :
        RecyclerView.Adapter<DashboardViewHolder>() {

    private var clickListener: ItemClickListener? = null


    override fun onBindViewHolder(holder: DashboardViewHolder, pos: Int) {

        val cat: Category = items[pos]


        if (holder.tvName != null) {
            holder.tvName.text = cat.name
        }
        holder.ivCategory.setImageResource(cat.image);


        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // items[pos] is read when the tap happens. The !! throws if no listener was set.
                clickListener!!.onItemClick(pos, items[pos])
            }
        })

    }

    fun setClickListener(clickListener: ItemClickListener) {
        this.clickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DashboardViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.category_list_item1, parent, false)
        return DashboardViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
