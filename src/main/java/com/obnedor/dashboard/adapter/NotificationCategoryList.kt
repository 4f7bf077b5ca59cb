/*
 * Shows notifications as a two-level expandable list, with DataModel groups that each hold
 * ChildModel rows. The Adapter inflates and binds a group holder for each DataModel and a child
 * holder for each ChildModel. Group holders split the group message into a badge and a label, and
 * colour the badge by keywords. Group holders record each group's expanded or collapsed state by
 * title in the shared NotificationCellState, and read it back when rebinding, so the arrows stay
 * right when views are recycled. Tapping a child card passes its ChildModel to
 * OpenNotificationDetailListener.
 */
package com.obnedor.dashboard.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.obtetra.synergy.R
import com.example.expandablerecyclerviewexample.ChildModel
import com.example.expandablerecyclerviewexample.DataModel
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

import java.util.HashMap

import kotlinx.android.extensions.LayoutContainer

object NotificationCategoryList {

    private var context: Context? = null

    class Adapter(
        context: Context,
        list: List<DataModel>,
        private val openNotificationDetailListener: OpenNotificationDetailListener
    ) : ExpandableRecyclerViewAdapter<NotificationCategoryViewHolder, NotificationViewHolder>(list) {

        init {
            // Replacing the shared state here means a new adapter starts with no recorded
            // expansions, and titles stored by an earlier adapter are forgotten.
            NotificationCellState.start()
        }

        override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): NotificationViewHolder {
            val inflater = LayoutInflater.from(parent?.context)
            // Passing false for attachToRoot leaves attaching the view to the RecyclerView, while
            // the parent still supplies layout params.
            val view = inflater.inflate(R.layout.child_recycler, parent, false)
            NotificationCategoryList.context = context
            return NotificationViewHolder(
                view,
                openNotificationDetailListener
            )
        }

        override fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): NotificationCategoryViewHolder {
            val inflater = LayoutInflater.from(parent?.context)
            val view = inflater.inflate(R.layout.parent_recyclerview, parent, false)
            return NotificationCategoryViewHolder(view)
        }

        override fun onBindChildViewHolder(
            holder: NotificationViewHolder?,
            flatPosition: Int,
            group: ExpandableGroup<*>?,
            childIndex: Int
        ) {

            // Every group must be a DataModel; any other ExpandableGroup subtype throws
            // ClassCastException here.
            val dataModel = group as DataModel
            val childModel = dataModel.data[childIndex]
            // indexOf compares with equals and scans linearly, so two equal groups both get the
            // first index, and a group not in the list gives -1.
            val parentIndex = groups.indexOf(dataModel)

            holder?.bind(childModel, parentIndex)
        }

        override fun onBindGroupViewHolder(
            holder: NotificationCategoryViewHolder?,
            flatPosition: Int,
            group: ExpandableGroup<*>?
        ) {
            holder?.bind(group as DataModel)
        }

    }

    class NotificationCategoryViewHolder(itemView: View) : GroupViewHolder(itemView),
        LayoutContainer {

        override val containerView: View = itemView

        var lblMovieCategory: TextView = itemView.findViewById(R.id.lblMovieCategory)
        var btnExpand: ImageView = itemView.findViewById(R.id.btnExpand)
        var btnCollapse: ImageView = itemView.findViewById(R.id.btnCollapse)
        var type: TextView = itemView.findViewById(R.id.type)
        var parent_bg: RelativeLayout = itemView.findViewById(R.id.parent_bg)

        private var dataModel: DataModel? = null

        fun bind(dataModel: DataModel) {
            this.dataModel = dataModel
            // Splits only at the first space, so a message like "12 Sales Orders" gives type "12"
            // and label "Sales Orders"; a message without a space gives type "0" and no label.
            val tags: List<String> =
                dataModel.message!!.split(Regex(" "), 2)

            if (tags.size > 1) {

                type.text = tags.get(0)
                lblMovieCategory.text = tags.get(1).trim()

            } else {

                type.text = "0"
                lblMovieCategory.text = ""
            }

            // The checks run in order, so a message containing both "Requisitions" and "Sales"
            // gets the first colour. A message matching none of the keywords gets the same colour
            // as the third branch.
            if (dataModel.message!!.contains("Requisitions")) {
                type.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#96ca5d"));
            } else if (dataModel.message!!.contains("Sales")) {
                type.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#ed5565"));
            } else if (dataModel.message!!.contains("Quatations")) {
                type.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#0099ff"));
            }
            else{
                type.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#0099ff"));
            }

            // Holders are reused across groups, so the arrows must be reset from the stored state
            // on every bind. Otherwise they would show the previous group's state.
            applyState()
        }

        private fun applyState() {

            // A null title, or a title never stored, reads as collapsed, so the expand arrow is
            // shown.
            if (NotificationCellState.isExpanded(dataModel?.title)) {
                btnExpand.visibility = View.GONE
                btnCollapse.visibility = View.VISIBLE
            } else {
                btnCollapse.visibility = View.GONE
                btnExpand.visibility = View.VISIBLE
            }
        }

        override fun collapse() {
            // The state is recorded before the library's collapse runs, so any later bind for this
            // title draws the collapsed arrows. A null title is not stored and stays collapsed.
            NotificationCellState.setExpanded(dataModel?.title, false)
            btnCollapse.visibility = View.GONE
            btnExpand.visibility = View.VISIBLE
            super.collapse()
        }

        override fun expand() {
            // This mirrors collapse. A group whose title is null cannot be remembered as expanded,
            // so rebinding it shows the expand arrow again.
            NotificationCellState.setExpanded(dataModel?.title, true)
            btnCollapse.visibility = View.VISIBLE
            btnExpand.visibility = View.GONE
            super.expand()
        }

    }

    class NotificationViewHolder(
        itemView: View,
        private val openNotificationDetailListener: OpenNotificationDetailListener
    ) : ChildViewHolder(itemView), LayoutContainer {

        override val containerView: View = itemView

        var tv_orderno_value: TextView = itemView.findViewById(R.id.tv_orderno_value)
        var tv_amount_value: TextView = itemView.findViewById(R.id.tv_amount_value)
        var tv_createdby_value: TextView = itemView.findViewById(R.id.tv_createdby_value)
        var tv_customer_value: TextView = itemView.findViewById(R.id.tv_customer_value)
        var child_RL: CardView = itemView.findViewById(R.id.child_RL)
        var tv_company_name: TextView = itemView.findViewById(R.id.tv_company_name)
        var tv_customer_label: TextView = itemView.findViewById(R.id.tv_customer_label)
        var label_company_name: TextView = itemView.findViewById(R.id.label_company_name)
        var layout_header: RelativeLayout = itemView.findViewById(R.id.layout_header)
        var tv_orderno_label: TextView = itemView.findViewById(R.id.tv_orderno_label)
        var tv_amount_label: TextView = itemView.findViewById(R.id.tv_amount_label)

        private var animationInProgress: Boolean = false
        private var childModel: ChildModel? = null
        private var parentIndex: Int = 0

        /**
         * The card reads the model bound most recently, so a recycled card reports the row it
         * currently displays rather than an earlier one.
         */
        private fun showNotificationDetail() {

            if (childModel == null) {
                return
            }

            openNotificationDetailListener.onClicked(childModel!!)
        }

        fun bind(childModel: ChildModel, parentIndex: Int) {
            if (animationInProgress) return

            // BOM approvals show the item name instead of order, customer and amount
            if ("bom_approval".equals(childModel.type, ignoreCase = false)) {
                tv_customer_label.visibility = View.GONE
                tv_customer_value.visibility = View.GONE
                tv_amount_label.visibility = View.GONE
                tv_amount_value.visibility = View.GONE
                tv_orderno_label.text = "Item Name"
                tv_orderno_value.text = childModel.item_name
            }
            else {
                // These views are made visible again explicitly because a recycled holder last
                // used for a BOM row would otherwise keep them hidden.
                tv_customer_label.visibility = View.VISIBLE
                tv_customer_value.visibility = View.VISIBLE
                tv_amount_label.visibility = View.VISIBLE
                tv_amount_value.visibility = View.VISIBLE

                tv_orderno_label.text = "Order #"
                tv_orderno_value.text = childModel.order_no
            }

            this.childModel = childModel
            this.parentIndex = parentIndex

            // Amount and customer are written for every row, including BOM rows where those views
            // are hidden.
            tv_amount_value.text = childModel.order_amount
            tv_createdby_value.text = childModel.created_by
            tv_customer_value.text = childModel.customer
            tv_company_name.text = childModel.company_code

            // The listener is replaced on each bind, and it reads the childModel field when
            // tapped, not the bind argument.
            child_RL.setOnClickListener {
                showNotificationDetail()
            }

        }

    }


    interface OpenNotificationDetailListener {
        fun onClicked(childModel: ChildModel)
    }


    // Remembers which groups are expanded, keyed by group title
    class NotificationCellState {

        companion object {

            /**
             * A single state object is shared by all holders. While it is null, before start or
             * after clear, isExpanded returns false and setExpanded does nothing.
             */
            private var instance: NotificationCellState? = null

            fun clear() {
                instance = null
            }

            fun start() {
                instance = NotificationCellState()
            }

            fun isExpanded(title: String?): Boolean {
                // getOrElse supplies false for missing keys, so a null title or an unseen title
                // reads as collapsed.
                return instance?.notificationCellsState?.getOrElse(key = title, defaultValue = { false })
                    ?: false
            }

            fun setExpanded(title: String?, value: Boolean) {
                // Null titles are never stored, which keeps the map free of a null key.
                title ?: return
                instance?.notificationCellsState?.put(title, value)
            }
        }

        /**
         * Entries are keyed by title alone, so two groups with the same title share one expanded
         * flag.
         */
        private val notificationCellsState: HashMap<String?, Boolean> = HashMap()
    }

}
