/*
 * Keeps this install's push registration id and reports it to the server. init checks for Play
 * services and reads the stored id, which is discarded when the app version has changed. If no id
 * is stored, or the last server report did not succeed, init registers in the background. That
 * background step saves the id with the current app version and then calls sendToServer.
 * sendToServer needs a device id from getUuid and a stored registration id. It stores the server's
 * boolean answer as the "gcm_send" flag, which init checks on its next call.
 */
package kr.co.teltavik.me.gcm;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.UUID;

import kr.co.teltavik.me.helper.ActivityHelper;
import kr.co.teltavik.me.api.ApiClient;
import kr.co.teltavik.me.analytics.Logger;
import kr.co.teltavik.me.analytics.Permissions;
import kr.co.teltavik.me.analytics.SharedPrefs;

public class GcmManager {


    private final String TAG = "GcmManager";
    private final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private String regId;
    /**
     * Set by init and used only for logging.
     */
    private String previousRegId;

    private final String API_KEY = "YOUR_GCM_API_KEY";
    /**
     * Created lazily on the background thread and reused by later registrations on this same
     * manager.
     */
    private GoogleCloudMessaging gcmClient;

    public void init(Context ctx) {
        if (!checkPlayServices(ctx)) {
            return;
        }
        previousRegId = getRegistrationId(ctx);

        Logger.debug(TAG, "old id : " + previousRegId);

        // Registration repeats when the stored id is missing or stale, or when the "gcm_send" flag
        // is false or was never written. Otherwise init sends nothing.
        if (TextUtils.isEmpty(previousRegId) || !isGcmSendEnabled(ctx)) {
            registerInBackground(ctx);
        }
    }

    /**
     * Returns false for any result other than SUCCESS. Recoverable errors are not logged here, and
     * no dialog is shown to the user.
     */
    private boolean checkPlayServices(Context ctx) {
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
        if (result != ConnectionResult.SUCCESS) {
            if (!GooglePlayServicesUtil.isUserRecoverableError(result)) {
                Logger.info(TAG, "checkPlayService | This device is not supported.");
            }

            return false;
        }

        return true;
    }

    /**
     * gcm 등록
     *
     * @param ctx Context
     */
    private void registerInBackground(final Context ctx) {
        // register() is a network call, so it runs in doInBackground. The returned message is not
        // used by any callback.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String msg = "";

                try {
                    if (gcmClient == null) {
                        gcmClient = GoogleCloudMessaging.getInstance(ctx);
                    }
                    regId = gcmClient.register(SENDER_ID);

                    Logger.debug(TAG, "gcm regist. id : " + regId);

                    msg = "!!Device registered, regstration ID = " + regId;

                    // The save must come before sendToServer, because sendToServer re-reads the id
                    // from preferences. If the save is skipped because the version is -1, the send
                    // finds an empty id and does nothing.
                    saveRegistrationId(ctx, regId);
                    // A null member name is passed on this path.
                    sendToServer(ctx, null);
                } catch (IOException ex) {
                    msg = "Error : " + ex.getMessage();
                    Logger.error(TAG, "gcm regist failed. ", ex);
                }

                return msg;
            }
        }.execute();
    }

    private boolean isGcmSendEnabled(Context ctx) {
        return SharedPrefs.getBoolean(ctx, "gcmpref", "gcm_send", false);
    }

    private void saveSendEnabled(Context ctx, boolean enabled) {
        SharedPrefs.putBoolean(ctx, "gcmpref", "gcm_send", enabled);
    }

    /**
     * gcm 등록 아이디 반환
     *
     * @param ctx Context
     * @return gcm 등록 아이디
     */
    private String getRegistrationId(Context ctx) {
        // Worked example: a stored regVersion of 5 with a current version of 6 returns "", so init
        // registers again.
        String ret = SharedPrefs.getString(ctx, "gcmpref", "regId");

        if (TextUtils.isEmpty(ret)) {
            Logger.info(TAG, "getRegstrationId | Regstration not found");
            ret = "";
        } else {
            int registeredVersion = SharedPrefs.getInt(ctx, "gcmpref", "regVersion");
            int currentVersion = ActivityHelper.getAppVersion(ctx);
            Logger.debug(TAG, "reg ver : " + registeredVersion);
            Logger.debug(TAG, "cur ver : " + currentVersion);

            if (registeredVersion != currentVersion) {
                Logger.info(TAG, "getRegstrationId | AppVersion changed");
                ret = "";
            }
        }

        return ret;
    }

    private void saveRegistrationId(Context ctx, String regId) {
        int appVersion = ActivityHelper.getAppVersion(ctx);

        Logger.info(TAG, "Saving regId on app version " + appVersion);

        // When getAppVersion returns -1, neither the id nor the version is stored.
        if (appVersion == -1) {
            return;
        }

        SharedPrefs.putString(ctx, "gcmpref", "regId", regId);
        SharedPrefs.putInt(ctx, "gcmpref", "regVersion", appVersion);
    }

    /**
     * Returns silently when no device id can be built. An exception from the API call is logged
     * and leaves "gcm_send" unchanged.
     */
    public void sendToServer(Context ctx, String mbrNm) {
        String uuid = getUuid(ctx);

        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        // This overwrites the regId field with the stored value, which is "" when the id is stale.
        regId = getRegistrationId(ctx);

        if (!TextUtils.isEmpty(regId)) {
            try {
                boolean result = ApiClient.getInstance().updateGcmMember(API_KEY, ctx.getPackageName(), uuid
                        , regId, ActivityHelper.getVersionName(ctx), mbrNm);

                // A false result makes init register and send again on its next call.
                saveSendEnabled(ctx, result);

                Logger.debug(TAG, "send gcm result : " + result);
            } catch (Exception e) {
                Logger.error(TAG, "sendGcm err.", e);
            }
        }

    }

    /**
     * Builds the device id once and caches it in preferences. Without READ_PHONE_STATE it returns
     * "" and saves nothing, so the next call tries again.
     */
    public String getUuid(Context ctx) {
        Logger.debug(TAG, "getUUID");

        String uuidStr = SharedPrefs.getString(ctx, "pref_name_uuid", "pref_key_uuid");

        Logger.debug(TAG, "uuidStr : " + uuidStr);

        if (TextUtils.isEmpty(uuidStr)) {
            boolean hasPerm = Permissions.hasPermission(ctx, Manifest.permission.READ_PHONE_STATE);

            Logger.debug(TAG, "hasPermission : " + hasPerm);

            if (!hasPerm) {
                return "";
            }

            String deviceId = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            String simId = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
            String vwUuid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "";
            }

            if (TextUtils.isEmpty(simId)) {
                simId = "";
            }

            // Without ANDROID_ID a random value is used, so the result stays stable only through
            // the cached preference.
            if (TextUtils.isEmpty(vwUuid)) {
                vwUuid = UUID.randomUUID().toString();
            }

            // Combine the Android id, device id and SIM serial into one UUID
            UUID deviceUuid = new UUID(vwUuid.hashCode(), ((long) deviceId.hashCode() << 32) | (simId.hashCode() & 0xffffffffL));

            // The high 64 bits come from the ANDROID_ID hash. The low 64 bits put the device id
            // hash in the upper half and the SIM hash in the lower half. The mask stops sign
            // extension: a SIM hash of -1 would otherwise become all ones and erase the device id
            // bits. The package name hash is appended in decimal, possibly with a minus sign.
            uuidStr = deviceUuid.toString() + ctx.getPackageName().hashCode();

            SharedPrefs.putString(ctx, "pref_name_uuid", "pref_key_uuid", uuidStr);
        }

        Logger.debug(TAG, "uuid : " + uuidStr);

        return uuidStr;
    }
}
