// A small replacement of the download-manager library (git.dzc.downloadmanagerlib): one download
// of a URL to saveDirPath + fileName, with its status and progress. Written from the callers.
package git.dzc.downloadmanagerlib.download;

import java.util.HashMap;
import java.util.Map;

public class DownloadTask {
    public static final int STATUS_PREPARE = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_PAUSE = 3;
    public static final int STATUS_CANCEL = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_ERROR = 6;

    private String id;
    private String url;
    private String saveDirPath;
    private String fileName;
    private volatile int downloadStatus;
    private volatile long toolSize;
    private volatile long completedSize;
    private final Map<String, Object> extras = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /** Total size in bytes; -1 while unknown. */
    public long getToolSize() {
        return toolSize;
    }

    void setToolSize(long toolSize) {
        this.toolSize = toolSize;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    /** Percent done, 0 to 100; 0 while the total size is unknown. */
    public float getPercent() {
        return toolSize > 0 ? completedSize * 100f / toolSize : 0;
    }

    public void put(String key, Object value) {
        extras.put(key, value);
    }

    public Object get(String key) {
        return extras.get(key);
    }
}
