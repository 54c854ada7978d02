/*
 * Builds a slip for a held order (type 0) or for a retrieved one (any other type). The header
 * lists store name, terminal, store number, cashier and, when a member is attached, the member
 * code and balance. The order time is decoded from the leading part of orderKey. A column header
 * is chosen by C.ticket.isShowRetail. Item lines with running quantity and amount totals and a
 * subtotal row print only when the stored flag openPrintTakeOrderDetails is set.
 */
package com.evvitor.aibaopos.printer;

import com.ralvitec.printer.MouldPrinter;
import com.ralvitec.printer.PrinterInfo;
import com.gprinter.command.EscCommand;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.SPUtils;

import java.util.Date;
import java.util.List;

public class HangingTakeOrderPrinter extends MouldPrinter {
	/**
	 * Only 0 selects the held-order title; every other value prints the retrieval title.
	 */
	private int type = 0;	//挂单0 取单1
	/**
	 * Must begin with epoch milliseconds before the first underscore; for example "12345_A" gives
	 * an order time of 12345 ms.
	 */
	private String orderKey;
	private List<POS_SalesDetail> salesDetails;
	/**
	 * May be null, in which case the member and balance line is omitted.
	 */
	private POS_Customer pos_customer;

	public HangingTakeOrderPrinter(String orderKey, List<POS_SalesDetail> salesDetails, POS_Customer pos_customer, int type) {
		this.orderKey = orderKey;
		this.salesDetails = salesDetails;
		this.type = type;
		this.pos_customer = pos_customer;
	}

	@Override
	protected EscCommand buildPrint(PrinterInfo info, boolean netPrinter) {
		PrinterSize = info.getPrinterSize();
		EscCommand esc = new EscCommand();
		esc.addInitializePrinter();

		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//设置打印居中
		esc.addSetLineSpacing((byte) 10);
		esc.addText(type == 0 ? "挂单小票" : "取单小票");
		esc.addPrintAndLineFeed();

		esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
		esc.addText("店铺名称:".concat(C.StoreName));
		esc.addPrintAndLineFeed();

		esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
		esc.addText("收银机编号:".concat(C.POSId));
		esc.addPrintAndLineFeed();

		esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
		appendSpaceLeft(esc, "店号:".concat(C.StoreUserCode), 24);
		appendSpaceRight(esc, "收银员:".concat(C.posStaff.getStaffCode()), 24);
		esc.addPrintAndLineFeed();
		//会员信息
		if (pos_customer != null){
			esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
			appendSpaceLeft(esc, "会员:".concat(pos_customer.getCustCode()), 24);
			// The balance shown is the TTLRecharge of the customer's point balance, formatted with
			// C.currency.
			appendSpaceRight(esc, "余额:".concat(Decimal.money￥(C.currency, pos_customer.getPos_custPointBalance().getTTLRecharge())), 24);
			esc.addPrintAndLineFeed();
		}


		// A key with no underscore still parses, because split returns the whole string; a
		// non-numeric first part throws NumberFormatException.
		String[] keyParts = orderKey.split("_");
		Long orderMillis = Long.parseLong(keyParts[0]);
		esc.addText("单据时间:".concat(DateUtil.parseDateToStr(new Date(orderMillis),"yyyy-MM-dd HH:mm:ss")));
		esc.addPrintAndLineFeed();
		addLine(esc);

		// Both layouts total 48: three 12-wide columns plus a 12-wide amount, or a 12-wide price,
		// a 24-wide quantity and the 12-wide amount.
		if (C.ticket.isShowRetail) {
			appendSpaceLeft(esc, "原价", 12);
			appendSpaceLeft(esc, "现价", 12);
			appendSpaceLeft(esc, "数量", 12);
		}else {
			appendSpaceLeft(esc, "现价", 12);
			appendSpaceLeft(esc, "数量", 24);
		}
		appendSpaceRight(esc, "金额", 12);
		esc.addPrintAndLineFeed();



		// The column header always prints, but item lines and the subtotal need this flag, which
		// defaults to false.
		if (SPUtils.getBooleanTag("openPrintTakeOrderDetails",false)) {
			addLine(esc);
			double ttlQty = 0;
			double ShopAmt = 0;
			for (int i = 0; i < salesDetails.size(); i++) {
				POS_SalesDetail salesDetail = salesDetails.get(i);

				// Totals are accumulated through BigDecimalUtil.add rather than the + operator on
				// doubles.
				ttlQty = BigDecimalUtil.add(ttlQty, salesDetail.getSalesQty());
				ShopAmt = BigDecimalUtil.add(ShopAmt,salesDetail.getShopAmt());

				// Items are numbered from 1, and the item code is appended in parentheses only
				// when Sp.getPrintCode() is true.
				esc.addText((i + 1) + ".".concat(salesDetail.getItemName())
						+ (Sp.getPrintCode() ? "(" + salesDetail.getItemCode() + ")" : ""));
				esc.addPrintAndLineFeed();

				// Row widths mirror the header chosen above; each row ends with a "\n" embedded in
				// its amount text instead of a print-and-line-feed call.
				if (C.ticket.isShowRetail) {
					//原价
					appendSpaceLeft(esc, Decimal.getTwoDecimals(salesDetail.getRetailPrice()), 12);
					//现价
					appendSpaceLeft(esc, Decimal.getTwoDecimals(salesDetail.getShopPrice()), 12);
					//数量
					appendSpaceLeft(esc, MyDecimal.getThree(salesDetail.getSalesQty()).concat(salesDetail.getUnitName()), 12);
				}else {
					//现价
					appendSpaceLeft(esc, Decimal.getTwoDecimals(salesDetail.getShopPrice()), 12);
					//数量
					appendSpaceLeft(esc, MyDecimal.getThree(salesDetail.getSalesQty()).concat(salesDetail.getUnitName()), 24);
				}
				//金额
				appendSpaceRight(esc, Decimal.getTwoDecimals(salesDetail.getShopAmt())+"\n", 12);
			}
			addLine(esc);
			// The subtotal row uses a 24-wide label, a 12-wide total quantity and a 12-wide
			// currency amount.
			appendSpaceLeft(esc, "小计",24);
			appendSpaceLeft(esc, MyDecimal.getQty(ttlQty), 12);
			appendSpaceRight(esc, Decimal.money￥(C.currency, ShopAmt), 12);
			esc.addPrintAndLineFeed();
			esc.addPrintAndLineFeed();
			esc.addPrintAndLineFeed();
		}

		return esc;
	}


}
