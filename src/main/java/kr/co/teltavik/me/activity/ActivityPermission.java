/*
 * Activity that only requests the permissions passed in its intent's all_permission array. It
 * reports whether every one was granted. onCreate starts the request, and
 * onRequestPermissionsResult sets RESULT_OK or RESULT_CANCELED and finishes, so the starting
 * activity learns the outcome through its activity result.
 */
package kr.co.teltavik.me.activity;

import android.app.Activity;
import android.os.Bundle;

import kr.co.teltavik.me.analytics.Logger;
import kr.co.teltavik.me.analytics.Permissions;

/**
 * "all_permission" 으로 받은 권한을 요청하고, 응답이 오면 결과를 설정하고 종료한다.
 */
public class ActivityPermission extends Activity {

    private static final String TAG = "ActivityPermission";

    private static final int REQUEST_CODE = 9090;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug(TAG, "onCreate()");

        Permissions.requestPermissions(this, getIntent().getStringArrayExtra("all_permission"), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // requestCode is not compared with REQUEST_CODE, so any permission result decides the
        // outcome and ends the activity.
        setResult(Permissions.allGranted(grantResults) ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
