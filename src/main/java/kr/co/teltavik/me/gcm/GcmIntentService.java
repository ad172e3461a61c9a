/*
 * Turns incoming push messages into system notifications. onHandleIntent runs on the IntentService
 * worker thread and sorts messages by type. It passes "gcm" messages to handleNotificationBundle,
 * which parses the JSON text under "value" into a Payload whose "parameter" object fills Content.
 * showNotification then builds one PendingIntent and one builder. It either posts an inbox-style
 * notification at once or downloads an image in an AsyncTask and posts a big-picture notification
 * when the image arrives.
 */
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
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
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
     * Both styles post under this single id, so a new message replaces the notification already
     * shown instead of adding another.
     */
    private final int NOTIFICATION_ID = 121001;


    public GcmIntentService() {
        // IntentService uses this name for its worker thread.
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

        // Messages with no extras are skipped, but execution still reaches the wake-lock release
        // below.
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
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    private void handleNotificationBundle(Bundle extras) {
        try {
            // The "value" extra must hold JSON with "type", "sub_type" and "parameter". The
            // parameter value is read with getString and parsed again, so it can be a nested
            // object or a string holding JSON text.
            String value = extras.getString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONObject jsonObject = new JSONObject(value);

                Payload payload = new Payload();
                payload.type = getJsonString(jsonObject, TYPE_KEY);
                payload.subType = getJsonString(jsonObject, SUB_TYPE_KEY);

                // A missing type or sub_type makes getJsonString return null, which stops here. A
                // missing "parameter" makes getString on the next line throw, and the catch below
                // logs it and shows nothing.
                if (!TextUtils.isEmpty(payload.type) && !TextUtils.isEmpty(payload.subType)) {
                    jsonObject = new JSONObject(jsonObject.getString(PARAMETER_KEY));

                    payload.content.title = getJsonString(jsonObject, TITLE_KEY);
                    payload.content.msg = getJsonString(jsonObject, MSG_KEY);
                    payload.content.moveUrl = getJsonString(jsonObject, MOVE_URL_KEY);
                    payload.content.webviewUrl = getJsonString(jsonObject, WEBVIEW_URL_KEY);
                    payload.content.imgUrl = getJsonString(jsonObject, IMG_URL_KEY);

                    // Content is filled for every type, but only the "notification" type is shown.
                    // Any other type is dropped without a log entry.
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
     * Returns 0 when the key is absent or its value cannot be read as an int, and logs the parser
     * message at debug level.
     */
    private int getJsonInt(JSONObject jsonObject, String key) {
        int ret = 0;
        try {
            ret = jsonObject.getInt(key);
        } catch (JSONException e) {
            Logger.debug("getJsonInt()", e.getMessage());
        }
        return ret;
    }

    /**
     * Returns null instead of throwing when the key is absent, so every Content field may be null.
     * Callers test these values with TextUtils.isEmpty, which accepts null.
     */
    private String getJsonString(JSONObject jsonObject, String key) {
        String ret = null;
        try {
            ret = jsonObject.getString(key);
        } catch (JSONException e) {
            Logger.debug("getJsonString()", e.getMessage());
        }
        return ret;
    }

    /**
     * Payload fields are final-captured here because the expand branch reads them later, on the
     * main thread, in onPostExecute.
     */
    private void showNotification(final Payload payload) {
        // Creates an Intent for the Activity
        Intent pushIntent = new Intent();

        // Without a move_url the tap opens ActivityDummy, with webview_url attached as an extra
        // when present. With a move_url the tap sends ACTION_VIEW on that URI, and the system
        // picks the app that opens it.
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
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());

        // These settings are shared by both styles. The small icon set here is replaced on
        // Lollipop and later by applyNotificationStyle on the next call.
        mBuilder.setTicker(payload.content.title)
                .setContentTitle(payload.content.title)
                .setContentText(payload.content.msg)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.mipmap.ic_launcher);

        applyNotificationStyle(getApplicationContext(), mBuilder);

        AppSession.getInstance().init(getApplicationContext());

        // sub_type must equal "simple" or "expand" exactly. Any other value builds the
        // notification but never posts it.
        if (payload.subType.equals(STYLE_SIMPLE)) {
            // simple
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher));

            // The inbox style shows msg as a single line in the expanded view, with the app name
            // as the summary.
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setSummaryText(getApplicationContext().getResources().getText(R.string.app_name));
            inboxStyle.setBigContentTitle(payload.content.title);
            inboxStyle.addLine(payload.content.msg);

            mBuilder.setStyle(inboxStyle);
            mBuilder.setContentIntent(pIntent);

            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id allows you to update the notification later on.
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());


        } else if (payload.subType.equals(STYLE_EXPAND)) {

            // The image is fetched off the main thread, and onPostExecute posts on the main
            // thread. If the download fails or decodeStream returns null, an expand message shows
            // no notification at all. A null img_url also ends this way, because new URL(null)
            // throws and the catch returns null.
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
                protected void onPostExecute(Bitmap bitmap) {
                    // A missing bitmap leaves the notification unposted rather than falling back
                    // to the simple style.
                    if (bitmap != null) {
                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                        bigPictureStyle.setBigContentTitle(payload.content.title);
                        bigPictureStyle.setSummaryText(payload.content.msg);
                        bigPictureStyle.bigPicture(bitmap);

                        mBuilder.setStyle(bigPictureStyle);
                        mBuilder.setContentIntent(pIntent);
                        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        // The notification id allows you to update the notification later on.
                        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
                    }
                }
            }.execute(payload.content.imgUrl);
            
        }
    }

    /**
     * On Lollipop and later, the notification gets a background tint and the ic_noti small icon.
     * Older versions keep the launcher icon.
     */
    private void applyNotificationStyle(Context ctx, NotificationCompat.Builder mBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(getColor(ctx, R.color.notification_bg));
            mBuilder.setSmallIcon(R.drawable.ic_noti);
        } else {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }
    }
    
    /**
     * From Android M onward the colour is read through ContextCompat. Below M it uses the
     * Resources overload without a theme.
     */
    private int getColor(Context context, int resId) {
        int currentVersion = Build.VERSION.SDK_INT;

        if (currentVersion >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, resId);
        } else {
            return context.getResources().getColor(resId);
        }
    }

    /**
     * Content is created with the Payload, so the parser can assign its fields directly without a
     * null check.
     */
    private class Payload {
        String type;
        String subType;
        Content content = new Content();
    }

    /**
     * Each field holds the string from the matching key of the parameter object, or null when that
     * key is absent.
     */
    private class Content {
        String title;
        String msg;
        String moveUrl;
        String webviewUrl;
        String imgUrl;
    }
}
