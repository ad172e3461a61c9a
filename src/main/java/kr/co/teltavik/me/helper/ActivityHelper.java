/*
 * Static helpers for a screen and for the app's own package. They relax the calling thread's
 * StrictMode network check, read versionCode and versionName, and read the device line number only
 * when READ_PHONE_STATE is held.
 */
package kr.co.teltavik.me.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.telephony.TelephonyManager;

import kr.co.teltavik.me.analytics.Logger;
import kr.co.teltavik.me.analytics.Permissions;

/**
 * 화면과 앱 정보 관련 도움 함수.
 */
public class ActivityHelper {

    private static final String TAG = "ActivityHelper";

    /**
     * 화면 초기화. 이 화면은 서버 API 를 메인 스레드에서 호출하므로 그 네트워크 호출을 허용한다.
     */
    public static void init(Activity activity) {
        // Builds on the current policy, so only the network check changes, and only for the
        // calling thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy()).permitNetwork().build());
    }

    /**
     * @return 앱의 versionCode, 패키지 정보를 읽지 못하면 -1
     */
    public static int getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // null when package info cannot be read, the counterpart of getAppVersion's -1.
        return info == null ? null : info.versionName;
    }

    /**
     * Flag 0 requests only the basic PackageInfo; NameNotFoundException is logged and mapped to
     * null for both callers.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "package info err.", e);
            return null;
        }
    }

    /**
     * @return 전화번호, READ_PHONE_STATE 권한이 없으면 null
     */
    static String getPhoneNumber(Context context) {
        // Package-private; OnestoreManager and ReferrerUtil call it and pass the result on even
        // when it is null.
        if (!Permissions.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }
        // getLine1Number can itself return null or empty on devices that do not hold the number.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
    }
}
