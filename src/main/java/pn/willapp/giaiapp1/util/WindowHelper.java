package pn.willapp.giaiapp1.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Makes the status bar translucent; the layouts keep their content below it (fitsSystemWindows).
 */
public class WindowHelper {
    public static void requestTranslucentWindows(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
