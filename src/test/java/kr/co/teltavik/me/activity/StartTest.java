/*
 * Covers the start sequence. With both permissions granted, the launcher ends on ActivityMain in
 * the FULL type, loading the home URL from ApiUrls. A push URL in the launch intent reaches the
 * main screen with CLEAR_TOP, or NEW_TASK in launch mode 1; a URL on other.example falls back to
 * the home URL. Without READ_PHONE_STATE, ActivityDummy asks ActivityPermission for it once with
 * request code 9090, and the main screen follows whatever the answer is.
 */
package kr.co.teltavik.me.activity;

import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.igaworks.IgawCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import kr.co.teltavik.me.AppHost;
import kr.co.teltavik.me.analytics.SharedPrefs;
import kr.co.teltavik.me.api.ApiUrls;
import kr.co.teltavik.me.apptype.AppType;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A push URL the main screen loads as it is.
     */
    private static final String PUSH_URL = "https://alt.example/event/1";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withPermissionsTheLauncherBringsUpTheMainScreen() throws Exception {
        shadowOf(app).grantPermissions(READ_PHONE_STATE, GET_ACCOUNTS);
        ActivityMain main = AppHost.launch();

        assertEquals(AppType.FULL, MeApplication.getAppType());
        // Automatic session tracking in IgawCommon stays off after the start.
        assertFalse(IgawCommon.autoSessionTracking);
        assertEquals(ApiUrls.buildUrl(AppType.FULL), AppHost.loadedUrl(main));
    }

    @Test
    public void aPushUrlReachesTheMainScreenWithClearTopOrNewTaskInLaunchMode1AndOneOffTheSiteLoadsHome() throws Exception {
        shadowOf(app).grantPermissions(READ_PHONE_STATE, GET_ACCOUNTS);
        Activity main = AppHost.start(AppHost.launcherIntent().putExtra("intent_webview_url_param", PUSH_URL));
        // Compared exactly, so the intent carries this flag and no other.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getIntent().getFlags());
        assertEquals(PUSH_URL, AppHost.loadedUrl(main));

        // The launch mode comes from preferences at each start, so setting it to 1 switches the
        // next start to NEW_TASK.
        SharedPrefs.putInt(app, "pref_name_settings", "pref_key_launch_mode", 1);
        main = AppHost.start(AppHost.launcherIntent().putExtra("intent_webview_url_param", PUSH_URL));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, main.getIntent().getFlags());

        main = AppHost.start(AppHost.launcherIntent().putExtra("intent_webview_url_param", "https://other.example/sub/1"));
        assertEquals(ApiUrls.buildUrl(AppType.FULL), AppHost.loadedUrl(main));
    }

    @Test
    public void withoutPermissionsTheMissingOnesAreAskedOnceAndAnyAnswerBringsUpTheMainScreen() {
        // Only GET_ACCOUNTS is granted, so READ_PHONE_STATE is the single missing one and the only
        // name sent in "all_permission".
        shadowOf(app).grantPermissions(GET_ACCOUNTS);
        // Built by hand instead of AppHost.start, so the permission request can be inspected and
        // answered with a denial.
        ActivityController<ActivityDummy> dummy = Robolectric.buildActivity(ActivityDummy.class, AppHost.launcherIntent()).setup();
        ShadowActivity shadow = shadowOf(dummy.get());
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertEquals(9090, asked.requestCode);
        assertEquals(ActivityPermission.class.getName(), asked.intent.getComponent().getClassName());
        assertArrayEquals(new String[]{READ_PHONE_STATE}, asked.intent.getStringArrayExtra("all_permission"));
        // Drops the plain record of the same start, so a later getNextStartedActivity returns
        // ActivityMain.
        shadow.getNextStartedActivity();

        ActivityPermission permission = Robolectric.buildActivity(ActivityPermission.class, asked.intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_PHONE_STATE}, request.requestedPermissions);
        // A denial still finishes the permission screen with RESULT_CANCELED.
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(permission.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(permission).getResultCode());
        ActivityPermission interrupted = Robolectric.buildActivity(ActivityPermission.class, asked.intent).setup().get();
        // Empty arrays, as when a request is interrupted, also end in RESULT_CANCELED.
        interrupted.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(interrupted).getResultCode());

        // The result is delivered between pause and resume, as on a return from another screen;
        // after that, ActivityMain is started and the dummy finishes.
        dummy.pause();
        shadow.receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        dummy.resume();
        assertEquals(ActivityMain.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(dummy.get().isFinishing());
        // Drains every remaining for-result start and requires that none is another permission
        // screen, so the request is made only once.
        for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null; ) {
            assertFalse(String.valueOf(next.intent.getComponent()).contains(ActivityPermission.class.getName()));
        }
    }
}
