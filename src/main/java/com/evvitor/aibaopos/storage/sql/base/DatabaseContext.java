/*
 * Wraps an Android Context so that database files resolve to a databases folder under C.ROOT_DRC
 * on external storage. The constructor sets the shared static rootFile. getDatabasePath then
 * creates the file there when it is asked for one. deleteDb marks everything in that folder for
 * deletion.
 */
package com.evvitor.aibaopos.storage.sql.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;
import android.util.Log;

import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.T;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;

/**
 * <p>用   途：自定义数据库路径和数据库目录（把db文件放到内存卡上）</p>
 */
public class DatabaseContext extends ContextWrapper {

    /**
     * It is static, so all instances share one folder, and the most recently constructed
     * DatabaseContext sets it.
     */
    public static File rootFile;

    public DatabaseContext(Context base) {
        super(base);
        // mkdir creates only the last path level, so it does nothing if the parent of C.ROOT_DRC
        // is missing.
        File file = new File(C.ROOT_DRC);
        // 判断目录文件是否存在
        if (!file.exists()) {
            // 创建目录文件
            file.mkdir();
        }
        rootFile = new File(file, "databases");
    }

    @Override
    public File getDatabasePath(String name) {
        // 判断是否存在sd卡
        boolean sdExist = android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
        if (!sdExist) {// 如果不存在,
            Log.e("SD卡管理：", "SD卡不存在，请加载SD卡");
            // It returns null here when external storage is not mounted, and below when the empty
            // file cannot be created, so the caller gets no database path in either case.
            return null;
        } else {// 如果存在
            File file = new File(rootFile, name);
            // 数据库文件是否创建成功
            boolean isFileCreateSuccess = false;
            // 判断文件是否存在，不存在则创建该文件
            if (!file.exists()) {
                try {
                    if (!rootFile.exists()) {
                        // mkdirs builds the whole chain, including the databases folder that the
                        // constructor never creates.
                        rootFile.mkdirs();
                    }
                    isFileCreateSuccess = file.createNewFile();// 创建文件
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                isFileCreateSuccess = true;
            }
            // 返回数据库文件对象
            if (isFileCreateSuccess)
                return file;
            else
                return null;
        }

    }

    public boolean deleteDb() {
        try {
            File[] files = rootFile.listFiles();
            // If rootFile is missing, listFiles returns null and the loop throws, so the catch
            // shows the message and returns false.
            for (File file : files) {
                // deleteOnExit only marks files for removal when the VM exits, so true means the
                // deletion is scheduled, not done.
                file.deleteOnExit();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e, e.getMessage());
            T.showShort("数据库删除失败，请联系我们");
            return false;
        }
    }
}
