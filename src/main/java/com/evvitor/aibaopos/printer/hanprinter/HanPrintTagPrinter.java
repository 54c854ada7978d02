/*
 * Prints product labels on a CPCL label printer through static PrinterHelper calls. Each label
 * opens a print area sized from stored settings, then places each field of one POS_Item. The
 * layout for each field is JSON read from SPUtils under its own key and parsed into
 * HanPrinterParam. Form and Print close and send the label. When no layout is stored, name, self
 * code, VIP price, retail price and barcode use fixed fallback positions, while origin,
 * specification and unit are left off. printDefaultTagList repeats the single-label method once
 * per item copy.
 */
package com.evvitor.aibaopos.printer.hanprinter;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.baselibrary.util.SPUtils;

import cpcl.PrinterHelper;

import java.util.List;

public class HanPrintTagPrinter {


    /**
     * Prints getNumber() labels per item, cast to int, so a count of 2.7 gives 2 labels and 0 or a
     * negative count gives none. Each copy is a separate print job. One failing copy does not stop
     * the rest, because printDefaultTag catches its own exceptions.
     */
    public static void printDefaultTagList(List<POS_Item> itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            for (int j = 0; j < (int) itemList.get(i).getNumber(); j++) {
                printDefaultTag(itemList.get(i));
            }
        }

    }

    //默认标签格式
    public static void printDefaultTag(POS_Item item) {

        // Any exception in the steps below, such as a parse error from malformed stored JSON, is
        // printed and swallowed. If it happens before Print, the label is not sent.
        try {
            String hanPrinterTagWidth = SPUtils.getStringTag("HanPrinterTagWidth");
            String hanPrinterTagHeight = SPUtils.getStringTag("HanPrinterTagHeight");
            // Must run first to open the label page. A null or empty stored width falls back to
            // "400" and a null or empty height to "300"; the width goes in the second argument and
            // the height in the fourth.
            PrinterHelper.printAreaSize("0", (null == hanPrinterTagWidth) || (hanPrinterTagWidth.equals("")) ? "400" : hanPrinterTagWidth, "300", (null == hanPrinterTagHeight) || (hanPrinterTagHeight.equals("")) ? "300" : hanPrinterTagHeight, "1");
            //商品名字打印（x轴到右边，y轴往下）

            HanPrinterParam printerParamItemName = null;
            JSONObject printerParamItemNameJson;
            // Every field follows the same pattern: parse the stored JSON, map it to
            // HanPrinterParam (fields absent from the JSON keep that class's defaults), then print
            // only if show is true.
            printerParamItemNameJson = JSONObject.parseObject(SPUtils.getStringTag("PrinterParam-Name"));


            if (printerParamItemNameJson != null) {
                printerParamItemName = JSONObject.toJavaObject(printerParamItemNameJson, HanPrinterParam.class);
            }

            // If a layout is stored with show set to false, the name is left off. The default
            // position is used only when no layout is stored.
            if (printerParamItemName!=null) {
                if (printerParamItemName.isShow()) {
                    // Magnification is set before each configured field; the fallback calls do not
                    // call SetMag.
                    PrinterHelper.SetMag(printerParamItemName.getMagW(), printerParamItemName.getMagH());
                    PrinterHelper.Text(printerParamItemName.getPrintType(),
                            printerParamItemName.getTextSize()+"", "0", printerParamItemName.getPositionX() + "", printerParamItemName.getPositionY() + "", item.getItemName());
                }
            } else {
                PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "50", "60", item.getItemName());

            }


            //编码打印

            HanPrinterParam printerParamSelfCode =null;
            JSONObject printerParamSelfCodeJson = JSONObject.parseObject(SPUtils.getStringTag("PrinterParam-SelfCode"));

            if (printerParamSelfCodeJson != null) {
                printerParamSelfCode = JSONObject.toJavaObject(printerParamSelfCodeJson, HanPrinterParam.class);

            }

            if (printerParamSelfCode!=null) {
                // The self code prints only if it is non-null, non-empty and not the literal text
                // "null".
                if (printerParamSelfCode.isShow()&&!((item.getSelfNum()==null)||(item.getSelfNum().equals("")) || (item.getSelfNum().equals("null")))) {
                    PrinterHelper.SetMag(printerParamSelfCode.getMagW(), printerParamSelfCode.getMagH());
                    PrinterHelper.Text(printerParamSelfCode.getPrintType(),
                            printerParamSelfCode.getTextSize()+"", "0", printerParamSelfCode.getPositionX() + "", printerParamSelfCode.getPositionY() + "", item.getSelfNum());
                }
            } else {
                // The fallback places the self code at 50,130, below the name at 50,60.
                PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "50", "130", item.getSelfNum());
            }


            //产地打印

            HanPrinterParam printerParamOrigin =null;
            JSONObject printerParamOriginJson = JSONObject.parseObject(SPUtils.getStringTag("PrinterParam-PlaceOrigin"));
            if (printerParamOriginJson != null) {
                printerParamOrigin = JSONObject.toJavaObject(printerParamOriginJson, HanPrinterParam.class);

            }

            // Origin has no fallback, so without a stored layout it is never printed.
            if (printerParamOrigin!=null) {
                if (printerParamOrigin.isShow()&&!((item.getPlaceOrigin()==null)||(item.getPlaceOrigin().equals("")) || (item.getPlaceOrigin().equals("null")))) {
                    PrinterHelper.SetMag(printerParamOrigin.getMagW(), printerParamOrigin.getMagH());
                    PrinterHelper.Text(printerParamOrigin.getPrintType(), printerParamOrigin.getTextSize()+"", "0", printerParamOrigin.getPositionX() + "", printerParamOrigin.getPositionY() + "", item.getPlaceOrigin());
                }
            }


            //规格打印

            HanPrinterParam printerParamSpecification =null;
            JSONObject printerParamSpecJson = JSONObject.parseObject(SPUtils.getStringTag("PrinterParam-Specification"));
            if (printerParamSpecJson != null) {
                printerParamSpecification = JSONObject.toJavaObject(printerParamSpecJson, HanPrinterParam.class);
            }

            // Like origin, the specification prints only with a stored layout and a value that is
            // not null, empty or "null".
            if (printerParamSpecification!=null) {
                if (printerParamSpecification.isShow()&&!((item.getSpecification()==null)||(item.getSpecification().equals("")) || (item.getSpecification().equals("null")))) {
                    PrinterHelper.SetMag(printerParamSpecification.getMagW(), printerParamSpecification.getMagH());
                    PrinterHelper.Text(printerParamSpecification.getPrintType(), printerParamSpecification.getTextSize()+"", "0", printerParamSpecification.getPositionX() + "", printerParamSpecification.getPositionY() + "", item.getSpecification());
                }
            }



            //单位打印
            HanPrinterParam printerParamUnit=null;
            JSONObject printerParamUnitJson = JSONObject.parseObject(SPUtils.getStringTag("PrinterParam-Unit"));
            if (printerParamUnitJson != null) {
                printerParamUnit = JSONObject.toJavaObject(printerParamUnitJson, HanPrinterParam.class);
            }
            if  (printerParamUnit!=null){
                // The unit name is reached through POS_Unit, and a null unit object skips the
                // field instead of throwing.
                if (printerParamUnit.isShow()&&!((item.getPOS_Unit()==null)||(item.getPOS_Unit().getUnitName()==null)||(item.getPOS_Unit().getUnitName().equals("")) || (item.getPOS_Unit().getUnitName().equals("null")))) {
                    PrinterHelper.SetMag(printerParamUnit.getMagW(), printerParamUnit.getMagH());
                    PrinterHelper.Text(printerParamUnit.getPrintType(), printerParamUnit.getTextSize()+"", "0", printerParamUnit.getPositionX() + "", printerParamUnit.getPositionY() + "", item.getPOS_Unit().getUnitName());
                }
            }


            //会员打印
            HanPrinterParam printerParamVipPrice=null;
            JSONObject printerParamVipPriceJson = JSONObject.parseObject(SPUtils.getStringTag("PrinterParam-VipPrice"));
            if (printerParamVipPriceJson != null) {
                printerParamVipPrice = JSONObject.toJavaObject(printerParamVipPriceJson, HanPrinterParam.class);

            }
            if (printerParamVipPrice!=null) {
                if (printerParamVipPrice.isShow()) {
                    PrinterHelper.SetMag(printerParamVipPrice.getMagW(), printerParamVipPrice.getMagH());
                    PrinterHelper.Text(printerParamVipPrice.getPrintType(), printerParamVipPrice.getTextSize()+"", "0", printerParamVipPrice.getPositionX() + "", printerParamVipPrice.getPositionY() + "", item.getVipPrice1()+"");
                }
            } else {
                // VIP and retail prices print whenever shown, with no value check. Their fallbacks
                // place them in the right-hand column at y 100 and y 220.
                PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "320", "100", item.getVipPrice1()+"");

            }



            //售价打印
            HanPrinterParam printerParamRetailPrice=null;
            JSONObject printerParamRetailPriceJson = JSONObject.parseObject(SPUtils.getStringTag("PrinterParam-RetailPrice"));
            if (printerParamRetailPriceJson != null) {
                printerParamRetailPrice = JSONObject.toJavaObject(printerParamRetailPriceJson, HanPrinterParam.class);

            }

            if (printerParamRetailPrice!=null) {
                if (printerParamRetailPrice.isShow()) {
                    PrinterHelper.SetMag(printerParamRetailPrice.getMagW(), printerParamRetailPrice.getMagH());
                    PrinterHelper.Text(printerParamRetailPrice.getPrintType(), printerParamRetailPrice.getTextSize()+"", "0", printerParamRetailPrice.getPositionX() + "", printerParamRetailPrice.getPositionY() + "", item.getRetailPrice()+"");
                }
            } else {
                PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "320", "220", item.getRetailPrice()+"");

            }


            //条码打印
            HanPrinterParam printerParamItemCode = null;
            JSONObject printerParamItemCodeJson = JSONObject.parseObject(SPUtils.getStringTag("PrinterParam-ItemCode"));
            if (printerParamItemCodeJson != null) {
                printerParamItemCode = JSONObject.toJavaObject(printerParamItemCodeJson, HanPrinterParam.class);
            }

            // For the barcode, show is passed to Barcode as an argument instead of gating the
            // call, so a configured barcode is always sent. Position and text size come from the
            // layout.
            if (printerParamItemCode != null) {
                PrinterHelper.SetMag(printerParamItemCode.getMagW(), printerParamItemCode.getMagH());
                PrinterHelper.Barcode(printerParamItemCode.getPrintType(), PrinterHelper.code128, "1", "0", "50", printerParamItemCode.getPositionX() + "", printerParamItemCode.getPositionY() + "", printerParamItemCode.isShow(), printerParamItemCode.getTextSize()+"", "0", "5", item.getItemCode());
            } else{

                // The fallback draws a Code 128 barcode of getItemCode at 50,200.
                PrinterHelper.Barcode(PrinterHelper.BARCODE, PrinterHelper.code128, "1", "0", "50", "50", "200", true, "7", "0", "5", item.getItemCode());

            }

            // Form closes the page opened by printAreaSize and Print sends it. Both must come
            // after every field.
            PrinterHelper.Form();
            PrinterHelper.Print();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
