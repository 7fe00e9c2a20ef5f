/* Stand-in for the Android support library (android.support.v7), which no registry here serves: only the members the app calls. */
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the support library's class, this stub adds nothing to Activity.
 */
public class AppCompatActivity extends Activity {
}
