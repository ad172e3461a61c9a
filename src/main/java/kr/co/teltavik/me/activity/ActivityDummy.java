/*
 * Acts as a pass-through launcher: on each resume it checks the required permissions and, when
 * they are held, starts ActivityMain and finishes itself. Otherwise it asks for the missing ones
 * and waits for a result with REQUEST_CODE, which leads to the same launch-and-finish step. A
 * webview URL extra received by this activity is forwarded to ActivityMain with flags chosen by
 * the stored launch mode.
 */
package kr.co.teltavik.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import kr.co.teltavik.me.analytics.AppSettings;
import kr.co.teltavik.me.analytics.Logger;
import kr.co.teltavik.me.analytics.Permissions;
import kr.co.teltavik.me.newfull.R;

public class ActivityDummy extends AppCompatActivity {

    // debug
    private static final String TAG = "ActivityDummy";

    // const
    private static final int REQUEST_CODE = 9090;

    /**
     * Shared by the permission-held path in onResume and the result path, so both end by starting
     * ActivityMain and closing this screen.
     */
    private void finishAfterLaunch() {
        launchMain();
        finish();
    }

    /**
     * When no non-empty intent_webview_url_param extra is present, the intent for ActivityMain
     * carries no flags and no extras.
     */
    private void launchMain() {
        Intent i = new Intent();
        int launchMode = AppSettings.getLaunchMode(this.getApplicationContext());
        String webview_url_param = getIntent().getStringExtra("intent_webview_url_param");
        if (!TextUtils.isEmpty(webview_url_param)) {

            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The launch mode is read from AppSettings on every launch; any value other than 1
            // leaves only FLAG_ACTIVITY_CLEAR_TOP set.
            if (launchMode == 1) {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            i.putExtra("intent_webview_url_param", webview_url_param);
            i.setClass(getApplicationContext(), ActivityMain.class);
        } else {
            i.setClass(getApplicationContext(), ActivityMain.class);
        }

        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code reach only super and leave this activity open.
        switch (requestCode) {
            case REQUEST_CODE:
                finishAfterLaunch();
                break;
        }
    }

    /******************************************************************************************************************
     * Activity methods
     *****************************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place before the window and views
        // are created.
        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);

        Logger.debug(TAG, "onCreate()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.debug(TAG, "onDestroy()");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.debug(TAG, "onResume()");

        // Without the required permissions they are asked for once; the answer returns to
        // onActivityResult, which launches the main screen and finishes this one.
        if (Permissions.hasRequiredPermissions(this)) {
            finishAfterLaunch();
        } else if (!isFinishing()) {
            Permissions.requestMissingPermissions(this);
        }
    }
}
