/*
 * Runtime permission helpers for Android M and above. Below M, where permissions are granted at
 * install, every has-check returns true and requestPermissions does nothing.
 * requestMissingPermissions picks the needed set by app type: READ_PHONE_STATE and GET_ACCOUNTS,
 * plus RECEIVE_SMS for ONESTORE. It collects the ones not granted and, if there are any, starts
 * ActivityPermission for a result under REQUEST_CODE_PERMISSIONS. hasRequiredPermissions and
 * hasPhoneAndSmsPermissions test the same two sets without launching anything, and allGranted
 * reads the results a permission request returns.
 */
package kr.co.teltavik.me.analytics;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import kr.co.teltavik.me.activity.ActivityPermission;
import kr.co.teltavik.me.activity.MeApplication;
import kr.co.teltavik.me.apptype.AppType;

public final class Permissions {

    /**
     * The result of ActivityPermission comes back to the calling activity's onActivityResult under
     * this code.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 9090;

    /**
     * Android {@link android.Manifest.permission#READ_CALENDAR} permission
     */
    public static final String PERMISSION_READ_CALENDAR = Manifest.permission.READ_CALENDAR;

    /**
     * Android {@link android.Manifest.permission#WRITE_CALENDAR} permission
     */
    public static final String PERMISSION_WRITE_CALENDAR = Manifest.permission.WRITE_CALENDAR;

    /**
     * Android {@link android.Manifest.permission#CAMERA} permission
     */
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;

    /**
     * Android {@link Manifest.permission#READ_CONTACTS} permission
     */
    public static final String PERMISSION_READ_CONTACTS = Manifest.permission.READ_CONTACTS;

    /**
     * Android {@link Manifest.permission#WRITE_CONTACTS} permission
     */
    public static final String PERMISSION_WRITE_CONTACTS = Manifest.permission.WRITE_CONTACTS;

    /**
     * Android {@link Manifest.permission#ACCESS_FINE_LOCATION} permission
     */
    public static final String PERMISSION_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Android {@link Manifest.permission#ACCESS_COARSE_LOCATION} permission
     */
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * Android {@link Manifest.permission#RECORD_AUDIO} permission
     */
    public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

    /**
     * Android {@link Manifest.permission#READ_PHONE_STATE} permission
     */
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    /**
     * Android {@link Manifest.permission#CALL_PHONE} permission
     */
    public static final String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;

    /**
     * Android {@link Manifest.permission#READ_CALL_LOG} permission
     */
    public static final String PERMISSION_READ_CALL_LOG = Manifest.permission.READ_CALL_LOG;

    /**
     * Android {@link Manifest.permission#WRITE_CALL_LOG} permission
     */
    public static final String PERMISSION_WRITE_CALL_LOG = Manifest.permission.WRITE_CALL_LOG;

    /**
     * Android {@link Manifest.permission#ADD_VOICEMAIL} permission
     */
    public static final String PERMISSION_ADD_VOICEMAIL = Manifest.permission.ADD_VOICEMAIL;

    /**
     * Android {@link Manifest.permission#USE_SIP} permission
     */
    public static final String PERMISSION_USE_SIP = Manifest.permission.USE_SIP;

    /**
     * Android {@link Manifest.permission#PROCESS_OUTGOING_CALLS} permission
     */
    public static final String PERMISSION_PROCESS_OUTGOING_CALLS = Manifest.permission.PROCESS_OUTGOING_CALLS;

    /**
     * Android {@link Manifest.permission#BODY_SENSORS} permission
     */
    public static final String PERMISSION_BODY_SENSORS = Manifest.permission.BODY_SENSORS;

    /**
     * Android {@link Manifest.permission#USE_FINGERPRINT} permission
     */
    public static final String PERMISSION_USE_FINGERPRINT = Manifest.permission.USE_FINGERPRINT;

    /**
     * Android {@link Manifest.permission#SEND_SMS} permission
     */
    public static final String PERMISSION_SEND_SMS = Manifest.permission.SEND_SMS;

    /**
     * Android {@link Manifest.permission#RECEIVE_SMS} permission
     */
    public static final String PERMISSION_RECEIVE_SMS = Manifest.permission.RECEIVE_SMS;

    /**
     * Android {@link Manifest.permission#READ_SMS} permission
     */
    public static final String PERMISSION_READ_SMS = Manifest.permission.READ_SMS;

    /**
     * Android {@link Manifest.permission#RECEIVE_WAP_PUSH} permission
     */
    public static final String PERMISSION_RECEIVE_WAP_PUSH = Manifest.permission.RECEIVE_WAP_PUSH;

    /**
     * Android {@link Manifest.permission#RECEIVE_MMS} permission
     */
    public static final String PERMISSION_RECEIVE_MMS = Manifest.permission.RECEIVE_MMS;

    /**
     * Android READ_CELL_BROADCASTS permission
     */
    public static final String PERMISSION_READ_CELL_BROADCASTS = "android.permission.READ_CELL_BROADCASTS";

    /**
     * Android browser READ_HISTORY_BOOKMARKS permission
     */
    public static final String PERMISSION_READ_HISTORY_BOOKMARKS = "com.android.browser.permission.READ_HISTORY_BOOKMARKS";

    /**
     * Android browser WRITE_HISTORY_BOOKMARKS permission
     */
    public static final String PERMISSION_WRITE_HISTORY_BOOKMARKS = "com.android.browser.permission.WRITE_HISTORY_BOOKMARKS";

    private static final String TAG = "PermissionUtil";

    /**
     * Below M nothing is requested and no onRequestPermissionsResult arrives, so callers must not
     * wait for one there; check hasPermissions instead.
     */
    public static void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions, int requestCode) {

        if (isMarshmallowOrAbove()) {
            requestPermissionsCompat(activity, permissions, requestCode);
        }
    }

    /**
     * Android 6.0, API 23, is the first level with runtime permissions.
     */
    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Compares against PackageManager.PERMISSION_GRANTED, which is 0; PERMISSION_DENIED (-1) and
     * any other value count as not granted.
     */
    public static boolean isGranted(int permission) {
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return true - ActivityPermission 호출 안했음, false - ActivityPermission 호출됨
     */
    public static boolean requestMissingPermissions(Activity activity) {

        List<String> missingPermissions = null;

        if (Permissions.isMarshmallowOrAbove()) {

            // The intent is built before anything is known to be missing and is only used when the
            // list is non-empty. FLAG_ACTIVITY_CLEAR_TOP closes the activities above an
            // ActivityPermission already in the task, instead of stacking a second copy.
            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Any app type other than ONESTORE checks two permissions, and ONESTORE also needs
            // RECEIVE_SMS. Example: on ONESTORE with only READ_PHONE_STATE granted, the list is
            // [GET_ACCOUNTS, RECEIVE_SMS].
            if (MeApplication.getAppType() != AppType.ONESTORE) {
                missingPermissions = getMissingPermissions(activity);
            } else {
                missingPermissions = getMissingPermissionsWithSms(activity);
            }

            if (missingPermissions != null && missingPermissions.size() != 0) {

                // The missing names travel as a String array under the "all_permission" extra, in
                // the order the getter added them.
                i.putExtra("all_permission", missingPermissions.toArray(new String[missingPermissions.size()]));
                i.setClass(activity, ActivityPermission.class);
                activity.startActivityForResult(i, REQUEST_CODE_PERMISSIONS);

                return false;
            }
        }

        return true;
    }

    /**
     * Tests the same pair that getMissingPermissions collects, so true here means
     * requestMissingPermissions would launch nothing for a non-ONESTORE app.
     */
    public static boolean hasRequiredPermissions(Context context) {
        return hasPermissions(context, new String[]{
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS
        });
    }

    public static boolean hasPermission(Context context, String permission) {
        // Below M this returns true without asking the system, as permissions were granted at
        // install.
        return isMarshmallowOrAbove() ? checkPermission(context, permission) : true;
    }

    /**
     * Stops at the first permission not granted. An empty array returns true, and so does any
     * array below M.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {

        boolean hasPermission = true;

        if (isMarshmallowOrAbove()) {

            for (String permission : permissions) {

                if (!checkPermission(context, permission)) {
                    hasPermission = false;
                    break;
                }
            }
        }

        return hasPermission;
    }

    /**
     * Fails fast on the first non-granted entry. An empty array, which Android delivers when the
     * permission request is interrupted, returns false.
     */
    public static boolean allGranted(int[] grantResults) {

        boolean isAllGranted = false;

        for (int data : grantResults) {

            if (!isGranted(data)) {
                return isAllGranted;
            }
        }
        // Reached only if no entry was denied. Example: {0, 0} gives true and {} gives false,
        // while {0, -1} already returned false inside the loop.
        isAllGranted = grantResults.length > 0;

        return isAllGranted;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void requestPermissionsCompat(Activity activity, String[] permissions, int requestCode) {

        if (activity == null) {
            throw new IllegalArgumentException("Given activity is null.");
        }

        // The outcome is delivered to activity.onRequestPermissionsResult with the same
        // requestCode; its grant results can go to allGranted.
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Same set that getMissingPermissionsWithSms collects for ONESTORE.
     */
    public static boolean hasPhoneAndSmsPermissions(Context context) {
        return hasPermissions(context, new String[] {
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECEIVE_SMS});
    }

    /**
     * Callers reach this only after an isMarshmallowOrAbove check, since
     * Context.checkSelfPermission exists from API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean checkPermission(Context context, String permission) {
        return isGranted(context.checkSelfPermission(permission));
    }

    /**
     * Returns an empty list, never null, when both are held. Entries come in the order
     * READ_PHONE_STATE then GET_ACCOUNTS.
     */
    private static List<String> getMissingPermissions(Context context) {

        List<String> missingPermissions = new ArrayList<>();

        boolean hasAccounts = false;
        boolean hasPhoneState = false;

        hasPhoneState = hasPermission(context, Manifest.permission.READ_PHONE_STATE);
        hasAccounts = hasPermission(context, Manifest.permission.GET_ACCOUNTS);

        if (!(hasAccounts && hasPhoneState)) {

            if (!hasPhoneState) {
                missingPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (!hasAccounts) {
                missingPermissions.add(Manifest.permission.GET_ACCOUNTS);
            }
        }

        return missingPermissions;
    }

    /**
     * Works like getMissingPermissions with RECEIVE_SMS appended last. Each check goes through
     * hasPermission, so below M all three count as held and the list is empty.
     */
    private static List<String> getMissingPermissionsWithSms(Context context) {

        List<String> missingPermissions = new ArrayList<>();

        boolean hasAccounts = false;
        boolean hasPhoneState = false;
        boolean hasSmsReceive = false;

        hasPhoneState = hasPermission(context, Manifest.permission.READ_PHONE_STATE);
        hasAccounts = hasPermission(context, Manifest.permission.GET_ACCOUNTS);
        hasSmsReceive = hasPermission(context, Manifest.permission.RECEIVE_SMS);

        if (!(hasAccounts && hasPhoneState && hasSmsReceive)) {

            if (!hasPhoneState) {
                missingPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (!hasAccounts) {
                missingPermissions.add(Manifest.permission.GET_ACCOUNTS);
            }

            if (!hasSmsReceive) {
                missingPermissions.add(Manifest.permission.RECEIVE_SMS);
            }
        }

        return missingPermissions;
    }
}
