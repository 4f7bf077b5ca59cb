/*
 * Builds and immediately shows a full-screen, untitled dialog with a transparent background around
 * the spinner_loader layout. It returns the dialog so the caller can dismiss it when the work
 * finishes.
 */
package com.obnedor.utillies

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager
import com.obtetra.synergy.R

class ShowProgressDialog {

    companion object {
        fun showProgressDialog(c: Context): Dialog {
            val dialog = Dialog(c, R.style.Theme_Translucent)
            // requestFeature has to run before setContentView, or Android throws.
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setFlags(WindowManager.LayoutParams
                    .FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)

            // The cast throws ClassCastException if the context passed in is not an Activity, for
            // example an application context.
            val inflater = (c as Activity).layoutInflater
            val view = inflater.inflate(R.layout.spinner_loader, null)

            dialog.setContentView(view)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCancelable(true)

            dialog.show()

            return dialog
        }
    }
}
