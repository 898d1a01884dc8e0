/*
 * Robolectric tests that drive the account screens through their views: register, log in, log in
 * automatically at start, reset the password, the me tab's rows, personal info, and binding and
 * unbinding a card. Each test types into fields, clicks, and waits for the resulting toast or for
 * the screen to finish. It then checks both MApplication's in-memory user and the login_user
 * record read back through DbUtil. Flows that send a code read it with sms and first try a
 * six-digit code that differs from it, so each path checks rejection before acceptance.
 */
package pn.willapp.giaiapp1;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.main.activity.BindingActivity;
import pn.willapp.giaiapp1.main.activity.BookingQueryActivity;
import pn.willapp.giaiapp1.main.activity.InvoiceQueryActivity;
import pn.willapp.giaiapp1.main.activity.LoginActivity;
import pn.willapp.giaiapp1.main.activity.LoginUserInfoActivity;
import pn.willapp.giaiapp1.main.activity.MainActivity;
import pn.willapp.giaiapp1.main.activity.MyDoctorsActivity;
import pn.willapp.giaiapp1.main.activity.OrderListActivity;
import pn.willapp.giaiapp1.main.activity.PersonalActivity;
import pn.willapp.giaiapp1.main.activity.RegisterActivity;
import pn.willapp.giaiapp1.main.activity.ReportActivity;
import pn.willapp.giaiapp1.main.activity.ResetPswActivity;
import pn.willapp.giaiapp1.main.activity.UnBindingActivity;
import pn.willapp.giaiapp1.util.DbUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * A new DbUtil is built on every call, so assertions read the user as currently stored.
     */
    private static DbUtil db() {
        return new DbUtil(RuntimeEnvironment.getApplication());
    }

    /**
     * Clicks the bottom bar's me tab, so its rows and login label are on screen.
     */
    private static MainActivity meTab(ActivityController<MainActivity> controller) {
        MainActivity main = controller.get();
        click(main, R.id.bottomMe);
        return main;
    }

    // Register from the me tab through LoginActivity, with its rules; the new user is logged in
    @Test
    public void registersWithItsRulesAndIsLoggedIn() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(meTab(controller), R.id.llgrxx);
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.tvregister);
        RegisterActivity register = next(RegisterActivity.class);

        // Ten digits, one short, are refused at once without waiting for the server.
        type(register, R.id.etphoneno, "1370000000");
        click(register, R.id.tvget_yzm);
        assertEquals("请指定有效的手机号!", toast());
        type(register, R.id.etphoneno, account(null).getPhoneno());
        click(register, R.id.tvget_yzm);
        // An already registered number is refused. The send-code button stays enabled with its
        // original label, so no countdown has started.
        waitUntil(() -> "该手机号已注册".equals(toast()));
        assertTrue(register.findViewById(R.id.tvget_yzm).isEnabled());
        assertEquals("获取验证码", text(register, R.id.tvget_yzm));
        String phone = newPhone();
        type(register, R.id.etphoneno, phone);
        click(register, R.id.tvget_yzm);
        waitUntil(() -> "已将6位验证码发送至您的手机!".equals(toast()));

        // Five digits are refused at once, before any request is made.
        type(register, R.id.etyzm, "12345");
        click(register, R.id.btn_register);
        assertEquals("验证码错误!", toast());
        // Chooses a code that cannot be the one sent: 111111 if the sent code is 000000, otherwise
        // 000000.
        type(register, R.id.etyzm, "000000".equals(sms(phone)) ? "111111" : "000000");
        type(register, R.id.etnickname, "小王");
        type(register, R.id.etpassword, "abc123");
        type(register, R.id.etpassword_check, "abc124");
        click(register, R.id.btn_register);
        assertEquals("两次输入的密码不一致!", toast());
        // Three characters break the 6 to 16 rule even though both password fields agree.
        type(register, R.id.etpassword, "abc");
        type(register, R.id.etpassword_check, "abc");
        click(register, R.id.btn_register);
        assertEquals("请输入6-16位数字或字母", toast());
        assertFalse(register.isFinishing());

        // the server checks the code: a wrong one is refused and the button works again
        type(register, R.id.etpassword, "abc123");
        type(register, R.id.etpassword_check, "abc123");
        click(register, R.id.btn_register);
        waitUntil(() -> "验证码错误".equals(toast()));
        assertTrue(register.findViewById(R.id.btn_register).isEnabled());
        type(register, R.id.etyzm, sms(phone));
        click(register, R.id.btn_register);
        waitUntil(register::isFinishing);
        // Registration finishes with result 1, and returnResult passes that result back to
        // LoginActivity. LoginActivity then finishes with result 2 and the new User under
        // dataList.
        assertEquals(1, shadowOf(register).getResultCode());
        returnResult(login, register);
        waitUntil(login::isFinishing);
        assertEquals(2, shadowOf(login).getResultCode());
        assertEquals(phone, ((User) shadowOf(login).getResultIntent().getSerializableExtra("dataList")).getPhoneno());

        // Pausing and resuming runs MainActivity.onResume, which refreshes the me tab so it shows
        // the new nickname.
        controller.pause().resume();
        assertEquals("小王", text(controller.get(), R.id.tvloginlk));
        countdownEnds(register);
    }

    // A wrong password is refused with the server's message; the right one logs in and is stored
    @Test
    public void logsInAndStoresTheUser() throws Exception {
        User user = account(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, user.getPhoneno());
        type(login, R.id.login_password, "wrong1");
        click(login, R.id.login_confirm);
        waitUntil(() -> "密码错误".equals(toast()));
        // A refused login must leave both the in-memory user and login_user empty.
        assertNull(MApplication.loggedUser);
        assertNull(db().selectUser());

        User logged = login(user);
        assertEquals(user.getPhoneno(), logged.getPhoneno());
        // substring(7) of an 11-digit number keeps its last four digits, which follow 用户 in the
        // default nickname.
        assertEquals("用户" + user.getPhoneno().substring(7), logged.getNickname());
        assertTrue(logged.getUno().matches("\\d+"));
        // uno must be the decimal text of userinfo's numeric user number, for example "42" for a
        // userNo of 42.
        assertEquals(logged.getUno(), String.valueOf(MApplication.userinfo.getUserNo().intValue()));
        assertEquals(user.getPhoneno(), db().selectUser().getPhoneno());
    }

    // A user stored in login_user is logged in when the app starts
    @Test
    public void storedUserIsLoggedInAtStart() throws Exception {
        User user = account("C0002");
        // The user is saved before MainActivity starts so that its Load logs the user in. The wait
        // covers the asynchronous user-info request.
        MApplication.SaveLocalUser(user);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> MApplication.loggedUser != null);
        assertEquals(user.getPhoneno(), MApplication.loggedUser.getPhoneno());
        assertEquals("C0002", MApplication.loggedUser.getCardno());
        assertEquals("赵敏", MApplication.userinfo.getFemaleName());
    }

    // The code resets the password; the user is logged out and only the new password works
    @Test
    public void resetsThePasswordAndLogsOut() throws Exception {
        User user = account(null);
        login(user);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tvforgotpass);
        ResetPswActivity reset = next(ResetPswActivity.class);
        // Eleven digits, but the second digit is 2, so the number is refused at once.
        type(reset, R.id.etphoneno, "12345678901");
        click(reset, R.id.tvget_yzm);
        assertEquals("请输入正确的手机号", toast());

        type(reset, R.id.etphoneno, user.getPhoneno());
        click(reset, R.id.tvget_yzm);
        waitUntil(() -> "已将6位验证码发送至您的手机!".equals(toast()));
        String code = sms(user.getPhoneno());
        type(reset, R.id.etyzm, code.equals("000000") ? "111111" : "000000");
        type(reset, R.id.etpassword, "new456");
        type(reset, R.id.etpassword_check, "new456");
        click(reset, R.id.btn_change);
        waitUntil(() -> "验证码错误".equals(toast()));
        assertFalse(reset.isFinishing());
        type(reset, R.id.etyzm, code);
        click(reset, R.id.btn_change);
        waitUntil(reset::isFinishing);
        // A successful reset logs the user out both in memory and in login_user.
        assertNull(MApplication.loggedUser);
        assertNull(db().selectUser());

        type(login, R.id.login_username, user.getPhoneno());
        // Another password, here abc123, is refused. Login succeeds only once the user carries
        // new456.
        type(login, R.id.login_password, "abc123");
        click(login, R.id.login_confirm);
        waitUntil(() -> "密码错误".equals(toast()));
        user.setPwd("new456");
        assertEquals(user.getPhoneno(), login(user).getPhoneno());
        countdownEnds(reset);
    }

    /**
     * Clicks a row and returns the class name of the activity it started, taken from Robolectric's
     * record of started intents.
     */
    private static String opened(MainActivity main, int row) {
        click(main, row);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    // Logged out every row asks for login; logged in each row opens its own screen
    @Test
    public void meTabRowsOpenTheirScreensOnceLoggedIn() throws Exception {
        // rows[i] must open screens[i] once logged in; while logged out, every row opens
        // LoginActivity.
        int[] rows = {R.id.llgrxx, R.id.llddcx, R.id.llwdys, R.id.llbgcx, R.id.llyycx, R.id.lldzfp};
        MainActivity main = meTab(Robolectric.buildActivity(MainActivity.class).setup());
        assertEquals("未登录", text(main, R.id.tvloginlk));
        for (int row : rows) {
            assertEquals(LoginActivity.class.getName(), opened(main, row));
        }

        login(account("C0001"));
        Class<?>[] screens = {PersonalActivity.class, OrderListActivity.class, MyDoctorsActivity.class,
                ReportActivity.class, BookingQueryActivity.class, InvoiceQueryActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), opened(main, rows[i]));
        }
        // With an empty card number, the first row opens LoginUserInfoActivity instead of
        // PersonalActivity.
        MApplication.loggedUser.setCardno("");
        assertEquals(LoginUserInfoActivity.class.getName(), opened(main, R.id.llgrxx));
    }

    /**
     * Taps the logout button, checks that both memory and login_user are cleared, and expects
     * MainActivity next.
     */
    private static void logsOutToMain(Activity screen) {
        click(screen, R.id.dc_btn);
        assertNull(MApplication.loggedUser);
        assertNull(db().selectUser());
        next(MainActivity.class);
    }

    // The account without a card, the card's couple with one; 退出 logs out on both
    @Test
    public void personalInfoShowsTheAccountOrTheCouple() throws Exception {
        User user = account(null);
        login(user);
        LoginUserInfoActivity info = Robolectric.buildActivity(LoginUserInfoActivity.class).setup().get();
        assertEquals(user.getPhoneno(), text(info, R.id.phoneNo));
        assertEquals("用户" + user.getPhoneno().substring(7), text(info, R.id.nickName));
        logsOutToMain(info);

        // A login with a card fills both partners' name, phone, id card, card number and age
        // fields on PersonalActivity.
        login(account("C0001"));
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        assertEquals("王芳", text(personal, R.id.femaleName));
        assertEquals("13900000101", text(personal, R.id.femalePhoneNo));
        assertEquals("330102199401011228", text(personal, R.id.femaleIdCard));
        assertEquals("C0001", text(personal, R.id.femaleCardNo));
        assertEquals("32", text(personal, R.id.femaleAge));
        assertEquals("李强", text(personal, R.id.maleName));
        assertEquals("13900000102", text(personal, R.id.malePhoneNo));
        assertEquals("330102199203031235", text(personal, R.id.maleIdCard));
        assertEquals("C0001", text(personal, R.id.maleCardNo));
        assertEquals("34", text(personal, R.id.maleAge));
        logsOutToMain(personal);
    }

    // A name that doesn't match the card is refused; a match binds, logs in again and shows the couple
    @Test
    public void bindsTheCard() throws Exception {
        login(account(null));
        LoginUserInfoActivity info = Robolectric.buildActivity(LoginUserInfoActivity.class).setup().get();
        click(info, R.id.btn_binding);
        BindingActivity binding = next(BindingActivity.class);
        // The card and phone are right, but the patient name does not match the card, so the
        // binding is refused and the card number stays empty.
        type(binding, R.id.etcardno, "C0002");
        type(binding, R.id.etphone, "13900000202");
        type(binding, R.id.etpatientname, "王芳");
        type(binding, R.id.etidcard, "330106199511121237");
        click(binding, R.id.bind_confirm);
        waitUntil(() -> "姓名或身份证号与就诊卡不符".equals(toast()));
        assertEquals("", MApplication.loggedUser.getCardno());

        // With the matching name, binding succeeds: the card is saved to login_user and memory,
        // and PersonalActivity opens.
        type(binding, R.id.etpatientname, "陈刚");
        click(binding, R.id.bind_confirm);
        waitUntil(binding::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals("C0002", db().selectUser().getCardno());
        assertEquals("C0002", MApplication.loggedUser.getCardno());
        PersonalActivity personal = next(PersonalActivity.class);
        assertEquals("赵敏", text(personal, R.id.femaleName));
        assertEquals("陈刚", text(personal, R.id.maleName));
        assertEquals("C0002", text(personal, R.id.maleCardNo));
    }

    // A wrong code is refused; the right one clears the card and opens LoginUserInfoActivity
    @Test
    public void unbindsTheCard() throws Exception {
        User user = account("C0001");
        login(user);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        click(personal, R.id.unbind_btn);
        UnBindingActivity unbinding = next(UnBindingActivity.class);
        type(unbinding, R.id.etphoneno, user.getPhoneno());
        click(unbinding, R.id.tvget_yzm);
        waitUntil(() -> "已将6位验证码发送至您的手机!".equals(toast()));
        String code = sms(user.getPhoneno());
        type(unbinding, R.id.etyzm, code.equals("000000") ? "111111" : "000000");
        click(unbinding, R.id.btn_unbinding);
        waitUntil(() -> "验证码错误".equals(toast()));
        // After a refused code, the unbind button is enabled again for a retry.
        assertTrue(unbinding.findViewById(R.id.btn_unbinding).isEnabled());

        type(unbinding, R.id.etyzm, code);
        click(unbinding, R.id.btn_unbinding);
        waitUntil(unbinding::isFinishing);
        assertEquals("解绑成功", toast());
        // Unbinding also finishes the PersonalActivity that opened it.
        assertTrue(personal.isFinishing());
        assertEquals("", db().selectUser().getCardno());
        assertEquals("", MApplication.loggedUser.getCardno());
        // After unbinding, userinfo's card number becomes null while the User's card number is the
        // empty string.
        assertNull(MApplication.userinfo.getCardNo());
        assertEquals(user.getPhoneno(), text(next(LoginUserInfoActivity.class), R.id.phoneNo));
        countdownEnds(unbinding);
    }
}
