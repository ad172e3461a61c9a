/*
 * Reads the stored launch mode from its own preferences file.
 */
package kr.co.teltavik.me.analytics;

import android.content.Context;

/**
 * 앱 설정 값.
 */
public class AppSettings {

    /**
     * Any writer of the launch mode must use this same file and key pair for getLaunchMode to see
     * the value.
     */
    private static final String PREF_NAME = "pref_name_settings";
    private static final String KEY_LAUNCH_MODE = "pref_key_launch_mode";

    /**
     * @return 실행 모드, 설정이 없으면 0
     */
    public static int getLaunchMode(Context context) {
        return SharedPrefs.getInt(context, PREF_NAME, KEY_LAUNCH_MODE);
    }
}
