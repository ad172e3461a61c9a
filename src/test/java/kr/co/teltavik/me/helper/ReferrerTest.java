package kr.co.teltavik.me.helper;

import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import kr.co.teltavik.me.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {

    @Test
    public void theFullBuildKeepsTheReferrerButReportsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer server = ApiServer.start();
        try {
            shadowOf(app).grantPermissions(READ_PHONE_STATE, GET_ACCOUNTS);
            ReferrerGgstoreTest.installReferrer(app, "ad_type=1");
            assertTrue(ReferrerUtil.hasReferrer(app));
            AppHost.launch();
            Thread.sleep(8000);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ReferrerUtil.isReferrerChecked(app));
            assertTrue(server.cpiReports.isEmpty() && server.marketReferrers.isEmpty());
        } finally {
            server.stop();
        }
    }
}
