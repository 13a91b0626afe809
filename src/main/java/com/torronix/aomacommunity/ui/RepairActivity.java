/*
 * Collects a repair report made of a text of up to 200 characters and up to MAX pictures, then
 * submits it. Pictures are picked through the Album library, compressed one by one into list2, and
 * shown in a grid whose last cell adds more. On commit the text is checked, then each file in
 * list2 is uploaded in turn through OssTask; each success stores its object key in imageList and
 * starts the next index. Once the index passes the end, doPropertyRepairCreate2 posts the text and
 * the '|'-joined keys. A "0" reply code finishes with RESULT_OK, and any other code deletes the
 * uploaded keys again.
 */
package com.torronix.aomacommunity.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.torronix.aomacommunity.framework.OssTask;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.ChoiceDialog;
import com.torronix.aomacommunity.framework.control.InfoDialog;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.control.TwoCommonDialog;
import com.torronix.aomacommunity.framework.impl.OnLubanLisenter;
import com.torronix.aomacommunity.framework.model.PropertyRepairCreate;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.utility.BitmapUtils;
import com.torronix.aomacommunity.framework.utility.CompressPicFileUtil;
import com.torronix.aomacommunity.framework.utility.FileUtils;
import com.torronix.aomacommunity.framework.utility.GlideUtils;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;
import com.torronix.aomacommunity.framework.utility.UriUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Handles clicks for both the back button and the commit text in the top bar, telling them apart
 * by reference in onClick.
 */
public class RepairActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * 顶部栏视图
     */
    private TopBarView topBarView;

    /**
     * 头部文本
     */
    private TextView textMiddle;

    /**
     * 返回按钮
     */
    private Button btnBack;

    /**
     * 提交按钮
     */
    private TextView btnRight;

    /**
     * 网络连接状态提示栏
     */
    private NetBarView netBarView;

    /**
     * 报修内容
     */
    private EditText editRepairText;

    /**
     * 网格视图
     */
    private GridView gridView;

    /**
     * 图片适配器
     */
    private ImageAdapter adapter;

    /**
     * URI 集合（大图）
     */
    private ArrayList<Uri> list;

    /**
     * Image 集合（上传图片获取返回的地址，用于保存在服务器端）
     */
    private ArrayList<String> imageList;

    /**
     * URI 集合（小图）
     */
    private ArrayList<Uri> thumbList;

    /**
     * Output URI for the camera shot, or the URI picked from the gallery; the camera result intent
     * carries no data, so onActivityResult reads the path from here.
     */
    private Uri imageUri;

    /**
     * Appended to thumbList after each successful upload, in step with imageList.
     */
    private Uri thumb;

    /**
     * Object key of the upload in progress, "apprepair/" plus the file name; it is set before
     * uploadFile and read in onSuccess, so two uploads must not run at once.
     */
    private String image;

    /**
     * One loading dialog shared by the uploads, the deletes and the create request; each step
     * shows it and its callbacks dismiss it.
     */
    private LoadingDialog dialog;
    /**
     * Compressed picture files in the order their compression callbacks arrived; the grid, the
     * upload chain and the clean-up after success all read this list.
     */
    private ArrayList<File> list2;
    /**
     * Cap on pictures per report; with one picture already chosen, the album lets the user pick 2
     * - 1 = 1 more.
     */
    private int MAX = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        topBarView = (TopBarView) findViewById(R.id.repair_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        btnRight = (TextView) topBarView.getTopBarRight().findViewById(R.id.top_bar_text_subtitle);
        netBarView = (NetBarView) findViewById(R.id.repair_net_bar);
        editRepairText = (EditText) findViewById(R.id.repair_edit_repair_text);
        gridView = (GridView) findViewById(R.id.repair_grid_grid);
        dialog = new LoadingDialog(this);

        textMiddle.setText(R.string.repair_top_bar_title);

        btnBack.setOnClickListener(this);

        btnRight.setText(R.string.repair_top_bar_commit);
        btnRight.setOnClickListener(this);

        enabledNetBar(netBarView);

        // Limits the report text to 200 characters as it is typed.
        editRepairText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});

        // A transparent selector, so a touched grid cell shows no highlight.
        gridView.setSelector(new ColorDrawable(0));

        initPhotoError();

        // The lists are created before the adapter is attached, so the first getCount sees an
        // empty list2 and returns just the add cell.
        list = new ArrayList<Uri>();
        list2 = new ArrayList<File>();
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v)
    {
        if (v == btnBack)
        {
            RepairActivity.this.finish();
        } else if (v == btnRight)
        {
            hideSoftKeyboard();

            // Kept in a field because doPropertyRepairCreate2 may run later, after the
            // asynchronous uploads finish.
            repairText = editRepairText.getText().toString().trim();
            if (com.torronix.aomacommunity.framework.utility.TextUtils.isEmpty(repairText))
            {
                ToastUtils.showMessage(R.string.error_repair_text);
                return;
            }

            // With pictures, both result lists are created afresh on each commit, so keys from an
            // earlier failed attempt are not posted again; without pictures the report is posted
            // at once.
            if (list2 != null && list2.size() > 0)
            {
                thumbList = new ArrayList<Uri>();
                imageList = new ArrayList<String>();
                startUploadImage2(0);
            } else
            {
                doPropertyRepairCreate2();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            // 514 is the camera request, whose output path was set in imageUri before launch; 515
            // is the gallery pick, whose URI comes in the intent data. Both feed list, not list2.
            if (requestCode == 514)
            {
                list.add(imageUri);
                adapter.notifyDataSetChanged();
            } else if (requestCode == 515)
            {
                imageUri = data.getData();
                list.add(imageUri);
                adapter.notifyDataSetChanged();
            }
        }
    }

    // 图片适配器
    private class ImageAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // One cell more than the pictures, for the add button; with 2 files the grid has 3
            // cells.
            return list2 == null ? 1 : list2.size() + 1;
        }

        @Override
        public Object getItem(int position)
        {
            // The trailing add cell has no backing file, so it yields null.
            return list2 == null || position >= list2.size() ? null : list2.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // convertView is not reused; each call inflates a fresh cell.
            convertView = LayoutInflater.from(RepairActivity.this).inflate(R.layout.layout_repair_item, null);
            // Any position at or past the end of list2 is the add cell.
            if (list2 == null || list2.size() <= 0 || position >= list2.size())
            {
                ImageView imgVew = (ImageView) convertView.findViewById(R.id.repair_item_image);
                imgVew.setImageResource(R.drawable.btn_add_selector);
                imgVew.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Opens the album only while below MAX; otherwise a toast shows MAX
                        // through the format string.
                        if (list2.size() < MAX)
                        {
                            startAlbum2();
                        } else
                        {
                            ToastUtils.showMessage(String.format(getString(R.string.repair_max_image), MAX));
                        }
                    }
                });
            } else
            {
                // The file is captured here for use by the preview and delete choices below.
                final File file = list2.get(position);
                ImageView imgVew = (ImageView) convertView.findViewById(R.id.repair_item_image);
                GlideUtils.getGlide().load(file).into(imgVew);
                imgVew.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ChoiceDialog dialog = new ChoiceDialog(RepairActivity.this);
                        ArrayList<ChoiceDialog.Choice> tips = new ArrayList<ChoiceDialog.Choice>();
                        tips.add(new ChoiceDialog.Choice(getString(R.string.repair_dialog_operate_preview)));
                        tips.add(new ChoiceDialog.Choice(getString(R.string.repair_dialog_operate_delete)));
                        dialog.setChoices(tips);
                        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int which, long id)
                            {
                                // Choice 0 previews the file in ImageActivity through a file URI;
                                // choice 1 removes it from list2 and rebinds the grid, so later
                                // positions shift down by one.
                                if (which == 0)
                                {
                                    Intent intent = new Intent(RepairActivity.this, ImageActivity.class);
                                    intent.setData(Uri.fromFile(file));
                                    startActivity(intent);
                                } else if (which == 1)
                                {
                                    list2.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                        dialog.show();
                    }
                });
            }
            return convertView;
        }
    }

    private void initPhotoError()
    {
        if (Build.VERSION.SDK_INT >= 24)
        {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    // 启动相机
    private void startCamera()
    {

        // Does nothing below API 23. Without permission to write system settings, it opens this
        // package's settings screen instead of the camera, and the user has to try again
        // afterwards.
        if (Build.VERSION.SDK_INT >= 23)
        {
            if (!Settings.System.canWrite(RepairActivity.this))
            {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + AomaCommunity.getContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else
            {
                // The camera writes into a new time-named file; the result comes back under 514
                // without data, which is why the URI is kept in imageUri.
                imageUri = Uri.fromFile(FileUtils.getImageFileByTime());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, 514);
            }
        }
    }

    /**
     * 检查权限
     */
    public boolean checkCameraPermission()
    {

        // Returns true below M or when CAMERA is already granted. Otherwise it shows a prompt and
        // returns false; a positive answer requests CAMERA under request code 3, and a negative
        // answer only closes the prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {

            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            {

                final TwoCommonDialog commomDialog2 = new TwoCommonDialog(RepairActivity.this, "报修功能需要相机权限");
                commomDialog2.setOnClickChoose(new TwoCommonDialog.OnClickChoose()
                {
                    @Override
                    public void onClick(boolean isPositive)
                    {
                        if (isPositive)
                        {
                            ActivityCompat.requestPermissions(RepairActivity.this, new String[]{Manifest.permission.CAMERA}, 3);
                        } else
                        {
                            commomDialog2.dismiss();
                        }
                    }
                });

                commomDialog2.show();
                return false;
            } else
            {
                return true;
            }
        } else
        {
            return true;
        }
    }

    /**
     * @Description: 调用相册
     */
    public void startAlbum2()
    {
        // Multiple choice with a shooting bar and three columns; selectCount is what remains under
        // MAX, so list2 cannot grow past MAX through one pick.
        Album.image(RepairActivity.this)
                .multipleChoice()
                .requestCode(200)
                .camera(true) // Whether the album should display the shooting bar.
                .columnCount(3)
                .selectCount(MAX - list2.size())
                .widget(
                        Widget.newDarkBuilder(RepairActivity.this)
                                .title("选择图片")
                                .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>()
                {
                    @Override
                    public void onAction(int requestCode, @NonNull ArrayList<AlbumFile> result)
                    {
                        // Each chosen path is compressed on its own; list2 grows as the compress
                        // callbacks arrive, not in one step.
                        for (int index = 0; index < result.size(); index++)
                        {
                            AlbumFile albumFile = result.get(index);
                            compressFile(albumFile.getPath());
                        }

                    }
                })
                .onCancel(new Action<String>()
                {
                    @Override
                    public void onAction(int requestCode, @NonNull String result)
                    {
                        // Cancelling only shows a toast; list2 is left unchanged.
                        ToastUtils.showMessage("取消");
                    }
                })
                .start();
    }

    private void compressFile(String path)
    {
        // On success the compressed file is appended to list2 and the grid refreshed; on failure a
        // toast is shown and that picture is dropped.
        CompressPicFileUtil.compressFile(new File(path), new OnLubanLisenter()
        {
            @Override
            public void start()
            {
            }

            @Override
            public void success(File file)
            {
                LogUtils.error(AccountActivity.class, file.getAbsolutePath());
                list2.add(file);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail()
            {
                ToastUtils.showMessage("图片压缩失败");
            }
        });
    }

    // 通过Task上传图片
    private void startUploadImage2(final int position)
    {
        LogUtils.info(RepairActivity.class, "startUploadImage======>");
        // The chain ends by posting the report once the position reaches list2.size(); with 2
        // files, calls for 0 and 1 upload, and the call for 2 posts.
        if (position >= 0 && position < list2.size())
        {
            final File file = list2.get(position);
            LogUtils.info(RepairActivity.class, "startUploadImage1111111======>");
            OssTask ossTask = new OssTask();
            ossTask.setCallBack(new OssTask.CallBack()
            {
                @Override
                public void onStart()
                {
                    LogUtils.info(RepairActivity.class, "startUploadImage2222222222======>");
                    dialog.setText(R.string.loading_dialog_text_request);
                    dialog.show();
                }

                @Override
                public void onSuccess()
                {
                    // A success records the key and starts the next index, so uploads run strictly
                    // one after another.
                    dialog.dismiss();
                    imageList.add(image);
                    thumbList.add(thumb);
                    startUploadImage2(position + 1);
                }

                @Override
                public void onFailure()
                {
                    // A failure stops the chain: no report is posted, and keys already uploaded
                    // stay in imageList.
                    dialog.dismiss();

                    ToastUtils.showMessage(R.string.error_repair_image);
                }
            });
            try
            {
                // The position suffix keeps names apart within one second; index 1 gives
                // "apprepair/REPAIR_<seconds>_1.jpg".
                String fileName = "REPAIR_" + com.torronix.aomacommunity.framework.utility.TextUtils.getNowSecond() + "_" + position + ".jpg";
                image = "apprepair/" + fileName;
                // imageFile only supplies a path for the log; the compressed file from list2 is
                // what gets uploaded.
                File imageFile = FileUtils.getImageFileByName(fileName);

                String name = imageFile.getAbsolutePath();
                LogUtils.info(RepairActivity.class, "thumb===>" + name);
                ossTask.uploadFile("picone2", image, file.getAbsolutePath());
            } catch (Exception e)
            {
                LogUtils.error(RepairActivity.class, e.toString());
                dialog.dismiss();
                ToastUtils.showMessage(R.string.error_repair_image);
            }
        } else
        {
            doPropertyRepairCreate2();
        }
    }

    private void startAlbum()
    {
        // Picks one image from external storage; the result arrives under 515 in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, null);

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        startActivityForResult(intent, 515);

    }

    // 通过Task上传图片
    private void startUploadImage(final int position)
    {

        LogUtils.info(RepairActivity.class, "startUploadImage======>");

        // Same chain as startUploadImage2, but over list: each URI is resolved to a path,
        // recompressed through BitmapUtils with 1024, written as JPEG at quality 100 into
        // imageFile, and that file is uploaded.
        if (position >= 0 && position < list.size())
        {
            LogUtils.info(RepairActivity.class, "startUploadImage1111111======>");
            OssTask ossTask = new OssTask();
            ossTask.setCallBack(new OssTask.CallBack()
            {
                @Override
                public void onStart()
                {
                    LogUtils.info(RepairActivity.class, "startUploadImage2222222222======>");
                    dialog.setText(R.string.loading_dialog_text_request);
                    dialog.show();
                }

                @Override
                public void onSuccess()
                {
                    dialog.dismiss();
                    imageList.add(image);
                    thumbList.add(thumb);
                    startUploadImage(position + 1);
                }

                @Override
                public void onFailure()
                {
                    dialog.dismiss();

                    ToastUtils.showMessage(R.string.error_repair_image);
                }
            });
            try
            {
                String fileName = "REPAIR_" + com.torronix.aomacommunity.framework.utility.TextUtils.getNowSecond() + "_" + position + ".jpg";
                image = "apprepair/" + fileName;
                File imageFile = FileUtils.getImageFileByName(fileName);
                Uri uri = list.get(position);
                Bitmap bitmap = BitmapUtils.compressImageFromFile(UriUtils.getAbsolutePath(RepairActivity.this, uri), 1024);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(imageFile));

                String name = imageFile.getAbsolutePath();
                LogUtils.info(RepairActivity.class, "thumb===>" + name);
                ossTask.uploadFile("picone2", image, imageFile.getAbsolutePath());
            } catch (Exception e)
            {
                LogUtils.error(RepairActivity.class, e.toString());
            }
        } else
        {
            doPropertyRepairCreate2();
        }
    }

    private void startDeleteImage(final int position)
    {
        // Walks imageList from position and deletes each uploaded key. Success and failure both
        // move to the next index, so one failed delete does not stop the rest. The walk ends
        // quietly past the end or when imageList is null.
        if (imageList != null && position >= 0 && position < imageList.size())
        {
            OssTask ossTask = new OssTask();
            ossTask.setCallBack(new OssTask.CallBack()
            {
                @Override
                public void onStart()
                {
                    dialog.setText(R.string.loading_dialog_text_request);
                    dialog.show();
                }

                @Override
                public void onSuccess()
                {
                    dialog.dismiss();

                    startDeleteImage(position + 1);
                }

                @Override
                public void onFailure()
                {
                    dialog.dismiss();

                    startDeleteImage(position + 1);
                }
            });
            // Deletes by the uploaded object key at this position.
            ossTask.deleteFile("picone2", imageList.get(position));
        }
    }

    /**
     * Set in onClick before any upload; the create request sends it as repair_text.
     */
    private String repairText;

    private void doPropertyRepairCreate2()
    {

        String URL = PropertyRepairCreate.URL;

        // picState is "0" when pictures are attached and "1" when not; without pictures imagestr
        // stays null.
        String picState = null;

        String imagestr = null;
        // list2 decides whether pictures exist, but the keys come from imageList.
        // ["apprepair/A.jpg", "apprepair/B.jpg"] joins to "apprepair/A.jpg|apprepair/B.jpg", with
        // no trailing separator.
        if (list2 != null && list2.size() > 0)
        {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < imageList.size(); i++)
            {
                sb.append(imageList.get(i));
                if (i < imageList.size() - 1)
                    sb.append("|");
            }
            imagestr = sb.toString();
            picState = "0";
        } else
        {
            picState = "1";
        }

        // SignModel supplies the header key and value and the in_date, interface_id and timestamp
        // parameters sent with the request.
        SignModel signModel = new SignModel();

        OkGo.<String>post(URL)
                .headers(signModel.getSignKey(), signModel.getSign())// 设置请求头
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params("community_id", Caches.getUserQuery().getCommunityId())
                .params("repair_text", repairText)
                .params("pic_state", picState)// 图片状态
                .params("pic", imagestr)
                .params(signModel.getTimestampKey(), signModel.getTimestamp())
                .execute(new StringCallback()
                {
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        // Closes the dialog that onStart showed, before the body is checked.
                        dialog.dismiss();
                        // A missing response or body and an unparsable body both end with the same
                        // network-data toast.
                        if (response == null || response.body() == null)
                        {
                            ToastUtils.showMessage(R.string.error_network_data);
                            return;
                        }

                        PropertyRepairCreate repairCreate = JsonUtils.fromJson(response.body(), PropertyRepairCreate.class);
                        if (repairCreate == null)
                        {
                            ToastUtils.showMessage(R.string.error_network_data);
                            return;
                        }

                        String code = repairCreate.getCode();
                        // Only code "0" counts as success. Any other code shows the image error
                        // and deletes the uploaded objects starting from index 0.
                        if (code != null && code.equals("0"))
                        {
                            // A compressed copy is removed once it has been uploaded; a picture Luban kept as it was is the resident's own.
                            for (File file : list2)
                                if (new File(CompressPicFileUtil.getPath()).equals(file.getParentFile())) file.delete();
                            // This local InfoDialog hides the loading dialog field inside this
                            // block.
                            InfoDialog dialog = new InfoDialog(RepairActivity.this);
                            dialog.setTextTitle(R.string.dialog_info_title);
                            dialog.setTextInfo(R.string.repair_dialog_success_info);
                            dialog.setOnConfirmClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // RESULT_OK lets the caller that started this screen for a
                                    // result refresh its list.
                                    setResult(RESULT_OK);
                                    RepairActivity.this.finish();
                                }
                            });
                            dialog.show();
                        } else
                        {
                            ToastUtils.showMessage(R.string.error_repair_image);
                            startDeleteImage(0);
                        }
                    }

                    // A network error only closes the dialog and shows a toast; unlike a non-zero
                    // code, nothing uploaded is deleted here.
                    @Override
                    public void onError(Response<String> response)
                    {
                        super.onError(response);
                        dialog.dismiss();

                        ToastUtils.showMessage(R.string.error_network);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request)
                    {
                        super.onStart(request);

                        dialog.setText(R.string.loading_dialog_text_request);
                        dialog.show();
                    }
                });
    }

    /**
     * Supplies the layout whose views onCreate looks up by id.
     */
    @Override
    public int getContentLayoutId()
    {
        return R.layout.activity_repair;
    }
}
