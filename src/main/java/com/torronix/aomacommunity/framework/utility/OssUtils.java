/*
 * Provides one shared OssUtils, created lazily with double-checked locking on the volatile
 * INSTANCE, and builds clients for the Alibaba Cloud OSS SDK. getOss creates a fresh OSSClient on
 * every call from a plain-text key pair and Constants.OSS_HOST, stores it in oss and returns it.
 * uploadFile sends a put request through that stored client and only logs the outcome, so getOss
 * must have run first.
 */
package com.torronix.aomacommunity.framework.utility;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.ui.UpPhotoActivity;

public class OssUtils {
    /**
     * volatile makes a fully built instance visible to threads that skip the lock in getInstance.
     */
    private static volatile OssUtils INSTANCE = null;
    private OSS oss;

    public static OssUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (OssUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OssUtils();
                }
            }
        }
        return INSTANCE;
    }

    public OSS getOss() {
        // The key id and secret come from Base64Utils.decodeStringToString applied to the fixed
        // strings here, and this runs each time the method is called.
        final String accessKeyId = Base64Utils.decodeStringToString("bnRFeHkdQBkHDJs2xrgRRP==");
        final String accessKeySecret = Base64Utils.decodeStringToString("OWbYDlnhPHjNPpM8e1NFKtLoNCj8vTV4N1pQJMWe");
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        // Each call replaces the stored client rather than reusing the previous one.
        oss = new OSSClient(AomaCommunity.getInstance(), Constants.OSS_HOST, credentialProvider);
        LogUtils.info(UpPhotoActivity.class, "oss=>" + oss);
        return oss;
    }

    private void uploadFile(String bucket, String path, String uri) {
        LogUtils.info(OssUtils.class, "OssTask upload file:" + bucket + "/" + path + "(" + uri + ")");
        PutObjectRequest request = new PutObjectRequest(bucket, path, uri);
        // The upload is asynchronous and the method returns before it finishes. Both callbacks
        // only log the bucket and object key, so a failure never reaches the caller.
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String bucket = request.getBucketName();
                String path = request.getObjectKey();
                LogUtils.info(OssUtils.class, "OssTask onSuccess upload file:" + bucket + "/" + path + " success！");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExceptionn, ServiceException serviceException) {
                String bucket = request.getBucketName();
                String path = request.getObjectKey();
                LogUtils.info(OssUtils.class, "OssTask onFailure upload file:" + bucket + "/" + path + " failure!");
            }
        });

    }
}
