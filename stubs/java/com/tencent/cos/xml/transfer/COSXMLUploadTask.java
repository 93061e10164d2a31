package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Tencent COS (not served by the registry): puts one file into the bucket service at
 * CosXmlServiceConfig.endpoint (PUT endpoint/bucket/key, with the session token), telling of
 * progress, state and the result (its read-back URL).
 */
public class COSXMLUploadTask {
    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    private final CosXmlService service;
    private final CosXmlRequest request;
    private final String srcPath;
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;
    private volatile TransferStateListener stateListener;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener l) { this.progressListener = l; }
    public void setCosXmlResultListener(CosXmlResultListener l) { this.resultListener = l; }
    public void setTransferStateListener(TransferStateListener l) { this.stateListener = l; }

    void start() {
        new Handler(Looper.getMainLooper()).post(() -> new Thread(this::run, "cos-upload").start());
    }

    private void state(TransferState s) {
        if (stateListener != null) stateListener.onStateChanged(s);
    }

    private void run() {
        state(TransferState.IN_PROGRESS);
        String url = CosXmlServiceConfig.endpoint + "/" + request.bucket + "/" + request.cosPath;
        try {
            if (CosXmlServiceConfig.endpoint == null) throw new IllegalStateException("no COS endpoint");
            QCloudLifecycleCredentials credentials = service.getCredentialProvider().getCredentials();
            File file = new File(srcPath);
            long total = file.length();
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(total);
            // The token and secret id go out as plain headers with no request signature, whereas
            // the COS SDK signs each request with the secret key.
            c.setRequestProperty("x-cos-security-token", credentials.getToken());
            c.setRequestProperty("x-cos-secret-id", credentials.getSecretId());
            try (InputStream in = new FileInputStream(file); OutputStream out = c.getOutputStream()) {
                byte[] buf = new byte[64 * 1024];
                long done = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (progressListener != null) progressListener.onProgress(done, total);
                }
            }
            int code = c.getResponseCode();
            c.disconnect();
            if (code / 100 != 2) {
                state(TransferState.FAILED);
                if (resultListener != null) resultListener.onFail(request, null, new CosXmlServiceException("HTTP " + code));
                return;
            }
            COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
            result.httpCode = code;
            result.accessUrl = url;
            state(TransferState.COMPLETED);
            if (resultListener != null) resultListener.onSuccess(request, result);
        } catch (Exception e) {
            state(TransferState.FAILED);
            if (resultListener != null) resultListener.onFail(request, new CosXmlClientException(e.getMessage(), e), null);
        }
    }
}
