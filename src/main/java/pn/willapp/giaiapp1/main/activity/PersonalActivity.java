/*
 * Shows the bound couple's details (names, ages, phones, ID cards and the shared card number) and
 * offers back, unbind and logout actions. onCreate looks up the views and wires the buttons once.
 * Every onResume re-reads the card number extra and calls Load, which decides whether updateUI
 * fills the screen. Returning from UnBindingActivity with result code 1 also refreshes it. The
 * static instance field points at the most recently created screen.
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
import pn.willapp.giaiapp1.entry.UserInfo;
import pn.willapp.giaiapp1.util.WindowHelper;

public class PersonalActivity extends Activity{
	
	ImageView ivBack;
	
	TextView tvFemaleName;
	TextView tvFemalePhone;
	TextView tvFemaleIdCard;
	TextView tvFeMaleCardNo;
	TextView tvMaleName;
	TextView tvMalePhone;
	TextView tvMaleIdCard;
	TextView tvMaleCardNo;
	TextView tvFemaleAge;
	TextView tvMaleAge;

	
	Button unBindButton;
	Button dengChuButton;
	
	/**
	 * Copied from the KEY_CARD_NO extra on each resume. When it is non-null, Load fills the screen
	 * without checking the stored user's phone and card number.
	 */
	private String cardNo;

	public static final String KEY_CARD_NO = "key_card_no";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowHelper.requestTranslucentWindows(this);

		setContentView(R.layout.activity_personal);

		instance = this;

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();

		cardNo = getIntent().getStringExtra(KEY_CARD_NO);

		Load();
	}

	public static PersonalActivity instance = null;
	
	private void init()
	{
		ivBack = (ImageView) findViewById(R.id.back_btn);
		
		unBindButton = (Button) findViewById(R.id.unbind_btn);
		dengChuButton = (Button) findViewById(R.id.dc_btn);
		
		tvFemaleName = (TextView) findViewById(R.id.femaleName);
		tvFemaleAge = (TextView) findViewById(R.id.femaleAge);
		tvFemalePhone = (TextView) findViewById(R.id.femalePhoneNo);
		tvFemaleIdCard = (TextView) findViewById(R.id.femaleIdCard);
		tvFeMaleCardNo = (TextView) findViewById(R.id.femaleCardNo);
		
		tvMaleName = (TextView) findViewById(R.id.maleName);
		tvMaleAge = (TextView) findViewById(R.id.maleAge);
		tvMalePhone = (TextView) findViewById(R.id.malePhoneNo);
		tvMaleIdCard = (TextView) findViewById(R.id.maleIdCard);
		tvMaleCardNo = (TextView) findViewById(R.id.maleCardNo);

		// Back starts MainActivity instead of calling finish() on this screen.
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(PersonalActivity.this , MainActivity.class);
				PersonalActivity.this.startActivity(intent);

			}
		});
		unBindButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				Intent intent = new Intent();
				intent.setClass(PersonalActivity.this, UnBindingActivity.class);
				// Request code 1 is passed, but onActivityResult checks only the result code.
				PersonalActivity.this.startActivityForResult(intent, 1);	
			}
		});
		
		
		dengChuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The login is cleared through the application object before MainActivity is
				// opened.
				MApplication.userLogout();

				Intent intent = new Intent();
				intent.setClass(PersonalActivity.this, MainActivity.class);
				PersonalActivity.this.startActivity(intent);
			}
		});
	}

	private void Load()
	{		
		// A non-null card number fills the screen straight away. cardNo is then cleared, but the
		// next onResume reads it again from the same intent.
		if (cardNo != null) {

			updateUI();
			
			cardNo = null;

		} else {

			// 获取登陆信息
			User localUser = MApplication.selectUser(this);

			// Without the extra, details are shown only when the stored user has non-empty phone
			// and card numbers; otherwise the fields keep their layout text.
			if (localUser != null && !localUser.getPhoneno().equals("") && !localUser.getCardno().equals("")) {
					
				updateUI();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data_intent) {

		super.onActivityResult(requestCode, resultCode, data_intent);

		// Result code 1 from the unbind screen triggers a refresh; any other result leaves the
		// screen as it is.
		if (1 == resultCode) {
			updateUI();
		}
	}

	private void updateUI() {

		User mUser = MApplication.selectUser(this);

		UserInfo mUserInfo = mUser.getuInfo();
		
		// If the stored user's info has no card number, the application-wide userinfo is shown
		// instead.
		if(mUserInfo.getCardNo()==null || mUserInfo.getCardNo().equals("")) {

			mUserInfo = MApplication.userinfo;
		}

		tvFemaleName.setText(mUserInfo.getFemaleName());
		tvFemalePhone.setText(mUserInfo.getFemalePhoneNo());
		tvFemaleIdCard.setText(mUserInfo.getFemaleIdCard());
		// The female and male card fields both show the same card number.
		tvFeMaleCardNo.setText(mUserInfo.getCardNo());

		tvMaleName.setText(mUserInfo.getMaleName());
		tvMalePhone.setText(mUserInfo.getMalePhoneNo());
		tvMaleIdCard.setText(mUserInfo.getMaleIdCard());
		tvMaleCardNo.setText(mUserInfo.getCardNo());
		
		try{
	        // Each age is cut at its first '.', so 28.0 is shown as "28". With no '.', indexOf
	        // returns -1 and substring throws. The catch logs the exception and leaves the
	        // remaining age text unchanged.
	        tvFemaleAge.setText(mUserInfo.getFemaleAge().toString().substring(0, mUserInfo.getFemaleAge().toString().indexOf(".")));
	        tvMaleAge.setText(mUserInfo.getMaleAge().toString().substring(0, mUserInfo.getMaleAge().toString().indexOf(".")));
		}
		
	    catch(Exception e){
	    	e.printStackTrace();
	    }
	}
}
