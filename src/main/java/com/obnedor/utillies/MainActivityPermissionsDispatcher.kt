/*
 * Gates the photo, file and document actions of AddFieldVisitActivity behind runtime-permission
 * checks, and asks for storage and fine-location access on LoginActivity. Each WithCheck method
 * runs the activity's action at once when PermissionUtils.hasSelfPermissions passes. Otherwise it
 * calls ActivityCompat.requestPermissions with a permission array and a request code that belongs
 * to that action. onRequestPermissionsResultFieldVisit maps the code back to the same action and
 * runs it only when the grant results pass verifyPermissions. Each code must stay paired with the
 * same array and action on both sides.
 */
package com.obnedor.utillies

import android.os.Build
import androidx.core.app.ActivityCompat

import com.obnedor.dashboard.activity.LoginActivity
import com.obnedor.srms.activities.AddFieldVisitActivity

object MainActivityPermissionsDispatcher {
    /**
     * Codes must stay distinct, because the result handler tells the actions apart only by this
     * number; reusing a code would resume the wrong action after a grant.
     */
    private const val REQUEST_MEDIA = 2
    private const val REQUEST_LOCATION = 3
    private const val REQUEST_ONPICKPHOTO = 4
    private const val REQUEST_ONPICKDOC = 5
    private const val REQUEST_ONPICKSINGLEPHOTO = 6
    private const val REQUEST_ONPICKSINGLEDOC = 7
    private const val REQUEST_ONPICKIMAGE = 8
    private const val REQUEST_VIEW_DOCUMENT = 9
    private const val REQUEST_DOWNLOAD_DOCUMENT = 10
    /**
     * Both photo actions use this set, in the request and in the result guard, so they need camera
     * and storage write access together.
     */
    val PERMISSIONS_CAMERA = arrayOf("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")

    /**
     * Storage-only set shared by every document action and by the multiple-image action.
     */
    private val PERMISSION_ONPICKDOC = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

    /**
     * onCheckStorage requests this set together for the login screen.
     */
    val PERMISSIONS_MEDIA = arrayOf(
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.ACCESS_FINE_LOCATION"
    )
    val PERMISSIONS_LOCATION = arrayOf(
        "android.permission.ACCESS_FINE_LOCATION",
        "android.permission.ACCESS_COARSE_LOCATION"
    )

    /**
     * FieldVisitAct
     */
    fun onPickSinglePhotoWithCheck(target: AddFieldVisitActivity) {
        // For example, if the camera permission is not yet held, the request goes out with code 6.
        // A later result carrying 6 reaches the REQUEST_ONPICKSINGLEPHOTO branch, which calls
        // pickImageSingle.
        if (PermissionUtils.hasSelfPermissions(target, *PERMISSIONS_CAMERA)) {
            target.pickImageSingle()
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS_CAMERA, REQUEST_ONPICKSINGLEPHOTO)
        }
    }

    fun onPickSingleDocWithCheck(target: AddFieldVisitActivity) {
        if (PermissionUtils.hasSelfPermissions(target, *PERMISSION_ONPICKDOC)) {
            target.pickFilesSingle()
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONPICKDOC, REQUEST_ONPICKSINGLEDOC)
        }
    }

    /**
     * Download and view use the same storage array but different codes, 10 and 9, so each result
     * resumes the action that asked for it.
     */
    fun viewDocumentDownlaod(target: AddFieldVisitActivity) {
        if (PermissionUtils.hasSelfPermissions(target, *PERMISSION_ONPICKDOC)) {
            target.onViewClickDownload()
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONPICKDOC, REQUEST_DOWNLOAD_DOCUMENT)
        }
    }

    fun viewDocumentClick(target: AddFieldVisitActivity) {
        if (PermissionUtils.hasSelfPermissions(target, *PERMISSION_ONPICKDOC)) {
            target.onViewClick()
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONPICKDOC, REQUEST_VIEW_DOCUMENT)
        }
    }

    fun onPickPhotoWithCheck(target: AddFieldVisitActivity) {
        if (PermissionUtils.hasSelfPermissions(target, *PERMISSIONS_CAMERA)) {
            target.onPickPhoto()
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS_CAMERA, REQUEST_ONPICKPHOTO)
        }
    }

    fun onPickDocWithCheck(target: AddFieldVisitActivity) {
        if (PermissionUtils.hasSelfPermissions(target, *PERMISSION_ONPICKDOC)) {
            target.onPickDoc()
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONPICKDOC, REQUEST_ONPICKDOC)
        }
    }

    fun onPicImageWithCheck(target: AddFieldVisitActivity) {
        // Multiple-image picking checks only the storage array, unlike the photo actions, which
        // also check the camera.
        if (PermissionUtils.hasSelfPermissions(target, *PERMISSION_ONPICKDOC)) {
            target.pickImageMultiple()
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONPICKDOC, REQUEST_ONPICKIMAGE)
        }
    }

    /* Login */
    fun onCheckStorage(target: LoginActivity) {
        // This only requests when the check fails and calls nothing when it passes; the result
        // handler below has no branch for REQUEST_MEDIA.
        if (!PermissionUtils.hasSelfPermissions(target, *PERMISSIONS_MEDIA)) {
            ActivityCompat.requestPermissions(target, PERMISSIONS_MEDIA, REQUEST_MEDIA)
        }
    }

    fun onRequestPermissionsResultFieldVisit(target: AddFieldVisitActivity, requestCode: Int, grantResults: IntArray) {
        // A request code with no branch here falls through the when without any effect.
        when (requestCode) {
            REQUEST_ONPICKPHOTO -> {
                // When the app targets below Build.VERSION_CODES.M and the permissions are still
                // not held, the branch returns before grantResults are read. The same guard
                // repeats in every branch with that action's array.
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M
                        && !PermissionUtils.hasSelfPermissions(target, *PERMISSIONS_CAMERA)) {
                    return
                }
                // The action runs only when verifyPermissions accepts grantResults; a denial does
                // nothing, so the user has to start the action again.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onPickPhoto()
                }
            }

            REQUEST_ONPICKDOC -> {
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M
                        && !PermissionUtils.hasSelfPermissions(target, *PERMISSION_ONPICKDOC)) {
                    return
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onPickDoc()
                }
            }

            REQUEST_ONPICKSINGLEPHOTO -> {
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M
                        && !PermissionUtils.hasSelfPermissions(target, *PERMISSIONS_CAMERA)) {
                    return
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.pickImageSingle()
                }
            }

            REQUEST_ONPICKSINGLEDOC -> {
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M
                        && !PermissionUtils.hasSelfPermissions(target, *PERMISSION_ONPICKDOC)) {
                    return
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.pickFilesSingle()
                }
            }

            REQUEST_ONPICKIMAGE -> {
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M
                        && !PermissionUtils.hasSelfPermissions(target, *PERMISSION_ONPICKDOC)) {
                    return
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.pickImageMultiple()
                }
            }

            REQUEST_VIEW_DOCUMENT -> {
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M
                        && !PermissionUtils.hasSelfPermissions(target, *PERMISSION_ONPICKDOC)) {
                    return
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onViewClick()
                }
            }

            // Resumes the download that viewDocumentDownlaod requested with code 10.
            REQUEST_DOWNLOAD_DOCUMENT -> {
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M
                        && !PermissionUtils.hasSelfPermissions(target, *PERMISSION_ONPICKDOC)) {
                    return
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onViewClickDownload()
                }
            }
        }
    }
}
