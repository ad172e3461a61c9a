/*
 * Keeps at most one ProgressDialog at a time in a static field, and dismisses the old one before
 * showing a new one.
 */
package kr.co.teltavik.me.analytics;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 한 번에 하나의 진행 다이얼로그를 보여준다.
 */
public class ProgressHelper {

    /**
     * Holds the dialog, and through it the activity, until hide runs.
     */
    private static ProgressDialog dialog;

    public static void show(Activity activity, boolean cancelable, String message) {
        hide();
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(cancelable);
        dialog.setMessage(message);
        dialog.show();
    }

    public static void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
