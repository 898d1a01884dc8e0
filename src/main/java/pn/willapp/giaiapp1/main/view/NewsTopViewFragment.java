/*
 * Drives the home news tab: a list of up to ten news rows, a swipeable banner of up to three news
 * pictures, and several tiles that open other screens. Load posts the news-list request on the
 * application's shared Volley queue, skipping the request when this instance fetched within the
 * last 30 seconds and already holds items. A successful reply replaces newses and calls
 * notifyUIChange, which resizes the list and redraws it only while the static IS_FORE flag is set.
 * NewsAdapter both builds the rows and, as a side effect of getView, fills the banner pages.
 * Pictures load through a per-fragment queue and an ImageLoader backed by LruImageCache.
 */
package pn.willapp.giaiapp1.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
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
import pn.willapp.giaiapp1.entry.News;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.global.Global;
import pn.willapp.giaiapp1.main.activity.LoginActivity;
import pn.willapp.giaiapp1.main.activity.NewListActivity;
import pn.willapp.giaiapp1.main.activity.NewsDetailActivity;
import pn.willapp.giaiapp1.main.activity.OrderListActivity;
import pn.willapp.giaiapp1.main.activity.ReportActivity;
import pn.willapp.giaiapp1.util.LruImageCache;
import pn.willapp.giaiapp1.util.DensityUtil;

public class NewsTopViewFragment extends MainSubViewFragment {
	/**
	 * Static, so it is shared by all instances. A new instance starts with an empty newses list
	 * and therefore fetches anyway.
	 */
	private static long lastClickTime = 0;
	/**
	 * Static foreground flag. A response that arrives while stopped still replaces newses, and the
	 * UI refresh waits for onResume.
	 */
	static boolean IS_FORE = false;
	View mview;
	ImageLoader imageLoader;
	RequestQueue mQueue;
	/**
	 * Set through setSelDeptListener or attach. selDept does nothing while it is null.
	 */
	public OnSelDeptListener msdl;
	FrameLayout flMale, flFemale, flYC, orderList;

	/**
	 * Replaced as a whole by each successful reply, never edited in place. It starts empty so that
	 * both adapters and the banner see no items before the first reply.
	 */
	List<News> newses = new ArrayList<News>();
	List<DocInfo> ldocs;

	ListView lvNews, lvDocs;
	NewsAdapter newsAdapter;
	DocAdapter docAdapter;

	ViewFlipper vfBanner;
	ImageView ivTemp;
	/** 获取网络图片的类 */
	NetworkImageView niv;
	/** 触屏事件 */
	float startX = 0;
	/**
	 * Holds the x position of ACTION_UP. It is compared with startX, which is recorded on
	 * ACTION_DOWN, to tell a swipe from a tap.
	 */
	float endX = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Used only for picture loading. The news request itself goes through
		// MApplication.getReqQueue().
		mQueue = Volley.newRequestQueue(getActivity());
		ImageCache imageCache = LruImageCache.instance();

		imageLoader = new ImageLoader(mQueue, imageCache);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is set before notifyUIChange so that the pending refresh actually runs.
		// onResume comes after onCreateView, so newsAdapter already exists by then.
		IS_FORE = true;
		// A news answer that came while stopped is shown now.
		notifyUIChange();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The picture queue made in onCreate ends with the fragment.
		mQueue.stop();
	}

	@Override
	public void onStop() {
		super.onStop();
		// All instances share this flag, so stopping any one of them turns off refreshes for all
		// of them.
		IS_FORE = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// inflate the container view
		View vw = inflater.inflate(R.layout.view_newstop, container, false);
		mview = vw;

		init();
		Load();

		return vw;
	}

	@Override
	public void onActResult(Bundle sbund) {

	}

	public void setSelDeptListener(OnSelDeptListener adsl) {
		msdl = adsl;
	}

	private void attach(Context acontext) {
		try {
			// If the context does not implement the interface, the error is logged and msdl keeps
			// its previous value.
			msdl = (OnSelDeptListener) acontext;
		} catch (ClassCastException e) {
			Log.e("data...", "the activity must implements OnSelDeptListener");

		}
	}

	private void init() {

		ldocs = new ArrayList<DocInfo>();

		lvNews = (ListView) mview.findViewById(R.id.gg_list);

		vfBanner = (ViewFlipper) mview.findViewById(R.id.bannerFlipper);

		flMale = (FrameLayout) mview.findViewById(R.id.flmale);
		flFemale = (FrameLayout) mview.findViewById(R.id.flfemale);
		flYC = (FrameLayout) mview.findViewById(R.id.flyc);
		orderList = (FrameLayout) mview.findViewById(R.id.order_list);

		vfBanner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// All four animations are reloaded on every touch event, although only ACTION_UP
				// uses them.
				Animation LiftInAnimation = AnimationUtils.loadAnimation(
						mview.getContext(), R.anim.in_leftright);
				Animation LeftOutAnimation = AnimationUtils.loadAnimation(
						mview.getContext(), R.anim.out_leftright);
				Animation RightInAnimation = AnimationUtils.loadAnimation(
						mview.getContext(), R.anim.in_rightleft);
				Animation RightOutAnimation = AnimationUtils.loadAnimation(
						mview.getContext(), R.anim.out_rightleft);
				switch (event.getAction()) {
				// 按下时
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					break;
				// 抬起时获取坐标值，以及触摸的坐标值做对比，如果大于10则向左切换
				case MotionEvent.ACTION_UP:
					endX = event.getX();
					// The threshold is 10 pixels. With a press at x=100, release at 115 shows the
					// previous page, release at 85 shows the next, and release at 105 counts as a
					// tap.
					if (endX > (startX + 10)) {
						vfBanner.setInAnimation(LiftInAnimation);// 设置切换动画
						vfBanner.setOutAnimation(LeftOutAnimation);
						vfBanner.showPrevious();
					} else if (endX < (startX - 10)) {
						vfBanner.setInAnimation(RightInAnimation);
						vfBanner.setOutAnimation(RightOutAnimation);
						vfBanner.showNext();
					} else if (!newses.isEmpty()) {// 相当于点击
						// Banner pages are added in newses order, and there are at most three of
						// them. With 5 items and the third page showing, 2 % min(3,5) = 2 opens
						// newses item 2; with 2 items, page 1 gives 1 % 2 = 1.
						int pos = vfBanner.getDisplayedChild()
								% Math.min(3, newses.size());
						Intent itl = new Intent();
						itl.setClass(getActivity(), NewsDetailActivity.class);

						itl.putExtra("url", newsAdapter.getItem(pos).getHtmlFile());
						startActivity(itl);

					}
					break;
				}
				// Consuming every event, including ACTION_DOWN, is what lets this listener receive
				// ACTION_UP.
				return true;
			}
		});

		// 男科
		flMale.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent itl = new Intent();
				itl.setClass(MApplication.getCtx(), NewListActivity.class);
				startActivity(itl);
			}
		});
		// 妇科

		flFemale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Forwards the flag "1" to whichever OnSelDeptListener is set.
				selDept("1");
			}
		});







		// 体检报告
		flYC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				User user  = MApplication.loggedUser;
				if(user == null || user.getPhoneno().equals("")){//未登陆则跳转至登陆页面
					Intent itl = new Intent();
					itl.setClass(getActivity().getApplicationContext(),LoginActivity.class);
					startActivity(itl);
				}else{
					Intent itl = new Intent();
					itl.setClass(MApplication.getCtx(), ReportActivity.class);
					startActivity(itl);
				}
			}
			
		});


		
		// 新闻列表
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long arg3) {
				Intent itl = new Intent();
				itl.setClass(getActivity(), NewsDetailActivity.class);

				// The row position is a valid newses index, because getItem reads newses directly
				// and getCount never exceeds its size.
				itl.putExtra("url", newsAdapter.getItem(i).getHtmlFile());
				startActivity(itl);
			}
		});

		orderList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = MApplication.loggedUser;
				// Uses the same logged-out test as the other tiles, choosing only the target
				// activity class.
				Intent intent = new Intent(getActivity(), user == null || user.getPhoneno().equals("")
						? LoginActivity.class : OrderListActivity.class);
				startActivity(intent);
				
			}
		});

	}

	private void Load() {
		newsAdapter = new NewsAdapter();
		// The adapter is attached before any reply arrives, so the list starts empty and shows
		// data later through notifyUIChange.
		lvNews.setAdapter(newsAdapter);

		// 每次从网络更新的时间大于30秒
		long curTime = System.currentTimeMillis();
		// For example, a Load 20 seconds after the previous one with items present only resizes
		// the list; at 31 seconds, or with an empty list, a new request is sent.
		if (curTime - lastClickTime <= 30 * 1000 && newses.size() != 0) {
			resizeHeight();
		} else {
			String servname = Global.server + "jiai/news/newsList";
			// Volley sends a JsonObjectRequest that has a non-null body as POST, here with an
			// empty JSON object.
			JsonRequest<JSONObject> qryNewsreq = new JsonObjectRequest(
					servname, new JSONObject(),
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.v("data...", response.toString());
							try {
								String resultCode = response
										.getString("resultCode");
								// Any other result code is ignored without feedback, and a
								// malformed reply is only printed to the log.
								if (resultCode.equals("1")) {// 操作成功
									JSONArray resultData = response
											.getJSONObject("data")
											.getJSONArray("newsList");
									newses = new Gson().fromJson(
											resultData.toString(),
											new TypeToken<List<News>>() {
											}.getType());
									Log.i("data...",newses.toString());
									notifyUIChange();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A network failure leaves the current list and UI unchanged, and is told.
							Log.v("data...", "");
							Toast.makeText(mview.getContext(), R.string.network_error_message, Toast.LENGTH_SHORT).show();
						}
					});

			MApplication.getReqQueue().add(qryNewsreq);

		}
		// Updated whether or not a request was sent, and before any reply, so even a request that
		// later fails starts a new 30-second window.
		lastClickTime = curTime;
	}

	private void notifyUIChange() {
		if (IS_FORE) {
			resizeHeight();
			newsAdapter.notifyDataSetChanged();
		}
	}

	private void resizeHeight() {
		// getCount caps this at 10, so the list is never taller than 800 dp.
		int h = newsAdapter.getCount();

		// Height is fixed to the shown item count times 80 dp. For example, 5 items give 400 dp
		// converted to pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, h
				* DensityUtil.dip2px(getActivity().getApplicationContext(), 80));
		lvNews.setLayoutParams(lp);
	}

	// 新闻列表适配器

	class NewsAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			// For example, 14 items are shown as 10 rows.
			int len = newses == null ? 0 : newses.size();

			if (len > 10) {
				len = 10;
			}
			return len;
		}

		@Override
		public News getItem(int position) {
			return newses.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// A new row is inflated on every call and the recycled view is ignored, so each row
			// comes from the layout fresh.
			LayoutInflater inflat = LayoutInflater.from(mview.getContext());

			View newsView = inflat.inflate(R.layout._news_list, null);

			// With more than three items the banner is filled to three pages, otherwise to one
			// page per item (for example, 2 items give 2 pages). Pages are never removed, so a
			// later, longer list does not change pages already present.
			News news = getItem(position);

			// 尝试json获取图片
			if (newses.size() > 3) {
				// Only the pages the banner lacks are added, so redrawn rows add none.
				for (int i = vfBanner.getChildCount(); i < 3; i++) {
					// 循环取出数据向ViewFlipper中添加

					vfBanner.setBackgroundResource(0);

					View bannerView = LayoutInflater
							.from(getActivity().getApplicationContext())
							.inflate(R.layout.item_image_new, null);

					NetworkImageView netView = (NetworkImageView) bannerView
							.findViewById(R.id.image_new_netImg);

					// Page i shows the picture of newses item i, which is what keeps the tap
					// mapping in the touch listener correct.
					netView.setImageUrl(newses.get(i).getNewsPic(),
							imageLoader);
					netView.setScaleType(ImageView.ScaleType.FIT_XY);
					vfBanner.addView(bannerView);
				}

			} else {

			for (int i = vfBanner.getChildCount(); i < newses.size(); i++) {
				// 循环取出数据向ViewFlipper中添加

				vfBanner.setBackgroundResource(0);

				View bannerView = LayoutInflater
						.from(getActivity().getApplicationContext())
						.inflate(R.layout.item_image_new, null);

				NetworkImageView netView = (NetworkImageView) bannerView
						.findViewById(R.id.image_new_netImg);

				netView.setImageUrl(newses.get(i).getNewsPic(),
						imageLoader);
				netView.setScaleType(ImageView.ScaleType.FIT_XY);
				vfBanner.addView(bannerView);
			}
			}

			LinearLayout llnew = (LinearLayout) newsView.findViewById(R.id.ll_new);
			NetworkImageView newsphoto = (NetworkImageView) newsView
					.findViewById(R.id.newsphoto);
			TextView tvtitle = (TextView) newsView.findViewById(R.id.title);
			TextView tvcontent = (TextView) newsView.findViewById(R.id.news);
			tvtitle.getPaint().setFakeBoldText(true);// 粗体

			tvtitle.setText(news.getNewsTitle());

			tvcontent.setText(news.getNewsDetail());

			// The same drawable is shown while the picture loads and if loading fails.
			newsphoto.setDefaultImageResId(R.drawable.news_photo);
			newsphoto.setErrorImageResId(R.drawable.news_photo);

			newsphoto.setImageUrl(news.getNewsPic(), imageLoader);

			return newsView;
		}

	}

	class DocAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// ldocs is set to an empty list in init and is not filled anywhere in this class.
			return ldocs == null ? 0 : ldocs.size();
		}

		@Override
		public DocInfo getItem(int position) {
			return ldocs.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			LayoutInflater inflat = LayoutInflater.from(mview.getContext());
			View docView = inflat.inflate(R.layout._doc_list, null);

			DocInfo doc = getItem(position);
			TextView tvname = (TextView) docView.findViewById(R.id.docname);
			TextView tvrole = (TextView) docView.findViewById(R.id.docrole);
			TextView tvzc = (TextView) docView.findViewById(R.id.doczc);
			TextView tvcomment = (TextView) docView.findViewById(R.id.doccomment);

			return docView;
		}
	}

	// 根据传入的图片资源id创建一个ImageView
	private ImageView getImageView(int resId) {
		ImageView iv = new ImageView(mview.getContext());
		iv.setImageResource(resId);
		return iv;
	}

	/**
	 * The flag is passed through unchanged to the listener.
	 */
	public void selDept(String sflag) {
		if (msdl != null) {
			msdl.getSelDept(sflag);
		}

	}

	public interface OnSelDeptListener {
		public void getSelDept(String sflag);
	}
}
