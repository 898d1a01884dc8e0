/*
 * Lets the user pick one of two names and returns it to the caller as the "result" extra with
 * RESULT_OK. MApplication.selectUser runs before the names are read. The UserInfo taken from
 * MApplication.userinfo is captured for both click listeners. The back button finishes with no
 * result set, so the caller gets RESULT_CANCELED.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.UserInfo;
import pn.willapp.giaiapp1.util.WindowHelper;

//选择访问者
public class VisitsActivity extends Activity{
	ImageView ivBack;
	TextView tvManName;
	TextView tvWomanName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowHelper.requestTranslucentWindows(this); 
		setContentView(R.layout.activity_visits);
		tvManName = (TextView)findViewById(R.id.manName);
		tvWomanName = (TextView)findViewById(R.id.womanName);
		MApplication.selectUser(this);
		// Captured once, so a later reassignment of MApplication.userinfo does not change the
		// names shown or returned.
		final UserInfo userInfo = MApplication.userinfo;
		tvManName.setText(userInfo.getMaleName());
		tvWomanName.setText(userInfo.getFemaleName());
		ivBack = (ImageView)findViewById(R.id.back_btn);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvManName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent= new Intent(); 
				intent.putExtra("result", userInfo.getMaleName());
				setResult(RESULT_OK, intent); 
				finish();
			}
		});
		tvWomanName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent= new Intent(); 
				intent.putExtra("result", userInfo.getFemaleName()); 
				setResult(RESULT_OK, intent); 
				finish();
			}
		});
	}
}
