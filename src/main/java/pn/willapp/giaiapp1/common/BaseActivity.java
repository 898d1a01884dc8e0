/*
 * Abstract Activity base whose onCreate only forwards to the platform Activity.
 */
package pn.willapp.giaiapp1.common;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
