package ui;

import android.app.Activity;

/**
 * Stand-in for the library base class of the app's activities: a plain android.app.Activity.
 */
public class BaseActivity extends Activity {
}
