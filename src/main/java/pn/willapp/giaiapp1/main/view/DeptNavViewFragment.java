/*
 * Shows a list of doctors under three tabs, numbered 0, 1 and 2, fetches each tab's list from the
 * server, keeps it in a per-tab list, and offers a random pick from the shown list. onCreateView
 * builds a photo request queue, wires the views in init, then Load picks the starting tab from the
 * arguments. TabChange stores the tab in currentDoctorFlag, loads its list through LoadDocList and
 * moves the tab cursor. LoadDocList swaps in a new DeptAdapter over the shared dataSource, then
 * either sends a request whose answer fills dataSource for the tab still current, or copies the
 * cached list. Opening a doctor, from the list or the recommendation box, goes to DocInfoActivity
 * for a logged-in user and to LoginActivity otherwise.
 */
package pn.willapp.giaiapp1.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.DocInfo;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.global.Global;
import pn.willapp.giaiapp1.main.activity.DocInfoActivity;
import pn.willapp.giaiapp1.main.activity.LoginActivity;
import pn.willapp.giaiapp1.util.DateUtil;
import pn.willapp.giaiapp1.util.LruImageCache;
import pn.willapp.giaiapp1.util.ServerUtil;

public class DeptNavViewFragment extends MainSubViewFragment {
	
	ListView lvDept;
	/**
	 * Per-tab caches: tab 0 uses ldocs_woman, tab 1 ldocs_man, tab 2 ldocs_inherit; each is
	 * replaced whole by a parsed answer.
	 */
	List<DocInfo> ldocs_man = new ArrayList<DocInfo>();
	List<DocInfo> ldocs_woman = new ArrayList<DocInfo>();
	List<DocInfo> ldocs_inherit = new ArrayList<DocInfo>();
	/**
	 * The list DeptAdapter reads; it is cleared and refilled with copies of a cache's entries,
	 * never swapped for a cache itself.
	 */
	List<DocInfo> dataSource = new ArrayList<DocInfo>();

	
	ServerUtil gws;
	User loginUser;
	
	LinearLayout llman, llwoman, llinherit;
	DeptAdapter deptAdapter;
	View mview;

	// 新增推荐医生 框
	LinearLayout recommend, recommendArea; 
	TextView tvdocname, tvdocrole, tvdoccomment; // 医生名称 医生角色 医生简介
	NetworkImageView imgView; // 获取图片url用的
	DocInfo recommendDoctor; // 随机推荐的医生对象
	LinearLayout goDetailBtn; // 点击查看详情按钮
	RequestQueue mQueue; // 请求任务队列
	ImageLoader imageLoader;
	
	View ivcur0, ivcur1, ivcur2, selivcur;
	/**
	 * Index of the tab shown, 0 to 2; the server's department number is this plus one.
	 */
	int currentDoctorFlag = 0;
	ProgressBar progressbar;
	// 上次点击左导航的时间
	// 为了限制用户频繁请求网络
	private static long lastClickTime = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_deptnav, container, false);
		mview = view;
		
		// 初始化volley请求队列
		mQueue = Volley.newRequestQueue(getActivity());
		LruImageCache lruImageCache = LruImageCache.instance();
		// mQueue serves only the photo loader; doctor list requests go to the application-wide
		// queue instead.
		imageLoader = new ImageLoader(mQueue, lruImageCache);
		// init must run before Load, because the TabChange call in Load uses the list view,
		// progress bar and cursors that init looks up.
		init();
		Load();	
		return view;
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The photo queue made with the view ends with it.
		mQueue.stop();
	}

	private void init() {
		
		gws = new ServerUtil();
		
		progressbar = (ProgressBar) mview.findViewById(R.id.progress);
		lvDept = (ListView) mview.findViewById(R.id.dept_list);
		
		llwoman = (LinearLayout) mview.findViewById(R.id.llwoman);
		llman = (LinearLayout) mview.findViewById(R.id.llman);
		llinherit = (LinearLayout) mview.findViewById(R.id.llherit);
		
		ivcur0 = mview.findViewById(R.id.cursor0);
		ivcur1 = mview.findViewById(R.id.cursor1);
		ivcur2 = mview.findViewById(R.id.cursor2);
		// The first cursor counts as chosen until updateUI moves it.
		selivcur = ivcur0;
		
		llwoman.setOnClickListener(new View.OnClickListener() {

			// 选中女科
			@Override
			public void onClick(View v) {
				// 重置listview
				doRenderDoctorListView(true);
				// doRenderDoctorListView(true) only refreshes the old adapter; TabChange then
				// replaces it and loads this tab.
				TabChange(0);
				// prodgressBar展示
				progressbar.setVisibility(View.VISIBLE);
			}
			
		});
		
		llman.setOnClickListener(new View.OnClickListener() {

			// 选中男科
			@Override
			public void onClick(View v) {
				// 重置listview
				doRenderDoctorListView(true);
				// The bar is shown after TabChange; getView hides it again once rows are laid out,
				// which happens on a later layout pass.
				TabChange(1);
				// prodgressBar展示
				progressbar.setVisibility(View.VISIBLE);
			}
			
		});
		
		llinherit.setOnClickListener(new View.OnClickListener() {

			// 选中传承中医
			@Override
			public void onClick(View v) {
				// 重置listview
				doRenderDoctorListView(true);
				TabChange(2);
				// prodgressBar展示
				progressbar.setVisibility(View.VISIBLE);
			}
			
		});
		
		// 新增医生推荐块
		recommend = (LinearLayout) mview.findViewById(R.id.recommend);
		recommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recommendDoctor(); // 推荐医生
			}	
		});
		
		// 推荐出来的医生信息
		recommendArea = (LinearLayout) mview.findViewById(R.id.recommend_area);
		recommendArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击推荐区域隐藏推荐医生块
				recommendArea.setVisibility(View.GONE);
			}
		});
		
		// 消除点击事件的传递
		mview.findViewById(R.id.doNothing).setOnClickListener(new View.OnClickListener() {
			// A view with its own click listener takes the tap itself, so taps here do not reach
			// the enclosing view's handler.
			@Override
			public void onClick(View v) {
				
			}			
		});
		
		// These views form the recommendation box and are refilled by every recommendDoctor call.
		tvdocname = (TextView) mview.findViewById(R.id.doctorName);
		tvdocrole = (TextView) mview.findViewById(R.id.doctorRrole);
		tvdoccomment = (TextView) mview.findViewById(R.id.doctorComment);
		imgView = (NetworkImageView) mview.findViewById(R.id.docPhoto);
		
		goDetailBtn = (LinearLayout) mview.findViewById(R.id.goDetail);
		goDetailBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goDetail(); // 去医生详情页
			}
			
		});
		
	}
	
	private void TabChange(int i) {
		// Set before LoadDocList, which switches on this field and whose response handler compares
		// its sflag against it.
		currentDoctorFlag = i;
		LoadDocList(currentDoctorFlag);
		updateUI(i);
	}
	
	private void updateUI(int i) {
		// Hides the old cursor first; an index outside 0 to 2 leaves no cursor visible and
		// selivcur unchanged.
		if (selivcur != null) selivcur.setVisibility(View.INVISIBLE);
		switch(i) {		
		case 0:
			ivcur0.setVisibility(View.VISIBLE);
			selivcur = ivcur0;
			break;
		case 1:
			ivcur1.setVisibility(View.VISIBLE);
			selivcur = ivcur1;
			break;
		case 2:
			
			ivcur2.setVisibility(View.VISIBLE);
			selivcur = ivcur2;
			break;
		}
	}
	
	private void Load() {
		
		loginUser = MApplication.selectUser(mview.getContext());
		
		if (getArguments() != null) {
			// 拿到选中的科室id
			String selDeptId = getArguments().getString("selDeptId");
			// 如果选中的科室id不为空
			if (null != selDeptId && !selDeptId.equals("")) {
				// The argument counts departments from 1 and tabs from 0: "2" gives tab 1. A
				// non-numeric value makes parseInt throw NumberFormatException.
				currentDoctorFlag = Integer.parseInt(selDeptId) - 1;
			}	
		}

		// 获取指定类型(女科, 男科, 传承中医)的医生列表
		TabChange(currentDoctorFlag);

		lvDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> inadapter, View inview,
					int inPosition, long rowId) {
				
				/**
				 * 跳转到对应医生详情 
				 */
				User tempUser = MApplication.loggedUser;
				Intent intent = new Intent();
				
				// Logged in means a non-null loggedUser with a non-empty phone number; the
				// position indexes dataSource through the adapter the latest LoadDocList
				// installed.
				if(tempUser != null && !tempUser.getPhoneno().equals("")) {
					Bundle bundle = new Bundle();
					// 序列化
					bundle.putSerializable("key_doctor", deptAdapter.getItem(inPosition)); 
					intent.putExtras(bundle);
					intent.setClass(MApplication.getCtx(), DocInfoActivity.class);
				} else {
					intent.setClass(getActivity().getApplicationContext(), LoginActivity.class);
				}
				startActivity(intent);						
			}
		});

	}


	private void  LoadDocList(int sflag) {		
		// Every call installs a new adapter over the same dataSource; the response handler
		// notifies whichever adapter the field holds when the answer arrives.
		deptAdapter = new DeptAdapter();
		lvDept.setAdapter(deptAdapter);
		
		// 拿到当前时间
		long time = System.currentTimeMillis();
		
		// 时间差
		long timeD = time - lastClickTime;

		// Size of the cache for currentDoctorFlag, which TabChange has set equal to sflag.
		int doctorSize = 0;
		
		switch(currentDoctorFlag) {
		// 女科
		case 0:
			doctorSize = ldocs_woman.size();
			break;
		// 男科
		case 1:
			doctorSize = ldocs_man.size();
			break;
		// 传承中医
		case 2:
			doctorSize = ldocs_inherit.size();
			break;
		}
		
		// 当前点击导航内容为空
		// 或再次点击导航时间大于一个小时
		if (doctorSize == 0 || timeD > DateUtil.HOUR_MILLISECOND) {
			
			//启动内容加载
			String servname = Global.server + "jiai/doctor/doctorList/" + (sflag + 1) + "/1";
			
			// Asks for department sflag + 1, so tab 0 ends in doctorList/1/1; a non-null
			// JSONObject body makes Volley send the request as POST.
			JsonRequest<JSONObject>  doctorListJsonObjectRequest = new JsonObjectRequest(servname, 
					new JSONObject(), new Response.Listener<JSONObject>(){

						@Override
						public void onResponse(JSONObject jsonObject) {
							Log.v("data...", jsonObject.toString());
							try {
								// Only resultCode "1" fills the list; any other value changes
								// nothing.
								if (jsonObject.getString("resultCode").equals("1")) {
									
									JSONObject jddata = jsonObject
											.getJSONObject("data");
									JSONArray jdarry = jddata
											.getJSONArray("doctorList");
									
									// An answer for a tab that is no longer shown, or one tab asked twice, must not
									// mix into the list shown: only the current tab's answer fills it, afresh.
									if (sflag != currentDoctorFlag) {
										return;
									}
									dataSource.clear();
									// 返回数据：等待解析的JSONArray对象
									// 返回的是医生数据的数组
									switch(currentDoctorFlag) {
									// 女科
									case 0:
										// The parsed list replaces this tab's cache and fills
										// dataSource.
										ldocs_woman = new Gson().fromJson(
												jdarry.toString(), new TypeToken<List<DocInfo>>() {}.getType());
										dataSource.addAll(ldocs_woman);
										break;
									// 男科
									case 1:
										ldocs_man = new Gson().fromJson(
												jdarry.toString(), new TypeToken<List<DocInfo>>() {}.getType());
										dataSource.addAll(ldocs_man);
										break;
									// 传承中医
									case 2:
										// 拿到数组，并转换成对象
										ldocs_inherit = new Gson().fromJson(
												jdarry.toString(), new TypeToken<List<DocInfo>>() {}.getType());
										// 把返回的医生数组加到数据源里渲染
										dataSource.addAll(ldocs_inherit);
										break;
									}
									
									Log.i("data...",dataSource.toString());
									// Redraws through the adapter the field holds now, the one the
									// latest LoadDocList created.
									deptAdapter.notifyDataSetChanged();
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// getString and the other getters throw JSONException when a field
								// is missing, so no row may follow; the bar is hidden here.
								progressbar.setVisibility(View.GONE);
							}

						}	
			}, new Response.ErrorListener() { // 错误处理
				@Override
			    public void onErrorResponse(VolleyError error) {
			        Log.v("data...",  "");
			        // No row will come to hide the progress bar: hide it and tell the user.
			        progressbar.setVisibility(View.GONE);
			        Toast.makeText(mview.getContext(), R.string.network_error_message, Toast.LENGTH_SHORT).show();
			    }
			});
			
			// 切换女科 男科 中医时，首先清空当前显示的医生列表，再重新加载到UI上
			dataSource.clear();
			// Timeout of DateUtil.HOUR_MILLISECOND with at most one retry.
			doctorListJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(DateUtil.HOUR_MILLISECOND, 1, 1.0f));
			MApplication.getReqQueue().add(doctorListJsonObjectRequest);
			// dataSource was cleared just above, so this draws an empty list until the answer
			// arrives.
			doRenderDoctorListView(); // 渲染医生列表
		} else {
			// 使用已缓存的医生列表
			dataSource.clear();
			// Cached branch: the tab's list is non-empty and the previous call came within the
			// hour.
			switch(currentDoctorFlag) {
			// 女科
			case 0:
				dataSource.addAll(ldocs_woman);
				break;
			// 男科
			case 1:
				dataSource.addAll(ldocs_man);
				break;
			// 传承中医
			case 2:
				dataSource.addAll(ldocs_inherit);
				break;
			}
			deptAdapter.notifyDataSetChanged();
		}
		
		// lastClickTime is static, so every instance of this fragment shares it, and it is updated
		// on every call, fetch or not; the next call's hour check counts from here.
		lastClickTime = time;
		
	}
	
	private void doRenderDoctorListView(boolean focusClean) {
		// With an adapter present, true and false both only notify it; a new adapter is made only
		// when none exists yet.
		if(focusClean && deptAdapter != null) {
			deptAdapter.notifyDataSetChanged();
		}
		else if(deptAdapter == null) {
			deptAdapter = new DeptAdapter();
			lvDept.setAdapter(deptAdapter);
		}else {
			deptAdapter.notifyDataSetChanged();
		}
	}
	private void doRenderDoctorListView() {
		doRenderDoctorListView(false);
	}

	/**
	 * Takes no action on results passed down from the activity.
	 */
	@Override
	public void onActResult(Bundle sbund) {
		
	}
	
	class DeptAdapter extends BaseAdapter {
		boolean isNull;
		@Override
		public int getCount() {
			return dataSource == null ? 0 : dataSource.size();
		}
		
		@Override
		public DocInfo getItem(int position) {
			return dataSource.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The progress bar is hidden when a row is drawn, or when the request fails.
			progressbar.setVisibility(View.GONE);
			
			// Inflates a new row on every call without reusing convertView.
			View view = LayoutInflater.from(mview.getContext()).inflate(R.layout._doc_list, null);

			DocInfo entry = getItem(position);
			
			// 拿到相应信息视图
			TextView tvdocname = (TextView) view.findViewById(R.id.docname);
			// These locals shadow the recommendation-box fields of the same names; only the row's
			// own views are filled here.
			TextView tvdocrole = (TextView) view.findViewById(R.id.docrole);
			TextView tvdoccomment = (TextView) view.findViewById(R.id.doccomment);
			NetworkImageView imgView = (NetworkImageView) view.findViewById(R.id.docphoto);
			
			// 设置文字加粗
			tvdocname.getPaint().setFakeBoldText(true);
			
			tvdocname.setText(entry.getDoctorName());
			tvdocrole.setText(entry.getDoctorTitle());
			tvdoccomment.setText(entry.getProfiles());
			
			imgView.setDefaultImageResId(R.drawable.doc_photo);
			imgView.setErrorImageResId(R.drawable.doc_photo);
			imgView.setImageUrl(entry.getDoctorIcon(), imageLoader);
		
			return view;	
		}
	}
	
	// 医生推荐功能
	// 医生随机到哪个，点击随机推荐框便进入医生详情页，下次点击随机推荐框随机到哪个，点击随机推荐框便进入对应医生详情页
	public void recommendDoctor() {
		// 如果医生列表有医生才允许推荐
		if(dataSource.size() > 0) {
			// 清除上次的推荐历史显示
			clearRecommend();
			// With an empty list nothing happens. The index takes the digits of the millisecond
			// time after the tenth, the last three for a 13-digit value: 123 with 5 doctors gives
			// 123 % 5 = 3.
			recommendArea.setVisibility(View.VISIBLE);
			
			// 当前系统时间戳
			String randomBaseForNumber = "" + System.currentTimeMillis();
			// 时间戳第10位之后的数字 对 当前医生总数 取余
			int random = Integer.parseInt(randomBaseForNumber.substring(10, randomBaseForNumber.length())) % dataSource.size();
			
			// 拿到随机到的医生对象
			recommendDoctor = dataSource.get(random);
			
			tvdocname.getPaint().setFakeBoldText(true);
			tvdocname.setText(recommendDoctor.getDoctorName()); // 设置姓名
			
			tvdocrole.setText(recommendDoctor.getDoctorTitle()); // 设置医生头衔
			tvdoccomment.setText(recommendDoctor.getProfiles()); // 设置医生简介
			
			imgView.setDefaultImageResId(R.drawable.doc_photo);
			imgView.setErrorImageResId(R.drawable.doc_photo);
			// The view shows doc_photo while the photo loads or if loading fails.
			imgView.setImageUrl(recommendDoctor.getDoctorIcon(), imageLoader);
		}
	}
	
	/**
	 * 清空上一次推荐形成的DOM结构
	 */
	public void clearRecommend() {
		tvdocname.setText("");
		tvdocrole.setText("");
		tvdoccomment.setText("");
		// Blanks the previous doctor so its details do not show while the new one loads.
		imgView.setImageBitmap(null);
		
	}
	
	/**
	 * 进入医生详情页
	 */
	public void goDetail() {
		User tempUser = MApplication.loggedUser;
		Intent intent = new Intent();
		if(tempUser != null && !tempUser.getPhoneno().equals("")) {
			// 序列化
			Bundle bundle = new Bundle();
			// recommendDoctor is the doctor chosen by the last recommendDoctor call.
			bundle.putSerializable("key_doctor", recommendDoctor); 
			intent.putExtras(bundle);
			intent.setClass(MApplication.getCtx(), DocInfoActivity.class);
		} else {
			intent.setClass(getActivity().getApplicationContext(), LoginActivity.class);
		}
		startActivity(intent);
	}

}
