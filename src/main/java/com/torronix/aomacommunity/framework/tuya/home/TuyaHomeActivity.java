/*
 * Hosts the smart-home area as three pages in a ViewPager (device list, smart scenes and a mine
 * page) with a bottom bar of three tabs. Tapping a tab moves the pager, and swiping the pager
 * fires onPageSelected, so the bar and the page stay in sync both ways through changeTab. On
 * creation it also checks the TYHelper login state and starts a quick login when logged out.
 */
package com.torronix.aomacommunity.framework.tuya.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.tuya.smart.android.user.bean.User;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.tuya.helper.TYHelper;

import java.util.ArrayList;
import java.util.List;

public class TuyaHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pager adapter that reads pages straight from mListFragment, so the list must be filled
     * before this adapter is set on the pager.
     */
    class TuyaMainAdapter extends FragmentPagerAdapter {

        public TuyaMainAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position matches the order pages were added in initView: 0 devices, 1 smart, 2 mine.
            return mListFragment.get(position);
        }

        @Override
        public int getCount() {
            return mListFragment.size();
        }
    }

    ViewPager vpMain;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    LinearLayout llBottom;
    ImageView iv1;
    LinearLayout ll1;
    ImageView iv2;
    LinearLayout ll2;
    ImageView iv3;
    LinearLayout ll3;

    /**
     * Order here sets both pager order and the tab index used by changeTab and onClick.
     */
    private List<Fragment> mListFragment = new ArrayList<>();
    /**
     * Used only as the icon tint; selected tab text uses its own hex color.
     */
    private int mFuncBarTextSelectColor = Color.RED;
    private int mFuncBarTextNormalColor = Color.BLACK;

    private TuyaMainAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    public void initView() {
        vpMain = (ViewPager) findViewById(R.id.vp_main);
        tv1 = (TextView) findViewById(R.id.tv_1);
        tv2 = (TextView) findViewById(R.id.tv_2);
        tv3 = (TextView) findViewById(R.id.tv_3);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        iv1 = (ImageView) findViewById(R.id.iv_1);
        ll1 = (LinearLayout) findViewById(R.id.ll_1);
        iv2 = (ImageView) findViewById(R.id.iv_2);
        ll2 = (LinearLayout) findViewById(R.id.ll_2);
        iv3 = (ImageView) findViewById(R.id.iv_3);
        ll3 = (LinearLayout) findViewById(R.id.ll_3);

        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);

        // The pager listener is attached after setCurrentItem(0) and does not report the starting
        // page, so the first tab's icon is tinted here by hand.
        iv1.setColorFilter(mFuncBarTextSelectColor);

        mListFragment.add(DeviceListFragment.newInstance());
        mListFragment.add(SmartFragment.newInstance());
        mListFragment.add(TuyaMineFragment.newInstance());


        mAdapter = new TuyaMainAdapter(getSupportFragmentManager());
        vpMain.setAdapter(mAdapter);
        vpMain.setCurrentItem(0);
        // With three pages, a limit of 3 keeps every fragment alive, so SmartFragment keeps its
        // view and EventBus subscription while another tab shows.
        vpMain.setOffscreenPageLimit(3);
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    protected void initData() {
        // When not logged in, a quick login starts, but both callbacks are empty, so its result
        // does not change anything in this activity.
        if (!TYHelper.isLogin()) {
            LogUtils.e("没登录了");
            TYHelper.quicklogin(new TYHelper.LoginListener() {
                @Override
                public void onLoginSuccess(User user) {
                }

                @Override
                public void onLoginError() {

                }
            });
        } else {
            LogUtils.e("登录了");
        }
    }

    private void changeTab(int normalItemPosition) {
        // Every branch first clears all tabs with resetTab and then highlights one; positions
        // outside 0 to 2 change nothing.
        switch (normalItemPosition) {
            case 0:
                resetTab();
                tv1.setTextColor(Color.parseColor("#E94715"));
                iv1.setColorFilter(mFuncBarTextSelectColor);
                break;
            case 1:
                resetTab();
                tv2.setTextColor(Color.parseColor("#E94715"));
                iv2.setColorFilter(mFuncBarTextSelectColor);
                break;
            case 2:
                resetTab();
                tv3.setTextColor(Color.parseColor("#E94715"));
                iv3.setColorFilter(mFuncBarTextSelectColor);
                break;
        }
    }

    private void resetTab() {
        tv1.setTextColor(Color.parseColor("#000000"));
        tv2.setTextColor(Color.parseColor("#000000"));
        tv3.setTextColor(Color.parseColor("#000000"));

        iv1.setColorFilter(mFuncBarTextNormalColor);
        iv2.setColorFilter(mFuncBarTextNormalColor);
        iv3.setColorFilter(mFuncBarTextNormalColor);
    }

    @Override
    public void onClick(View view) {
        // changeTab runs before setCurrentItem; if the page actually changes, onPageSelected calls
        // changeTab again with the same index, giving the same result.
        switch (view.getId()){
            case R.id.ll_1:
                changeTab(0);
                vpMain.setCurrentItem(0);
                break;
            case R.id.ll_2:
                changeTab(1);
                vpMain.setCurrentItem(1);
                break;
            case R.id.ll_3:
                changeTab(2);
                vpMain.setCurrentItem(2);
                break;
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_tuya_home;
    }
}
