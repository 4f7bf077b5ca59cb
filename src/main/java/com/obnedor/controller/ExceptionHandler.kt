package com.obnedor.controller

import android.content.Context
import android.content.Intent
import android.os.Process
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Sends any uncaught exception to ErrorLogActivity as stack-trace text, then ends the process.
 */
class ExceptionHandler(private val context: Context) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, exception: Throwable) {
        val stackTrace = StringWriter()
        exception.printStackTrace(PrintWriter(stackTrace))
        val intent = Intent(context, ErrorLogActivity::class.java)
        intent.putExtra("error", stackTrace.toString())
        // Often given the application context, which can only start an activity in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        Process.killProcess(Process.myPid())
    }
}
