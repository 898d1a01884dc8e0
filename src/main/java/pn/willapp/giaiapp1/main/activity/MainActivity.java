/*
 * Hosts the app's three main pages in one container and swaps them when the bottom bar or the home
 * page asks. init builds the three fragments once, and each switch replaces the container's
 * content with the same reused instance. The home page can jump to the department tab with a
 * department chosen in advance; the id travels in the fragment's arguments, and a plain tab tap
 * clears it.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Fragment;
import android.os.Bundle;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.common.BaseActivity;
import pn.willapp.giaiapp1.main.view.BottomNavView;
import pn.willapp.giaiapp1.main.view.DeptNavViewFragment;
import pn.willapp.giaiapp1.main.view.MeInfoViewFragment;
import pn.willapp.giaiapp1.main.view.NewsTopViewFragment;
import pn.willapp.giaiapp1.util.WindowHelper;

/**
 * 首页：底部导航切换首页、科室、我的三个页面
 */
public class MainActivity extends BaseActivity implements BottomNavView.OnNavChangedListener,
        NewsTopViewFragment.OnSelDeptListener {
    BottomNavView bottomNav;
    NewsTopViewFragment newsFragment;
    DeptNavViewFragment deptFragment;
    MeInfoViewFragment meFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.requestTranslucentWindows(this);
        setContentView(R.layout.activity_main);
        init();
        Load();
    }

    private void init() {
        bottomNav = (BottomNavView) findViewById(R.id.bottomNav);
        newsFragment = new NewsTopViewFragment();
        newsFragment.setSelDeptListener(this);
        deptFragment = new DeptNavViewFragment();
        meFragment = new MeInfoViewFragment();
    }

    private void Load() {
        // 已保存的用户自动登录
        MApplication.selectUser(this);
        showFragment(newsFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from another screen, such as login, lets the me page show the current login
        // state. The isAdded check skips the refresh while another tab is showing.
        if (meFragment.isAdded()) {
            meFragment.refresh();
        }
    }

    @Override
    public void onNavChanged(int id) {
        switch (id) {
            case R.id.bottomIndex:
                showFragment(newsFragment);
                break;
            case R.id.bottomDept:
                // Drops any department id left by an earlier getSelDept call, so a plain tap on
                // the tab does not reuse it.
                deptFragment.setArguments(null);
                showFragment(deptFragment);
                break;
            case R.id.bottomMe:
                showFragment(meFragment);
                break;
        }
    }

    // 首页妇科：切换到科室页面
    @Override
    public void getSelDept(String sflag) {
        Bundle args = new Bundle();
        args.putString("selDeptId", sflag);
        deptFragment.setArguments(args);
        showFragment(deptFragment);
        bottomNav.doSelDept();
    }

    private void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
    }
}
