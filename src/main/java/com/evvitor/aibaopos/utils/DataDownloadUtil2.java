/*
 * Loads downloaded table dumps into the local SQLite database, one table name at a time. For each
 * name, the first line of a .header file gives tab-separated column names, and a .data file gives
 * rows split by "~l~d" whose fields are split by "~/~". Only header columns that also exist in the
 * target table are written, IsUpload is always set to "1", and rows are written with REPLACE. The
 * three loaders differ in batching, in transaction use and in what they store for "\N". Each calls
 * the listener's onHandleSuccess once all tables are done, and ReadTxtFile and ReadTxtFileByLine
 * supply the file contents.
 */
package com.evvitor.aibaopos.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvitor.aibaopos.storage.sql.base.BasePosHelper;
import com.evvitor.baselibrary.util.DateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DataDownloadUtil2 {

    private Context context;
    /**
     * Callback for the loaders below; they call only onHandleSuccess, once, after the last table.
     */
    public interface OnHandleTableDataListener {

        void onHandleSuccess();

        void onHandleFail(String url);

    }

    /**
     * Keeps the context and the full-download flag on the instance; the static loaders take
     * everything they need as parameters instead.
     */
    public DataDownloadUtil2(Context context, boolean isAllDownload) {
        this.context = context;
        this.isAllDownload = isAllDownload;
    }

    private boolean isAllDownload = false;
    private boolean showDialog = true;


    /**
     * Writes with REPLACE in batches of 14 rows per statement, with no transaction of its own. A
     * table whose header or data file is empty or missing is skipped.
     */
    public static void handleTableDataFileForData(List<String> drcList, String dRCDatas, OnHandleTableDataListener onHandleTableListener) {
        // The start and end times are logged to the millisecond so the duration of one load can be
        // read off the log.
        Log.e("handleTableData", "开始插表时间：" + DateUtil.parseDateToStr(new Date(), "yyyyMMddHHmmssSSS"));
        for (int g = 0; g < drcList.size(); g++) {
            // Both files are looked up as dRCDatas/<table>.header and dRCDatas/<table>.data, so a
            // table name in drcList must match the file base name and the database table name
            // exactly.
            List<String> txtContentHeader = ReadTxtFileByLine(dRCDatas + "/" + drcList.get(g) + ".header");
            String txtContentData = ReadTxtFile(dRCDatas + "/" + drcList.get(g) + ".data");
            if (txtContentData.equals("") || txtContentHeader.size() <= 0) {
                continue;
            }
            List<String> column = new ArrayList<String>();
            // WHERE 0 matches no rows, so the query returns only the table's column names, which
            // are used to drop header fields the table does not have.
            Cursor cursor = BasePosHelper.instance().getRead().rawQuery("SELECT * FROM " + drcList.get(g) + " WHERE 0", null);
            column.addAll(Arrays.asList(cursor.getColumnNames()));
            cursor.close();
            // ReadTxtFile has already joined the lines, so rows are separated only by "~l~d". A
            // default split drops trailing empty strings, so a delimiter at the end of the data
            // does not create an extra empty row.
            String[] data2rows = txtContentData.split("~l~d");
            // Only the first header line is used. For example, a header of
            // "Id\tName\tIsUpload\tExtra" against table columns Id, Name and IsUpload gives
            // headerSelect [0,1,2] and strHeader "(Id,Name,IsUpload,".
            String[] headerAll = txtContentHeader.get(0).split("\t");
            List<Integer> headerSelect = new ArrayList<Integer>();
            String strHeader = "(";
            for (int i = 0; i < headerAll.length; i++) {//1.找出匹配的字段名，放入新的表头列表中,2.根据字段位置，筛选对应的数据值，准备放入 字段对应的位置
                if (column.contains(headerAll[i])) {
                    strHeader = strHeader + headerAll[i] + ",";
                    headerSelect.add(i);
                }
            }
            // Replaces the trailing comma with ")", turning "(Id,Name,IsUpload," into
            // "(Id,Name,IsUpload)".
            strHeader = strHeader.substring(0, strHeader.length() - 1) + ")";
            String sqlStr = "replace into " + drcList.get(g) + strHeader + " values ";
            List<String> valuesList = new ArrayList<String>();
            String placeholders = "";
            int k = 0;
            while (k < data2rows.length) {
                // The -1 limit keeps trailing empty fields, so field positions line up with header
                // positions. Each row needs more fields than the largest selected header index, or
                // the lookup below throws.
                String[] item = data2rows[k].split("~/~", -1);//数据行类容
                placeholders += "(";
                for (int i = 0; i < headerSelect.size(); i++) {
                    placeholders += "?,";
                    // Whatever the file holds for IsUpload, the row is stored with "1".
                    if (headerAll[headerSelect.get(i)].equals("IsUpload")){
                        valuesList.add("1");
                    }else {
                        valuesList.add(item[headerSelect.get(i)].equals("\\N") ? "null" : item[headerSelect.get(i)]);//如果是空值，就调整为字符串null
                    }

                }
                // Closes one row group, so that each row adds, for example, "(?,?,?)," and the
                // number of placeholders stays equal to the number of values added.
                placeholders = placeholders.substring(0, placeholders.length() - 1) + "),";

                k++;

                //每14行批量插入一次
                if (k % 14 == 0) {
                    String batchSql = sqlStr + placeholders;
                    // The trailing comma after the last row group is swapped for ";".
                    batchSql = batchSql.substring(0, batchSql.length() - 1) + ";";
                    //绑定参数
                    String[] bindArgs = new String[valuesList.size()];
                    valuesList.toArray(bindArgs);

                    BasePosHelper.instance().getWrite().execSQL(batchSql, bindArgs);
                    // The values and placeholders are reset together so that the next batch binds
                    // exactly the arguments its own placeholders expect.
                    sqlStr = "replace into " + drcList.get(g) + strHeader + " values ";
                    valuesList.clear();
                    placeholders = "";
                }
            }
            //插入剩余不足14行的数据
            if (!placeholders.equals("")) {
                String batchSql = sqlStr + placeholders;
                batchSql = batchSql.substring(0, batchSql.length() - 1) + ";";
                String[] bindArgs = new String[valuesList.size()];
                valuesList.toArray(bindArgs);
                BasePosHelper.instance().getWrite().execSQL(batchSql, bindArgs);
            }

        }
        // Reached only if no statement threw; an exception from execSQL escapes this method before
        // the listener is called.
        onHandleTableListener.onHandleSuccess();
        Log.e("handleTableData", "结束插表时间：" + DateUtil.parseDateToStr(new Date(), "yyyyMMddHHmmssSSS"));

    }


    /**
     * Writes every table inside one transaction, sending one single-row REPLACE per data row with
     * a prepared placeholder list, and stores "\N" as an empty string.
     */
    public static void handleTableDataFileForData3(List<String> drcList, String dRCDatas, OnHandleTableDataListener onHandleTableListener) {
        SQLiteDatabase write = BasePosHelper.instance().getWrite();
        // The transaction starts before the try block, so the finally block always has a
        // transaction to end.
        write.beginTransaction();
        try {
        Log.e("handleTableData", "开始插表时间：" + DateUtil.parseDateToStr(new Date(), "yyyyMMddHHmmssSSS"));
        for (int g = 0; g < drcList.size(); g++) {
            List<String> txtContentHeader = ReadTxtFileByLine(dRCDatas + "/" + drcList.get(g) + ".header");
            String txtContentData = ReadTxtFile(dRCDatas + "/" + drcList.get(g) + ".data");
            if (txtContentData == null || txtContentData.equals("") || txtContentHeader.size() <= 0) {
                continue;
            }
            List<String> column = new ArrayList<String>();
            Cursor cursor = BasePosHelper.instance().getRead().rawQuery("SELECT * FROM " + drcList.get(g) + " WHERE 0", null);
            column.addAll(Arrays.asList(cursor.getColumnNames()));
            cursor.close();
            String[] data2rows = txtContentData.split("~l~d");
            String[] headerAll = txtContentHeader.get(0).split("\t");
            List<Integer> headerSelect = new ArrayList<Integer>();
            String strHeader = "(";
            String strValue = "(";
            for (int i = 0; i < headerAll.length; i++) {
                if (column.contains(headerAll[i])) {
                    strHeader = strHeader + headerAll[i] + ",";
                    strValue = strValue + "?,";
                    headerSelect.add(i);
                }
            }
            strHeader = strHeader.substring(0, strHeader.length() - 1) + ")";
            strValue = strValue.substring(0, strValue.length() - 1) + ")";
             // Built once per table, for example "replace into T(Id,Name) values (?,?)", and
             // reused for each row with fresh bind arguments.
             String sqlStr = "replace into " + drcList.get(g) + strHeader + " values " + strValue;

            List<String> valuesList = new ArrayList<String>();

            for (int k = 0; k < data2rows.length; k++) {
                String[] item = data2rows[k].split("~/~", -1);

                for (int i = 0; i < headerSelect.size(); i++) {
                    if (headerAll[headerSelect.get(i)].equals("IsUpload")){
                        valuesList.add("1");
                    }else {
                        valuesList.add(item[headerSelect.get(i)].equals("\\N") ? "" : item[headerSelect.get(i)]);//如果是空值，就调整为空字符串
                    }
                }

                String[] bindArgs = new String[valuesList.size()];
                valuesList.toArray(bindArgs);
                BasePosHelper.instance().getWrite().execSQL(sqlStr, bindArgs);
                // Clearing after each row keeps the bind array the same length as the "?" count in
                // sqlStr.
                valuesList.clear();//空单

            }
        }

            // Reached only when every row of every table was written; if anything throws,
            // endTransaction rolls back all tables and the exception skips the listener call.
            write.setTransactionSuccessful();
        } finally {
            write.endTransaction();
        }
        // Called after the commit, so the listener sees all the rows in place.
        onHandleTableListener.onHandleSuccess();
        Log.e("handleTableData", "结束插表时间：" + DateUtil.parseDateToStr(new Date(), "yyyyMMddHHmmssSSS"));

    }


    /**
     * Writes every table inside one transaction using SQLiteDatabase.replace with a ContentValues
     * map for each row, instead of building SQL text.
     */
    public static void handleTableDataFileForData2(List<String> drcList, String dRCDatas, OnHandleTableDataListener onHandleTableListener) {
        SQLiteDatabase write = BasePosHelper.instance().getWrite();
        write.beginTransaction();
        // One ContentValues instance is reused across all rows and tables; the clear after each
        // replace keeps one row's columns from carrying into the next.
        ContentValues contentValues = new ContentValues();
        try {
        Log.e("handleTableData", "开始插表时间：" + DateUtil.parseDateToStr(new Date(), "yyyyMMddHHmmssSSS"));
        for (int g = 0; g < drcList.size(); g++) {
            List<String> txtContentHeader = ReadTxtFileByLine(dRCDatas + "/" + drcList.get(g) + ".header");
            String txtContentData = ReadTxtFile(dRCDatas + "/" + drcList.get(g) + ".data");
            // An empty header or empty data skips a table here.
            if (txtContentData.equals("") || txtContentHeader.size() <= 0) {
                continue;
            }
            List<String> column = new ArrayList<String>();
            Cursor cursor = BasePosHelper.instance().getRead().rawQuery("SELECT * FROM " + drcList.get(g) + " WHERE 0", null);
            column.addAll(Arrays.asList(cursor.getColumnNames()));
            cursor.close();
            String[] data2rows = txtContentData.split("~l~d");
            String[] headerAll = txtContentHeader.get(0).split("\t");
            List<Integer> headerSelect = new ArrayList<Integer>();
            for (int i = 0; i < headerAll.length; i++) {
                if (column.contains(headerAll[i])) {
                    headerSelect.add(i);
                }
            }

            for (int k = 0; k < data2rows.length; k++) {

                String[] item = data2rows[k].split("~/~", -1);
                for (int i = 0; i < headerSelect.size(); i++) {
                    if (headerAll[headerSelect.get(i)].equals("IsUpload")){
                        // The map keys are the header column names, which have already been
                        // checked against the table's columns.
                        contentValues.put(headerAll[headerSelect.get(i)], "1");
                    }else {
                        // As in the first loader, "\N" is stored as the text "null", while other
                        // fields are stored unchanged as strings.
                        contentValues.put(headerAll[headerSelect.get(i)], item[headerSelect.get(i)].equals("\\N") ? "null" : item[headerSelect.get(i)]);
                    }

                }

                write.replace(drcList.get(g), null, contentValues);

                contentValues.clear();//空单
            }
        }
            // The listener runs inside the transaction, before it is marked successful, so an
            // exception from the listener rolls back every table loaded here.
            onHandleTableListener.onHandleSuccess();
            write.setTransactionSuccessful();
        } finally {
            write.endTransaction();
        }
        Log.e("handleTableData", "结束插表时间：" + DateUtil.parseDateToStr(new Date(), "yyyyMMddHHmmssSSS"));
    }

    /**
     * Reads the whole file in the platform default charset and joins its lines with no separator,
     * so "a~/~b" followed by a line "c" becomes "a~/~bc". A directory or a missing file gives an
     * empty string, and a read error returns whatever had been read before it.
     */
    public static String ReadTxtFile(String strFilePath) {
//打开文件
        File file = new File(strFilePath);
//判断文件是否是一个目录
//如果不是一个目录
        StringBuffer sb = new StringBuffer();
        // A directory is treated the same as a missing file: the error is logged and the result
        // stays empty.
        if (file.isDirectory()) {
            Log.d("TestFile", "The File doesn\'t not exist.");
        } else {
                InputStream instream = null;
                try {
                    instream = new FileInputStream(file);
                    InputStreamReader inputreader = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line;
                    //分行读取
                    while (( line = buffreader.readLine()) != null) {
                        sb.append(line);
                    }
                    instream.close();
                } catch (FileNotFoundException e) {
                    Log.d("TestFile", "The File doesn\'t not exist.");
                } catch (IOException e) {
                    Log.d("TestFile", e.getMessage());
                }
            }
        return sb.toString();
    }

    /**
     * Returns one list entry per line, without line terminators. A directory or a missing file
     * gives an empty list, which the loaders treat as "skip this table".
     */
    public static List<String> ReadTxtFileByLine(String strFilePath) {
//打开文件
        File file = new File(strFilePath);
//判断文件是否是一个目录
//如果不是一个目录
        List<String> txtContent = new ArrayList<String>();
        if (file.isDirectory()) {
            Log.d("TestFile", "The File doesn\'t not exist.");
        } else {
                InputStream instream = null;
                try {
                    instream = new FileInputStream(file);
                    InputStreamReader inputreader = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line;
                    //分行读取
                    while (( line = buffreader.readLine()) != null) {
                        // Every line is kept, but the loaders use only the first one.
                        txtContent.add(line);
                    }
                    instream.close();
                } catch (FileNotFoundException e) {
                    Log.d("TestFile", "The File doesn\'t not exist.");
                } catch (IOException e) {
                    Log.d("TestFile", e.getMessage());
                }
            }
        return txtContent;
        }

}
