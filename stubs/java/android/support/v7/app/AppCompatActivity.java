// Stand-in for the support library's AppCompatActivity (not served here as a jar): plain Activity behaviour.
package android.support.v7.app;

import android.app.Activity;

/**
 * Lacks getSupportActionBar and the other additions of the library's AppCompatActivity.
 */
public class AppCompatActivity extends Activity {
}
