/*
 * Lets the signed-in user pick one photo, checks that it holds exactly one face, and uploads it as
 * their face picture. On start, netFaceQuery loads the face picture the server already holds into
 * iv_show. Picking an image runs startAlbum2, then compressFile, then face detection, and the
 * compressed file is kept in the file field only when one face is found. The submit button passes
 * that file to startAlumbOss, whose upload result feeds netFaceCreate, and the loading dialog is
 * shared across those two steps. Both server calls build their request the same way, from a fresh
 * SignModel and the cached user's phone.
 */
package com.torronix.aomacommunity.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.OssTask;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.impl.OnLubanLisenter;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.UserFacePicCreate;
import com.torronix.aomacommunity.framework.model.UserFacePicQuery;
import com.torronix.aomacommunity.framework.utility.CompressPicFileUtil;
import com.torronix.aomacommunity.framework.utility.FaceSDK;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.util.ArrayList;

/**
 * All three buttons (back, the top-bar submit text and the pick button) are routed to this
 * activity's onClick.
 */
public class IncludeFaceActivity extends BaseActivity implements View.OnClickListener{

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;
    private TextView btnRight;
    private NetBarView netBarView;
    private ImageView iv_show;
    private TextView btn_cloud;
    private LoadingDialog dialog;
    /**
     * Compressed image that passed detection. It stays null until a pick yields exactly one face,
     * and a later pick that fails detection does not clear it, so submit still uploads the last
     * accepted image.
     */
    public File file;

    /**
     * Binds the top-bar and content views, wires the three buttons, and requests the stored face
     * picture right away so iv_show starts with the server's current image.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView = (TopBarView) findViewById(R.id.repair_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        btnRight = (TextView) topBarView.getTopBarRight().findViewById(R.id.top_bar_text_subtitle);
        netBarView = (NetBarView) findViewById(R.id.repair_net_bar);
        iv_show = (ImageView) findViewById(R.id.iv_show);
        btn_cloud = (TextView) findViewById(R.id.btn_cloud);

        dialog = new LoadingDialog(this);
        textMiddle.setText("人脸录入");
        btnBack.setOnClickListener(this);
        btnRight.setText("提交");
        btnRight.setOnClickListener(this);
        btn_cloud.setOnClickListener(this);
        netFaceQuery();
    }

    @Override
    public void onClick(View v) {
        if(v==btnBack){
            finish();
        }else if(v==btnRight){
            // Submit needs an accepted image. Without one, only a toast asking the user to choose
            // a picture appears and no network call is made.
            if (file!=null){
                startAlumbOss(file.getAbsolutePath());
            }else {
                Toast.makeText(this, "请先选择图片", Toast.LENGTH_SHORT).show();
            }

        }else if (v==btn_cloud){
            startAlbum2();

        }
    }

    /**
     * Opens the album picker with the camera enabled and a selection limit of one, so result
     * normally holds a single file, and each returned path goes through compressFile on its own.
     * Cancelling only shows a toast and keeps any earlier accepted file.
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
                                .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(int requestCode, ArrayList<AlbumFile> result) {
                        for (int i = 0; i < result.size(); i++) {
                            compressFile(result.get(i).getPath());
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(int requestCode, String result) {
                        ToastUtils.showMessage("取消");
                    }
                })
                .start();
    }

    /**
     * Compresses the picked image asynchronously and runs face detection on the output in the
     * success callback. The detection count decides the outcome: 0 or more than 1 shows the image
     * with a failure toast, and only exactly 1 records the file for submit. For example, a photo
     * with two faces is displayed but leaves the file field unchanged.
     */
    private void compressFile(String path){
        LogUtils.d("devlog----compressFile---path=:"+path);
            CompressPicFileUtil.compressFile(new File(path), new OnLubanLisenter() {
                @Override
                public void start() {

                }

                @Override
                public void success(File file) {
                    Log.d("devlog","图片压缩成功-----" + "file.getAbsolutePath()=:" + file.getAbsolutePath());
                    com.torronix.aomacommunity.framework.utility.LogUtils.error(AccountActivity.class,file.getAbsolutePath());

                    //对图片压缩成功后做检测
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // Detection runs on a Bitmap decoded from the compressed file, not the
                    // original path, so the file that gets uploaded is the same one that was
                    // checked.
                    FaceSDK.FaceSDKTemp faceSDKTemp = FaceSDK.DetectionBitmap(bitmap);

                    if (faceSDKTemp.getLenght() == 0) {
                        iv_show.setImageBitmap(faceSDKTemp.getB());
                        Toast.makeText(IncludeFaceActivity.this, "人脸录入失败，未检测到人脸", Toast.LENGTH_SHORT).show();
                    } else if (faceSDKTemp.getLenght() == 1) {
                        iv_show.setImageBitmap(faceSDKTemp.getB());
                        Toast.makeText(IncludeFaceActivity.this, "人脸录入成功", Toast.LENGTH_SHORT).show();
                        IncludeFaceActivity.this.file = file;
                    } else if (faceSDKTemp.getLenght() > 1) {
                        iv_show.setImageBitmap(faceSDKTemp.getB());
                        Toast.makeText(IncludeFaceActivity.this, "人脸录入失败，检测到多个人脸", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void fail() {
                    // On compression failure nothing new is shown in iv_show, and the file field
                    // keeps whatever it held before.
                    ToastUtils.showMessage("图片压缩失败");
                }
            });

    }


    /**
     * Uploads the accepted file, then registers the returned URL through netFaceCreate. The
     * loading dialog opens in onStart and is closed here on failure, or in netFaceCreate.
     */
    private void startAlumbOss(final String path){
        // Each submit creates its own OssTask and callback, so pressing submit twice starts two
        // independent uploads.
        OssTask ossTask = new OssTask();
        ossTask.setCallBackFace(new OssTask.CallBackFace() {
            @Override
            public void onStart() {
                dialog.setText(R.string.loading_dialog_text_request);
                dialog.show();
            }

            @Override
            public void onSuccess(String url) {
                super.onSuccess(url);
                netFaceCreate(url);
            }

            @Override
            public void onFailure() {
                dialog.dismiss();
                ToastUtils.showMessage(R.string.error_picture);
            }

        });
        // The object key combines the cached user's phone with TextUtils.getNowSecond() under
        // pic/, so the same user submitting at different times gets distinct keys.
        ossTask.uploadFile2("amface2",
                "pic/" + Caches.getUserQuery().getUserPhone()
                        + "_" + TextUtils.getNowSecond() + ".jpg", path);
    }

    /**
     * Fetches the face picture currently stored for the user and shows it. Errors go only to the
     * base StringCallback and leave iv_show as it is.
     */
    private void netFaceQuery(){
        String port = UserFacePicQuery.URL;
        SignModel model = new SignModel();
        // The signature header and the in_date, interface_id and timestamp params all come from
        // one SignModel instance, the same pattern netFaceCreate uses.
        OkGo.<String>post(port).headers(model.getSignKey(), model.getSign())
                .params("in_date",model.getIn_date())
                .params("interface_id",model.getInterface_id())
                .params("user_phone",Caches.getUserQuery().getUserPhone())
                .params(model.getTimestampKey(), model.getTimestamp()).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                Log.d("devlog","netFaceQuery-----sucess response========>"+response.body());
                if(response!=null && response.body()!=null){
                    UserFacePicQuery userFacePicQuery = JsonUtils.fromJson(response.body(),UserFacePicQuery.class);
                    if(userFacePicQuery !=null){
                        // Using the current time as the Glide signature gives every load a new
                        // cache key, so a picture replaced at the same URL is fetched again rather
                        // than served from Glide's cache.
                        final String cache = String.valueOf(System.currentTimeMillis());
                        if (iv_show != null){
                            Glide.with(IncludeFaceActivity.this).load(userFacePicQuery.getFace_pic_url())
                                    .signature(new StringSignature(cache))
                                    .into(iv_show);
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }
        });
    }

    /**
     * Registers the uploaded picture URL for the user. The loading dialog is dismissed first in
     * both the success and error callbacks.
     */
    private void netFaceCreate(String url){
        String port = UserFacePicCreate.URL;
        SignModel model = new SignModel();
        OkGo.<String>post(port).headers(model.getSignKey(), model.getSign())
                .params("in_date",model.getIn_date())
                .params("interface_id",model.getInterface_id())
                .params("face_pic",url)
                .params("user_phone",Caches.getUserQuery().getUserPhone())
                .params(model.getTimestampKey(), model.getTimestamp()).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                dialog.dismiss();
                if(response!=null && response.body()!=null){
                    UserFacePicCreate userFacePicCreate = JsonUtils.fromJson(response.body(),UserFacePicCreate.class);
                    if( userFacePicCreate!=null){
                            String flag = userFacePicCreate.getCode();
                            // Only a code of "0" shows the success toast and finishes the screen.
                            // Any other code, or a body that does not parse, leaves the screen
                            // open with the dialog closed and no message.
                            if(flag!=null && flag.equals("0")){//成功
                                ToastUtils.showMessage("提交成功");
                                finish();
                            }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dialog.dismiss();
                super.onError(response);
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }
        });
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_include_face;
    }
}
