/*
 * Writes a report as an .xls workbook with the jxl library, while subclasses supply the file name,
 * the column titles and the data rows. Construction fixes the target file and the title array.
 * exportExecute builds one sheet on a background thread: the subclass export fills rows from row
 * 2, then the optional description goes in row 0 and the bold titles in row 1. A toast then
 * reports success or failure.
 */
package com.evvitor.aibaopos.utils.excel;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.base.BaseActivity;
import com.evvitor.baselibrary.util.T;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public abstract class BaseExcel {

    /**
     * Created on each construction if it is absent; the mkdirs result is ignored, so if the folder
     * cannot be made, createNewFile in doInBackground throws and the export is reported as failed.
     */
    protected final File ROOT_DRC = new File(C.ROOT_DRC, "EXCEL/");
    protected File mFile;
    protected String[] mTitle;

    /**
     * Text for row 0; this class never sets it, so subclasses do, and a null or empty value leaves
     * row 0 blank.
     */
    protected String mDesc;

    public BaseExcel() {
        if (!ROOT_DRC.exists()) {
            ROOT_DRC.mkdirs();
        }

        // fileName() and title() are called from this constructor, before any subclass field
        // initializers run, so overrides must not read subclass fields.
        mFile = new File(ROOT_DRC, fileName().concat(".xls"));

        mTitle = title();
    }

    protected abstract String fileName();

    protected abstract String[] title();

    /**
     * Fills data rows from row 2 on, because rows 0 and 1 hold the description and titles; its
     * return value becomes the success flag, and any exception it throws is caught in
     * doInBackground and counted as failure.
     */
    protected abstract boolean export(WritableSheet sheet) throws Exception;

    /**
     * Returns the path from the first "RalviTec" onward. The absolute path must contain it, or
     * indexOf gives -1 and substring throws.
     */
    public String getPath(){
        String path = mFile.getAbsolutePath();
        return path.substring(path.indexOf("RalviTec"));
    }

    /**
     * Must be called on the UI thread, since onPreExecute and onPostExecute touch the activity's
     * dialog and show toasts while the workbook is built in doInBackground; the dialog is
     * dismissed after both success and failure.
     */
    public void exportExecute(BaseActivity mActivity) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog("导出路径：" + getPath());
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                WorkbookSettings ws;
                WritableWorkbook wwb = null;
                FileOutputStream fos = null;
                boolean isExport = false;
                try {
                    if (!mFile.exists()) {
                        mFile.createNewFile();
                    }
                    ws = new WorkbookSettings();
                    // FileOutputStream opens without append, so an existing file with the same
                    // name is truncated and replaced.
                    fos = new FileOutputStream(mFile);
                    wwb = Workbook.createWorkbook(fos, ws);
                    WritableSheet sheet = wwb.createSheet("First Sheet", 0);
                    isExport = export(sheet);
                    // The header rows are written after export; they use other cells, and every
                    // cell must be added before wwb.write().
                    addCellDes(sheet);
                    addCellTitle(sheet);
                    // write() serialises the workbook into fos; a false result from export still
                    // reaches this line, so the file is written but the export is reported as
                    // failed.
                    wwb.write();
                } catch (Exception e) {
                    isExport = false;
                    Logger.e(e, mFile.getName().concat("导出失败"));
                } finally {
                    // The workbook is closed before the stream it writes into; close errors are
                    // only printed and leave isExport unchanged.
                    if (wwb != null) {
                        try {
                            wwb.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (WriteException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return isExport;
            }

            @Override
            protected void onPostExecute(Boolean isExport) {
                if (isExport) {
                    T.showLong("导出成功，文件路径：" + getPath());
                } else {
                    T.showShort("导出失败");
                }
                mActivity.dismissProgressDialog();
            }
        }.execute();
    }

    protected void addCellDes(WritableSheet ws) throws Exception {
        if (TextUtils.isEmpty(mDesc)) return;
        // Merges row 0 from column 0 through column mTitle.length so the multi-line description
        // spans the header; mTitle is always set by the constructor.
        ws.mergeCells(0, 0, mTitle.length, 0);
        WritableFont font = new WritableFont(WritableFont.createFont("楷书"));
        font.setColour(Colour.RED);
        font.setItalic(true);
        WritableCellFormat format = new WritableCellFormat(font);
        ws.addCell(new Label(0, 0, mDesc, format));
    }

    private void addCellTitle(WritableSheet ws) throws Exception {
        WritableFont font = new WritableFont(WritableFont.createFont("黑体"), 14);
        font.setBoldStyle(WritableFont.BOLD);
        WritableCellFormat format = new WritableCellFormat(font);
        format.setAlignment(Alignment.CENTRE);
        // Row 1 gets one bold, centred cell per title, in title() order; subclasses place their
        // data by the same column index.
        for (int i = 0; i < mTitle.length; i++) {
            ws.addCell(new Label(i, 1, mTitle[i], format));
        }
    }
}
