package kr.co.teltavik.me.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.b.an;
import android.support.v4.c.c;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.InputStream;
import java.net.URL;

import kr.co.teltavik.me.activity.ActivityDummy;
import kr.co.teltavik.me.helper.AppSession;
import kr.co.teltavik.me.newfull.R;
import kr.co.teltavik.me.analytics.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {

    private final String TYPE_KEY = "type";
    private final String SUB_TYPE_KEY = "sub_type";
    private final String PARAMETER_KEY = "parameter";
    private final String NOTIFICATION_TYPE = "notification";
    private final String STYLE_SIMPLE = "simple";
    private final String STYLE_EXPAND = "expand";
    private final String TITLE_KEY = "title";
    private final String MSG_KEY = "msg";
    private final String MOVE_URL_KEY = "move_url";
    private final String WEBVIEW_URL_KEY = "webview_url";
    private final String IMG_URL_KEY = "img_url";
    public final static String EXTRA_WEBVIEW_URL = "intent_webview_url_param";
    private static final String TAG = GcmIntentService.class.getSimpleName();
    /**
     * One fixed id for every push, so each new notification replaces the one still shown instead
     * of adding another.
     */
    private final int NOTIFICATION_ID = 121001;


    public GcmIntentService() {
        super(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy()");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // With empty extras nothing is parsed or shown, but the call after this block still runs
        // for every intent.
        if (!extras.isEmpty()) {
            if ("send_error".equals(messageType)) {
                Logger.warn(TAG, "Send error : " + extras.toString());
            } else if ("deleted_messages".equals(messageType)) {
                Logger.warn(TAG, "Deleted message on server : " + extras.toString());
            } else if ("gcm".equals(messageType)) {
                handleNotificationBundle(extras);
                Logger.info(TAG, "onHandleIntent Received : " + extras.toString());
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.a(intent);
    }


    /**
     * Expects a "value" extra holding JSON with type, sub_type and parameter, where parameter is
     * itself a JSON string, e.g.
     * {"type":"notification","sub_type":"simple","parameter":"{\"title\":\"T\",\"msg\":\"M\"}"}.
     * Only JSON parse errors are caught.
     */
    private void handleNotificationBundle(Bundle extras) {
        try {
            String value = extras.getString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONObject jsonObject = new JSONObject(value);

                Payload payload = new Payload();
                payload.type = getJsonString2(jsonObject, TYPE_KEY);
                payload.subType = getJsonString2(jsonObject, SUB_TYPE_KEY);

                // Both must be non-empty before parameter is parsed, which also keeps type and
                // subType non-null for the equals calls below.
                if (!TextUtils.isEmpty(payload.type) && !TextUtils.isEmpty(payload.subType)) {
                    jsonObject = new JSONObject(jsonObject.getString(PARAMETER_KEY));

                    payload.content.title = getJsonString2(jsonObject, TITLE_KEY);
                    payload.content.msg = getJsonString2(jsonObject, MSG_KEY);
                    payload.content.moveUrl = getJsonString2(jsonObject, MOVE_URL_KEY);
                    payload.content.webviewUrl = getJsonString2(jsonObject, WEBVIEW_URL_KEY);
                    payload.content.imgUrl = getJsonString2(jsonObject, IMG_URL_KEY);

                    // Other types are parsed and then dropped without a notification.
                    if (payload.type.equals(NOTIFICATION_TYPE)) {
                        showNotification(payload);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, "setNotification() error", e);
        }
    }

    /**
     * Returns 0 both for a missing key and for a stored 0, so callers cannot tell them apart.
     */
    private int getJsonInt2(JSONObject jsonObject, String key) {
        int ret = 0;
        try {
            ret = jsonObject.getInt(key);
        } catch (JSONException e) {
            Logger.debug("getJsonInt()", e.getMessage());
        }
        return ret;
    }

    /**
     * Returns null for a missing key instead of throwing; org.json coerces non-string values such
     * as numbers to strings.
     */
    private String getJsonString2(JSONObject jsonObject, String key) {
        String ret = null;
        try {
            ret = jsonObject.getString(key);
        } catch (JSONException e) {
            Logger.debug("getJsonString()", e.getMessage());
        }
        return ret;
    }

    private void showNotification(final Payload payload) {
        // Creates an Intent for the Activity
        Intent pushIntent = new Intent();

        // A non-empty move_url opens that URI through ACTION_VIEW. Otherwise ActivityDummy starts
        // and gets webview_url under EXTRA_WEBVIEW_URL only when present.
        if (TextUtils.isEmpty(payload.content.moveUrl)) {
            pushIntent.setClass(getApplicationContext(), ActivityDummy.class);
			if (!TextUtils.isEmpty(payload.content.webviewUrl)) {
                pushIntent.putExtra(EXTRA_WEBVIEW_URL, payload.content.webviewUrl);
            }
        } else {
            pushIntent.setAction(Intent.ACTION_VIEW);
            pushIntent.setData(Uri.parse(payload.content.moveUrl));
        }


        // Creates the PendingIntent
        final PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Builds a noti
        final an.e mBuilder = new an.e(getApplicationContext());

        mBuilder.e(payload.content.title)
                .a(payload.content.title)
                .b(payload.content.msg)
                .f(true)
                .c(Notification.DEFAULT_VIBRATE)
                .a(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .a(R.mipmap.ic_launcher);

        // Runs after the chain, so its version-dependent arguments are the last ones passed to the
        // builder.
        applyNotificationStyle(getApplicationContext(), mBuilder);

        AppSession.getInstance().init(getApplicationContext());

        // sub_type values other than simple and expand produce no notification.
        if (payload.subType.equals(STYLE_SIMPLE)) {
            // simple
            mBuilder.a(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher));

            an.d inboxStyle = new an.d();
            inboxStyle.b(getApplicationContext().getResources().getText(R.string.app_name));
            inboxStyle.a(payload.content.title);
            inboxStyle.c(payload.content.msg);

            mBuilder.a(inboxStyle);
            mBuilder.a(pIntent);

            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id allows you to update the notification later on.
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.c());


        } else if (payload.subType.equals(STYLE_EXPAND)) {

            // The image is fetched in the background and the notification is posted from
            // onPostExecute. pIntent and mBuilder are final because this task captures them.
            new AsyncTask<String, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(String... params) {
                    String url = params[0];
                    Bitmap ret = null;
                    try {
                        InputStream in = new URL(url).openStream();
                        ret = BitmapFactory.decodeStream(in);
                        in.close();
                    } catch (Exception e) {
                        Logger.error(TAG, "downImgTask failed", e);
                    }

                    return ret;
                }

                @Override
                protected void onPostExecute(Bitmap akit) {
                    // A missing img_url, a failed download or an undecodable image yields null,
                    // and then nothing is posted for this push.
                    if (akit != null) {
                        an.c bigPictureStyle = new an.c();
                        bigPictureStyle.a(payload.content.title);
                        bigPictureStyle.b(payload.content.msg);
                        bigPictureStyle.a(akit);

                        mBuilder.a(bigPictureStyle);
                        mBuilder.a(pIntent);
                        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        // The notification id allows you to update the notification later on.
                        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.c());
                    }
                }
            }.execute(payload.content.imgUrl);
            
        }
    }

    private void applyNotificationStyle(Context ctx, an.e mBuilder) {
        // Only API 21 and later pass the notification_bg color and ic_noti; older versions pass
        // the launcher mipmap again.
        if (Build.VERSION.SDK_INT >= 21) {
            mBuilder.e(getColor2(ctx, R.color.notification_bg));
            mBuilder.a(R.drawable.ic_noti);
        } else {
            mBuilder.a(R.mipmap.ic_launcher);
        }
    }
    
    private int getColor2(Context context, int resId) {
        int currentVersion = Build.VERSION.SDK_INT;

        // Resources.getColor(int) is deprecated from API 23, so it is used only below that level.
        if (currentVersion >= Build.VERSION_CODES.M) {
            return c.c(context, resId);
        } else {
            return context.getResources().getColor(resId);
        }
    }

    /**
     * Fields stay null for keys missing from the payload; content is never null.
     */
    private class Payload {
        String type;
        String subType;
        Content content = new Content();
    }

    private class Content {
        String title;
        String msg;
        String moveUrl;
        String webviewUrl;
        String imgUrl;
    }
}
