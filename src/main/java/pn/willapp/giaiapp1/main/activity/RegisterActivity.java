/*
 * Registers an account in two steps: ask the server to text a verification code to an 11-digit
 * phone number, then submit the phone, code, nickname and password. A code request disables the
 * link, and a non-null reply starts a background thread. That thread counts down from 60 seconds
 * and posts each second to a Handler, which updates the link text and re-enables it at zero.
 * Registration validates the inputs locally and posts them. On result code "1" it hands a User
 * with the new user number back to the caller through setResult(1) and finishes; failures
 * re-enable the control so the user can retry.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import pn.willapp.giaiapp1.Interface.IGwServer;
import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.entry.UserInfo;
import pn.willapp.giaiapp1.entry.assist._ResponseJson;
import pn.willapp.giaiapp1.util.ResponseUtil;
import pn.willapp.giaiapp1.util.ServerUtil;
import pn.willapp.giaiapp1.util.WindowHelper;

// 注册
public class RegisterActivity extends Activity {

    /**
     * Sends both requests; the replies arrive through the IGwServer callbacks.
     */
    ServerUtil gws = new ServerUtil();
    ImageView ivBack;
    EditText etPhoneNo;
    EditText etVerifyCode;
    EditText etNickname;
    EditText etPassword;
    EditText etPasswordCheck;
    Button btnRegister;
    TextView tvGetVerifyCode;

    /**
     * Captured when a code is requested and reused in the registration body. The number sent is
     * the one the code went to, not whatever the field holds later.
     */
    String phoneno;
    String userNo;
    String[] arCmd;
    /**
     * Seconds left in the countdown. The countdown thread changes it and sets it back to 60 when
     * it ends.
     */
    int counter = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowHelper.requestTranslucentWindows(this);

        setContentView(R.layout.activity_register);

        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.back_btn);

        tvGetVerifyCode = (TextView) findViewById(R.id.tvget_yzm);

        etPhoneNo = (EditText) findViewById(R.id.etphoneno);
        etVerifyCode = (EditText) findViewById(R.id.etyzm);
        etNickname = (EditText) findViewById(R.id.etnickname);
        etPassword = (EditText) findViewById(R.id.etpassword);
        etPasswordCheck = (EditText) findViewById(R.id.etpassword_check);
        btnRegister = (Button) findViewById(R.id.btn_register);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 获取验证码
        tvGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String service = "jiai/user/regVerify"; // 注册时获得验证码

                JSONObject jsonObject = new JSONObject();

                phoneno = etPhoneNo.getText().toString();

                // Only the length is checked, so any 11 characters are passed on to the server.
                if (phoneno.length() != 11) {
                    Toast.makeText(RegisterActivity.this, "请指定有效的手机号!", Toast.LENGTH_SHORT).show();
                } else {

                    // The link stays disabled until a failed reply or the end of the countdown
                    // re-enables it, which blocks repeated requests.
                    v.setEnabled(false);
                    tvGetVerifyCode.setText("获取中");

                    arCmd = new String[1];
                    // The phone number becomes a path segment "/<phone>". If getRequestCmd returns
                    // a non-empty string, that string is appended to the service path.
                    arCmd[0] = "/" + phoneno;
                    String cmdrequest = gws.getRequestCmd(arCmd);
                    if (cmdrequest != null && !cmdrequest.equals("")) {
                        service += cmdrequest;
                    }

                    gws.execServ(jsonObject, service, RegisterActivity.this, 1, new IGwServer() {

                        @Override
                        public void ResponseResult(Object jsonObject) {

                            // A null reply is the only failure checked here.
                            _ResponseJson _response = (_ResponseJson) jsonObject;

                            // The code goes to the phone alone; the server checks it on registering.
                            if (_response != null) {
                                new Thread(task).start();

                                Toast.makeText(RegisterActivity.this, "已将6位验证码发送至您的手机!", Toast.LENGTH_SHORT).show();
                            } else {
                                // Restores the link so the user can ask again.
                                tvGetVerifyCode.setEnabled(true);
                                tvGetVerifyCode.setText("获取验证码");
                            }
                        }

                        @Override
                        public void ResponError(VolleyError volleyError) {
                            volleyError.printStackTrace();

                            tvGetVerifyCode.setEnabled(true);
                            tvGetVerifyCode.setText("获取验证码");
                        }
                    });
                }
            }
        });

        // 注册
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    String service = "jiai/user/reg"; // 注册

                    String verifycode = etVerifyCode.getText().toString();

                    // Only the length is checked locally; whether the code is correct is left to
                    // the server.
                    if (verifycode.length() != 6) {
                        Toast.makeText(RegisterActivity.this, "验证码错误!", Toast.LENGTH_SHORT).show();
                    } else {

                        final String nickname = etNickname.getText().toString();
                        final String password = etPassword.getText().toString();
                        if (!password.equals(etPasswordCheck.getText().toString())) {
                            Toast.makeText(RegisterActivity.this, "两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                        } else {

                            // Tested on the confirmation text, which equals the password after the
                            // previous check. For example, "abc123" passes, while "abc12" (too
                            // short) and "abc_123" (underscore) fail.
                            Pattern pattern = Pattern.compile("^[A-Za-z\\d]{6,16}$");
                            Matcher m = pattern.matcher(etPasswordCheck.getText().toString());
                            if (!m.find()) {
                                Toast.makeText(RegisterActivity.this, "请输入6-16位数字或字母", Toast.LENGTH_SHORT).show();
                            } else {

                                // Disabled during the request. Each failure branch below and the
                                // outer catch enable it again.
                                btnRegister.setEnabled(false);
                                JSONObject jsonObject = new JSONObject();
                                // JSONObject.put can throw JSONException, which the outer catch
                                // turns into a toast.
                                jsonObject.put("phoneno", phoneno);
                                jsonObject.put("verifyCode", verifycode);
                                jsonObject.put("nickname", nickname);
                                jsonObject.put("pwd", password);

                                gws.execServ(jsonObject, service, RegisterActivity.this, 1, new IGwServer() {

                                    @Override
                                    public void ResponseResult(Object jsonObject) {

                                        _ResponseJson _response = (_ResponseJson) jsonObject;

                                        if (_response == null) {
                                            btnRegister.setEnabled(true);
                                        } else {
                                            // The result code is compared as text; only "1" counts
                                            // as success.
                                            String result_code = _response.getResultCode().toString();
                                            if (result_code.equals("1")) {

                                                // 注册成功
                                                Map<String, String> mapresponse = (Map<String, String>) _response.getData().get("userInfo");
                                                UserInfo newUserInfo = (UserInfo) ResponseUtil.MapToObject(mapresponse, UserInfo.class);


                                                // The user number is floored and cast to int, so
                                                // 1234.0 becomes "1234".
                                                userNo = String.valueOf((int) Math.floor(newUserInfo.getUserNo()));

                                                User newRegUser = new User();
                                                newRegUser.setUno(userNo);
                                                newRegUser.setNickname(nickname);
                                                newRegUser.setPhoneno(phoneno);
                                                newRegUser.setPwd(password);

                                                // The launching intent carries the new User back
                                                // under "dataList" with result code 1, which the
                                                // caller has to check.
                                                Intent intent = RegisterActivity.this.getIntent();

                                                intent.putExtra("dataList", newRegUser);

                                                RegisterActivity.this.setResult(1, intent);

                                                RegisterActivity.this.finish();
                                            } else {
                                                Toast.makeText(RegisterActivity.this, _response.getResultMessage(), Toast.LENGTH_SHORT).show();
                                                btnRegister.setEnabled(true);
                                            }
                                        }
                                    }

                                    @Override
                                    public void ResponError(VolleyError volleyError) {

                                        Toast.makeText(RegisterActivity.this, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                                        // Re-enabled so registration can be retried after a
                                        // network error.
                                        btnRegister.setEnabled(true);
                                    }
                                });
                            }
                        }
                    }

                } catch (Exception ex) {
                    // Catches anything thrown while building or sending the request, shows its
                    // message and re-enables the button.
                    Toast.makeText(RegisterActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

                    btnRegister.setEnabled(true);
                }
            }
        });
    }

    /**
     * Built as a field while the activity is constructed, so it handles messages on that thread's
     * looper and may update views.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The seconds left come in the message, since the countdown thread keeps changing counter.
            if (msg.arg1 != 0) {
                // For example, arg1 = 42 shows "42秒".
                tvGetVerifyCode.setText(msg.arg1 + "秒");
            } else {
                tvGetVerifyCode.setText("获取验证码");

                tvGetVerifyCode.setEnabled(true);
            }
        }
    };

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            // Sends 60, 59, … 1 one second apart, so the link counts down for about a minute.
            while (counter > 0) {
                handler.obtainMessage(0, counter, 0).sendToTarget();
                counter--;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    // An interrupt ends the loop at once and resets the link early.
                    counter = 0;
                    handler.sendEmptyMessage(0);
                    ex.printStackTrace();
                }
            }
            // Reset here so the next code request counts down from 60 again.
            counter = 60;

            // The view is changed on the UI thread: a message with no seconds resets the button.
            handler.sendEmptyMessage(0);
        }
    };
}
