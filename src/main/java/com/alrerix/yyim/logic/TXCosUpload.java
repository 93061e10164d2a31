/*
 * Uploads a local file to COS object storage for a chat message. A loading async task first
 * fetches temporary credentials from the app server over HTTP. The result, a JSON string, is
 * parsed into a CosBean that feeds a session credential provider for a COS service in the
 * ap-guangzhou region over HTTPS. A TransferManager then uploads the file under "message/" plus
 * the given path, splitting files of 2 MB or more into parts. Progress, success and failure go to
 * UploadListener, with the SDK's success and failure posted to the UI thread through the context
 * cast to Activity.
 */
package com.alrerix.yyim.logic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.alrerix.yyim.bean.CosBean;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;

import java.io.File;

public class TXCosUpload {

    /**
     * filePath only forms the object key; the uploaded bytes come from file. The listener may be
     * null, and every callback site checks it.
     */
    public static void uploadCos(Context context, String filePath, File file, UploadListener uploadListener) {
        new DataLoadingAsyncTask2<String, Object, DataFromServer>(context, "") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected DataFromServer doInBackground(String... params) {
                //从服务器获取临时密钥
                return HttpRestHelper.getTxCosKeyToServer();
            }

            @Override
            protected void onPostExecuteImpl(Object object) {
                // An empty or null credential result skips the upload and reports failure.
                String result = (String) object;
                if (!TextUtils.isEmpty(result)) {
                    if (!TextUtils.isEmpty(result)) {
                        Log.i("WY", "打印GET响应的数据" + result);

                        Gson gson = new Gson();
                        // A null bean falls to the failure branch below; malformed JSON makes
                        // fromJson throw rather than reach it.
                        CosBean cosBean = gson.fromJson(result, CosBean.class);

                        if (cosBean!=null) {

                            CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                                    .setRegion("ap-guangzhou")
                                    .isHttps(true) // 使用 HTTPS 请求, 默认为 HTTP 请求
                                    .builder();

                            // A new service and transfer manager are built for each upload, with
                            // credentials drawn from the fetched bean instead of a fixed key.
                            CosXmlService cosXmlService = new CosXmlService(YYIMManager.contextSDK, serviceConfig, new MySessionCredentialProvider(cosBean));

                            // 2 << 20 is 2 × 1,048,576 = 2,097,152 bytes, so a 3 MB file goes up
                            // in parts and a 1 MB file in one request.
                            TransferConfig transferConfig = new TransferConfig.Builder()
                                    .setDivisionForUpload(2 << 20)  // 设置大于等于 2M 的文件进行分块上传
                                    .build();

                            TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

                            String bucket = "im-APPID"; //存储桶
                            String srcPath = file.getAbsolutePath();
                            Log.i("WY", "打srcPath据+ " + srcPath);

                            // The object key is "message/" + filePath, so filePath "a/b.jpg" is
                            // stored as "message/a/b.jpg".
                            COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, "message/" + filePath, srcPath, null);
                            //设置上传进度回调
                            cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                                @Override
                                public void onProgress(long complete, long target) {
                                    Log.d("cos_upload", "聊天消息上传进度-------complete:" + complete + "---target:" + target);
                                    if (uploadListener != null) {
                                        try {
                                            // The percentage is computed in long before the cast:
                                            // 1,048,576 of 2,097,152 gives 104,857,600 / 2,097,152
                                            // = 50. Results are clamped to 0..100. A zero target
                                            // throws ArithmeticException, which the empty catch
                                            // swallows, so no progress is reported.
                                            int progress = (int) (complete * 100 / target);
                                            if (progress < 0) {
                                                progress = 0;
                                            }
                                            uploadListener.uploadProgress(complete, target, progress > 100 ? 100 : progress);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            });
                            //设置返回结果回调
                            cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                                @Override
                                public void onSuccess(CosXmlRequest request, CosXmlResult cosXmlResult) {
                                    // The cast assumes the upload task delivers a
                                    // COSXMLUploadTaskResult. Success is reported only when its
                                    // access URL is non-empty, and an empty URL counts as failure.
                                    // runOnUiThread needs context to be an Activity, or the cast
                                    // throws.
                                    COSXMLUploadTask.COSXMLUploadTaskResult result = (COSXMLUploadTask.COSXMLUploadTaskResult) cosXmlResult;
                                    ((Activity) context).runOnUiThread(() -> {
                                        if (!TextUtils.isEmpty(result.accessUrl)) {
                                            Log.d("cos_upload", "聊天消息发送成功-------" + result.accessUrl.trim());
                                            if (uploadListener != null) {
                                                uploadListener.uploadSuc();
                                            }
                                        } else {
                                            if (uploadListener != null) {
                                                uploadListener.uploadFail();
                                            }
                                        }
                                    });

                                }

                                @Override
                                public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                                    // Only the client-side exception is printed; either kind of
                                    // exception ends in uploadFail on the UI thread.
                                    if (exception != null) {
                                        exception.printStackTrace();
                                    }
                                    ((Activity) context).runOnUiThread(() -> {
                                        if (uploadListener != null) {
                                            uploadListener.uploadFail();
                                        }
                                    });
                                }
                            });
                            //设置任务状态回调, 可以查看任务过程
                            cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
                                @Override
                                public void onStateChanged(TransferState state) {
                                    state.name();
                                }
                            });
                        } else {
                            if (uploadListener != null) {
                                uploadListener.uploadFail();
                            }
                        }

                    } else {
                        if (uploadListener != null) {
                            uploadListener.uploadFail();
                        }
                    }
                } else {
                    if (uploadListener != null) {
                        uploadListener.uploadFail();
                    }
                }
            }
        }.execute();
    }

    /**
     * Callbacks for a single upload; uploadProgress receives raw byte counts plus a percent
     * already clamped to 0..100.
     */
    public interface UploadListener {
        void uploadSuc();

        void uploadFail();

        void uploadProgress(long complete, long target, int percent);
    }

    /**
     * Turns one server-issued CosBean into session credentials; the inherited lifecycle logic
     * calls fetchNewCredentials whenever it needs credentials.
     */
    public static class MySessionCredentialProvider extends BasicLifecycleCredentialProvider {

        /**
         * Set once in the constructor and never replaced, so every fetch builds credentials from
         * the same temporary keys and time window.
         */
        CosBean data;

        public MySessionCredentialProvider(CosBean cosBean) {
            this.data = cosBean;
        }

        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            //使用服务器返回的临时密钥

            try {
                // Returns null when no bean is held; an error reading it, for example when
                // credentials is null, is raised as a client exception. startTime and
                // expiredTime bound the session's validity.
                if (data != null) {
                    String tmpSecretId = data.credentials.tmpSecretId; // 临时密钥 SecretId
                    String tmpSecretKey = data.credentials.tmpSecretKey; // 临时密钥 SecretKey
                    String sessionToken = data.credentials.sessionToken; // 签名
                    long expiredTime = data.expiredTime; // 临时密钥过期时间
                    long startTime = data.startTime;
                    // The constructor takes the start time before the expiry time, the reverse of
                    // the order the locals are read above.
                    return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime);
                }
            } catch (Exception e) {
                throw new QCloudClientException(e);
            }
            return null;
        }

    }
}
