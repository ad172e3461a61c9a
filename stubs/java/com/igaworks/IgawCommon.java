// Stand-in for the IGAWorks analytics SDK's session tracking (an analytics service is not rebuilt):
// it keeps whether tracking is on and whether a session is open.
package com.igaworks;

import android.app.Activity;
import android.app.Application;

/**
 * Only flags are kept; no session reaches the service.
 */
public class IgawCommon {

    public static boolean autoSessionTracking;
    public static boolean inSession;

    public static void autoSessionTracking(Application application) {
        autoSessionTracking = true;
    }

    public static void startSession(Activity activity) {
        inSession = true;
    }

    public static void endSession() {
        inSession = false;
    }
}
