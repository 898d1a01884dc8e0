/*
 * Collects a card number, phone, name and ID number and posts them, with the current user's uno,
 * to the "jiai/user/blinding" service. If that call returns result code "1", the card is saved by
 * persistLocalUser. A login request is then sent to "jiai/user/login" using the phone number and
 * password held on MApplication.loggedUser. Only when the login also returns "1" is
 * MApplication.userinfo replaced from the response and PersonalActivity opened with the card
 * number. The cardno field is written by the bind click before the request, and read later by
 * persistLocalUser and the login callback.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pn.willapp.giaiapp1.Interface.IGwServer;
import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.UserInfo;
import pn.willapp.giaiapp1.entry.assist._ResponseJson;
import pn.willapp.giaiapp1.util.DbUtil;
import pn.willapp.giaiapp1.util.ResponseUtil;
import pn.willapp.giaiapp1.util.ServerUtil;
import pn.willapp.giaiapp1.util.WindowHelper;

public class BindingActivity extends Activity {
    ImageView ivBack;//返回按钮
    Button btnBind;//绑定
    EditText etcardno;//卡号
    EditText etphone;//联系电话
    EditText etpatientname;//姓名
    EditText etidcard;//身份证号

    /**
     * Holds the card number typed at the most recent bind click; it stays null until the first
     * click.
     */
    String cardno;
    /**
     * One instance is reused for every bind click; the login request after a successful bind
     * creates its own.
     */
    ServerUtil gws = new ServerUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        WindowHelper.requestTranslucentWindows(this);
        init();
    }

    /**
     * The lookups depend on the layout set in onCreate, which is why init runs after
     * setContentView.
     */
    private void init() {
        ivBack = (ImageView) findViewById(R.id.back_btn);
        btnBind = (Button) findViewById(R.id.bind_confirm);
        etcardno = (EditText) findViewById(R.id.etcardno);
        etphone = (EditText) findViewById(R.id.etphone);
        etpatientname = (EditText) findViewById(R.id.etpatientname);
        etidcard = (EditText) findViewById(R.id.etidcard);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity without calling finish(), so this screen is not closed by the
                // back button.
                Intent intent = new Intent();
                intent.setClass(BindingActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String service = "jiai/user/blinding";
                    // Values are sent exactly as typed, with no trimming or empty check.
                    cardno = etcardno.getText().toString();
                    String phoneno = etphone.getText().toString();
                    String patientname = etpatientname.getText().toString();
                    String idcard = etidcard.getText().toString();
                    JSONObject jsonObject = new JSONObject();
                    // The "" + concatenation turns the uno into a string, so a null uno would be
                    // sent as the text "null".
                    jsonObject.put("uno", "" + MApplication.selectUser(BindingActivity.this).getUno());
                    jsonObject.put("cardno", cardno);
                    jsonObject.put("phoneno", phoneno);
                    jsonObject.put("patientname", patientname);
                    jsonObject.put("idcard", idcard);
                    gws.execServ(jsonObject, service, BindingActivity.this, 1, new IGwServer() {
                        @Override
                        public void ResponseResult(Object t) {
                            _ResponseJson _response = (_ResponseJson) t;
                            if (_response != null) {
                                // Only code "1" counts as success and any other code toasts the
                                // server's message; a null response does nothing.
                                if (_response.getResultCode().toString().equals("1")) {
                                    Toast.makeText(BindingActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                    // The card is saved before the login request, so the local
                                    // copy is updated even if the login later fails.
                                    persistLocalUser();
                                    try {
                                        ServerUtil gws = new ServerUtil();
                                        String service = "jiai/user/login";
                                        JSONObject json = new JSONObject();
                                        json.put("phoneno", MApplication.loggedUser.getPhoneno());
                                        json.put("pwd", MApplication.loggedUser.getPwd());
                                        // This call passes getApplication() as its context, where
                                        // the bind call passes the activity.
                                        gws.execServ(json, service, getApplication(), 1, new IGwServer() {
                                            @Override
                                            public void ResponseResult(Object t) {
                                                _ResponseJson _response = (_ResponseJson) t;
                                                if (_response != null) {
                                                    if (_response.getResultCode().toString().equals("1")) {
                                                        // The cast treats the "userInfo" entry of data as a
                                                        // string map; ResponseUtil.MapToObject converts it
                                                        // into the UserInfo that replaces the app-wide one.
                                                        Map<String, String> mapresponse = (Map<String, String>) _response.getData().get("userInfo");
                                                        UserInfo newUserInfo = (UserInfo) ResponseUtil.MapToObject(mapresponse, UserInfo.class);
                                                        MApplication.userinfo = newUserInfo;
                                                        Intent intents = new Intent();
                                                        // The card number reaches PersonalActivity under
                                                        // "key_card_no", and finish() keeps back navigation
                                                        // from returning to this form.
                                                        intents.putExtra("key_card_no", cardno);
                                                        intents.setClass(BindingActivity.this, PersonalActivity.class);
                                                        startActivity(intents);
                                                        finish();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void ResponError(VolleyError error) {
                                                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(BindingActivity.this, _response.getResultMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void ResponError(VolleyError error) {
                            Toast.makeText(BindingActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (Exception ex) {
                    // Catches JSON errors and any runtime exception raised while building or
                    // sending the bind request, and shows its message.
                    Toast.makeText(BindingActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //保存绑定卡号
    private void persistLocalUser(){
        // Does nothing if no bind click has set the card number; otherwise it updates both the
        // local database and the in-memory logged-in User, so the two hold the same card.
        if(cardno!=null){
            DbUtil dbUtil=new DbUtil(this.getApplicationContext());
            dbUtil.updateUserCard(cardno);
            MApplication.loggedUser.setCardno(cardno);
        }
    }
}
