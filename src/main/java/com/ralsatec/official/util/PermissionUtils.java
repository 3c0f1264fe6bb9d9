/*
 * Asks for a runtime permission through the system dialog only the first time. On later requests
 * it points the user to the app's settings page instead. A record of whether each permission was
 * already asked for is kept through SharedPrefsUtil. The has*Permission checks all go through
 * hasPermission.
 */
package com.ralsatec.official.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralsatec.official.lib.widget.AlertDialogBuilder;

public class PermissionUtils {

  public static void requestCallPhonePermission(Activity activity) {
    requestPermission(activity, Manifest.permission.CALL_PHONE);
  }

  public static void requestReadContactsPermission(Activity activity) {
    requestPermission(activity, Manifest.permission.READ_CONTACTS);
  }

  private static void requestPermission(final Activity activity, String permission) {
    // The flag is recorded before asking, so a denied or dismissed request is not sent to the
    // system again. The grant state itself is not checked here.
    final boolean requested = SharedPrefsUtil.isPermissionRequested(activity, permission);
    if (!requested) {
      SharedPrefsUtil.markPermissionRequested(activity, permission, true);
      // The result arrives in the activity's onRequestPermissionsResult with request code 123.
      ActivityCompat.requestPermissions(activity, new String[]{permission}, 123);
    } else {
      // Only READ_CONTACTS and CALL_PHONE have a warning text, naming the read-contacts or
      // make-calls permission. Any other permission leaves the text empty, and nothing is shown.
      String warning = "";
      switch (permission) {
        case Manifest.permission.READ_CONTACTS:
          warning = "读取联系人权限";
          break;
        case Manifest.permission.CALL_PHONE:
          warning = "拨打电话权限";
          break;
      }

      if (!TextUtils.isEmpty(warning)) {
        // The dialog says the feature needs that permission and asks the user to enable it in
        // settings. The positive button opens this app's details page in system settings, and the
        // negative one just closes the dialog.
        new AlertDialogBuilder(activity)
            .setMessage("此功能需要" + warning + "，请前往设置中开启")
            .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                Intent intent =
                    new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
              }
            })
            .bold()
            .setMessageSize(14)
            .center()
            .setNegativeButton("取消", null).show();

      }
    }
  }

  public static boolean hasReadPhoneStatePermission(Context context) {
    return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
  }

  public static boolean hasCallPhonePermission(Context context) {
    return hasPermission(context, Manifest.permission.CALL_PHONE);
  }

  public static boolean hasReadExternalStoragePermission(Context context) {
    return hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  public static boolean hasWriteExternalStoragePermission(Context context) {
    return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  public static boolean hasReadContactsPermission(Context context) {
    return hasPermission(context, Manifest.permission.READ_CONTACTS);
  }

  public static boolean hasPermission(Context context, String permission) {
    try {
      // Any exception from the check counts as not granted.
      return (ContextCompat.checkSelfPermission(context, permission) ==
          PackageManager.PERMISSION_GRANTED);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  public static boolean hasFineLocationPermission(Context context) {
    return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
  }

}
