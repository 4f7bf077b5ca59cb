/*
 * Builds the Retrofit client from the base URL stored in login preferences, falling back to a
 * fixed URL, and caches the resulting ApiInterface until clearRetrofitManager drops it.
 * getApiInterface builds only on first use. A base URL saved later takes effect only after
 * clearRetrofitManager runs and the next getApiInterface rebuilds.
 */
package com.obnedor.network_utils

import android.content.Context
import android.util.Log
import com.google.gson.GsonBuilder
import com.obnedor.utillies.GlobleVariable
import com.obnedor.utillies.shared_preference.SharedPreLogin
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class RetrofitManager {
    companion object {
        private var mRetrofit: Retrofit? = null
        var apiInterface: ApiInterface? = null

        /**
         * Each call builds a new client and replaces both cached fields, even when they are
         * already set.
         */
        fun getRetrofitInstance(context: Context): Retrofit {
            val logging = HttpLoggingInterceptor()
            // request bodies carry api keys, so only the request line is logged
            logging.level = HttpLoggingInterceptor.Level.BASIC
            val httpClient = OkHttpClient.Builder()
            httpClient.addInterceptor(logging)
            httpClient.connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)

            val client: OkHttpClient = httpClient.build()

            val gson = GsonBuilder()
                .setLenient()
                .create()
            // The !! throws if getInstance returns null. Retrofit's baseUrl also throws
            // IllegalArgumentException unless the stored URL's path ends in a slash.
            val domainNameBase = SharedPreLogin.getInstance(context)!!.getSharedPreLogin(GlobleVariable.BASE_URL)
            // The trim drops spaces and control characters, so a stored value made only of
            // whitespace takes the fallback branch.
            if (domainNameBase != null && domainNameBase.trim { it <= ' ' }.isNotEmpty()) {
                mRetrofit = Retrofit.Builder()
                    .baseUrl(domainNameBase)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
            }
            else{
                mRetrofit = Retrofit.Builder()
                    .baseUrl("http://erp.example/demoerp/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
            }

            apiInterface = mRetrofit!!.create(ApiInterface::class.java)
            return mRetrofit!!
        }

        fun getApiInterface(context: Context) : ApiInterface
        {
            if (apiInterface == null) {
                getRetrofitInstance(context)
            }
            return apiInterface!!
        }

        fun <T> performRequest(request: Call<T>): T {
            val response= request.execute()
            if (response == null || !response!!.isSuccessful || response.errorBody() != null) {
                Log.e("RetrofitManager",response.toString())
                throw ErrorRequestException(response)
            }
            return response.body()!!
        }

        /**
         * Forces the next getApiInterface to rebuild and reread the stored base URL. Calls already
         * created keep their old client.
         */
        fun clearRetrofitManager() {
            apiInterface = null
            mRetrofit = null
        }
    }
}
