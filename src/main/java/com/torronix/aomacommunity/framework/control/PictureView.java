/*
 * Shows the user's profile picture and keeps it in step with the server. The constructor wraps one
 * NetImageView, fills it from the cached user query through updatePicture, and then posts a signed
 * user query. When the reply carries a picture id different from the cached one, the reply
 * replaces the cache and downloadPicture refreshes the image. Both fill methods read URL, id and
 * sex from Caches.getUserQuery() and the local file from FileUtils.getPictureFile(), so the cache
 * must hold a user query before the view is built.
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
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.UserQuery;
import com.torronix.aomacommunity.framework.utility.FileUtils;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

public class PictureView extends FrameLayout {

    private NetImageView netImageView;

    public PictureView(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // CENTER_INSIDE lets the image shrink to fit, and adjustViewBounds lets the view bounds
        // follow the image's aspect ratio.
        netImageView = new NetImageView(getContext());
        netImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        netImageView.setAdjustViewBounds(true);
        addView(netImageView);
        // Shows whatever is already available at once, before the network query below can answer.
        updatePicture();

        // 查询更新图片
        doUserQuery();
    }

    public NetImageView getNetImageView() {
        return netImageView;
    }

    /**
     * Runs only after onSuccess has stored the new reply, so the URL and id read here are the
     * server's new values.
     */
    public void downloadPicture(){
        netImageView.setUrl(Caches.getUserQuery().getPictureUrl());
        netImageView.setFile(FileUtils.getPictureFile());
        netImageView.setSignature(Caches.getUserQuery().getPictureId());
        // Sex "1" picks the male fallback drawable and "0" the female one; any other value leaves
        // the failure image as it was before.
        if (Caches.getUserQuery().getSex().equals("1")) {
            netImageView.setFailure(R.drawable.picture_male);
        } else if (Caches.getUserQuery().getSex().equals("0")) {
            netImageView.setFailure(R.drawable.picture_female);
        }
        netImageView.getImageFromUrlToFile();
    }

    public void updatePicture() {
        netImageView.setUrl(Caches.getUserQuery().getPictureUrl());
        netImageView.setFile(FileUtils.getPictureFile());
        netImageView.setSignature(Caches.getUserQuery().getPictureId());
        if (Caches.getUserQuery().getSex().equals("1")) {
            netImageView.setFailure(R.drawable.picture_male);
        } else if (Caches.getUserQuery().getSex().equals("0")) {
            netImageView.setFailure(R.drawable.picture_female);
        }
        // Differs from downloadPicture only in this final call, getImageFromFileOrUrl instead of
        // getImageFromUrlToFile.
        netImageView.getImageFromFileOrUrl();
    }

    /**
     * Sends in_date, interface_id, the cached user phone and a timestamp, with the SignModel sign
     * as a header; the reply is handled in the callback below.
     */
    private void doUserQuery() {
        String url = UserQuery.URL;
        LogUtils.info(PictureView.class, "response.body()==>" + url);
        // Url Signature
        SignModel signModel = new SignModel();

        // Request parameter
        OkGo.<String>post(UserQuery.URL)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params(signModel.getTimestampKey(), signModel.getTimestamp()).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (null != response && null != response.body()) {
                    String body = response.body();
                    LogUtils.info(PictureView.class, "response.body()==>" + body);
                    UserQuery userQuery = JsonUtils.fromJson(response.body(), UserQuery.class);
                    if (null != userQuery) {
                        // Get Interface information
                        String code = userQuery.getCode();
                        // Code "0" is success. Any other non-null code except "e" shows the
                        // server's message, and "e" or a missing code shows the generic network
                        // data error.
                        if (null != code && code.equals("0")) {
                            // Correct
                            String pictureId = null;
                            // With no cached query the id becomes "", so any reply id, even null,
                            // counts as new. Example: cached "12" and reply "15" replace the cache
                            // and download; equal ids do nothing.
                            if (Caches.getUserQuery() != null) {
                                pictureId = Caches.getUserQuery().getPictureId();
                            } else {
                                pictureId = "";
                            }
                            if (!pictureId.equals(userQuery.getPictureId())) {
                                // The cache must be replaced before downloadPicture runs, because
                                // that method reads URL, id and sex from Caches.
                                Caches.setUserQuery(response.body());
                                downloadPicture();
                            }
                        } else if(null != code && !code.equals("e")) {
                            ToastUtils.showMessage(userQuery.getMessage());
                        }else{
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    } else {
                        // Interface data structure is abnormal
                        ToastUtils.showMessage(R.string.error_network_data);
                    }
                } else {
                    //The interface return data is abnormal
                    ToastUtils.showMessage(R.string.error_network_data);
                }
            }

            // Network failures get only the default handling, with no toast.
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }


}
