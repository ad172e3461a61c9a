// Stand-in for the support library's compat activity (obfuscated name, not served here): plain Activity behaviour.
package android.support.v7.app;

import android.app.Activity;

public class e extends Activity {
}
