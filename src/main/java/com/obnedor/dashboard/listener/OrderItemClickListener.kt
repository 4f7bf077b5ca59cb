/*
 * Callback for order clicks that passes only the position, no order object.
 */
package com.obnedor.dashboard.listener

public interface OrderItemClickListener {
    fun onOrderItemClick(position: Int)
}
