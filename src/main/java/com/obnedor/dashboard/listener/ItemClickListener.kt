/*
 * Callback receiving the clicked position together with its non-null Category entry.
 */
package com.obnedor.dashboard.listener

import com.obnedor.dashboard.models.Category

interface ItemClickListener {
    fun onItemClick(position: Int, menu: Category)
}
