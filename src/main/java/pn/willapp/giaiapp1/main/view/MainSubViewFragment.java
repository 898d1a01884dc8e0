/*
 * Base for main-screen fragments that receive activity results through onActResult.
 */
package pn.willapp.giaiapp1.main.view;

import android.app.Fragment;
import android.os.Bundle;

public abstract class MainSubViewFragment extends Fragment {
    public abstract void onActResult(Bundle sresult);
}
