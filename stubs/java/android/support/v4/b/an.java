// Stand-in for the support library's notification builder and styles (obfuscated names, not served here):
// exactly the calls GcmIntentService makes, handed on to android.app.Notification.Builder and its styles.
package android.support.v4.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class an {

    /** The notification builder. */
    public static class e {
        private final Notification.Builder builder;

        public e(Context context) {
            builder = new Notification.Builder(context);
        }

        public e e(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        public e e(int color) {
            builder.setColor(color);
            return this;
        }

        public e a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public e b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public e f(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public e c(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public e a(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public e a(int smallIcon) {
            builder.setSmallIcon(smallIcon);
            return this;
        }

        public e a(Bitmap largeIcon) {
            builder.setLargeIcon(largeIcon);
            return this;
        }

        public e a(PendingIntent contentIntent) {
            builder.setContentIntent(contentIntent);
            return this;
        }

        public e a(d style) {
            builder.setStyle(style.style);
            return this;
        }

        public e a(c style) {
            builder.setStyle(style.style);
            return this;
        }

        public Notification c() {
            return builder.build();
        }
    }

    /** The inbox style. */
    public static class d {
        final Notification.InboxStyle style = new Notification.InboxStyle();

        public d a(CharSequence title) {
            style.setBigContentTitle(title);
            return this;
        }

        public d b(CharSequence summary) {
            style.setSummaryText(summary);
            return this;
        }

        public d c(CharSequence line) {
            style.addLine(line);
            return this;
        }
    }

    /** The big-picture style. */
    public static class c {
        final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

        public c a(CharSequence title) {
            style.setBigContentTitle(title);
            return this;
        }

        public c b(CharSequence summary) {
            style.setSummaryText(summary);
            return this;
        }

        public c a(Bitmap picture) {
            style.bigPicture(picture);
            return this;
        }
    }
}
