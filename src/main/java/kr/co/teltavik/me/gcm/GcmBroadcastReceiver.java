/*
 * Hands each push broadcast it receives to GcmIntentService in this package and holds a wake lock
 * until that service releases it. Exceptions from starting the service are logged and swallowed.
 */
package kr.co.teltavik.me.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import kr.co.teltavik.me.analytics.Logger;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    private final String TAG = "GcmBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
            // Start the service, keeping the device awake while it is lunching.
            startWakefulService(context, intent.setComponent(comp));
            // Reports success for ordered broadcasts. It is reached only when the service start
            // did not throw.
            setResultCode(Activity.RESULT_OK);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }
}
