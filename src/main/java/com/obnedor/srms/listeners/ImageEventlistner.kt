/*
 * Callback contract for image list items that reports a click on a chosen file or a remove action,
 * each with its position and view.
 */
package com.obnedor.srms.listeners

import android.view.View

import com.kbeanie.multipicker.api.entity.ChosenFile

interface ImageEventlistner {
    fun OnImageClick(file: ChosenFile, position: Int, view: View)
    fun OnRemoveClick(position: Int, view: View)
}
