/*
 * Carries a failed Retrofit Response so catchers can inspect its status and error body.
 */
package com.obnedor.network_utils

import retrofit2.Response

class ErrorRequestException(val response: Response<*>) : Exception()
