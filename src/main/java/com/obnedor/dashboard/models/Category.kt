/*
 * Mutable record where every field has a default, so Category() builds an empty entry.
 */
package com.obnedor.dashboard.models

data class Category(
    var name: String = "",
    var image: Int = 0,
    var counts: String = "",
    var menu_id: String = ""
)
