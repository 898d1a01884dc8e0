/*
 * Robolectric tests that drive the home screen, the news screens, the departments tab and the
 * doctor pages, then assert what each screen lists and which activity a tap opens. Lists fill only
 * after asynchronous responses arrive, so each test polls with waitUntil until the expected rows
 * are laid out before asserting anything. The private helpers hide repeated steps: waiting for the
 * home list, sending raw touches to the banner, reading the page a news WebView loaded, and
 * reading or tapping the departments list and the seven-day schedule. Several tests log in part
 * way through, and the screens are expected to change behaviour after that login.
 */
package pn.willapp.giaiapp1;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import pn.willapp.giaiapp1.entry.DocInfo;
import pn.willapp.giaiapp1.entry.News;
import pn.willapp.giaiapp1.entry.ScheduleDetail;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.main.activity.BookingActivity;
import pn.willapp.giaiapp1.main.activity.DocDetailed;
import pn.willapp.giaiapp1.main.activity.DocInfoActivity;
import pn.willapp.giaiapp1.main.activity.LoginActivity;
import pn.willapp.giaiapp1.main.activity.MainActivity;
import pn.willapp.giaiapp1.main.activity.MyDoctorsActivity;
import pn.willapp.giaiapp1.main.activity.NewListActivity;
import pn.willapp.giaiapp1.main.activity.NewsDetailActivity;
import pn.willapp.giaiapp1.main.activity.OrderListActivity;
import pn.willapp.giaiapp1.main.activity.ReportActivity;
import pn.willapp.giaiapp1.main.view.DeptNavViewFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeAndDoctorsTest extends AppTest {

    /**
     * Returns the main activity only once the home news list has at least one row, so callers can
     * tap home tiles knowing the first load has arrived.
     */
    private static MainActivity home() {
        // setup runs the whole create, start and resume sequence, so the activity is visible and
        // its first requests have been sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ((ListView) main.findViewById(R.id.gg_list)).getChildCount() > 0);
        return main;
    }

    /**
     * Sends one touch at horizontal position x and a fixed y of 50, with the down time and event
     * time both set to now. A down at 200 then an up at 100 is a 100-pixel leftward swipe, while
     * 100 then 104 moves only 4 pixels and is treated as a tap.
     */
    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 50, 0));
    }

    /** The news page the detail screen shows, fetched from the server as its WebView would. */
    private static String page(NewsDetailActivity detail) throws Exception {
        // The shadow records the URL the WebView was last asked to load, and the test fetches it
        // with plain java.net so the page text can be checked without rendering it.
        String url = shadowOf((WebView) detail.findViewById(R.id.wv_news)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            // The bytes are read to the end of the stream and decoded as UTF-8, so Chinese text in
            // the page compares equal.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // At most 10 news, also when they come while stopped; a banner of three pictures; swipe round, tap it (page 4 is the second) and a row
    @Test
    public void homeListsTheNewsAndItsBanner() throws Exception {
        // the news come while the app is stopped, and are all shown on its return
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // setup, pause and stop all run inside heldBack, and answered is called only after the
        // activity has stopped, so it is the later start and resume that must bring the rows on
        // screen.
        heldBack(() -> controller.setup().pause().stop());
        answered();
        MainActivity main = controller.start().resume().get();
        ListView list = (ListView) main.findViewById(R.id.gg_list);
        // The wait is for exactly 10 rows, not at least 10, so it also checks the home cap; the
        // full news list holds 11 items.
        waitUntil(() -> list.getChildCount() == 10);
        View first = list.getChildAt(0);
        assertEquals("春节门诊安排", text(first, R.id.title));
        assertEquals("春节期间门诊照常开放，急诊全天接诊。", text(first, R.id.news));

        ViewFlipper banner = (ViewFlipper) main.findViewById(R.id.bannerFlipper);
        assertEquals(3, banner.getChildCount());
        // the picture loader hands its bitmaps on after a short delay
        waitUntil(() -> {
            // Each poll advances the main looper clock by 100 ms so that delayed posts get to run.
            // The check passes once the current banner image's drawable is a BitmapDrawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((ImageView) banner.getCurrentView().findViewById(R.id.image_new_netImg)).getDrawable() instanceof BitmapDrawable;
        });
        // Each leftward swipe advances one picture and wraps around: pages 1, 2, 3 and 4 give
        // displayed children 1, 2, 0 and 1, which is page % 3.
        for (int page = 1; page <= 4; page++) {
            touch(banner, MotionEvent.ACTION_DOWN, 200);
            touch(banner, MotionEvent.ACTION_UP, 100);
            assertEquals(page % 3, banner.getDisplayedChild());
        }
        // After four swipes child 1 is showing, and this 4-pixel move counts as a tap that opens
        // that picture's news page.
        touch(banner, MotionEvent.ACTION_DOWN, 100);
        touch(banner, MotionEvent.ACTION_UP, 104);
        assertTrue(page(next(NewsDetailActivity.class)).contains("试管婴儿知识讲座"));

        list.performItemClick(list.getChildAt(2), 2, 0);
        assertTrue(page(next(NewsDetailActivity.class)).contains("遗传咨询门诊开诊"));
    }

    // The 男科 tile lists every news item; a row opens its page
    @Test
    public void newsListShowsEveryItem() throws Exception {
        click(home(), R.id.flmale);
        NewListActivity news = next(NewListActivity.class);
        ListView list = (ListView) news.findViewById(R.id.news_list);
        // The adapter holds all 11 items while getChildCount counts only laid-out rows, so the
        // count and the last item are read from the adapter.
        waitUntil(() -> list.getAdapter().getCount() == 11);
        assertEquals("新院区启用", ((News) list.getAdapter().getItem(10)).getNewsTitle());
        assertEquals("春节门诊安排", text(list.getChildAt(0), R.id.title));
        // The view argument is null because position 10 is read from the adapter rather than from
        // a laid-out row; the click relies on the listener working from the position.
        list.performItemClick(null, 10, 0);
        assertTrue(page(next(NewsDetailActivity.class)).contains("新院区门诊大楼正式启用。"));
    }

    // 妇科 shows the departments tab on 女科 and moves the bar; reports and orders need login
    @Test
    public void homeTilesOpenTheirScreens() throws Exception {
        MainActivity main = home();
        // Before any login, the reports tile and the order list both lead to LoginActivity instead
        // of their own screens.
        click(main, R.id.flyc);
        next(LoginActivity.class);
        click(main, R.id.order_list);
        next(LoginActivity.class);

        click(main, R.id.bottomDept);
        // The men's tab is selected first, so the check after the flfemale tile proves that the
        // tile itself switched the list to the women's two doctors.
        doctors(main, R.id.llman, 2, "王建国");
        click(main, R.id.bottomIndex);
        click(main, R.id.flfemale);
        Fragment shown = main.getFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(shown instanceof DeptNavViewFragment);
        doctors(main, 2, "张丽华");
        // The visible cursor0 and hidden cursor1 show that the tab marker sits on the first tab.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cursor0).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.cursor1).getVisibility());
        // The bottom bar's departments icon turns active even though the tile, not the bottom bar,
        // caused the switch.
        ImageView dept = (ImageView) main.findViewById(R.id.bottomDept).findViewWithTag("1");
        assertEquals(R.drawable.room, shadowOf(dept.getDrawable()).getCreatedFromResId());

        login(account("C0001"));
        // A fresh main activity is built after login before the two tiles are tried again, and
        // this time they open their own screens.
        main = home();
        click(main, R.id.flyc);
        next(ReportActivity.class);
        click(main, R.id.order_list);
        next(OrderListActivity.class);
    }

    /** The departments tab's list once it shows just this tab's doctors, the first one given. */
    private static ListView doctors(MainActivity main, int tab, int count, String first) {
        click(main, tab);
        return doctors(main, count, first);
    }

    /** The departments tab's list once it shows just these doctors, the first one given. */
    private static ListView doctors(MainActivity main, int count, String first) {
        ListView list = (ListView) main.findViewById(R.id.dept_list);
        // All three conditions are required because two tabs both hold 2 doctors. A count alone
        // would pass while the previous tab's rows are still showing; the first name tells the two
        // tabs apart.
        waitUntil(() -> list.getAdapter().getCount() == count && list.getChildCount() == count
                && text(list.getChildAt(0), R.id.docname).equals(first));
        return list;
    }

    // Each tab lists its department's doctors; 推荐 shows one of them; a doctor needs login; no network is told
    @Test
    public void departmentsListTheirDoctors() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the click that loads the department doctors runs offline. The toast and the hidden
        // progress bar show that the failure path ends the loading state.
        offline(() -> click(main, R.id.bottomDept));
        waitUntil(() -> "网络异常，请稍后重试".equals(toast()));
        assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
        // The later tab clicks run with the network back, and each waits until the list shows that
        // tab's own doctors.
        ListView list = doctors(main, R.id.llwoman, 2, "张丽华");
        assertEquals("主任医师", text(list.getChildAt(0), R.id.docrole));
        assertEquals("擅长不孕症、多囊卵巢综合征的诊治。", text(list.getChildAt(0), R.id.doccomment));
        assertEquals("陈伟", text(doctors(main, R.id.llman, 2, "王建国").getChildAt(1), R.id.docname));
        list = doctors(main, R.id.llherit, 1, "赵雪");

        // Tapping a doctor before login goes to LoginActivity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        next(LoginActivity.class);
        // The recommend panel becomes visible and names the same doctor as the single row of the
        // llherit tab.
        click(main, R.id.recommend);
        assertEquals(View.VISIBLE, main.findViewById(R.id.recommend_area).getVisibility());
        assertEquals("赵雪", text(main, R.id.doctorName));
        login(account(null));
        // After login(account(null)), both the recommend panel's detail link and the list row open
        // DocInfoActivity. The row passes its doctor as a serializable extra whose id is D301.
        click(main, R.id.goDetail);
        DocInfoActivity doctor = next(DocInfoActivity.class);
        assertEquals("赵雪", text(doctor, R.id.docname));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("D301", ((DocInfo) next(DocInfoActivity.class).getIntent().getSerializableExtra(DocInfoActivity.KEY_DOCTOR)).getDoctorId());
    }

    private static ScheduleDetail day(DocInfoActivity page, int i) {
        // Reads the schedule item behind row i from the adapter, so selection flags can be checked
        // on the data rather than on the views.
        return (ScheduleDetail) ((ListView) page.findViewById(R.id.yy_list)).getAdapter().getItem(i);
    }

    /**
     * Clicks the morning or afternoon view inside one day's row, then idles so the click's effects
     * are in place before the caller checks them.
     */
    private static void tap(DocInfoActivity page, int day, int halfDay) {
        ((ListView) page.findViewById(R.id.yy_list)).getChildAt(day).findViewById(halfDay).performClick();
        idle();
    }

    // Seven days from today; one half-day selected at a time; the rules of 预约 and 挂号
    @Test
    public void doctorPageSelectsOneHalfDay() throws Exception {
        login(account("C0001"));
        DocInfoActivity page = doctorPage("D301", "赵雪", "03", "遗传");
        // Dates compare as ISO strings: row 0 is today and row 6 is today plus six, so the list
        // spans seven days.
        String today = java.time.LocalDate.now().toString();
        assertEquals(today, day(page, 0).getDate());
        assertEquals(java.time.LocalDate.now().plusDays(6).toString(), day(page, 6).getDate());

        click(page, R.id.yy_btn);
        assertEquals("请选择日期", toast());
        tap(page, 2, R.id.yyam);
        assertEquals(day(page, 2).getDate() + "上午", text(page, R.id.bookingTime));
        // Picking the afternoon of day 3 clears the morning of day 2, so only one half-day is
        // selected across the week, and bookingTime follows the latest pick.
        tap(page, 3, R.id.yypm);
        assertEquals(day(page, 3).getDate() + "下午", text(page, R.id.bookingTime));
        assertFalse(day(page, 2).isAmsel());
        assertTrue(day(page, 3).isPmsel());
        // With a later day selected, cancel_btn asks for today's date.
        click(page, R.id.cancel_btn);
        assertEquals("请选择当天日期", toast());
        // Tapping the selected half-day again deselects it, after which both buttons ask for a
        // date.
        tap(page, 3, R.id.yypm);
        assertFalse(day(page, 3).isPmsel());
        click(page, R.id.yy_btn);
        assertEquals("请选择日期", toast());
        click(page, R.id.cancel_btn);
        assertEquals("请选择日期", toast());

        tap(page, 0, R.id.yyam);
        // With today selected, yy_btn refuses because booking needs a later day, so the two
        // buttons keep opposite date rules.
        click(page, R.id.yy_btn);
        assertEquals("预约只能选择今天以后的日期", toast());

        click(page, R.id.lldoctor);
        DocDetailed detail = next(DocDetailed.class);
        assertEquals("赵雪", text(detail, R.id.docname));

        // each of the two screens' picture queues ends with it
        long threads = volleyThreads();
        // The thread count is taken before these extra instances are built. Waiting until it drops
        // back to at most that count shows that destroying each screen stops the threads it
        // started.
        Robolectric.buildActivity(DocInfoActivity.class, page.getIntent()).setup().pause().stop().destroy();
        Robolectric.buildActivity(DocDetailed.class, detail.getIntent()).setup().pause().stop().destroy();
        waitUntil(() -> volleyThreads() <= threads);
    }

    private static long volleyThreads() {
        // Counts live threads whose Thread subclass belongs to the Volley package.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley.")).count();
    }

    // The doctors of the user's bookings, once each; a row opens that doctor's page, which books
    @Test
    public void myDoctorsListsEachDoctorOnce() throws Exception {
        User user = login(account("C0002"));
        // D101 is booked twice and D201 once, yet the list must show two rows.
        book(user, "D101", "2");
        book(user, "D201", "1");
        book(user, "D101", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.bottomMe);
        click(main, R.id.llwdys);
        MyDoctorsActivity mine = next(MyDoctorsActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.doctor_list);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("张丽华", text(list.getChildAt(0), R.id.docname));
        assertEquals("王建国", text(list.getChildAt(1), R.id.docname));

        list.performItemClick(list.getChildAt(1), 1, 0);
        DocInfoActivity page = next(DocInfoActivity.class);
        ListView days = (ListView) page.findViewById(R.id.yy_list);
        waitUntil(() -> days.getChildCount() == 7);
        // The expected first-day morning value is fetched directly from the schedule endpoint for
        // D201, so the assertion follows whatever the server returns.
        JSONObject today = post("jiai/schedule/doctorShedule/more/0/D201", new JSONObject()).getJSONObject("data")
                .getJSONObject("doctorShedule").getJSONArray("scheduleDetail").getJSONObject(0);
        // An empty morning string is shown as "--" in the row.
        assertEquals(today.getString("am").isEmpty() ? "--" : today.getString("am"), text(days.getChildAt(0), R.id.yyam));
        assertEquals("王建国", text(page, R.id.docname));
        assertEquals("男科", text(page, R.id.deptName));
        // Picking day 1, a later day, lets yy_btn open BookingActivity, which today's date did not
        // in the test above.
        pick(page, 1);
        click(page, R.id.yy_btn);
        assertEquals("陈刚", text(next(BookingActivity.class), R.id.visitName));
    }
}
