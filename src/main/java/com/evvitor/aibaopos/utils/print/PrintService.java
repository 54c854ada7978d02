/*
 * Builds small text layouts and sends them to a printer chosen from saved settings. labelCommeal
 * walks an item's component list, recursing into combo or set components and calling labelPrint
 * once per label needed. labelPrint lays out the store name, order suffix, price, name and sale
 * time, stores the canvas on the shared PrintBean and hands it to printImgLabel, which sizes the
 * canvas, sets tag parameters and prints the configured number of copies. kitchenPrint repeats the
 * sizing steps but prints a sales-line document on a kitchen printer reached by IP.
 */
package com.evvitor.aibaopos.utils.print;

import android.text.Layout;

import com.ralvitec.printer.Printer;
import com.ralvitec.printer.PrinterInfo;
import com.pelronex.bean.CanvasPrint;
import com.pelronex.bean.DrawPrint;
import com.pelronex.bean.LinearLayoutPrint;
import com.pelronex.bean.PrintBean;
import com.pelronex.bean.TextPrint;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.printer.SalesSingleGoodsPrinter;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemCommeal;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.base.BaseItem;
import com.evvitor.aibaopos.storage.sql.bean.pos_store_printer_new;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemCommealRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.SPUtils;

import java.util.List;

public class PrintService {
    /*
     打印含组件货品的标签
     */
    public int labelCommeal(BaseItem item, String parentId, PrintBean printBean, String orderNo, String sales_time, double qty) {
        //查询商品对应的组件商品列表
        List<POS_ItemCommeal> posItemCommealList = new POS_ItemCommealRead().PItemId(parentId);
        // Stays 0 when there are no components or none prints a label; otherwise it holds the
        // value from the last labelPrint or recursive call.
        int result = 0;
        if (posItemCommealList.size() > 0) {
            POS_ItemRead posItemRead = new POS_ItemRead();
            for (POS_ItemCommeal posItemCommeal : posItemCommealList) {
                //组件商品详情
                POS_Item posItem = posItemRead.getId(posItemCommeal.getItemId());
                // Combo or set components recurse with their component quantity times qty, and a
                // failed recursive result stops the batch with -1.
                if (ItemType.G.compareTo(posItem.getItemType()) == 0) {  //组合、套餐
                    result = labelCommeal(posItem, posItem.getId(), printBean, orderNo, sales_time, posItemCommeal.getItemQty() * qty);
                    if (result < 0) {
                        return -1;
                    }
                    continue;
                }
                //组件商品是否打印标签
                if (posItem.isLabelPrint()) {
                    //多少份标签
                    for (int j = 0; j < posItemCommeal.getItemQty() * qty; j++) {
                        //获取组件商品的单个零售价
                        String retailPrice = Decimal.getTwoDecimals(posItem.getRetailPrice());
                        // The enclosing loop runs while j is below component quantity times qty,
                        // so 2 per set times 3 sets gives 6 labels, and a fractional product
                        // rounds up: 1.5 gives 2 labels (j = 0 and 1).
                        result = labelPrint(posItem, printBean, retailPrice, orderNo, sales_time);
                        // One failed label skips every remaining label and component.
                        if (result < 0) {
                            return -1;
                        }
                    }
                }
            }
        }
        return result;
    }

    /*
    打印单个货品
     */
    public int labelPrint(BaseItem item, PrintBean printBean, String price, String orederNo, String sales_time) {
        // Rows are added top to bottom: store name, order and price row, item name, sale time.
        LinearLayoutPrint layout = new LinearLayoutPrint();
        layout.setOrientation(1);

        TextPrint tvStoreName = new TextPrint();
        tvStoreName.setText(C.StoreName);
        tvStoreName.setAlign(Layout.Alignment.ALIGN_CENTER);
        layout.addItem(tvStoreName);

        LinearLayoutPrint orderPriceRow = new LinearLayoutPrint();

        TextPrint tvOrderNo = new TextPrint();
        // Only the last four characters of the order number are printed, so SO12345678 gives
        // 单号:5678; an order number shorter than four characters makes substring throw
        // StringIndexOutOfBoundsException.
        tvOrderNo.setText("单号:".concat(orederNo.substring(orederNo.length()-4)));
        tvOrderNo.setWidth(-2f);
        orderPriceRow.addItem(tvOrderNo);

        TextPrint tvPrice = new TextPrint();
        tvPrice.setText("价格:".concat(C.currency).concat(price));
        tvPrice.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
        // The order number keeps its -2f width while the price takes weight 1, so the price fills
        // the rest of the row and ALIGN_OPPOSITE pushes it to the far edge.
        tvPrice.setWeight(1);
        orderPriceRow.addItem(tvPrice);

        layout.addItem(orderPriceRow);

        TextPrint tvName = new TextPrint();
        tvName.setText("品名:".concat(StringUtils.nameSpec(item.getItemName(), item.getSpecification())));
        tvName.setMaxLines(2);
        layout.addItem(tvName);

        TextPrint tvTime = new TextPrint();
        tvTime.setText("销售时间:".concat(sales_time));
        tvTime.setSize(TextPrint.SMALL);
        layout.addItem(tvTime);

        // The new canvas replaces whatever contents the shared PrintBean held before.
        printBean.setContents(new CanvasPrint(layout));
        return printImgLabel(printBean);
    }

    /**
     * Returns 1 if the last copy printed, -1 if it failed, and 0 when the bean has no contents or
     * the copy count is zero or less.
     */
    private static int printImgLabel(PrintBean printBean) {
        PrinterInfo.PrinterType printerType;
        //默认标签打印机
        printerType = PrinterInfo.PrinterType.标签;
        PrinterInfo printerInfo = PrinterInfo.getDefaultPrinter(MyApp.getContext(), printerType, Sp.getPrinterSize(), false, SPUtils.getString("printDeviceTypeGroup", "auto"),SPUtils.getString("ADDRESS_PRINT_BT_DEVICE_DEFAULT", ""), SPUtils.getString("ADDRESS_PRINT_USB_DEVICE_DEFAULT", ""));
        //设置纸卷/标签
        if (printerInfo!=null){
            // With no default printer the roll setting is skipped and the null printerInfo still
            // reaches printImg.
            printerInfo.setRoll(Sp.getRollnRows());
        }
        int result = 0;
        //标签打印机指令特殊处理
        CanvasPrint contents = printBean.getContents();
        if (contents != null) {
            // Example: a 40 x 30 bean gives x = 37, y = 28, tag parameters (0, 0, 37, 28, 2, 1, 1)
            // and a root layout of 296 x 224.
            int x = printBean.getPrinterWidth() - 3;
            int y = printBean.getPrinterHeight() - 2;
            //标签打印机型指令不同
            int sp = 2;
            // sp is 3 for width 75, 4 for width 30 and 2 for any other width.
            if (printBean.getPrinterWidth() == 75) {
                sp = 3;
            } else if (printBean.getPrinterWidth() == 30) {
                sp = 4;
            }
            Printer.getInstance(MyApp.getContext()).setTagParas(0, 0, x, y, sp, 1, 1);
            DrawPrint rootLayout = contents.getRootLayout();
            rootLayout.setWidth(x * 8);
            rootLayout.setHeight(y * 8);
            // The copy count is parsed on every loop check, so a non-numeric setting throws
            // NumberFormatException; result is overwritten on each pass, so only the last copy
            // decides the return value.
            for (int i = 0; i < Integer.parseInt(Sp.getCopiesSales()); i++) {
                if (Printer.getInstance(MyApp.getContext()).printImg(printerInfo,contents.draw(), MyApp.getContext())) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * 厨打单打印
     *
     */
    public void kitchenPrint(PrintBean printBean, pos_store_printer_new pos_store_printer_new, POS_SalesH POS_SalesH, POS_SalesDetail POS_SalesDetail) {
        // This layout holds only the store name and a fixed title; each copy printed below is a
        // SalesSingleGoodsPrinter built from the header and detail.
        LinearLayoutPrint layout = new LinearLayoutPrint();
        layout.setOrientation(1);
        TextPrint tvStoreName = new TextPrint();
        tvStoreName.setText(C.StoreName);
        tvStoreName.setAlign(Layout.Alignment.ALIGN_CENTER);
        layout.addItem(tvStoreName);
        TextPrint tvTitle = new TextPrint();
        tvTitle.setText("This is KitChenPrint");
        tvTitle.setAlign(Layout.Alignment.ALIGN_CENTER);
        layout.addItem(tvTitle);
        printBean.setContents(new CanvasPrint(layout));

        PrinterInfo printerInfo = PrinterInfo.getKitchenPrinter(PrinterInfo.PrinterType.厨打, Sp.getPrinterSize());
        printerInfo.setRoll(Sp.getRollnRows());
        // The kitchen printer is addressed by the IP stored on the store printer record.
        printerInfo.setEthernetIp(pos_store_printer_new.getPrinterDI());
        CanvasPrint contents = printBean.getContents();
        if (contents != null) {
            int x = printBean.getPrinterWidth() - 3;
            int y = printBean.getPrinterHeight() - 2;
            //标签打印机型指令不同
            int sp = 2;
            if (printBean.getPrinterWidth() == 75) {
                sp = 3;
            } else if (printBean.getPrinterWidth() == 30) {
                sp = 4;
            }
            Printer.getInstance(MyApp.getContext()).setTagParas(0, 0, x, y, sp, 1, 1);
            DrawPrint rootLayout = contents.getRootLayout();
            rootLayout.setWidth(x * 8);
            rootLayout.setHeight(y * 8);
            // Uses the same copy setting as labels; print results are not checked and nothing is
            // returned.
            for (int i = 0; i < Integer.parseInt(Sp.getCopiesSales()); i++) {
                Printer.getInstance(MyApp.getContext()).print(printerInfo, new SalesSingleGoodsPrinter(POS_SalesH, POS_SalesDetail, 0), MyApp.getContext());
            }
        }

    }

}
