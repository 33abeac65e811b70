/*
 * Wraps Android runtime permission requests around a fixed table of eight permissions and reports
 * outcomes through the PermissionGrant callback. A single request uses the table index as its
 * request code. That one number selects the permission, its message in the permissions string
 * array and, when the result comes back, the branch of onPermissionsResult that handles it; batch
 * requests use REQUEST_CODE_MULTI instead. Results of system requests reach the callback only when
 * the caller hands its activity's result arguments to onPermissionsResult. Denials end with a
 * dialog whose confirm button opens this app's details page in system settings.
 */
package com.tencent.qvrplay.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.widget.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtils {

    private static final String TAG = "PermissionUtils";
    /**
     * Each INDEX_ value is the position of its permission in PERMISSIONS and also the request code
     * for requestPermission. The permissions string array resource is read with the same index, so
     * all three must keep the same order.
     */
    public static final int INDEX_RECORD_AUDIO = 0;
    public static final int INDEX_GET_ACCOUNTS = 1;
    public static final int INDEX_READ_PHONE_STATE = 2;
    public static final int INDEX_CAMERA = 3;
    public static final int INDEX_ACCESS_FINE_LOCATION = 4;
    public static final int INDEX_ACCESS_COARSE_LOCATION = 5;
    public static final int INDEX_READ_EXTERNAL_STORAGE = 6;
    public static final int INDEX_WRITE_EXTERNAL_STORAGE = 7;
    /**
     * Lies outside the range 0 to 7, so onPermissionsResult can tell a batch result from a single
     * one.
     */
    public static final int REQUEST_CODE_MULTI = 100;
    public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    public static final String PERMISSION_GET_ACCOUNTS = Manifest.permission.GET_ACCOUNTS;
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    public static final String PERMISSION_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String[] PERMISSIONS =
            {PERMISSION_RECORD_AUDIO, PERMISSION_GET_ACCOUNTS, PERMISSION_READ_PHONE_STATE, PERMISSION_CAMERA,
                    PERMISSION_ACCESS_FINE_LOCATION, PERMISSION_ACCESS_COARSE_LOCATION,
                    PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE};

    /**
     * Three outcomes. Already granted calls onPermissionGranted at once. Not granted with a
     * rationale due shows an explanation dialog that requests on confirm. Otherwise the system
     * request is sent directly. A code outside the table, or a null activity, does nothing and
     * never calls back.
     */
    public static void requestPermission(final Activity activity,
                                         final int requestCode, PermissionGrant grant) {

        if (activity != null) {
            QLog.info(TAG, "requestPermission requestCode:" + requestCode);
            if (requestCode >= 0 && requestCode < PERMISSIONS.length) {
                final String permission = PERMISSIONS[requestCode];
                int result;
                try {
                    result = ActivityCompat.checkSelfPermission(activity,
                            permission);
                } catch (RuntimeException e) {
                    EventUtil.showToast(activity, "please open this permission");
                    QLog.error(TAG, "RuntimeException:" + e.getMessage());
                    return;
                }
                if (result != PackageManager.PERMISSION_GRANTED) {
                    QLog.info(TAG,
                            "ActivityCompat.checkSelfPermission != PackageManager.PERMISSION_GRANTED");
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            activity, permission)) {
                        QLog.info(TAG, "requestPermission shouldShowRequestPermissionRationale");
                        showPermissionRationale(activity, requestCode, permission);

                    } else {
                        QLog.debug(TAG,
                                "requestCameraPermission else");
                        // 申请权限
                        ActivityCompat.requestPermissions(activity,
                                new String[]{permission},
                                requestCode);
                    }
                } else {
                    QLog.debug(TAG,
                            "ActivityCompat.checkSelfPermission ==== PackageManager.PERMISSION_GRANTED ==== " + PERMISSIONS[requestCode]);
                    grant.onPermissionGranted(requestCode);
                }
            } else {
                QLog.warn(TAG, "requestPermission illegal requestCode:" + requestCode);
            }
        }
    }

    /**
     * Builds the batch verdict: granted only if every entry is granted, so empty arrays count as
     * granted. Any denial calls onPermissionDenied and offers the settings dialog with the
     * read-phone hint text, whichever permission was refused.
     */
    private static void handleRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults, PermissionGrant grant) {
        if (activity != null) {
            QLog.debug(TAG, "onRequestPermissionsResult permissions length:"
                    + permissions.length);
            Map<String, Integer> perms = new HashMap<String, Integer>();
            ArrayList<String> permissionDenied = new ArrayList<String>();
            for (int i = 0; i < permissions.length; i++) {
                QLog.debug(TAG,
                        "permissions: [i]:" + i
                                + ", permissions[i]" + permissions[i]
                                + ",grantResults[i]:" + grantResults[i]);
                perms.put(permissions[i], grantResults[i]);
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionDenied.add(permissions[i]);
                }
            }
            if (permissionDenied.size() == 0) {
                grant.onPermissionGranted(REQUEST_CODE_MULTI);
            } else {
                grant.onPermissionDenied(REQUEST_CODE_MULTI);
                showSettingsDialog(activity,
                        activity.getResources().getString(R.string.permission_read_phone_hint));
            }


        }
    }

    /**
     * Collects every ungranted table permission and asks for them together. When all are granted,
     * the list is null, which requestMultiPermissions treats as nothing to ask, so the callback
     * gets onPermissionGranted with REQUEST_CODE_MULTI straight away.
     */
    public static void requestAllPermissions(Activity activity, PermissionGrant grant) {
        requestMultiPermissions(activity, getDeniedPermissions(activity, true), grant);
    }

    /**
     * The caller's list is edited in place, so it must support removal. A null or empty list, or
     * one with nothing ungranted, ends in an immediate onPermissionGranted with REQUEST_CODE_MULTI
     * and no system request.
     */
    public static void requestMultiPermissions(final Activity activity, List<String> permissionsList, PermissionGrant grant) {
        // Holds every ungranted permission of the list, whether a rationale is due or not, or null
        // when none is ungranted.
        final List<String> shouldRationalePermissionsList = getDeniedPermissions(activity, permissionsList, true);
        if (permissionsList != null && shouldRationalePermissionsList != null) {
            QLog.debug(TAG, "requestMultiPermissions permissionsList:" + permissionsList.size() + ",shouldRationalePermissionsList:" + shouldRationalePermissionsList.size());
            if (permissionsList.size() > 0) {
                for (int i = 0; i < permissionsList.size(); i++) {
                    if (!shouldRationalePermissionsList.contains(permissionsList.get(i))) {
                        permissionsList.remove(i);
                    }
                }
                // The answer comes back under REQUEST_CODE_MULTI and reaches
                // handleRequestPermissionsResult once it is passed to onPermissionsResult.
                ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_MULTI);
                QLog.debug(TAG, "showMessageOKCancel requestPermissions");
            } else {
                if (shouldRationalePermissionsList.size() > 0) {
                    grant.onPermissionDenied(REQUEST_CODE_MULTI);
                    showMessageDialog(activity, activity.getResources()
                            .getString(R.string.permission_read_phone_hint), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, shouldRationalePermissionsList.toArray(new String[shouldRationalePermissionsList.size()]), REQUEST_CODE_MULTI);
                            QLog.debug(TAG, "showMessageOKCancel requestPermissions");
                        }
                    });

                } else {
                    grant.onPermissionGranted(REQUEST_CODE_MULTI);
                }
            }
        } else {
            grant.onPermissionGranted(REQUEST_CODE_MULTI);
        }

    }

    /**
     * The message is the entry of the permissions string array at requestCode. Confirm sends the
     * system request with the same code; cancel has no listener, so neither callback fires.
     */
    private static void showPermissionRationale(final Activity activity,
                                                final int requestCode, final String permission) {
        showMessageDialog(activity, activity.getResources().getStringArray(R.array.permissions)[requestCode], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{permission},
                        requestCode);
                QLog.debug(TAG, "showMessageOKCancel requestPermissions:"
                        + permission);
            }
        });
    }

    /**
     * Shared two-button dialog for rationale and settings prompts; only the confirm button is
     * given a listener.
     */
    private static void showMessageDialog(Activity activity, String message, DialogInterface.OnClickListener onClickListener) {


        DialogHelper dialogHelper = new DialogHelper(activity, 3);
        dialogHelper.setMessage(message);
        dialogHelper.setPositiveButton(R.string.dialog_confirm, onClickListener);
        dialogHelper.setNegativeButton(R.string.dialog_cancel, null);
        dialogHelper.show();

    }

    /**
     * Entry point for the activity's permission results. REQUEST_CODE_MULTI goes to the batch
     * handler, and a table index is judged as one permission. Any other code, or a null activity,
     * is dropped with no callback.
     */
    public static void onPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, PermissionGrant grant) {
        if (activity != null) {
            QLog.debug(TAG, "requestPermissionsResult requestCode:" + requestCode);
            if (requestCode == REQUEST_CODE_MULTI) {
                handleRequestPermissionsResult(activity, permissions, grantResults, grant);
            } else if (requestCode >= 0 && requestCode < PERMISSIONS.length) {
                QLog.info(TAG,
                        "onRequestPermissionsResult requestCode:"
                                + requestCode + ",permissions:" + permissions.toString()
                                + ",grantResults:" + grantResults.toString()
                                + ",length:" + grantResults.length);
                // Granted only when exactly one result came back and it is granted; an empty
                // result array counts as denied.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    QLog.info(TAG,
                            "onRequestPermissionsResult PERMISSION_GRANTED");
                    grant.onPermissionGranted(requestCode);
                } else {
                    QLog.info(TAG,
                            "onRequestPermissionsResult PERMISSION NOT GRANTED");
                    grant.onPermissionDenied(requestCode);
                    // The settings dialog reuses the permission's own message from the permissions
                    // array at the same index.
                    showSettingsDialog(activity, activity.getResources().getStringArray(R.array.permissions)[requestCode]);
                }
            } else {
                QLog.warn(TAG, "requestPermissionsResult illegal requestCode:" + requestCode);
            }
        }
    }

    /**
     * Confirm opens the system application-details page for this package, addressed by a package:
     * URI built from the activity's package name.
     */
    private static void showSettingsDialog(final Activity activity, String message) {
        showMessageDialog(activity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // 跳转到应用详情设置页
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                QLog.debug(TAG, "getPackageName(): " + activity.getPackageName());
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Checks all eight table permissions in table order.
     */
    public static ArrayList<String> getDeniedPermissions(Activity activity, boolean isCollection) {
        return getDeniedPermissions(activity, Arrays.asList(PERMISSIONS), isCollection);
    }

    /**
     * Only an isCollection value of true adds anything. Every ungranted permission is then
     * collected, whether or not a rationale is due. A permission whose check throws is collected
     * as not granted. Returns null, never an empty list, when nothing is collected or when the
     * input is null or empty.
     */
    public static ArrayList<String> getDeniedPermissions(Activity activity, List<String> permissionsList, boolean isCollection) {
        if (permissionsList == null || permissionsList.size() < 1) {
            return null;
        }
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < permissionsList.size(); i++) {
            final String permission = permissionsList.get(i);
            int res = 0;
            try {
                // Each check sits in its own try, so one throwing check shows a toast for that
                // permission and the loop moves on to the next.
                res = ActivityCompat.checkSelfPermission(activity, permission);
            } catch (RuntimeException e) {
                EventUtil.showToast(activity, "please open those permission");
                QLog.error(TAG, "RuntimeException:" + e.getMessage());
                if (isCollection) {
                    result.add(permission);
                }
                continue;
            }
            if (res != PackageManager.PERMISSION_GRANTED) {
                QLog.info(TAG,
                        "getNoGrantedPermission ActivityCompat.checkSelfPermission != PackageManager.PERMISSION_GRANTED:" + permission);
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, permission)) {
                    QLog.debug(TAG,
                            "shouldShowRequestPermissionRationale if");
                    if (isCollection) {
                        result.add(permission);
                    }
                } else {
                    if (isCollection) {
                        result.add(permission);
                    }
                    QLog.debug(TAG,
                            "shouldShowRequestPermissionRationale else");
                }
            }
        }
        return result.size() > 0 ? result : null;
    }

    /**
     * Callback for both request paths. requestCode is either a table index from requestPermission
     * or REQUEST_CODE_MULTI for batch requests.
     */
    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);

        void onPermissionDenied(int requestCode);

    }
}
