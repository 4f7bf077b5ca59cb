package com.obnedor.utillies

/**
 * Keys under which SharedPreLogin keeps the server paths chosen by the domain change.
 */
object GlobleVariable {
    const val BASE_URL = "base_url"
    const val IMG_BASE_URL = "img_base_url"
}
