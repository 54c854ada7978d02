/*
 * Builds a short test page: a centered double-size title, then normal-size left-aligned support
 * phone and current time, followed by a paper cut. The printer info and interface reach only
 * setSize, and showGift is unused.
 */
package com.evvitor.aibaopos.utils.print.printer;

import com.gprinter.command.EscCommand;
import com.gprinter.command.EscCommand.ENABLE;
import com.gprinter.command.EscCommand.JUSTIFICATION;
import com.evvitor.aibaopos.utils.print.MouldPrinter;
import com.ralvitec.printer.PrinterInfo;
import com.ralvitec.printer.PrinterInfo.PrinterEnum;
import com.evvitor.baselibrary.util.DateUtil;

public class TestPrinter extends MouldPrinter {

    @Override
    public EscCommand buildPrint(PrinterInfo type, PrinterEnum printEnum, boolean showGift) {
        EscCommand esc = new EscCommand();
        /**
         *     初始化打印机。
         */
        esc.addInitializePrinter();
        esc.addSelectJustification(JUSTIFICATION.CENTER);//居中打印
        setSize(esc, type, printEnum, ENABLE.ON, ENABLE.ON);
        esc.addText("打印测试");
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(JUSTIFICATION.LEFT);//居左打印
        setSize(esc, type, printEnum, ENABLE.OFF, ENABLE.OFF);
        // The embedded newline ends this line, so no separate line feed call is needed before the
        // time.
        esc.addText("技术支持电话：10000000000\n");
        esc.addText("Time：" + DateUtil.currentTime());
        esc.addPrintAndLineFeed();
        esc.addCutAndFeedPaper((byte) 0x01);
        return esc;
    }
}
