/*
 * Initializes process-wide state when the app starts: logging follows the build's ENABLE_LOGGING
 * flag, and the app type is parsed from the app_type string resource.
 */
package kr.co.teltavik.me.activity;

import android.app.Application;

import com.igaworks.IgawCommon;

import kr.co.teltavik.me.BuildConfig;
import kr.co.teltavik.me.apptype.AppType;
import kr.co.teltavik.me.analytics.Logger;
import kr.co.teltavik.me.newfull.R;

public class MeApplication extends Application {

    private static final String TAG = "MeApplication";
    private static AppType appType;

    public static AppType getAppType() {
        return appType;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.enableAll(this, BuildConfig.ENABLE_LOGGING);
        Logger.debug(TAG, "onCreate()");
        appType = AppType.fromValue(getString(R.string.app_type));
        // A null type, which comes from an unmatched resource string, also counts as not FULL and
        // turns on session tracking.
        if (appType != AppType.FULL) {
            IgawCommon.autoSessionTracking(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Logger.debug(TAG, "onTerminate()");
    }
}
