/*
 * Builds thermal-printer layouts for a point-of-sale app and sends them to a PrintTask: a shift
 * handover reconciliation slip, a sales receipt, a shelf label for an item and per-unit labels for
 * a sold line. Each method creates its own PrintBean, fills a vertical LinearLayoutPrint with rows
 * of TextPrint, DottedLine, DrawPrint and BrandCodePrint items, wraps it in a CanvasPrint and
 * hands it to PrintTask.print. Store-wide values such as store name, store code and currency come
 * from static members of C, so those must be set before any method is called. The methods share no
 * state of their own; each returns the int that PrintTask.print reports.
 */
package com.evvitor.aibaopos.utils;

import android.content.Context;
import android.database.Cursor;
import android.text.Layout;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.pelronex.bean.BrandCodePrint;
import com.pelronex.bean.CanvasPrint;
import com.pelronex.bean.DottedLine;
import com.pelronex.bean.DrawPrint;
import com.pelronex.bean.LinearLayoutPrint;
import com.pelronex.bean.PrintBean;
import com.pelronex.bean.TextPrint;
import com.pelronex.printer.printer.PrintTask;
import com.pelronex.util.BasePrintUtils;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverH;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.baselibrary.util.Decimal;

import java.util.List;

/**
 * All methods are static and independent, so they can be called in any order; receipts use printer
 * type 小票 with width 384 and labels use 标签 with width 320.
 */
public class PrintUtils extends BasePrintUtils {

    //交接班对账单
    public static int handover(Context mContext, POS_HandoverH pos_handoverH, Cursor cursor, boolean reprint) {
        // Renders the handover slip from the header record plus a cursor of payment totals; the
        // method consumes and closes the cursor, so callers must not read it afterwards.
        String startTime = pos_handoverH.getStartTime(); //交接班开始时间
        String currentTime = pos_handoverH.getEndTime(); //交接班结束时间
        String machineId = pos_handoverH.getPOSId(); //当前POS机编号

        // Printer name, type, flag and width are fixed here rather than read from settings, so
        // every handover slip goes to the same configured printer.
        PrintBean data = new PrintBean();
        data.setPrinterType(PrintBean.PrinterType.小票);
        data.setPrinterFlag(0);
        data.setPrinterWidth(384);
        data.setPrinterName("1137-85");
        String title = "交接班对账单";
        // On reprint the title becomes the base title plus "-重印单", so a reprinted slip is marked
        // as a copy at the top.
        if (reprint) {
            title += "-重印单";
        }

        LinearLayoutPrint linearLayoutPrint = new LinearLayoutPrint();
        linearLayoutPrint.setOrientation(LinearLayout.VERTICAL);
        TextPrint titlePrint = new TextPrint();
        titlePrint.setText(title);
        titlePrint.setSize(32);
        titlePrint.setAlign(Layout.Alignment.ALIGN_CENTER);
        linearLayoutPrint.addItem(titlePrint);
        linearLayoutPrint.addItem(new DottedLine());
        {
            // Two-cell row: store code on the left and the machine id, taken from the handover
            // record, aligned to the opposite side.
            LinearLayoutPrint _linearLayoutPrint = new LinearLayoutPrint();
            TextPrint storePrint = new TextPrint();
            storePrint.setWidth(-2);
            storePrint.setText("店号：".concat(C.StoreUserCode));
            _linearLayoutPrint.addItem(storePrint);

            TextPrint posPrint = new TextPrint();
            posPrint.setText("机器编号：".concat(machineId));
            posPrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            posPrint.setWeight(1);
            _linearLayoutPrint.addItem(posPrint);
            linearLayoutPrint.addItem(_linearLayoutPrint);
        }


        TextPrint staffCodePrint = new TextPrint();
        // The cashier code comes from C.posStaff, the currently set staff, not from pos_handoverH,
        // so a reprint shows whoever is set there when it is printed.
        staffCodePrint.setText("收银员：".concat(C.posStaff.getStaffCode()));
        linearLayoutPrint.addItem(staffCodePrint);

        TextPrint startTimePrint = new TextPrint();
        startTimePrint.setText("开始时间：".concat(startTime));
        linearLayoutPrint.addItem(startTimePrint);

        TextPrint currentTimePrint = new TextPrint();
        currentTimePrint.setText("结束时间：".concat(currentTime));
        linearLayoutPrint.addItem(currentTimePrint);

        linearLayoutPrint.addItem(new DottedLine());
        {//备用金
            // Each totals block below follows the same pattern: a label cell and a value cell,
            // both weight 1 and ALIGN_OPPOSITE, with the value formatted by Decimal.getTwoDecimals
            // from one field of pos_handoverH.
            LinearLayoutPrint _linearLayoutPrint = new LinearLayoutPrint();
            TextPrint _titlePrint = new TextPrint();
            _titlePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            _titlePrint.setText("备用金：");
            _titlePrint.setWeight(1);
            _linearLayoutPrint.addItem(_titlePrint);

            TextPrint _valuePrint = new TextPrint();
            _valuePrint.setText(Decimal.getTwoDecimals(pos_handoverH.getPettyCash()));
            _valuePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            _valuePrint.setWeight(1);
            _linearLayoutPrint.addItem(_valuePrint);
            linearLayoutPrint.addItem(_linearLayoutPrint);
        }
        {//销售金额
            LinearLayoutPrint _linearLayoutPrint = new LinearLayoutPrint();
            TextPrint _titlePrint = new TextPrint();
            _titlePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            _titlePrint.setText("销售金额：");
            _titlePrint.setWeight(1);
            _linearLayoutPrint.addItem(_titlePrint);

            TextPrint _valuePrint = new TextPrint();
            _valuePrint.setText(Decimal.getTwoDecimals(pos_handoverH.getTTLSalesAmt()));
            _valuePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            _valuePrint.setWeight(1);
            _linearLayoutPrint.addItem(_valuePrint);
            linearLayoutPrint.addItem(_linearLayoutPrint);
        }
        {//退货金额
            LinearLayoutPrint _linearLayoutPrint = new LinearLayoutPrint();
            TextPrint _titlePrint = new TextPrint();
            _titlePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            _titlePrint.setText("退货金额：");
            _titlePrint.setWeight(1);
            _linearLayoutPrint.addItem(_titlePrint);

            TextPrint _valuePrint = new TextPrint();
            _valuePrint.setText(Decimal.getTwoDecimals(pos_handoverH.getTTLReturntAmt()));
            _valuePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            _valuePrint.setWeight(1);
            _linearLayoutPrint.addItem(_valuePrint);
            linearLayoutPrint.addItem(_linearLayoutPrint);
        }
        {//取消金额
            LinearLayoutPrint _linearLayoutPrint = new LinearLayoutPrint();
            TextPrint _titlePrint = new TextPrint();
            _titlePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            _titlePrint.setText("取消金额：");
            _titlePrint.setWeight(1);
            _linearLayoutPrint.addItem(_titlePrint);

            TextPrint _valuePrint = new TextPrint();
            _valuePrint.setText(Decimal.getTwoDecimals(pos_handoverH.getTTLVoidAmt()));
            _valuePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            _valuePrint.setWeight(1);
            _linearLayoutPrint.addItem(_valuePrint);
            linearLayoutPrint.addItem(_linearLayoutPrint);
        }
        {//充值金额
            LinearLayoutPrint _linearLayoutPrint = new LinearLayoutPrint();
            TextPrint _titlePrint = new TextPrint();
            _titlePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            _titlePrint.setText("充值金额：");
            _titlePrint.setWeight(1);
            _linearLayoutPrint.addItem(_titlePrint);

            TextPrint _valuePrint = new TextPrint();
            _valuePrint.setText(Decimal.getTwoDecimals(pos_handoverH.getTTLRechargeAmt()));
            _valuePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            _valuePrint.setWeight(1);
            _linearLayoutPrint.addItem(_valuePrint);
            linearLayoutPrint.addItem(_linearLayoutPrint);
        }
        {//赠送金额
            LinearLayoutPrint _linearLayoutPrint = new LinearLayoutPrint();
            TextPrint _titlePrint = new TextPrint();
            _titlePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            _titlePrint.setText("赠送金额：");
            _titlePrint.setWeight(1);
            _linearLayoutPrint.addItem(_titlePrint);

            TextPrint _valuePrint = new TextPrint();
            _valuePrint.setText(Decimal.getTwoDecimals(pos_handoverH.getTTLFreeAmt()));
            _valuePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            _valuePrint.setWeight(1);
            _linearLayoutPrint.addItem(_valuePrint);
            linearLayoutPrint.addItem(_linearLayoutPrint);
        }
        {//总金额
            // The grand total is printed as stored in getTTLAmt; it is not recomputed from the
            // rows above, so it only matches them if the record was saved consistently.
            LinearLayoutPrint _linearLayoutPrint = new LinearLayoutPrint();
            TextPrint _titlePrint = new TextPrint();
            _titlePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            _titlePrint.setText("总金额：");
            _titlePrint.setWeight(1);
            _linearLayoutPrint.addItem(_titlePrint);

            TextPrint _valuePrint = new TextPrint();
            _valuePrint.setText(Decimal.getTwoDecimals(pos_handoverH.getTTLAmt()));
            _valuePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            _valuePrint.setWeight(1);
            _linearLayoutPrint.addItem(_valuePrint);
            linearLayoutPrint.addItem(_linearLayoutPrint);
        }
        // A DrawPrint of height 10 sits between the totals and the payment detail heading.
        DrawPrint drawPrint = new DrawPrint();
        drawPrint.setHeight(10);
        linearLayoutPrint.addItem(drawPrint);
        {
            TextPrint textPrint = new TextPrint();
            textPrint.setText("付款明细");
            textPrint.setAlign(Layout.Alignment.ALIGN_CENTER);
            textPrint.setWeight(1);
            linearLayoutPrint.addItem(textPrint);
        }
        linearLayoutPrint.addItem(new DottedLine());
        //付款明细
        if (cursor.moveToFirst()) {
            {
                // moveToFirst has already positioned the cursor on row one, so that row is
                // rendered here before the moveToNext loop; an empty cursor skips both and leaves
                // only the heading and dotted line.
                LinearLayoutPrint _linearLayoutPrint = new LinearLayoutPrint();
                TextPrint _titlePrint = new TextPrint();
                _titlePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
                // The cursor must contain PayName and PayAmt columns; getColumnIndex returns -1
                // for a missing column and the getString or getFloat call then fails.
                _titlePrint.setText(cursor.getString(cursor.getColumnIndex("PayName")).concat("："));
                _titlePrint.setWeight(1);
                _linearLayoutPrint.addItem(_titlePrint);

                TextPrint _valuePrint = new TextPrint();
                _valuePrint.setText(Decimal.getTwoDecimals(cursor.getFloat(cursor.getColumnIndex("PayAmt"))));
                _valuePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
                _valuePrint.setWeight(1);
                _linearLayoutPrint.addItem(_valuePrint);
                linearLayoutPrint.addItem(_linearLayoutPrint);
            }
            // Renders the remaining rows, one per payment type; e.g. a three-row cursor yields the
            // first row above plus two iterations here.
            while (cursor.moveToNext()) {
                LinearLayoutPrint _linearLayoutPrint = new LinearLayoutPrint();
                TextPrint _titlePrint = new TextPrint();
                _titlePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
                _titlePrint.setText(cursor.getString(cursor.getColumnIndex("PayName")).concat("："));
                _titlePrint.setWeight(1);
                _linearLayoutPrint.addItem(_titlePrint);

                TextPrint _valuePrint = new TextPrint();
                _valuePrint.setText(Decimal.getTwoDecimals(cursor.getFloat(cursor.getColumnIndex("PayAmt"))));
                _valuePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
                _valuePrint.setWeight(1);
                _linearLayoutPrint.addItem(_valuePrint);
                linearLayoutPrint.addItem(_linearLayoutPrint);
            }
        }

        // The cursor is closed even when it was empty, which is why the caller hands over
        // ownership.
        cursor.close();

        DrawPrint drawPrint2 = new DrawPrint();
        drawPrint2.setHeight(180);
        linearLayoutPrint.addItem(drawPrint2);
        // The whole vertical layout becomes the single content of the PrintBean; anything added to
        // linearLayoutPrint after this point would still belong to the same object but should be
        // added before printing.
        data.setContents(new CanvasPrint(linearLayoutPrint));

        // The result code is passed straight through from PrintTask.print with no interpretation
        // here.
        return new PrintTask(mContext).print(null, data);
    }


    //销售对账单
    public static int sales(
            Context mContext,
            POS_SalesH pos_salesH,
            List<POS_SalesDetail> pos_salesDetails,
            List<POS_SalesPay> pos_salesPays,
            boolean reprint) {

        // Renders a sales receipt from the header, its detail lines and its payment lines, using
        // the same fixed receipt printer settings as handover.
        PrintBean data = new PrintBean();
        data.setPrinterType(PrintBean.PrinterType.小票);
        data.setPrinterFlag(0);
        data.setPrinterWidth(384);
        data.setPrinterName("1137-85");


        LinearLayoutPrint linearLayoutPrint = new LinearLayoutPrint();
        linearLayoutPrint.setOrientation(LinearLayout.VERTICAL);

        // Title logic, traced: a normal sale (SalesType.S) not reprinted gets an empty title and
        // no title line; a normal sale reprinted gets "重印单"; any other type gets its getDesc()
        // text, plus "-重印单" on reprint.
        String title = "";
        if (pos_salesH.getSalesType().compareTo(SalesType.S) != 0)
            title = pos_salesH.getSalesType().getDesc();

        if (reprint) {
            if (!TextUtils.isEmpty(title)) title += "-";
            title += "重印单";
        }

        // The title row is added only when the title is non-empty, so a plain first print of a
        // normal sale starts directly with the store name.
        if (!TextUtils.isEmpty(title)) {
            TextPrint titlePrint = new TextPrint();
            titlePrint.setText(title);
            titlePrint.setAlign(Layout.Alignment.ALIGN_CENTER);
            linearLayoutPrint.addItem(titlePrint);
        }

        //门店名
        TextPrint storeNamePrint = new TextPrint();
        storeNamePrint.setText(C.StoreName);
        storeNamePrint.setSize(32);
        storeNamePrint.setAlign(Layout.Alignment.ALIGN_CENTER);
        linearLayoutPrint.addItem(storeNamePrint);

        {//门店编号
            LinearLayoutPrint _linearLayoutPrint = new LinearLayoutPrint();
            TextPrint storeCodePrint = new TextPrint();
            storeCodePrint.setWidth(-2);
            storeCodePrint.setText("店号：".concat(C.StoreUserCode));
            _linearLayoutPrint.addItem(storeCodePrint);

            TextPrint posPrint = new TextPrint();
            // Unlike handover, the cashier here is the name stored on the sales header, so
            // reprints show the original cashier.
            posPrint.setText("收银员：".concat(pos_salesH.getCashierName()));
            posPrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            posPrint.setWeight(1);
            _linearLayoutPrint.addItem(posPrint);
            linearLayoutPrint.addItem(_linearLayoutPrint);
        }
        {
            // Header row has four weighted cells (name, quantity, unit price, amount); each detail
            // line prints its name on its own row and then three value cells beneath.
            LinearLayoutPrint _linearLayoutPrint = new LinearLayoutPrint();
            TextPrint _titlePrint = new TextPrint();
            _titlePrint.setText("品名");
            _titlePrint.setWeight(1);
            _linearLayoutPrint.addItem(_titlePrint);

            TextPrint _titlePrint1 = new TextPrint();
            _titlePrint1.setText("数量");
            _titlePrint1.setWeight(1);
            _titlePrint1.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            _linearLayoutPrint.addItem(_titlePrint1);

            TextPrint _titlePrint2 = new TextPrint();
            _titlePrint2.setText("单价");
            _titlePrint2.setWeight(1);
            _titlePrint2.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            _linearLayoutPrint.addItem(_titlePrint2);

            TextPrint _titlePrint3 = new TextPrint();
            _titlePrint3.setText("金额");
            _titlePrint3.setWeight(1);
            _titlePrint3.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            _linearLayoutPrint.addItem(_titlePrint3);
            linearLayoutPrint.addItem(_linearLayoutPrint);
        }
        linearLayoutPrint.addItem(new DottedLine());

        // Receipt totals are summed from the detail list, not read from the header, so the printed
        // total always equals the sum of the printed lines.
        double qty = 0d;
        double amt = 0d;
        for (int i = 0; i < pos_salesDetails.size(); i++) {
            POS_SalesDetail item = pos_salesDetails.get(i);

            TextPrint textPrint = new TextPrint();
            // ">".concat(...) binds before the int addition, so index 0 with code A1 and name Tea
            // prints "1>A1 Tea".
            textPrint.setText((i + 1) + ">".concat(item.getItemCode()).concat(" ").concat(item.getItemName()));
            textPrint.setWeight(1);
            linearLayoutPrint.addItem(textPrint);

            qty += item.getSalesQty();
            amt += item.getSalesAmt();

            {
                LinearLayoutPrint layoutPrint = new LinearLayoutPrint();
                TextPrint titlePrint = new TextPrint();
                // Quantity cell shows quantity over unit, e.g. quantity 2 with unit 杯 prints
                // "2.00/杯" given two-decimal formatting.
                titlePrint.setText(Decimal.getTwoDecimals(item.getSalesQty()).concat("/").concat(item.getUnitName()));
                titlePrint.setWeight(1);
                titlePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
                layoutPrint.addItem(titlePrint);

                TextPrint amtPrint = new TextPrint();
                amtPrint.setText(Decimal.getTwoDecimals(item.getSalesPrice()));
                amtPrint.setWeight(1);
                amtPrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
                layoutPrint.addItem(amtPrint);

                TextPrint statusPrint = new TextPrint();
                statusPrint.setText(Decimal.getTwoDecimals(item.getSalesAmt()));
                statusPrint.setWeight(1);
                statusPrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
                layoutPrint.addItem(statusPrint);

                linearLayoutPrint.addItem(layoutPrint);
            }
        }

        linearLayoutPrint.addItem(new DottedLine());

        {
            LinearLayoutPrint _linearLayoutPrint = new LinearLayoutPrint();
            TextPrint qtyPrint = new TextPrint();
            // Total quantity uses plain two-decimal text while total amount goes through
            // Decimal.money￥ with C.currency, matching the discount line below.
            qtyPrint.setText("总数量：".concat(Decimal.getTwoDecimals(qty)));
            qtyPrint.setWidth(-2);
            _linearLayoutPrint.addItem(qtyPrint);

            TextPrint amtPrint = new TextPrint();
            amtPrint.setText("总金额：".concat(Decimal.money￥(C.currency, amt)));
            amtPrint.setWeight(1);
            amtPrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            _linearLayoutPrint.addItem(amtPrint);
            linearLayoutPrint.addItem(_linearLayoutPrint);
        }

        // Discounts are shown only for normal sales; returns and other types never print the
        // discount line even if the fields are non-zero.
        if (SalesType.S.compareTo(pos_salesH.getSalesType()) == 0) {
            // The four discount fields are added together; e.g. full markdown 5, VIP 2, discount 0
            // and total discount 1 print as a single discount of 8.
            double discAmt = pos_salesH.getFullMarkdownAmt() +
                    pos_salesH.getVIPDiscAmt() +
                    pos_salesH.getDiscountAmt() +
                    pos_salesH.getTTLDiscAmt();
            // A zero or negative sum prints nothing, so receipts without any discount carry no
            // discount line.
            if (discAmt > 0) {
                TextPrint discAmtPrint = new TextPrint();
                discAmtPrint.setText("优惠：".concat(Decimal.money￥(C.currency, discAmt)));
                linearLayoutPrint.addItem(discAmtPrint);
            }
        }

        // The member line appears only when the header has a non-empty customer code; null and ""
        // both skip it.
        if (!TextUtils.isEmpty(pos_salesH.getCustCode())) {
            TextPrint custPrint = new TextPrint();
            custPrint.setText("会员：".concat(pos_salesH.getCustCode()));
            linearLayoutPrint.addItem(custPrint);
        }

        TextPrint timePrint = new TextPrint();
        timePrint.setText("销售时间：".concat(pos_salesH.getCreatedTime()));
        linearLayoutPrint.addItem(timePrint);


        linearLayoutPrint.addItem(new DottedLine());

        // Payments are walked from the last list entry to the first, so the printed order is the
        // reverse of the list order.
        for (int i = pos_salesPays.size() - 1; i >= 0; i--) {
            POS_SalesPay item = pos_salesPays.get(i);
            String payName = item.getPayName();
            // A payment with change flag 1 is relabelled "找零" whatever its pay name is.
            if (item.getChangeFlag() == 1)
                payName = "找零";
            TextPrint payPrint = new TextPrint();
            // Amounts are printed as absolute values, so a change entry stored as -5 prints as
            // "找零：5.00".
            payPrint.setText(payName.concat("：".concat(Decimal.getTwoDecimals(Math.abs(item.getPayAmt())))));
            linearLayoutPrint.addItem(payPrint);
        }

        //单号
        BrandCodePrint brandCodePrint = new BrandCodePrint("单号", pos_salesH.getSalesNo());
        // The sales number is rendered as a BrandCodePrint labelled 单号 with height 50, placed
        // after the payment lines.
        brandCodePrint.setHeight(50);
        linearLayoutPrint.addItem(brandCodePrint);


        DrawPrint drawPrint2 = new DrawPrint();
        drawPrint2.setHeight(180);
        linearLayoutPrint.addItem(drawPrint2);

        data.setContents(new CanvasPrint(linearLayoutPrint));


        // As with handover, the PrintTask result code is returned unchanged.
        return new PrintTask(mContext).print(null, data);
    }

    //打印商品标签
    public static int item(POS_Item pos_item) {
        // Prints one shelf label for an item on the label printer; it takes no Context and uses
        // MyApp.getContext() for the PrintTask instead.
        PrintBean data = new PrintBean();
        data.setPrinterName("1137-85");
        data.setPrinterType(PrintBean.PrinterType.标签);
        data.setPrinterFlag(0);
        data.setPrinterWidth(320);

        LinearLayoutPrint linearLayoutPrint = new LinearLayoutPrint();
        linearLayoutPrint.setOrientation(LinearLayout.VERTICAL);

        //门店名
        TextPrint storeNamePrint = new TextPrint();
        storeNamePrint.setText(C.StoreName);
        storeNamePrint.setAlign(Layout.Alignment.ALIGN_CENTER);
        linearLayoutPrint.addItem(storeNamePrint);

        //品名
        TextPrint titlePrint = new TextPrint();
        titlePrint.setText("品名：".concat(pos_item.getItemName()));
        linearLayoutPrint.addItem(titlePrint);

        {//零售价 / 单位名称
            LinearLayoutPrint _linearLayoutPrint = new LinearLayoutPrint();
            TextPrint retailPricePrint = new TextPrint();
            retailPricePrint.setText("零售价：".concat(Decimal.money￥(C.currency, pos_item.getRetailPrice())));
            retailPricePrint.setWidth(-2);
            _linearLayoutPrint.addItem(retailPricePrint);

            TextPrint unitNamePrint = new TextPrint();
            // getPOS_Unit() must return a unit object here; the label cannot be built for an item
            // whose unit is absent.
            unitNamePrint.setText("单位：".concat(pos_item.getPOS_Unit().getUnitName()));
            unitNamePrint.setWeight(1);
            unitNamePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            _linearLayoutPrint.addItem(unitNamePrint);
            linearLayoutPrint.addItem(_linearLayoutPrint);
        }

        //编号
        BrandCodePrint brandCodePrint = new BrandCodePrint("编号", pos_item.getItemCode());
        // The item code is rendered as a BrandCodePrint labelled 编号 with weight 1, placed last on
        // the label.
        brandCodePrint.setWeight(1);
        linearLayoutPrint.addItem(brandCodePrint);

        data.setContents(new CanvasPrint(linearLayoutPrint));
        // The item label is sent as a single print job and its result code returned.
        return new PrintTask(MyApp.getContext()).print(null, data);
    }


    //打印销售商品标签
    public static int labelPrint(POS_SalesDetail detail) {
        // Prints one label per unit sold on a detail line; one PrintTask and one PrintBean are
        // reused for every label in the loop.
        PrintTask printTask = new PrintTask(MyApp.getContext());
        PrintBean data = new PrintBean();
        data.setPrinterName("1137-85");
        data.setPrinterType(PrintBean.PrinterType.标签);
        data.setPrinterFlag(0);
        data.setPrinterWidth(320);
        // Unit price is derived as line amount divided by quantity, so a line of 30.00 for
        // quantity 3 shows 10.00 on each label, including any line-level price adjustment.
        String salesPrice = Decimal.money￥(C.currency, detail.getSalesAmt() /
                detail.getSalesQty());

        // -2 is returned unchanged when the loop body never runs, i.e. when the quantity is 0 or
        // less.
        int state = -2;
        // The loop runs while i is below the quantity, so a quantity of 3 sends three separate
        // print jobs with identical content.
        for (int i = 0; i < detail.getSalesQty(); i++) {
            LinearLayoutPrint linearLayoutPrint = new LinearLayoutPrint();
            linearLayoutPrint.setOrientation(LinearLayout.VERTICAL);

            //门店名
            TextPrint storeNamePrint = new TextPrint();
            storeNamePrint.setText(C.StoreName);
            storeNamePrint.setAlign(Layout.Alignment.ALIGN_CENTER);
            linearLayoutPrint.addItem(storeNamePrint);

            {//单号 / 价格
                LinearLayoutPrint _linearLayoutPrint = new LinearLayoutPrint();
                TextPrint itemCodePrint = new TextPrint();
                // Only the last four characters of the sales number are printed, e.g. "ABC0012345"
                // gives "2345"; a sales number shorter than four characters makes substring throw.
                itemCodePrint.setText("单号:".concat(detail.getSalesNo().substring(detail.getSalesNo().length() - 4)));
                itemCodePrint.setWidth(-2);
                _linearLayoutPrint.addItem(itemCodePrint);

                TextPrint unitNamePrint = new TextPrint();
                unitNamePrint.setText("价格: ".concat(salesPrice));
                unitNamePrint.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
                unitNamePrint.setWeight(1);
                _linearLayoutPrint.addItem(unitNamePrint);
                linearLayoutPrint.addItem(_linearLayoutPrint);
            }

            //品名
            TextPrint titlePrint = new TextPrint();
            titlePrint.setText("品名：".concat(detail.getItemName()));
            linearLayoutPrint.addItem(titlePrint);

            //规格
            TextPrint specPrint = new TextPrint();
            // A null specification prints the label text with nothing after it instead of the word
            // null.
            specPrint.setText("规格：".concat(detail.getSpecification() == null ? "" : detail.getSpecification()));
            linearLayoutPrint.addItem(specPrint);

            //销售时间
            TextPrint itemPrint = new TextPrint();
            // Only the text after the first space of the creation time is printed, e.g. the time
            // part of a "date time" string; a value without a space makes the [1] index throw.
            itemPrint.setText("销售时间：".concat(detail.getCreatedTime().split(" ")[1]));
            linearLayoutPrint.addItem(itemPrint);


            // The same PrintBean gets a fresh layout each iteration before print, so each job
            // carries only the current label.
            data.setContents(new CanvasPrint(linearLayoutPrint));
            state = printTask.print(null, data);
        }
        // Returns the result of the last print job only; results of earlier labels in the loop are
        // overwritten.
        return state;
    }
}
