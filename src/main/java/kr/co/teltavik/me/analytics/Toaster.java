/*
 * Shows toasts through one shared Toast. The first call creates it from the application context,
 * and later calls change its text and duration and show it again, so a new message replaces the
 * current one rather than queuing behind it.
 */
package kr.co.teltavik.me.analytics;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class Toaster {

	private static Toast toast = null;

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getResources().getString(resId), duration);
	}

	public static void showToast(Context context, CharSequence text, int duration) {
		showToast(context, text, duration, Gravity.CENTER);
	}

	public static void showToast(Context context, CharSequence text, int duration, int gravity) {

		if (toast != null) {
			toast.setText(text);
			toast.setDuration(duration);

		} else {
			toast = Toast.makeText(context.getApplicationContext(), text, duration);
		}

		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
