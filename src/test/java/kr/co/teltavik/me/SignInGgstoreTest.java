/*
 * Checks that in this build, with a Google account on the device, the page's googleLogin loads the
 * login URL on and.reader.example with and_google_login.php. SignInTest expects a different host
 * and path.
 */
package kr.co.teltavik.me;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.teltavik.me.helper.ReferrerUtil;

@RunWith(RobolectricTestRunner.class)
public class SignInGgstoreTest {

    @Test
    public void aGgstoreBuildLoadsItsOwnLoginUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before launch, so the start runs with the referrer already marked as checked.
        ReferrerUtil.setReferrerChecked(app, true);
        // The "com.google" account must exist before googleLogin; without one, the sign-in starts
        // a resolution instead of loading a URL, as SignInTest shows.
        shadowOf(AccountManager.get(app)).addAccount(new Account(SignInTest.EMAIL, "com.google"));
        assertTrue(SignInTest.signIn(AppHost.launch()).matches(SignInTest.loginUrl("and.reader.example", "and_google_login.php")));
    }
}
