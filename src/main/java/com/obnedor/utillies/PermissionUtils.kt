package com.obnedor.utillies

import android.content.Context

/**
 * Kotlin entry to the same checks as PermissionUtils1, for MainActivityPermissionsDispatcher.
 */
object PermissionUtils {
    fun hasSelfPermissions(context: Context, vararg permissions: String): Boolean =
        PermissionUtils1.hasSelfPermissions(context, *permissions)

    fun getTargetSdkVersion(context: Context): Int = PermissionUtils1.getTargetSdkVersion(context)

    fun verifyPermissions(grantResults: IntArray): Boolean = PermissionUtils1.verifyPermissions(*grantResults)
}
