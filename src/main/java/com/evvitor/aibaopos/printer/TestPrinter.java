/*
 * Prints a fixed two-line test receipt: a large centered title, then a normal-size left-aligned
 * line, followed by a paper feed and cut. The constructors only store a count and an optional item
 * in public fields.
 */
package com.evvitor.aibaopos.printer;

import com.ralvitec.printer.MouldPrinter;
import com.ralvitec.printer.PrinterInfo;
import com.gprinter.command.EscCommand;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;

public class TestPrinter extends MouldPrinter{
    public int times=1;
    public POS_Item pos_item;

    public TestPrinter(int times){
        super();
        this.times=times;
    }

    public TestPrinter(int times, POS_Item pos_item){
        super();
        this.times=times;
        this.pos_item=pos_item;
    }

    @Override
    protected EscCommand buildPrint(PrinterInfo printerInfo,boolean netPrinter) {

        EscCommand command = new EscCommand();
        command.addInitializePrinter();//初始化打印机
        command.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//居中
        // Both size flags are on for the title. They are turned off again before the next line so
        // it prints at normal size.
        setSize(command, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON);
        command.addText("爱宝测试");
        command.addPrintAndLineFeed();
        command.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);//居左
        setSize(command, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        command.addText("欢迎使用爱宝收银!");
        command.addPrintAndLineFeed();
        // Feeds and cuts the paper once the text is done.
        command.addCutAndFeedPaper((byte) 1);//打印完成后 进纸并切纸
        return command;
    }



}
