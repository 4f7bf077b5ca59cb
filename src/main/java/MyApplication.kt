/*
 * Stores the Application in a static field at startup so code without a Context can still reach
 * the app's context.
 */
import android.app.Application
import android.content.Context

/**
 * Custom Application Class
 */

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        myInstance = this
    }

    companion object {
        private val TAG = MyApplication::class.java.simpleName
        private var myInstance: MyApplication? = null
        /**
         * Fails with a null pointer error if read before onCreate has set myInstance.
         */
        val context: Context
            get() = myInstance!!.applicationContext

        @get:Synchronized
        val instance: MyApplication?
            get() {
                return myInstance
            }
    }
}
