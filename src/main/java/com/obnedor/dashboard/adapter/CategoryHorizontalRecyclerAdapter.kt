/*
 * Shows categories as rows with a name and a circular image. Unlike the order-line adapters, its
 * list can be swapped with setCategories, which redraws every row. A tap reports both the position
 * and the Category at that position to the ItemClickListener set through setClickListener.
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

class CategoryHorizontalRecyclerAdapter(private var items: List<Category>, val context: Context) :
        RecyclerView.Adapter<CategoryHorizontalViewHolder>() {

    /**
     * Null until setClickListener is called. The tap handler uses !!, so an earlier tap throws.
     */
    private var clickListener: ItemClickListener? = null


    override fun onBindViewHolder(holder: CategoryHorizontalViewHolder, pos: Int) {

        val cat: Category = items[pos]


        if (holder.tvName != null) {
            holder.tvName.text = cat.name
        }
        // cat.image is passed to setImageResource, so it has to be a drawable resource id, not a
        // URL or path.
        holder.ivCategory.setImageResource(cat.image);


        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // items[pos] is read when the tap happens, not at bind time. After setCategories,
                // the listener gets the entry from the current list.
                clickListener!!.onItemClick(pos, items[pos])
            }
        })

    }

    /**
     * The list is replaced, not copied. notifyDataSetChanged then rebinds every visible row with
     * no item animations. An empty list leaves the recycler blank.
     */
    fun setCategories(categories: List<Category>) {
        this.items = categories
        notifyDataSetChanged()
    }

    fun setClickListener(clickListener: ItemClickListener) {
        this.clickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHorizontalViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.category_list_item, parent, false)
        return CategoryHorizontalViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
