/*
 * Gates file, camera and login actions behind Android runtime permissions for two activities. Each
 * gate method checks whether the needed permission set is already held and, if so, runs the
 * activity's action at once. Otherwise it asks the system for the permissions, tagged with a
 * request code unique to that action. The activity must forward its permission result to
 * onRequestPermissionsResultFieldVisit, which maps the code back to the same action and runs it
 * only when the grant verifies. The request codes are the only link between request and result.
 */
package com.obnedor.utillies;

import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.obnedor.dashboard.activity.LoginActivity;
import com.obnedor.srms.activities.AddFieldVisitActivity;

public final class MainActivityPermissionsDispatcher1 {

    /**
     * Request codes 4 to 10 each name one resumable action. They must stay distinct from each
     * other and from 2 and 3, or a result would resume the wrong action.
     */
    private static final int REQUEST_ONPICKPHOTO = 4;

    private static final int REQUEST_ONPICKDOC = 5;

    private static final int REQUEST_ONPICKSINGLEPHOTO = 6;

    private static final int REQUEST_ONPICKSINGLEDOC = 7;

    private static final int REQUEST_ONPICKIMAGE = 8;

    private static final int REQUEST_VIEW_DOCUMENT = 9;

    private static final int REQUEST_DOWNLOAD_DOCUMENT = 10;

    /**
     * This single storage permission gates document picking, viewing, downloading and multi-image
     * picking.
     */
    private static final String[] PERMISSION_ONPICKDOC = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    public static final String[] PERMISSIONS_MEDIA = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * The whole array is passed to both the check and the request, so the camera flows also ask
     * for storage.
     */
    public static final String[] PERMISSIONS_CAMERA = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_MEDIA = 2;

    public static final String[] PERMISSIONS_LOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private static final int REQUEST_LOCATION = 3;

    /**
     * All members are static, so this class is never instantiated.
     */
    private MainActivityPermissionsDispatcher1() {
    }

    /**
     * With camera and storage held, pickImageSingle runs now. Otherwise code 6 is requested, and
     * the result handler's REQUEST_ONPICKSINGLEPHOTO case calls pickImageSingle once granted.
     */
    public static void onPickSinglePhotoWithCheck(AddFieldVisitActivity target) {
        if (PermissionUtils1.hasSelfPermissions(target, PERMISSIONS_CAMERA)) {
            target.pickImageSingle();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS_CAMERA, REQUEST_ONPICKSINGLEPHOTO);
        }
    }

    public static void onPickSingleDocWithCheck(AddFieldVisitActivity target) {
        if (PermissionUtils1.hasSelfPermissions(target, PERMISSION_ONPICKDOC)) {
            target.pickFilesSingle();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONPICKDOC, REQUEST_ONPICKSINGLEDOC);
        }
    }

    /**
     * Download and view share one permission but use codes 10 and 9. This keeps them separate, so
     * the result resumes the action the user chose.
     */
    public static void viewDocumentDownlaod(AddFieldVisitActivity target) {
        if (PermissionUtils1.hasSelfPermissions(target, PERMISSION_ONPICKDOC)) {
            target.onViewClickDownload();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONPICKDOC, REQUEST_DOWNLOAD_DOCUMENT);
        }
    }

    public static void viewDocumentClick(AddFieldVisitActivity target) {
        if (PermissionUtils1.hasSelfPermissions(target, PERMISSION_ONPICKDOC)) {
            target.onViewClick();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONPICKDOC, REQUEST_VIEW_DOCUMENT);
        }
    }

    public static void onPickPhotoWithCheck(AddFieldVisitActivity target) {
        if (PermissionUtils1.hasSelfPermissions(target, PERMISSIONS_CAMERA)) {
            target.onPickPhoto();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS_CAMERA, REQUEST_ONPICKPHOTO);
        }
    }

    public static void onPickDocWithCheck(AddFieldVisitActivity target) {
        if (PermissionUtils1.hasSelfPermissions(target, PERMISSION_ONPICKDOC)) {
            target.onPickDoc();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONPICKDOC, REQUEST_ONPICKDOC);
        }
    }

    /**
     * Multi-image picking checks only storage, unlike the photo flows, which also need the camera.
     */
    public static void onPicImageWithCheck(AddFieldVisitActivity target) {
        if (PermissionUtils1.hasSelfPermissions(target, PERMISSION_ONPICKDOC)) {
            target.pickImageMultiple();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONPICKDOC, REQUEST_ONPICKIMAGE);
        }
    }

    /**
     * Asks for the camera-and-storage set before loginUser, under code 2. The result handler in
     * this class has no case for code 2.
     */
    public static void onCheckStorage(LoginActivity target) {
        if (PermissionUtils1.hasSelfPermissions(target, PERMISSIONS_CAMERA)) {
            target.loginUser();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS_CAMERA, REQUEST_MEDIA);
        }
    }

    /**
     * Package-private and fire-and-forget. When permissions are already held it does nothing, and
     * no action follows a grant.
     */
    static void onCheckLocation(LoginActivity target) {
        if (!PermissionUtils1.hasSelfPermissions(target, PERMISSIONS_LOCATION)) {
            ActivityCompat.requestPermissions(target, PERMISSIONS_LOCATION, REQUEST_LOCATION);
        }
    }

    /**
     * Call this from AddFieldVisitActivity's permission-result callback with the code it received.
     * A code not listed here falls to default and does nothing.
     */
    public static void onRequestPermissionsResultFieldVisit(AddFieldVisitActivity target, int requestCode,
                                                            int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ONPICKPHOTO:
                // When the app targets an SDK below M and the permission is still not held, the
                // handler returns without acting. Otherwise it decides from grantResults.
                if (PermissionUtils1.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils1.hasSelfPermissions(target, PERMISSIONS_CAMERA)) {
                    return;
                }
                // The action runs only when the grant results verify. On denial, nothing is called
                // and the user gets no feedback from here.
                if (PermissionUtils1.verifyPermissions(grantResults)) {
                    target.onPickPhoto();
                }
                break;
            case REQUEST_ONPICKDOC:
                if (PermissionUtils1.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils1.hasSelfPermissions(target, PERMISSION_ONPICKDOC)) {
                    return;
                }
                if (PermissionUtils1.verifyPermissions(grantResults)) {
                    target.onPickDoc();
                }
                break;
            case REQUEST_ONPICKSINGLEPHOTO:
                if (PermissionUtils1.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils1.hasSelfPermissions(target, PERMISSIONS_CAMERA)) {
                    return;
                }
                if (PermissionUtils1.verifyPermissions(grantResults)) {
                    target.pickImageSingle();
                }
                break;
            case REQUEST_ONPICKSINGLEDOC:
                if (PermissionUtils1.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils1.hasSelfPermissions(target, PERMISSION_ONPICKDOC)) {
                    return;
                }
                if (PermissionUtils1.verifyPermissions(grantResults)) {
                    target.pickFilesSingle();
                }
                break;
            case REQUEST_ONPICKIMAGE:
                if (PermissionUtils1.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils1.hasSelfPermissions(target, PERMISSION_ONPICKDOC)) {
                    return;
                }
                if (PermissionUtils1.verifyPermissions(grantResults)) {
                    target.pickImageMultiple();
                }
                break;

            case REQUEST_VIEW_DOCUMENT:
                if (PermissionUtils1.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils1.hasSelfPermissions(target, PERMISSION_ONPICKDOC)) {
                    return;
                }
                if (PermissionUtils1.verifyPermissions(grantResults)) {
                    target.onViewClick();
                }
                break;

            case REQUEST_DOWNLOAD_DOCUMENT:
                if (PermissionUtils1.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils1.hasSelfPermissions(target, PERMISSION_ONPICKDOC)) {
                    return;
                }
                if (PermissionUtils1.verifyPermissions(grantResults)) {
                    target.onViewClickDownload();
                }
                break;
            // Codes 2 and 3 from the login gates end up here if forwarded, and are ignored.
            default:
                break;
        }
    }
}
