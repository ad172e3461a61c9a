/*
 * Boots the app once as a user would, with ApiServer running and the billing service installed. It
 * then prints the flavor string, the screen left up, the WebView's last URL, the latest toast and
 * the push members the server holds. It asserts nothing, so it is a run whose printed output is
 * what counts.
 */
package kr.co.teltavik.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import kr.co.teltavik.me.newfull.R;

/**
 * The start: the app on the Robolectric host in the flavor the build was given (mvn test -Pstart -Dflavor=...),
 * with the API server's stand-in and the Play Store's billing stand-in running. Prints what is on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            AppHost.installPlayStore();
            Activity screen = AppHost.start(AppHost.launcherIntent());
            // Gives work on other threads, such as calls to the server, a second before the looper
            // is idled again.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();

            // Null when the screen that stayed up has no wv_main; that case is printed as "-".
            WebView webView = screen.findViewById(R.id.wv_main);
            System.out.println("flavor (app_type): " + RuntimeEnvironment.getApplication().getString(R.string.app_type));
            System.out.println("screen: " + screen.getClass().getName());
            System.out.println("webview: " + (webView == null ? "-" : shadowOf(webView).getLastLoadedUrl()));
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            System.out.println("push registrations on the API server: " + server.members.values());
        } finally {
            // Runs even when the start throws, so the server never outlives the test.
            server.stop();
        }
    }
}
