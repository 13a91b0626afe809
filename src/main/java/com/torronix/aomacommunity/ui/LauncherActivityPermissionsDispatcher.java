/*
 * Runs the permission flow for LauncherActivity over one fixed set of four permissions:
 * microphone, external storage read and write, and camera. needsPermissionWithCheck either calls
 * needsPermission right away, shows a rationale, or asks the system. The system's answer comes
 * back through onRequestPermissionsResult with request code 1, and that method then routes to the
 * granted, denied or never-ask-again callback on the activity.
 */
package com.torronix.aomacommunity.ui;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LauncherActivityPermissionsDispatcher {
  private static final int REQUEST_NEEDSPERMISSION = 1;

  /**
   * All four must be granted together; verifyPermissions and hasSelfPermissions check the whole
   * array.
   */
  private static final String[] PERMISSION_NEEDSPERMISSION = new String[] {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

  private LauncherActivityPermissionsDispatcher() {
  }

  static void needsPermissionWithCheck(@NonNull LauncherActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSION)) {
      target.needsPermission();
    } else {
      // When a rationale is due, the activity decides whether to call proceed or cancel on the
      // request object.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSION)) {
        target.onShowRationale(new NeedsPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull LauncherActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDSPERMISSION:
      // For apps targeting below API 23, the grant array is not used; the actual permission state
      // decides instead.
      if (target.getApplicationInfo().targetSdkVersion<23&&!PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSION))
      {
        target.onPerissiondenied();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.needsPermission();
        } else {
          // No rationale after a denial means the user chose not to be asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSION)) {
            target.onNeverAskAgain();
          } else {
            target.onPerissiondenied();
          }
        }
        break;
      default:
    }
  }

  /**
   * Holds the activity weakly, so a pending rationale does not keep it alive. After the activity
   * is collected, both proceed and cancel do nothing.
   */
  private static final class NeedsPermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<LauncherActivity> weakTarget;

    private NeedsPermissionPermissionRequest(LauncherActivity target) {
      this.weakTarget = new WeakReference<LauncherActivity>(target);
    }

    @Override
    public void proceed() {
      LauncherActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
    }

    @Override
    public void cancel() {
      LauncherActivity target = weakTarget.get();
      if (target == null) return;
      target.onPerissiondenied();
    }
  }
}
