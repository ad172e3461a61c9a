/*
 * Wraps the in-app billing service's version 3 interface for one Activity. startSetup binds to the
 * service and, once connected, asks whether each ItemType is supported, storing the answers in
 * inAppSupported and subsSupported. purchase, consumePurchase and queryInventory act only when the
 * flag for their type is true, so they do nothing until setup has reported success. A purchase
 * launches the buy flow under REQUEST_CODE_PURCHASE, and the host activity must pass that activity
 * result to handleActivityResult. handleActivityResult and queryInventory both check each
 * purchase's signature with SignatureVerifier before reporting it through a listener; dispose
 * unbinds and drops the references.
 */
package kr.co.teltavik.me.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import kr.co.teltavik.me.analytics.Logger;
import kr.co.teltavik.me.billing.security.SignatureVerifier;

public class InAppBillingHelper {

    /**
     * Key given to SignatureVerifier.verifyPurchase on both the inventory path and the
     * purchase-result path; a purchase whose data does not verify against its signature with this
     * key is never reported as owned or successful.
     */
    private final String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAo1blJRAVjI9Qw5fgo50Q0NQyn3E60HG04QDMukUs3UpOPY1Yh/WN9IqEZD0/KYak+nFEp1p+Uh80jDOk7HmlXUYH3y/4PNdBFCbGbGEVuh0Ndua9f8iLoDXfVkApXHkWRzqCi666w3p4+BCMtPUKpd3zNiSWGnplfS6/2vDYuGje7UyF31g+Ny2jSy/xSNNikheKvdtl75mDvittH/QtH+ikzlqliHzCVox9qh9i73D9TZpM1+9TuN+0e7rfVk+RNTOntFzZGJmEqoECAM6zdq8QoaghDIkNu4r2zE5pLFAwO4EkpbUs0mqqA3V9oE+SGzfpJGErNhzgJbuKUsniXQIDAQAB";

    /**
     * Codes the service returns under KEY_RESPONSE_CODE; purchase switches on all nine, and
     * getResponseCode maps a missing code to RESULT_OK.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_DEVELOPER_ERROR = 5;
    public static final int RESULT_ERROR = 6;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    /**
     * Keys read from the Bundles the service returns and from the purchase result Intent.
     */
    public static final String KEY_RESPONSE_CODE = "RESPONSE_CODE";
    public static final String KEY_DETAILS_LIST = "DETAILS_LIST";
    public static final String KEY_BUY_INTENT = "BUY_INTENT";
    public static final String KEY_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String KEY_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String KEY_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String KEY_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String KEY_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String KEY_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    /**
     * Request code for startIntentSenderForResult; handleActivityResult acts only on results that
     * carry it.
     */
    public static final int REQUEST_CODE_PURCHASE = 100;

    private static final String TAG = "GoogleInAppHelper";
    /**
     * Set in onServiceConnected and cleared on disconnect or dispose; methods that use it call it
     * only after the support flag for their type is true.
     */
    protected IInAppBillingService billingService;
    protected ServiceConnection serviceConnection;
    protected Activity activity;
    /**
     * Both flags start false, are written per type during setup, and reset on disconnect;
     * isSupported reads them to gate every billing call.
     */
    public boolean inAppSupported = false;
    public boolean subsSupported = false;

    public InAppBillingHelper(Activity activity) {
        this.activity = activity;
    }

    public interface SetupListener {
        void onSetupFinished(boolean result);
    }

    public interface PurchaseListener {
        void onPurchaseError();

        void onPurchaseSuccess(String purchaseData);

        void onItemAlreadyOwned(String sku, ItemType itemType, String developerPayload);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(boolean result, List<String> itemList, List<String> purchaseDataList);
    }

    public interface ConsumeListener {
        void onConsumeFinished(boolean result);
    }

    /**
     * The string each constant holds is passed to the service as the item-type argument, not as a
     * product id.
     */
    public enum ItemType {
        ITEM_TYPE_INAPP("inapp"),
        ITEM_TYPE_SUBS("subs");

        private String sku;

        private ItemType(String sku) {
            this.sku = sku;
        }

        public String getSku() {
            return sku;
        }
    }

    /**
     * A missing code counts as RESULT_OK; an Integer is used as is, a Long is narrowed to int, and
     * any other type throws RuntimeException.
     */
    public static int getResponseCode(Intent data) {
        int response = RESULT_OK;

        Object o = data.getExtras().get(KEY_RESPONSE_CODE);

        if (o == null) {
            return RESULT_OK;
        } else if (o instanceof Integer) {
            response = ((Integer) o).intValue();
        } else if (o instanceof Long) {
            response = (int) ((Long) o).longValue();
        } else {
            throw new RuntimeException();
        }

        return response;
    }

    /**
     * Same rules as the Intent overload, applied to a Bundle returned directly by the service.
     */
    public static int getResponseCode(Bundle data) {
        int response = RESULT_OK;

        Object o = data.get(KEY_RESPONSE_CODE);

        if (o == null) {
            return RESULT_OK;
        } else if (o instanceof Integer) {
            response = ((Integer) o).intValue();
        } else if (o instanceof Long) {
            response = (int) ((Long) o).longValue();
        } else {
            throw new RuntimeException();
        }

        return response;
    }

    private boolean isSupported(ItemType type) {
        switch (type) {
            case ITEM_TYPE_INAPP:
                return inAppSupported;
            case ITEM_TYPE_SUBS:
                return subsSupported;
        }
        return false;
    }

    /**
     * Unbinds only when both a connection and an activity are held; a second call finds
     * serviceConnection null and skips the unbind.
     */
    public void dispose() {
        Logger.debug("GoogleInAppHelper", "dispose()");
        if (serviceConnection != null && activity != null) {
            activity.unbindService(serviceConnection);
        }
        activity = null;
        serviceConnection = null;
        billingService = null;
    }

    /**
     * Consumes the purchase identified by token; response 0 reports true, while any other code or
     * a RemoteException reports false. If the type is unsupported the listener is not called at
     * all.
     */
    public void consumePurchase(InAppBillingHelper.ItemType itemType, String token, ConsumeListener listener) {

        Logger.debug("GoogleInAppHelper", "consume");

        if (isSupported(itemType)) {
            try {
                int responseCode = billingService.consumePurchase(3, activity.getPackageName(), token);
                if (responseCode == 0) {
                    listener.onConsumeFinished(true);
                } else {
                    listener.onConsumeFinished(false);
                }
            } catch (RemoteException e) {
                Logger.error("GoogleInAppHelper", "consume err. ", e);
                listener.onConsumeFinished(false);
            }
        }
    }

    /**
     * Collects the verified, owned purchases of one type. A supported type ends in true with two
     * index-aligned lists; a RemoteException ends in false with null lists; an unsupported type
     * gives no callback.
     */
    public void queryInventory(InAppBillingHelper.ItemType itemType, InventoryListener listener) {

        Logger.debug("GoogleInAppHelper", "checkInventory");

        boolean supported = isSupported(itemType);

        try {
            if (supported) {
                List<String> purchaseDatas = new ArrayList<>();
                List<String> purchaseItems = new ArrayList<>();

                // Owned purchases arrive in pages linked by a continuation token
                String continuationToken = null;
                // The first request passes a null token; each page that returns code 0 and holds
                // all three lists is scanned, and its token drives the next request until the
                // token is null or empty.
                do {
                    Bundle inventory = billingService.getPurchases(3, activity.getPackageName(), itemType.getSku(), continuationToken);
                    if (getResponseCode(inventory) == 0
                            &&
                            inventory.containsKey(KEY_PURCHASE_ITEM_LIST)
                            &&
                            inventory.containsKey(KEY_PURCHASE_DATA_LIST)
                            &&
                            inventory.containsKey(KEY_DATA_SIGNATURE_LIST)) {

                        ArrayList<String> _purchaseItems = inventory.getStringArrayList(KEY_PURCHASE_ITEM_LIST);
                        ArrayList<String> _purchaseDatas = inventory.getStringArrayList(KEY_PURCHASE_DATA_LIST);
                        ArrayList<String> _dataSignatures = inventory.getStringArrayList(KEY_DATA_SIGNATURE_LIST);

                        if (_purchaseItems != null && _purchaseDatas != null && _dataSignatures != null) {
                            // Uses only indexes that exist in all three lists; for example, sizes
                            // 3, 3 and 2 give count 2, so the third item and its data are skipped.
                            int count = Math.min(_purchaseItems.size(), Math.min(_purchaseDatas.size(), _dataSignatures.size()));
                            for (int i = 0; i < count; i++) {
                                String purchaseData = _purchaseDatas.get(i);
                                String dataSignature = _dataSignatures.get(i);
                                // An entry is kept only when its data and signature are non-empty
                                // and verify. Failures are logged and dropped, so the item list
                                // and data list still line up by index.
                                if (!TextUtils.isEmpty(purchaseData) && !TextUtils.isEmpty(dataSignature)
                                        && SignatureVerifier.verifyPurchase(publicKey, purchaseData, dataSignature)) {
                                    purchaseItems.add(_purchaseItems.get(i));
                                    purchaseDatas.add(purchaseData);
                                } else {
                                    Logger.debug("GoogleInAppHelper", "Purchase signature verification FAILED.");
                                }
                            }
                        }

                        // A page without a token yields null, which ends the loop.
                        continuationToken = inventory.getString(KEY_CONTINUATION_TOKEN);
                    }
                } while (!TextUtils.isEmpty(continuationToken));

                listener.onQueryInventoryFinished(true, purchaseItems, purchaseDatas);

            }

        } catch (RemoteException e) {
            Logger.error("GoogleInAppHelper", "checkInventory failed.", e);
            listener.onQueryInventoryFinished(false, null, null);
        }
    }

    /**
     * The listener is called later from onServiceConnected, or right away with false when no
     * service resolves for the bind intent.
     */
    public void startSetup(final SetupListener listener) {

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d(TAG, "Billing service connected");
                billingService = IInAppBillingService.Stub.asInterface(service);
                String packageName = activity.getPackageName();
                try {
                    // Each type is probed in turn; a RemoteException reports false at once and
                    // leaves the flags of types not yet probed unchanged.
                    for (ItemType type : ItemType.values()) {
                        int response = billingService.isBillingSupported(3, packageName, type.getSku());

                        switch (type) {

                            case ITEM_TYPE_INAPP:
                                if (response == 0) {
                                    inAppSupported = true;
                                } else {
                                    inAppSupported = false;
                                }
                                break;
                            case ITEM_TYPE_SUBS:
                                if (response == 0) {
                                    subsSupported = true;
                                } else {
                                    subsSupported = false;
                                }
                                break;
                        }
                    }
                } catch (RemoteException e) {
                    Logger.error("GoogleInAppHelper", "serviceConnected failed.", e);
                    if (listener != null) {
                        listener.onSetupFinished(false);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSetupFinished(true);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.debug("GoogleInAppHelper", "Billing service disconnected");
                // Clearing the flags makes the billing methods skip their work. If the system
                // reconnects the service, onServiceConnected runs again, probing again and calling
                // the setup listener a second time.
                billingService = null;
                inAppSupported = false;
                subsSupported = false;
            }
        };

        // Limiting the intent to package com.android.vending makes it explicit;
        // queryIntentServices confirms something can handle it before binding.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        List<ResolveInfo> intentServices = activity.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (!intentServices.isEmpty()) {
            activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            if (listener != null) {
                listener.onSetupFinished(false);
            }
        }
    }

    /**
     * Requests a buy intent for productId, with developerPayload attached, and starts it; the
     * outcome then comes back through handleActivityResult, not through this call.
     */
    public void purchase(PurchaseListener listener, String productId, InAppBillingHelper.ItemType type, String developerPayload) {

        Logger.debug("GoogleInAppHelper", "purchase");
        if (isSupported(type)) {
            try {
                Bundle buyIntentBundle = billingService.getBuyIntent(3, activity.getPackageName(), productId, type.getSku(), developerPayload);

                int response = getResponseCode(buyIntentBundle);
                Logger.debug("GoogleInAppHelper", "purchase response : " + response);

                // Every code from 0 to 8 has a case; a code outside that range matches none and
                // produces no callback.
                switch (response) {

                    case RESULT_OK:
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable(KEY_BUY_INTENT);
                        // Starts the buy flow with no extra flags. The result arrives in the
                        // activity's onActivityResult under REQUEST_CODE_PURCHASE.
                        activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE_PURCHASE, new Intent(),
                                Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                        break;

                    case RESULT_USER_CANCELED:
                    case RESULT_SERVICE_UNAVAILABLE:
                    case RESULT_BILLING_UNAVAILABLE:
                    case RESULT_DEVELOPER_ERROR:
                    case RESULT_ITEM_UNAVAILABLE:
                    case RESULT_ITEM_NOT_OWNED:
                    case RESULT_ERROR:
                        listener.onPurchaseError();
                        break;

                    // The already-owned case passes back the caller's arguments so the caller can,
                    // for example, query inventory or consume the item.
                    case RESULT_ITEM_ALREADY_OWNED:
                        listener.onItemAlreadyOwned(productId, type, developerPayload);
                        break;
                }
            } catch (IntentSender.SendIntentException e) {
                Logger.error("GoogleInAppHelper", "purchase err. ", e);
                listener.onPurchaseError();
            } catch (RemoteException e) {
                Logger.error("GoogleInAppHelper", "purchase err. ", e);
                listener.onPurchaseError();
            }
        }
    }

    /**
     * Always returns true, including for other request codes and for null data; null data ends the
     * call with no callback.
     */
    public boolean handleActivityResult(PurchaseListener listener, int requestCode, int resultCode, Intent data) {
        Logger.debug("GoogleInAppHelper", "handleActivityResult");

        if (requestCode == REQUEST_CODE_PURCHASE) {
            if (data == null) {
                return true;
            }

            int responseCode = getResponseCode(data);
            String purchaseData = data.getStringExtra(KEY_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(KEY_DATA_SIGNATURE);

            // Success requires Activity.RESULT_OK, a response code of 0, non-empty data and
            // signature, and a signature that verifies; only then is onPurchaseSuccess called with
            // the raw purchase data.
            if (resultCode == Activity.RESULT_OK && responseCode == RESULT_OK) {
                if (!TextUtils.isEmpty(purchaseData) && !TextUtils.isEmpty(dataSignature)) {

                    Logger.debug("GoogleInAppHelper", "responseCode : " + responseCode);
                    Logger.debug("GoogleInAppHelper", "purchaseData : " + purchaseData);
                    Logger.debug("GoogleInAppHelper", "dataSignature : " + dataSignature);

                    if (!SignatureVerifier.verifyPurchase(publicKey, purchaseData, dataSignature)) {
                        Logger.debug("GoogleInAppHelper", "Purchase signature verification FAILED.");
                        if (listener != null) {
                            listener.onPurchaseError();
                        }
                    } else if (listener != null) {
                        listener.onPurchaseSuccess(purchaseData);
                    }

                } else {
                    if (listener != null) {
                        listener.onPurchaseError();
                    }
                }
            } else if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                Logger.debug("GoogleInAppHelper",
                        "Result code was OK but in-app billing response was not OK: " + responseCode);
                if (listener != null) {
                    listener.onPurchaseError();
                }
            } else {
                // Any other result code lands here; every failure branch calls onPurchaseError
                // when a listener exists, and the branches differ only in what they log.
                Logger.error("GoogleInAppHelper",
                        "Purchase failed. Result code: " + Integer.toString(resultCode)
                                + ". Response: " + responseCode);
                if (listener != null) {
                    listener.onPurchaseError();
                }
            }
        }
        return true;
    }
}
