/*
 * Holds a mutable list of DataModel items as one notification collection.
 */
package com.obnedor.dashboard.models

import com.example.expandablerecyclerviewexample.DataModel

data class ModelAllNotification(
    var notification: ArrayList<DataModel>
)
