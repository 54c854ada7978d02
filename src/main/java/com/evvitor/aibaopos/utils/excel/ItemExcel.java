/*
 * Exports the store's items to an Excel sheet through jxl, and parses an edited sheet back into
 * item objects. export fills rows below a description row and a header row, choosing each cell's
 * value by its column title in mTitle. Import reads the first sheet of mFile from the third row on
 * and matches cells to mTitle by column position. Import gathers every parse problem into one log,
 * and any problem rejects the whole file, reported through the Handler with what = -2 and a null
 * return. Categories named in the sheet but not yet stored are inserted into the database while
 * rows are parsed.
 */
package com.evvitor.aibaopos.utils.excel;

import android.os.Handler;
import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UnitRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CategoryWrite;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.PinyingUtil;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;

public class ItemExcel extends BaseExcel {
    /**
     * Writes one row per item returned by delete0; each column's title picks which getter fills
     * the cell, so the output follows mTitle order.
     */
    @Override
    protected boolean export(WritableSheet sheet) throws Exception {
        // Fills mDesc with the import instructions before any rows are written.
        setDesc();
        POS_ItemRead posItemRead = new POS_ItemRead();
        List<POS_Item> posItemList = posItemRead.delete0();
        POS_CategoryRead categoryRead = new POS_CategoryRead();
        // Categories are loaded once, so each row's category name comes from a scan of this list
        // rather than a query per item.
        List<POS_Category> posCateList = categoryRead.getAll();
        // i is the sheet row index; the item index is i - 2.
        for (int i = 2; i < posItemList.size() + 2; i++) {
            // 第一行是描述，第二行是列名，所以从第三行开始
            POS_Item posItem = posItemList.get(i - 2);
            for (int k = 0; k < mTitle.length; k++) {
                Label labS = null;
                switch (mTitle[k]) {
                    case "序号":
                        // The serial number is 1-based: row index 2 gives "1".
                        labS = new Label(k, i, (i - 1) + "");
                        break;
                    case "商品条码":
                        labS = new Label(k, i, posItem.getItemCode());
                        break;
                    case "商品名称":
                        labS = new Label(k, i, posItem.getItemName());
                        break;
                    case "商品状态":
                        // 0正常，1停售
                        labS = new Label(k, i, "0".equals(posItem.getStatus()) ? "启用" : "停售");
                        break;
                    case "拼音码":
                        labS = new Label(k, i, posItem.getPYCode());
                        break;
                    case "商品类型":
                        labS = new Label(k, i, posItem.getItemType().getDesc());
                        break;
                    case "是否积分":
                        labS = new Label(k, i, posItem.getIsPoint() ? "是" : "否");
                        break;
                    case "积分值":
                        labS = new Label(k, i, posItem.getPointValue() + "");
                        break;
                    case "类别":
                        // Matches on category id; if no category matches, labS stays null for this
                        // cell.
                        for (POS_Category category : posCateList) {
                            if (category.getId().equals(posItem.getCategoryId())) {
                                labS = new Label(k, i, category.getCateName());
                                break;
                            }
                        }
                        break;
                    case "初始库存":
                        labS = new Label(k, i, posItem.getInitStock() + "");
                        break;
                    case "最小库存":
                        labS = new Label(k, i, posItem.getMinStock() + "");
                        break;
                    case "最大库存":
                        labS = new Label(k, i, posItem.getMaxStock() + "");
                        break;
                    case "计价方式":
                        labS = new Label(k, i, posItem.getMeasureFlag().getDesc());
                        break;
                    case "规格":
                        labS = new Label(k, i, posItem.getSpecification());
                        break;
                    case "单位":
                        labS = new Label(k, i, posItem.getPOS_Unit().getUnitName());
                        break;
                    case "进货价":
                        // The purchase price is shown only when the current staff member has the
                        // permission; otherwise the cell holds "****".
                        labS = C.posStaff.isPERMISSION显示进货价() ? new Label(k, i, Decimal.getTwoDecimals(posItem.getPurchasePrice())) : new Label(k, i, "****");
                        break;
                    case "销售价":
                        // Prices are formatted with Decimal.getTwoDecimals.
                        labS = new Label(k, i, Decimal.getTwoDecimals(posItem.getRetailPrice()));
                        break;
                    case "批发价":
                        labS = new Label(k, i, Decimal.getTwoDecimals(posItem.getWholePrice1()));
                        break;
                    case "会员价":
                        labS = new Label(k, i, Decimal.getTwoDecimals(posItem.getVipPrice1()));
                        break;
                }
                sheet.addCell(labS);
            }
        }
        return true;
    }

    private void setDesc() {
        // Import instructions for the user, one numbered rule per line, joined with "\n\r".
        mDesc = "注意：" + "\n\r" +
                "1、【序号】可不填，没有意义" + "\n\r" +
                "2、【*商品条码】必填，只能填纯数字" + "\n\r" +
                "3、【*商品名称】必填" + "\n\r" +
                "4、【拼音码】可不填，不填根据商品名称自动生成" + "\n\r" +
                "5、【类别】可不填，不填为“无分类" + "\n\r" +
                "6、【规格】可不填" + "\n\r" +
                "7、【单位】可不填，不填为“*”" + "\n\r" +
                "8、【进货价】可不填，不填或不是数字为销售价" + "\n\r" +
                "9、【*销售价】必填" + "\n\r" +
                "10、【会员价】可不填，不填或不是数字为销售价" + "\n\r" +
                "11、【是否积分】可不填，不填或其它字母积分为否" + "\n\r" +
                "12、【积分值】可不填，不填或不是数字为0" + "\n\r" +
                "13、【商品类型】可不填，值（普通、服务、组合）不填为普通，其它值报错" + "\n\r" +
                "14、【商品状态】可不填，值（启用、停售）不填或其它值为正常" + "\n\r" +
                "15、【计价方式】可不填，值（普通、计重）不填为普通，其它值报错" + "\n\r" +
                "16、【初始库存】可不填，不填或非数字为0，注意：必须是整数值，否则为0" + "\n\r" +
                "17、【最小库存】可不填，不填或非数字为0，注意：必须是整数值，否则为0" + "\n\r" +
                "18、【最大库存】可不填，不填或非数字为0，注意：必须是整数值，否则为0" + "\n\r" +
                "19、【批发价】可不填，不填或不是数字为销售价" + "\n\r";
    }

    @Override
    protected String fileName() {
        return "商品资料";
    }

    @Override
    protected String[] title() {
        // Import maps sheet column j to mTitle[j], so the column order a sheet was saved with
        // decides which cell feeds which field.
        return new String[]{"序号", "商品条码", "商品名称", "拼音码", "类别", "规格", "单位",
                "进货价", "销售价", "会员价", "是否积分", "积分值", "商品类型", "商品状态", "计价方式",
                "初始库存", "最小库存", "最大库存", "批发价"};
    }

    /**
     * Returns the parsed items, or null on any failure; every failure sends a Handler message with
     * what = -2 and a text, while success sends none.
     */
    public ArrayList<POS_Item> Import(Handler handler) {
        try {
            if (!mFile.exists()) {
                handler.sendMessage(handler.obtainMessage(-2, "商品导入失败，没有文件：" + getPath()));
                return null;
            }
            FileInputStream fis;
            try {
                fis = new FileInputStream(mFile);
            } catch (FileNotFoundException e) {
                handler.sendMessage(handler.obtainMessage(-2, "商品导入失败，没有文件：" + getPath()));
                return null;
            }

            Workbook workbook;
            try {
                // Any jxl failure while opening the workbook is reported as "not an xls file".
                workbook = Workbook.getWorkbook(fis);
            } catch (Exception e) {
                handler.sendMessage(handler.obtainMessage(-2, "商品导入失败，请确认是否为xls文件：" + getPath()));
                return null;
            }

            // Collects one line per problem across all rows; whether it is empty later decides if
            // the import is rejected.
            StringBuilder stringBuilder = new StringBuilder();

            // 得到工作表
            Sheet sheet = workbook.getSheet(0);
            int rows = sheet.getRows();

            int titleLength = mTitle.length;
            POS_ItemRead posItemRead = new POS_ItemRead();
            POS_UnitRead unitRead = new POS_UnitRead();
            POS_CategoryRead categoryRead = new POS_CategoryRead();
            POS_CategoryWrite categoryWrite = new POS_CategoryWrite();

            // codeList holds every barcode seen so far in this file, including empty and repeated
            // ones, for the duplicate check.
            List<String> codeList = new ArrayList<>();
            ArrayList<POS_Item> itemList = new ArrayList<>();

            // Rows 0 and 1 hold the description and the column names, so data starts at index 2.
            for (int i = 2; i < rows; i++) {
                POS_Item posItem = new POS_Item();
                for (int j = 0; j < titleLength; j++) {
                    // Cells are read by position j and trimmed, so surrounding spaces don't count
                    // as content.
                    String contents = sheet.getCell(j, i).getContents().trim();
                    String title;
                    try {
                        title = mTitle[j];
                    } catch (Exception ignore) {
                        continue;
                    }
                    switch (title) {
                        case "序号":
                            break;
                        case "商品条码":
                            if (TextUtils.isEmpty(contents))
                                stringBuilder.append(String.format("表格第 %d 行，“%s”列解析失败，错误原因：%s\n", i + 1, "商品条码", "不能为空"));
                            // Only earlier rows of this file are compared; a barcode seen twice
                            // logs an error on its second row.
                            if (codeList.contains(contents))
                                stringBuilder.append(String.format("表格第 %d 行，“%s”列解析失败，错误原因：%s\n", i + 1, "商品条码", "重复商品条码"));
                            codeList.add(contents);
                            posItem.setItemCode(contents);
                            break;
                        case "商品名称":
                            if (TextUtils.isEmpty(contents))
                                stringBuilder.append(String.format("表格第 %d 行，“%s”列解析失败，错误原因：%s\n", i + 1, "商品名称", "不能为空"));
                            posItem.setItemName(contents);
                            break;
                        case "拼音码":
                            posItem.setPYCode(contents);
                            break;
                        case "类别":
                            // A blank category falls back to "无分类", which is looked up or created
                            // like any other name.
                            if (TextUtils.isEmpty(contents))
                                contents = "无分类";
                            POS_Category mapName = categoryRead.mapName(contents);
                            // 如果没有这个分类，就自动生成一个
                            if (mapName == null) {
                                mapName = new POS_Category();
                                Date time = new Date();
                                // The new code is the current max code plus one and also serves as
                                // the sort number; for example, max 7 gives code "8" and sortNo 8.
                                String maxCateCode = String.valueOf(categoryRead.getMaxCateCode() + 1);
                                mapName.setId(SqlUtils.getUUID());
                                mapName.setStoreId(C.StoreId);
                                mapName.setCreatedBy(C.posStaff.getId());
                                mapName.setSortNo(Integer.parseInt(maxCateCode));
                                mapName.setCateCode(maxCateCode);
                                mapName.setCreatedTime(DateUtil.parseDateToStr(time, "yyyy-MM-dd HH:mm:ss"));
                                mapName.setLastUpdateTime(DateUtil.parseDateToStr(time, "yyyy-MM-dd HH:mm:ss"));
                                mapName.setCateName(contents);
                                long insert = categoryWrite.insert(mapName);
                                // An insert returning -1 is logged as a failure, but the item
                                // still gets the new category's id.
                                if (insert == -1L) {
                                    stringBuilder.append(String.format("表格第 %d 行，“%s”列解析失败\n", i + 1, "类别"));
                                } else {
                                    // The new category is handed to categoryRead only after a
                                    // successful insert; this is the counterpart of the mapName
                                    // lookup above.
                                    categoryRead.setMapName(mapName);
                                }
                            }
                            posItem.setCategoryId(mapName.getId());
                            break;
                        case "规格":
                            posItem.setSpecification(contents);
                            break;
                        case "单位":
                            // The cell text is stored directly as the unit id.
                            posItem.setUnitId(contents);
                            break;
                        case "进货价":
                            try {
                                // A non-numeric or blank purchase price becomes 0, which the final
                                // pass replaces with the retail price.
                                posItem.setPurchasePrice(Double.parseDouble(contents));
                            } catch (NumberFormatException e) {
                                posItem.setPurchasePrice(0d);
                            }
                            break;
                        case "销售价":
                            // A blank retail price logs two errors: this one, and then "只能是纯数字",
                            // because parseDouble("") throws.
                            if (TextUtils.isEmpty(contents))
                                stringBuilder.append(String.format("表格第 %d 行，“%s”列解析失败，错误原因：%s\n", i + 1, "销售价", "不能为空"));
                            try {
                                posItem.setRetailPrice(Double.parseDouble(contents));
                            } catch (NumberFormatException e) {
                                stringBuilder.append(String.format("表格第 %d 行，“%s”列解析失败，错误原因：%s\n", i + 1, "销售价", "只能是纯数字"));
                            }
                            break;
                        case "会员价":
                            try {
                                // A non-numeric member price becomes 0, which the final pass
                                // replaces with the retail price.
                                posItem.setVipPrice1(Double.parseDouble(contents));
                            } catch (NumberFormatException e) {
                                posItem.setVipPrice1(0d);
                            }
                            break;
                        case "批发价":
                            try {
                                // A non-numeric wholesale price becomes 0 and is left at 0 by the
                                // final pass.
                                posItem.setWholePrice1(Double.parseDouble(contents));
                            } catch (NumberFormatException e) {
                                posItem.setWholePrice1(0d);
                            }
                            break;
                        case "是否积分":
                            // Only the exact text "是" turns points on.
                            posItem.setIsPoint("是".equals(contents));
                            break;
                        case "积分值":
                            try {
                                // The point value must be an integer: "1.5" or a blank cell gives
                                // 0.
                                posItem.setPointValue(Integer.parseInt(contents));
                            } catch (NumberFormatException e) {
                                posItem.setPointValue(0);
                            }
                            break;
                        case "商品类型":
                            // A blank type means N with stock tracking on; text that
                            // ItemType.newInstance doesn't recognise is logged as an error.
                            if (TextUtils.isEmpty(contents)) {
                                posItem.setItemType(ItemType.N);
                                posItem.setIsStock(true);
                            } else {
                                ItemType type = ItemType.newInstance(contents);
                                if (type == null) {
                                    stringBuilder.append(String.format("表格第 %d 行，“%s”列解析失败\n", i + 1, "商品类型"));
                                } else {
                                    posItem.setItemType(type);
                                    // Only type N tracks stock; other recognised types turn it
                                    // off.
                                    if (ItemType.N.compareTo(type) == 0) {
                                        posItem.setIsStock(true);
                                    } else {
                                        posItem.setIsStock(false);
                                        // The continue below only moves on to the next column;
                                        // rows of type G are dropped after the column loop.
                                        if (ItemType.G.compareTo(type) == 0) {
                                            // 服务类商品在行末被跳过，不加入导入列表
                                            continue;
                                        }
                                    }
                                }
                            }
                            break;
                        case "商品状态":
                            // 0正常，1停售
                            posItem.setStatus("停售".equals(contents) ? "1" : "0");
                            break;
                        case "计价方式":
                            // A blank pricing method defaults to P; unrecognised text is an error.
                            if (TextUtils.isEmpty(contents)) {
                                posItem.setMeasureFlag(MeasureFlag.P);
                            } else {
                                MeasureFlag flag = MeasureFlag.newInstance(contents);
                                if (flag == null) {
                                    stringBuilder.append(String.format("表格第 %d 行，“%s”列解析失败\n", i + 1, "计价方式"));
                                } else {
                                    posItem.setMeasureFlag(flag);
                                }
                            }
                            break;
                        case "初始库存":
                            double stock;
                            try {
                                // Initial stock is parsed as a double, so "2.5" is kept, while
                                // minimum and maximum stock use Integer.parseInt and turn "2.5"
                                // into 0.
                                stock = Double.parseDouble(contents);
                            } catch (NumberFormatException e) {
                                stock = 0;
                            }
                            posItem.setInitStock(stock);
                            break;
                        case "最小库存":
                            int minStock;
                            try {
                                minStock = Integer.parseInt(contents);
                            } catch (NumberFormatException e) {
                                minStock = 0;
                            }
                            posItem.setMinStock(minStock);
                            break;
                        case "最大库存":
                            int maxStock;
                            try {
                                maxStock = Integer.parseInt(contents);
                            } catch (NumberFormatException e) {
                                maxStock = 0;
                            }
                            posItem.setMaxStock(maxStock);
                            break;
                    }
                }
                // Rows of type G are dropped here, after all their cells have been parsed and
                // checked.
                if (ItemType.G.compareTo(posItem.getItemType()) != 0)
                    itemList.add(posItem);
            }

            String log = stringBuilder.toString();
            // Any logged problem rejects the whole file; categories inserted during parsing are
            // not removed by this method.
            if (!TextUtils.isEmpty(log)) {
                // The log goes under ROOT_DRC/log, created if missing, and each rejected import
                // overwrites the previous log file.
                File logFile = new File(ROOT_DRC, "log");
                if (!logFile.exists())
                    logFile.mkdirs();
                File fileOutputStream = new File(logFile, "商品导入错误.txt");
                FileOutputStream outputStream = new FileOutputStream(fileOutputStream);
                // getBytes encodes the log with the platform's default charset.
                outputStream.write(log.getBytes());
                outputStream.flush();
                outputStream.close();
                handler.sendMessage(handler.obtainMessage(-2, "商品导入失败，错误日志请看：" + fileOutputStream.getAbsolutePath()));
                return null;
            }
            // A sheet with only the two top rows, or with only G rows, ends here.
            if (itemList.size() == 0) {
                handler.sendMessage(handler.obtainMessage(-2, "没有导入的商品信息"));
                return null;
            }
            for (int i = 0; i < itemList.size(); i++) {
                POS_Item posItem = itemList.get(i);
                // Sort numbers step by 1000 in sheet order: the first item gets 1000, the third
                // 3000.
                posItem.setSortNo((i + 1) * 1000);
                posItem.setId(SqlUtils.getUUID());
                posItem.setStoreId(C.StoreId);
                if (TextUtils.isEmpty(posItem.getPYCode())) {
                    // A missing pinyin code is built from the heads that PinyingUtil returns for
                    // the item name.
                    String[] headByString = PinyingUtil.getHeadByString(posItem.getItemName());
                    posItem.setPYCode(PinyingUtil.stringArrayToString(headByString));
                }
                // A member price of 0, whether blank, non-numeric or typed as 0, takes the retail
                // price; for example, retail 12.5 gives member price 12.5.
                if (posItem.getVipPrice1() == 0d) {
                    posItem.setVipPrice1(posItem.getRetailPrice());
                }
                // The same rule applies to the purchase price.
                if (posItem.getPurchasePrice() == 0d)
                    posItem.setPurchasePrice(posItem.getRetailPrice());
            }
            Logger.d("商品导入解析成功：共%s个商品", itemList.size());
            return itemList;
        } catch (Exception e) {
            Logger.e(e, "商品导入EXCEL");
            handler.sendMessage(handler.obtainMessage(-2, e.getMessage() == null ? "商品导入异常" : e.getMessage()));
            return null;
        }
    }
}
