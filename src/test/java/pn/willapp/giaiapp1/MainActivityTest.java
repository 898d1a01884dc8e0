/*
 * Checks the app's startup and its bottom navigation. The manifest must install MApplication, and
 * building MainActivity must leave a request queue and base url in place. Each bottom-bar click
 * must swap the fragment in main_content and switch the tab icons between active and gray
 * drawables. Every click is followed by idle so the fragment transaction has run before the check.
 */
package pn.willapp.giaiapp1;

import android.app.Fragment;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.main.activity.MainActivity;
import pn.willapp.giaiapp1.main.view.DeptNavViewFragment;
import pn.willapp.giaiapp1.main.view.MeInfoViewFragment;
import pn.willapp.giaiapp1.main.view.NewsTopViewFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    private static Fragment shown(MainActivity main) {
        // Returns whichever fragment currently occupies main_content, which is the container the
        // bottom bar swaps.
        return main.getFragmentManager().findFragmentById(R.id.main_content);
    }

    private static int icon(MainActivity main, int tab) {
        // Reads the resource id that the ImageView tagged "1" inside the tab was created from, so
        // active and gray icons can be told apart.
        return shadowOf(((ImageView) main.findViewById(tab).findViewWithTag("1")).getDrawable()).getCreatedFromResId();
    }

    // The manifest's application starts; the bottom bar switches home, departments and me
    @Test
    public void startsAndSwitchesTheThreeTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MApplication);
        MainActivity main = buildActivity(MainActivity.class).setup().get();
        // The request queue is checked only after an activity has been set up.
        assertNotNull(MApplication.getReqQueue());
        assertEquals("http://203.0.113.10:8081/", MApplication.url);
        assertTrue(shown(main) instanceof NewsTopViewFragment);

        main.findViewById(R.id.bottomDept).performClick();
        idle();
        assertTrue(shown(main) instanceof DeptNavViewFragment);
        // Only the selected tab shows its active drawable; the home tab switches to its gray one.
        assertEquals(R.drawable.room, icon(main, R.id.bottomDept));
        assertEquals(R.drawable.index_gray, icon(main, R.id.bottomIndex));

        main.findViewById(R.id.bottomMe).performClick();
        idle();
        assertTrue(shown(main) instanceof MeInfoViewFragment);
        assertEquals(R.drawable.room_gray, icon(main, R.id.bottomDept));

        main.findViewById(R.id.bottomIndex).performClick();
        idle();
        assertTrue(shown(main) instanceof NewsTopViewFragment);
        assertEquals(R.drawable.index, icon(main, R.id.bottomIndex));
        assertEquals(R.drawable.me_gray, icon(main, R.id.bottomMe));
    }
}
