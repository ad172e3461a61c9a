/*
 * Holds the host-side helpers the Robolectric tests share. A JUnit rule starts and stops ApiServer
 * around each test. A launcher follows the chain of activities the app starts and answers every
 * ActivityPermission screen by granting all it asks. A billing service is registered so the app's
 * bind intent resolves to it, and accessors reach the main screen's WebView and its
 * "AndroidBridge" object. Each helper idles the main looper after its step, so callers see the
 * effects of queued work. launch() or start() must come first, since webView(), bridge() and
 * loadedUrl() read a live activity.
 */
package kr.co.teltavik.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.android.vending.billing.PlayStoreBilling;

import apiserver.ApiServer;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import kr.co.teltavik.me.activity.ActivityMain;
import kr.co.teltavik.me.activity.ActivityPermission;
import kr.co.teltavik.me.newfull.R;
import kr.co.teltavik.me.web.JsBridge;

/**
 * The host's part of a start on Robolectric: Android's launcher, the user who grants what the app asks for,
 * and the Play Store's billing service installed on the device.
 */
public final class AppHost {

    /** The API server's stand-in, running during each test. */
    public static final class Server extends ExternalResource {
        /**
         * Assigned in before(), so it is null until the rule runs and is a new server for every
         * test.
         */
        public ApiServer api;

        @Override
        protected void before() throws Exception {
            api = ApiServer.start();
        }

        @Override
        protected void after() {
            api.stop();
        }
    }

    /** The manifest's LAUNCHER intent, as the launcher gets it. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Starts the activity of the intent, as the system does; when it asks for permissions, the user grants them.
     * Follows the screens started until one stays up and returns it.
     */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // Each pass answers at most one permission request of the current activity, then either
        // returns that activity if it is still up or builds the next activity it started.
        Activity activity = build(intent);
        while (true) {
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
            // Drops for-result starts aimed at other components, so only a permission screen is
            // answered and the rest are discarded.
            while (asked != null && !String.valueOf(asked.intent.getComponent()).contains(ActivityPermission.class.getName())) {
                asked = shadow.getNextStartedActivityForResult();
            }
            if (asked != null) {
                // A for-result start is also recorded in the plain started list; popping it here
                // keeps the last step of the loop from building the permission screen as the next
                // screen.
                shadow.getNextStartedActivity();
                Activity permission = build(asked.intent);
                ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
                // One PERMISSION_GRANTED per requested name, as if the user allowed each one.
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                // Grants at the application level before delivering the result, so checks made
                // while handling it already see the permissions.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                // Hands the permission screen's result code and data back to the waiting activity,
                // as its onActivityResult.
                shadow.receiveResult(asked.intent, shadowOf(permission).getResultCode(), shadowOf(permission).getResultIntent());
            }
            if (!activity.isFinishing()) {
                return activity;
            }
            // If the finished activity started nothing, getNextStartedActivity returns null and
            // build throws a NullPointerException.
            activity = build(shadow.getNextStartedActivity());
        }
    }

    /** Starts the app from the launcher and returns the main screen. */
    public static ActivityMain launch() throws ClassNotFoundException {
        return (ActivityMain) start(launcherIntent());
    }

    private static Activity build(Intent intent) throws ClassNotFoundException {
        // Only an explicit component can be built; an intent without one fails here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start, resume and visible; the idle then
        // drains the work those callbacks queued.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The Play Store's billing service, installed and bound for its BIND intent. */
    public static PlayStoreBilling installPlayStore() {
        Application app = RuntimeEnvironment.getApplication();
        PlayStoreBilling store = new PlayStoreBilling(app);
        ComponentName component = new ComponentName(PlayStoreBilling.PACKAGE, PlayStoreBilling.class.getName());
        // Registers the service and its BIND_ACTION filter so the package manager resolves it,
        // then ties an intent with that action and package to this object, so a bindService with
        // that intent connects to the returned store.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(PlayStoreBilling.BIND_ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PlayStoreBilling.BIND_ACTION).setPackage(PlayStoreBilling.PACKAGE), component, store);
        return store;
    }

    /** Lets the main thread run until the condition holds, failing after 15 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time because the condition can wait on work off the main
        // thread, such as calls to ApiServer; each pass idles, checks, then sleeps 50 ms.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    public static WebView webView(Activity main) {
        return main.findViewById(R.id.wv_main);
    }

    /** What the page reaches as window.AndroidBridge. */
    public static JsBridge bridge(Activity main) {
        // The cast assumes the app registered a JsBridge under this name; with nothing registered
        // the result is null.
        return (JsBridge) shadowOf(webView(main)).getJavascriptInterface("AndroidBridge");
    }

    public static String loadedUrl(Activity main) {
        // Reflects only loadUrl calls seen by the shadow, and only the latest of them.
        return shadowOf(webView(main)).getLastLoadedUrl();
    }
}
