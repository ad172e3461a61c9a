/*
 * Tests how the main screen wires its WebView after a full launch with ApiServer running. The
 * WebViewClient drives the progress bar and offers a retry dialog on errors. The WebChromeClient
 * turns page alerts and confirms into AlertDialogs that answer the JsResult. Back goes through
 * history before it shows an exit dialog, and the bridge handles login, push setting and billing
 * calls. The rule starts the server before start() launches a fresh main screen for each test.
 */
package kr.co.teltavik.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import kr.co.teltavik.me.AppHost;
import kr.co.teltavik.me.analytics.SharedPrefs;
import kr.co.teltavik.me.gcm.GcmManager;
import kr.co.teltavik.me.newfull.R;
import kr.co.teltavik.me.web.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private ActivityMain main;
    private WebView webView;

    @Before
    public void start() throws Exception {
        main = AppHost.launch();
        webView = AppHost.webView(main);
    }

    @Test
    public void theProgressBarFollowsLoadingAndThePagesDialogsAnswerIt() {
        View progress = main.findViewById(R.id.pb_loading);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The shadow WebView does not fire these callbacks itself, so the test calls the client
        // directly with the URL already loaded.
        client.onPageStarted(webView, AppHost.loadedUrl(main), null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView, AppHost.loadedUrl(main));
        assertEquals(View.GONE, progress.getVisibility());

        JsResult ok = jsResult();
        // True means the client shows its own dialog and the page waits for the JsResult.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "", "sure?", ok));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.info_popup_title), shadowOf(confirm).getTitle());
        assertEquals("sure?", shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JsResult cancel = jsResult();
        shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "", "sure?", cancel);
        // The positive button answered the first result and the negative button the second; both
        // answers are checked after the looper idles.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((ShadowJsResult) Shadow.extract(ok)).wasCancelled());
        assertTrue(((ShadowJsResult) Shadow.extract(cancel)).wasCancelled());

        // ok was already answered; only the alert's message is checked here.
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, "", "hello", ok);
        assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** A JsResult as the WebView hands it, with a receiver of the answer. */
    private static JsResult jsResult() {
        // JsResult has no public constructor and needs its nested ResultReceiver, which is loaded
        // by name and implemented by a proxy whose methods all return null; ShadowJsResult records
        // the answer.
        Class<?> receiverType = ReflectionHelpers.loadClass(JsResult.class.getClassLoader(), "android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType}, (proxy, method, args) -> null);
        return ReflectionHelpers.callConstructor(JsResult.class, ReflectionHelpers.ClassParameter.from(receiverType, receiver));
    }

    @Test
    public void aFailedLoadOffersTheRetryThatReloads() {
        String url = AppHost.loadedUrl(main);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.network_error_msg), shadowOf(dialog).getMessage());
        // The failed page leaves the last loaded URL empty until the retry.
        assertEquals("", AppHost.loadedUrl(main));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The retry reloads exactly the URL that failed.
        assertEquals(url, AppHost.loadedUrl(main));
    }

    @Test
    public void backGoesBackInHistoryElseAsksBeforeExiting() {
        // The shadow's flag alone decides canGoBack, and goBack is only counted.
        shadowOf(webView).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        shadowOf(webView).setCanGoBack(false);
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // Cancel only dismisses the dialog; a fresh back press opens it again for the exit button.
        exit.findViewById(R.id.btn_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theBridgeStoresAndSendsTheLoginAndToastsThePushSettingAndTheMissingStores() throws Exception {
        // Waits until the push registration has been sent, so the server already holds the member
        // keyed by this uuid before login updates it.
        AppHost.waitFor(() -> SharedPrefs.getBoolean(app, "gcmpref", "gcm_send", false));
        String uid = new GcmManager().getUuid(app);
        JsBridge bridge = AppHost.bridge(main);
        // Called on a separate thread, as a page's JavaScript interface calls arrive off the main
        // thread; the server is updated later, hence the wait.
        Thread page = new Thread(() -> bridge.login("reader1"));
        page.start();
        page.join();
        AppHost.waitFor(() -> "reader1".equals(server.api.members.get(uid).get("loginid")));
        assertEquals("reader1", SharedPrefs.getString(app, "pref_name_user_info", "pref_key_user_id"));

        bridge.pushSetting(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.set_push_on), ShadowToast.getTextOfLatestToast());
        bridge.pushSetting(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.set_push_off), ShadowToast.getTextOfLatestToast());

        // This launch has no billing service installed, so both store purchases end in a toast.
        bridge.purchaseInApp("5", "coin_100");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.not_use_googleplay_billing), ShadowToast.getTextOfLatestToast());
        bridge.purchaseOneStore("5", "OA00700001", "0910012345");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.not_use_onestore_billing), ShadowToast.getTextOfLatestToast());
    }
}
