/*
 * Shows the launch-screen advertisement image and keeps it current. The constructor shows the
 * cached PicAd1Query ad at once, from its saved file or its url, then doPicAd1Query asks the
 * server for the current ad. If the server's version differs from the cached one, the response
 * replaces the cache. The same NetImageView is then pointed at the new url, launcher file, version
 * signature and link before downloading. getNetImageView gives callers the inner image view.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.model.PicAd1Query;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.utility.FileUtils;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

public class AdLauncherView extends FrameLayout {

    /**
     * Field initializers run after the superclass constructor, so getContext() is already set
     * here. This single view is reused for both the cached ad and the updated one.
     */
    private NetImageView netImageView = new NetImageView(getContext());             //要执行网络图片请求的图片组件

    public NetImageView getNetImageView() {
        return netImageView;
    }

    public AdLauncherView(Context context, AttributeSet attrs) {
        super(context, attrs);

        netImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        //有缓存的广告信息就先展示
        if (Caches.getPicAd1Query() != null) {
            netImageView.setUrl(Caches.getPicAd1Query().getUrl());
            netImageView.setFile(FileUtils.getImageFileByLauncher());
            netImageView.setSignature(Caches.getPicAd1Query().getVersion());
            netImageView.setLink(Caches.getPicAd1Query().getLink());
            netImageView.getImageFromFileOrUrl();
        }
        addView(netImageView);

        // Called after the cached image has been added, so the old ad stays on screen while the
        // request runs.
        doPicAd1Query();    //请求启动页广告图
    }

    //启动页广告图查询请求方法
    private void doPicAd1Query() {
        String url = PicAd1Query.URL;
        SignModel m = new SignModel();
        OkGo.<String>post(url)
                .headers(m.getSignKey(), m.getSign())
                .params("in_date", m.getIn_date())
                .params("interface_id", m.getInterface_id())
                .params(m.getTimestampKey(), m.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response != null && response.body() != null) {
                            PicAd1Query model = JsonUtils.fromJson(response.body(), PicAd1Query.class);
                            if (model != null) {
                                String code = model.getCode();
                                if (code != null && code.equals("0")) {
                                    // With no cached ad, the local version stays "", so a
                                    // non-empty server version such as "5" differs and the new ad
                                    // is downloaded. A null version on either side skips the
                                    // update.
                                    String localVersion0 = "";
                                    if (Caches.getPicAd1Query() != null) {
                                        localVersion0 = Caches.getPicAd1Query().getVersion();
                                    }
                                    String remoteVersion0 = model.getVersion();
                                    if (localVersion0 != null && remoteVersion0 != null && !localVersion0.equals(remoteVersion0)) {
                                        Caches.setPicAd1Query(response.body());
                                        netImageView.setUrl(model.getUrl());
                                        netImageView.setFile(FileUtils.getImageFileByLauncher());
                                        netImageView.setSignature(model.getVersion());
                                        netImageView.setLink(model.getLink());
                                        netImageView.getImageFromUrlToFile();
                                    }
                                } else if (code != null && !code.equals("e")) {
                                    ToastUtils.showMessage(model.getMessage());
                                }else {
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
                        // A failed request leaves the cached ad on screen and shows no message.
                        super.onError(response);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);

                    }
                });
    }
}
