// Stand-in for Play services' availability check (obfuscated name; Play services can't be had here):
// on this host Play services are always available.
package com.google.android.gms.common;

import android.content.Context;

public class g {

    public static int a(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Whether the user can settle the error code (install, update or enable Play services). */
    public static boolean b(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }
}
