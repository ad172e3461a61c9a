/*
 * Drives purchases through the web bridge's purchaseOneStore call under Robolectric. IapPlugin
 * decides whether a payment goes through, and the AppHost.Server rule's API records each credited
 * purchase in storePurchases. The tests check the toast, the page that main loads afterwards, and
 * whether OnestoreManager still holds a failed, uncredited receipt, which a retry button or the
 * next launch resends.
 */
package kr.co.teltavik.me.helper;

import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECEIVE_SMS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.skplanet.dodo.IapPlugin;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import apiserver.ApiServer;
import kr.co.teltavik.me.AppHost;
import kr.co.teltavik.me.activity.ActivityDummy;
import kr.co.teltavik.me.activity.ActivityMain;
import kr.co.teltavik.me.api.ApiUrls;
import kr.co.teltavik.me.apptype.AppType;
import kr.co.teltavik.me.newfull.R;

@RunWith(RobolectricTestRunner.class)
public class PurchaseOnestoreTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    @Before
    public void start() throws Exception {
        // Marks the referrer as already checked, the state that ReferrerGgstoreTest waits for once
        // a launch has finished its referrer work.
        ReferrerUtil.setReferrerChecked(app, true);
    }

    private static void buy(ActivityMain main, String productId) {
        // The first argument, "3", is what the server later records as plog_inapp_idx. Idling the
        // main looper lets the purchase callbacks and toasts finish before the caller asserts.
        AppHost.bridge(main).purchaseOneStore("3", "OA00700001", productId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theOnestoreBuildAlsoAsksForSms() {
        ActivityDummy dummy = Robolectric.buildActivity(ActivityDummy.class, AppHost.launcherIntent()).setup().get();
        // In this build the permission screen is also asked for SMS, on top of phone state and
        // accounts, through the all_permission extra.
        assertArrayEquals(new String[]{READ_PHONE_STATE, GET_ACCOUNTS, RECEIVE_SMS},
                shadowOf(dummy).getNextStartedActivityForResult().intent.getStringArrayExtra("all_permission"));
    }

    @Test
    public void anUnpaidRequestToastsTheErrorAndAnEmptyProductAsksToReselect() throws Exception {
        ActivityMain main = AppHost.launch();
        // Without letNextPaymentThrough the payment is refused: the error toast starts with "reqid
        // : ", nothing is credited and no receipt is kept for a retry.
        buy(main, "0910012345");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("reqid : "));
        assertTrue(server.api.storePurchases.isEmpty());
        assertFalse(OnestoreManager.getInstance(app).hasFailedPurchase());

        // An empty product id is caught with the reselect toast.
        buy(main, "");
        assertEquals(main.getString(R.string.product_reselect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidPaymentIsCreditedAndTheChargeListLoaded() throws Exception {
        ActivityMain main = AppHost.launch();
        IapPlugin.letNextPaymentThrough();
        buy(main, "0910012345");

        Map<String, String> credited = server.api.storePurchases.values().iterator().next();
        assertEquals("3", credited.get("plog_inapp_idx"));
        assertEquals(app.getPackageName(), credited.get("packageName"));
        assertEquals(main.getString(R.string.save_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(ApiUrls.buildChargeListUrl(AppType.ONESTORE), AppHost.loadedUrl(main));
        assertFalse(OnestoreManager.getInstance(app).hasFailedPurchase());
    }

    @Test
    public void whenCreditingFailsTheReceiptIsKeptAndTheRetryCreditsIt() throws Exception {
        ActivityMain main = AppHost.launch();
        // Stopping the API makes crediting fail after a paid payment, so the receipt must be kept.
        server.api.stop();
        IapPlugin.letNextPaymentThrough();
        buy(main, "0910012345");
        assertTrue(OnestoreManager.getInstance(app).hasFailedPurchase());

        // A fresh server is assigned to server.api so that the test reads its records, and the
        // dialog's confirm button then retries the kept receipt.
        server.api = ApiServer.start();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_coin_charge_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.api.storePurchases.size());
        assertEquals(ApiUrls.buildChargeListUrl(AppType.ONESTORE), AppHost.loadedUrl(main));
        assertFalse(OnestoreManager.getInstance(app).hasFailedPurchase());
    }

    @Test
    public void aKeptReceiptIsResentAtTheNextStart() throws Exception {
        // A receipt saved before launch stands for one left over from an earlier run, and the
        // launch resends it under its transaction id TX1.
        OnestoreManager.getInstance(app).saveReceipt("3", "TX1", "receipt");
        ActivityMain main = AppHost.launch();
        assertEquals("receipt", server.api.storePurchases.get("TX1").get("receipt"));
        assertEquals(main.getString(R.string.succes_retry_coin_save), ShadowToast.getTextOfLatestToast());
        assertFalse(OnestoreManager.getInstance(app).hasFailedPurchase());
    }
}
