/*
 * Lazily builds one Retrofit instance with a fixed base URL and caches the ApiInterface created
 * from it. getRetrofit and getApiInterface share the same null check, so the first caller of
 * either builds both. performRequest runs a Call synchronously and either returns its parsed body
 * or throws.
 */
package com.obnedor.network_utils

import android.util.Log
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class LoginRetrofitManager {

    companion object {
        private var TAG: String = "AppRetrofitManager"
        private var mRetrofit: Retrofit? = null
        private var mApiInterface : ApiInterface? = null
        fun getRetrofit(): Retrofit? {
            if (mRetrofit == null) {
                val logging = HttpLoggingInterceptor()
                // request bodies carry the login password and api keys, so only the request line is logged
                logging.level = HttpLoggingInterceptor.Level.BASIC
                val client = OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build()

                // Lenient Gson accepts loosely formed JSON, such as unquoted names, that a strict
                // parser would reject.
                val gson = GsonBuilder()
                    .setLenient()
                    .create()
                mRetrofit = Retrofit.Builder()
                    .baseUrl("http://erp.example/demoerp/")
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build()
                mApiInterface = mRetrofit!!.create(ApiInterface::class.java)
            }
            return mRetrofit
        }

        /**
         * execute blocks the calling thread, so this must run off the Android main thread. Network
         * errors surface as IOException from execute, not as ErrorRequestException.
         */
        fun <T> performRequest(request: Call<T>): T {
            val response = request.execute()
            if (response?.isSuccessful == true && response.errorBody() == null) {
                // A successful reply with no body, such as a 204, makes this !! throw
                // NullPointerException.
                return response.body()!!
            }
            Log.e(TAG, response.toString())
            throw ErrorRequestException(response!!)
        }

        fun getApiInterface(): ApiInterface? {
            if (mApiInterface == null) {
                getRetrofit()
            }
            return mApiInterface
        }
    }

}
