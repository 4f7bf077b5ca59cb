/*
 * Keeps the running Application in a static field set in onCreate, so code without a Context can
 * reach it or its application context.
 */
package com.obnedor;

import android.app.Application;
import android.content.Context;

public class MyApplication1 extends Application {
    private static final String TAG = MyApplication1.class
            .getSimpleName();

    private static MyApplication1 mInstance;


    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication1 getInstance() {
        return mInstance;
    }



    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has stored mInstance.
        return mInstance.getApplicationContext();
    }

}
