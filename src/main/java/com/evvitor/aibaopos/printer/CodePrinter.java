/*
 * Prints a barcode label for one item: the item name centred, a barcode bitmap generated from the
 * item code, and the code repeated as text beneath it.
 */
package com.evvitor.aibaopos.printer;

import com.ralvitec.printer.MouldPrinter;
import com.ralvitec.printer.PrinterInfo;
import com.pelronex.bean.QRCodeUtils;
import com.gprinter.command.EscCommand;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;

public class CodePrinter extends MouldPrinter{

	public POS_Item pos_item;

	public CodePrinter(POS_Item pos_item) {
		this.pos_item = pos_item;
	}


	@Override
	protected EscCommand buildPrint(PrinterInfo info, boolean netPrinter) {
		EscCommand esc = new EscCommand();
		esc.addInitializePrinter();

		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//设置打印居中
		setSize(esc, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);

		esc.addText(pos_item.getItemName());
		esc.addPrintAndLineFeed();

		// Barcode width comes from the stored printer-width setting in Sp, not from the
		// PrinterInfo argument, which this method never reads.
		addBitmap(esc, QRCodeUtils.CreateBrandCode(pos_item.getItemCode(),null, Sp.getPrinterWidth(),50,true));

		// Justification is set again after the bitmap so the code text is centred whatever state
		// addBitmap leaves behind.
		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
		esc.addText("条码：" + pos_item.getItemCode());
		esc.addPrintAndLineFeed();

		return esc;
	}

}
