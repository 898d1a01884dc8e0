/*
 * Unbinds the card from the logged-in user. Tapping the code text view asks the server to text a
 * verification code to an 11-character number, and the unbind button sends that number, the
 * six-character code and the user's uno. The 60-second countdown thread starts only once the code
 * request returns a response, and a null response or an error restores the text view. On result
 * code "1" the local card number and cached user data are cleared, the login-info screen opens,
 * and both this screen and PersonalActivity's instance close. init must run before Load, which
 * attaches listeners to the views init looks up.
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

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import pn.willapp.giaiapp1.Interface.IGwServer;
import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.UserInfo;
import pn.willapp.giaiapp1.entry.assist._ResponseJson;
import pn.willapp.giaiapp1.util.DbUtil;
import pn.willapp.giaiapp1.util.ServerUtil;
import pn.willapp.giaiapp1.util.WindowHelper;

//解绑界面
public class UnBindingActivity extends Activity {
	ImageView ivBack;
	TextView tvGetVerifyCode;
	EditText etPhoneNo;
	EditText etVerifyCode;
	EditText etUno;
	Button btnUnBinding;
	/**
	 * Path segments for getRequestCmd, rebuilt on each code request with the phone number as its
	 * single element.
	 */
	String[] arCmd;
	ServerUtil gws = new ServerUtil();
	/**
	 * Seconds left in the countdown, written by the countdown thread and reset to 60 when it ends.
	 */
	int counter=60;
	/**
	 * Set by the code request and reused by the unbind request, so unbinding sends the number
	 * entered when the code was asked for; it stays null until then.
	 */
	String phoneno;//绑定的手机号
	/**
	 * Created on the main thread, so its messages are handled there; arg1 is the seconds left and
	 * 0 restores the text view.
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
	 * One message per second: from 60 the text view shows 60 down to 1, then the counter reaches
	 * 0, is reset to 60 and the loop stops.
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
					// An interrupt sets counter to 0, so the next loop pass resets it and breaks.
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
		setContentView(R.layout.activity_unbinding);
		init();
		Load();
	}
	/**
	 * Only looks the views up; Load attaches listeners to them, so it must be called after this.
	 */
	private void init() {
		ivBack = (ImageView)findViewById(R.id.back_btn);
		etPhoneNo = (EditText)findViewById(R.id.etphoneno);
		etVerifyCode = (EditText)findViewById(R.id.etyzm);
		tvGetVerifyCode = (TextView)findViewById(R.id.tvget_yzm);
		btnUnBinding = (Button)findViewById(R.id.btn_unbinding);
	}
	private void Load(){
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvGetVerifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				String service = "jiai/user/verifyCode";
				JSONObject jsonObject = new JSONObject(); 
				phoneno = etPhoneNo.getText().toString();
				// Only the length is checked: 11 characters pass, 10 or 12 show a toast and return
				// before the text view is disabled.
				if(phoneno.length() != 11){
					Toast.makeText(UnBindingActivity.this, "请指定有效的手机号!", Toast.LENGTH_SHORT).show();
					return;
				}
				v.setEnabled(false);
				tvGetVerifyCode.setText("获取中");
				arCmd = new String[1];
				arCmd[0] = "/" + phoneno;
				String cmdrequest = gws.getRequestCmd(arCmd);
				// The suffix is appended only when getRequestCmd returns a non-empty string; the
				// JSON body stays empty.
				if(cmdrequest != null && cmdrequest.length() != 0){
					service += cmdrequest;
				}
				gws.execServ(jsonObject, service, UnBindingActivity.this, Request.Method.POST,new IGwServer(){
					@Override
					public void ResponseResult(Object json) {
						_ResponseJson _response = (_ResponseJson) json;				        
				        // The code goes to the phone alone; the server checks it on unbinding.
				        if(_response != null){
				        	// Started only after a non-null response, so a failed request leaves
				        	// no thread running; the null and error branches restore the text view
				        	// themselves.
				        	new Thread(task).start();
				        	Toast.makeText(UnBindingActivity.this, "已将6位验证码发送至您的手机!", Toast.LENGTH_SHORT).show();;
				        }else{
				        	v.setEnabled(true);
				        	tvGetVerifyCode.setText("获取验证码");
				        }
					}
					@Override
					public void ResponError(VolleyError error) {
						v.setEnabled(true);
						tvGetVerifyCode.setText("获取验证码");
						error.printStackTrace();
					}
				});
			}
		});	
		btnUnBinding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Disabled until the request ends; the short-code branch and both callbacks turn
				// it back on.
				v.setEnabled(false);
				try {
					String service = "jiai/user/unBlinding";
					String verifycode = etVerifyCode.getText().toString();
					if(verifycode.length() != 6){
						v.setEnabled(true);
						Toast.makeText(UnBindingActivity.this, "验证码错误!", Toast.LENGTH_SHORT).show();
						return;
					}
					// Needs a logged-in user: a null loggedUser throws here, lands in the catch
					// and shows a toast.
					String uno = MApplication.loggedUser.getUno();
					JSONObject jsonObject = new JSONObject(); 
					jsonObject.put("phoneno", phoneno);
					jsonObject.put("verifyCode", verifycode);
					jsonObject.put("uno", uno);
					gws.execServ(jsonObject, service, UnBindingActivity.this, Request.Method.POST,new IGwServer(){
						@Override
						public void ResponseResult(Object json) {
							v.setEnabled(true);
							_ResponseJson _response = (_ResponseJson) json;				        
					        if(_response != null){
					        	// Only result code "1" counts as success; any other code shows the
					        	// server's message, and a null response does nothing.
					        	if(_response.getResultCode().toString().equals("1")){
							    	Toast.makeText(UnBindingActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
							    	// Local data is cleared before the login-info screen opens,
							    	// then this screen and PersonalActivity's saved instance are
							    	// finished, so neither stays on the back stack.
							    	persistLocalUser();//删除本地用户卡号
							    	Intent intent = new Intent();  
						            intent.setClass(MApplication.getCtx(), LoginUserInfoActivity.class);					            
						            startActivityForResult(intent, 1); 
							    	UnBindingActivity.this.finish();
							    	PersonalActivity.instance.finish();
					        	}else{
					        		Toast.makeText(UnBindingActivity.this, _response.getResultMessage(), Toast.LENGTH_SHORT).show();
					        	}
					        }
						}
						@Override
						public void ResponError(VolleyError error) {
							v.setEnabled(true);
							Toast.makeText(UnBindingActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}catch(Exception ex){
					Toast.makeText(UnBindingActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Clears the card number both in the local database, by writing an empty string, and in
	 * memory. The fresh UserInfo keeps only the phone number (also used as the user name), the
	 * user number parsed to a double and the nickname, so any other cached fields are dropped.
	 * loggedUser and MApplication.userinfo end up sharing that same object.
	 */
	private void persistLocalUser() {
		//清除本地卡片号数据
		DbUtil dbu = new DbUtil(getApplicationContext());	
		dbu.updateUserCard("");
		//清除缓存用户数据
				UserInfo newUser = new UserInfo();
				newUser.setPhoneNo(MApplication.loggedUser.getPhoneno());
				newUser.setUserNo(Double.parseDouble(MApplication.loggedUser.getUno()));
				newUser.setNickName(MApplication.loggedUser.getNickname());
				newUser.setUserName(MApplication.loggedUser.getPhoneno());
		MApplication.loggedUser.setuInfo(newUser);
		MApplication.loggedUser.setCardno("");
		MApplication.userinfo = newUser;
	}
}
