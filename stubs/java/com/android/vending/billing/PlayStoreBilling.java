// Stand-in for the Play Store's billing side (a billing service is not rebuilt). It answers unpaid: it
// supports in-app items, owns nothing, and its buy flow returns no purchase. Only a test's own call to
// own() gives it an owned purchase. The host binds it for the intent com.android.vending.billing.InAppBillingService.BIND.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class PlayStoreBilling extends IInAppBillingService.Stub {

    public static final String PACKAGE = "com.android.vending";
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    private final Context context;
    private final ArrayList<String> ownedSkus = new ArrayList<>();
    private final ArrayList<String> ownedData = new ArrayList<>();
    private final ArrayList<String> ownedSignatures = new ArrayList<>();
    private final ArrayList<String> ownedTokens = new ArrayList<>();
    /** How many times the owned purchases were asked for. */
    public int inventoryQueries;

    public PlayStoreBilling(Context context) {
        this.context = context;
    }

    /** For a test: the store holds a purchase of sku, unconsumed. */
    public synchronized void own(String sku, String purchaseData, String signature, String purchaseToken) {
        ownedSkus.add(sku);
        ownedData.add(purchaseData);
        ownedSignatures.add(signature);
        ownedTokens.add(purchaseToken);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Any other type, such as "subs", gets 3, where the Play Store answers 0 on devices that
        // support subscriptions; apiVersion and packageName are ignored throughout.
        return "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (ownedSkus.contains(sku)) {
            bundle.putInt("RESPONSE_CODE", 7);
            return bundle;
        }
        // The buy flow: nothing is charged here, so it ends with RESPONSE_CODE 1 (canceled) and no purchase data.
        Intent flow = new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE)
                .putExtra("sku", sku).putExtra("RESPONSE_CODE", 1);
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, flow, PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        inventoryQueries++;
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(ownedSkus));
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(ownedData));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(ownedSignatures));
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        int i = ownedTokens.indexOf(purchaseToken);
        if (i < 0) {
            return 8;
        }
        ownedSkus.remove(i);
        ownedData.remove(i);
        ownedSignatures.remove(i);
        ownedTokens.remove(i);
        return 0;
    }
}
