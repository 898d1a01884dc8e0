package pn.willapp.giaiapp1;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import hospital.HospitalServer;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.DocInfo;
import pn.willapp.giaiapp1.entry.Pay;
import pn.willapp.giaiapp1.entry.ScheduleDetail;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.global.Global;
import pn.willapp.giaiapp1.main.activity.AppointPayActivity;
import pn.willapp.giaiapp1.main.activity.BookingActivity;
import pn.willapp.giaiapp1.main.activity.DocInfoActivity;
import pn.willapp.giaiapp1.main.activity.LoginActivity;
import pn.willapp.giaiapp1.main.activity.OrderPayActivity;
import pn.willapp.giaiapp1.main.activity.RegistrationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app in its host: the hospital server's replacement runs in this JVM on a free port, and the
 * app is pointed at it through the giaiapp.server setting (unless a run gives one).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000000));
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private static HospitalServer server;

    static {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            /** Hands on whole writes, so that the console gets each character's bytes together. */
            @Override
            public void write(byte[] b, int off, int len) {
                out.write(b, off, len);
                synchronized (console) {
                    console.write(b, off, len);
                }
            }
        }, true));
        if (System.getProperty("giaiapp.server") == null) {
            try {
                server = new HospitalServer(0);
                System.setProperty("giaiapp.server", "http://127.0.0.1:" + server.getPort() + "/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A phone starts the app in a new process: no user in memory, no recent tap. */
    @Before
    public void newProcess() throws Exception {
        MApplication.loggedUser = null;
        MApplication.userinfo = null;
        resetTaps();
    }

    /** A test leaves no answer in flight to land in the next one. */
    @After
    public void nothingInFlight() {
        answered();
    }

    /** Runs the main looper until every request on the app's queue has had its answer handled. */
    protected static void answered() {
        waitUntil(() -> {
            AtomicInteger open = new AtomicInteger();
            // cancelAll hands the filter each request not yet finished; this filter cancels none
            MApplication.getReqQueue().cancelAll(request -> open.incrementAndGet() < 0);
            return open.get() == 0;
        });
    }

    /** Forgets the last taps that the pay and booking screens ignore a second tap within 2 s of. */
    protected static void resetTaps() throws Exception {
        for (Class<?> screen : new Class<?>[]{BookingActivity.class, RegistrationActivity.class, AppointPayActivity.class,
                OrderPayActivity.class}) {
            Field lastClickTime = screen.getDeclaredField("lastClickTime");
            lastClickTime.setAccessible(true);
            lastClickTime.setLong(null, 0);
        }
    }

    /**
     * Ends the screen's code countdown as if its 60 s had passed, and waits for the button to come back, so that
     * its thread doesn't change the views while a later test runs.
     */
    protected static void countdownEnds(Activity screen) throws Exception {
        Field counter = screen.getClass().getDeclaredField("counter");
        counter.setAccessible(true);
        counter.setInt(screen, 0);
        waitUntil(() -> screen.findViewById(R.id.tvget_yzm).isEnabled() && text(screen, R.id.tvget_yzm).equals("获取验证码"));
    }

    /** Runs the main looper, where Volley hands its answers, until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    fail("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the next activity the app asked for, which must be of this type. */
    protected static <T extends Activity> T next(Class<T> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitUntil(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished activity's result back to the one that started it for a result. */
    protected static void returnResult(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** What this JVM printed on its console so far. */
    protected static String console() {
        synchronized (console) {
            return console.toString();
        }
    }

    /** The code the server's SMS stand-in last sent to this phone. */
    protected static String sms(String phone) {
        String code = null;
        Matcher matcher = Pattern.compile("SMS to " + phone + ": (\\d{6})").matcher(console());
        while (matcher.find()) {
            code = matcher.group(1);
        }
        assertNotNull("no SMS to " + phone, code);
        return code;
    }

    protected static String newPhone() {
        return String.format("137%08d", phones.incrementAndGet());
    }

    /** Calls the server as another client would; returns its answer. */
    protected static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Global.server + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A new account on the server, its card bound when one is given (C0001 or C0002). */
    protected static User account(String cardNo) throws Exception {
        String phone = newPhone();
        post("jiai/user/regVerify/" + phone, new JSONObject());
        JSONObject reg = new JSONObject().put("phoneno", phone).put("verifyCode", sms(phone)).put("nickname", "用户" + phone.substring(7))
                .put("pwd", "abc123");
        User user = new User();
        user.setUno(post("jiai/user/reg", reg).getJSONObject("data").getJSONObject("userInfo").getString("userNo").replace(".0", ""));
        user.setPhoneno(phone);
        user.setPwd("abc123");
        if (cardNo != null) {
            bind(user, cardNo);
        }
        return user;
    }

    /** Binds the card (C0001 or C0002) to the user's account on the server, as another client would. */
    protected static void bind(User user, String cardNo) throws Exception {
        boolean first = cardNo.equals("C0001");
        JSONObject bind = new JSONObject().put("uno", user.getUno()).put("cardno", cardNo).put("phoneno", user.getPhoneno())
                .put("patientname", first ? "王芳" : "赵敏").put("idcard", first ? "330102199401011228" : "330106199703051226");
        assertEquals(1, post("jiai/user/blinding", bind).getInt("resultCode"));
    }

    /** Takes the step while the server in this JVM holds back its answers (it answers one request at a time). */
    protected static void heldBack(Runnable step) {
        synchronized (server != null ? server : console) {
            step.run();
        }
    }

    /** Takes the step with the server out of reach, as with no network; the answers fail. */
    protected static void offline(Runnable step) {
        String server = Global.server;
        Global.server = "http://127.0.0.1:1/";
        try {
            step.run();
        } finally {
            Global.server = server;
        }
    }

    /** The doctor's page as the departments tab opens it, with its seven days loaded. */
    protected static DocInfoActivity doctorPage(String id, String name, String deptId, String deptName) {
        DocInfo doctor = new DocInfo(name, id);
        doctor.setDoctorDeptId(deptId);
        doctor.setDoctorDeptName(deptName);
        Intent intent = new Intent().putExtra(DocInfoActivity.KEY_DOCTOR, doctor);
        DocInfoActivity page = Robolectric.buildActivity(DocInfoActivity.class, intent).setup().get();
        ListView days = (ListView) page.findViewById(R.id.yy_list);
        waitUntil(() -> days.getChildCount() == 7);
        return page;
    }

    /** Taps the first half-day with slots left from the given day on; returns that day. */
    protected static ScheduleDetail pick(DocInfoActivity page, int from) {
        ListView days = (ListView) page.findViewById(R.id.yy_list);
        for (int i = from; i < 7; i++) {
            ScheduleDetail day = (ScheduleDetail) days.getAdapter().getItem(i);
            for (int half : new int[]{R.id.yyam, R.id.yypm}) {
                if (text(days.getChildAt(i), half).startsWith("余")) {
                    days.getChildAt(i).findViewById(half).performClick();
                    idle();
                    return day;
                }
            }
        }
        throw new AssertionError("no half-day left");
    }

    /** Books the first later half-day of the doctor with slots left, as another client would; returns its id. */
    protected static String book(User user, String doctorId, String sex) throws Exception {
        JSONArray days = post("jiai/schedule/doctorShedule/more/0/" + doctorId, new JSONObject())
                .getJSONObject("data").getJSONObject("doctorShedule").getJSONArray("scheduleDetail");
        for (int i = 1; i < days.length(); i++) {
            for (String half : new String[]{"am", "pm"}) {
                if (!days.getJSONObject(i).getString(half).isEmpty()) {
                    JSONObject booking = new JSONObject().put("uno", user.getUno()).put("doctorId", doctorId).put("sex", sex)
                            .put("bookingDate", days.getJSONObject(i).getString("date"))
                            .put("timesegments", half.equals("am") ? "1" : "2").put("appointmentId", "0");
                    if (post("jiai/booking/doctor", booking).getInt("resultCode") == 1) {
                        return post("jiai/booking/list/" + user.getUno() + "/" + user.getPhoneno(), new JSONObject())
                                .getJSONObject("data").getJSONArray("BookingList").getJSONObject(0).getString("appointmentId");
                    }
                }
            }
        }
        throw new AssertionError("no half-day left for " + doctorId);
    }

    /** The registration order of a new booking, as the app gets it from jiai/booking/order. */
    protected static Pay order(User user, String doctorId, String sex) throws Exception {
        JSONObject body = new JSONObject().put("uno", user.getUno()).put("doctorId", doctorId).put("sex", sex)
                .put("appointmentId", book(user, doctorId, sex));
        return new Gson().fromJson(post("jiai/booking/order", body).getJSONObject("data").getJSONObject("order").toString(), Pay.class);
    }

    /** Logs the user in through LoginActivity, which stores it in login_user. */
    protected static User login(User user) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, user.getPhoneno());
        type(login, R.id.login_password, user.getPwd());
        click(login, R.id.login_confirm);
        waitUntil(login::isFinishing);
        return MApplication.loggedUser;
    }
}
