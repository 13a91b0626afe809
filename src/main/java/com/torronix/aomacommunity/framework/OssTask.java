/*
 * Wraps an Alibaba Cloud OSS client for asynchronous uploads and deletes, and relays each outcome
 * to a listener on the thread that built the task. The constructor creates the client and a
 * Handler. uploadFile and deleteFile post message codes 263, 264 and 265 to that Handler, which
 * turns them into onStart, onSuccess and onFailure on the CallBack set with setCallBack.
 * uploadFile2 reports to the CallBackFace instead, passing the uploaded object's URL on success.
 * Both listener fields are read when a result arrives, not when the request is made, so setting
 * them before the request finishes is enough.
 */
package com.torronix.aomacommunity.framework;

import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.framework.utility.LogUtils;

public class OssTask {
    /**
     * One client, reused by every request made through this instance.
     */
    private OSS oss;
    private CallBack callBack;
    private CallBackFace callFace;
    private Handler handler;

    public OssTask() {
        // 明文设置secret的方式建议只在测试时使用
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");

        // Every request goes to Constants.OSS_HOST; the credential provider is handed over once
        // and serves all later calls.
        oss = new OSSClient(AomaCommunity.getInstance(), Constants.OSS_HOST, credentialProvider);
        // Created without an explicit Looper, so it binds to the constructing thread's Looper. The
        // constructor must therefore run on a thread that has one, such as the main thread, and
        // all listener calls then happen there rather than on the SDK's callback threads.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Code 263 means start, 264 success and 265 failure; each is dropped silently when
                // no CallBack is set.
                if (msg.what == 263) {
                    if (callBack != null) {
                        callBack.onStart();
                    }
                } else if (msg.what == 264) {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                } else if (msg.what == 265) {
                    if (callBack != null) {
                        callBack.onFailure();
                    }
                }
                // Returning false lets the Handler's own handleMessage run as well, which does
                // nothing because the Handler is not subclassed.
                return false;
            }
        });
    }
    public void uploadFile(String bucketName, String objectName, String filePath) {
        LogUtils.info(OssTask.class, "uploadFile 111:" + bucketName + "/" + objectName + "(" + filePath + ")");
        // onStart is queued before the request is sent, and success and failure go through the
        // same queue, so start always reaches the listener first.
        handler.obtainMessage(263).sendToTarget();
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, filePath);
        // The SDK answers on a worker thread, so results are forwarded through the handler instead
        // of calling the listener directly.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String bucketName = request.getBucketName();
                String objectName = request.getObjectKey();
                LogUtils.info(OssTask.class, "uploadFile onSuccess:" + bucketName + "/" + objectName + " success!");
                handler.obtainMessage(264).sendToTarget();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (serviceException != null) {
                    // 服务异常
                    String errorCode = serviceException.getErrorCode();
                    // When serviceException is null, only the bucket/key line below is logged;
                    // clientExcepion is never logged.
                    String hostName = serviceException.getHostId();
                    String rawMessage = serviceException.getRawMessage();
                    LogUtils.info(OssTask.class, "uploadFile onFailure:" + errorCode + "--" + hostName + "--" + rawMessage);
                }
                String bucketName = request.getBucketName();
                String objectName = request.getObjectKey();
                LogUtils.info(OssTask.class, "uploadFile onFailure:" + bucketName + "/" + objectName + " failure!");
                handler.obtainMessage(265).sendToTarget();
            }
        });
    }

    /**
     * Performs the same upload as uploadFile but reports only to CallBackFace. It sends no start
     * message and posts Runnables instead of message codes, so CallBack receives nothing from this
     * method.
     */
    public void uploadFile2(String bucketName, String objectName, String filePath) {
        LogUtils.info(OssTask.class, "uploadFile 111:" + bucketName + "/" + objectName + "(" + filePath + ")");
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, filePath);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String bucketName = request.getBucketName();
                String objectName = request.getObjectKey();
                LogUtils.info(OssTask.class, "uploadFile onSuccess:" + bucketName + "/" + objectName + " success!");
                if (callFace != null) {
                    // Without the aoma.host property, the URL uses the bucket as a subdomain of
                    // the fixed Shenzhen endpoint. Otherwise it is path-style: bucket "b" and key
                    // "a/x.jpg" give OSS_HOST + "/b/a/x.jpg".
                    final String url = System.getProperty("aoma.host") == null
                            ? "https://" + request.getBucketName() + ".oss-cn-shenzhen.aliyuncs.com/" + request.getObjectKey()
                            : Constants.OSS_HOST + "/" + request.getBucketName() + "/" + request.getObjectKey();
                    // Posting runs onSuccess on the handler's thread with the captured URL.
                    handler.post(() -> callFace.onSuccess(url));
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (serviceException != null) {
                    // 服务异常
                    String errorCode = serviceException.getErrorCode();
                    String hostName = serviceException.getHostId();
                    String rawMessage = serviceException.getRawMessage();
                    LogUtils.info(OssTask.class, "uploadFile onFailure:" + errorCode + "--" + hostName + "--" + rawMessage);
                }
                String bucketName = request.getBucketName();
                String objectName = request.getObjectKey();
                LogUtils.info(OssTask.class, "uploadFile onFailure:" + bucketName + "/" + objectName + " failure!");
                if (callFace != null) {
                    // the storage answers on its own thread; the screen's toast needs the main one
                    handler.post(() -> callFace.onFailure());
                }
            }
        });
    }

    /**
     * Reports through the same start, success and failure codes as uploadFile, so a CallBack
     * cannot tell a delete result from an upload result. Failures log no service error details
     * here.
     */
    public void deleteFile(String bucketName, String objectName) {
        LogUtils.info(OssTask.class, "deleteFile:" + bucketName + "/" + objectName);
        handler.obtainMessage(263).sendToTarget();
        // 构造删除请求
        DeleteObjectRequest delete = new DeleteObjectRequest(bucketName, objectName);
        // 使用异步删除
        oss.asyncDeleteObject(delete, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                String bucketName = request.getBucketName();
                String objectName = request.getObjectKey();
                LogUtils.info(OssTask.class, "deleteFile:" + bucketName + "/" + objectName + " success!");
                handler.obtainMessage(264).sendToTarget();
            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                String bucketName = request.getBucketName();
                String objectName = request.getObjectKey();
                LogUtils.info(OssTask.class, "deleteFile:" + bucketName + "/" + objectName + " failure!");
                handler.obtainMessage(265).sendToTarget();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null silences the message-code events.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setCallBackFace(CallBackFace callFace) {
        this.callFace = callFace;
    }

    /**
     * Abstract with empty bodies, so callers override only the events they need.
     */
    public abstract static class CallBack {
        public void onStart() {
        }

        public void onSuccess() {
        }

        public void onFailure() {
        }
    }

    public abstract static class CallBackFace {
        public void onStart() {
        }

        /**
         * Receives the object URL built in uploadFile2.
         */
        public void onSuccess(String url) {
        }

        public void onFailure() {
        }
    }
}
