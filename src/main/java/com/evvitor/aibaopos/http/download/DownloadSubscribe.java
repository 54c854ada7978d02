/*
 * Downloads one URL to a file on a background thread and reports the outcome to a
 * FileDownloadObserver. downloadFile queues the work on a single-thread executor, so downloads run
 * one after another in call order. resolve turns a relative URL into an absolute one against
 * baseUrl, and save streams the response body to disk, reporting progress for each chunk on that
 * worker thread. Success or failure is posted to the main looper, so those two callbacks can touch
 * views directly.
 */
package com.evvitor.aibaopos.http.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把文件下载到本地目录。相对地址按构造时给出的服务器地址解析。
 */
public class DownloadSubscribe {
    private final String baseUrl;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * There is one worker thread, so queued downloads never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadSubscribe(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void downloadFile(final String url, final String dir, final String fileName, final FileDownloadObserver<File> observer) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = save(resolve(url), dir, fileName, observer);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            observer.onDownLoadSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            observer.onDownLoadFail(e);
                        }
                    });
                }
            }
        });
    }

    private HttpUrl resolve(String url) throws IOException {
        // A complete http or https URL parses directly and baseUrl is ignored; for anything else,
        // such as a bare path, HttpUrl.parse returns null.
        HttpUrl absolute = HttpUrl.parse(url);
        if (absolute != null) return absolute;
        // A trailing slash makes the base act as a directory: with a base ending in /api and the
        // url v/a.apk, the result ends in /api/v/a.apk; without the slash, resolving would replace
        // the last segment and give /v/a.apk.
        HttpUrl base = baseUrl == null ? null : HttpUrl.parse(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
        HttpUrl resolved = base == null ? null : base.resolve(url);
        // A null or unparseable baseUrl, or a url that still cannot be resolved, becomes an
        // IOException and so an onDownLoadFail.
        if (resolved == null) throw new IOException("invalid url: " + url);
        return resolved;
    }

    private File save(HttpUrl url, String dir, String fileName, FileDownloadObserver<File> observer) throws IOException {
        // try-with-resources closes the response, and with it the connection, on every path,
        // including the throw below.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            File folder = new File(dir);
            // mkdirs creates any missing parent folders too; if that fails, opening the
            // FileOutputStream below throws and the download fails.
            if (!folder.exists()) folder.mkdirs();
            // An existing file with the same name is overwritten, because FileOutputStream
            // truncates it.
            File file = new File(folder, fileName);
            // The length is -1 when the server sends none, so observers must not divide by it
            // unguarded. For a 10000-byte body, progress might report 8192 and then 10000, since
            // each read returns at most 8192 bytes.
            long total = body.contentLength();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    // Called on the download thread once per chunk; unlike the two outcome
                    // callbacks, it is not posted to the main looper.
                    observer.onProgress(done, total);
                }
            }
            return file;
        }
    }
}
