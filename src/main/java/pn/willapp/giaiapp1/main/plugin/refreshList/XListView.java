/*
 * Turns finger movement in onTouchEvent into the height of a header that starts at zero. While the
 * first row is visible, each move changes the header by the finger's travel divided by
 * OFFSET_RADIO. On any other action the header either snaps shut or, while a refresh is running,
 * holds at mHeaderViewHeight. mPullRefreshing stays true from the release that calls onRefresh
 * until the caller's stopRefresh, so no second onRefresh can start in between.
 */
package pn.willapp.giaiapp1.main.plugin.refreshList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import pn.willapp.giaiapp1.util.DensityUtil;

/**
 * A ListView with a pull-down refresh header that shows the last refresh time. Pulling the first
 * row down opens the header; releasing it once it is open past its full height calls onRefresh,
 * and the header stays open until stopRefresh. With pull load enabled, pulling up from the last
 * row by the same height calls onLoadMore.
 */
public class XListView extends ListView {
    /**
     * For example, a 180 px drag adds 180 / 1.8 = 100 px to the header.
     */
    private final static float OFFSET_RADIO = 1.8f; // 下拉距离与头部高度之比

    private IXListViewListener mListViewListener;
    private LinearLayout mHeaderContent;
    private TextView mHintTextView;
    private TextView mTimeTextView;
    /**
     * 60 dp converted to pixels, for example 120 px at density 2. The header must pass this height
     * to trigger a refresh, and it rests at this height while refreshing.
     */
    private int mHeaderViewHeight;
    /**
     * -1 means no gesture is being tracked; the value is reset on every action other than DOWN and
     * MOVE.
     */
    private float mLastY = -1;
    /**
     * The raw Y where the gesture began; it is used only to measure a pull-up for onLoadMore.
     */
    private float mStartY;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mHeaderViewHeight = DensityUtil.dip2px(context, 60);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHintTextView = new TextView(context);
        mHintTextView.setText("下拉刷新");
        mTimeTextView = new TextView(context);
        mHeaderContent.addView(mHintTextView);
        mHeaderContent.addView(mTimeTextView);
        // the list gives a header its own height, so the pulled height is set on the content
        LinearLayout headerView = new LinearLayout(context);
        // The content starts at height 0, so the header is closed until the user pulls. Its
        // LayoutParams are LinearLayout.LayoutParams because its parent is a LinearLayout, and
        // setVisibleHeight relies on that cast.
        headerView.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // The header is not selectable, so tapping it gives no item click. The header still counts
        // as position 0, so real rows start at position 1 in item callbacks.
        addHeaderView(headerView, null, false);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        mHintTextView.setText("下拉刷新");
        resetHeaderHeight();
    }

    public void setRefreshTime(String time) {
        mTimeTextView.setText("上次更新：" + time);
    }

    private int getVisibleHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Clamped at zero, so pushing up past closed keeps the header shut instead of making its
        // height negative.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setVisibleHeight(getVisibleHeight() + (int) delta);
        if (!mPullRefreshing) {
            // With a 120 px threshold, a 130 px header shows the 松开刷新 hint, and 100 px shows 下拉刷新
            // again.
            mHintTextView.setText(getVisibleHeight() > mHeaderViewHeight ? "松开刷新" : "下拉刷新");
        }
        setSelection(0);
    }

    private void resetHeaderHeight() {
        setVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mStartY = mLastY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                    mStartY = mLastY;
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // default catches UP and CANCEL alike, so a cancelled pull can also start a
                // refresh.
                if (getFirstVisiblePosition() == 0 && getVisibleHeight() > 0) {
                    if (!mPullRefreshing && getVisibleHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        mHintTextView.setText("正在刷新...");
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                } else if (mEnablePullLoad && mLastY != -1 && getLastVisiblePosition() == getCount() - 1
                        && mStartY - ev.getRawY() > mHeaderViewHeight && mListViewListener != null) {
                    // Load more needs the last row visible and an upward drag longer than
                    // mHeaderViewHeight measured from DOWN. For example, starting at 900 and
                    // lifting at 760 with a 120 px height gives 140 > 120, so onLoadMore runs.
                    mListViewListener.onLoadMore();
                }
                mLastY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 下拉刷新、上拉加载的回调
     */
    public interface IXListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }
}
