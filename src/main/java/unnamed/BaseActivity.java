package unnamed;

import android.app.Activity;

/**
 * Base of the app's screens. They call nothing beyond Activity.
 */
public class BaseActivity extends Activity {
}
