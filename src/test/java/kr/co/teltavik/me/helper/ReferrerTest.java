/*
 * Runs the referrer flow in the full build: a CPI referrer is still stored, but a launch neither
 * marks it checked nor sends anything to the API.
 */
package kr.co.teltavik.me.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.teltavik.me.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {

    @Rule
    public final AppHost.Server server = new AppHost.Server();

    @Test
    public void theFullBuildKeepsTheReferrerButReportsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReferrerGgstoreTest.installReferrer(app, "ad_type=1");
        assertTrue(ReferrerUtil.hasReferrer(app));
        AppHost.launch();
        // There is nothing to wait for, so the test sleeps eight seconds and idles the main looper
        // to give any late report time to arrive.
        Thread.sleep(8000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ReferrerUtil.isReferrerChecked(app));
        assertTrue(server.api.cpiReports.isEmpty() && server.api.marketReferrers.isEmpty());
    }
}
