/*
 * Downloads a URL with the app's shared OkHttp client and streams the body into a named file
 * inside a given directory. The request is queued asynchronously, so downloadFile returns at once
 * and the callback fires later on OkHttp's worker thread, not the main thread. Network, status and
 * I/O failures all end in onError, and onResponse closes the response whatever happens.
 */
package com.drabera.unicare.util;

import com.drabera.unicare.base.BaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载工具类
 */

public class FileDownloader {


    /**
     * 文件下载回调
     */
    public interface DownloadCallback {
        void onSuccess(File file);

        void onError(Exception e);
    }

    /**
     * 从指定的文件下载地址下载文件到本地
     *
     * @param downloadUrl       文件下载地址
     * @param downloadDirectory 将文件下载到本地指定目录
     * @param fileName          下载到本地目录的文件名
     * @param callback          回调
     */
    public static void downloadFile(String downloadUrl, final File downloadDirectory, final String fileName, final DownloadCallback callback) {
        Request request = new Request.Builder().get().url(downloadUrl).build();
        BaseApp.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                if (callback != null) {
                    callback.onError(e);
                }

            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Only status 200 counts as success; any other code, including other 2xx
                    // codes, reports an IOException without writing a file.
                    if (response.code() == 200) {
                        InputStream is = response.body().byteStream();

                        // The directory must already exist; an existing file with the same name is
                        // overwritten.
                        File saveFile = new File(downloadDirectory, fileName);

                        FileOutputStream fos = new FileOutputStream(saveFile);
                        try {
                            // Copies in 4 KB chunks until read returns -1, so the whole body never
                            // has to be held in memory.
                            byte[] buffer = new byte[4096];
                            int len;
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                        } finally {
                            fos.close();
                        }
                        is.close();

                        if (callback != null) {
                            callback.onSuccess(saveFile);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(new IOException("下载文件出错"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(e);
                    }
                } finally {
                    response.close();
                }
            }
        });
    }
}
