// A small replacement of the download-manager library (git.dzc.downloadmanagerlib): runs each
// added DownloadTask on a worker thread, fetching the URL with OkHttp into saveDirPath + fileName
// and reporting to the task's listener. Written from the callers.
package git.dzc.downloadmanagerlib.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_FILE = 2;

    private static DownloadManager instance;
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final OkHttpClient client = new OkHttpClient();

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) instance = new DownloadManager();
        return instance;
    }

    public DownloadTask getCurrentTaskById(String id) {
        return id == null ? null : tasks.get(id);
    }

    /**
     * Starts the task. A task whose id is already known is not started again: that earlier task
     * is returned so the caller can read its status. A newly started task gives null.
     */
    public DownloadTask addDownloadTask(final DownloadTask task, final DownloadTaskListener listener) {
        DownloadTask known = getCurrentTaskById(task.getId());
        if (known != null && known.getDownloadStatus() != DownloadTask.STATUS_ERROR
                && known.getDownloadStatus() != DownloadTask.STATUS_CANCEL) {
            return known;
        }
        if (task.getId() != null) tasks.put(task.getId(), task);
        task.setDownloadStatus(DownloadTask.STATUS_PREPARE);
        if (listener != null) listener.onPrepare(task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task, listener);
            }
        });
        return null;
    }

    private void download(DownloadTask task, DownloadTaskListener listener) {
        task.setDownloadStatus(DownloadTask.STATUS_DOWNLOADING);
        if (listener != null) listener.onStart(task);
        File dir = new File(task.getSaveDirPath());
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, task.getFileName());
        Response response = null;
        try {
            response = client.newCall(new Request.Builder().url(task.getUrl()).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                fail(task, listener, ERROR_NETWORK);
                return;
            }
            task.setToolSize(body.contentLength());
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int len;
                long lastReport = 0;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    task.setCompletedSize(done);
                    long now = System.currentTimeMillis();
                    if (listener != null && now - lastReport >= 200) {
                        lastReport = now;
                        listener.onDownloading(task);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (task.getToolSize() <= 0) task.setToolSize(task.getCompletedSize());
            task.setDownloadStatus(DownloadTask.STATUS_COMPLETED);
            if (listener != null) {
                listener.onDownloading(task);
                listener.onCompleted(task);
            }
        } catch (java.io.FileNotFoundException e) {
            fail(task, listener, ERROR_FILE);
        } catch (Exception e) {
            fail(task, listener, ERROR_NETWORK);
        } finally {
            if (response != null) response.close();
        }
    }

    private void fail(DownloadTask task, DownloadTaskListener listener, int errorCode) {
        task.setDownloadStatus(DownloadTask.STATUS_ERROR);
        if (listener != null) listener.onError(task, errorCode);
    }
}
