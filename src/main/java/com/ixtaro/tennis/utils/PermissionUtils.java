/*
 * Checks runtime permissions before a feature runs. Each method calls PermissionGrant at once only
 * when everything it needs is already granted. Otherwise it starts the system request and returns
 * without a callback; the outcome then reaches only the activity's onRequestPermissionsResult,
 * under the request code used.
 */
package com.ixtaro.tennis.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * 运行时权限。已授权时直接回调PermissionGrant，否则向系统申请，
 * 申请的结果不再回调(用户授权后再点一次即可)
 */
public class PermissionUtils {
    /**
     * Used both as the system request code and as the value passed to onPermissionGranted, so an
     * activity can tell this batch apart from requestPermission's code.
     */
    private static final int CODE_MULTI_PERMISSION = 100;

    /** requestMultiPermissions 一次申请的权限 */
    private static final String[] multiPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * @param requestCode 目前只有4：相机
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionGrant permissionGrant) {
        // Only the camera permission is checked, whatever requestCode is; the code is just passed
        // on to the callback or to the system request.
        String permission = Manifest.permission.CAMERA;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            permissionGrant.onPermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public static void requestMultiPermissions(Activity activity, PermissionGrant permissionGrant) {
        // Collects only the missing permissions so the system dialog asks for those alone. For
        // example, with both location permissions granted and the other four not, four entries are
        // requested.
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : multiPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            permissionGrant.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {
            // Passing a sized array makes toArray return the String[] that requestPermissions
            // takes.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), CODE_MULTI_PERMISSION);
        }
    }
}
