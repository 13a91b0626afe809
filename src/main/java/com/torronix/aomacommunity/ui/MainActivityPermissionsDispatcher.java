/*
 * Drives MainActivity's overlay-permission request. If the permission check or canDrawOverlays
 * already passes, it calls needsPermission. Otherwise it shows the activity's rationale, or opens
 * the system overlay settings with request code 2. onActivityResult then sorts the user's return
 * into the granted, denied or never-ask callbacks.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Wrapper class for MainActivity that performs the permission check and request code for you.
 */
final class MainActivityPermissionsDispatcher {
  private static final int REQUEST_NEEDSPERMISSION = 2;

  private static final String[] PERMISSION_NEEDSPERMISSION = new String[] {"android.permission.SYSTEM_ALERT_WINDOW"};

  private MainActivityPermissionsDispatcher() {
  }

  static void needsPermissionWithCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSION) || Settings.canDrawOverlays(target)) {
      target.needsPermission();
    } else {
      // A true result routes through the activity's rationale dialog first. Otherwise the overlay
      // settings screen opens directly.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSION)) {
        target.onShowRationale(new NeedsPermissionPermissionRequest(target));
      } else {
        target.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + target.getPackageName())), REQUEST_NEEDSPERMISSION);
      }
    }
  }

  static void onActivityResult(MainActivity target, int requestCode) {
      if (requestCode == REQUEST_NEEDSPERMISSION) {
          // Either check passing counts as granted. When neither passes, a rationale still on
          // offer means a plain denial, and no rationale means onNeverAskAgain.
          if (!PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSION)&&!Settings.canDrawOverlays(target)) {
              if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSION)){
                  target.onNeverAskAgain();
              }else{
                  target.onPerissiondenied();
              }
          } else {
              target.needsPermission();
          }
      }
  }

  private static final class NeedsPermissionPermissionRequest implements PermissionRequest {
    /**
     * The weak reference lets the activity be collected while the dialog request waits. proceed
     * and cancel then return without doing anything.
     */
    private final WeakReference<MainActivity> weakTarget;

    private NeedsPermissionPermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<MainActivity>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      target.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + target.getPackageName())), REQUEST_NEEDSPERMISSION);
    }

    @Override
    public void cancel() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      target.onPerissiondenied();
    }
  }
}
