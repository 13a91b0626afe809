/*
 * An ImageView that downloads a picture from url into a file, shows it through Glide and can open
 * a link when tapped. getImageFromFileOrUrl uses the local file directly when it exists and a
 * signature is set. Otherwise it calls getImageFromUrlToFile, which fetches url with OkGo into the
 * app's image directory under the name of file and then shows the result. The download reports
 * start, success and failure to an optional callback. A nonzero failure resource is shown when the
 * request cannot start or when it fails, and setLink both stores the link and makes the view open
 * it on click.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.signature.StringSignature;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.utility.FileUtils;
import com.torronix.aomacommunity.framework.utility.GlideUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.io.File;

/**
 * 自定义网络图片控件：会加载网络图片到手机，存入指定文件
 */
public class NetImageView extends ImageView implements View.OnClickListener {

    /**
     * The target file. Its name sets the download's file name, and after a success it is replaced
     * with the downloaded file.
     */
    private File file;
    private String url;
    private String link;
    /**
     * Glide cache key. When it is empty, downloads fall back to the file's last-modified time.
     */
    private String signature;
    /**
     * Drawable resource id shown on failure; 0 means none is set.
     */
    private int failure = 0;
    private int count = 0;
    private Callback_NetImageView callBack;

    public interface Callback_NetImageView {
        /**
         * 开始回调
         */
        void onStart();

        /**
         * 加载成功回调
         */
        void onSuccess(File file);

        /**
         * 加载失败回调
         */
        void onFailure();

        /**
         * 加载中回调
         */
        void onLoading(long progress, long total);
    }

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getFailure() {
        return failure;
    }

    public void setFailure(int failure) {
        this.failure = failure;
    }

    public String getLink() {
        return link;
    }

    /**
     * The click handler is attached only here, once a link is set.
     */
    public void setLink(String link) {
        this.link = link;
        //设置点击监听
        setOnClickListener(this);
    }

    public void setCallBack(Callback_NetImageView callBack) {
        this.callBack = callBack;
    }

    /**
     * 获取图片(指定图片地址/存储路径)
     */
    public void getImageFromUrlToFile() {
        //判断路径url是否存在
        if (TextUtils.isEmpty(url)||file==null) {
            // Both a url and a file are needed. Otherwise the state is logged and the failure
            // image, if any, is shown without making a request.
            boolean model = !TextUtils.isEmpty(url);
            String value = String.valueOf(file);
            boolean signatur = !TextUtils.isEmpty(signature);
            LogUtils.info(NetImageView.class, "TextUtils.isEmpty(url):" + model + "file==>" + value + "===" + signatur);
            if(failure!=0) {
                this.setImageResource(failure);
            }
            return;
        }
        OkGo.getInstance();
        GetRequest request = OkGo.get(url);
        // Tags the request with this view, so the request can be looked up by this view later.
        request.tag(this);
        // Only the name of file is used, not its directory: a file such as /x/a.jpg is saved as
        // a.jpg inside FileUtils.getImagePath().
        request.execute(new FileCallback(FileUtils.getImagePath().getPath(), file.getName()) {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(Response<File> response) {
                String absolutePath = response != null && response.body() != null
                        ? response.body().getAbsolutePath() : null;
                LogUtils.info(NetImageView.class, "response.body()000====>" + absolutePath);
                // A null response or body is shown as a data-error toast, and the callback is not
                // called.
                if (response == null || response.body() == null) {
                    ToastUtils.showMessage(R.string.error_network_data);
                } else {
                    GlideUtils.getGlide().
                            load(response.body()).
                            signature(new StringSignature(TextUtils.isEmpty(signature)
                                    ? String.valueOf(response.body().lastModified()) : signature)).
                            into(NetImageView.this);
                    // Replaces file with the downloaded one, so a later getImageFromFileOrUrl can
                    // use it if a signature is set.
                    file = response.body();
                    if (callBack != null) {
                        callBack.onSuccess(response.body());
                    }
                }
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                String message = response.message();
                LogUtils.info(NetImageView.class, "response.body()3333====>" + message);
                // A failed download shows the failure image if one is set, then notifies the
                // callback.
                if (failure != 0) {
                    setImageResource(failure);
                }
                if (callBack != null) {
                    callBack.onFailure();
                }
            }
        });
    }

    /**
     * 用于本地/网络找图
     */
    public void getImageFromFileOrUrl() {
        //本地图片路径存在且对应签名存在就直接改变图片
        if(file!=null&&file.exists()&&!TextUtils.isEmpty(signature)){
            // The local copy is used only with a non-empty signature, since that signature is the
            // Glide cache key; without one the image is downloaded again.
            LogUtils.info(NetImageView.class, "getImageFromFileOrUrl111:(file:"+file.getPath()+" signature:"+signature+")");
            GlideUtils.getGlide().
                    load(file).
                    signature(new StringSignature(signature)).into(NetImageView.this);
        }else{
            //下载改变图片
            getImageFromUrlToFile();
        }
    }

    @Override
    public void onClick(View v) {
        //判断资源路径
        if (!TextUtils.isEmpty(link)) {
            //资源存在就打开
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A view's context may not be an Activity; this flag lets startActivity launch from it
            // anyway.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The link is handed to whatever app handles ACTION_VIEW for that URI; if no app
            // handles it, startActivity throws.
            Uri uri = Uri.parse(link);
            intent.setData(uri);
            getContext().startActivity(intent);
        }
    }
}
