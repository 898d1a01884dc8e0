/*
 * Builds the account tab: it inflates the layout, routes clicks on six menu rows through one
 * listener that dispatches by view id, and shows either an underlined login link or the user's
 * nickname. A user counts as logged in when the user object is non-null and its phone number is
 * not empty. init reads the user through MApplication.selectUser, while refresh and the click
 * handlers read the static MApplication.loggedUser. Every menu action except personal info goes
 * through checkIsLogged, which opens LoginActivity when logged out. Personal info instead chooses
 * between two screens by the user's card number.
 */
package pn.willapp.giaiapp1.main.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.main.activity.BookingQueryActivity;
import pn.willapp.giaiapp1.main.activity.InvoiceQueryActivity;
import pn.willapp.giaiapp1.main.activity.LoginActivity;
import pn.willapp.giaiapp1.main.activity.LoginUserInfoActivity;
import pn.willapp.giaiapp1.main.activity.MyDoctorsActivity;
import pn.willapp.giaiapp1.main.activity.OrderListActivity;
import pn.willapp.giaiapp1.main.activity.PersonalActivity;
import pn.willapp.giaiapp1.main.activity.ReportActivity;

public class MeInfoViewFragment extends MainSubViewFragment {
	View mview;
	/**
	 * Assigned only in init, so refresh must not be called before onCreateView has run.
	 */
	TextView tvLoginlk;
	User LoginUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it to the container.
		View vw = inflater.inflate(R.layout.view_meinfo, container, false);
		mview = vw;

		// init needs mview, which is set on the line above, so the order of these steps matters.
		init();
		Load();

		return vw;
	}

	@Override
	public void onActResult(Bundle sbund) {

	}

	public void init() {

		OnMeInfoActionBtnClickListner ambcl = new OnMeInfoActionBtnClickListner();
		View llgrxx = mview.findViewById(R.id.llgrxx);
		View llddcx = mview.findViewById(R.id.llddcx);
		View llwdys = mview.findViewById(R.id.llwdys);
		View llbgcx = mview.findViewById(R.id.llbgcx);
		View llyycx = mview.findViewById(R.id.llyycx);
		View lldzfp = mview.findViewById(R.id.lldzfp);
		
		llgrxx.setOnClickListener(ambcl);
		llddcx.setOnClickListener(ambcl);
		llwdys.setOnClickListener(ambcl);
		llbgcx.setOnClickListener(ambcl);
		llyycx.setOnClickListener(ambcl);
		lldzfp.setOnClickListener(ambcl);


		tvLoginlk = (TextView) mview.findViewById(R.id.tvloginlk);
		LoginUser = MApplication.selectUser(mview.getContext());

		// A user with an empty phone number is treated the same as no user.
		if (LoginUser == null || LoginUser.getPhoneno().equals("")) {
			// setFlags replaces the paint's whole flag set with the underline flag, so
			// anti-aliasing has to be turned back on afterwards.
			tvLoginlk.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tvLoginlk.getPaint()
					.setAntiAlias(true);
		} else {
			tvLoginlk.setText(LoginUser.getNickname());
			tvLoginlk.setTextColor(Color.parseColor("#000000"));
		}
	}

	private class OnMeInfoActionBtnClickListner implements View.OnClickListener {

		@Override
		public void onClick(View vw) {
			// Each of the six rows wired in init has its own case, and any other id falls through
			// and does nothing.
			switch (vw.getId()) {
			case R.id.llgrxx:
				onPeronalBtnClick(vw);
				break;
			case R.id.llddcx:
				onOrderQueryBtnClick(vw);
				break;
			case R.id.llyycx:
				onBookingQueryBtnClick(vw);
				break;
			case R.id.llbgcx:
				onReportClick(vw);
				break;
			case R.id.llwdys:
				onMyDoctorClick(vw);
				break;
			case R.id.lldzfp:
				onInvoiceQueryBtnClick(vw);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * The caller must pass a non-null user. Blank means empty after trim, so a card number of "  "
	 * still opens LoginUserInfoActivity.
	 */
	private void jumptoPersonal(User user) {
		if (user.getCardno().trim().equals("")) {// 跳转至登陆用户信息页面
			Intent itl = new Intent();
			itl.setClass(MApplication.getCtx(), LoginUserInfoActivity.class);
			startActivity(itl);
		} else {
			Intent itl = new Intent();
			itl.setClass(MApplication.getCtx(), PersonalActivity.class);
			startActivity(itl);
		}
	}

	public void Load() {

	}

	/**
	 * When logged in, setFlags(0) clears the underline set in init. When logged out, only the text
	 * changes, and the colour and underline stay as they were.
	 */
	public void refresh() {

		User user = MApplication.loggedUser;
		if (user != null && !user.getPhoneno().equals("")) {
			tvLoginlk.setText(user.getNickname());
			tvLoginlk.setTextColor(Color.parseColor("#000000"));
			tvLoginlk.getPaint().setFlags(0);
		} else {
			tvLoginlk.setText("未登录");
		}
	}

	// 响应“个人信息”按钮点击事件

	private void onPeronalBtnClick(View vw) {
		// Does its own login test instead of calling checkIsLogged, because the logged-in branch
		// needs the user object for jumptoPersonal.
		User user = MApplication.loggedUser;
		if (user == null || user.getPhoneno().equals("")) {// 未登陆则跳转至登陆页面
			Intent itl = new Intent();
			itl.setClass(getActivity().getApplicationContext(),
					LoginActivity.class);
			startActivity(itl);
		} else {// 跳转至对应的个人信息页面

			jumptoPersonal(user);

		}
	}

	// 响应“订单查询”按钮点击事件
	public void onOrderQueryBtnClick(View vw) {
		// This handler, like the others below it, starts its activity only when checkIsLogged
		// returns true; otherwise the login screen has already been opened.
		if (checkIsLogged()) {
			Intent itl = new Intent();
			itl.setClass(MApplication.getCtx(), OrderListActivity.class);
			startActivity(itl);
		}
	}

	// 响应“我的医生”按钮点击事件
	public void onMyDoctorClick(View vw) {
		if (checkIsLogged()) {
			Intent itl = new Intent();
			itl.setClass(MApplication.getCtx(), MyDoctorsActivity.class);
			startActivity(itl);
		}                       
	}


	/**
	 * 响应报表查询按钮点击事件
	 */
	public void onReportClick(View vw) {
		if (checkIsLogged()) {
			Intent itl = new Intent();
			itl.setClass(MApplication.getCtx(), ReportActivity.class);
			startActivity(itl);
		}
	}


	public void onBookingQueryBtnClick(View vw) {
		if(checkIsLogged()){
			Intent itl = new Intent();
			itl.setClass(MApplication.getCtx(), BookingQueryActivity.class);
			startActivity(itl);
		}
	}
	
	// 响应“电子发票查询”按钮点击事件
	public void onInvoiceQueryBtnClick(View vw) {
		if(checkIsLogged()){
			Intent itl = new Intent();
			itl.setClass(MApplication.getCtx(), InvoiceQueryActivity.class);
			startActivity(itl);
		}
	}

	/**
	 * 响应按钮点击事件前判断是否已登陆，已经登陆将返回true，否则将跳转至登陆页面并返回false;
	 */
	private boolean checkIsLogged() {
		// Defaults to true, so it is false only after the login screen has been started.
		boolean ret = true;
		User user = MApplication.loggedUser;
		if (user == null || user.getPhoneno().equals("")) {// 未登陆则跳转至登陆页面
			Intent itl = new Intent();
			itl.setClass(getActivity().getApplicationContext(),
					LoginActivity.class);
			startActivity(itl);
			ret = false;
		}
		return ret;
	}
}
