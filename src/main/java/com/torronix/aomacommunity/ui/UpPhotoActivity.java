/*
 * Lets the user pick photos up to a count set by the server, compresses them, shows them in a
 * grid, and uploads them one after another for the chosen room. Start-up chains three steps.
 * getRoomQuery fetches the user's rooms. A single room is taken directly, and several go through a
 * choice dialog built by the handler. getPhotoQuery then reads how many photos may still be added.
 * Each compressed picture goes into both the tag-keyed map img and the upload list imgList, and
 * its delete icon removes it from both. Upload runs updatePic, putPhoto and updatePicInfo as a
 * chain, and each finished step starts the next position.
 */
package com.torronix.aomacommunity.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.ChoiceDialog;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.impl.OnLubanLisenter;
import com.torronix.aomacommunity.framework.model.GetPhotoCountQuery;
import com.torronix.aomacommunity.framework.model.GetRoomQuery;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.utility.CompressPicFileUtil;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.OssUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpPhotoActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private NetBarView netBarView;
    private TextView textMiddle;
    private Button btnBack;
    /**
     * Grid holding the photo thumbnails. New thumbnails are inserted before its last child, so
     * that child keeps the end slot.
     */
    GridLayout glLayout;
    TextView tvUpload;
    Button btn_update_pic;
    ImageView img_add;
    /**
     * Tile holding the add button. It is hidden once six thumbnails are shown and shown again
     * whenever one is deleted.
     */
    RelativeLayout rlImg;


    /**
     * Loading dialog shared by every network step. Its text changes from the response wording used
     * at start-up to the request wording used during upload.
     */
    private LoadingDialog dialog;
    /**
     * Stays null until a room is known, and the upload button refuses to start while it is empty.
     * Both getPhotoQuery and updatePicInfo send it as room_id.
     */
    private String roomId;                       //房产ID
    /**
     * Rooms kept from a multi-room answer so that the handler, and later the dialog click, can
     * read them. The dialog position indexes straight into these rows.
     */
    private GetRoomQuery getRoomQuery;                  //获取房产实体类
    /**
     * Message code posted to handler when the user has more than one room.
     */
    public static final int GET_ROOM_ID = 3000;
    private String filename;
    private Uri imageUri;
    private File photofile = null;
    /**
     * Keys are the tags set on each thumbnail's delete icon. Each value is the same File object
     * that sits in imgList, which lets the delete handler remove it from both.
     */
    private Map<String, File> img = new HashMap<String, File>();//已添加的图片，按删除按钮的标签索引
    /**
     * Upload order. updatePic walks this list from index 0, and updatePicInfo reads the file name
     * at the same index.
     */
    private List<File> imgList = new ArrayList<>();//用于上传服务器图片
    /**
     * Starts at 9 and is overwritten by the count from getPhotoQuery. The add button compares
     * img.size() against it, and the album limits selection to the difference.
     */
    private int maxLenght = 9;//最多能添加多少张图片
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;

    public UpPhotoActivity() {
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_up_photo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        tvUpload = findViewById(R.id.tv_upload);
        img_add = findViewById(R.id.img_add);
        rlImg = findViewById(R.id.rl_img);
        glLayout = findViewById(R.id.gl_layout);
        btn_update_pic = findViewById(R.id.btn_update_pic);
        btn_update_pic.setOnClickListener(this);
        img_add.setOnClickListener(this);
        dialog = new LoadingDialog(this);
        topBarView = (TopBarView) findViewById(R.id.update_pic_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        netBarView = (NetBarView) findViewById(R.id.update_pic_net_bar);
        enabledNetBar(netBarView);
        textMiddle.setText(R.string.life_service_up_photo);
        btnBack.setOnClickListener(this);
        // The dialog opened here covers getRoomQuery. Each later request shows it again in its own
        // onStart.
        dialog.setText(R.string.loading_dialog_text_response);
        dialog.show();
        getRoomQuery();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_btn_back:
                finish();
                break;
            case R.id.img_add:
                // Once the limit is reached, no album opens. Example: with a server count of 5 and
                // 2 photos added, the album below allows 3 more; with 5 added, only the toast
                // appears.
                if (img.size() == maxLenght) {
                    ToastUtils.showMessage("最多选择9张");
                } else {
                    Album.image(UpPhotoActivity.this)
                            .multipleChoice() // Multi mode.
                            .requestCode(200)
                            .camera(true) // Camera function.
                            .columnCount(3)
                            .selectCount(maxLenght - img.size()) // Remaining number of pictures.
                            .widget(Widget.newDarkBuilder(this)
                                    .title("电子相册")
                                    .build())
                            .onResult(new Action<ArrayList<AlbumFile>>() {
                                @Override
                                public void onAction(int requestCode, ArrayList<AlbumFile> result) {
                                    // Nothing is added here directly. A picture appears only when
                                    // its compression succeeds, and a failure is only reported by
                                    // a toast.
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


                break;
            case R.id.btn_update_pic:
                // Upload needs a room, so it is blocked until getRoomQuery or the room dialog has
                // set roomId.
                if (TextUtils.isEmpty(roomId)) {
                    ToastUtils.showMessage("请添加房产");
                } else {
                    dialog.show();
                    // Starts the chain at the first image. With an empty list, position 0 is
                    // already out of range, so updatePic reports success and closes the screen at
                    // once.
                    updatePic(0);
                }
                break;
        }
    }

    //压缩图片
    private void compressFile(String path) {
        File file = new File(path);
        CompressPicFileUtil.compressFile(file, new OnLubanLisenter() {

            @Override
            public void success(File file1) {
                // The compressed file, not the original path, is what gets shown and uploaded. The
                // thumbnail is added first, then the same object is appended to imgList.
                setAddImg(file1);
                imgList.add(file1);
            }

            @Override
            public void fail() {
                ToastUtils.showMessage("图片压缩失败");
            }

            @Override
            public void start() {

            }
        });
    }

    private void setAddImg(File file) {
        // Inflated without a parent; the grid becomes its parent when addView runs at the end of
        // this method.
        final View view = LayoutInflater.from(UpPhotoActivity.this).inflate(R.layout.main_view_add_img_177wh, null);
        ImageView ivPic = view.findViewById(R.id.iv_pic);
        ImageView ivDelete = view.findViewById(R.id.iv_delete);
        ivDelete.setVisibility(View.VISIBLE);
        if (file != null) {
            Glide.with(UpPhotoActivity.this).load(file).into(ivPic);
        }
        // The tag is the current millisecond time with the map size appended. For example, time
        // 1000 with 2 stored images gives "10002". It serves as both the map key and the delete
        // icon's tag.
        String timeStr = getTimeStamp() + img.size();
        ivDelete.setTag(timeStr);
        img.put(timeStr, file);
        // The add tile is hidden from the sixth thumbnail on, whatever maxLenght holds.
        if (img.size() >= 6) {
            rlImg.setVisibility(View.GONE);
        }
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the file up by the tag fixed at creation and removes that same object from
                // imgList. It then drops the thumbnail and shows the add tile again.
                String tag = (String) v.getTag();
                File removed = img.remove(tag);
                imgList.remove(removed);
                glLayout.removeView(view);
                rlImg.setVisibility(View.VISIBLE);
            }
        });
        // Inserts before the grid's last child, so that child stays at the end.
        glLayout.addView(view, glLayout.getChildCount() - 1);
    }

    //获取时间戳
    public static String getTimeStamp() {
        // Milliseconds since the epoch as a decimal string, used here only to build thumbnail
        // tags.
        return String.valueOf(System.currentTimeMillis());
    }


    private void getPhotoQuery() {
        String url = GetPhotoCountQuery.URL;
        SignModel signModel = new SignModel();
        // Signed request. The header and the in_date and interface_id params come from a fresh
        // SignModel, and the chosen room is added.
        PostRequest<String> request = OkGo.<String>post(url)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params("room_id", roomId);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dialog.dismiss();
                String body = response.body();
                LogUtils.info(UpPhotoActivity.class, "getPhotoQuery sucess:" + body);
                if (response != null) {
                    if (response.body() != null) {
                        GetPhotoCountQuery getPhotoCountQuery = JsonUtils.fromJson(response.body(), GetPhotoCountQuery.class);
                        if (getPhotoCountQuery != null) {
                            String code = getPhotoCountQuery.getCode();
                            // Only code "0" counts as success. Then the allowed count becomes the
                            // new limit for adding, the hint shows it, and the upload button
                            // becomes visible. Otherwise the server message appears in both a
                            // toast and the hint.
                            if (code != null && code.equals("0")) {
                                maxLenght = getPhotoCountQuery.getCount();
                                tvUpload.setText("您还可以添加" + getPhotoCountQuery.getCount() + "张照片");
                                btn_update_pic.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtils.showMessage(getPhotoCountQuery.getMessage());
                                tvUpload.setText(getPhotoCountQuery.getMessage());
                            }
                        } else {
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dialog.dismiss();
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                LogUtils.info(UpPhotoActivity.class, "getPhotoQuery start:" + request.getParams());
                // Shows the dialog again, because getRoomQuery's success handler dismisses it
                // before this request starts.
                dialog.show();
            }
        });
    }


    private void updatePic(final int position) {
        // Any index outside imgList ends the chain as a success: the dialog closes, a toast
        // appears and the activity finishes. Example with three images: positions 0, 1 and 2
        // upload, then position 3 lands here.
        if (position < 0 || position >= imgList.size()) {
            dialog.dismiss();
            ToastUtils.showMessage("相片上传成功");
            UpPhotoActivity.this.finish();
            return;
        }
        dialog.setText(R.string.loading_dialog_text_request);
        dialog.show();
        final File file = imgList.get(position);
        // Uploads one file. The next position is requested only after both the storage upload and
        // its report succeed.
        putPhoto(position, file);
    }


    public void putPhoto(final int position, final File file) {
        try {
            String fileName = file.getName();
            String filepath = file.getPath();
            long filesize = file.length();
            LogUtils.info(UpPhotoActivity.class, "putPhoto:" + fileName + "---" + filepath + "----" + filesize);
            // 构造上传请求
            String ossfilename = file.getName();
            String ossfilepath = file.getPath();
            LogUtils.info(UpPhotoActivity.class, "Constants.OSS_PICUTURE_HOME:indoorphoto2---" + ossfilename + "--" + ossfilepath);
            // The object key is the compressed file's own name, and the file is uploaded from its
            // local path into the named bucket.
            PutObjectRequest put = new PutObjectRequest("indoorphoto2", ossfilename, file.getPath());
            OssUtils.getInstance().getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    String bucketName = request.getBucketName();
                    String objectKey = request.getObjectKey();
                    LogUtils.info(UpPhotoActivity.class, "OssTask 文件上传成功 file:" + bucketName + "/" + objectKey + " success！");
                    // Only an uploaded file is reported. The local compressed file is deleted only
                    // after a successful upload.
                    updatePicInfo(position);
                    // Runs after updatePicInfo has been called, and that method has already read
                    // the name from imgList at this position.
                    file.delete();
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    String bucketName = request.getBucketName();
                    String objectKey = request.getObjectKey();
                    LogUtils.info(UpPhotoActivity.class, "OssTask 文件上传失败 file:" + bucketName + "/" + objectKey + " failure!");
                    // The storage answers on its own thread; the chain ends here, on the main one.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            ToastUtils.showMessage("相片上传失败");
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only logged, and neither
            // upload callback runs for them.
            e.printStackTrace();
            String string = e.toString();
            LogUtils.info(UpPhotoActivity.class, "将图片上传至oss错误：" + string);
        }
    }

    /**
     * This reports the uploaded file name for the current room. Success continues with
     * position + 1; an error ends the chain.
     */
    private void updatePicInfo(final int position) {
        String url = GetRoomQuery.INFO_URL;
        SignModel signModel = new SignModel();
        PostRequest<String> request = OkGo.<String>post(url)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params("room_id", roomId)
                .params("file_name", imgList.get(position).getName());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dialog.dismiss();
                String body = response.body();
                LogUtils.info(UpPhotoActivity.class, "updatePicInfo onSuccess:" + body);
                // Moves on to the next image. The reply body is logged but not checked, so any
                // answer that reaches onSuccess continues the chain.
                updatePic(position + 1);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dialog.dismiss();
                String body = response.body();
                LogUtils.info(UpPhotoActivity.class, "updatePicInfo response========>" + body);
                // Stops the chain without finishing the activity. Images uploaded before this
                // point are neither retried nor removed.
                ToastUtils.showMessage(R.string.error_network);

            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                LogUtils.info(UpPhotoActivity.class, "updatePicInfo onstart:" + request.getParams());
            }
        });
    }


    private void getRoomQuery() {
        String url = GetRoomQuery.URL;
        SignModel signModel = new SignModel();
        // Rooms are looked up by the cached user's phone. This request also sends the timestamp
        // key and value from SignModel.
        PostRequest<String> request = OkGo.<String>post(url)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params(signModel.getTimestampKey(), signModel.getTimestamp());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dialog.dismiss();
                String body = response.body();
                LogUtils.info(UpPhotoActivity.class, "getRoomQuery sucess:" + body);
                if (response != null) {
                    if (response.body() != null) {
                        GetRoomQuery getRoomQuery = JsonUtils.fromJson(response.body(), GetRoomQuery.class);
                        if (getRoomQuery != null) {
                            String code = getRoomQuery.getCode();
                            if (code != null && code.equals("0")) {
                                // The row count decides the path. None shows a toast and leaves
                                // roomId unset, one is taken directly, and more than one goes
                                // through the choice dialog.
                                if (getRoomQuery.getRows().size() == 0) {
                                    ToastUtils.showMessage("请添加房产");
                                } else if (getRoomQuery.getRows().size() == 1) {
                                    roomId = getRoomQuery.getRows().get(0).getRoom_id();//获取房产ID
                                    getPhotoQuery();
                                } else if (getRoomQuery.getRows().size() > 1) {
                                    UpPhotoActivity.this.getRoomQuery = getRoomQuery;
                                    // The rows are stored in the field first, because the handler
                                    // reads them from there when it builds the dialog.
                                    handler.sendMessageDelayed(handler.obtainMessage(GET_ROOM_ID), 0);
                                }
                            }
                        } else {
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                String body = response.body();
                LogUtils.info(UpPhotoActivity.class, "getRoomQuery error response========>" + body);
                dialog.dismiss();
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                LogUtils.info(UpPhotoActivity.class, "getRoomQuery onstart:" + request.getParams());
                dialog.show();
            }
        });
    }

    /**
     * Handler that builds and shows the room choice dialog when a GET_ROOM_ID message arrives.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_ROOM_ID:
                    final ChoiceDialog choiceDialog = new ChoiceDialog(UpPhotoActivity.this);
                    choiceDialog.setTextTitle("选择房产");
                    ArrayList<ChoiceDialog.Choice> choices = new ArrayList<>();
                    for (int i = 0; i < getRoomQuery.getRows().size(); i++) {
                        // One choice per row, in row order, labelled with the row's building and
                        // room name, so the clicked position maps back to the same row.
                        ChoiceDialog.Choice choice = new ChoiceDialog.Choice(getRoomQuery.getRows().get(i).getBuild_room_name().toString());
                        choices.add(choice);
                    }
                    choiceDialog.setChoices(choices);
                    choiceDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Picking a room continues start-up the same way as the single-room
                            // case.
                            roomId = getRoomQuery.getRows().get(position).getRoom_id();
                            getPhotoQuery();
                        }
                    });
                    choiceDialog.show();
                    break;
            }
        }
    };
}
