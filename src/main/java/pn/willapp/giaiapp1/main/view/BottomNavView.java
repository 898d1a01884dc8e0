/*
 * Draws a three-button bottom navigation bar and keeps one button marked as chosen. The
 * constructors take the hosting Context as the OnNavChangedListener, then inflate the bar and give
 * all three buttons one shared click listener. A tap on a button other than the chosen one tells
 * the listener, redraws both buttons through doUI, and only then stores the new id in selected,
 * because doUI reads selected as the previously chosen button. doSelDept changes the marking from
 * code.
 */
package pn.willapp.giaiapp1.main.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;

public class BottomNavView extends LinearLayout {
	/**
	 * 底部导航切换监听器
	 *
	 */
	public interface OnNavChangedListener {
		/**
		 * 底部导航切换
		 */
		public void onNavChanged(int id);
	}
	
	int maxWidth;
	/**
	 * Ids that get the click listener; the switches in doUI handle exactly these three.
	 */
	int[] ids = new int[] {
		R.id.bottomIndex,
		R.id.bottomDept,
		R.id.bottomMe
	};
	/**
	 * Id of the button drawn as chosen; doUI treats it as the old button and greys it out.
	 */
	int selected = R.id.bottomIndex;
	OnNavChangedListener onNavChangedListener;
	
	public BottomNavView(Context context) {
		super(context);
		attach(context);
		start();
	}

	public BottomNavView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		attach(context);
		// The layout editor preview skips inflation and listener setup.
		if (!isInEditMode()) start();
	}

	public BottomNavView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attach(context);
		if (!isInEditMode()) start();
	}
	
	private void attach(Context context) {
		try {
			// The Context must implement OnNavChangedListener; otherwise the failed cast is logged
			// and the field stays null.
			onNavChangedListener = (OnNavChangedListener) context;
		} catch(ClassCastException ce) {
			Log.e("data...", "the activity must implements NavOnChangedListener");
		}
	}
	
	private void start() {
		// Inflates the buttons as children of this view, so the findViewById calls below can reach
		// them.
		LayoutInflater.from(MApplication.getCtx()).inflate(R.layout.view_bottom_nav, this);
		OnClickListener onClickListener = new OnNavBtnClickListener();
		for (int id : ids) {
			findViewById(id).setOnClickListener(onClickListener);
		}
	}
	
	class OnNavBtnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id != selected) {
				onNavChangedListener.onNavChanged(id);
				// doUI must run before selected changes, since it greys out the button still held
				// in selected.
				doUI(v, id);
				selected = id;
			}
		}
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		maxWidth = MeasureSpec.getSize(widthMeasureSpec);
	}
	
	/**
	 * 设置指定底部导航按钮为默认选中
	 */
	public void doDefault() {
		// Goes through the same click listener as a user tap, so the id != selected check applies
		// here too.
		findViewById(R.id.bottomIndex).performClick(); // 首页
	}
	/**
	 * 选中 科室 底部导航按钮
	 */
	public void doSelDept() {
		// Redraws the marking without calling onNavChangedListener, unlike a tap.
		doUI(findViewById(R.id.bottomDept), R.id.bottomDept); 
		selected = R.id.bottomDept; // 改变全局选中按钮id
	}
	/**
	 * 改变底部导航DOM
	 * @param v
	 */
	public void doUI(View v, int id) {
		// selected详解<br>
		// 假如用户点击了底部导航按钮为例：<br>
		// 1.假如切换到别的底部导航按钮，则让上次导航按钮变成灰色图片<br>
		// 2.切换到本次用户按下的导航按钮<br>
		// 3.改变字体颜色为红色等等<br>
		
		// 选中的图标变成高亮，上次选中的图标变成灰色
		ImageView iv = (ImageView) v.findViewWithTag("1"); // 1号tag<br>

		/**
		 * 1.把本次点击的底部导航按钮 对应 DOM结构 的图标切换到对应的高亮的图标
		 */
		switch (id) {
		// 首页 切换到 选中底部导航按钮
		case R.id.bottomIndex:
			// Each button holds its icon under tag "1" and its label under tag "2"; this case sets
			// the tapped button's highlighted image.
			iv.setImageResource(R.drawable.index);
			break;
		// 科室 切换到 选中底部导航按钮
		case R.id.bottomDept:
			iv.setImageResource(R.drawable.room);
			break;
		// 我 切换到 选中底部导航按钮
		case R.id.bottomMe:
			iv.setImageResource(R.drawable.me);
			break;
		}

		/**
		 * 2.把之前的选中底部导航按钮 切换到灰色 的图标
		 * selected:需要变成灰色图标的底部按钮id
		 */
		
		iv = (ImageView) findViewById(selected).findViewWithTag("1"); // selected为上次按下的底部导航按钮值

		// selected still holds the old button here, so its icon goes to the gray image.
		switch(selected) {
			// 上次选中首页 切换到 非选中底部导航按钮
			case R.id.bottomIndex:
				iv.setImageResource(R.drawable.index_gray);// 多了个_gray表示灰色
				break;
			// 上次选中 科室
			case R.id.bottomDept:
				iv.setImageResource(R.drawable.room_gray);
				break;
			// 上次选中 我
			case R.id.bottomMe:
				iv.setImageResource(R.drawable.me_gray);
				break;
		}

		/**
		 * 3.本次新选中 和 上一次选中的底图图标对应的文字 改变颜色
		 */
		TextView tv = (TextView) v.findViewWithTag("2");

		// 当前选中按钮的文字颜色变成红色
		tv.setTextColor(Color.parseColor("#CB484C"));

		// selected为上次选中的底部导航按钮id
		tv = (TextView) findViewById(selected).findViewWithTag("2");
		// The old button's label gets the unselected color; the new one got the selected color
		// above.
		tv.setTextColor(Color.parseColor("#a8a8a8")); // 设置颜色为灰色

	}

}
