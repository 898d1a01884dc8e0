/*
 * Logs a user in with a phone number and password, either typed in or handed back by the register
 * or password-reset screen. Login sends both values through ServerUtil.execServ and, on result
 * code "1", turns the returned userInfo map into a UserInfo and then a User. That User is stored
 * in MApplication's static fields and in local storage, then returned to the caller with result
 * code 2 under the dataList key before the screen finishes.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import pn.willapp.giaiapp1.Interface.IGwServer;
import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.entry.UserInfo;
import pn.willapp.giaiapp1.entry.assist._ResponseJson;
import pn.willapp.giaiapp1.util.ResponseUtil;
import pn.willapp.giaiapp1.util.ServerUtil;
import pn.willapp.giaiapp1.util.WindowHelper;

public class LoginActivity extends Activity {
    Button btnLogin;
    EditText etPhoneNo;
    EditText etPwd;
    TextView tvforgotpass;
    TextView tvregister;
    ImageView ivBack;
    ServerUtil gws = new ServerUtil();


    User newUser;
    UserInfo newUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.requestTranslucentWindows(this);
        setContentView(R.layout.activity_login);
        init();
    }

    private void init() {
        tvforgotpass = (TextView) findViewById(R.id.tvforgotpass);
        tvregister = (TextView) findViewById(R.id.tvregister);
        btnLogin = (Button) findViewById(R.id.login_confirm);
        etPhoneNo = (EditText) findViewById(R.id.login_username);
        etPwd = (EditText) findViewById(R.id.login_password);

        //抽出下划线
        tvforgotpass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //消除锯齿
        tvforgotpass.getPaint().setAntiAlias(true);

        tvforgotpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ResetPswActivity.class);
                // Reset and register both use request code 0, and onActivityResult ignores the
                // request code, so both screens are handled alike.
                startActivityForResult(intent, 0);
            }
        });

        //抽出下划线
        tvregister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //消除锯齿
        tvregister.getPaint().setAntiAlias(true);

        tvregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), RegisterActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        ivBack = (ImageView) findViewById(R.id.back_btn);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh User carries just the typed phone number and password, sent as typed.
                newUser = new User();
                newUser.setPhoneno(etPhoneNo.getText().toString());
                newUser.setPwd(etPwd.getText().toString());

                Login(newUser);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data_intent) {
        super.onActivityResult(requestCode, resultCode, data_intent);
        // Result code 1 from either child screen means it returned a User under dataList, which is
        // logged in straight away.
        if (1 == resultCode) {
            User regUser = (User) data_intent.getSerializableExtra("dataList");
            Login(regUser);
        }
    }

    /**
     * Any exception while building or sending the request is shown as a toast with its message.
     */
    public void Login(User user) {
        try {
            String service = "jiai/user/login";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phoneno", user.getPhoneno());
            jsonObject.put("pwd", user.getPwd());
            gws.execServ(jsonObject, service, LoginActivity.this, 1, new IGwServer() {
                @Override
                public void ResponseResult(Object jsonObject) {

                    // The callback gets the parsed reply as an Object and casts it to
                    // _ResponseJson before reading the result code.
                    _ResponseJson _response = (_ResponseJson) jsonObject;

                    // A refusal comes as null and ends here; its message is already shown.
                    if (_response == null) {
                        return;
                    }
                    if (_response.getResultCode().toString().equals("1")) {

                        // The userInfo entry of the reply's data map is read as a string map and
                        // converted to UserInfo by ResponseUtil.MapToObject.
                        Map<String, String> mapresponse = (Map<String, String>) _response.getData().get("userInfo");


                        newUserInfo = (UserInfo) ResponseUtil.MapToObject(mapresponse,
                                UserInfo.class);

                        MApplication.userinfo = newUserInfo;

                        newUser = new User();
                        newUser.setuInfo(newUserInfo);
                        newUser.setPhoneno(newUserInfo.getPhoneNo());
                        // The password is taken from the submitted user, because the new User is
                        // otherwise built only from the reply's info.
                        newUser.setPwd(user.getPwd());
                        // Math.floor takes a double, so the user number is floored and cut to int
                        // before becoming a string: 1024.0 becomes "1024".
                        int userno = (int) Math.floor(newUserInfo.getUserNo());
                        newUser.setUno(String.valueOf(userno));
                        newUser.setNickname(newUserInfo.getNickName());
                        newUser.setPatientname(newUserInfo.getUserName());

                        newUser.setCardno(newUserInfo.getCardNo());

                        // Both the in-memory session and the saved copy are updated before the
                        // result is sent back.
                        MApplication.loggedUser = newUser;
                        MApplication.SaveLocalUser(newUser);


                        // The result goes on the intent that started this screen and is returned
                        // with code 2.
                        Intent intent = getIntent();
                        intent.putExtra("dataList", newUser);
                        setResult(2, intent);

                        finish();


                    } else {
                        // Any other result code shows the server's message and keeps the screen
                        // open for another try.
                        Toast.makeText(LoginActivity.this, _response.getResultMessage(), Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void ResponError(VolleyError volleyError) {

                }
            });

        } catch (Exception ex) {
            Toast.makeText(LoginActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
