/*
 * Builds an ESC/POS command stream for a kitchen order ticket. It prints a double-size heading
 * with the printer's configured name, then the last six characters of the sales number, the
 * cashier, the creation time, and a name/quantity table. Each constructor fills only one of the
 * two detail fields. buildPrint picks its branch by whether the single detail is null: either
 * every detail in the list or only the one given detail is printed.
 */
package com.evvitor.aibaopos.printer;

import com.ralvitec.printer.MouldPrinter;
import com.ralvitec.printer.PrinterInfo;
import com.gprinter.command.EscCommand;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.pos_store_printer_new;
import com.evvitor.aibaopos.utils.MyDecimal;

import java.util.List;

/**
 * 用处：点菜KitChen打印机
 **/
public class SalesKitChenPrinter extends MouldPrinter {
    private POS_SalesH pos_salesH;
    /**
     * Set only by the single-item constructor; when null, buildPrint prints the whole list
     * instead.
     */
    private POS_SalesDetail pos_salesDetail;
    /**
     * Set only by the list constructor; it must be non-null whenever pos_salesDetail is null,
     * because buildPrint iterates it.
     */
    private List<POS_SalesDetail> pos_salesDetails;
    /**
     * Its printer name becomes the ticket heading, so it must be non-null by the time buildPrint
     * runs.
     */
    private pos_store_printer_new pos_store_printer;

    public SalesKitChenPrinter(POS_SalesH pos_salesH, List<POS_SalesDetail> pos_salesDetails, pos_store_printer_new pos_store_printer) {
        this.pos_salesH = pos_salesH;
        this.pos_salesDetails = pos_salesDetails;
        this.pos_store_printer = pos_store_printer;
    }

    public SalesKitChenPrinter(POS_SalesH pos_salesH, POS_SalesDetail pos_salesDetail, pos_store_printer_new pos_store_printer) {
        this.pos_salesH = pos_salesH;
        this.pos_salesDetail = pos_salesDetail;
        this.pos_store_printer = pos_store_printer;
    }

    @Override
    protected EscCommand buildPrint(PrinterInfo printerInfo, boolean netPrinter) {
        // Copies the target's character width into the inherited PrinterSize before any layout
        // helper is called.
        PrinterSize = printerInfo.getPrinterSize();
        EscCommand esc = new EscCommand();
        // 初始化打印机
        esc.addInitializePrinter();
        // The heading is drawn double width and double height and centered; size and justification
        // return to normal on the next lines.
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText(pos_store_printer.getPrinterName());
        esc.addPrintAndLineFeed();

        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addPrintAndLineFeed();

        esc.addText("单号：");
        // Only the sales number is drawn double height; the size returns to normal before the
        // cashier line.
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_2);
        String SalesNo = pos_salesH.getSalesNo();
        // Keeps only the last six characters, e.g. a number ending in 000123 prints 000123; a
        // sales number shorter than six characters makes substring throw
        // StringIndexOutOfBoundsException.
        SalesNo = SalesNo.substring(SalesNo.length() - 6);
        esc.addText(SalesNo);
        esc.addPrintAndLineFeed();

        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);

        esc.addText("收银员：" +pos_salesH.getCashierName());
        esc.addPrintAndLineFeed();

        esc.addText("打印时间：");
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addText(pos_salesH.getCreatedTime());
        esc.addPrintAndLineFeed();

        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        // Header columns are fixed at 24 + 24 whatever the printer size.
        appendSpaceLeft(esc, "品名", 24);
        appendSpaceRight(esc, "数量", 24);
        esc.addPrintAndLineFeed();

        addLine(esc);
        // A null single detail means the ticket covers the whole list; otherwise only that one
        // detail is printed.
        if(pos_salesDetail == null)
        {
            for (int i = 0; i < pos_salesDetails.size(); i++) {
                POS_SalesDetail pos_salesDetail =pos_salesDetails.get(i);
                if(pos_store_printer!=null)
                {
                    // Item rows are double height so the kitchen can read them at a glance.
                    esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_2);
                    appendSpaceLeft(esc, pos_salesDetail.getItemName(), 24);
                    // Quantity text is MyDecimal.getThree's output followed directly by the unit
                    // name, with no separator.
                    appendSpaceRight(esc, MyDecimal.getThree(pos_salesDetail.getSalesQty()).concat(pos_salesDetail.getUnitName()), 24);   //数量
                    esc.addPrintAndLineFeed();
                }
            }
        }
        else
        {
                if(pos_store_printer!=null)
                {
                    esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_2);
                    // Column widths follow the printer size: 16 + 16 for a 32-wide printer and 24
                    // + 24 for a 48-wide one; any other size produces no item row in this branch.
                    if( printerInfo.getPrinterSize()==32)
                    {
                        appendSpaceLeft(esc, pos_salesDetail.getItemName(), 16);
                        appendSpaceRight(esc, MyDecimal.getThree(pos_salesDetail.getSalesQty()).concat(pos_salesDetail.getUnitName()), 16);   //数量
                        esc.addPrintAndLineFeed();
                    }
                    else if( printerInfo.getPrinterSize()==48)
                    {
                        appendSpaceLeft(esc, pos_salesDetail.getItemName(), 24);
                        appendSpaceRight(esc, MyDecimal.getThree(pos_salesDetail.getSalesQty()).concat(pos_salesDetail.getUnitName()), 24);   //数量
                        esc.addPrintAndLineFeed();
                    }
                }
        }

        // A closing rule ends the item table.
        addLine(esc);
        return esc;
    }
}
