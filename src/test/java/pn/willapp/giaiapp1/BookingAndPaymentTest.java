/*
 * End-to-end tests that drive the booking, same-day registration, booking list, order list and
 * payment screens under Robolectric against the hospital server that AppTest sets up. Each test
 * creates fresh accounts through AppTest's helpers, walks the screens by tapping views and running
 * the main looper, and then checks the server's own state by posting to it as another client
 * would. Doctor pages are opened from day 1 for bookings and from day 0 for registrations. The two
 * tests marked with PaidPayTask make the payment step answer as paid, and the others expect the
 * failure toast 支付失败.
 */
package pn.willapp.giaiapp1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import pn.willapp.giaiapp1.entry.Pay;
import pn.willapp.giaiapp1.entry.ScheduleDetail;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.main.activity.AppointPayActivity;
import pn.willapp.giaiapp1.main.activity.BindingActivity;
import pn.willapp.giaiapp1.main.activity.BookingActivity;
import pn.willapp.giaiapp1.main.activity.BookingQueryActivity;
import pn.willapp.giaiapp1.main.activity.DocInfoActivity;
import pn.willapp.giaiapp1.main.activity.OrderListActivity;
import pn.willapp.giaiapp1.main.activity.OrderPayActivity;
import pn.willapp.giaiapp1.main.activity.RegistrationActivity;
import pn.willapp.giaiapp1.main.activity.VisitsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test logs in a newly registered phone number, so the booking and order lists it reads hold
 * only that test's rows plus whatever the server gives each bound card.
 */
public class BookingAndPaymentTest extends AppTest {

    /** The payment SDK's answer when the user pays: set by the tests alone, in place of the stand-in's. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Static so that a test can read, after the tap, the order string the payment screen
         * built; it keeps the last value across tests until payV2 runs again.
         */
        static String orderInfo;

        /**
         * Replaces PayTask.payV2 only in tests configured with this shadow; it never shows a
         * payment page and returns at once.
         */
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            PaidPayTask.orderInfo = orderInfo;
            Map<String, String> result = new HashMap<String, String>();
            // The status the two paid tests expect to make the screen finish with the toast 支付成功.
            result.put("resultStatus", "9000");
            // The order string is echoed back as the result, so the app gets back exactly what it
            // sent.
            result.put("result", orderInfo);
            return result;
        }
    }

    /**
     * Formats a picked half-day as the screens print it: the date string followed by 上午 when the
     * morning was selected, 下午 otherwise.
     */
    private static String halfDay(ScheduleDetail day) {
        return day.getDate() + (day.isAmsel() ? "上午" : "下午");
    }

    /** Slots left on the server for that half-day, as its schedule shows them. */
    private static int left(String doctorId, ScheduleDetail picked) throws Exception {
        // Reads the doctor's schedule from the server directly, so the count is the server's and
        // not the page's.
        JSONArray days = post("jiai/schedule/doctorShedule/more/0/" + doctorId, new JSONObject())
                .getJSONObject("data").getJSONObject("doctorShedule").getJSONArray("scheduleDetail");
        for (int i = 0; i < days.length(); i++) {
            if (days.getJSONObject(i).getString("date").equals(picked.getDate())) {
                // A half-day with slots is shown as 余 followed by the count, and an empty string
                // means no slots are left.
                String slots = days.getJSONObject(i).getString(picked.isAmsel() ? "am" : "pm");
                // Drops the leading 余, so "余12" gives 12; an empty string counts as 0.
                return slots.isEmpty() ? 0 : Integer.parseInt(slots.substring(1));
            }
        }
        // The picked date is not in the server's schedule for that doctor.
        throw new AssertionError();
    }

    /**
     * Picks from day 1 on, so the booking screen opens; today's half-day would lead to
     * registration instead.
     */
    private static BookingActivity booking(String id, String name, String deptId, String deptName) {
        DocInfoActivity page = doctorPage(id, name, deptId, deptName);
        pick(page, 1);
        click(page, R.id.yy_btn);
        return next(BookingActivity.class);
    }

    /**
     * Waits until exactly that many rows are laid out, which happens only after the list's request
     * has been answered.
     */
    private static ListView list(android.app.Activity activity, int id, int rows) {
        ListView list = (ListView) activity.findViewById(id);
        waitUntil(() -> list.getChildCount() == rows);
        return list;
    }

    // A later half-day of a 女科 doctor is booked for the female patient, takes a slot and is listed
    @Test
    public void booksALaterHalfDay() throws Exception {
        User user = login(account("C0001"));
        DocInfoActivity page = doctorPage("D101", "张丽华", "01", "女科");
        // Day 1 onward, so the half-day is a later one and the page's yy_btn books it.
        ScheduleDetail day = pick(page, 1);
        // Taken before the booking, so the assertion after it shows that exactly one slot went.
        int before = left("D101", day);
        click(page, R.id.yy_btn);
        BookingActivity booking = next(BookingActivity.class);
        assertEquals("张丽华", text(booking, R.id.doctorName));
        assertEquals(halfDay(day), text(booking, R.id.bookTime));
        assertEquals(user.getNickname(), text(booking, R.id.userName));
        assertEquals("王芳", text(booking, R.id.visitName));

        // Two taps with no looper run between them: the second falls within the 2 s the screen
        // ignores, which the slot count and the single started activity below confirm.
        booking.findViewById(R.id.yy_btn).performClick();
        booking.findViewById(R.id.yy_btn).performClick();
        waitUntil(booking::isFinishing);
        assertEquals(before - 1, left("D101", day));
        BookingQueryActivity query = next(BookingQueryActivity.class);
        // Only one query screen was started, so the second tap did not book again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View row = list(query, R.id.yy_list, 1).getChildAt(0);
        assertEquals(halfDay(day), text(row, R.id.yydate));
        assertEquals("王芳", text(row, R.id.yyoper));
    }

    // The male patient for 男科, the chosen one for 遗传, and binding first without a card
    @Test
    public void bookingTakesThePatientAndACard() throws Exception {
        User user = login(account("C0002"));
        // Card C0002's patient is the one a 男科 booking preselects.
        assertEquals("陈刚", text(booking("D201", "王建国", "02", "男科"), R.id.visitName));

        BookingActivity booking = booking("D301", "赵雪", "03", "遗传");
        // For 遗传 no patient is chosen up front.
        assertEquals("", text(booking, R.id.visitName));
        // Tapping book with no patient only toasts; nothing is sent.
        click(booking, R.id.yy_btn);
        assertEquals("请选择就诊人", toast());
        // The patient list is opened for a result, and returnResult passes the chosen patient back
        // as the system would.
        click(booking, R.id.visitName);
        VisitsActivity visits = next(VisitsActivity.class);
        click(visits, R.id.manName);
        returnResult(booking, visits);
        assertEquals("陈刚", text(booking, R.id.visitName));
        // The earlier tap was within 2 s, so without this the next tap would be ignored.
        resetTaps();
        click(booking, R.id.yy_btn);
        waitUntil(booking::isFinishing);
        JSONObject booked = post("jiai/booking/list/" + user.getUno() + "/" + user.getPhoneno(), new JSONObject())
                .getJSONObject("data").getJSONArray("BookingList").getJSONObject(0);
        assertEquals("D301", booked.getString("doctorId"));
        // The server stores the chosen male patient with sex "1", while the female bookings here
        // send "2".
        assertEquals("1", booked.getString("patientSex"));

        // A second account without a card replaces the logged user.
        login(account(null));
        booking = booking("D101", "张丽华", "01", "女科");
        // Again within 2 s of the last tap on this screen class.
        resetTaps();
        click(booking, R.id.yy_btn);
        // With no bound card the booking screen offers binding instead of booking.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有绑定就诊人信息，是否去绑定？", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(BindingActivity.class);
    }

    // Today's half-day is registered and its order opens for payment
    @Test
    public void registersForToday() throws Exception {
        login(account("C0001"));
        DocInfoActivity page = doctorPage("D201", "王建国", "02", "男科");
        // Day 0 is today, which the assertion below checks; its half-day goes to registration.
        ScheduleDetail today = pick(page, 0);
        assertEquals(LocalDate.now().toString(), today.getDate());
        // On the doctor page cancel_btn is the button that opens registration.
        click(page, R.id.cancel_btn);
        RegistrationActivity registration = next(RegistrationActivity.class);
        assertEquals(halfDay(today), text(registration, R.id.bookTime));
        assertEquals("李强", text(registration, R.id.visitName));
        // Registration's cancel_btn creates the order and opens its payment screen.
        click(registration, R.id.cancel_btn);
        AppointPayActivity pay = next(AppointPayActivity.class);
        Pay order = (Pay) pay.getIntent().getSerializableExtra(AppointPayActivity.KEY_ORDER);
        // Orders from registration carry flag "2"; one opened from the booking list carries "1",
        // as checked at the end of the next test.
        assertEquals("2", order.getFlag());
        assertEquals("待支付", text(pay, R.id.pay_status_text));
        // The fee appears only after the screen's own request is answered, so it is polled.
        waitUntil(() -> text(pay, R.id.tv_money).equals("25.0"));
        assertEquals(halfDay(today), text(pay, R.id.bookTime));
        assertEquals("李强", text(pay, R.id.uName));
    }

    // The bookings with their fields; a confirmed cancel holds after reloading; pay opens the order
    @Test
    public void bookingQueryCancelsAndPays() throws Exception {
        User user = login(account("C0002"));
        // Booked on the server first; the later booking is listed first, as the row checks below
        // show.
        String kept = book(user, "D301", "2");
        String cancelled = book(user, "D101", "2");
        BookingQueryActivity query = Robolectric.buildActivity(BookingQueryActivity.class).setup().get();
        ListView list = list(query, R.id.yy_list, 2);
        View row = list.getChildAt(0);
        assertEquals("张丽华", text(row, R.id.zjname));
        assertEquals("女科", text(row, R.id.deptname));
        assertEquals("赵敏", text(row, R.id.yyoper));
        assertEquals("生殖医学中心", text(row, R.id.hospital));
        assertTrue(text(row, R.id.yydate).matches("\\d{4}-\\d\\d-\\d\\d(上午|下午)"));
        assertTrue(text(row, R.id.createTime).startsWith(LocalDate.now().toString()));

        // Cancel asks for confirmation; only the dialog's positive button sends the request.
        row.findViewById(R.id.cancel_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The label changes only once the server has answered.
        waitUntil(() -> text(row, R.id.cancel_btn).equals("已取消"));
        assertFalse(row.findViewById(R.id.yy_btn).isEnabled());
        JSONObject first = post("jiai/booking/list/" + user.getUno() + "/" + user.getPhoneno(), new JSONObject())
                .getJSONObject("data").getJSONArray("BookingList").getJSONObject(0);
        assertEquals(cancelled, first.getString("appointmentId"));
        // The server records the cancelled booking with status "2".
        assertEquals("2", first.getString("status"));

        // A new screen loads from the server, so the cancelled state must come from it and not
        // from the old views.
        View reloaded = list(Robolectric.buildActivity(BookingQueryActivity.class).setup().get(), R.id.yy_list, 2).getChildAt(0);
        assertEquals("已取消", text(reloaded, R.id.cancel_btn));
        assertFalse(reloaded.findViewById(R.id.cancel_btn).isEnabled());
        assertFalse(reloaded.findViewById(R.id.yy_btn).isEnabled());

        // The remaining booking's pay button opens the order for that appointment.
        list.getChildAt(1).findViewById(R.id.yy_btn).performClick();
        Pay order = (Pay) next(AppointPayActivity.class).getIntent().getSerializableExtra(AppointPayActivity.KEY_ORDER);
        assertEquals(kept, order.getAppointmentId());
        assertEquals("1", order.getFlag());
    }

    private static AppointPayActivity appointPay(Pay order) {
        Intent intent = new Intent().putExtra(AppointPayActivity.KEY_ORDER, order);
        AppointPayActivity pay = Robolectric.buildActivity(AppointPayActivity.class, intent).setup().get();
        // The register number is filled only by the screen's request, so a non-empty value means
        // the order details have loaded.
        waitUntil(() -> !text(pay, R.id.register_number_text).isEmpty());
        return pay;
    }

    /**
     * The order list path ending in 3 returns both lists; the caller names bookList or clinicList
     * and gets that order's paymentStatus, failing if the id is absent.
     */
    private static int status(User user, String list, String orderId) throws Exception {
        JSONArray orders = post("jiai/clinic/orderList/" + user.getUno() + "/" + user.getPhoneno() + "/3", new JSONObject())
                .getJSONObject("data").getJSONArray(list);
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("paymentOrderId").equals(orderId)) {
                return orders.getJSONObject(i).getInt("paymentStatus");
            }
        }
        throw new AssertionError(orderId);
    }

    // The register info; 支付宝 hands the server's order string to PayTask, which answers unpaid
    @Test
    public void unpaidRegistrationCanBePaidAgain() throws Exception {
        User user = login(account("C0001"));
        // The D102 registration fee is 15.0, checked below.
        Pay order = order(user, "D102", "2");
        AppointPayActivity pay = appointPay(order);
        assertEquals("刘敏", text(pay, R.id.doctorName));
        assertEquals("女科", text(pay, R.id.department));
        assertEquals("王芳", text(pay, R.id.uName));
        assertEquals("生殖医学中心", text(pay, R.id.hospital));
        assertEquals("15.0", text(pay, R.id.tv_money));
        assertTrue(text(pay, R.id.register_number_text).matches("\\d+"));
        assertTrue(text(pay, R.id.bookTime).matches("\\d{4}-\\d\\d-\\d\\d(上午|下午)"));

        // PayTask is not shadowed here, so paying ends in 支付失败.
        click(pay, R.id.llzhifubao);
        waitUntil(() -> "支付失败".equals(toast()));
        assertTrue(pay.findViewById(R.id.llzhifubao).isEnabled());
        assertFalse(pay.isFinishing());
        // The server keeps status 2, the unpaid value, while the paid tests wait for 4.
        assertEquals(2, status(user, "bookList", order.getPaymentOrderId()));
    }

    // A paid registration is reported to the server, which marks it paid
    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidRegistrationIsMarkedPaid() throws Exception {
        User user = login(account("C0002"));
        Pay order = order(user, "D301", "2");
        AppointPayActivity pay = appointPay(order);
        // With PaidPayTask the screen finishes and reports the payment to the server.
        click(pay, R.id.llzhifubao);
        waitUntil(pay::isFinishing);
        assertEquals("支付成功", toast());
        // The order string sent to the payment step carries the D301 fee of 30.0.
        assertTrue(PaidPayTask.orderInfo.contains("total_amount=30.0"));
        // The report reaches the server asynchronously, so its status is polled until it reads 4.
        waitUntil(() -> status(user, "bookList", order.getPaymentOrderId()) == 4);
    }

    /**
     * Pulls the list down by 400 px: a press at y 10, moves every 20 px from 30 to 410, and a
     * release at 410, with event times spread over 500 ms.
     */
    private static void pull(ListView list) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 410; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, 410, 0));
        idle();
    }

    /** The list of the tab shown, once it has these rows (a reload puts up a new fragment). */
    private static ListView orders(OrderListActivity activity, int rows) {
        // Looks the list up on every check because a reload replaces the fragment, which leaves a
        // previously found ListView stale.
        waitUntil(() -> {
            // Null while the new fragment is not yet attached.
            ListView list = (ListView) activity.findViewById(R.id.orderList);
            // the pull-down header is the list's first child
            return list != null && list.getAdapter().getCount() == rows + 1 && list.getChildCount() == rows + 1;
        });
        // Fetched again so that the caller gets the view of the current fragment.
        return (ListView) activity.findViewById(R.id.orderList);
    }

    // Registration and clinic orders with their status; pull down and the reload button reload
    @Test
    public void ordersListBothKindsAndReload() throws Exception {
        User user = login(account("C0001"));
        Pay first = order(user, "D301", "2");
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // Child 0 is the pull-down header, so the only order is child 1.
        ListView list = orders(activity, 1);
        View row = list.getChildAt(1);
        assertEquals("待支付", text(row, R.id.unpaid_text));
        assertEquals(View.VISIBLE, row.findViewById(R.id.unpaid_text).getVisibility());
        assertEquals(first.getPaymentOrderTime(), text(row, R.id.reportTime));

        // Made on the server after the list loaded, so only a reload can show it.
        order(user, "D101", "2");
        pull(list);
        list = orders(activity, 2);
        // The header's first child holds its texts, the second of which shows the last update
        // time.
        ViewGroup header = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        TextView refreshed = (TextView) header.getChildAt(1);
        assertTrue(refreshed.getText().toString().startsWith("上次更新："));
        order(user, "D102", "2");
        // The reload button works as the pull does; the third order makes three rows.
        click(activity, R.id.reload);
        list = orders(activity, 3);
        // Newest orders come first, so the first order is now the last row.
        row = list.getChildAt(3);
        row.findViewById(R.id.llorderlist).performClick();
        assertEquals(first.getPaymentOrderId(),
                ((Pay) next(AppointPayActivity.class).getIntent().getSerializableExtra(AppointPayActivity.KEY_ORDER)).getPaymentOrderId());

        // The pay tab lists clinic orders; a new account whose card is C0001 gets these three from
        // the server.
        click(activity, R.id.action_tab_pay);
        list = orders(activity, 3);
        assertEquals("待支付", text(list.getChildAt(1), R.id.unpaid_text));
        assertEquals("支付成功", text(list.getChildAt(2), R.id.paid_text));
        assertEquals("已退款", text(list.getChildAt(3), R.id.refund_text));
        // A refunded row hides the unpaid label instead of leaving it blank.
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.unpaid_text).getVisibility());
        // The paid clinic order opens the clinic payment screen, not the registration one.
        list.getChildAt(2).findViewById(R.id.llorderlist).performClick();
        assertEquals("K012", ((Pay) next(OrderPayActivity.class).getIntent().getSerializableExtra(OrderPayActivity.KEY_ORDER))
                .getPaymentOrderId());

        // An account without a card has no orders, so both tabs show the empty mask.
        User none = login(account(null));
        OrderListActivity empty = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // Every answer must be handled before the mask is checked.
        answered();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_mask).getVisibility());
        assertEquals(OrderListActivity.placeholder1, text(empty, R.id.order_placeholder_text1));

        // orders made since: a tap on the empty mask brings each tab's list back
        bind(none, "C0001");
        // Binding the card brings the clinic orders; the new order adds a registration row.
        order(none, "D301", "2");
        // The placeholder text on the empty mask reloads the tab shown; each tab needs its own
        // tap.
        click(empty, R.id.order_placeholder_text1);
        orders(empty, 1);
        click(empty, R.id.action_tab_pay);
        click(empty, R.id.order_placeholder_text1);
        orders(empty, 3);
        assertEquals(View.GONE, empty.findViewById(R.id.empty_mask).getVisibility());
    }

    /**
     * The clinic list is read from the server, turned into a Pay as the app's list does, and
     * opened; the screen counts as loaded once its price is non-empty.
     */
    private static OrderPayActivity orderPay(User user, String orderId) throws Exception {
        JSONArray orders = post("jiai/clinic/orderList/" + user.getUno() + "/" + user.getPhoneno() + "/2", new JSONObject())
                .getJSONObject("data").getJSONArray("clinicList");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("paymentOrderId").equals(orderId)) {
                Pay pay = new Gson().fromJson(orders.getJSONObject(i).toString(), Pay.class);
                Intent intent = new Intent().putExtra(OrderPayActivity.KEY_ORDER, pay);
                OrderPayActivity activity = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
                waitUntil(() -> !text(activity, R.id.order_price).isEmpty());
                return activity;
            }
        }
        throw new AssertionError(orderId);
    }

    // Items by type with quantities, prices, totals; 支付 through PayTask; refund notice; refunded
    @Test
    public void clinicOrderShowsItsItemsAndPays() throws Exception {
        User user = login(account("C0001"));
        OrderPayActivity pay = orderPay(user, "K011");
        // The order total: the two type totals below, 85.0 plus 80.0, give 165.0.
        assertEquals("165.0", text(pay, R.id.order_price));
        LinearLayout items = (LinearLayout) pay.findViewById(R.id.order_scroller);
        // Each item type takes two children, one with its type name and item rows, followed by one
        // with its total.
        assertEquals(4, items.getChildCount());
        assertEquals("西药费", text(items.getChildAt(0), R.id.order_pay_OrderType));
        LinearLayout drugs = (LinearLayout) items.getChildAt(0).findViewById(R.id.order_pay_detail);
        assertEquals(2, drugs.getChildCount());
        assertEquals("来曲唑片", text(drugs.getChildAt(0), R.id.order_pay_OrderName));
        assertEquals("36.5", text(drugs.getChildAt(0), R.id.order_pay_OrderPrice));
        assertEquals("2", text(drugs.getChildAt(0), R.id.order_pay_OrderCount));
        // Price times count: 36.5 × 2 gives 73.0.
        assertEquals("73.0", text(drugs.getChildAt(0), R.id.order_pay_OrderTotal));
        assertEquals("85.0", text(items.getChildAt(1), R.id.order_pay_total));
        assertEquals("检查费", text(items.getChildAt(2), R.id.order_pay_OrderType));
        assertEquals("80.0", text(items.getChildAt(3), R.id.order_pay_total));

        // Without PaidPayTask the payment fails, and the button is enabled again for another
        // attempt.
        click(pay, R.id.pay_button);
        waitUntil(() -> "支付失败".equals(toast()));
        assertTrue(pay.findViewById(R.id.pay_button).isEnabled());
        assertEquals(2, status(user, "clinicList", "K011"));

        OrderPayActivity paid = orderPay(user, "K012");
        // A paid clinic order turns its button into a refund button and shows its order id.
        assertEquals("退款", text(paid, R.id.payText));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.order_id_area).getVisibility());
        click(paid, R.id.pay_button);
        // Tapping it only shows the refund notice dialog; no payment is started.
        assertEquals("退款说明", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // K013's screen has no pay button at all.
        assertEquals(View.GONE, orderPay(user, "K013").findViewById(R.id.pay_button).getVisibility());
    }

    // A paid clinic order is reported to the server, which marks it paid
    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidClinicOrderIsMarkedPaid() throws Exception {
        User user = login(account("C0002"));
        // Card C0002's account gets its own clinic order K021.
        OrderPayActivity pay = orderPay(user, "K021");
        click(pay, R.id.pay_button);
        waitUntil(pay::isFinishing);
        assertEquals("支付成功", toast());
        // The paid report is sent after the screen closes, so the server's status is polled until
        // it reads 4.
        waitUntil(() -> status(user, "clinicList", "K021") == 4);
    }
}
