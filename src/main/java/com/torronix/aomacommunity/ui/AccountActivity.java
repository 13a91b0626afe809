/*
 * Lets the signed-in user change their profile picture and sex, and opens other screens for the
 * nickname, the password and the full picture. A new picture is picked in one of two ways: through
 * the album library picker, or through the camera or system album followed by a square crop. It is
 * then uploaded to object storage under a generated key held in picture, bound to the account by a
 * signed POST, and followed by a fresh profile query. A sex change is posted the same way and also
 * ends in that query. The query caches the new profile and sends the broadcast named in action,
 * which the receiver registered in onCreate turns into view updates, so action must be set before
 * doUserQuery runs.
 */
package com.torronix.aomacommunity.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.OssTask;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.ChoiceDialog;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.NetImageView;
import com.torronix.aomacommunity.framework.control.PictureView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.control.TwoCommonDialog;
import com.torronix.aomacommunity.framework.impl.OnLubanLisenter;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.UserEdit;
import com.torronix.aomacommunity.framework.model.UserPicEdit;
import com.torronix.aomacommunity.framework.model.UserQuery;
import com.torronix.aomacommunity.framework.utility.CompressPicFileUtil;
import com.torronix.aomacommunity.framework.utility.FileUtils;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.util.ArrayList;

/**
 * Request codes used with startActivityForResult are 514 for camera capture, 515 for the system
 * album pick and 516 for the crop, while 3 is the camera permission request code.
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener{
    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;
    private NetBarView netBarView;
    /**
     * Sex code sent by doUserEdit: "1" for the first dialog choice, "0" for the second. It is set
     * just before the request.
     */
    private String sex;
    /**
     * Storage key of the last uploaded picture. doUserPicEdit sends it as pic, and
     * startDeletePicture removes the object under it when binding fails.
     */
    private String picture;
    private LinearLayout barPicture;
    private LinearLayout barNickname;
    private LinearLayout barSex;
    private LinearLayout barPassword;
    private PictureView pictureView;
    private TextView textSex;
    private TextView textNickname;
    /**
     * Crop source: the camera output file after request 514, or the picked content URI after 515.
     */
    private Uri imageUri;
    /**
     * Crop output file, whose path startUploadPicture uploads after request 516.
     */
    private Uri cropUri;
    /**
     * Broadcast action that doUserQuery sends after a successful query. Each caller assigns it
     * first.
     */
    private String action;
    /**
     * One loading dialog shared by every request on this screen; each callback shows or dismisses
     * it.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title text and back button sit inside the top bar's own sub-views, so they are found
        // through it rather than through the activity.
        topBarView = findViewById(R.id.account_top_bar);
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        netBarView = findViewById(R.id.account_net_bar);
        barPicture = findViewById(R.id.account_bar_picture);
        pictureView = findViewById(R.id.account_picture);
        barNickname = findViewById(R.id.account_bar_nickname);
        textNickname = findViewById(R.id.account_text_nickname);
        barSex = findViewById(R.id.account_bar_sex);
        textSex = findViewById(R.id.account_text_sex);
        barPassword = findViewById(R.id.account_bar_password);
        dialog = new LoadingDialog(this);
        textMiddle.setText(R.string.account_top_bar_title);
        btnBack.setOnClickListener(this);
        enabledNetBar(netBarView);
        barPicture.setOnClickListener(this);
        pictureView.setOnClickListener(this);
        barNickname.setOnClickListener(this);
        // Nickname and sex start from the cached profile. The receiver below refreshes them from
        // the cache after a successful query.
        textNickname.setText(Caches.getUserQuery().getNickname());
        barSex.setOnClickListener(this);
        textSex.setText(UserQuery.getSexText(Caches.getUserQuery().getSex()));
        barPassword.setOnClickListener(this);
        // The receiver re-reads Caches for each action, so the cache must already hold the new
        // profile when these broadcasts arrive, which doUserQuery ensures.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_DOWNLOAD_USER_PICTURE);
        intentFilter.addAction(Constants.ACTION_UPDATE_USER_PICTURE);
        intentFilter.addAction(Constants.ACTION_UPDATE_USER_NICKNAME);
        intentFilter.addAction(Constants.ACTION_UPDATE_USER_SEX);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The callback is attached before downloadPicture so that a finished download
                // chains into ACTION_UPDATE_USER_PICTURE. Loading, start and failure events are
                // ignored.
                if(intent.getAction().equals(Constants.ACTION_DOWNLOAD_USER_PICTURE)){
                    pictureView.getNetImageView().setCallBack(new NetImageView.Callback_NetImageView() {
                        @Override
                        public void onLoading(long total, long current) {

                        }

                        @Override
                        public void onSuccess(File file) {
                            sendBroadcast(new Intent(Constants.ACTION_UPDATE_USER_PICTURE));
                        }

                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onStart() {

                        }
                    });
                    pictureView.downloadPicture();
                }else if(intent.getAction().equals(Constants.ACTION_UPDATE_USER_PICTURE)){
                    pictureView.updatePicture();
                }else if(intent.getAction().equals(Constants.ACTION_UPDATE_USER_NICKNAME)){
                    textNickname.setText(Caches.getUserQuery().getNickname());
                }else if(intent.getAction().equals(Constants.ACTION_UPDATE_USER_SEX)){
                    textSex.setText(UserQuery.getSexText(Caches.getUserQuery().getSex()));
                    // A sex change also triggers a picture update after the sex text is refreshed.
                    sendBroadcast(new Intent(Constants.ACTION_UPDATE_USER_PICTURE));
                }
            }
        },intentFilter);
    }

    /**
     * Returns true when the camera may be used: always below API 23, or when CAMERA is granted.
     * Otherwise it shows an explanatory dialog and returns false at once, so the caller stops
     * while the user decides.
     */
    public boolean checkCameraPermission(){
        if (Build.VERSION.SDK_INT >= 23) {
            // 检查有没有权限
            int permission = checkSelfPermission(android.Manifest.permission.CAMERA);
            //如果没有权限permission == PackageManager.PERMISSION_DENIED
            if (permission != PackageManager.PERMISSION_GRANTED) {
                TwoCommonDialog commonDialog = new TwoCommonDialog(AccountActivity.this,"上传图片功能需要相机权限");
                commonDialog.setOnClickChoose(new TwoCommonDialog.OnClickChoose() {
                    @Override
                    public void onClick(boolean confirm) {
                        if(confirm){
                            // Code 3 is the same permission request code that takePhoto uses.
                            ActivityCompat.requestPermissions(AccountActivity.this, new String[]{Manifest.permission.CAMERA}, 3);
                        }else{
                            // Declining only closes the dialog; no permission request is made.
                            commonDialog.dismiss();
                        }
                    }
                });
                commonDialog.show();
                return false;
            }
        }
        return true;
    }

    /**
     * Offers two choices: camera at position 0 and the system album at position 1. On API 23+ the
     * camera choice starts the camera only if CAMERA is already granted, and otherwise just
     * requests it with code 3.
     */
    public void takePhoto(){
        //相机或相册选择
        ChoiceDialog dialog = new ChoiceDialog(this);
        ArrayList<ChoiceDialog.Choice> choices = new ArrayList<>();
        choices.add(new ChoiceDialog.Choice(getString(R.string.account_dialog_picture_camera)));
        choices.add(new ChoiceDialog.Choice(getString(R.string.account_dialog_picture_album)));
        dialog.setChoices(choices);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    //相机
                    if (Build.VERSION.SDK_INT >= 23) {
                        // 检查有没有权限
                        int permission = checkSelfPermission(android.Manifest.permission.CAMERA);
                        //如果没有权限permission == PackageManager.PERMISSION_DENIED
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(AccountActivity.this, new String[]{Manifest.permission.CAMERA}, 3);
                        } else {
                            startCamera();
                        }
                    } else {
                        startCamera();
                    }
                }else if(position == 1){
                    //相册
                    startAlbum();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        if(view == btnBack){
            finish();
        }else if(view == barPicture){
            // The picture bar uses the album library picker with compression, not takePhoto's
            // camera, album and crop path.
            startAlbum2();
        }else if(view == pictureView){
            startActivity(new Intent(this,PictureActivity.class));
        }else if(view == barNickname){
            startActivity(new Intent(this,EditNicknameActivity.class));
        }else if(view == barSex){
            // Choice positions map to the server's sex codes: the male entry at 0 sends "1" and
            // the female entry at 1 sends "0". The post goes out as soon as an item is tapped.
            ChoiceDialog dialog = new ChoiceDialog(this);
            dialog.setTextTitle(getString(R.string.account_dialog_sex_title));
            ArrayList<ChoiceDialog.Choice> choices = new ArrayList<>();
            choices.add(new ChoiceDialog.Choice(getString(R.string.sex_male)));
            choices.add(new ChoiceDialog.Choice(getString(R.string.sex_female)));
            dialog.setChoices(choices);
            dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(position == 0){
                        sex = "1";
                    }else if(position == 1){
                        sex = "0";
                    }
                    doUserEdit();
                }
            });
            dialog.show();
        }else if(view == barPassword){
            startActivity(new Intent(this,EditPasswordActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so each step of the camera, album and crop
        // chain continues only when the previous one completed.
        if(resultCode == RESULT_OK){
            // The camera wrote its photo into imageUri, set in startCamera, so the crop can read
            // it directly.
            if(requestCode == 514){
                LogUtils.error(AccountActivity.class,"resultCode=====>"+resultCode);
                startCrop();
            }else if(requestCode == 515){
                // An album pick returns a content URI in the intent data, which replaces imageUri
                // as the crop source.
                imageUri = data.getData();
                startCrop();
            }else if(requestCode == 516){
                // The crop wrote its output into cropUri, which is uploaded next.
                startUploadPicture();
            }else if(requestCode == 3){
                // A result carrying the permission code 3 opens the album library picker.
                startAlbum2();
            }
        }
    }

    private void initPhotoError(){
        if(Build.VERSION.SDK_INT >= 24){
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * On API 23+ without the write-settings permission, opens the system screen for granting it
     * and returns without starting the camera. With that permission, it creates a time-named file
     * and asks the camera app to write the photo there, with result code 514.
     */
    private void startCamera(){
        if(Build.VERSION.SDK_INT >= 23){
            if(!Settings.System.canWrite(this)){
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + AomaCommunity.getContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else{
                imageUri = Uri.fromFile(FileUtils.getImageFileByTime());
                String path = imageUri.toString();
                LogUtils.error(AccountActivity.class,"imageUri==="+path);
                Intent intent = new Intent();
                intent.setAction("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, 514);
            }
        }
    }

    //打开相册选择一张图片
    private void startAlbum(){
        // Result 515 carries the picked image's URI in the returned intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK,null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        startActivityForResult(intent,515);
    }

    /**
     * Asks a crop activity to cut imageUri to a 1:1 square scaled to 640x640. The result is
     * written to a new time-named file kept in cropUri, and result code 516 then triggers the
     * upload.
     */
    private void startCrop(){
        //创建输出的文件对象
        cropUri = Uri.fromFile(FileUtils.getImageFileByTime());
        String path = cropUri.toString();
        LogUtils.error(AccountActivity.class,"cropUri==="+path);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri,"image/*");
        intent.putExtra("crop","true");
        intent.putExtra("aspectX",1);
        intent.putExtra("aspectY",1);
        intent.putExtra("outputX",640);
        intent.putExtra("outputY",640);
        intent.putExtra("scale",true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,cropUri);
        startActivityForResult(intent,516);
    }

    /**
     * Opens the Album library picker with its own camera tile, three columns and a limit of one
     * selected image. The dark widget is titled with a "select picture" prompt, and cancelling
     * shows a short toast.
     */
    public void startAlbum2(){
        Album.image(this)
                .multipleChoice()
                .requestCode(200)
                .camera(true)
                .columnCount(3)
                .selectCount(1)
                .widget(
                        Widget.newDarkBuilder(this)
                                .title("选择图片")
                                .build())
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(int requestCode, @NonNull ArrayList<AlbumFile> result) {
                        // Each returned path starts its own compress, upload and bind chain, and
                        // each chain writes the shared picture field.
                        for (int i = 0; i < result.size(); i++) {
                            String path = result.get(i).getPath();
                            compressFile(path);
                        }

                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(int requestCode, @NonNull String result) {
                        ToastUtils.showMessage("取消");
                    }
                })
                .start();
    }
    //压缩文件
    private void compressFile(String path){
        // Only a successful compression continues, and it uploads the compressed file's path
        // rather than the original. A failure shows a toast and stops the chain.
        CompressPicFileUtil.compressFile(new File(path), new OnLubanLisenter() {
            @Override
            public void start() {

            }

            @Override
            public void success(File file) {
                LogUtils.error(AccountActivity.class, file.getAbsolutePath());
                startAlumbOss(file.getAbsolutePath());
            }

            @Override
            public void fail() {
                ToastUtils.showMessage("图片压缩失败");
            }
        });
    }
    //相册图片上传到oss
    private void startAlumbOss(String path){
        // Uploads a file to object storage and, on success, binds it to the account through
        // doUserPicEdit. A failed upload only closes the dialog and shows the picture error.
        OssTask task = new OssTask();
        task.setCallBack(new OssTask.CallBack(){

            @Override
            public void onStart() {
                dialog.setText(R.string.loading_dialog_text_request);
                dialog.show();
            }

            @Override
            public void onSuccess() {
                dialog.dismiss();
                doUserPicEdit();
            }

            @Override
            public void onFailure() {
                dialog.dismiss();
                ToastUtils.showMessage(R.string.error_picture);
            }
        });
        // The key has the form apphead/<phone>_<second>.jpg; for example, phone "100" and second
        // "42" give "apphead/100_42.jpg". It is assigned before uploadFile because doUserPicEdit
        // reads picture later.
        picture = "apphead/"+Caches.getUserQuery().getUserPhone() + "_" +
                TextUtils.getNowSecond() + ".jpg";
        task.uploadFile("picone2",picture,path);
    }
    //保存图片
    private void startUploadPicture(){
        // Same upload and bind chain as startAlumbOss, but its source is the cropped file at
        // cropUri's path.
        OssTask task = new OssTask();
        task.setCallBack(new OssTask.CallBack(){

            @Override
            public void onStart() {
                dialog.setText(R.string.loading_dialog_text_request);
                dialog.show();
            }

            @Override
            public void onSuccess() {
                dialog.dismiss();
                doUserPicEdit();
            }

            @Override
            public void onFailure() {
                dialog.dismiss();
                ToastUtils.showMessage(R.string.error_picture);
            }
        });
        picture = "apphead/"+Caches.getUserQuery().getUserPhone() + "_" +
                TextUtils.getNowSecond() + ".jpg";
        task.uploadFile("picone2",picture,cropUri.getPath());
    }
    //删除图片
    private void startDeletePicture(){
        // Removes the object stored under picture after the server refuses to bind it. Either
        // outcome only closes the dialog.
        OssTask task = new OssTask();
        task.setCallBack(new OssTask.CallBack() {
            @Override
            public void onStart() {
                dialog.setText(R.string.loading_dialog_text_request);
                dialog.show();
            }

            @Override
            public void onSuccess() {
                dialog.dismiss();
            }

            @Override
            public void onFailure() {
                dialog.dismiss();
            }
        });
        task.deleteFile("picone2",picture);
    }
    //绑定图片响应
    private void doUserPicEdit(){
        // Posts a signed request that binds picture to the user's phone number. Code "0" sets
        // action to DOWNLOAD and queries the profile again. Any other code shows an error and
        // deletes the uploaded object. An empty or unparsable body shows a data error without
        // deleting.
        String url = UserPicEdit.URL;
        SignModel model = new SignModel();
        OkGo.<String>post(url)
                .headers("sign",model.getSign())
                .params("in_date",model.getIn_date())
                .params("interface_id",model.getInterface_id())
                .params("user_phone",Caches.getUserQuery().getUserPhone())
                .params("pic",picture)
                .params(model.getTimestampKey(),model.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Dismissed before parsing, since doUserQuery or startDeletePicture may
                        // show it again at their own start.
                        dialog.dismiss();
                        if(response != null && response.body() != null){
                            UserPicEdit edit = JsonUtils.fromJson(response.body(),UserPicEdit.class);
                            if(edit != null){
                                String code = edit.getCode();
                                if(code != null && code.equals("0")){
                                    action = Constants.ACTION_DOWNLOAD_USER_PICTURE;
                                    doUserQuery();
                                }else {
                                    ToastUtils.showMessage(R.string.error_picture);
                                    startDeletePicture();
                                }
                            }else{
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        }else{
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // onStart shows the dialog and each outcome dismisses it, so the dialog
                        // covers exactly the time the request is running.
                        super.onStart(request);
                        dialog.setText(R.string.loading_dialog_text_request);
                        dialog.show();
                    }
                });
    }
    //修改信息响应
    private void doUserEdit(){
        // Posts the chosen sex. Code "0" shows the server message, sets action to UPDATE_USER_SEX
        // and queries the profile again. Another non-null code other than "e" shows the server
        // message. "e", a null code or an unparsable body shows the generic data error.
        String url = UserEdit.URL;
        SignModel model = new SignModel();
        OkGo.<String>post(url)
                .headers(model.getSignKey(),model.getSign())
                .params("in_date",model.getIn_date())
                .params("interface_id",model.getInterface_id())
                .params("user_phone",Caches.getUserQuery().getUserPhone())
                .params("sex",sex)
                .params(model.getTimestampKey(),model.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        if(response != null && response.body() != null){
                            UserEdit edit = JsonUtils.fromJson(response.body(),UserEdit.class);
                            if(edit != null){
                                String code = edit.getCode();
                                // Putting the constant first in equals keeps a null code out of
                                // this branch without a separate null check.
                                if("0".equals(code)){
                                    ToastUtils.showMessage(edit.getMessage());
                                    action = Constants.ACTION_UPDATE_USER_SEX;
                                    doUserQuery();
                                }else if(code != null && !code.equals("e")){
                                    ToastUtils.showMessage(edit.getMessage());
                                }else{
                                    ToastUtils.showMessage(R.string.error_network_data);
                                }
                            }else{
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        }else{
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialog.setText(R.string.loading_dialog_text_request);
                        dialog.show();
                    }
                });
    }
    //更新用户信息响应
    private void doUserQuery(){
        // Fetches the current profile for the cached phone number. A code "e" shows a data error,
        // another non-null code shows the server message, and a null code shows nothing.
        String url = UserQuery.URL;
        SignModel model = new SignModel();
        OkGo.<String>post(url)
                .headers(model.getSignKey(),model.getSign())
                .params("in_date",model.getIn_date())
                .params("interface_id",model.getInterface_id())
                .params("user_phone",Caches.getUserQuery().getUserPhone())
                .params(model.getTimestampKey(),model.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        if(response != null && response.body() != null){
                            UserQuery query = JsonUtils.fromJson(response.body(),UserQuery.class);
                            if(query != null){
                                String code = query.getCode();
                                if("0".equals(code)){
                                    // Cache first, broadcast second: the receiver reads Caches
                                    // when it handles the action, so reversing these lines would
                                    // show the old profile.
                                    Caches.setUserQuery(response.body());
                                    // action holds whatever the last caller assigned; both
                                    // doUserPicEdit and doUserEdit assign it right before calling
                                    // this method.
                                    sendBroadcast(new Intent(action));
                                }else if(code != null && !code.equals("e")){
                                    ToastUtils.showMessage(query.getMessage());
                                }else if(code != null && code.equals("e")){
                                    ToastUtils.showMessage(R.string.error_network_data);
                                }
                            }else{
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        }else{
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialog.setText(R.string.loading_dialog_text_request);
                        dialog.show();
                    }
                });
    }

    /**
     * Layout resource for this screen, supplied through the BaseActivity contract.
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_account;
    }
}
