/*
 * Streams a successful OkHttp response body into directory/fileName and reports failure, progress
 * and success to a DownloadListener, tagging each report with the requestId given at construction.
 * Non-2xx responses are closed and reported as "HTTP <code>" without writing anything; read or
 * write errors during the copy go to onFailure, and both streams are closed in finally. OkHttp
 * runs these callbacks on its own thread, not the UI thread.
 */
package org.sybelia.htwebview.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 网络下载
 */

public class FileDownloadCallback implements Callback {
    private String directory;
    private String fileName;
    private DownloadListener listener;
    private int requestId = 0;

    public interface DownloadListener {
        public void onFailure(int requestId, Call call, IOException ie);

        public void onSuccess(int requestId, Response response, Call call, File file);

        public void onProgress(int requestId, Call call, int progress);
    }

    public FileDownloadCallback(int requestId, String directory, String fileName, DownloadListener listener) {
        this.directory = directory;
        this.fileName = fileName;
        this.requestId = requestId;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(requestId, call, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // isSuccessful covers codes 200 to 299; any other code is closed and turned into a
        // failure.
        if (!response.isSuccessful()) {
            response.close();
            listener.onFailure(requestId, call, new IOException("HTTP " + response.code()));
            return;
        }
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        // Runs outside the try, so an IOException from preparing the directory escapes onResponse
        // instead of reaching the listener.
        String path = createDirectory(directory);
        try {
            is = response.body().byteStream();
            long total = response.body().contentLength();
            File file = new File(path, fileName);
            fos = new FileOutputStream(file);
            long sum = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Example: total 10000 bytes and sum 2048 give 20.48, stored as 20.
                int progress = (int) (sum * 1.0f / total * 100);
                // 未知总大小（-1）时不报进度
                if (total > 0) listener.onProgress(requestId, call, progress);
            }
            fos.flush();
            //下载完成
            listener.onSuccess(requestId, response, call, file);
        } catch (IOException e) {
            listener.onFailure(requestId, call, e);
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                }
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                }
        }
    }

    /**
     * Returns the absolute path used as the parent of the output file; mkdirs also creates any
     * missing parent directories.
     */
    private String createDirectory(String directory) throws IOException {
        File fileDirectory = new File(directory);
        if (!fileDirectory.mkdirs()) {
            fileDirectory.createNewFile();
        }
        return fileDirectory.getAbsolutePath();
    }

}
