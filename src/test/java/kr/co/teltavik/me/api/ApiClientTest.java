/*
 * Calls ApiClient against ApiServer, started by the rule, and checks what the server stored: push
 * members by uid, market referrers by package, Google and store purchases by order or transaction
 * id, and install reports. A refused call returns false or a result whose success is false, for
 * example a second credit of the same purchase. An error status, or no server at all, throws
 * ApiException.
 */
package kr.co.teltavik.me.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import kr.co.teltavik.me.AppHost;
import kr.co.teltavik.me.error.ApiException;
import kr.co.teltavik.me.helper.ReferrerUtil.DeviceInfo;
import kr.co.teltavik.me.http.params.ReferrerParameters;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Package name sent with every call; the purchase JSON in GoogleBillingGgstoreTest uses the
     * same one.
     */
    private static final String PKG = "kr.co.teltavik.me.newfull";

    private final ApiClient api = ApiClient.getInstance();
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    @Test
    public void pushMemberAndMarketReferrerAreKeptAndIncompleteOnesRefused() throws Exception {
        assertTrue(api.updateGcmMember("key", PKG, "uid1", "gcm1", "1.0", "reader1"));
        assertEquals("gcm1", server.api.members.get("uid1").get("gcmid"));
        assertEquals("reader1", server.api.members.get("uid1").get("loginid"));
        // An empty gcm id is refused with false rather than an exception.
        assertFalse(api.updateGcmMember("key", PKG, "uid2", "", "1.0", null));

        assertTrue(api.sendMarketReferrer("ad_type=2", PKG));
        assertEquals("ad_type=2", server.api.marketReferrers.get(PKG));
        assertFalse(api.sendMarketReferrer(null, PKG));
    }

    @Test
    public void purchasesAreCreditedOnce() throws Exception {
        assertTrue(api.chargeCoinGoogle("7", "GPA.1", "coin_100", PKG, "token").success);
        assertEquals("coin_100", server.api.googlePurchases.get("GPA.1").get("productId"));
        // The same order id a second time is refused, so a purchase is credited once.
        assertFalse(api.chargeCoinGoogle("7", "GPA.1", "coin_100", PKG, "token").success);

        // A receipt holding "+", "/" and "=" comes back unchanged, so its encoding survives the
        // request.
        assertTrue(api.purchaseStore("8", "TX1", "r+c/p=", PKG, null).success);
        assertEquals("r+c/p=", server.api.storePurchases.get("TX1").get("receipt"));
        // TX1 is refused the second time even with a phone number given.
        assertFalse(api.purchaseStore("8", "TX1", "r+c/p=", PKG, "01012345678").success);
    }

    @Test
    public void theEncryptedInstallReportIsReadAndKeptOncePerDevice() throws Exception {
        assertTrue(api.sendCpi(DeviceInfo.INSTALL, "dev1", "010", "ad_type=1", PKG + "/1.0", "Mozilla/5.0 (Linux)", null, PKG));
        // The server reads the report's fields back, so type, deviceid and useragent must arrive
        // intact.
        Map<String, String> report = server.api.cpiReports.get(0);
        assertEquals("install", report.get("type"));
        assertEquals("dev1", report.get("deviceid"));
        assertEquals("Mozilla/5.0 (Linux)", report.get("useragent"));
        // A second INSTALL for dev1 is refused, while a JOIN for the same device is still
        // accepted.
        assertFalse(api.sendCpi(DeviceInfo.INSTALL, "dev1", "010", "ad_type=1", PKG + "/1.0", "UA", null, PKG));
        assertTrue(api.sendCpi(DeviceInfo.JOIN, "dev1", "010", "ad_type=1", PKG + "/1.0", "UA", "join1", PKG));
    }

    @Test
    public void anErrorStatusOrAServerThatIsDownThrowsApiException() throws Exception {
        try {
            // An unknown path gets an error status from the server.
            new HttpClient().send("POST", ApiUrls.BASE_URL_AND + "/nothing.php", new ReferrerParameters("r", PKG));
            fail();
        } catch (ApiException expected) {
        }
        // Stops the server in the middle of the test; the rule's after() stops it once more.
        server.api.stop();
        try {
            api.updateGcmMember("key", PKG, "uid1", "gcm1", "1.0", null);
            fail();
        } catch (ApiException expected) {
        }
    }
}
