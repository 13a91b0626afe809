/*
 * Runs the launch screen that decides where the app goes next. onCreate either shows a privacy
 * dialog (not logged in) or asks for four runtime permissions, and the permission result either
 * starts a signed version query or starts a skip countdown. The version query compares the fourth
 * dot-separated version segment and may offer an upgrade through an installed market or a direct
 * APK download and install. Every other path ends in doEnd or clickdoEnd, which open the login
 * screen, fetch the user record, or open the main screen. The handler's two message codes, the
 * countdown value and the isVersionPassed and isShowAd flags are shared across these callbacks.
 */
package com.torronix.aomacommunity.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.CoreService;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.control.AdLauncherView;
import com.torronix.aomacommunity.framework.control.CommomDialog2;
import com.torronix.aomacommunity.framework.control.ConfirmDialog;
import com.torronix.aomacommunity.framework.control.DownloadDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.model.AndroidVerQuery;
import com.torronix.aomacommunity.framework.model.AppInfo;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.UserQuery;
import com.torronix.aomacommunity.framework.utility.AppUtils;
import com.torronix.aomacommunity.framework.utility.BrandUtils;
import com.torronix.aomacommunity.framework.utility.FileUtils;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

public class LauncherActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Holds the ad image; its net image view is both the click target and the source of the link
     * that decides whether a tap counts.
     */
    private AdLauncherView adLauncherView;
    private NetBarView netBarView;
    private ConfirmDialog confirmDialog;
    private DownloadDialog downloadDialog;
    /**
     * Filled by getFilterInstallMarkets with one entry per matched non-system market and cleared
     * at the start of each call.
     */
    private List<AppInfo> appInfos;
    /**
     * Delivers message 258 (the once-per-second skip countdown) and message 281 (polling the net
     * bar until it hides); onDestroy drops any pending messages.
     */
    private Handler handler;
    private TextView textSkip;
    /**
     * Request code for the permission request in onCreate; onRequestPermissionsResult re-checks
     * all four permissions itself instead of branching on this code.
     */
    private static final int CODE_REQUEST_CAMERA_PERMISSIONS = 1;

    /**
     * Request code used for the settings screens opened by settingPermissionActivity.
     */
    private static final int REQUEST_NEEDSPERMISSION = 1;
    /**
     * All four must be granted for checkPermission to return true and the version query to run.
     */
    private static final String[] PERMISSION_NEEDSPERMISSION = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Shared builder that permissionAsk fills with its title, message and buttons before showing.
     */
    private AlertDialog.Builder mDialog;
    /**
     * Seconds left on the skip label, set to 3 in onCreate and lowered once per 258 message.
     */
    private int time;
    /**
     * Set only by versionPassed; until then a tap on the ad image is ignored.
     */
    private boolean isVersionPassed = false;
    /**
     * Set when a valid ad tap ends the launcher, so doEnd and clickdoEnd forward the tap to the ad
     * view after navigating.
     */
    private boolean isShowAd = false;
    /**
     * Set to true when the version check decides an upgrade is needed.
     */
    private boolean upgradation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        adLauncherView = findViewById(R.id.launcher_ad_launcher);
        textSkip = findViewById(R.id.launcher_text_skip);
        // Assigns the found net bar to the field here and again inside enabledNetBar; message 281
        // polls this view's visibility.
        enabledNetBar(netBarView = findViewById(R.id.launcher_net_bar));
        confirmDialog = new ConfirmDialog(this);
        downloadDialog = new DownloadDialog(this);
        appInfos = new ArrayList<>();

        adLauncherView.getNetImageView().setOnClickListener(this);
        textSkip.setOnClickListener(this);
        // Both dialogs ignore the back key and outside taps, so the user has to choose one of
        // their buttons.
        confirmDialog.setCancelable(false);
        downloadDialog.setCancelable(false);

        mDialog = new AlertDialog.Builder(this);

        // Countdown start; with message 258 the label shows 3, 2, 1 and then 0, after which doEnd
        // runs, about three seconds after the first message.
        time = 3;
        if (Build.VERSION.SDK_INT >= 3) {
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Message 258 shows the current value, decrements it and re-posts itself one
                    // second later; once time reaches 0 it shows 0 and ends the launcher instead
                    // of re-posting.
                    if (msg.what == 258) {
                        if (time > 0) {
                            textSkip.setText(time + " " + getString(R.string.launcher_text_skip));
                            time--;
                            handler.sendEmptyMessageDelayed(258, 1000L);
                        } else {
                            textSkip.setText(time + " " + getString(R.string.launcher_text_skip));
                            doEnd();
                        }
                    } else if (msg.what == 281) {
                        if (netBarView.getVisibility() == View.VISIBLE) {
                            handler.sendEmptyMessageDelayed(281, 1000L);
                        } else {
                            doEnd();
                        }
                    }
                    return false;
                }
            });
        }

        // A user who is not logged in sees only the privacy dialog and skips the permission
        // request and version check; a logged-in user gets the permission request, whose result
        // drives the rest of the flow.
        if (!Settings.isLogin()){
            showPrivacyPolicy();
        }else {
            ActivityCompat.requestPermissions(this,PERMISSION_NEEDSPERMISSION,CODE_REQUEST_CAMERA_PERMISSIONS);
        }
    }

    /**
     * Accepting starts push setup and calls doEnd, which for a logged-out user opens the login
     * screen; refusing terminates the process with System.exit.
     */
    private void showPrivacyPolicy(){
        CommomDialog2 dialog = new CommomDialog2(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setOnClickChoose(new CommomDialog2.OnClickChoose() {
            @Override
            public void onClick(boolean isOk) {
                if (isOk){
                    AomaCommunity.getInstance().activityInitPush();
                    doEnd();
                }else {
                    System.exit(0);
                }
            }
        });
    }

    public void enabledNetBar(NetBarView netBarView) {
        this.netBarView = netBarView;
    }

    /**
     * Removes every pending 258 and 281 message so no delayed callback calls doEnd or touches
     * views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // An ad tap counts only after the version check has passed and the ad carries a non-empty
        // link; the skip label ends the launcher at any time.
        if (v == adLauncherView.getNetImageView()) {
            if (isVersionPassed &&
                    !TextUtils.isEmpty(adLauncherView.getNetImageView().getLink())) {
                isShowAd = true;
                clickdoEnd();
            }
        } else if (v == textSkip) {
            clickdoEnd();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the launcher without going to login or main.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.info(LauncherActivity.class, "onKeyDown ============>");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void doAndroidVerQuery() {
        Log.d("qiquan", "==doAndroidVerQuery==");
        String url = AndroidVerQuery.URL;
        SignModel signModel = new SignModel();
        OkGo.getInstance().<String>post(url)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date(), new boolean[0])
                .params("interface_id", signModel.getInterface_id(), new boolean[0])
                .params(signModel.getTimestampKey(), signModel.getTimestamp(), new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        boolean needUpgrade = false;
                        if (response != null && response.body() != null) {
                            Log.d("qiquan", "AppUtils.getAppVersionName()==response.body()==>" + response.body());
                            final AndroidVerQuery model = JsonUtils.fromJson(response.body(), AndroidVerQuery.class);
                            if (model != null) {
                                String code = model.getCode();
                                Log.d("qiquan", "AppUtils.getAppVersionName()==code==>" + code);
                                // Code "0" is the only path that compares versions; any other
                                // non-null code passes the check with a toast, and a null code
                                // runs none of these branches, so neither versionPassed nor any
                                // dialog follows.
                                if (code != null && code.equals("0")) {
                                    String localVersion = AppUtils.getAppVersionName();
                                    Log.d("qiquan", "AppUtils.getAppVersionName()==localVersion==>" + localVersion);

                                    String newVersion = model.getVersionId();
                                    Log.d("qiquan", "AppUtils.getAppVersionName()==newVersion==>" + newVersion);

                                    try {
                                        if (!TextUtils.isEmpty(newVersion) && !TextUtils.isEmpty(localVersion)) {
                                            String[] newVsns = newVersion.split("\\.");
                                            String[] localVsns = localVersion.split("\\.");
                                            int newVersionCode = 0;
                                            int localVersionCode = 0;
                                            if (newVsns != null && newVsns.length == 4) {
                                                newVersionCode = Integer.parseInt(newVsns[3]);
                                            }
                                            if (localVsns != null && localVsns.length == 4) {
                                                localVersionCode = Integer.parseInt(localVsns[3]);
                                            }

                                            Log.d("qiquan", "AppUtils.getAppVersionName()==localV==>" + localVersionCode + "-------newV==>:" + newVersionCode);

                                            if (newVersionCode > localVersionCode) {
                                                needUpgrade = true;
                                            }
                                        } else {
                                            Log.d("qiquan", "oldVersion----newVersion----null");
                                            needUpgrade = false;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        needUpgrade = false;
                                    }


                                    // An upgrade stops CoreService and shows the confirm dialog
                                    // with the server version; versionPassed is not called on this
                                    // path.
                                    if (needUpgrade) {
                                        upgradation = true;
                                        stopService(new Intent(LauncherActivity.this, CoreService.class));
                                        confirmDialog.setTextTitle(R.string.launcher_dialog_version_title);
                                        confirmDialog.setTextInfo(String.format(getString(R.string.launcher_dialog_version_info), model.getVersionId()));
                                        confirmDialog.setOnConfirmClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                confirmDialog.cancel();
                                                // Builds the candidate market list and keeps only
                                                // installed, non-system markets; the first of these
                                                // opens the app's detail page and the launcher
                                                // finishes.
                                                ArrayList<String> pkgs = getInstallAppMarkets(LauncherActivity.this);
                                                ArrayList<String> appMarkets = getFilterInstallMarkets(LauncherActivity.this, pkgs);
                                                if (appMarkets != null && appMarkets.size() > 0) {
                                                    launchAppDetail(AomaCommunity.getInstance().getPackageName(), appMarkets.get(0));
                                                    finish();
                                                } else {
                                                    // With no usable market the APK is downloaded into
                                                    // the FileUtils root as versionId plus ".apk";
                                                    // wrapping it in File and taking getName keeps only
                                                    // the last path component of that name.
                                                    OkGo.<File>get(model.getVersionUrl())
                                                            .tag(this)
                                                            .execute(new FileCallback(FileUtils.getFileRoot().getPath(), new File(model.getVersionId() + ".apk").getName()) {
                                                                @Override
                                                                public void onSuccess(Response<File> response) {
                                                                    if (response != null && response.body() != null) {
                                                                        String path = FileUtils.getFileRoot().getPath();
                                                                        LogUtils.info(LauncherActivity.class, "FileUtils.getFileRoot().getPath()====>" + path);

                                                                        String version = AppUtils.getAppVersionName();
                                                                        LogUtils.info(LauncherActivity.class, "AppUtils.getAppVersionName()====>" + version);

                                                                        downloadDialog.dismiss();
                                                                        // Clears the caches, then removes files from the
                                                                        // download root other than the new APK, before the
                                                                        // installer is launched.
                                                                        Caches.clear();
                                                                        //清除下载的旧文件
                                                                        FileUtils.cleanWithout(new File[]{response.body()});

                                                                        // Finishes the launcher first so that only the
                                                                        // installer remains in front.
                                                                        finish();
                                                                        //安装
                                                                        Intent intent = new Intent();
                                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                        intent.setAction(Intent.ACTION_VIEW);
                                                                        // From Android N on, a file URI passed to another
                                                                        // app raises FileUriExposedException, so a
                                                                        // FileProvider content URI with authority package
                                                                        // name plus ".provider" and a read grant is used;
                                                                        // older versions take the plain file URI.
                                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                            Uri contentUri = FileProvider.getUriForFile(LauncherActivity.this, getApplicationContext().getPackageName() + ".provider", response.body());
                                                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//获取文件的读权限
                                                                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

                                                                        } else {
                                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                            intent.setDataAndType(Uri.fromFile(response.body()), "application/vnd.android.package-archive");
                                                                        }
                                                                        startActivity(intent);
                                                                    } else {
                                                                        downloadDialog.dismiss();
                                                                        ToastUtils.showMessage(R.string.error_network_data);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onStart(Request<File, ? extends Request> request) {
                                                                    super.onStart(request);
                                                                    downloadDialog.setTextTitle(R.string.launcher_dialog_download_title);
                                                                    // The download dialog's button finishes the
                                                                    // activity; the download itself is not cancelled
                                                                    // here.
                                                                    downloadDialog.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            finish();
                                                                        }
                                                                    });
                                                                    downloadDialog.show();
                                                                }

                                                                @Override
                                                                public void uploadProgress(Progress progress) {
                                                                    super.uploadProgress(progress);
                                                                    long currentSize = progress.currentSize;
                                                                    LogUtils.info(LauncherActivity.class, "progress.currentSize====>" + currentSize);

                                                                    long totalSize = progress.totalSize;
                                                                    LogUtils.info(LauncherActivity.class, "progress.totalSize====>" + totalSize);
                                                                }

                                                                @Override
                                                                public void downloadProgress(Progress progress) {
                                                                    super.downloadProgress(progress);
                                                                    long currentSize = progress.currentSize;
                                                                    LogUtils.info(LauncherActivity.class, "progress.currentSize====>" + currentSize);

                                                                    long totalSize = progress.totalSize;
                                                                    LogUtils.info(LauncherActivity.class, "progress.totalSize====>" + totalSize);
                                                                    // Multiplies by 100 before dividing to keep integer
                                                                    // precision, e.g. 512000 of 2048000 bytes gives 25
                                                                    // percent and shows 500 of 2000 KB; a total of 0 or
                                                                    // less gives 0 and avoids dividing by zero.
                                                                    long currPercent = progress.currentSize * 100;
                                                                    int percent = progress.totalSize > 0 ? (int) (currPercent / progress.totalSize) : 0;
                                                                    downloadDialog.setTextInfo(String.format(getString(R.string.launcher_dialog_download_info),
                                                                            (int) (progress.currentSize / 1024),
                                                                            (int) (progress.totalSize / 1024)));
                                                                    downloadDialog.setProgress(percent);
                                                                }

                                                                @Override
                                                                public void onError(Response<File> response) {
                                                                    super.onError(response);
                                                                    // After a failed download the dialog closes and
                                                                    // message 281 ends the launcher once the net bar is
                                                                    // no longer visible.
                                                                    downloadDialog.dismiss();
                                                                    handler.sendEmptyMessageDelayed(281, 1000L);
                                                                }
                                                            });
                                                }
                                            }
                                        });
                                        confirmDialog.setOnCancelClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Declining the upgrade goes straight to doEnd, so
                                                // isVersionPassed stays false and no countdown runs.
                                                confirmDialog.cancel();
                                                doEnd();
                                            }
                                        });

                                        confirmDialog.show();
                                    } else {
                                        versionPassed();
                                    }
                                } else if (code != null && !code.equals("e")) {
                                    versionPassed();
                                    ToastUtils.showMessage(model.getMessage());
                                } else if (code != null && code.equals("e")) {
                                    versionPassed();
                                    ToastUtils.showMessage(R.string.error_network_data);
                                }
                            } else {
                                versionPassed();
                            }
                        } else {
                            versionPassed();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a network failure the launcher waits for the net bar to hide through
                        // message 281 and then continues without a version result.
                        handler.sendEmptyMessageDelayed(281, 1000L);
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }
                });
    }

    /**
     * Market packages found on the device first, then the known markets that were not found.
     */
    public ArrayList<String> getInstallAppMarkets(Context context) {
        ArrayList<String> otherPkgs = new ArrayList<String>();
        otherPkgs.add("com.xiaomi.market");
        otherPkgs.add("com.lenovo.leos.appstore");
        otherPkgs.add("com.oppo.market");
        otherPkgs.add("com.tencent.android.qqdownloader");
        otherPkgs.add("com.qihoo.appstore");
        otherPkgs.add("com.baidu.appsearch");
        otherPkgs.add("com.huawei.appmarket");

        ArrayList<String> pkgs = new ArrayList<String>();
        // A null context or a device that resolves no market activity returns an empty list,
        // without the known packages appended.
        if (context == null) {
            return pkgs;
        }
        // Finds every activity declaring MAIN with the APP_MARKET category, i.e. markets that are
        // actually installed.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.APP_MARKET");
        final PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        if (infos == null || infos.size() == 0) {
            return pkgs;
        }

        int size = infos.size();
        String pkg = "";
        for (int i = 0; i < size; i++) {
            try {
                pkg = infos.get(i).activityInfo.packageName;
            } catch (Exception e) {
                pkg = "";
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(pkg)) {
                pkgs.add(pkg);
            }
        }
        // Dropping the found packages from the known list first avoids duplicates: if one found
        // market is also known, the result is that market followed by the other six known names,
        // which may not be installed.
        otherPkgs.removeAll(pkgs);
        pkgs.addAll(otherPkgs);
        return pkgs;
    }

    /**
     * Keeps the order of pkgs and returns only names that match an installed package that is not a
     * system app; the inner break stops at the first match, so a system-app market is simply left
     * out.
     */
    public ArrayList<String> getFilterInstallMarkets(Context context, ArrayList<String> pkgs) {
        appInfos.clear();
        ArrayList<String> pmk = new ArrayList<String>();
        if (context == null) {
            return pmk;
        }
        if (pkgs == null || pkgs.size() == 0) {
            return pmk;
        }

        // Fetches all installed packages once; each candidate name is then compared against the
        // whole list, so the work grows with candidates times installed packages.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        int localPmkSize = packageInfos.size();
        int pkgsSize = pkgs.size();
        for (int k = 0; k < pkgsSize; k++) {
            for (int i = 0; i < localPmkSize; i++) {
                String pkg = pkgs.get(k);
                PackageInfo packageInfo = packageInfos.get(i);

                String packageName = "";
                try {
                    packageName = packageInfo.packageName;
                } catch (Exception e) {
                    packageName = "";
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(packageName)) {
                    if (packageName.equals(pkg)) {
                        // only markets that are not system apps
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            AppInfo appInfo = new AppInfo();
                            appInfo.setAppName(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());
                            appInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(getPackageManager()));
                            appInfo.setPackageName(packageInfo.packageName);
                            appInfo.setVersionCode(packageInfo.versionCode);
                            appInfo.setVersionName(packageInfo.versionName);
                            appInfos.add(appInfo);
                            pmk.add(packageName);
                        }
                        break;
                    }
                }
            }
        }
        return pmk;
    }

    /**
     * Opens the detail page of an app in a market.
     *
     * @param appPkg    package of the app to show
     * @param marketPkg package of the market to use; when empty the system chooses
     */
    public void launchAppDetail(String appPkg, String marketPkg) {
        // Any failure, such as no activity handling the market URI, is caught and printed, so a
        // caller that finishes afterwards still does so.
        try {
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the countdown when the main screen finished less than 600000 ms (ten minutes) ago:
     * finished five minutes ago means doEnd right away, finished an hour ago means message 258
     * starts the three-second countdown.
     */
    private void versionPassed() {
        isVersionPassed = true;
        if (System.currentTimeMillis() - Settings.getMainFinishedTime() <= 600000) {
            doEnd();
        } else {
            handler.sendEmptyMessage(258);
        }
    }

    /**
     * Routes a logged-out user to login, a logged-in user without a cached user record to
     * doUserQuery, and otherwise to main unless Constants.ringFlag is set, in which case the
     * launcher stays open.
     */
    private void doEnd() {
        if (!Settings.isLogin()) {
            goLoginActivity();
        } else if (Caches.getUserQuery() == null) {
            doUserQuery();
        } else {
           if (!Constants.ringFlag){
               goMainActivity();
           }
        }

        // Forwards the ad tap to the ad view after the route above has been started.
        if (isShowAd) {
            adLauncherView.getNetImageView().onClick(adLauncherView.getNetImageView());
        }
    }

    /**
     * Same routing as doEnd but used for taps, so it opens the main screen even when
     * Constants.ringFlag is set.
     */
    private void clickdoEnd() {
        if (!Settings.isLogin()) {
            goLoginActivity();
        } else if (Caches.getUserQuery() == null) {
            doUserQuery();
        } else {
            goMainActivity();
        }

        if (isShowAd) {
            adLauncherView.getNetImageView().onClick(adLauncherView.getNetImageView());
        }
    }

    /**
     * Posts the signed user query with the stored phone number. Code "0" caches the raw body and
     * opens the main screen; code "e" shows the server message; any other code or an unparsable
     * body shows a generic data error and leaves the launcher where it is. A network error opens
     * the login screen.
     */
    private void doUserQuery() {
        LogUtils.info(LauncherActivity.class, "brgin doUserQuery========>");
        String url = UserQuery.URL;
        SignModel signModel = new SignModel();
        OkGo.getInstance().<String>post(url)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date(), new boolean[0])
                .params("interface_id", signModel.getInterface_id(), new boolean[0])
                .params("user_phone", Settings.getUserPhone(), new boolean[0])
                .params(signModel.getTimestampKey(), signModel.getTimestamp(), new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response != null && response.body() != null) {
                            UserQuery model = JsonUtils.fromJson(response.body(), UserQuery.class);
                            if (model != null) {
                                String code = model.getCode();
                                if (code != null && code.equals("0")) {
                                    Caches.setUserQuery(response.body());
                                    goMainActivity();
                                } else if (code != null && code.equals("e")) {
                                    ToastUtils.showMessage(model.getMessage());
                                } else {
                                    ToastUtils.showMessage(R.string.error_network_data);
                                }
                            } else {
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        } else {
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.info(LauncherActivity.class, "onError doUserQuery========>");
                        ToastUtils.showMessage(R.string.error_network);
                        goLoginActivity();
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        LogUtils.info(LauncherActivity.class, "onStart doUserQuery========>");
                    }
                });
    }

    /**
     * Finishing after starting the next screen keeps the launcher out of the back stack, and
     * goMainActivity does the same.
     */
    private void goLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void goMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    /**
     * Only records in Settings that the permissions are granted; it does not start any part of the
     * launch flow.
     */
    void needsPermission() {
        LogUtils.info(LauncherActivity.class,"qiquan----NeedsPermission====>");
        Settings.setIsPermission(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.info(LauncherActivity.class,"onResume=====>");
    }

    /**
     * Hands the permission check to the generated LauncherActivityPermissionsDispatcher, which
     * decides which of the callbacks below to call.
     */
    void initPermission(){
        LauncherActivityPermissionsDispatcher.needsPermissionWithCheck(this);
    }

    /**
     * Explains that the permissions are needed. Cancel runs doEnd and then finishes the launcher;
     * the other button opens the app's permission settings.
     */
    void permissionAsk(){

        mDialog.setTitle( "\u83b7\u53d6\u6743\u9650");

        mDialog.setMessage( "\u6211\u4eec\u9700\u8981\u83b7\u53d6\u76f8\u5173\u6743\u9650\uff0c\u7528\u4e8e\u4e1a\u751f\u6d3b\u6b63\u5e38\u5de5\u4f5c\uff1b\u5426\u5219\uff0c\u4f60\u5c06\u65e0\u6cd5\u6b63\u5e38\u4f7f\u7528\u672c\u5e94\u7528\n\u8bbe\u7f6e\u8def\u5f84\uff1a\u8bbe\u7f6e->\u5e94\u7528->\u4e1a\u751f\u6d3b->\u6743\u9650");


        mDialog.setNegativeButton( "\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mDialog.create().dismiss();
                doEnd();
                LauncherActivity.this.finish();
            }

        } );

        mDialog.setPositiveButton( "\u53bb\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                settingPermissionActivity(LauncherActivity.this);
                mDialog.create().dismiss();
            }
        } );

        mDialog.show();
    }

    /**
     * Prefers the vendor permission editor when BrandUtils reports that OS and an activity
     * resolves the intent, and otherwise falls back to the standard application details settings
     * for this package; both are started for a result with REQUEST_NEEDSPERMISSION.
     */
    public static void settingPermissionActivity(Activity act) {
        // MIUI has its own permission editor
        if(BrandUtils.getSystemInfo().getOs().equals("sys_miui")){
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", act.getPackageName());
            PackageManager packageManager = act.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if(list.size() > 0){
                act.startActivityForResult(intent,REQUEST_NEEDSPERMISSION);
                return;
            }
        }
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", act.getPackageName(), null);
        intent.setData(uri);
        act.startActivityForResult(intent,REQUEST_NEEDSPERMISSION);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to the dispatcher first, then checks the four permissions directly,
        // whatever the request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LauncherActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);

        LogUtils.info(LauncherActivity.class,"qiquan----onRequestPermissionsResult0000000000000000====>");

        // With every permission granted the version query runs; otherwise the countdown starts
        // after one second without a version check, so isVersionPassed stays false and ad taps are
        // ignored.
        if (checkPermission(PERMISSION_NEEDSPERMISSION)) {
            if (mDialog != null)
                mDialog.create().dismiss();
            doAndroidVerQuery();
            Log.d("qiquan", "\u7528\u6237\u6743\u9650----\u901a\u8fc7");
        } else {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(258, 1000L);
            }
            Log.d("qiquan", "\u7528\u6237\u6743\u9650----\u672a\u901a\u8fc7");
        }


    }


    /**
     * Neither proceeds with nor cancels the request; it only starts the skip countdown so the
     * launcher still ends.
     */
    void onShowRationale(final PermissionRequest request) {
        LogUtils.info(LauncherActivity.class,"qiquan----onShowRationale====>");
        if (handler != null) {
            handler.sendEmptyMessageDelayed(258, 1000L);
        }
    }

    /**
     * Builds a non-cancelable dialog whose buttons either continue or cancel the pending
     * permission request, so one of the two always runs.
     */
    private void showRationaleDialog(int messageResId, final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setPositiveButton("\u5141\u8bb8", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("\u7981\u6b62", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(messageResId)
                .show();
    }

    void onNeverAskAgain(){
        LogUtils.info(LauncherActivity.class,"qiquan----OnNeverAskAgain====>");
    }

    /**
     * A denial leads to the dialog offering the settings screen.
     */
    void onPerissiondenied() {
        LogUtils.info(LauncherActivity.class,"qiquan----onPerissiondenied====>");
        permissionAsk();
    }


    /**
     * Returns true only if every listed permission is granted for this process and package; an
     * empty array returns true, and one missing grant makes the result false.
     */
    Boolean checkPermission(String[] permissions){
        Boolean flag = true;

        int per = 0;

        for(int i=0;i<permissions.length;i++){
            per = PermissionChecker.checkPermission(getApplicationContext(),permissions[i], Process.myPid(), Process.myUid(),getPackageName());
            LogUtils.info(LauncherActivity.class,"per========>" + per);
            if(PermissionChecker.checkPermission(getApplicationContext(),permissions[i], Process.myPid(), Process.myUid(),
                    getPackageName()) != PackageManager.PERMISSION_GRANTED){
                flag = false;
            }
        }
        return flag;
    }

}
