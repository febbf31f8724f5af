/*
 * Saves a file that a WebView offers for download into the public Downloads directory. The copy
 * runs on a new thread, so the callback returns at once. The file name comes from
 * URLUtil.guessFileName over the URL, the Content-Disposition header and the MIME type.
 */
package cn.m4399.ad.support.download;

import android.os.Environment;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 把网页提供的文件下载到外部存储的Download目录，文件名取自Url和响应头
 */
public class DownloadHandler implements DownloadListener {
    private static final String TAG = "DownloadHandler";

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        final File file = new File(dir, URLUtil.guessFileName(url, contentDisposition, mimetype));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Creates the Downloads directory if it is absent, before the output stream opens
                // the file inside it.
                file.getParentFile().mkdirs();
                // try-with-resources closes both streams whether the copy ends or throws. An
                // IOException is only logged; nothing is reported to the WebView.
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    Log.i(TAG, "downloaded " + file);
                } catch (IOException e) {
                    Log.e(TAG, "download failed: " + url, e);
                }
            }
        }).start();
    }
}
