/*
 * Hosts three pages (history, favorites, bookmarks) in a ViewPager, with a row of three TextView
 * tabs above it. Tab i and page i must refer to the same section: initViews fills tabs in that
 * order, and BookmarkPagerAdapter.getItem builds the matching fragment for each position. Tab
 * clicks and page changes go through listener objects built on this activity. highlightTab
 * recolours the row for a given index.
 */
package cn.zenmelia.browser.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.fragment.BookmarkFragment;
import cn.zenmelia.browser.fragment.FavoriteFragment;
import cn.zenmelia.browser.fragment.HistoryFragment;

public class BookmarksActivity extends FragmentActivity {

    ViewPager pager;
    /**
     * Its length of 3 is also the page count that getCount returns.
     */
    private TextView tabs[] = new TextView[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.main_panel));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
        initViews();
        setupPager();
    }

    private void setupPager() {
        BookmarkPagerAdapter adapter = new BookmarkPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // A limit of 3 covers every page, so no page's fragment view is dropped while swiping
        // between them.
        pager.setOffscreenPageLimit(3);
    }

    /**
     * 高亮栏目（收集，历史等中的某一个）
     *
     * @param index 栏目索引
     */
    final void highlightTab(int index) {
        // Every tab is reset first so only one stays highlighted. index must be 0 to 2, or
        // tabs[index] throws.
        for (int i = 0; i < tabs.length; i++)
            tabs[i].setBackgroundColor(getResources().getColor(R.color.main_panel));
        tabs[index].setBackgroundColor(getResources().getColor(R.color.bookmark_title_bgColor));
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        pager = (ViewPager) findViewById(R.id.bookmark_pager);
        tabs[0] = (TextView) findViewById(R.id.tv_history);
        tabs[1] = (TextView) findViewById(R.id.tv_favorite);
        tabs[2] = (TextView) findViewById(R.id.tv_bookmark);
        //添加处理函数
        for (int i = 0; i < tabs.length; i++) {
            // Each listener gets its tab index i, which matches the page that getItem builds for
            // position i.
            tabs[i].setOnClickListener(new BookmarkTabClickListener(this, i));
        }
        pager.setOnPageChangeListener(new BookmarkPageChangeListener(this));
        findViewById(R.id.lyt_back).setOnClickListener(new BookmarkBackClickListener(this));
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * 退出activity
     */
    final void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    class BookmarkPagerAdapter extends FragmentPagerAdapter {

        public BookmarkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // FragmentPagerAdapter calls this only for positions that have no fragment yet. The
            // default branch is not reached while getCount returns 3.
            Fragment fragment = null;
            switch (pos) {
                case 0:
                    fragment = new HistoryFragment();
                    break;
                case 1:
                    fragment = new FavoriteFragment();
                    break;
                case 2:
                    fragment = new BookmarkFragment();
                    break;
                default:
                    fragment = new HistoryFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            // Titles are empty because the tab TextViews already label the pages.
            return "";
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

    }

}
