/*
 * Asks a server to export database tables and saves the zipped reply to a local file. The
 * constructor reads the export base address from Sp once. download builds a JSON request naming
 * the tables, then, on a new thread, POSTs it and streams the response into <batchId>.zip under
 * the folder from getRootdatabasesFile. Results go back through the given Handler as messages:
 * what 1000 with the File, or what 999 with an error text.
 */
package com.evvitor.aibaopos.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorbenor.netlibrary.okhttp.request.RequestParams;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.baselibrary.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

public class TableZipDownloadUtil {


    /**
     * 下载回调接口
     */
    public interface FileDownloadCallback {
        void onDownloadSuccess(File file);
        void onDownloadFail(String errinfo);
    }


    private String httpUrl = "";

    private Context context;

    public String TAG = "PostDowloadUtil";

    public TableZipDownloadUtil(Context context) {
        this.context = context;


        // The address is read once here, so a later change to the stored export base does not
        // affect this instance.
        httpUrl = Sp.getApos_exportdb() + "image/exportDbData";

    }


    /**
     * 从服务器下载文件
     */
    public void download(List<String> tables, boolean addOrUpdate, String sysTime,final Handler handler) {
        Log.e("getServerTime", "sysTime = " + sysTime);
        Log.e("getServerTime", "ServerTime = " + Sp.getServerTime());
        JSONObject paramObject = new JSONObject();
        // batchId joins, with dashes, the channel, the store code, a millisecond timestamp, a
        // five-character string from StringUtils.getFixLengthString and C.POSId; it also names the
        // saved zip file.
        String batchId = RequestParams.channel
                + "-" + RequestParams.StoreSysCode
                + "-" + DateUtil.parseDateToStr(new Date(), "yyyyMMddHHmmssSSS")
                + "-" + StringUtils.getFixLengthString(5)
                + "-" + C.POSId;
        paramObject.put("batchId", batchId);
        paramObject.put("sysCode", "csy");
        paramObject.put("storeId", C.StoreId);
        paramObject.put("env", C.AposEnv);
        paramObject.put("storeSysCode", C.StoreSysCode);
        JSONArray paramObjectList = new JSONArray();


        for (String table : tables) {
            JSONObject object = new JSONObject();
            object.put("tableName", table);
            // When addOrUpdate is false, each table gets selectBeginTime from the stored server
            // time; when it is true, the field is left out.
            if (!addOrUpdate) {
                object.put("selectBeginTime", Sp.getServerTime());
            }
            paramObjectList.add(object);
        }
        paramObject.put("tableList", paramObjectList);
        Log.e("downFail", "下载地址："+httpUrl);
        Log.e("downFail", "参数："+JSONObject.toJSONString(paramObject));
        // A final copy lets the anonymous Runnable read the request object.
        final JSONObject finalObject = paramObject;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File rootdatabasesFile = getRootdatabasesFile();
                // mkdir creates only the last level of the path; getRootdatabasesFile has already
                // made its parent.
                if(!rootdatabasesFile.exists()) {
                    rootdatabasesFile.mkdir();
                }
                // An existing file with the same name is reused and is overwritten by the
                // FileOutputStream below.
                File file = new File(rootdatabasesFile.getAbsolutePath() + File.separator + batchId + ".zip");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                        Log.e("downFail", "创建文件成功");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("downFail", "创建文件失败");
                    }
                }

                try {
                    URL url = new URL(httpUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    //设置连接属性
                    connection.setRequestProperty("accept", "*/*");
                    connection.setRequestProperty("connection", "Keep-Alive");
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("charset", "utf-8");
                    connection.setUseCaches(false);
                    // setDoOutput(true) must be set before getOutputStream can send the JSON body.
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setReadTimeout(30000);
                    connection.setConnectTimeout(30000);

                    if (finalObject != null) {
                        PrintWriter writer = new PrintWriter(connection.getOutputStream());
                        // print writes the JSON text produced by the object's toString.
                        writer.print(finalObject);
                        writer.flush();
                    }

                    // For an error status, HttpURLConnection throws from getInputStream, and the
                    // outer catch reports that as a 999 message.
                    InputStream input = connection.getInputStream();
                    FileOutputStream output = new FileOutputStream(file);
                    try {
                    //读取大文件
                    byte[] buffer = new byte[1024];
                    // A status of 400 or above sends a 999 message carrying a text. Below that,
                    // the body is copied to the file 1 KB at a time until read returns 0 or less.
                    if (connection.getResponseCode() >= 400) {
                        Log.e("downFail", "连接超时");
                        Message message = new Message();
                        message.what = 999;
                        message.obj = "下载文件失败（连接超时）";
                        handler.sendMessage(message);
                    } else {
                        //循环读取写文件
                        int read;
                        while (input != null && (read = input.read(buffer)) > 0) {
                            output.write(buffer, 0, read);
                        }
                    }

                    Log.e("downFail", "文件下载完成");
                    } finally {
                    // The finally block releases the connection and both streams, whether copying
                    // succeeded or threw.
                    connection.disconnect();
                    output.close();
                    input.close();
                    }
                    // what 1000 carries the written File to the handler.
                    Message message = new Message();
                    message.what = 1000;
                    message.obj = file;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("downFail","下载异常："+e.getMessage());
                    // Any exception, including a failure to connect or to write, becomes a 999
                    // message whose obj is the error text.
                    Message message = new Message();
                    message.what = 999;
                    message.obj = "下载异常："+e.getMessage();
                    handler.sendMessage(message);
                }
            }
        }).start();
    }


    /**
     * 获取指定文件夹路径
     *
     * @return
     */
    public File getRootdatabasesFile() {
        // Creates the C.ROOT_DRC directory tree if needed, but returns the zip subfolder without
        // creating it.
        File dir = new File(C.ROOT_DRC);
        //判断文件夹是否存在
        if (!dir.exists()) {
            //创建文件夹
            dir.mkdirs();
        }
        return new File(dir, "zip");
    }

}
