/*
 * Mutable order record where every field has a default; price is a Float, transactionNum an Int,
 * isRefund a flag and the rest text.
 */
package com.obnedor.dashboard.models

data class Order(
    var orderName: String = "",
    var orderImage: String = "",
    var paymentMethod: String = "",
    var transactionNum: Int = 0,
    var orderUser: String = "",
    var price: Float = 0.0f,
    var isRefund: Boolean = false,
    var tv_hash: String = "",
    var status: String = ""
)
