/*
 * Lets a user reset a password by phone. Tapping the code text view asks the server to send a
 * verification code to the entered number and starts a 60-second countdown. The button then sends
 * the number, the six-character code and the new password. The countdown runs on a background
 * thread over the shared counter field and reports each second to the handler, which is the only
 * place the view is changed. init must run after setContentView so the views it looks up exist,
 * and a result code of "1" logs the user out and closes the screen.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import pn.willapp.giaiapp1.Interface.IGwServer;
import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.assist._ResponseJson;
import pn.willapp.giaiapp1.util.ServerUtil;
import pn.willapp.giaiapp1.util.VerifyUtil;
import pn.willapp.giaiapp1.util.WindowHelper;

public class ResetPswActivity extends Activity {
	ImageView ivBack;
	TextView tvGetVerifyCode;
	EditText etPhoneNo;
	EditText etVerifyCode;
	EditText etPassword;
	EditText etPasswordCheck;
	Button btnChange;
	/**
	 * Used for both requests: getRequestCmd builds the path suffix and execServ sends the JSON
	 * with the given method and answers through IGwServer.
	 */
	ServerUtil gws = new ServerUtil();
	/**
	 * Path segments for getRequestCmd, rebuilt on each code request with the phone number as its
	 * single element.
	 */
	String[] arCmd;
	/**
	 * Seconds left in the countdown, written by the countdown thread and put back to 60 when it
	 * ends, so the next request starts a full minute again.
	 */
	int counter=60;
	String userNo;
	/**
	 * Built while the activity is created on the main thread, so its messages are handled there;
	 * arg1 carries the seconds left and 0 means the countdown is over.
	 */
	private final Handler handler = new Handler () { 
		public void handleMessage(Message msg) {
			super.handleMessage(msg); 
			// The seconds left come in the message, since the countdown thread keeps changing counter.
			if (msg.arg1 != 0) {
				tvGetVerifyCode.setText(msg.arg1 + "秒");
			}else{
				tvGetVerifyCode.setText("获取验证码"); 
				tvGetVerifyCode.setEnabled(true);
			}

		}		
	}; 
	/**
	 * Sends one message per second: starting from 60 the text view shows 60, 59 … 1; after 1 the
	 * counter is 0, is reset to 60 and the loop ends.
	 */
	private final Runnable task = new Runnable() { 
		public void run() { 
			while (true) { 
				if(counter>0){ 
					handler.obtainMessage(0, counter, 0).sendToTarget();
					counter--;
				}else{ 
					counter = 60;
					break;
				}
				try { 
					Thread.sleep(1000); 
				} catch (InterruptedException e) { 
					// An interrupt ends the countdown at once: with counter at 0 the next loop
					// pass resets it and breaks.
					counter = 0;
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}		 
			} 
			// The view is changed on the UI thread: a message with no seconds resets the button.
			handler.sendEmptyMessage(0);
		}			 
	}; 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowHelper.requestTranslucentWindows(this); 
		setContentView(R.layout.activity_resetpassword);
		init();
	}
	private void init() {
		ivBack = (ImageView)findViewById(R.id.back_btn);
		tvGetVerifyCode = (TextView)findViewById(R.id.tvget_yzm);
		etPhoneNo = (EditText)findViewById(R.id.etphoneno);
		etVerifyCode = (EditText)findViewById(R.id.etyzm);
		etPassword = (EditText)findViewById(R.id.etpassword);
		etPasswordCheck = (EditText)findViewById(R.id.etpassword_check);
		btnChange = (Button)findViewById(R.id.btn_change);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvGetVerifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled first so repeated taps cannot start a second countdown thread; it comes
				// back only on a failed number check or when the handler gets the final message.
				v.setEnabled(false);
				String service = "jiai/user/verifyCode/";
				
				JSONObject jsonObject = new JSONObject(); 
				final String phoneno = etPhoneNo.getText().toString();
				if(!VerifyUtil.verifyPhoneNumber(phoneno)){
					v.setEnabled(true);
					Toast.makeText(ResetPswActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				tvGetVerifyCode.setText("获取中");
				// The countdown starts once the number passes, before the server answers, and
				// ResponError does nothing, so the text view returns only when the countdown ends.
				new Thread(task).start();
				
				arCmd = new String[1];
				// The number travels only in the path; the JSON body stays empty, and the suffix
				// is appended only when getRequestCmd returns one.
				arCmd[0] = "/" + phoneno;
				String cmdrequest = gws.getRequestCmd(arCmd);
				if(cmdrequest != null && cmdrequest!=""){
					service += cmdrequest;
				}
				gws.execServ(jsonObject, service, ResetPswActivity.this, Request.Method.POST,new IGwServer(){
					@Override
					public void ResponseResult(Object json) {
						_ResponseJson _response = (_ResponseJson) json;				        
				        // The code goes to the phone alone; the server checks it on changing the password.
				        if(_response != null){
				        	Toast.makeText(ResetPswActivity.this, "已将6位验证码发送至您的手机!", Toast.LENGTH_SHORT).show();;
				        }
					}
					@Override
					public void ResponError(VolleyError error) {
					}
				});
			}
		});
		btnChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String service = "jiai/user/changePwd";
					String phoneno = etPhoneNo.getText().toString();
					String verifycode = etVerifyCode.getText().toString();
					String password = etPassword.getText().toString();
					String password_check = etPasswordCheck.getText().toString();
					// Checks run in order: code length exactly 6, the two password entries equal,
					// then the format; the first failure shows a toast and returns without a
					// request.
					if(verifycode.length() != 6){
						Toast.makeText(ResetPswActivity.this, "验证码错误!", Toast.LENGTH_SHORT).show();
						return;
					}
					if(!password.equals(password_check)){
						Toast.makeText(ResetPswActivity.this, "两次输入密码不一致!", Toast.LENGTH_SHORT).show();
						return;
					}
					// Anchored, so the whole entry must be 6 to 16 ASCII letters or digits:
					// "abc123" passes, while "abc12" (five) and "abc_123" fail. It reads the
					// confirmation field, which equals the password after the check above.
					Pattern pattern = Pattern.compile("^[A-Za-z\\d]{6,16}$");
					final Matcher m = pattern.matcher(etPasswordCheck.getText().toString());
					if(!m.find()){
						Toast.makeText(ResetPswActivity.this, "请输入6-16位数字或字母", Toast.LENGTH_SHORT).show();
						return;
					}
					// The number is read again from the field, not reused from the code request,
					// and goes with verifyCode and newpwd in the body.
					JSONObject jsonObject = new JSONObject(); 
					jsonObject.put("phoneno", phoneno);
					jsonObject.put("verifyCode", verifycode);
					jsonObject.put("newpwd", password);
					gws.execServ(jsonObject, service, ResetPswActivity.this, Request.Method.POST,new IGwServer(){
						@Override
						public void ResponseResult(Object json) {
							_ResponseJson _response = (_ResponseJson) json;				        
					        if(_response != null){
					        	// Only result code "1" counts as success; any other code shows the
					        	// server's message and keeps the screen open, and a null response
					        	// does nothing.
					        	if(_response.getResultCode().toString().equals("1")){
					        		// The stored login is cleared so the user has to sign in again
					        		// with the new password.
					        		MApplication.userLogout();
									Toast.makeText(ResetPswActivity.this, "修改密码成功， 请重新登录", Toast.LENGTH_SHORT).show();
							    	ResetPswActivity.this.finish();
					        	}else{
					        		Toast.makeText(ResetPswActivity.this, _response.getResultMessage(), Toast.LENGTH_SHORT).show();
					        	}
					        }
						}
						@Override
						public void ResponError(VolleyError error) {
							Toast.makeText(ResetPswActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}catch(Exception ex){
					// JSONObject.put can throw JSONException; it and any other exception from the
					// checks are shown as a toast.
					Toast.makeText(ResetPswActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
