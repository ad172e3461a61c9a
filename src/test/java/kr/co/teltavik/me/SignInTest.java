/*
 * Covers the page's googleLogin. With a Google account on the device, the main screen loads a
 * login URL that carries a numeric id and the email. Without an account, a resolution activity
 * starts with request code 0 and the page stays where it was; once an account is added, an OK
 * result makes the sign-in go through. signIn and loginUrl are shared with SignInGgstoreTest.
 */
package kr.co.teltavik.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import kr.co.teltavik.me.activity.ActivityMain;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    static final String EMAIL = "reader@example.com";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The page's googleLogin(), then the URL that the main screen loads. */
    static String signIn(ActivityMain main) {
        AppHost.bridge(main).googleLogin();
        // Runs the work googleLogin queued before the loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return AppHost.loadedUrl(main);
    }

    /** The login URL of the host and path, with the signed-in person's id and email. */
    static String loginUrl(String host, String path) {
        return "http://" + host.replace(".", "\\.") + "/api/sns_login/" + path.replace(".", "\\.") + "\\?id=\\d+&email=" + EMAIL;
    }

    @Test
    public void withAGoogleAccountTheLoginUrlIsLoaded() throws Exception {
        shadowOf(AccountManager.get(app)).addAccount(new Account(EMAIL, "com.google"));
        ActivityMain main = AppHost.launch();
        assertTrue(signIn(main).matches(loginUrl("one.reader.example", "google_login.php")));
    }

    @Test
    public void withoutOneTheResolutionIsStartedAndAnOkResultConnectsAgain() throws Exception {
        ActivityMain main = AppHost.launch();
        // With no account, sign-in loads nothing, so this is still the home URL from launch.
        String home = signIn(main);
        ShadowActivity.IntentForResult resolution = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, resolution.requestCode);
        assertEquals(home, AppHost.loadedUrl(main));

        // The account is added before the result is delivered, so the second attempt finds it.
        shadowOf(AccountManager.get(app)).addAccount(new Account(EMAIL, "com.google"));
        shadowOf(main).receiveResult(resolution.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.loadedUrl(main).matches(loginUrl("one.reader.example", "google_login.php")));
    }
}
