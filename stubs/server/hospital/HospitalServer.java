/*
 * Stand-in for the hospital's server, which can't be had: a small working replacement of what the
 * app sends and reads (shared/server-api.md) on the JDK's HTTP server. Every answer is computed
 * from its state, seeded from seed.json beside it, and from the request; a code that would go out
 * by SMS is printed on the console, never answered. Run: HospitalServer PORT (0 takes a free port).
 */
package hospital;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Imitates the hospital backend over HTTP, answering JSON from in-memory state: accounts, SMS
 * codes, appointments, registration orders and clinic payment states, on top of the cards, news,
 * doctors and departments read from seed.json. Each request passes through the synchronized
 * handle, which sends paths under files to serveFile for generated PNG, HTML or PDF, and routes
 * the rest by their first three segments in answer. The result is wrapped as resultCode 1, or as
 * resultCode 0 with the message when a Refusal is thrown. One counter, sequence, numbers users,
 * appointments, orders and trade numbers alike. Some calls depend on earlier ones: a code from
 * regVerify or verifyCode before reg, changePwd or unBlinding; a bound card before booking,
 * same-day registration, clinic orders and reports; and a trade number from clinic/pay before a
 * synchro call can mark an order paid.
 */
public class HospitalServer {
    /**
     * Indexed by the ISO day-of-week value minus one, so Monday (value 1) takes the first entry
     * and Sunday (value 7) the last.
     */
    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Order times join hour and minute with a hyphen, unlike CREATE_TIME, which uses a colon; the
     * client receives this text as paymentOrderTime.
     */
    private static final DateTimeFormatter ORDER_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH-mm");
    private static final DateTimeFormatter CREATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** A refusal: answered as resultCode 0 with this message. */
    static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    /**
     * A registered user, kept in accounts under the phone number; userNo comes from sequence and
     * cardNo stays empty until bind sets it.
     */
    static class Account {
        int userNo;
        String phone, pwd, nickname, cardNo = "";
    }

    /**
     * status is "1" while active and "2" once cancelled, and nothing sets it back; order stays
     * null until the first booking/order call that names this appointment; doctor is the seed's
     * own JsonObject, so code compares it by identity.
     */
    static class Appointment {
        String id, date, segment, sex, patientName, createTime, status = "1";
        Account user;
        JsonObject doctor;
        Order order;
    }

    /** A registration order: of a booking (flag 1) or of a same-day registration (flag 2). */
    static class Order {
        /**
         * issuedTradeNo stays null until payOrder issues one; outTradeNo is filled only when paid
         * accepts that number.
         */
        String id, date, segment, sex, patientName, flag, time, appointmentId = "", outTradeNo = "", issuedTradeNo;
        /**
         * status 2 counts as unpaid in statusText, 4 as paid and 5 as refunded; index is the queue
         * number shown as registerIndex.
         */
        int status = 2, index;
        Account user;
        JsonObject doctor;
    }

    /** The payment state of a clinic order of the seed. */
    static class ClinicState {
        /**
         * status starts from the seed order's status field; issuedTradeNo is null until payOrder
         * issues a number.
         */
        int status;
        String outTradeNo = "", issuedTradeNo;
    }

    /**
     * Used only to turn the answer maps into JSON in handle.
     */
    private final Gson gson = new Gson();
    private final Random random = new Random();
    /**
     * Read once in the constructor and afterwards only read; changing payment states live in
     * clinicStates instead.
     */
    private final JsonObject seed;
    private final HttpServer http;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /**
     * Phone number to the last code sent; a new sendCode overwrites it and a successful checkCode
     * removes it.
     */
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, Appointment> appointments = new LinkedHashMap<>();
    /**
     * LinkedHashMap keeps insertion order, which orderList and slotsLeft walk; orderList reverses
     * it so the newest order comes first.
     */
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, ClinicState> clinicStates = new LinkedHashMap<>();
    /**
     * One counter for user numbers, appointment and order ids and trade-number suffixes,
     * pre-incremented, so the first value handed out is 1001.
     */
    private int sequence = 1000;

    public HospitalServer(int port) throws IOException {
        // seed.json has to sit on the classpath beside this class; if the resource is missing,
        // getResourceAsStream gives null and building the reader fails.
        try (InputStream in = HospitalServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // Copies each clinic order's seed status into its own ClinicState, so payments change that
        // state and not the seed; every seed clinic order gets one, which clinicPay and payOrder
        // rely on.
        for (JsonElement card : seed.getAsJsonArray("cards")) {
            for (JsonElement order : card.getAsJsonObject().getAsJsonArray("clinicOrders")) {
                ClinicState state = new ClinicState();
                state.status = order.getAsJsonObject().get("status").getAsInt();
                clinicStates.put(str(order.getAsJsonObject(), "orderId"), state);
            }
        }
        // Listens on loopback only; port 0 lets the system choose a free port, and backlog 0 takes
        // the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One context for every path; handle does all routing itself.
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        // Reads the port actually bound, which is the only way to learn it when the server was
        // created with port 0.
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        // With no argument the port is 8081; an argument that is not a number throws
        // NumberFormatException before any server starts.
        HospitalServer server = new HospitalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("Hospital server on http://127.0.0.1:" + server.getPort() + "/");
    }

    /**
     * synchronized because the maps and sequence are plain, unsynchronized objects; taking one
     * request at a time keeps checks such as slotsLeft and the following insert consistent.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            // Collapses repeated slashes and trims them from both ends, e.g. "//jiai//user/login/"
            // becomes "/jiai/user/login/" and then "jiai/user/login".
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            // File URLs in answers are built from the Host the client used, so pictures, pages and
            // invoices point back at this server however it was reached.
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            // An empty path splits to a single empty segment, which matches no route and ends as
            // the unknown-service refusal.
            String[] p = path.split("/");
            if (p[0].equals("files")) {
                serveFile(exchange, p, base);
                return;
            }
            // The body is read only for service calls; an empty body becomes an empty object, so
            // every str lookup on it gives "".
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            Map<String, Object> answer;
            try {
                answer = answer(path, p, body, base);
                // Added after answer returns, so in the JSON these two fields follow data, since
                // the map keeps insertion order.
                answer.put("resultCode", 1);
                answer.put("resultMessage", "成功");
            } catch (Refusal refusal) {
                answer = new LinkedHashMap<>();
                answer.put("resultCode", 0);
                answer.put("resultMessage", refusal.getMessage());
                answer.put("data", new LinkedHashMap<>());
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // sendResponseHeaders takes -1 to mean no body, so empty 404 answers send headers only; a
        // zero there would mean chunked encoding.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Returns the answer's fields: at least "data"; a refusal throws. */
    private Map<String, Object> answer(String path, String[] p, JsonObject body, String base) {
        Map<String, Object> data = new LinkedHashMap<>();
        // Only the first three segments pick the service; later segments are arguments read by
        // arg, e.g. "jiai/user/regVerify/PHONE" gives the phone as arg(p, 3). Shorter paths keep
        // the whole path, which matches no case.
        String route = p.length >= 3 ? p[0] + "/" + p[1] + "/" + p[2] : path;
        switch (route) {
            case "jiai/user/regVerify":
                // regVerify only serves unregistered phones, while verifyCode below only serves
                // registered ones.
                if (accounts.containsKey(arg(p, 3))) {
                    throw new Refusal("该手机号已注册");
                }
                sendCode(arg(p, 3));
                break;
            case "jiai/user/reg":
                data.put("userInfo", userInfo(register(body)));
                break;
            case "jiai/user/login": {
                // accounts is keyed by phone, so login is a single lookup.
                Account account = accounts.get(str(body, "phoneno"));
                if (account == null) {
                    throw new Refusal("该手机号尚未注册");
                }
                if (!account.pwd.equals(str(body, "pwd"))) {
                    throw new Refusal("密码错误");
                }
                data.put("userInfo", userInfo(account));
                break;
            }
            case "jiai/user/verifyCode":
                if (!accounts.containsKey(arg(p, 3))) {
                    throw new Refusal("该手机号尚未注册");
                }
                sendCode(arg(p, 3));
                break;
            case "jiai/user/changePwd":
                // The code is checked and consumed before the password changes.
                checkCode(str(body, "phoneno"), str(body, "verifyCode"));
                accounts.get(str(body, "phoneno")).pwd = str(body, "newpwd");
                break;
            case "jiai/user/blinding":
                // Binding takes no code and replaces any card bound before.
                bind(account(str(body, "uno")), body);
                break;
            case "jiai/user/unBlinding": {
                Account account = account(str(body, "uno"));
                if (!account.phone.equals(str(body, "phoneno"))) {
                    throw new Refusal("手机号与账户不符");
                }
                checkCode(account.phone, str(body, "verifyCode"));
                account.cardNo = "";
                break;
            }
            case "jiai/news/newsList":
                data.put("newsList", newsList(base));
                break;
            case "jiai/doctor/doctorList":
                // The path carries the department number without its leading zero; e.g.
                // ".../doctorList/1" looks for deptId "01" in the seed.
                data.put("doctorList", doctorList("0" + arg(p, 3), base));
                break;
            case "jiai/schedule/doctorShedule":
                // The doctor id is the sixth segment; the fourth and fifth are not read here.
                data.put("doctorShedule", schedule(doctor(arg(p, 5))));
                break;
            case "jiai/booking/doctor":
                book(account(str(body, "uno")), body);
                break;
            case "jiai/booking/list": {
                List<Object> list = new ArrayList<>();
                // The list needs both the user number and the matching phone from the path.
                Account account = account(arg(p, 3), arg(p, 4));
                for (Appointment appointment : appointments.values()) {
                    if (appointment.user == account) {
                        // Inserting at the front reverses insertion order, so the newest
                        // appointment is listed first; cancelled ones are listed too, with status
                        // "2".
                        list.add(0, query(appointment));
                    }
                }
                data.put("BookingList", list);
                break;
            }
            case "jiai/booking/cancel":
                cancel(account(str(body, "uno")), str(body, "appointmentId"));
                break;
            case "jiai/booking/order":
                // order either reuses the order of a named appointment or creates a same-day
                // registration; pay turns it into the payment record.
                data.put("order", pay(order(account(str(body, "uno")), body)));
                break;
            case "jiai/booking/register":
                // The fourth segment is the user number and the fifth the order id; this register
                // is the overload that takes an Order.
                data.put("registerInfo", register(registration(account(arg(p, 3)), arg(p, 4))));
                break;
            case "jiai/clinic/orderList":
                // The sixth segment picks the lists: "1" gives bookList only, "2" clinicList only,
                // and any other value both.
                orderList(account(arg(p, 3), arg(p, 4)), arg(p, 5), data);
                break;
            case "jiai/clinic/orderDetail":
                // The order id is the fifth segment and the settlement id the seventh; the sixth
                // is not read.
                data.put("clinicPay", clinicDetail(account(arg(p, 3)), arg(p, 4), arg(p, 6)));
                break;
            case "jiai/clinic/pay":
                payOrder(account(str(body, "uno")), body, data);
                break;
            case "jiai/pay/synchro":
            case "jiai/clinic/synchro":
                // The second segment tells the kind: "pay" reports a registration order, "clinic"
                // a clinic order.
                paid(account(str(body, "uno")), p[1].equals("pay"), body);
                break;
            case "jiai/report/byDate":
                // The user number comes in the body's uname field.
                reports(account(str(body, "uname")), body, data);
                break;
            case "jiai/report/detail":
                data.put("reportDetail", reportDetail(account(arg(p, 3)), arg(p, 4)));
                break;
            case "jiai/charge/byDate":
                // The card comes from the body's cardno; an unknown card gives an empty list
                // rather than a refusal.
                data.put("costList", costs(str(body, "cardno"), str(body, "dtStart"), str(body, "dtEnd")));
                break;
            case "jiai/charge/dzfp": {
                // The invoice is looked up by settlement number across all cards; its PDF URL uses
                // the same number and is served by serveFile.
                JsonObject cost = cost(arg(p, 3));
                Map<String, Object> invoice = new LinkedHashMap<>();
                invoice.put("binvnr", str(cost, "fph"));
                invoice.put("dzfpurl", base + "files/invoice/" + arg(p, 3) + ".pdf");
                data.put("dzfpUrlInfoList", Arrays.asList(invoice));
                break;
            }
            default:
                // Any route not listed above, including one that names a known service with a
                // different second segment.
                throw new Refusal("未知的服务：" + path);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data", data);
        return answer;
    }

    // ---------------------------------------------------------------- accounts

    private void sendCode(String phone) {
        // Zero-padded to six digits, e.g. 4207 becomes "004207", covering 000000 to 999999.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        // The code goes only to the console; no answer carries it.
        System.out.println("SMS to " + phone + ": " + code);
    }

    private void checkCode(String phone, String code) {
        // On success the code is removed, so it works once; a wrong code leaves the stored one in
        // place for another try.
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            throw new Refusal("验证码错误");
        }
        codes.remove(phone);
    }

    private Account register(JsonObject body) {
        String phone = str(body, "phoneno");
        // Checked before the code, so a refused duplicate registration leaves the code unused.
        if (accounts.containsKey(phone)) {
            throw new Refusal("该手机号已注册");
        }
        checkCode(phone, str(body, "verifyCode"));
        // Runs after checkCode has removed the code, so a request refused here needs a new code.
        if (str(body, "pwd").isEmpty()) {
            throw new Refusal("请输入密码");
        }
        Account account = new Account();
        // The new user number shares the counter with every other id.
        account.userNo = ++sequence;
        account.phone = phone;
        account.nickname = str(body, "nickname");
        account.pwd = str(body, "pwd");
        accounts.put(phone, account);
        return account;
    }

    private void bind(Account account, JsonObject body) {
        // The bound number is copied from the seed card, not from the request.
        JsonObject card = card(str(body, "cardno"));
        if (card == null) {
            throw new Refusal("就诊卡不存在");
        }
        // The name and id card must both match one of the card's two people.
        if (patient(card, str(body, "patientname"), str(body, "idcard")) == null) {
            throw new Refusal("姓名或身份证号与就诊卡不符");
        }
        account.cardNo = str(card, "cardNo");
    }

    private Account account(String uno) {
        for (Account account : accounts.values()) {
            // Compared as text, so "1001" matches user 1001 while "01001" does not.
            if (String.valueOf(account.userNo).equals(uno)) {
                return account;
            }
        }
        throw new Refusal("用户不存在");
    }

    private Account account(String uno, String phone) {
        Account account = account(uno);
        if (!account.phone.equals(phone)) {
            throw new Refusal("用户信息不符");
        }
        return account;
    }

    private JsonObject userCard(Account account) {
        // Used by every service that needs a card; an account whose cardNo names no seed card is
        // refused here.
        JsonObject card = card(account.cardNo);
        if (card == null) {
            throw new Refusal("请先绑定就诊卡");
        }
        return card;
    }

    private Map<String, Object> userInfo(Account account) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userNo", account.userNo);
        info.put("phoneNo", account.phone);
        info.put("nickName", account.nickname);
        // userName carries the phone number.
        info.put("userName", account.phone);
        info.put("cardNo", account.cardNo);
        JsonObject card = card(account.cardNo);
        if (card != null) {
            info.put("mainId", str(card, "mainId"));
            info.put("clinicNo", str(card, "clinicNo"));
            // Fills the same set of fields for both people, prefixed with "female" or "male"; Sex
            // is "2" for the woman and "1" for the man.
            for (String sex : new String[]{"female", "male"}) {
                JsonObject person = card.getAsJsonObject(sex);
                info.put(sex + "Id", str(person, "id"));
                info.put(sex + "Name", str(person, "name"));
                info.put(sex + "IdCard", str(person, "idCard"));
                info.put(sex + "PhoneNo", str(person, "phone"));
                info.put(sex + "Age", person.get("age").getAsInt());
                info.put(sex + "Sex", sex.equals("female") ? "2" : "1");
                info.put(sex + "SexStr", sex.equals("female") ? "女" : "男");
            }
            // Only the woman's address is sent.
            info.put("femaleAddress", str(card.getAsJsonObject("female"), "address"));
        }
        return info;
    }

    // ---------------------------------------------------------------- news and doctors

    private List<Object> newsList(String base) {
        List<Object> list = new ArrayList<>();
        int order = 0;
        for (JsonElement element : seed.getAsJsonArray("news")) {
            JsonObject news = element.getAsJsonObject();
            String id = str(news, "newsId");
            // Dates come from daysAgo, so they are relative to today and the seed data never ages.
            String day = daysAgo(news).toString();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("newsId", id);
            item.put("newsTitle", str(news, "newsTitle"));
            // The picture and page URLs point at files routes that serveFile generates on request.
            item.put("newsPic", base + "files/news/" + id + ".png");
            item.put("newsDetail", str(news, "newsDetail"));
            item.put("newsHtml", newsPage(news));
            item.put("htmlFile", base + "files/news/" + id + ".html");
            item.put("type", "1");
            // Numbered from 1 in seed order.
            item.put("newsOrder", String.valueOf(++order));
            item.put("status", "1");
            item.put("updateTime", day);
            item.put("createTime", day);
            list.add(item);
        }
        return list;
    }

    private String newsPage(JsonObject news) {
        return "<html><head><meta charset=\"utf-8\"><title>" + str(news, "newsTitle") + "</title></head><body><h1>"
                + str(news, "newsTitle") + "</h1><p>" + daysAgo(news) + "</p><p>" + str(news, "newsDetail") + "</p></body></html>";
    }

    /**
     * Filters the seed doctors on the department id already given its leading zero by the caller;
     * missing doctor fields become "".
     */
    private List<Object> doctorList(String deptId, String base) {
        List<Object> list = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("doctors")) {
            JsonObject doctor = element.getAsJsonObject();
            if (str(doctor, "deptId").equals(deptId)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("doctorIcon", base + "files/doctor/" + str(doctor, "doctorId") + ".png");
                for (String key : new String[]{"doctorId", "doctorName", "doctorPost", "doctorTitle", "profiles"}) {
                    item.put(key, str(doctor, key));
                }
                item.put("doctorDeptId", deptId);
                item.put("doctorDeptName", deptName(doctor));
                list.add(item);
            }
        }
        return list;
    }

    private JsonObject doctor(String doctorId) {
        for (JsonElement element : seed.getAsJsonArray("doctors")) {
            if (str(element.getAsJsonObject(), "doctorId").equals(doctorId)) {
                return element.getAsJsonObject();
            }
        }
        throw new Refusal("医生不存在");
    }

    private String deptName(JsonObject doctor) {
        // departments maps a department id to its name; a doctor whose department is missing there
        // fails with an exception, not a refusal.
        return seed.getAsJsonObject("departments").get(str(doctor, "deptId")).getAsString();
    }

    private Map<String, Object> schedule(JsonObject doctor) {
        List<Object> days = new ArrayList<>();
        // Seven days from today, the same window checkSlot allows (today plus at most six days).
        for (int i = 0; i < 7; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("date", day.toString());
            // E.g. a Wednesday has value 3 and takes the third weekday name.
            item.put("weekly", WEEKDAYS[day.getDayOfWeek().getValue() - 1]);
            for (String segment : new String[]{"1", "2"}) {
                // Segment "1" fills am and "2" fills pm, with the slots left after the prefix; a
                // day with none left shows an empty string.
                int left = slotsLeft(doctor, day.toString(), segment);
                item.put(segment.equals("1") ? "am" : "pm", left > 0 ? "余" + left : "");
            }
            // Selection flags always start false.
            item.put("amsel", false);
            item.put("pmsel", false);
            days.add(item);
        }
        Map<String, Object> schedule = new LinkedHashMap<>();
        schedule.put("doctorId", str(doctor, "doctorId"));
        schedule.put("doctorName", str(doctor, "doctorName"));
        schedule.put("scheduleDetail", days);
        return schedule;
    }

    /** The weekly session's slots less the bookings and same-day registrations taken; 0 without a session. */
    private int slotsLeft(JsonObject doctor, String date, String segment) {
        LocalDate day = LocalDate.parse(date);
        // sessions is keyed by ISO weekday "1" to "7", each a pair of morning and afternoon slot
        // counts; a weekday with no entry has no slots. E.g. Monday [10, 5] with two active
        // morning bookings leaves 8.
        JsonArray session = doctor.getAsJsonObject("sessions").getAsJsonArray(String.valueOf(day.getDayOfWeek().getValue()));
        int slots = session == null ? 0 : session.get(segment.equals("1") ? 0 : 1).getAsInt();
        for (Appointment appointment : appointments.values()) {
            // Only active appointments count, so cancelling frees the slot; identity comparison
            // works because every doctor object comes from the one seed array.
            if (appointment.status.equals("1") && appointment.doctor == doctor && appointment.date.equals(date)
                    && appointment.segment.equals(segment)) {
                slots--;
            }
        }
        for (Order order : orders.values()) {
            // Only same-day registrations (flag 2) are counted here; booking orders (flag 1)
            // belong to appointments already counted above.
            if (order.flag.equals("2") && order.doctor == doctor && order.date.equals(date) && order.segment.equals(segment)) {
                slots--;
            }
        }
        return slots;
    }

    // ---------------------------------------------------------------- booking and registration

    private void book(Account account, JsonObject body) {
        // Called only for its refusal when no card is bound.
        userCard(account);
        JsonObject doctor = doctor(str(body, "doctorId"));
        String date = str(body, "bookingDate");
        String segment = str(body, "timesegments");
        String sex = str(body, "sex");
        if (!segment.equals("1") && !segment.equals("2")) {
            throw new Refusal("请选择上午或下午");
        }
        // A date that isn't yyyy-MM-dd makes LocalDate.parse throw, which handle answers with 500.
        if (LocalDate.parse(date).isBefore(LocalDate.now())) {
            throw new Refusal("不能预约已过去的日期");
        }
        // Refuses a second active booking by the same user for the same doctor, day, half-day and
        // patient sex; the other partner can still book the same slot.
        for (Appointment appointment : appointments.values()) {
            if (appointment.user == account && appointment.status.equals("1") && appointment.doctor == doctor
                    && appointment.date.equals(date) && appointment.segment.equals(segment) && appointment.sex.equals(sex)) {
                throw new Refusal("您已预约该时段");
            }
        }
        // Refuses dates more than six days ahead and slots already used up.
        checkSlot(doctor, date, segment);
        Appointment appointment = new Appointment();
        appointment.id = String.valueOf(++sequence);
        appointment.user = account;
        appointment.doctor = doctor;
        appointment.date = date;
        appointment.segment = segment;
        appointment.sex = sex;
        // Sex "2" takes the woman's name from the card and any other value the man's.
        appointment.patientName = patientName(account, sex);
        appointment.createTime = LocalDateTime.now().format(CREATE_TIME);
        appointments.put(appointment.id, appointment);
    }

    private void checkSlot(JsonObject doctor, String date, String segment) {
        // The window is today to six days ahead; callers refuse earlier dates themselves.
        if (LocalDate.parse(date).isAfter(LocalDate.now().plusDays(6)) || slotsLeft(doctor, date, segment) <= 0) {
            throw new Refusal("该时段没有号源");
        }
    }

    private void cancel(Account account, String appointmentId) {
        Appointment appointment = appointments.get(appointmentId);
        // Another user's appointment is answered as if it did not exist.
        if (appointment == null || appointment.user != account) {
            throw new Refusal("预约不存在");
        }
        if (appointment.status.equals("2")) {
            throw new Refusal("该预约已取消");
        }
        // Only the appointment changes; an order already made from it stays in orders.
        appointment.status = "2";
    }

    private Map<String, Object> query(Appointment appointment) {
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("appointmentId", appointment.id);
        query.put("userNo", String.valueOf(appointment.user.userNo));
        query.put("doctorId", str(appointment.doctor, "doctorId"));
        query.put("doctorName", str(appointment.doctor, "doctorName"));
        query.put("deptId", str(appointment.doctor, "deptId"));
        query.put("deptName", deptName(appointment.doctor));
        query.put("patientName", appointment.patientName);
        query.put("patientSex", appointment.sex);
        // The date followed by the morning or afternoon word from halfDay.
        query.put("appointmentDate", appointment.date + halfDay(appointment.segment));
        query.put("timesegments", appointment.segment);
        query.put("createTime", appointment.createTime);
        query.put("status", appointment.status);
        // The seed's hospital element goes in as is; Gson writes it out unchanged.
        query.put("hospital", seed.get("hospital"));
        return query;
    }

    private Order order(Account account, JsonObject body) {
        String appointmentId = str(body, "appointmentId");
        // An empty or "0" appointment id means a same-day registration rather than paying for a
        // booking.
        if (!appointmentId.isEmpty() && !appointmentId.equals("0")) {
            Appointment appointment = appointments.get(appointmentId);
            if (appointment == null || appointment.user != account) {
                throw new Refusal("预约不存在");
            }
            if (appointment.status.equals("2")) {
                throw new Refusal("该预约已取消");
            }
            // Made once per appointment; later calls return the same order, so its id and trade
            // number stay stable.
            if (appointment.order == null) {
                appointment.order = newOrder(account, appointment.doctor, appointment.date, appointment.segment,
                        appointment.sex, appointment.patientName, "1");
                appointment.order.appointmentId = appointment.id;
            }
            return appointment.order;
        }
        userCard(account);
        JsonObject doctor = doctor(str(body, "doctorId"));
        // Strips the half-day words the client may append to the date, leaving the ISO date to
        // compare with today.
        String date = str(body, "bookingDate").replace("上午", "").replace("下午", "").trim();
        String segment = str(body, "timesegments");
        // Same-day registration accepts only today's date, compared as ISO text.
        if (!date.equals(LocalDate.now().toString())) {
            throw new Refusal("只能挂当天的号");
        }
        if (!segment.equals("1") && !segment.equals("2")) {
            throw new Refusal("请选择上午或下午");
        }
        checkSlot(doctor, date, segment);
        return newOrder(account, doctor, date, segment, str(body, "sex"), patientName(account, str(body, "sex")), "2");
    }

    private Order newOrder(Account account, JsonObject doctor, String date, String segment, String sex,
                           String patientName, String flag) {
        Order order = new Order();
        order.id = String.valueOf(++sequence);
        order.user = account;
        order.doctor = doctor;
        order.date = date;
        order.segment = segment;
        order.sex = sex;
        order.patientName = patientName;
        order.flag = flag;
        order.time = LocalDateTime.now().format(ORDER_TIME);
        // Counts every earlier order for the same doctor, day and half-day, booking or same-day,
        // e.g. two such orders give index 3.
        order.index = 1;
        for (Order other : orders.values()) {
            if (other.doctor == doctor && other.date.equals(date) && other.segment.equals(segment)) {
                order.index++;
            }
        }
        orders.put(order.id, order);
        return order;
    }

    private Order registration(Account account, String orderId) {
        Order order = orders.get(orderId);
        // Another user's order is answered as if it did not exist.
        if (order == null || order.user != account) {
            throw new Refusal("订单不存在");
        }
        return order;
    }

    private Map<String, Object> pay(Order order) {
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("paymentOrderId", order.id);
        pay.put("paymentOrderTime", order.time);
        // Registration orders have no settlement, so settlementId is 0.
        pay.put("settlementId", 0);
        // Stays 2 (unpaid) until paid sets 4.
        pay.put("paymentStatus", order.status);
        pay.put("paymentStatusStr", statusText(order.status));
        pay.put("paymentMoney", order.doctor.get("fee").getAsDouble());
        pay.put("paymentName", "挂号费 " + str(order.doctor, "doctorName"));
        pay.put("paymentDetail", deptName(order.doctor) + " " + order.date + halfDay(order.segment));
        pay.put("outTradeNo", order.outTradeNo);
        pay.put("appointmentId", order.appointmentId);
        // Type 1 marks registration orders and 2 clinic orders, matching the orderType that
        // payOrder reads.
        pay.put("paymentOrderType", 1);
        pay.put("flag", order.flag);
        pay.put("hospital", seed.get("hospital"));
        return pay;
    }

    private Map<String, Object> register(Order order) {
        Map<String, Object> patient = new LinkedHashMap<>();
        patient.put("patientName", order.patientName);
        patient.put("patientSex", order.sex);
        patient.put("patientCardNo", order.user.cardNo);
        Map<String, Object> register = new LinkedHashMap<>();
        register.put("patient", patient);
        register.put("registerDate", order.date + halfDay(order.segment));
        register.put("registerDoctorName", str(order.doctor, "doctorName"));
        register.put("registerDeptName", deptName(order.doctor));
        register.put("registerDeptId", str(order.doctor, "deptId"));
        register.put("registerDoctorId", str(order.doctor, "doctorId"));
        register.put("registerIndex", String.valueOf(order.index));
        // The fee is sent as text here but as a number in pay.
        register.put("registerFee", order.doctor.get("fee").getAsString());
        register.put("registerStatus", statusText(order.status));
        // flag "1" means it came from a booking, anything else a same-day registration.
        register.put("registerOrigin", order.flag.equals("1") ? "预约挂号" : "当日挂号");
        return register;
    }

    // ---------------------------------------------------------------- clinic orders and payment

    private void orderList(Account account, String type, Map<String, Object> data) {
        // type "2" asks for clinic orders only, so registration orders are skipped; newest are
        // placed first.
        if (!type.equals("2")) {
            List<Object> bookList = new ArrayList<>();
            for (Order order : orders.values()) {
                if (order.user == account) {
                    bookList.add(0, pay(order));
                }
            }
            data.put("bookList", bookList);
        }
        if (!type.equals("1")) {
            List<Object> clinicList = new ArrayList<>();
            JsonObject card = card(account.cardNo);
            if (card != null) {
                // Clinic orders keep seed order; an account without a bound card gets an empty
                // list.
                for (JsonElement order : card.getAsJsonArray("clinicOrders")) {
                    clinicList.add(clinicPay(order.getAsJsonObject()));
                }
            }
            data.put("clinicList", clinicList);
        }
    }

    private JsonObject clinicOrder(Account account, String orderId) {
        // Only the bound card's clinic orders can be found, so other cards' orders are refused.
        for (JsonElement order : userCard(account).getAsJsonArray("clinicOrders")) {
            if (str(order.getAsJsonObject(), "orderId").equals(orderId)) {
                return order.getAsJsonObject();
            }
        }
        throw new Refusal("订单不存在");
    }

    private Map<String, Object> clinicPay(JsonObject order) {
        // The state is always present, since the constructor made one for each seed clinic order.
        ClinicState state = clinicStates.get(str(order, "orderId"));
        BigDecimal total = BigDecimal.ZERO;
        List<String> types = new ArrayList<>();
        for (JsonElement group : order.getAsJsonArray("groups")) {
            // Amounts add up as BigDecimal so sums of prices such as 0.1 and 0.2 stay exact; they
            // become double only on output.
            total = total.add(subtotal(group.getAsJsonObject()));
            types.add(str(group.getAsJsonObject(), "orderTypeDesc"));
        }
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("paymentOrderId", str(order, "orderId"));
        // The order time is fixed at 09:30 on the day daysAgo gives.
        pay.put("paymentOrderTime", daysAgo(order).atTime(9, 30).format(ORDER_TIME));
        pay.put("settlementId", order.get("settlementId").getAsInt());
        pay.put("paymentStatus", state.status);
        pay.put("paymentStatusStr", statusText(state.status));
        pay.put("paymentMoney", total.doubleValue());
        pay.put("paymentName", "门诊缴费");
        // The item-group descriptions joined with the Chinese list comma.
        pay.put("paymentDetail", String.join("、", types));
        pay.put("outTradeNo", state.outTradeNo);
        pay.put("appointmentId", "");
        pay.put("paymentOrderType", 2);
        pay.put("flag", "");
        pay.put("hospital", seed.get("hospital"));
        return pay;
    }

    private Map<String, Object> clinicDetail(Account account, String orderId, String settlementId) {
        JsonObject order = clinicOrder(account, orderId);
        // Both settlement ids compared as text.
        if (!order.get("settlementId").getAsString().equals(settlementId)) {
            throw new Refusal("结算单不存在");
        }
        // The order's sex field names the card's "female" or "male" person.
        String patientName = str(userCard(account).getAsJsonObject(str(order, "sex")), "name");
        List<Object> items = new ArrayList<>();
        for (JsonElement element : order.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            List<Object> details = new ArrayList<>();
            for (JsonElement line : group.getAsJsonArray("details")) {
                // Each detail line is an array of name, unit, spec, unit price and count.
                JsonArray d = line.getAsJsonArray();
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("patientName", patientName);
                detail.put("name", d.get(0).getAsString());
                detail.put("unit", d.get(1).getAsString());
                detail.put("spec", d.get(2).getAsString());
                detail.put("clinicPrice", d.get(3).getAsDouble());
                detail.put("clinicNumber", d.get(4).getAsInt());
                detail.put("detailTotalMoney", lineTotal(d).doubleValue());
                details.add(detail);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("orderType", str(group, "orderType"));
            item.put("orderTypeDesc", str(group, "orderTypeDesc"));
            // subtotal is the number of lines in the group, subtotalMoney their sum.
            item.put("subtotal", details.size());
            item.put("subtotalMoney", subtotal(group).doubleValue());
            item.put("detailList", details);
            items.add(item);
        }
        Map<String, Object> clinicPay = new LinkedHashMap<>();
        clinicPay.put("clinicOrder", clinicPay(order));
        clinicPay.put("clinicPayItemList", items);
        return clinicPay;
    }

    private BigDecimal lineTotal(JsonArray detail) {
        // Unit price times count, e.g. 12.50 × 3 = 37.50.
        return detail.get(3).getAsBigDecimal().multiply(BigDecimal.valueOf(detail.get(4).getAsInt()));
    }

    private BigDecimal subtotal(JsonObject group) {
        BigDecimal subtotal = BigDecimal.ZERO;
        for (JsonElement line : group.getAsJsonArray("details")) {
            subtotal = subtotal.add(lineTotal(line.getAsJsonArray()));
        }
        return subtotal;
    }

    /** Issues a new trade number for an unpaid order and the order string the payment SDK takes. */
    private void payOrder(Account account, JsonObject body, Map<String, Object> data) {
        String orderId = str(body, "orderId");
        // "T", the current second as yyyyMMddHHmmss, then the next sequence value, so two numbers
        // issued in the same second still differ.
        String tradeNo = "T" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++sequence);
        Object money;
        // "1" pays a registration order; any other value a clinic order.
        if (str(body, "orderType").equals("1")) {
            Order order = registration(account, orderId);
            checkUnpaid(order.status);
            // Each call replaces the issued number, so paid accepts only the latest one.
            order.issuedTradeNo = tradeNo;
            // A registration sends the seed fee as BigDecimal text, a clinic order the double
            // total from clinicPay.
            money = order.doctor.get("fee").getAsBigDecimal();
        } else {
            JsonObject order = clinicOrder(account, orderId);
            ClinicState state = clinicStates.get(orderId);
            checkUnpaid(state.status);
            state.issuedTradeNo = tradeNo;
            money = clinicPay(order).get("paymentMoney");
        }
        try {
            // A query-style order string: only the subject is URL-encoded, and payMethod is
            // appended as sent.
            data.put("orderInfo", "out_trade_no=" + tradeNo + "&total_amount=" + money
                    + "&subject=" + URLEncoder.encode("订单" + orderId, "UTF-8") + "&method=" + str(body, "payMethod"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The trade number the client must send back as outtradeno in the synchro call.
        data.put("outtradeno", tradeNo);
    }

    private void checkUnpaid(int status) {
        // 4 means paid and 5 refunded; any other status counts as unpaid and may be paid.
        if (status == 4) {
            throw new Refusal("订单已支付");
        }
        if (status == 5) {
            throw new Refusal("订单已退款");
        }
    }

    /** The payment's synchronous report: marks the order paid when the trade number is the one issued. */
    private void paid(Account account, boolean registration, JsonObject body) {
        String orderId = str(body, "paymentOrderId");
        String tradeNo = str(body, "outtradeno");
        if (registration) {
            Order order = registration(account, orderId);
            // An order that was never issued a number has null here, which equals no string, so
            // the report is refused.
            if (!tradeNo.equals(order.issuedTradeNo)) {
                throw new Refusal("交易号不符");
            }
            // Not guarded by checkUnpaid, so a repeated report with the same number leaves the
            // order paid.
            order.status = 4;
            order.outTradeNo = tradeNo;
        } else {
            // Called only to refuse orders that are not on the user's bound card.
            clinicOrder(account, orderId);
            ClinicState state = clinicStates.get(orderId);
            if (!tradeNo.equals(state.issuedTradeNo)) {
                throw new Refusal("交易号不符");
            }
            state.status = 4;
            state.outTradeNo = tradeNo;
        }
    }

    private String statusText(int status) {
        // Anything other than 4 or 5 shows the unpaid label.
        return status == 4 ? "支付成功" : status == 5 ? "已退款" : "待支付";
    }

    // ---------------------------------------------------------------- reports and invoices

    private void reports(Account account, JsonObject body, Map<String, Object> data) {
        List<Object> female = new ArrayList<>();
        List<Object> male = new ArrayList<>();
        String cardNo = str(body, "cardno");
        // An empty card number gives two empty lists rather than a refusal.
        if (!cardNo.isEmpty()) {
            if (!cardNo.equals(account.cardNo)) {
                throw new Refusal("就诊卡与用户不符");
            }
            // flag "1" returns all reports regardless of the date range.
            boolean all = str(body, "flag").equals("1");
            JsonObject card = userCard(account);
            for (JsonElement element : card.getAsJsonArray("reports")) {
                JsonObject report = element.getAsJsonObject();
                String sendDate = daysAgo(report).toString();
                // ISO dates compare correctly as text because they have the same fixed width.
                if (all || inRange(sendDate, str(body, "start"), str(body, "end"))) {
                    (str(report, "sex").equals("female") ? female : male).add(report(card, report, sendDate));
                }
            }
        }
        data.put("femaleReportList", female);
        data.put("maleReportList", male);
    }

    private Map<String, Object> report(JsonObject card, JsonObject report, String sendDate) {
        JsonObject person = card.getAsJsonObject(str(report, "sex"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("reportId", str(report, "reportId"));
        item.put("cardNo", str(card, "cardNo"));
        item.put("clinicNo", str(card, "clinicNo"));
        item.put("patientId", str(person, "id"));
        item.put("patientName", str(person, "name"));
        for (String key : new String[]{"sampleName", "sampleNo", "reportName", "instrument"}) {
            item.put(key, str(report, key));
        }
        item.put("sex", str(report, "sex").equals("female") ? "女" : "男");
        // The examination day is always one day before the send date.
        item.put("examineDate", LocalDate.parse(sendDate).minusDays(1).toString());
        item.put("sendDate", sendDate);
        return item;
    }

    private List<Object> reportDetail(Account account, String reportId) {
        for (JsonElement element : userCard(account).getAsJsonArray("reports")) {
            JsonObject report = element.getAsJsonObject();
            if (str(report, "reportId").equals(reportId)) {
                List<Object> items = new ArrayList<>();
                for (JsonElement line : report.getAsJsonArray("items")) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    // Each result line is an array of item name, value and reference range.
                    item.put("itemName", line.getAsJsonArray().get(0).getAsString());
                    item.put("itemValue", line.getAsJsonArray().get(1).getAsString());
                    item.put("referenceValue", line.getAsJsonArray().get(2).getAsString());
                    items.add(item);
                }
                return items;
            }
        }
        throw new Refusal("报告不存在");
    }

    private List<Object> costs(String cardNo, String start, String end) {
        List<Object> list = new ArrayList<>();
        JsonObject card = card(cardNo);
        if (card != null) {
            for (JsonElement element : card.getAsJsonArray("costs")) {
                JsonObject cost = element.getAsJsonObject();
                // The settlement date comes from daysAgo and is checked against the inclusive
                // range as text.
                if (inRange(daysAgo(cost).toString(), start, end)) {
                    list.add(cost(card, cost));
                }
            }
        }
        return list;
    }

    private Map<String, Object> cost(JsonObject card, JsonObject cost) {
        Map<String, Object> item = new LinkedHashMap<>();
        for (String key : new String[]{"jsxh", "type", "typeName"}) {
            item.put(key, str(cost, key));
        }
        // The patient is the card person named by the cost's sex.
        item.put("patientName", str(card.getAsJsonObject(str(cost, "sex")), "name"));
        item.put("cardNo", str(card, "cardNo"));
        item.put("mzh", str(cost, "mzh"));
        item.put("sex", str(cost, "sex").equals("female") ? "女" : "男");
        for (String key : new String[]{"fph", "czyName"}) {
            item.put(key, str(cost, key));
        }
        item.put("jsDate", daysAgo(cost).toString());
        // All copied as text, including totalMoney.
        for (String key : new String[]{"deptId", "deptName", "bxlx", "bxlxName", "totalMoney", "jlStatus"}) {
            item.put(key, str(cost, key));
        }
        return item;
    }

    private JsonObject cost(String jsxh) {
        // Searches every card and returns the first matching settlement number.
        for (JsonElement card : seed.getAsJsonArray("cards")) {
            for (JsonElement cost : card.getAsJsonObject().getAsJsonArray("costs")) {
                if (str(cost.getAsJsonObject(), "jsxh").equals(jsxh)) {
                    return cost.getAsJsonObject();
                }
            }
        }
        throw new Refusal("发票不存在");
    }

    // ---------------------------------------------------------------- files

    private void serveFile(HttpExchange exchange, String[] p, String base) throws IOException {
        String name = arg(p, 2);
        // Drops a lowercase extension, e.g. "1001.png" becomes "1001".
        String id = name.replaceAll("\\.[a-z]+$", "");
        try {
            // Exactly three segments are accepted; the news or doctor lookup is made only to
            // refuse an unknown id, which becomes a 404.
            if (p.length == 3 && (p[1].equals("news") || p[1].equals("doctor")) && name.endsWith(".png")) {
                if (p[1].equals("news")) {
                    news(id);
                } else {
                    doctor(id);
                }
                send(exchange, 200, "image/png", png(id));
            } else if (p.length == 3 && p[1].equals("news") && name.endsWith(".html")) {
                send(exchange, 200, "text/html; charset=utf-8", newsPage(news(id)).getBytes(StandardCharsets.UTF_8));
            } else if (p.length == 3 && p[1].equals("invoice") && name.endsWith(".pdf")) {
                // An unknown settlement number raises a refusal and so answers 404.
                send(exchange, 200, "application/pdf", invoicePdf(cost(id)));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Refusal refusal) {
            // Refusals from the lookups become an empty 404 instead of a JSON answer.
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private JsonObject news(String newsId) {
        for (JsonElement news : seed.getAsJsonArray("news")) {
            if (str(news.getAsJsonObject(), "newsId").equals(newsId)) {
                return news.getAsJsonObject();
            }
        }
        throw new Refusal("资讯不存在");
    }

    /** A 64 x 64 picture of one colour, taken from the id. */
    private byte[] png(String id) throws IOException {
        // Each channel is masked to 0–127 and then has 64 set, giving 64–127, e.g. a byte 0x12
        // becomes 0x52; the colour stays the same for the same id.
        int rgb = id.hashCode() & 0x7f7f7f | 0x404040;
        // Each of the 64 rows is one filter byte (0, no filter) plus 64 pixels of three bytes: 193
        // bytes a row, 12352 in all.
        byte[] rows = new byte[64 * (1 + 64 * 3)];
        for (int y = 0, i = 0; y < 64; y++) {
            rows[i++] = 0;
            for (int x = 0; x < 64; x++) {
                rows[i++] = (byte) (rgb >> 16);
                rows[i++] = (byte) (rgb >> 8);
                rows[i++] = (byte) rgb;
            }
        }
        // The default Deflater writes the zlib format that a PNG's IDAT data needs.
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            // deflate fills at most one buffer per call, so the loop runs until all input is
            // compressed.
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The fixed eight-byte PNG signature.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // Width and height 64 as big-endian ints, bit depth 8, colour type 2 (RGB), then
        // compression, filter and interlace methods 0.
        chunk(out, "IHDR", new byte[]{0, 0, 0, 64, 0, 0, 0, 64, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        // The CRC covers the chunk type and data but not the length, as PNG requires.
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(intBytes(data.length));
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        // The CRC's 32 bits are written as a big-endian int.
        out.write(intBytes((int) crc.getValue()));
    }

    private byte[] intBytes(int value) {
        // Big-endian, as PNG chunk lengths and CRCs are.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** A one-page PDF of the settlement's record (its plain-text fields). */
    private byte[] invoicePdf(JsonObject cost) {
        // The content stream starts the text at 50,780 in Helvetica 14 with a leading of 20; each
        // T* moves down one line.
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 20 TL\n(Electronic invoice) Tj T*\n");
        for (String key : new String[]{"fph", "jsxh", "mzh", "deptId", "bxlx", "totalMoney"}) {
            text.append("(").append(key).append(": ").append(str(cost, key)).append(") Tj T*\n");
        }
        text.append("(jsDate: ").append(daysAgo(cost)).append(") Tj T*\nET");
        // Object numbers are array index plus one, so the "n 0 R" references inside depend on this
        // order.
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            // Offsets are counted in characters; they match byte positions because the text is
            // encoded as US-ASCII, one byte per character.
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // startxref must give the position of the xref keyword.
        int xref = pdf.length();
        // The table covers object 0, the free-list head, plus the five objects, so its size is 6.
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            // Each entry is exactly 20 bytes: a ten-digit offset, a space, generation 00000, a
            // space, "n", a space and a newline.
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject card(String cardNo) {
        // Returns null rather than refusing, so each caller chooses between a refusal and an empty
        // answer.
        for (JsonElement card : seed.getAsJsonArray("cards")) {
            if (str(card.getAsJsonObject(), "cardNo").equals(cardNo)) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    /** The card's patient with this name and id card, or null. */
    private JsonObject patient(JsonObject card, String name, String idCard) {
        // Checks the woman first, then the man.
        for (String sex : new String[]{"female", "male"}) {
            JsonObject person = card.getAsJsonObject(sex);
            if (str(person, "name").equals(name) && str(person, "idCard").equals(idCard)) {
                return person;
            }
        }
        return null;
    }

    private String patientName(Account account, String sex) {
        // Sex "2" picks the woman, any other value the man; an account without a bound card is
        // refused by userCard.
        return str(userCard(account).getAsJsonObject(sex.equals("2") ? "female" : "male"), "name");
    }

    private static String halfDay(String segment) {
        // Any segment other than "1" reads as the afternoon.
        return segment.equals("1") ? "上午" : "下午";
    }

    private static boolean inRange(String day, String start, String end) {
        // Both ends are inclusive.
        return day.compareTo(start) >= 0 && day.compareTo(end) <= 0;
    }

    private static LocalDate daysAgo(JsonObject item) {
        // E.g. daysAgo 3 gives the date three days before today.
        return LocalDate.now().minusDays(item.get("daysAgo").getAsInt());
    }

    private static String arg(String[] p, int i) {
        // A missing segment becomes "", so a short path leads to a lookup that refuses instead of
        // an index error.
        return i < p.length ? p[i] : "";
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // A missing or JSON-null field reads as "", so callers compare with "" and never check for
        // null.
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
