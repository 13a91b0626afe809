/*
 * Runs the two-page main screen, a ViewPager holding a home fragment and a mine fragment, and
 * keeps a TabWidget of two inflated tab views and the top-bar title in step with the selected
 * page. A notice query runs on create and on every resume. A reply with rows shows a notice bar
 * for ten seconds, and clicking the bar routes to a notice screen. Each resume also re-posts the
 * stored login, and a reply code of "1" clears the cached user data and opens the login screen.
 * One Handler carries two delayed message codes: one ends the back-press exit window and one hides
 * the notice bar. Resume can also raise a dialog that leads to the system settings for the overlay
 * permission.
 */
package com.torronix.aomacommunity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.ActivityManager;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.CoreService;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.ShakeTask;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.NoticeBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.NoticeQuery;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.UserLogin;
import com.torronix.aomacommunity.framework.model.UserQuery;
import com.torronix.aomacommunity.framework.tuya.helper.IndoorunitSharePreference;
import com.torronix.aomacommunity.framework.utility.BrandUtils;
import com.torronix.aomacommunity.framework.utility.FileUtils;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.Md5;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.util.ArrayList;

import permissions.dispatcher.PermissionRequest;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final int CODE_REQUEST_CAMERA_PERMISSIONS = 1;

    private ViewPager mContents;
    private TabWidget mTabs;
    /**
     * Pages in tab order, with index 0 for home and 1 for mine. The tab child indices,
     * setCurrentPage and onClick all depend on this order.
     */
    private ArrayList<Fragment> list;
    /**
     * Set by the first back press and cleared by message 260 after 1.5 s. A second press while it
     * is still true finishes the activity.
     */
    private boolean isExit = false;

    /**
     * Built in onCreate on the main thread. It handles only code 260, which clears isExit, and
     * code 280, which hides the notice bar. Both codes are posted with a delay.
     */
    private Handler handler;

    private HomeFragment homeFragment;

    private MineFragment mineFragment;

    private TextView mTextMiddle;

    private TopBarView mTopBarView;

    private PageAdapter adapter;

    private NoticeBarView mNoticeBarView;

    private TextView mNoticeBarViewTextView;

    /**
     * Starts as an empty query so onClick can read a row count before any reply arrives.
     * doNoticeQuery replaces it with each parsed reply.
     */
    private NoticeQuery mNoticeQuery = new NoticeQuery();

    /**
     * Registered in onResume and unregistered in onPause, so it listens only while the activity is
     * in the foreground.
     */
    private ShakeTask shakeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lookups and the casts after them depend on the layout already being in place once
        // super.onCreate returns.
        mTopBarView = (TopBarView) findViewById(R.id.main_top_bar);
        mTextMiddle = (TextView) mTopBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        enabledNetBar((NetBarView) findViewById(R.id.main_net_bar));
        mContents = (ViewPager) findViewById(R.id.main_contents);
        mTabs = (TabWidget) findViewById(R.id.main_tabs);
        mNoticeBarView = (NoticeBarView) findViewById(R.id.main_notice_bar);
        mNoticeBarViewTextView=mNoticeBarView.getTextView();
        homeFragment = new HomeFragment();
        mineFragment = new MineFragment();
        mTextMiddle.setClickable(true);
        mTextMiddle.setOnClickListener(this);
        mNoticeBarView.setOnClickListener(this);
        list = new ArrayList<>();
        list.add(homeFragment);
        list.add(mineFragment);
        adapter = new PageAdapter(getSupportFragmentManager());
        // With two pages the limit is 1, so both fragments stay attached and neither is rebuilt
        // when the user switches tabs.
        mContents.setOffscreenPageLimit(list.size() - 1);
        mContents.setAdapter(adapter);
        // Both swipes and setCurrentItem calls land in onPageSelected, which keeps the tab
        // highlight and the title matched to the page.
        mContents.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabs = (TabWidget) findViewById(R.id.main_tabs);
        mTabs.setStripEnabled(false);
        // Each tab is the same layout, inflated with its own selector icon and label. The order in
        // which tabs are added to mTabs is the page index that onClick compares against.
        View mainHome = getLayoutInflater().inflate(R.layout.layout_main_tab, null);
        ImageView mainHomeIcon = (ImageView) mainHome.findViewById(R.id.main_tab_icon);
        TextView mainHomeTxt = (TextView) mainHome.findViewById(R.id.main_tab_text);
        mainHomeIcon.setImageResource(R.drawable.main_tab_home_selector);
        mainHomeTxt.setText(getString(R.string.main_tab_home));
        mTabs.addView(mainHome);
        mainHome.setOnClickListener(this);
        View mainMine = getLayoutInflater().inflate(R.layout.layout_main_tab, null);
        ImageView mainMineIcon = (ImageView) mainMine.findViewById(R.id.main_tab_icon);
        TextView mainMineTxt = (TextView) mainMine.findViewById(R.id.main_tab_text);
        mainMineIcon.setImageResource(R.drawable.main_tab_mine_selector);
        mainMineTxt.setText(getString(R.string.main_tab_mine));
        mTabs.addView(mainMine);
        mainMine.setOnClickListener(this);
        IntentFilter filterEdit = new IntentFilter();
        filterEdit.addAction(Constants.ACTION_UPDATE_USER_PICTURE);
        filterEdit.addAction(Constants.ACTION_UPDATE_USER_NICKNAME);
        // Forwards picture and nickname changes to the mine fragment, which already exists at this
        // point, so the receiver never sees a null fragment.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Constants.ACTION_UPDATE_USER_PICTURE)) {
                    mineFragment.updatePicture();
                } else if (intent.getAction().equals(Constants.ACTION_UPDATE_USER_NICKNAME)) {
                    mineFragment.updateNickname();
                }
            }
        }, filterEdit);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 260) {
                    isExit = false;
                } else if (msg.what == 280) {
                    mNoticeBarView.setVisibility(View.GONE);
                }
                // Returning false lets Handler.handleMessage run as well, and its default body
                // does nothing.
                return false;
            }
        });
        // On a fresh pager, setCurrentItem(0) matches the current item and fires no page-selected
        // event, so the title and tab are set directly on the next line.
        mContents.setCurrentItem(0);
        setCurrentPage(0);

        shakeTask = new ShakeTask(this);

        // onResume calls this again, so a first launch sends two notice requests.
        doNoticeQuery();

        // Calling startService while the service is already running delivers another start command
        // and does not create a second instance.
        startService(new Intent(this, CoreService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        shakeTask.register();
        // The bar is hidden before the new query, and only a reply with at least one row shows it
        // again.
        mNoticeBarView.setVisibility(View.GONE);
        doNoticeQuery();
        // Re-checks the stored credentials on every resume. doUserLogin handles the forced logout.
        doUserLogin();
        // The overlay is granted in the system's settings, which a permission check does not see.
        if(Settings.isAlertPermission()&&!checkPermission("android.permission.SYSTEM_ALERT_WINDOW")&&!android.provider.Settings.canDrawOverlays(this)){
            permissionAsk();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        shakeTask.unregister();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view identity: the title, the two tab children, and the notice
        // bar.
        if (view == mTextMiddle) {
            if (mContents.getCurrentItem() == 0) {
                // Only the home page opens the community editor from the title. The editor's
                // RESULT_OK reply reaches doUserQuery through onActivityResult.
                startActivityForResult(new Intent(this, EditCommunityActivity.class), 518);
            }
        } else if (view == mTabs.getChildTabViewAt(0)) {
            mContents.setCurrentItem(0);
        } else if (view == mTabs.getChildTabViewAt(1)) {
            mContents.setCurrentItem(1);
        }else if(view==mNoticeBarView){
            LogUtils.info(MainActivity.class,"noticeBarView click ~~~~~~~~~~~~~~~~~");
            // Clicking a visible bar hides it. Several notices open the list. A single notice of
            // type "1" or "2" opens the repair screen with that notice's type and id, and a single
            // notice of any other type opens the list. A row count of 0 opens nothing.
            if(mNoticeBarView.getVisibility()==View.VISIBLE){
                mNoticeBarView.setVisibility(View.GONE);
                if(mNoticeQuery.getRownum()>1){
                    startActivity(new Intent(this,NoticeAcitivity.class));
                }else if(mNoticeQuery.getRownum()==1){
                    if(mNoticeQuery.getRows().get(0).getNotice_type().equals("1")||mNoticeQuery.getRows().get(0).getNotice_type().equals("2")){
                        Intent intent = new Intent(this, NoticeRepairActivity.class);
                        intent.putExtra("notice_type",String.valueOf(mNoticeQuery.getRows().get(0).getNotice_type()));
                        intent.putExtra("app_notice_id",String.valueOf(mNoticeQuery.getRows().get(0).getApp_notice_id()));
                        startActivity(intent);
                    }else{
                        startActivity(new Intent(this,NoticeAcitivity.class));
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never leaves at once; exit() needs two presses within 1.5 s.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK refreshes the user, not only the editor's 518.
        if (resultCode == RESULT_OK) {
            doUserQuery();
        }
    }

    private void setCurrentPage(int position) {
        // Page 0 shows the cached community name and keeps the old title when no user or name is
        // cached. Page 1 shows the mine label.
        if (position == 0) {
            if(Caches.getUserQuery()!=null&&Caches.getUserQuery().getCommunityName()!=null){
                mTextMiddle.setText(Caches.getUserQuery().getCommunityName());
            }
        } else if (position == 1) {
            mTextMiddle.setText(R.string.main_tab_mine);
        }
        mTabs.setCurrentTab(position);
    }

    /**
     * Needs a cached user, because its phone is read while the request is built. Code "0" stores
     * the raw body as the cached user, and the title changes only if home is showing. Code "e" and
     * a failed parse both show the data-error toast. Any other non-null code shows the server's
     * message, and a null code shows nothing.
     */
    private void doUserQuery() {
        String url = UserQuery.URL;
        SignModel model = new SignModel();
        OkGo.<String>post(url)
                .headers(model.getSignKey(), model.getSign())
                .params("in_date", model.getIn_date())
                .params("interface_id", model.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params(model.getTimestampKey(), model.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response == null || response.body() == null) {
                            ToastUtils.showMessage(R.string.error_network_data);
                            return;
                        }
                        UserQuery model = JsonUtils.fromJson(response.body(), UserQuery.class);
                        if (model == null) {
                            ToastUtils.showMessage(R.string.error_network_data);
                            return;
                        }
                        String code = model.getCode();
                        if (code != null && code.equals("0")) {
                            Caches.setUserQuery(response.body());
                            if (mContents.getCurrentItem() == 0) {
                                mTextMiddle.setText(Caches.getUserQuery().getCommunityName());
                            }
                        } else if (code != null && code.equals("e")) {
                            ToastUtils.showMessage(R.string.error_network_data);
                        } else if (code != null) {
                            ToastUtils.showMessage(model.getMessage());
                        }
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showMessage(R.string.error_network);
                    }
                });
    }

    /**
     * Needs a cached user for the phone number and community id. A code "0" reply with rows shows
     * the bar and saves the body through Settings.setNoticeMsg. Zero rows changes nothing. Code
     * "e" and a null code stay silent here, while any other code shows the data-error toast.
     */
    private void doNoticeQuery() {
        String url = NoticeQuery.URL;
        SignModel model = new SignModel();
        OkGo.<String>post(url)
                .headers(model.getSignKey(), model.getSign())
                .params("in_date", model.getIn_date())
                .params("interface_id", model.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params("community_id", Caches.getUserQuery().getCommunityId())
                .params(model.getTimestampKey(), model.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response == null || response.body() == null) {
                            ToastUtils.showMessage(R.string.error_network_data);
                            return;
                        }
                        // The field is replaced on every successful body, so onClick routes by the
                        // latest reply.
                        mNoticeQuery = JsonUtils.fromJson(response.body(), NoticeQuery.class);
                        if (mNoticeQuery == null) {
                            ToastUtils.showMessage(R.string.error_network_data);
                            return;
                        }
                        String code = mNoticeQuery.getCode();
                        if (code != null && code.equals("0")) {
                            if (mNoticeQuery.getRownum() > 0) {
                                // Removing the pending 280 first means a reply that arrives during
                                // a countdown restarts the full 10 000 ms instead of hiding the
                                // new text early.
                                handler.removeMessages(280);
                                mNoticeBarView.setVisibility(View.VISIBLE);
                                // One row shows that notice's own message. Two or more show a
                                // generic string, because the click opens the list.
                                if (mNoticeQuery.getRownum() == 1) {
                                    mNoticeBarViewTextView.setText(mNoticeQuery.getRows().get(0).getNotice_msg());
                                } else {
                                    mNoticeBarViewTextView.setText(R.string.main_notice_info);
                                }
                                handler.sendEmptyMessageDelayed(280, 10000);
                                Settings.setNoticeMsg(response.body());
                            }
                        } else if (code != null && !code.equals("e")) {
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showMessage(R.string.error_network);
                    }
                });
    }

    /**
     * Sends the stored password as an MD5 hash, along with the device id and fixed device_type and
     * alipush_state values of "1". Only code "1" acts, and every other code, including a null one,
     * is ignored.
     */
    private void doUserLogin() {
        String url = UserLogin.URL;
        SignModel model = new SignModel();
        OkGo.<String>post(url)
                .headers(model.getSignKey(), model.getSign())
                .params("in_date", model.getIn_date())
                .params("interface_id", model.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params("pass", Md5.md5(Settings.getPasswordMsg()))
                .params("device_type", "1")
                .params("alipush_state", "1")
                .params("device_token", Settings.getDeviceID())
                .params(model.getTimestampKey(), model.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response == null || response.body() == null) {
                            ToastUtils.showMessage(R.string.error_network_data);
                            return;
                        }
                        UserLogin model = JsonUtils.fromJson(response.body(), UserLogin.class);
                        if (model == null) {
                            ToastUtils.showMessage(R.string.error_network_data);
                            return;
                        }
                        String code = model.getCode();
                        LogUtils.info(LauncherActivity.class, "code====>"+code);
                        if (code != null && code.equals("1")) {
                            // The server's message is shown before the local state is torn down.
                            ToastUtils.showMessage(model.getMessage());
                            //清除相关程序数据
                            ActivityManager.removeAll();
                            // The service is stopped through the application instance rather than
                            // this activity.
                            AomaCommunity.getInstance().stopService(new Intent(AomaCommunity.getInstance(), CoreService.class));
                            // Empty strings overwrite the cached user and password, so later reads
                            // find no stored login.
                            Caches.setUserQuery("");
                            Settings.setPasswordMsg("");
                            FileUtils.deletePictureFile();
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            // Resets the stored finish time, which exit() otherwise sets to the
                            // current time.
                            Settings.setMainFinishedTime(0);

                            // Clears the indoor-unit registration flag, the credentials, the room,
                            // the home id and the gateway values.
                            IndoorunitSharePreference.getInstance().setTuyaRegist(false);
                            IndoorunitSharePreference.getInstance().setTuyaUsername("");
                            IndoorunitSharePreference.getInstance().setTuyaPSW("");
                            IndoorunitSharePreference.getInstance().setTuyaRoomId("");
                            IndoorunitSharePreference.getInstance().setTuyaHomeid(0L);
                            IndoorunitSharePreference.getInstance().setTuyaGwWifi("");
                            IndoorunitSharePreference.getInstance().setTuyaGw("");
                        }
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showMessage(R.string.error_network);
                    }
                });
    }

    /**
     * Serves fragments straight from list, so the pager gets the instances created in onCreate.
     * FragmentPagerAdapter calls getItem only when no fragment is attached yet for that position.
     */
    private class PageAdapter extends FragmentPagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            LogUtils.info(MainActivity.class, "position====>" + position);
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * The first press sets isExit, shows a toast formatted with the app name, and posts 260 so the
     * flag clears after 1500 ms. A second press inside that window records the current time as the
     * finish time and finishes the activity.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtils.showMessage(String.format(getString(R.string.main_back_info), getString(R.string.app_name)));
            handler.sendEmptyMessageDelayed(260, 1500);
        } else {
            Settings.setMainFinishedTime(System.currentTimeMillis());
            finish();
        }
    }

    /**
     * Called by the dispatcher once the overlay is allowed. It sets the flag that makes onResume
     * check the overlay again.
     */
    void needsPermission() {
        LogUtils.info(LauncherActivity.class, "NeedsPermission====>");
        Settings.setIsAlertPermission(true);
    }

    /**
     * The dialog cannot be cancelled, so the user must choose one of its two buttons. The buttons
     * map to proceed or cancel on the dispatcher's request.
     */
    void onShowRationale(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setPositiveButton("\u597d\u7684", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        request.proceed();
                    }
                })
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage("\u4e1a\u751f\u6d3b\u6b63\u5e38\u5de5\u4f5c\uff0c\u9700\u8981\u63d0\u4f9b\u76f8\u5173\u6743\u9650\uff0c\u662f\u5426\u53ef\u4ee5\u63d0\u4f9b\u8fd9\u4e9b\u6743\u9650\u5462\uff1f")
                .show();
    }

    void onNeverAskAgain() {

    }

    /**
     * The dispatcher calls this when the rationale is cancelled, or when the user comes back from
     * settings still without the overlay while a rationale would still be offered.
     */
    void onPerissiondenied() {
        ToastUtils.showMessage(R.string.permission_onneveraskagain);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reports true only for PERMISSION_GRANTED. PERMISSION_DENIED and PERMISSION_DENIED_APP_OP
     * both give false.
     */
    Boolean checkPermission(String per) {
        int res = PermissionChecker.checkPermission(getApplicationContext(), per, Process.myPid(), Process.myUid(), getPackageName());
        LogUtils.info(LauncherActivity.class, "per========>" + res);
        if (res != PermissionChecker.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * The negative button finishes the activity, and the positive one opens this app's settings
     * through settingPermissionActivity. The dialog stays cancelable, so closing it with back
     * keeps the activity open, and the next onResume asks again.
     */
    void permissionAsk() {

        final AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
        mDialog.setTitle("\u83b7\u53d6\u6743\u9650");
        mDialog.setMessage("\u6211\u4eec\u9700\u8981\u83b7\u53d6\u201c\u663e\u793a\u60ac\u6d6e\u7a97\u201d\u6743\u9650\uff0c\u7528\u4e8e\u4e1a\u751f\u6d3b\u6b63\u5e38\u5de5\u4f5c\uff1b\u5426\u5219\uff0c\u4f60\u5c06\u65e0\u6cd5\u6b63\u5e38\u4f7f\u7528\u672c\u5e94\u7528" +
                "\n\u8bbe\u7f6e\u8def\u5f84\uff1a\u8bbe\u7f6e->\u5e94\u7528->\u4e1a\u751f\u6d3b->\u6743\u9650");
        mDialog.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mDialog.create().dismiss();
                finish();
            }
        });
        mDialog.setPositiveButton("\u53bb\u8bbe\u7f6e\u201c\u663e\u793a\u60ac\u6d6e\u7a97\u6743\u9650\u201d", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                settingPermissionActivity(MainActivity.this);
                mDialog.create().dismiss();
            }
        });
        mDialog.show();
    }


    /**
     * Uses request code 1, which arrives in onActivityResult like any other result. The
     * app-details screen is opened unless BrandUtils reports the OS as "sys_miui".
     */
    public static void settingPermissionActivity(Activity context) {
        final int requestCode = 1;
        if (!BrandUtils.getSystemInfo().getOs().equals("sys_miui")) {
            Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivityForResult(localIntent, requestCode);
        } else {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", context.getPackageName());
            // The resolve check avoids an ActivityNotFoundException when no activity handles the
            // vendor action.
            if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                context.startActivityForResult(intent, requestCode);
                return;
            }
            // MIUI permission editor not available: fall back to the app details screen
            Intent localIntent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent2.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivityForResult(localIntent2, requestCode);
        }
    }
}
