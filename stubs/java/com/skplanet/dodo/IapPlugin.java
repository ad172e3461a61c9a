// Stand-in for the OneStore payment SDK (a billing service is not rebuilt). It answers unpaid: every payment
// request ends in onError, unless a test's own call to letNextPaymentThrough() lets one go through; that one
// answers with a receipt made from the request's appId and productId. Answers come on the main thread.
package com.skplanet.dodo;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.skplanet.dodo.helper.PaymentParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class IapPlugin {

    public interface RequestCallback {
        void onResponse(IapResponse response);

        void onError(String reqId, String code, String message);
    }

    private static boolean nextPaymentThrough;

    private final Handler handler;

    private IapPlugin(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /**
     * The mode is ignored here; the SDK uses it to choose between its development and release
     * servers.
     */
    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin(context);
    }

    /** For a test: the next payment request is paid. */
    public static synchronized void letNextPaymentThrough() {
        nextPaymentThrough = true;
    }

    private static synchronized boolean takePayment() {
        boolean paid = nextPaymentThrough;
        nextPaymentThrough = false;
        return paid;
    }

    public String sendPaymentRequest(final RequestCallback callback, final PaymentParams params) {
        final String reqId = UUID.randomUUID().toString();
        final boolean paid = takePayment();
        // No payment screen is shown, unlike the SDK; the answer is only posted to the main
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    callback.onError(reqId, "9100", "payment not completed");
                    return;
                }
                String txid = "TX" + UUID.randomUUID().toString().replace("-", "");
                String receipt = Base64.encodeToString(("appid=" + params.getAppId() + "&product_id=" + params.getProductId()
                        + "&txid=" + txid).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                try {
                    JSONObject result = new JSONObject().put("code", "0000").put("message", "").put("txid", txid).put("receipt", receipt);
                    callback.onResponse(new IapResponse(new JSONObject().put("api_version", "1.0").put("identifier", reqId)
                            .put("method", "request_payment").put("result", result).toString()));
                } catch (JSONException e) {
                    callback.onError(reqId, "9999", e.getMessage());
                }
            }
        });
        return reqId;
    }

    public void exit() {
        handler.removeCallbacksAndMessages(null);
    }
}
