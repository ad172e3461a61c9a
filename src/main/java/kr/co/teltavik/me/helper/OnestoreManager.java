/*
 * Persists one purchase receipt (index, txid and receipt) in a private preferences file and sends
 * it to the server through ApiClient. The flow is to call saveReceipt before sending and
 * clearFailedPurchase once the charge succeeds. On a later launch, hasFailedPurchase and
 * retryCharge resend whatever is still stored. Only one receipt is held, so saving again
 * overwrites the previous one.
 */
package kr.co.teltavik.me.helper;

import android.content.Context;

import org.json.JSONException;

import kr.co.teltavik.me.analytics.SharedPrefs;
import kr.co.teltavik.me.api.ApiClient;
import kr.co.teltavik.me.error.ApiException;
import kr.co.teltavik.me.response.ResultResponse;

/**
 * 원스토어 결제 영수증을 코인 적립이 끝날 때까지 보관하고 서버로 전송한다.
 */
public class OnestoreManager {

    private static final String PREF_NAME = "pref_name_onestore";
    private static final String KEY_PLOG_INAPP_IDX = "pref_key_plog_inapp_idx";
    private static final String KEY_TXID = "pref_key_txid";
    private static final String KEY_RECEIPT = "pref_key_receipt";

    /**
     * Read and replaced only inside the synchronized getInstance.
     */
    private static OnestoreManager instance;

    private final Context context;

    /**
     * 앱마다 하나의 인스턴스.
     */
    public static synchronized OnestoreManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context replaces the instance, so the stored Context always
        // matches the last caller's application.
        if (instance == null || instance.context != appContext) {
            instance = new OnestoreManager(appContext);
        }
        return instance;
    }

    private OnestoreManager(Context context) {
        this.context = context;
    }

    public void saveReceipt(String plogInappIdx, String txid, String receipt) {
        // commit writes synchronously, so the receipt is on disk before the send starts and
        // survives a crash during it.
        SharedPrefs.getEditor(context, PREF_NAME).putString(KEY_PLOG_INAPP_IDX, plogInappIdx)
                .putString(KEY_TXID, txid).putString(KEY_RECEIPT, receipt).commit();
    }

    public ResultResponse sendReceipt(String plogInappIdx, String txid, String receipt) throws ApiException, JSONException {
        // The phone number is null without READ_PHONE_STATE and is passed to ApiClient as it is.
        return ApiClient.getInstance().purchaseStore(plogInappIdx, txid, receipt, context.getPackageName(),
                ActivityHelper.getPhoneNumber(context));
    }

    public boolean hasFailedPurchase() {
        // The txid key alone marks a pending receipt.
        return SharedPrefs.contains(context, PREF_NAME, KEY_TXID);
    }

    /**
     * 보관 중인 영수증을 다시 전송한다.
     */
    public ResultResponse retryCharge() throws ApiException, JSONException {
        return sendReceipt(SharedPrefs.getString(context, PREF_NAME, KEY_PLOG_INAPP_IDX),
                SharedPrefs.getString(context, PREF_NAME, KEY_TXID), SharedPrefs.getString(context, PREF_NAME, KEY_RECEIPT));
    }

    public void clearFailedPurchase() {
        // Clears the whole file, so all three keys go together and hasFailedPurchase turns false.
        SharedPrefs.clear(context, PREF_NAME);
    }
}
