/*
 * Builds the ESC/POS command stream for a single-item meal ticket. It prints the store name, the
 * full sales number, the creation time, the item name in double size, and a notice that the ticket
 * is valid on the same day only. The constructor stores the sale header, one detail and a
 * position, and buildPrint lays out the header and detail fields.
 */
package com.evvitor.aibaopos.printer;

import com.ralvitec.printer.MouldPrinter;
import com.ralvitec.printer.PrinterInfo;
import com.gprinter.command.EscCommand;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.SPUtils;

/**
 * 用处：单品饭票打印
 **/
public class SalesSingleGoodsPrinter extends MouldPrinter {
    private POS_SalesH pos_salesH;
    private POS_SalesDetail pos_salesDetail;
    /**
     * Defaults to 1 but is always overwritten by the constructor argument.
     */
    private int position = 1;

    public SalesSingleGoodsPrinter(POS_SalesH pos_salesH, POS_SalesDetail pos_salesDetail,int position) {
        this.pos_salesH = pos_salesH;
        this.pos_salesDetail = pos_salesDetail;
        this.position = position;
    }

    @Override
    protected EscCommand buildPrint(PrinterInfo printerInfo, boolean netPrinter) {
        // Copies the target's character width into the inherited PrinterSize before building.
        PrinterSize = printerInfo.getPrinterSize();
        EscCommand esc = new EscCommand();
        // The store name is centered unless the printCenterHead tag is false; the tag defaults to
        // true.
        if(SPUtils.getBooleanTag("printCenterHead", true)) {
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);    //居中
        }
        esc.addPrintAndLineFeed();
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addText(C.StoreName);
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);    //靠左边
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addText("单号："+pos_salesH.getSalesNo());
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);    //靠左边
        esc.addText("时间："+pos_salesH.getCreatedTime());
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);    //靠左边
        esc.addText("饭票：");
        // Only the item name is printed double width and height. The size returns to normal before
        // the line feed, so the following lines print at normal size.
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
        esc.addText( pos_salesDetail.getItemName());
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);    //靠左边
        // Fixed notice that the ticket is valid on the day of printing only.
        esc.addText("仅限当日使用");
        esc.addPrintAndLineFeed();

        return esc;
    }
}
