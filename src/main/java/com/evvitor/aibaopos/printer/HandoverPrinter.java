/*
 * Builds the shift-handover reconciliation slip. The header carries a reprint marker when needed,
 * plus store, terminal, cashier and shift start and end times. A summary block follows with petty
 * cash and the sales, return, void, recharge, free and overall totals, each shown to two decimals.
 * The payment breakdown then lists each method whose amount is non-zero. A per-group sales detail
 * section prints only when the stored flag PrintSalesDetails is set. All figures come from the
 * constructor arguments, while the store, cashier and settings are read from global state in C and
 * SPUtils.
 */
package com.evvitor.aibaopos.printer;

import com.ralvitec.printer.MouldPrinter;
import com.ralvitec.printer.PrinterInfo;
import com.gprinter.command.EscCommand;
import com.evvitor.aibaopos.printer.bean.HandoverSalesDetailsBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverH;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HandoverPrinter extends MouldPrinter {
	private POS_HandoverH pos_handoverH;
	/**
	 * Each map is one payment method, read through the keys PayName and PayAmt; PayAmt must parse
	 * as a double or buildPrint throws NumberFormatException.
	 */
	private ArrayList<HashMap<String, String>> payInfo;
	/**
	 * When true, only the title changes, gaining the reprint suffix; the rest of the slip is
	 * identical.
	 */
	private boolean isRePrint;
	/**
	 * Maps a group name to the items sold in it; it is read only when PrintSalesDetails is on, and
	 * groups print in the map's own key order.
	 */
	private Map<String,List<HandoverSalesDetailsBean>> handoverSalesDetailsMap;

	public HandoverPrinter(POS_HandoverH pos_handoverH, ArrayList<HashMap<String, String>> payInfo, boolean isRePrint,Map<String,List<HandoverSalesDetailsBean>> handoverSalesDetailsMap) {
		this.pos_handoverH = pos_handoverH;
		this.payInfo = payInfo;
		this.isRePrint = isRePrint;
		this.handoverSalesDetailsMap = handoverSalesDetailsMap;
	}

	@Override
	protected EscCommand buildPrint(PrinterInfo info, boolean netPrinter) {
		PrinterSize = info.getPrinterSize();
		EscCommand esc = new EscCommand();
		esc.addInitializePrinter();

		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//设置打印居中
		esc.addSetLineSpacing((byte) 10);
		esc.addText(isRePrint ? "交接班对账单".concat("-重印单") : "交接班对账单");
		esc.addPrintAndLineFeed();

		esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
		// Store number and machine number share one line, each call given 24 as its width.
		appendSpaceLeft(esc, "店号:".concat(C.StoreUserCode), 24);
		appendSpaceRight(esc, "机器编号:".concat(pos_handoverH.getPOSId()), 24);
		esc.addPrintAndLineFeed();

		esc.addText("收银员:".concat(C.posStaff.getStaffCode()));
		esc.addPrintAndLineFeed();

		String startTime = pos_handoverH.getStartTime();
		String endTime = pos_handoverH.getEndTime();
		esc.addText("开始时间:".concat(startTime) );
		esc.addPrintAndLineFeed();
		esc.addText("结束时间:".concat(endTime) );
		esc.addPrintAndLineFeed();

		addLine(esc);
		// Every summary row pairs a label and a two-decimal amount on one line, both passed to
		// appendSpaceRight with 24.
		appendSpaceRight(esc, "备用金:", 24);
		appendSpaceRight(esc, Decimal.getTwoDecimals(pos_handoverH.getPettyCash()), 24);
		esc.addPrintAndLineFeed();

		appendSpaceRight(esc, "销售金额:", 24);
		appendSpaceRight(esc, Decimal.getTwoDecimals(pos_handoverH.getTTLSalesAmt()), 24);
		esc.addPrintAndLineFeed();

		appendSpaceRight(esc, "退货金额:", 24);
		appendSpaceRight(esc, Decimal.getTwoDecimals(pos_handoverH.getTTLReturntAmt()), 24);
		esc.addPrintAndLineFeed();

		appendSpaceRight(esc, "取消金额:", 24);
		appendSpaceRight(esc, Decimal.getTwoDecimals(pos_handoverH.getTTLVoidAmt()), 24);
		esc.addPrintAndLineFeed();

		appendSpaceRight(esc, "充值金额:", 24);
		appendSpaceRight(esc, Decimal.getTwoDecimals(pos_handoverH.getTTLRechargeAmt()), 24);
		esc.addPrintAndLineFeed();

		appendSpaceRight(esc, "赠送金额:", 24);
		appendSpaceRight(esc, Decimal.getTwoDecimals(pos_handoverH.getTTLFreeAmt()), 24);
		esc.addPrintAndLineFeed();

		appendSpaceRight(esc, "总金额:", 24);
		appendSpaceRight(esc, Decimal.getTwoDecimals(pos_handoverH.getTTLAmt()), 24);
		esc.addPrintAndLineFeed();

		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//设置打印居中
		esc.addText("付款明细");
		esc.addPrintAndLineFeed();
		addLine(esc);

		esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
		for (HashMap<String, String> hashMap : payInfo) {
			double PayAmt = Double.parseDouble(hashMap.get("PayAmt"));
			// Only an exact zero is skipped, so a method totalling 0.0 is left off while any
			// non-zero amount, however small, still prints.
			if (PayAmt == 0){
				continue;
			}

			appendSpaceRight(esc, hashMap.get("PayName").concat(":"),24);
			appendSpaceRight(esc, Decimal.getTwoDecimals(PayAmt),24);
			esc.addPrintAndLineFeed();
		}

		// The detail section defaults to off when the PrintSalesDetails setting is absent.
		if (SPUtils.getBooleanTag("PrintSalesDetails",false)){
			esc.addPrintAndLineFeed();
			addLine(esc);

			esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//设置打印居中
			esc.addText("销售明细");
			esc.addPrintAndLineFeed();
			addLine(esc);

			// Header widths 12, 12 and 24 match the cells used for every item row below.
			appendSpaceLeft(esc, "品名", 12);
			appendSpaceRight(esc, "数量", 12);
			appendSpaceRight(esc, "金额", 24);
			esc.addPrintAndLineFeed();
			addLine(esc);

			for (String groupName : handoverSalesDetailsMap.keySet()) {

				esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//设置打印居中
				esc.addText(groupName);
				esc.addPrintAndLineFeed();

				List<HandoverSalesDetailsBean> list = handoverSalesDetailsMap.get(groupName);
				// Each item takes two printed lines: the name on its own, then an empty 12-wide
				// cell so that quantity and amount fall under their headers.
				for (int j = 0; j < list.size(); j++) {
					esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
					HandoverSalesDetailsBean bean = list.get(j);

					appendSpaceLeft(esc, bean.getItemName(), 12);
					esc.addPrintAndLineFeed();

					appendSpaceLeft(esc, "", 12);
					// Quantity and amount use default string conversion here, not the two-decimal
					// formatting used in the summary.
					appendSpaceRight(esc, bean.getSaleQty() + "", 12);
					appendSpaceRight(esc, bean.getSalesAmt() + "", 24);

					esc.addPrintAndLineFeed();
				}
			}
			addLine(esc);
		}
		return esc;
	}
}
