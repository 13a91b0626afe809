/*
 * Runs the runtime-permission flow for BluetoothListActivity's Bluetooth and coarse-location
 * permissions. needsPermissionWithCheck calls needsPermission at once when all three permissions
 * are held. Otherwise it hands the activity a rationale request, or asks the system directly. The
 * activity must forward its permission result to onRequestPermissionsResult, which ends in
 * needsPermission, onPerissiondenied or onNeverAskAgain.
 */
package com.torronix.aomacommunity.ui;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class BluetoothListActivityPermissionsDispatcher {
    /**
     * Request code shared by both request paths; onRequestPermissionsResult acts only on this
     * value and ignores any other code.
     */
    private static final int REQUEST_NEEDSPERMISSION = 0;

    private static final String[] PERMISSION_NEEDSPERMISSION = new String[]{"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_COARSE_LOCATION"};

    private BluetoothListActivityPermissionsDispatcher() {
    }

    static void needsPermissionWithCheck(BluetoothListActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSION)) {
            target.needsPermission();
        } else {
            // When a rationale is due, the activity shows it and then calls proceed or cancel on
            // the request object, instead of the system being asked here.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSION)) {
                target.onShowRationale(new NeedsPermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
            }
        }
    }

    static void onRequestPermissionsResult(BluetoothListActivity target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDSPERMISSION:
                // For apps targeting below API 23 the grant array is not trusted; the permissions
                // actually held are checked again, and any that are missing count as a plain
                // denial.
                if (target.getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSION)) {
                    target.onPerissiondenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.needsPermission();
                } else {
                    // After a denial, a false rationale flag means the system will not show the
                    // dialog again, so the never-ask-again path is taken.
                    boolean shouldShowRequest = PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSION);
                    if (!shouldShowRequest) {
                        target.onNeverAskAgain();
                    } else {
                        target.onPerissiondenied();
                    }
                }
                break;
        }
    }

    private static final class NeedsPermissionPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep a finished activity alive; proceed and
         * cancel do nothing once it has been collected.
         */
        private final WeakReference<BluetoothListActivity> weakTarget;

        private NeedsPermissionPermissionRequest(BluetoothListActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            BluetoothListActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
        }

        public void cancel() {
            BluetoothListActivity target = weakTarget.get();
            if (target == null) return;
            target.onPerissiondenied();
        }
    }
}
