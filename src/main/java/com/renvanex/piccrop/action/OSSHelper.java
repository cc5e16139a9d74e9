/*
 * Uploads local files to object storage through one static OSS client. init reads bucket, endpoint
 * and credentials from the oss.properties classpath resource and builds the client. upLoadFile
 * then puts a file asynchronously under its own file name and reports to an UploadListener: on
 * success, a presigned public URL for that key; on failure, the last progress percent and the
 * error message. init must run before upLoadFile. The client, the bucket and the progress counter
 * are static, so every upload shares them, and a second upload resets the progress of the first.
 */
package com.renvanex.piccrop.action;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Uploads files to OSS with the settings in oss.properties.
 */
public class OSSHelper {

    /**
     * Null until init runs; upLoadFile uses it without a check.
     */
    private static OSS oss;

    private static String bucket;

    /**
     * Written by the SDK's progress callback and read in the failure callback, so it is volatile.
     */
    private static volatile int progress;

    public static void init(Context context) {
        Properties settings = new Properties();
        // The resource is looked up at the classpath root. An IOException is only printed, so the
        // settings stay empty and every property below reads as null.
        try (InputStream in = OSSHelper.class.getResourceAsStream("/oss.properties")) {
            settings.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bucket = settings.getProperty("bucket");
        // The client is given the application context, so it does not keep the caller's Activity.
        oss = new OSSClient(context.getApplicationContext(), settings.getProperty("endpoint"),
                new OSSPlainTextAKSKCredentialProvider(settings.getProperty("accessKeyId"),
                        settings.getProperty("accessKeySecret")));
    }

    public static void upLoadFile(Context context, String path, final UploadListener listener) {
        // The object key is only the file name, so files with the same name in different
        // directories go to the same key.
        final String key = new File(path).getName();
        PutObjectRequest request = new PutObjectRequest(bucket, key, path);
        progress = 0;
        request.setProgressCallback((req, currentSize, totalSize) ->
                progress = (int) (currentSize * 100 / Math.max(totalSize, 1)));
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest req, PutObjectResult result) {
                // The URL is built from the bucket and key, not taken from the put result.
                listener.onComplete(oss.presignPublicObjectURL(bucket, key));
            }

            @Override
            public void onFailure(PutObjectRequest req, ClientException clientException,
                                  ServiceException serviceException) {
                // The SDK passes a client exception, a service exception or both; the client one
                // is preferred.
                Exception error = clientException != null ? clientException : serviceException;
                listener.onError(progress, error.getMessage());
            }
        });
    }
}
