/*
 * Stores the install referrer and reports it to the server. getReferrerType reads the ad code from
 * the referrer, sendKpi posts install or join data and records success for each kind, and
 * sendEvent posts the raw referrer. The checked, install-sent and join-sent flags share the
 * referrer's preferences file. Send failures are logged and swallowed, so callers see an unset
 * flag rather than an exception.
 */
package kr.co.teltavik.me.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import kr.co.teltavik.me.analytics.Logger;
import kr.co.teltavik.me.analytics.SharedPrefs;
import kr.co.teltavik.me.api.ApiClient;
import kr.co.teltavik.me.apptype.AdProvider;
import kr.co.teltavik.me.gcm.GcmManager;

/**
 * 마켓 install referrer 보관과 설치, 이벤트, 가입 KPI 전송.
 */
public class ReferrerUtil {

    private static final String TAG = "ReferrerUtil";

    /**
     * One preferences file holds the referrer string and all three boolean flags.
     */
    private static final String PREF_NAME = "pref_name_referrer";
    private static final String KEY_REFERRER = "pref_key_referrer";
    private static final String KEY_CHECKED = "pref_key_referrer_checked";
    private static final String KEY_INSTALL_SENT = "pref_key_install_sent";
    private static final String KEY_JOIN_SENT = "pref_key_join_sent";

    /**
     * referrer 쿼리 중 AdProvider 코드를 담은 파라미터 이름. 예) utm_source=me&ad_type=1
     */
    private static final String PARAM_AD_TYPE = "ad_type";

    /**
     * CPI 전송 구분, getType() 값이 type 파라미터로 전송된다.
     */
    public enum DeviceInfo {
        INSTALL("install"),
        JOIN("join");

        private final String type;

        DeviceInfo(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public static boolean isReferrerChecked(Context context) {
        // false until setReferrerChecked has stored a value.
        return SharedPrefs.getBoolean(context, PREF_NAME, KEY_CHECKED, false);
    }

    public static void setReferrerChecked(Context context, boolean checked) {
        SharedPrefs.putBoolean(context, PREF_NAME, KEY_CHECKED, checked);
    }

    static void setReferrer(Context context, String referrer) {
        SharedPrefs.putString(context, PREF_NAME, KEY_REFERRER, referrer);
    }

    private static String getReferrer(Context context) {
        return SharedPrefs.getString(context, PREF_NAME, KEY_REFERRER);
    }

    public static boolean hasReferrer(Context context) {
        return !TextUtils.isEmpty(getReferrer(context));
    }

    public static boolean isInstallSent(Context context) {
        return SharedPrefs.getBoolean(context, PREF_NAME, KEY_INSTALL_SENT, false);
    }

    public static boolean isJoinSent(Context context) {
        return SharedPrefs.getBoolean(context, PREF_NAME, KEY_JOIN_SENT, false);
    }

    /**
     * @return referrer 의 광고 구분, referrer 나 코드가 없으면 NO_CPI
     */
    public static AdProvider getReferrerType(Context context) {
        // The referrer is a bare query string, so prefixing '?' lets Uri parse it. With
        // a=b&ad_type=3 the code is "3"; with no ad_type parameter or no referrer it is null.
        String code = hasReferrer(context) ? Uri.parse("?" + getReferrer(context)).getQueryParameter(PARAM_AD_TYPE) : null;
        try {
            // parseInt throws NumberFormatException for null as well as for non-numeric text, so
            // both cases give NO_CPI. A numeric code goes to fromCode unchanged.
            return AdProvider.fromCode(Integer.parseInt(code));
        } catch (NumberFormatException e) {
            return AdProvider.NO_CPI;
        }
    }

    /**
     * 설치 또는 가입 KPI 전송. 서버가 받아들인 경우만 전송 완료로 저장한다.
     */
    public static void sendKpi(Context context, DeviceInfo deviceInfo, String userAgent, String joinId) {
        String packageName = context.getPackageName();
        // For example, com.example.app/1.2. If package info cannot be read, the version part
        // becomes the text null.
        String appAgent = packageName + "/" + ActivityHelper.getVersionName(context);
        try {
            boolean sent = ApiClient.getInstance().sendCpi(deviceInfo, new GcmManager().getUuid(context),
                    ActivityHelper.getPhoneNumber(context), getReferrer(context), appAgent, userAgent, joinId, packageName);
            if (sent) {
                // INSTALL sets the install flag and JOIN sets the join flag. A false reply sets
                // nothing, so a later call can send again.
                SharedPrefs.putBoolean(context, PREF_NAME,
                        deviceInfo == DeviceInfo.INSTALL ? KEY_INSTALL_SENT : KEY_JOIN_SENT, true);
            }
        } catch (Exception e) {
            // Any failure, including a runtime exception, is logged here and leaves the flag
            // unset.
            Logger.error(TAG, "sendKpi err.", e);
        }
    }

    /**
     * 이벤트 광고의 마켓 referrer 전송.
     */
    public static void sendEvent(Context context) {
        try {
            // Sends whatever getReferrer returns, even when no referrer was stored.
            ApiClient.getInstance().sendMarketReferrer(getReferrer(context), context.getPackageName());
        } catch (Exception e) {
            Logger.error(TAG, "sendEvent err.", e);
        }
    }
}
