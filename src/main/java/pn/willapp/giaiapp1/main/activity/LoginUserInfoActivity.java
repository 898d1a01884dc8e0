/*
 * Shows the stored user's phone number and nickname and offers account binding and logout. init
 * reads the user once through MApplication.selectUser and fills the text fields only when a user
 * exists with a non-empty phone number.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.util.WindowHelper;

public class LoginUserInfoActivity extends Activity {
    ImageView ivBack;
    Button bindButton;
    Button dengChuButton;
    User LoginUser;
    TextView tvNickName;
    TextView tvPhoneNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.requestTranslucentWindows(this);
        setContentView(R.layout.activity_loginuserinfo);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs Load on every return to the screen; the user fields themselves are filled once, in
        // init.
        Load();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.back_btn);
        bindButton = (Button) findViewById(R.id.btn_binding);
        dengChuButton = (Button) findViewById(R.id.dc_btn);
        tvNickName = (TextView) findViewById(R.id.nickName);
        tvPhoneNo = (TextView) findViewById(R.id.phoneNo);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginUserInfoActivity.this, MainActivity.class);
                startActivity(intent);

            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginUserInfoActivity.this, BindingActivity.class);
                startActivity(intent);
                // Opening the binding screen also finishes this one, so it is not returned to from
                // there.
                LoginUserInfoActivity.this.finish();
            }
        });

        dengChuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The session is cleared through MApplication.userLogout before MainActivity
                // starts; this screen is not finished and stays on the back stack.
                MApplication.userLogout();
                Intent intent = new Intent();
                intent.setClass(LoginUserInfoActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        LoginUser = MApplication.selectUser(this);

        // A missing user or an empty phone number leaves both text views at their layout defaults.
        if (LoginUser != null && !LoginUser.getPhoneno().equals("")) {
            tvPhoneNo.setText(LoginUser.getPhoneno());
            tvNickName.setText(LoginUser.getNickname());
        }
    }

    private void Load() {

    }
}
