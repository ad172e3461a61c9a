// Stand-in for the support library's context helper (obfuscated name, not served here): a colour by id.
package android.support.v4.c;

import android.content.Context;

public class c {

    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
