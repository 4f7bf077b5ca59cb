/*
 * Shows the error text passed in the launching Intent's "error" extra.
 */
package com.obnedor.controller

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.obtetra.synergy.R

/**
 * Receives Error Log from Exception Handler
 */

class ErrorLogActivity : AppCompatActivity() {
    var error: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the layout is inflated, so exceptions thrown later, on any thread without its
        // own handler, go to ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(this))
        setContentView(R.layout.activity_error_log)
        error = findViewById(R.id.error)
        error!!.setText(intent.getStringExtra("error"))
    }
}
