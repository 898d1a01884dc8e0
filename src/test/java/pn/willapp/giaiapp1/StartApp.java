package pn.willapp.giaiapp1;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pn.willapp.giaiapp1.global.Global;
import pn.willapp.giaiapp1.main.activity.MainActivity;

/**
 * The app's start in its host, run on demand (mvn test -Dtest=StartApp): Robolectric creates the
 * manifest's MApplication and the launcher MainActivity, which loads its news from the server;
 * this prints what the home screen then shows.
 */
public class StartApp extends AppTest {
    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView news = (ListView) main.findViewById(R.id.gg_list);
        try {
            waitUntil(() -> news.getAdapter().getCount() > 0);
        } catch (AssertionError e) {
            System.out.println("(no news from the server)");
        }
        System.out.println(RuntimeEnvironment.getApplication().getClass().getName() + " / "
                + main.getClass().getName() + " with the server " + Global.server);
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
