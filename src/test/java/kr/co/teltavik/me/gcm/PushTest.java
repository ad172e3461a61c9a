/*
 * Runs the app's push handling under Robolectric against the test server of the AppHost.Server
 * rule. Registration is checked through the member record that the server keeps under the device
 * uuid and through the gcmpref preferences. Deliveries go through push(), which replays a receive
 * broadcast, checks that GcmIntentService was started and runs its onHandleIntent directly. The
 * result is then read from the shadow NotificationManager.
 */
package kr.co.teltavik.me.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import kr.co.teltavik.me.AppHost;
import kr.co.teltavik.me.activity.ActivityDummy;
import kr.co.teltavik.me.analytics.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    @Test
    public void theStartRegistersAndSendsTheIdAndAVersionChangeRegistersAgain() throws Exception {
        AppHost.launch();
        // Registration ends asynchronously, and gcm_send being set marks the id as sent, so the
        // server record can be read once it is set.
        AppHost.waitFor(() -> SharedPrefs.getBoolean(app, "gcmpref", "gcm_send", false));
        String uid = new GcmManager().getUuid(app);
        Map<String, String> member = server.api.members.get(uid);
        assertEquals(SharedPrefs.getString(app, "gcmpref", "regId"), member.get("gcmid"));
        assertEquals("1.0", member.get("ver"));
        assertEquals(1, SharedPrefs.getInt(app, "gcmpref", "regVersion"));

        // A stale id with regVersion 0 makes the next launch register again, send a fresh id and
        // store regVersion 1.
        SharedPrefs.putString(app, "gcmpref", "regId", "old");
        SharedPrefs.putInt(app, "gcmpref", "regVersion", 0);
        server.api.members.clear();
        AppHost.launch();
        AppHost.waitFor(() -> server.api.members.containsKey(uid));
        assertNotEquals("old", server.api.members.get(uid).get("gcmid"));
        assertEquals(1, SharedPrefs.getInt(app, "gcmpref", "regVersion"));
    }

    /** A push as the push service delivers it to the app, handled by the service that the receiver starts. */
    private void push(String value) {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("value", value));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records a started service, so the intent is handed to a built service
        // and handled synchronously on the test thread.
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
    }

    private static String payload(String subType, String parameter) {
        // parameter is a quoted JSON string, not a nested object: payload("simple", "{}") gives
        // {"type":"notification","sub_type":"simple","parameter":"{}"}.
        return "{\"type\":\"notification\",\"sub_type\":\"" + subType + "\",\"parameter\":" + org.json.JSONObject.quote(parameter) + "}";
    }

    @Test
    public void aSimplePushIsPostedAndItsTapOpensTheUrlInTheMainScreen() throws Exception {
        push(payload("simple", "{\"title\":\"새 소식\",\"msg\":\"1화 공개\",\"webview_url\":\"https://alt.example/sub/1\"}"));
        Notification notification = shadowOf(notifications).getNotification(121001);
        assertEquals("새 소식", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Notification.InboxStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));

        // The tap opens ActivityDummy, not the URL, and starting that intent must end with the
        // main WebView loading webview_url.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityDummy.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://alt.example/sub/1", AppHost.loadedUrl(AppHost.start(tap)));
    }

    @Test
    public void anExpandPushShowsTheDownloadedPictureAndItsTapOpensTheMoveUrl() throws Exception {
        File picture = new File(app.getCacheDir(), "push.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Copying the launcher icon into the cache lets img_url be a file: URI, so the picture
            // is fetched without a network.
            out.write(java.nio.file.Files.readAllBytes(new File("src/main/res/mipmap-mdpi/ic_launcher.png").toPath()));
        }
        push(payload("expand", "{\"title\":\"T\",\"msg\":\"M\",\"move_url\":\"https://alt.example/go\",\"img_url\":\""
                + picture.toURI() + "\"}"));
        // The notification is awaited because an expand push may post only after its picture has
        // been fetched.
        AppHost.waitFor(() -> shadowOf(notifications).getNotification(121001) != null);
        Notification notification = shadowOf(notifications).getNotification(121001);
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://alt.example/go", tap.getDataString());
    }

    @Test
    public void aMalformedValueAnUnknownSubTypeOrNoParameterPostsNothing() throws Exception {
        // Each of these must post nothing: unreadable JSON, an unknown sub_type, no parameter, and
        // an expand push whose picture file is missing. push() still asserts that the service was
        // started every time.
        push("{not json");
        push(payload("banner", "{\"title\":\"T\",\"msg\":\"M\"}"));
        push("{\"type\":\"notification\",\"sub_type\":\"simple\"}");
        push(payload("expand", "{\"title\":\"T\",\"msg\":\"M\",\"img_url\":\"file:///nowhere.png\"}"));
        // No event marks that nothing more will come, so the test sleeps and idles the main looper
        // before checking that no notification was posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
