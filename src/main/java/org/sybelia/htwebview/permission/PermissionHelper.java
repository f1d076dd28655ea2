/*
 * Checks runtime permissions, asks for them, sorts the system's answer into granted and denied
 * lists for a listener, and can show a dialog that opens the app's system settings page. A caller
 * asks with requestPermissions, then passes the activity's onRequestPermissionsResult arguments to
 * the static method of the same name, which drives the listener.
 */
package org.sybelia.htwebview.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 */
public class PermissionHelper {

    /**
     * Receives the sorted results. onPermissionsAllGranted fires only when at least one permission
     * was granted and none were denied.
     */
    public interface PermissionListener {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsAllGranted();

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    //是否已有全部权限
    public static boolean hasPermissions(Context context, String... perms) {
        // Stops at the first missing permission. When no permissions are passed, the loop does
        // nothing and the result is true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        // Passes the permissions and request code straight to ActivityCompat. The answer arrives
        // later in the activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    //把结果分为已授权和被拒绝两组后回调
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionListener listener) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        // permissions and grantResults are read index by index, so they must be the same length,
        // as the system supplies them.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Example: if CAMERA is granted and RECORD_AUDIO is denied, onPermissionsGranted is called
        // with CAMERA, onPermissionsAllGranted is skipped, and then onPermissionsDenied is called
        // with RECORD_AUDIO. Granted permissions are always reported before denied ones.
        if (!granted.isEmpty()) {
            listener.onPermissionsGranted(requestCode, granted);
        }
        //请求被中断时结果为空，不回调
        if (!granted.isEmpty() && denied.isEmpty()) {
            listener.onPermissionsAllGranted();
        }
        if (!denied.isEmpty()) {
            listener.onPermissionsDenied(requestCode, denied);
        }
    }

    //提示去设置页开启权限
    public static void showSettingsDialog(final Activity activity, String message, int positiveRes, int negativeRes,
                                          DialogInterface.OnClickListener negativeListener, List<String> perms) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings, where the user can
                        // turn permissions on by hand. The negative button runs the caller's
                        // listener.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(negativeRes, negativeListener)
                .show();
    }
}
