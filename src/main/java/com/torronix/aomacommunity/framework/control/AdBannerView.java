/*
 * Shows a rotating advertisement banner inside a ProportionLayout and keeps its images in local
 * files. The constructor fills an ImagePager from the cached PicAd2Query rows and their saved
 * files, starts paging, then calls doPicAd2Query for the server's list. When the server version
 * differs from the cached one, the response replaces the cache and a fresh pager replaces the old
 * one. getImageFromUrlToFileList then downloads the rows one at a time from last to first, adding
 * each finished image to the front of the pager. The count field carries the current row index
 * across these asynchronous download callbacks.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.signature.StringSignature;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.model.PicAd2Query;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.utility.FileUtils;
import com.torronix.aomacommunity.framework.utility.GlideUtils;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class AdBannerView extends ProportionLayout {

    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * context here. This pager is replaced whenever the server sends a new version.
     */
    private ImagePager imagePager = new ImagePager(getContext());       //轮播图组件
    /**
     * Shared by the recursive download chain, it goes from rows.size()-1 down to -1. Only one
     * download is in flight at a time, because the next one starts only from a callback.
     */
    private int count;                                                  //当前待下载图片的下标

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Caches.getPicAd2Query()!=null){
            ArrayList<PicAd2Query.PicAd2> rows = Caches.getPicAd2Query().getRows();
            int size = rows.size();
            LogUtils.info(AdBannerView.class,"Caches.getPicAd2Query().getRows()====>" + size );
            if (rows.size() > 0){
                for (int i = 0; i < rows.size(); i++) {
                    // Each row needs a saved file of more than 1000 bytes at its index. The first
                    // row that fails this discards the cached list and stops the loop, while pages
                    // already added for earlier rows stay in the pager.
                    if (!FileUtils.getImageFileByBanner(i).exists() || FileUtils.getImageFileByBanner(i).length()<=1000){
                        LogUtils.info(AdBannerView.class,"url1111111111====");
                        Caches.setPicAd2Query("");
                        break;
                    }
                    PicAd2Query.PicAd2 pic = rows.get(i);
                    NetImageView view = new NetImageView(getContext());
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    view.setUrl(pic.getUrl());
                    String url = pic.getUrl();
                    LogUtils.info(AdBannerView.class,"url====" + url );
                    view.setFile(FileUtils.getImageFileByBanner(i));
                    String file = String.valueOf(FileUtils.getImageFileByBanner(i));
                    LogUtils.info(AdBannerView.class,"setFile====" + file );
                    view.setSignature(pic.getId());
                    view.setLink(pic.getLink());
                    view.getImageFromFileOrUrl();
                    imagePager.addImageView(view);
                }
            }else {
                Caches.setPicAd2Query("");
            }
        }else {
            LogUtils.info(AdBannerView.class,"Caches.getPicAd2Query().getRows()====null" );
            Caches.setPicAd2Query("");
        }

        imagePager.setDelay(5);

        addView(imagePager);
        // Paging starts on the cached pages before the network request, so the banner rotates
        // while the server answers.
        imagePager.startNextPage();

        doPicAd2Query();  //请求轮播图数据

    }

    //轮播图查询请求方法
    private void doPicAd2Query() {
        LogUtils.info(AdBannerView.class,"doPicAd2Query===>" );
        String url = PicAd2Query.URL;
        SignModel m = new SignModel();
        // Requires Caches.getUserQuery() to be non-null, since the user phone is read from it
        // directly while the parameters are built.
        OkGo.<String>post(url)
                .headers(m.getSignKey(), m.getSign())
                .params("in_date", m.getIn_date())
                .params("interface_id", m.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params(m.getTimestampKey(), m.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response != null && response.body() != null) {
                            Log.d("adbanner", "doPicAd2Query----response.body()===>"+response.body());
                            PicAd2Query model = JsonUtils.fromJson(response.body(), PicAd2Query.class);
                            if (model != null) {
                                String code = model.getCode();
                                if (code != null && code.equals("0")) {
                                    // With no cached list the local version is "0", so any other
                                    // non-null server version triggers a rebuild, while a null
                                    // version on either side leaves the banner as it is. Example:
                                    // local "3" and remote "4" rebuild; remote "3" does nothing.
                                    String localVersion0;
                                    if (Caches.getPicAd2Query() != null) {
                                        localVersion0 = Caches.getPicAd2Query().getVersion();
                                    } else {
                                        localVersion0 = "0";
                                    }
                                    String remoteVersion0 = model.getVersion();
                                    LogUtils.info(AdBannerView.class,"localVersion0===>" + localVersion0 );
                                    LogUtils.info(AdBannerView.class,"remoteVersion0===>" + remoteVersion0 );
                                    if (localVersion0 != null && remoteVersion0 != null && !localVersion0.equals(remoteVersion0)) {
                                        LogUtils.info(AdBannerView.class,"localVersion1111===>" + localVersion0 );
                                        // The raw body is cached so that the next construction
                                        // builds pages from these rows and from the files
                                        // downloaded below.
                                        Caches.setPicAd2Query(response.body());
                                        //刷新轮播图
                                        imagePager.stopNextPage();
                                        // The old pager has already stopped paging and is dropped
                                        // here. The new, empty pager is added right away, and its
                                        // pages appear as each download finishes.
                                        removeView(imagePager);
                                        imagePager = new ImagePager(getContext());

                                            ArrayList<PicAd2Query.PicAd2> rows = model.getRows();
                                            // Downloads start at the last row. With no rows, count
                                            // is -1 and the new pager stays empty.
                                            count = rows.size() - 1;
                                             getImageFromUrlToFileList(rows);

                                            addView(imagePager);
                                        imagePager.startNextPage();
                                    }
                                }else if (code != null && !code.equals("e")) {
                                    ToastUtils.showMessage(model.getMessage());
                                    String message = model.getMessage();
                                    LogUtils.info(AdBannerView.class,"code ====>" + code + "---"+message );
                                }
                            } else {
                                LogUtils.info(AdBannerView.class,"model ====null" );
                                ToastUtils.showMessage(R.string.error_network_data);
                            }

                        } else {
                            ToastUtils.showMessage(R.string.error_network_data);
                            LogUtils.info(AdBannerView.class,"doPicAd2Query000000000====null" );
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String json = response.body();
                        LogUtils.info(AdBannerView.class,"doPicAd2Query error ====>" + json );
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);

                    }

                });
    }

    //从后往前递归下载轮播图片到本地文件
    public void getImageFromUrlToFileList(final ArrayList<PicAd2Query.PicAd2> rows) {
        // Each call handles row count, and the next call comes from the download callback, so
        // downloads run one after another. Rows with an empty url are skipped. Because each image
        // goes to the front of the pager, rows [A, B, C] download as C, B, A, and the pager goes
        // [C], then [B, C], then [A, B, C], matching row order.
        if (count >= 0) {
                int i = count;
                LogUtils.info(AdBannerView.class,"getImageFromUrlToFileList111111111111====>" + i );
                if (!TextUtils.isEmpty(rows.get(count).getUrl()) && FileUtils.getImageFileByBanner(count) != null) {
                    final NetImageView manageImageView = new NetImageView(getContext());
                    String url = rows.get(count).getUrl();
                    LogUtils.info(AdBannerView.class,"url====>" + url );
                    OkGo.<File>get(rows.get(count).getUrl())
                            .tag(this)
                            .execute(new FileCallback(FileUtils.getImagePath().getPath(), FileUtils.getImageFileByBanner(count).getName()) {


                                @Override
                                public void onSuccess(Response<File> response) {
                                    int i1 = count;
                                    String absolutePath = response.body().getAbsolutePath();
                                    LogUtils.info(AdBannerView.class,"response.body()000====>" + i1+absolutePath );
                                    if (response != null && response.body() != null) {
                                        // The index and file modification time are used as the Glide
                                        // signature. count is read here before the decrement below.
                                        GlideUtils.getGlide().load(response.body()).signature(new StringSignature(count + "_" + response.body().lastModified())).into(manageImageView);
                                        imagePager.addImageViewFirst(manageImageView);
                                        // count is decremented before the recursive call so that
                                        // the next download targets the previous row.
                                        --count;
                                        // 递归下一张图片的数据
                                        getImageFromUrlToFileList(rows);
                                        int i2 = count;
                                        LogUtils.info(AdBannerView.class,"response.body()111111111====>" + i2 );
                                    } else {
                                        ToastUtils.showMessage(R.string.error_network_data);
                                    }
                                }

                                @Override
                                public void onError(Response<File> response) {
                                    super.onError(response);
                                    String s = response.message();
                                    LogUtils.info(AdBannerView.class,"response.body()3333====>" + s );
                                    // A failed download skips its row and moves on to the previous
                                    // one, so one bad url does not stop the rest.
                                    --count;
                                    getImageFromUrlToFileList(rows);
                                }


                                @Override
                                public void onStart(Request<File, ? extends Request> request) {
                                    super.onStart(request);

                                }
                            });
                } else {
                    --count;
                    getImageFromUrlToFileList(rows);
                }

            }

        }
}
