/*
 * Covers Google Play billing in this build against the service from AppHost.installPlayStore.
 * Without that service, the setup toasts at launch. With it, setup queries the inventory once and
 * purchaseInApp starts the PURCHASE intent for result with request code 100; a result with this
 * signature is never sent to the server. An item already owned brings up the duplicate dialog, and
 * its positive button queries the inventory again.
 */
package kr.co.teltavik.me.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBilling;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.teltavik.me.AppHost;
import kr.co.teltavik.me.activity.ActivityMain;
import kr.co.teltavik.me.helper.ReferrerUtil;
import kr.co.teltavik.me.newfull.R;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingGgstoreTest {

    /**
     * Purchase data as the store returns it; its developerPayload "5" matches the first argument
     * given to purchaseInApp.
     */
    private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"packageName\":\"kr.co.teltavik.me.newfull\","
            + "\"productId\":\"coin_100\",\"purchaseToken\":\"token1\",\"developerPayload\":\"5\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    @Before
    public void start() throws Exception {
        ReferrerUtil.setReferrerChecked(app, true);
    }

    @Test
    public void withoutTheStoresBillingServiceTheSetupToasts() throws Exception {
        ActivityMain main = AppHost.launch();
        assertEquals(main.getString(R.string.not_use_googleplay_billing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSetupQueriesTheInventoryAndAPurchaseStartsTheBuyFlowWhoseUnverifiedResultIsNotCharged() throws Exception {
        PlayStoreBilling store = AppHost.installPlayStore();
        ActivityMain main = AppHost.launch();
        assertEquals(1, store.inventoryQueries);
        // No toast shows that setup found the billing service.
        assertNull(ShadowToast.getTextOfLatestToast());

        AppHost.bridge(main).purchaseInApp("5", "coin_100");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult buy;
        // Skips other for-result starts; if none has code 100, buy becomes null and the loop
        // throws a NullPointerException.
        do {
            buy = shadowOf(main).getNextStartedActivityForResult();
        } while (buy.requestCode != 100);
        assertEquals("com.android.vending.billing.PURCHASE", buy.intent.getAction());

        Intent result = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", PURCHASE)
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVkIGJ5IG5vYm9keQ==");
        // With this data and signature, the result is delivered yet nothing reaches the server's
        // Google purchases.
        shadowOf(main).receiveResult(buy.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.api.googlePurchases.isEmpty());
    }

    @Test
    public void anOwnedItemShowsTheDuplicateDialogWhoseSaveQueriesTheInventory() throws Exception {
        PlayStoreBilling store = AppHost.installPlayStore();
        // Seeded before launch, so the setup's inventory query already sees the owned item.
        store.own("coin_100", PURCHASE, "c2lnbmVkIGJ5IG5vYm9keQ==", "token1");
        ActivityMain main = AppHost.launch();

        AppHost.bridge(main).purchaseInApp("5", "coin_100");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog duplicate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.duplicate_item_msg), shadowOf(duplicate).getMessage());
        duplicate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One query comes from setup and one from the dialog's button.
        assertEquals(2, store.inventoryQueries);
        assertTrue(server.api.googlePurchases.isEmpty());
    }
}
