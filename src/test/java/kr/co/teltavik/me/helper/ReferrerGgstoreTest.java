/*
 * Checks how install-referrer values are reported under Robolectric. installReferrer() replays the
 * store's broadcast, a launch then does the referrer work asynchronously, and each test waits for
 * ReferrerUtil's checked flag before reading what the AppHost.Server API recorded in cpiReports
 * and marketReferrers. ad_type picks the path: 1 gives one install report, 3 adds a join report, 2
 * sends the raw referrer as a market referrer, and no ad_type sends nothing.
 */
package kr.co.teltavik.me.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import kr.co.teltavik.me.AppHost;
import kr.co.teltavik.me.activity.ActivityMain;
import kr.co.teltavik.me.apptype.AdProvider;
import kr.co.teltavik.me.gcm.GcmManager;

@RunWith(RobolectricTestRunner.class)
public class ReferrerGgstoreTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    /** The store's install-referrer broadcast. */
    static void installReferrer(Application app, String referrer) {
        // It is static so that ReferrerTest can reuse it, and idling the main looper lets the
        // receiver store the referrer before the caller reads it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCpiReferrerIsKeptAndTheInstallReportGoesOnceAtTheFirstStart() throws Exception {
        installReferrer(app, "utm_source=me&ad_type=1");
        assertEquals(AdProvider.ME_CPI, ReferrerUtil.getReferrerType(app));
        ActivityMain main = AppHost.launch();
        AppHost.waitFor(() -> ReferrerUtil.isReferrerChecked(app));

        assertEquals(1, server.api.cpiReports.size());
        Map<String, String> report = server.api.cpiReports.get(0);
        assertEquals("install", report.get("type"));
        assertEquals(new GcmManager().getUuid(app), report.get("deviceid"));
        // The ad_type parameter is stripped from the reported referrer: "utm_source=me&ad_type=1"
        // is sent as "utm_source=me".
        assertEquals("utm_source=me", report.get("ref"));
        assertEquals(AppHost.webView(main).getSettings().getUserAgentString(), report.get("useragent"));
        assertEquals(pkg, report.get("package_name"));
        assertTrue(ReferrerUtil.isInstallSent(app));
    }

    @Test
    public void anEventReferrerSendsTheMarketReferrerAndNoCpiSendsNothing() throws Exception {
        installReferrer(app, "utm_source=me&ad_type=2");
        AppHost.launch();
        AppHost.waitFor(() -> ReferrerUtil.isReferrerChecked(app));
        assertEquals("utm_source=me&ad_type=2", server.api.marketReferrers.get(pkg));
        assertTrue(server.api.cpiReports.isEmpty());

        server.api.marketReferrers.clear();
        // Clearing the checked flag lets the next launch handle the new referrer, which has no
        // ad_type and so must send nothing.
        ReferrerUtil.setReferrerChecked(app, false);
        installReferrer(app, "utm_source=other");
        AppHost.launch();
        AppHost.waitFor(() -> ReferrerUtil.isReferrerChecked(app));
        assertTrue(server.api.cpiReports.isEmpty() && server.api.marketReferrers.isEmpty());
    }

    @Test
    public void aJoinSendsTheJoinReportOnce() throws Exception {
        installReferrer(app, "ad_type=3");
        ActivityMain main = AppHost.launch();
        AppHost.bridge(main).join("reader1");
        // A second join with the same id must add no report. Two reports in all means one join and
        // one install, with the join ahead of the install report that the referrer check sends.
        AppHost.bridge(main).join("reader1");
        AppHost.waitFor(() -> ReferrerUtil.isReferrerChecked(app));

        assertEquals(2, server.api.cpiReports.size());
        assertEquals("join", server.api.cpiReports.get(0).get("type"));
        assertEquals("reader1", server.api.cpiReports.get(0).get("joinid"));
        assertEquals("install", server.api.cpiReports.get(1).get("type"));
        assertTrue(ReferrerUtil.isJoinSent(app));
    }
}
