/*
 * Turns a point-of-sale transaction and related customer operations into database rows through
 * write DAOs: the sale header, line details with salesperson bonus rows, payment rows with
 * matching handover rows, stock ledger rows with combo items expanded recursively, and loyalty
 * point ledger entries. It also records stock movements for point exchanges, customer recharges
 * and charge ledger rows. A sale's POS_SalesH is the shared state. sales_salesH fills in its id,
 * number and times, and the other sale methods copy those onto child rows. sales_salesDetails and
 * sales_salesPay write totals, change and payment text back onto it. Store, staff and handover
 * context come from static members of C, and where an insert result is checked, -1 raises a
 * RuntimeException.
 */
package com.evvitor.aibaopos.storage.sql.dao.write.real;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.http.bean.PosCustchargeledgerBean;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustChargeLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExItemDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustRechargeLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemCommeal;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesMan_Bonus;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.bean.SalesParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemCommealRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UnitRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustChargeLedgerWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustExItemDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointBalanceWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointLedgerWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustRechargeLedgerWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_HandoverDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SalesDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SalesMan_BonusWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SalesPayWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StockLedgerWrite;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.SPUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields. Methods create their own reader and writer objects, so an instance carries
 * nothing between calls; all context comes from the arguments and the static members of C.
 */
public class FrontService {

    /**
     * Works out loyalty points for a finished sale. When there are any, it inserts one point
     * ledger row, stores it on param.pos_pointLedger, records the customer's prior total on the
     * header and raises the in-memory balance. The balance row itself is not written here;
     * updatePOS_CustPointBalance writes whatever total it is given.
     */
    public void sales_point(SalesParam param){
        List<POS_SalesDetail> salesDetails =param.salesDetails;
        POS_SalesH pos_salesH =param.pos_salesH;

        POS_StoreParamRead pos_storeParamRead =new POS_StoreParamRead();
        // Store switch for points, where the value "N" disables them. The returned parameter is
        // dereferenced directly, so the setting must exist.
        POS_StoreParam openCustPoint = pos_storeParamRead.OpenCustPoint();

        POS_Customer pos_customer = pos_salesH.getPos_Customer();
        // Leaves without any write when there is no customer, when the customer's grade is missing
        // or not point-enabled, when there is no balance object, when the store switch is "N", or
        // when the sale is of type R or V. Any other switch value, including null, lets points
        // through.
        if(pos_customer==null || !(pos_customer.getPOS_CustGrade()!=null && pos_customer.getPOS_CustGrade().getIsPoint()) || pos_customer.getPos_custPointBalance()==null ||"N".equals(openCustPoint.getParamValue()) ||  pos_salesH.getSalesType().compareTo(SalesType.R)==0 || pos_salesH.getSalesType().compareTo(SalesType.V)==0){
            //不满足积分条件
            return;
        }

        // Three store settings steer the calculation. pointType "0" scores by amount and "1" by
        // per-item point values. pointScope, used only with "0", picks the whole order ("0") or
        // eligible lines ("1"). ConsumeAmt is the amount spent per point.
        POS_StoreParam pointType = pos_storeParamRead.ByPointType();
        POS_StoreParam pointScope = pos_storeParamRead.ByPointScope();
        POS_StoreParam consumeAmt = pos_storeParamRead.ConsumeAmt();
        // Parsed up front, so a non-numeric ConsumeAmt throws NumberFormatException even when
        // pointType is "1" and the value is never used afterwards.
        double consume=Double.parseDouble( consumeAmt.getParamValue());
        // Whole points only. Each += below narrows its right side into this int, so a fraction is
        // dropped at the line that produced it: a quotient of 1.5 on each of two lines gives 1,
        // then 2, not 3.
        int point=0;

        // Runs once per line, but whole-order mode breaks after the first pass. With an empty
        // detail list no pass happens, so even whole-order scoring yields zero points.
        for (POS_SalesDetail pos_salesDetail :salesDetails){
            if("0".equals(pointType.getParamValue())){
                //按单
                if("0".equals(pointScope.getParamValue())){
                    //全部
                    if(consume>0){
                        // Whole-order mode divides the header's SalesAmt, not a line amount, by
                        // ConsumeAmt; a quotient of 2.5 (250 over 100) is kept as 2. A ConsumeAmt
                        // of zero or less skips the division and earns nothing.
                        point+= BigDecimalUtil.div(pos_salesH.getSalesAmt() ,consume);
                    }
                    //按单的，只用计算一次
                    break;
                }
                // Per-line mode counts only lines whose item has IsPoint set, adding each such
                // line's SalesAmt divided by ConsumeAmt. getPOS_Item() is dereferenced, so every
                // line needs its item attached.
                if("1".equals(pointScope.getParamValue())){
                    //单品
                    if(pos_salesDetail.getPOS_Item().getIsPoint()){
                        //单品可积分，计算积分
                        if(consume>0){
                            point+= BigDecimalUtil.div(pos_salesDetail.getSalesAmt() ,consume);
                        }
                    }
                }
                // Skips the quantity branch below. With pointType "0" and a scope other than "0"
                // or "1", lines add nothing.
                continue;
            }
            // Quantity mode ignores amounts and ConsumeAmt: each eligible line adds its item's
            // PointValue times SalesQty. Items not flagged IsPoint, or with a PointValue of zero
            // or below, are skipped. A pointType other than "0" or "1" matches neither branch, so
            // no points are earned.
            if("1".equals(pointType.getParamValue())){
                //按数量
                POS_Item pos_item  =pos_salesDetail.getPOS_Item();
                if(!pos_item.getIsPoint()){
                    continue;
                }
                if(pos_item.getPointValue()<=0){
                    continue;
                }
                // For example, PointValue 5 and SalesQty 3 add 15. A negative SalesQty lowers the
                // running total, and the point>0 check below then decides whether anything is
                // recorded.
                point+= BigDecimalUtil.mul(pos_item.getPointValue(),pos_salesDetail.getSalesQty());
            }
        }
        // Zero or negative totals write nothing and leave param.pos_pointLedger and the balance
        // unchanged.
        if(point>0){
            POS_CustPointLedger pos_pointLedger =new POS_CustPointLedger();
            pos_pointLedger.setId(SqlUtils.getUUID());
            pos_salesH.setOrderChannel("AP");
            pos_pointLedger.setPOS_SalesH(pos_salesH);
            pos_pointLedger.setPointValue(point);
            pos_pointLedger.setTransDate(pos_salesH.getSalesDate());
            pos_pointLedger.setIsUpload(0);

            POS_CustPointLedgerWrite pos_pointLedgerWrite =new POS_CustPointLedgerWrite();
            // A result of -1 is treated as failure and raised as a RuntimeException carrying the
            // ledger's text form.
            long res= pos_pointLedgerWrite.insert(pos_pointLedger);
            if(res==-1){
                throw new RuntimeException("插入积分明细表失败： "+pos_pointLedger.toString());
            }
            // Handed back through param so the caller can reach the new ledger row.
            param.pos_pointLedger=pos_pointLedger;
            // BeforeTTLPoint has to be read before the next line raises the total, so the header
            // keeps the pre-sale balance. With 100 before and 15 earned, BeforeTTLPoint is 100 and
            // TTLPoints becomes 115.
            pos_salesH.setBeforeTTLPoint(pos_customer.getPos_custPointBalance().getTTLPoints());
            pos_customer.getPos_custPointBalance().setTTLPoints((int)BigDecimalUtil.add(pos_customer.getPos_custPointBalance().getTTLPoints(),point));
        }

    }

    /**
     * Writes stock ledger rows for a sale's lines and returns the ids of items whose purchase
     * price was recalculated during a return (type R). Stock-tracked plain items (type N) get one
     * row each, combo items (type G) are expanded by stockG, and other item types write nothing.
     * The list can hold the same id more than once when several lines touch one item.
     */
    public ArrayList<String> sales_stock( List<POS_SalesDetail> salesDetails, POS_SalesH pos_salesH){
        POS_StockLedgerWrite write =new POS_StockLedgerWrite();

        POS_ItemCommealRead commealRead=new POS_ItemCommealRead();
        POS_ItemRead posItemRead=new POS_ItemRead();
        POS_CategoryRead cateRead =new POS_CategoryRead();
        POS_StockRead stockRead=new POS_StockRead();
        POS_ItemWrite posItemWrite=new POS_ItemWrite();
        // Collects ids for the return value. It is filled by this loop and by stockG, which
        // receives the same list.
        ArrayList<String> needUpdateItemList = new ArrayList<>();


        pos_salesH.setOrderChannel("AP");

        for (POS_SalesDetail salesDetail:salesDetails){
            if(salesDetail.getItemType().compareTo(ItemType.N)==0){
                //判断是否为赠送全单商品，如果是则不执行任何库存操作
                if ("999999999".equals(salesDetail.getItemCode())) {
                    continue;
                }
                // Only stock-tracked lines produce ledger rows; untracked plain lines are passed
                // over.
                if(salesDetail.isStock()){
                    POS_StockLedger pos_stockLedger=new POS_StockLedger();
                    // Fresh item row from the database. Its PurchasePrice is the cost the return
                    // is compared against, and this is the object that gets updated.
                    POS_Item pos_item= posItemRead.id(salesDetail.getItemId());
                    // Purchase price is only revisited on returns. The comparison uses two-decimal
                    // text, so costs that differ only beyond the second decimal count as equal and
                    // leave the price alone.
                    if(pos_salesH.getSalesType().compareTo(SalesType.R)==0){
                        //退货,判断进货价是否更新
                        if(!Decimal.getTwoDecimals(salesDetail.getCostPrice()).equals(Decimal.getTwoDecimals(pos_item.getPurchasePrice()))){
                            //更新
                            POS_Stock pos_stock=stockRead.getItemId(salesDetail.getItemId());
                            // Weighted average of returned and on-hand stock: (|CostPrice ×
                            // SalesQty| + stockQty × PurchasePrice) / (|SalesQty| + stockQty).
                            // Returning 2 at cost 10 into 8 on hand at 12 gives (20 + 96) / 10 =
                            // 11.6. Math.abs gives the same result whether the return quantity
                            // arrives as −2 or 2.
                            double newPrice;
                            try {
                             double totalQty = BigDecimalUtil.add(Math.abs(salesDetail.getSalesQty()), pos_stock.getQty());
                             newPrice = BigDecimalUtil.div( BigDecimalUtil.add(Math.abs(BigDecimalUtil.mul(salesDetail.getCostPrice(), salesDetail.getSalesQty())) , BigDecimalUtil.mul(pos_stock.getQty(), pos_item.getPurchasePrice())), totalQty);
                            }catch (NumberFormatException ex){
                                // On NumberFormatException the price falls back to the
                                // PurchasePrice of the item attached to the sales line, not the
                                // fresh copy read above.
                                newPrice=salesDetail.getPOS_Item().getPurchasePrice();
                            }
                            pos_item.setLastUpdateTime(salesDetail.getLastUpdateTime());
                            pos_item.setPurchasePrice(newPrice);
                            // Here a result of 0 counts as failure, unlike the -1 checks on
                            // inserts elsewhere in this class.
                            long res= posItemWrite.updatePurchasePrice(pos_item);
                            if(res==0){
                                throw new RuntimeException("商品更新进货价失败");
                            }
                            // Recorded so the caller learns which item rows changed price.
                            needUpdateItemList.add(pos_item.getId());
                        }
                    }

                    // Each ledger row gets a new UUID. The header's sales type, time, date,
                    // created time and remark tie the row to the sale, and CreatedBy is the id of
                    // the staff member in C.posStaff.
                    pos_stockLedger.setId(SqlUtils.getUUID());
                    pos_stockLedger.setPOS_SalesDetail(salesDetail);
                    // cateRead.id must find the line's category, because its result is
                    // dereferenced directly.
                    pos_stockLedger.setCateName(cateRead.id(salesDetail.getCategoryId()).getCateName());
                    pos_stockLedger.setTransType(pos_salesH.getSalesType());

                    pos_stockLedger.setTransTime(pos_salesH.getSalesTime());
                    pos_stockLedger.setTransDate(pos_salesH.getSalesDate());
                    pos_stockLedger.setCreatedBy(C.posStaff.getId());

                    pos_stockLedger.setCreatedTime(pos_salesH.getCreatedTime());

                    pos_stockLedger.setRemark(pos_salesH.getRemark());
                    pos_stockLedger.setIsUpload(0);

                    write.insert(pos_stockLedger);

                    //构造库存记录（未写入）
                    POS_Stock new_stock=new POS_Stock();
                    new_stock.setId(SqlUtils.getUUID());
                    new_stock.setItemCode(pos_stockLedger.getItemCode());
                    new_stock.setItemId(pos_stockLedger.getItemId());
                }
                continue;
            }
            // A stock-tracked plain line gets its own row above, but a combo line gets none.
            // stockG writes one row per stock-tracked component instead, using this line's
            // quantity and cost.
            if (salesDetail.getItemType().compareTo(ItemType.G)==0){
                stockG(pos_salesH, write, commealRead, posItemRead, salesDetail, salesDetail.getItemId(), cateRead, needUpdateItemList);
            }



        }

        return needUpdateItemList;


    }

    /**
     * Expands the combo with parent id itemId through its POS_ItemCommeal rows. Each stock-tracked
     * component gets a ledger row with qty −(componentQty × salesQty), so 2 cups in a combo sold 3
     * times gives −6. Combo definitions must not refer back to themselves, or the recursion never
     * ends.
     */
    private void stockG(POS_SalesH pos_salesH, POS_StockLedgerWrite write, POS_ItemCommealRead commealRead, POS_ItemRead posItemRead, POS_SalesDetail salesDetail, String itemId, POS_CategoryRead cateRead, ArrayList<String> needUpdateItemList) {
        // Component rows whose parent is itemId; an empty list writes nothing.
        List<POS_ItemCommeal> ItemList = commealRead.PItemId(itemId);
        if( ItemList.size()>0){
            for (POS_ItemCommeal posItemCommeal:ItemList ) {
                // A component not found in the item table fails both checks below and gets no row.
                POS_Item posItemGComPonent =posItemRead.getId(posItemCommeal.getItemId());
                if(posItemGComPonent!=null&& posItemGComPonent.getItemType().compareTo(ItemType.G)==0 ){
                    //子项目又是默认多规格
                    stockG(pos_salesH,write,commealRead,posItemRead,salesDetail,posItemGComPonent.getId(),cateRead, needUpdateItemList);//递归
                    return;
                }
                if(posItemGComPonent!=null && posItemGComPonent.isStock()){

                    // The component's quantity per combo is scaled by the combo line's quantity,
                    // and the ledger stores the negation. With SalesQty −1 and ItemQty 2, qty is
                    // −2 and the row stores +2.
                    final double qty= BigDecimalUtil.mul(posItemCommeal.getItemQty() ,salesDetail.getSalesQty());
                    // The return branch mirrors sales_stock. It compares the combo line's
                    // CostPrice with each component's PurchasePrice and weights by the scaled
                    // component quantity.
                    if(pos_salesH.getSalesType().compareTo(SalesType.R)==0){
                        //退货,判断进货价是否更新
                        if(!Decimal.getTwoDecimals(salesDetail.getCostPrice()).equals(Decimal.getTwoDecimals(posItemGComPonent.getPurchasePrice()))){
                            //更新
                            POS_Stock pos_stock=new POS_StockRead().getItemId(posItemGComPonent.getId());
                            double newPrice;
                            try {
                                // For example, with 2 units per combo and 3 combos returned
                                // (quantity magnitude 6) at cost 5, and 4 on hand at 8: (30 + 32)
                                // / 10 = 6.2.
                                double totalQty = BigDecimalUtil.add(Math.abs(qty), pos_stock.getQty());
                                newPrice = BigDecimalUtil.div( BigDecimalUtil.add(Math.abs(BigDecimalUtil.mul(salesDetail.getCostPrice(), qty)) , BigDecimalUtil.mul(pos_stock.getQty(), posItemGComPonent.getPurchasePrice())), totalQty);
                            }
                            catch (NumberFormatException ex){
                                newPrice=salesDetail.getPOS_Item().getPurchasePrice();
                            }
                            // The new price is set on the component object and its id is added to
                            // the shared list; this method itself issues no item update.
                            posItemGComPonent.setLastUpdateTime(salesDetail.getLastUpdateTime());
                            posItemGComPonent.setPurchasePrice(newPrice);
                            needUpdateItemList.add(posItemGComPonent.getId());
                        }
                    }
                    pos_salesH.setOrderChannel("AP");
                    POS_StockLedger   pos_salesDetailStockledger=new POS_StockLedger();
                    pos_salesDetailStockledger.setPOS_SalesDetail(salesDetail);
                    pos_salesDetailStockledger.setPosItem(posItemGComPonent);
                    // The category comes from the component, not from the combo line.
                    pos_salesDetailStockledger.setCateName(cateRead.id(posItemGComPonent.getCategoryId()).getCateName());
                    pos_salesDetailStockledger.setQty(-qty);
                    pos_salesDetailStockledger.setTransType(pos_salesH.getSalesType());
                    pos_salesDetailStockledger.setId(SqlUtils.getUUID());
                    pos_salesDetailStockledger.setTransTime(pos_salesH.getSalesTime());
                    pos_salesDetailStockledger.setTransDate(pos_salesH.getSalesDate());
                    pos_salesDetailStockledger.setCreatedBy(C.posStaff.getId());

                    pos_salesDetailStockledger.setCreatedTime(pos_salesH.getCreatedTime());
                    pos_salesDetailStockledger.setIsUpload(0);
                    // The remark names the combo and the multiplication, formatted by
                    // MyDecimal.getQty. A combo sold 3 times that holds 2 of this part reads as
                    // the combo name followed by "3x2".
                    pos_salesDetailStockledger.setRemark(salesDetail.getItemName().concat(" ").concat(MyDecimal.getQty(salesDetail.getSalesQty()).concat("x").concat(MyDecimal.getQty(posItemCommeal.getItemQty()))));
                    write.insert(pos_salesDetailStockledger);

                    //构造库存记录（未写入）
                    POS_Stock new_stock=new POS_Stock();
                    new_stock.setId(SqlUtils.getUUID());
                    new_stock.setItemCode(posItemGComPonent.getItemCode());
                    new_stock.setItemId(posItemGComPonent.getId());

                }
            }
        }
    }

    /**
     * 插入销售明细，补充android字段
     * @param salesDetails
     * @param pos_salesH
     */
    public void sales_salesDetails(List<POS_SalesDetail> salesDetails, POS_SalesH pos_salesH, POS_Staff SinglesalesStaff){

        // Writes every line of the sale, stamping header values on each, and for sale types S, W
        // and R with a salesperson it also writes one bonus row per line. Cost and quantity totals
        // are set on the header at the end, but the header itself is not written here.
        POS_SalesDetailWrite salesDetailWrite =new POS_SalesDetailWrite();
        POS_SalesMan_BonusWrite posSalesManBonusWrite=new POS_SalesMan_BonusWrite();
        pos_salesH.setOrderChannel("AP");
        double TTLCostAmt=0;
        double  TTLSalesQty=0;
        // An index loop, so LineNo can be i+1, giving 1-based line numbers in list order.
        for(int i=0;i<salesDetails.size();i++){
            POS_SalesDetail pos_salesDetail=salesDetails.get(i);
            // Copied from every line in turn, so the header ends up with the last line's return
            // references; a null on that line clears them.
            pos_salesH.setReturnSalesNo(pos_salesDetail.getReturnSalesNo());
            pos_salesH.setReturnSalesId(pos_salesDetail.getReturnSalesId());
            pos_salesDetail.setStoreName(C.StoreName);
            pos_salesDetail.setStoreId(C.StoreId);

            pos_salesDetail.setSalesId(pos_salesH.getId());
            pos_salesDetail.setSalesNo(pos_salesH.getSalesNo());
            pos_salesDetail.setCreatedTime(pos_salesH.getCreatedTime());
            pos_salesDetail.setSalesYear(pos_salesH.getSalesYear());
            pos_salesDetail.setSalesMonth(pos_salesH.getSalesMonth());

            pos_salesDetail.setSalesDate(pos_salesH.getSalesDate());
            pos_salesDetail.setSalesType(pos_salesH.getSalesType());

            // With the allCoverSingle preference on (its default when unset), the given staff
            // member replaces every line's salesperson. With it off, only lines with a null or
            // empty SalespersonId take the staff member. A null SinglesalesStaff leaves lines
            // untouched.
            if(SinglesalesStaff!=null){
                if(SPUtils.getBooleanTag("allCoverSingle",true)){
                    pos_salesDetail.setSalespersonId(SinglesalesStaff.getId());
                    pos_salesDetail.setSalespersonCode(SinglesalesStaff.getStaffCode());
                    pos_salesDetail.setSalespersonName(SinglesalesStaff.getStaffName());
                }else {
                    if(pos_salesDetail.getSalespersonId()==null || pos_salesDetail.getSalespersonId().equals("")){
                        pos_salesDetail.setSalespersonId(SinglesalesStaff.getId());
                        pos_salesDetail.setSalespersonCode(SinglesalesStaff.getStaffCode());
                        pos_salesDetail.setSalespersonName(SinglesalesStaff.getStaffName());
                    }
                    else {
                        //保留原单品的员工信息
                    }
                }
            }

            // For returns, all discount fields are zeroed and the rounding amount flips sign, so
            // 0.05 becomes −0.05.
            if(SalesType.R.compareTo(pos_salesH.getSalesType())==0){
                pos_salesDetail.setDiscountAmt(0);
                pos_salesDetail.setTTLDiscAmt(0);
                pos_salesDetail.setSingleDiscAmt(0);

                pos_salesDetail.setVIPDiscAmt(0);
                pos_salesDetail.setSingleTTLDiscAmt(0);

                pos_salesDetail.setRoundAmt(-pos_salesDetail.getRoundAmt());
            }

            //给各种总计数值，留存
            TTLCostAmt+=BigDecimalUtil.mul(pos_salesDetail.getCostPrice(),pos_salesDetail.getSalesQty());
            // The totals cover every line regardless of item type. Lines of 2 at cost 3 and 1 at
            // cost 4 give a cost of 10 and a quantity of 3.
            TTLSalesQty+=pos_salesDetail.getSalesQty();

            pos_salesDetail.setIsUpload(0);
            pos_salesDetail.setHandoverId(pos_salesH.getHandoverId());

            pos_salesDetail.setLineNo(i+1);

            Log.e("salesDetail","Info = "+ JSONObject.toJSONString(pos_salesDetail));

            // A result of -1 stops the loop with a RuntimeException; lines and bonus rows already
            // inserted are not removed by this method.
            long res = salesDetailWrite.insert(pos_salesDetail);
            if(res==-1){
                throw new RuntimeException("插入销售明细表失败");
            }


            //		导购员提成明细插入
            if((pos_salesH.getSalesType().compareTo(SalesType.S) == 0 ||
                    pos_salesH.getSalesType().compareTo(SalesType.W) == 0 ||
                    pos_salesH.getSalesType().compareTo(SalesType.R) == 0)
                    && SinglesalesStaff!=null) {
                // One bonus row per line, always credited to SinglesalesStaff, including lines
                // that kept their own salesperson because allCoverSingle is off.
                POS_SalesMan_Bonus pos_salesManBonus=new POS_SalesMan_Bonus();
                pos_salesManBonus.setId(SqlUtils.getUUID());
                pos_salesManBonus.setItemId(pos_salesDetail.getItemId());
                pos_salesManBonus.setItemName(pos_salesDetail.getItemName());
                pos_salesManBonus.setTransTime(pos_salesH.getCreatedTime());
                pos_salesManBonus.setRemark(pos_salesH.getPayInfo());
                pos_salesManBonus.setTransId(pos_salesH.getId());
                pos_salesManBonus.setTransDate(pos_salesH.getSalesDate());
                pos_salesManBonus.setTransType(pos_salesH.getSalesType());
                pos_salesManBonus.setTransCode(pos_salesH.getSalesNo());
                // Links to the line's own id, which has to be set on the detail before this method
                // runs.
                pos_salesManBonus.setTransDetailId(pos_salesDetail.getId());
                pos_salesManBonus.setSalesmanId(SinglesalesStaff.getId());
                pos_salesManBonus.setSalesmanCode(SinglesalesStaff.getStaffCode());
                pos_salesManBonus.setSalesmanName(SinglesalesStaff.getStaffName());
                pos_salesManBonus.setDeductType(pos_salesDetail.getDeductType());
                pos_salesManBonus.setDeductValue(pos_salesDetail.getDeductValue());
                // RetailAmt is the sales price passed through MyDecimal.getMoney and parsed back
                // into a double.
                pos_salesManBonus.setRetailAmt(Double.parseDouble( MyDecimal.getMoney(pos_salesDetail.getSalesPrice())));
                pos_salesManBonus.setRealSalesAmt(pos_salesDetail.getSalesAmt());
                pos_salesManBonus.setSalesQty(pos_salesDetail.getSalesQty());
                pos_salesManBonus.setCostPrice(pos_salesDetail.getCostPrice());

                // A null DeductType throws NullPointerException here, since a Java switch on an
                // enum dereferences the value.
                switch (pos_salesDetail.getDeductType()) {
                    // R is a fixed amount per unit, DeductValue × SalesQty, so 2 × 3 = 6. The
                    // formula text joins the value, "x" and the quantity.
                    case R:
                        //按数量提成金额
                        pos_salesManBonus.setDeductAmt(BigDecimalUtil.mul(pos_salesDetail.getDeductValue(),pos_salesDetail.getSalesQty()));
                        pos_salesManBonus.setDeductFormula(Decimal.getTD(pos_salesManBonus.getDeductValue()) + "x" + MyDecimal.getQty(pos_salesManBonus.getSalesQty()));
                        pos_salesManBonus.setDeductTypeName("按金额");
                        break;
                    // M treats DeductValue as a percent of the line's SalesAmt, so 5 on 200 gives
                    // 10.
                    case M:
                        //按商品售价比率
                        pos_salesManBonus.setDeductAmt(BigDecimalUtil.mul(BigDecimalUtil.div(pos_salesDetail.getDeductValue(),100), pos_salesDetail.getSalesAmt()));
                        pos_salesManBonus.setDeductFormula(Decimal.getTD(pos_salesManBonus.getDeductValue()) + "%x" + MyDecimal.getQty(pos_salesDetail.getSalesAmt()));
                        pos_salesManBonus.setDeductTypeName("按商品售价比率");
                        break;
                    // A uses the staff member's SalesDeductRate instead of the line's DeductValue,
                    // as a percent of SalesAmt, so a rate of 3 on 200 gives 6.
                    case A:
                       //按员工提成比例*销售价

                        pos_salesManBonus.setDeductAmt(BigDecimalUtil.mul(BigDecimalUtil.div(SinglesalesStaff.getSalesDeductRate(), 100), Double.parseDouble(MyDecimal.getMoney(pos_salesDetail.getSalesAmt()))));
                        pos_salesManBonus.setDeductFormula(Decimal.getTD(SinglesalesStaff.getSalesDeductRate()) + "%x" +  MyDecimal.getQty(pos_salesDetail.getSalesAmt()));
                        pos_salesManBonus.setDeductTypeName("按员工提成比例*销售价");
                        break;
                    // B applies the staff rate as a percent of line profit, where profit is
                    // SalesAmt − CostPrice × SalesQty. With rate 10, amount 200, cost 50 and
                    // quantity 3, profit is 50 and the bonus is 5. A loss gives a negative bonus.
                    case B:
                        //员工提成率*利润
                        pos_salesManBonus.setDeductAmt( BigDecimalUtil.mul(BigDecimalUtil.div(SinglesalesStaff.getSalesDeductRate(), 100), BigDecimalUtil.sub( pos_salesDetail.getSalesAmt(), BigDecimalUtil.mul(pos_salesDetail.getCostPrice(),pos_salesDetail.getSalesQty()))));
                        pos_salesManBonus.setDeductFormula(Decimal.getTD(SinglesalesStaff.getSalesDeductRate()) + "%x" + BigDecimalUtil.sub( pos_salesDetail.getSalesAmt(), BigDecimalUtil.mul(pos_salesDetail.getCostPrice(),pos_salesDetail.getSalesQty())));
                        pos_salesManBonus.setDeductTypeName("按员工提成比例*利润");
                        break;
                    // C works like B but uses the line's DeductValue as the percent.
                    case C:
                        //按商品利润比率
                        pos_salesManBonus.setDeductAmt( BigDecimalUtil.mul(BigDecimalUtil.div(pos_salesDetail.getDeductValue(), 100),BigDecimalUtil.sub( pos_salesDetail.getSalesAmt(), BigDecimalUtil.mul(pos_salesDetail.getCostPrice(),pos_salesDetail.getSalesQty()))));
                        pos_salesManBonus. setDeductFormula(Decimal.getTD(pos_salesDetail.getDeductValue()) + "%x" + BigDecimalUtil.sub( pos_salesDetail.getSalesAmt(), BigDecimalUtil.mul(pos_salesDetail.getCostPrice(),pos_salesDetail.getSalesQty())));
                        pos_salesManBonus.setDeductTypeName("按商品利润比率");
                        break;
                    // Any other type sets no DeductAmt, so the row keeps whatever default the bean
                    // holds.
                    default:
                        pos_salesManBonus.setDeductTypeName("不提成");
                        break;
                }

                // GainAmt is profit after the bonus: SalesAmt − CostPrice × SalesQty − DeductAmt.
                // In the B example that is 50 − 5 = 45.
                pos_salesManBonus.setGainAmt(BigDecimalUtil.sub( BigDecimalUtil.sub( pos_salesDetail.getSalesAmt(), BigDecimalUtil.mul(pos_salesDetail.getCostPrice(),pos_salesDetail.getSalesQty())),pos_salesManBonus.getDeductAmt()));


                long longRes = posSalesManBonusWrite.insert(pos_salesManBonus);
                if (longRes == -1) {
                    throw new RuntimeException("插入导购员提成失败");
                }
            }
        }
        // These totals are set only on the header object, so SalesQty and CostAmt are stored only
        // if the header is saved after this call.
        pos_salesH.setSalesQty(TTLSalesQty);
        pos_salesH.setCostAmt(TTLCostAmt);

    }

    /**
     * 插入支付明细及交接班明细，并返回支付明细列表
     * @param pays 为空时按默认支付方式插入整单金额
     * @param pos_salesH
     * @param payByCloud
     */
    public ArrayList<POS_SalesPay> sales_salesPay(HashMap<String, POS_SalesPay> pays, POS_SalesH pos_salesH, String payByCloud) {

        // A null map means a single payment of the whole SalesAmt by the payment that
        // POS_PaymentRead.rb() returns, with ChangeFlag 0. An empty but non-null map writes no pay
        // rows and no handover rows, and leaves PayInfo empty.
        if(pays==null){
            pays=new HashMap<>();
            POS_Payment defaultPayment = new POS_PaymentRead().rb();
            new POS_SalesPay();
            POS_SalesPay salesPay=new POS_SalesPay();
            salesPay.setPOS_Payment(defaultPayment);
            salesPay.setPayAmt(pos_salesH.getSalesAmt());
            salesPay.setChangeFlag(0);
            pays.put(defaultPayment.getId(),salesPay);
        }

        pos_salesH.setOrderChannel("AP");
        //支付明细插入，并计算一下找零
        double changeAmt =0;
        POS_SalesPayWrite salesPayWrite =new POS_SalesPayWrite();
        ArrayList<POS_SalesPay> posSalesPays =new ArrayList<>();
        StringBuilder stringBuilder =new StringBuilder();
        // HashMap iteration order is not defined, so the order of pay rows, handover rows and
        // PayInfo entries need not match the order in which entries were put.
        for (Map.Entry<String, POS_SalesPay> posSalesPay : pays.entrySet()){
            POS_SalesPay pos_salesPay =posSalesPay.getValue();
            pos_salesPay.setId( SqlUtils.getUUID());
            pos_salesPay.setSalesId(pos_salesH.getId());
            pos_salesPay.setSalesNo(pos_salesH.getSalesNo());
            // The sales type is stored both as its enum name and as its description, and
            // payByCloud goes into Define1 unchanged.
            pos_salesPay.setSalesType(pos_salesH.getSalesType().name());
            pos_salesPay.setSalesTypeName( pos_salesH.getSalesType().getDesc());
            pos_salesPay.setStoreId(pos_salesH.getStoreId());
            pos_salesPay.setCreatedTime(pos_salesH.getCreatedTime());
            pos_salesPay.setPayName(posSalesPay.getValue().getPayName());
            pos_salesPay.setDefine1(payByCloud);
            pos_salesPay.setCashierId(pos_salesH.getCashierId());
            pos_salesPay.setCashierCode(pos_salesH.getCashierCode());
            pos_salesPay.setCashierName(pos_salesH.getCashierName());
            pos_salesPay.setStoreName(C.StoreName);
            // Rows with ChangeFlag 1 are summed as change, and the header takes the absolute sum,
            // so a change row of −20 gives a ChangeAmt of 20.
            if(pos_salesPay.getChangeFlag()==1){
                changeAmt+=pos_salesPay.getPayAmt();
            }

            pos_salesPay.setIsUpload(0);
            pos_salesPay.setHandoverId(pos_salesH.getHandoverId());

            long IfSuccess =salesPayWrite.insert(pos_salesPay);
            if(IfSuccess==-1){
                throw new RuntimeException("插入支付类型表");
            }
            posSalesPays.add(pos_salesPay);
            Log.e("POS_SalesPay",JSONObject.toJSONString(pos_salesPay));
            // PayInfo is a run of entries, each a pay name, a colon, the amount from
            // Decimal.getTwoDecimals and a semicolon. sales_salesDetails copies it into bonus
            // remarks, so it only appears there if this method runs first.
            stringBuilder.append(pos_salesPay.getPayName().concat(":").concat(Decimal.getTwoDecimals(pos_salesPay.getPayAmt())).concat(";"));

        }

        pos_salesH.setChangeAmt(Math.abs(changeAmt));
        pos_salesH.setPayInfo(stringBuilder.toString());

        //这里处理交接班明细 使用payment 行插入付款

        POS_HandoverDetailWrite pos_handoverDetailWrite =new POS_HandoverDetailWrite();
        // A second pass, after every pay row is in, gives each pay row a matching handover row. It
        // carries that row's amount and code plus the whole document's SalesAmt, id and number.
        // The handover id and code come from C, not from the header's HandoverId used on the pay
        // rows.
        for(POS_SalesPay pos_salesPay:posSalesPays){
            POS_HandoverDetail detail =new POS_HandoverDetail();
            detail.setId(SqlUtils.getUUID());
            detail.setPayAmt(pos_salesPay.getPayAmt());
            detail.setPayCode(pos_salesPay.getPayCode());
            detail.setPayName(pos_salesPay.getPayName());
            detail.setPayDate(pos_salesH.getSalesDate());
            detail.setPayTime(pos_salesH.getSalesTime());
            detail.setDocType(pos_salesPay.getSalesType());
            detail.setDocAmt(pos_salesH.getSalesAmt());
            detail.setDocId(pos_salesH.getId());
            detail.setDocNo(pos_salesH.getSalesNo());
            detail.setLastUpdateBy(pos_salesH.getLastUpdateBy());
            detail.setCreatedBy(pos_salesH.getCreatedBy());
            detail.setCreatedTime(pos_salesH.getCreatedTime());
            detail.setLastUpdateBy(pos_salesH.getLastUpdateBy());
            detail.setStoreId(C.StoreId);
            detail.setHandoverId(C.HandoverId);
            detail.setHandoverCode(C.HandoverCode);
            long ifInsertSuccess= pos_handoverDetailWrite.insert(detail);
            if(ifInsertSuccess==-1){
                throw new RuntimeException("插入交接班明细表失败");
            }
        }
        // The same objects that were inserted, now carrying their new ids.
        return posSalesPays;
    }

    /**
     * 插入pos_salesH
     *
     * @param param 请传入销售单
     * @return salesH
     */
    public POS_SalesH sales_salesH(SalesParam param) {
        // One Date feeds the sales number, SerialNum, SalesTime and CreatedTime, so all of them
        // agree; the two times are formatted to the second.
        Date date = new Date();
        POS_SalesH pos_salesH = param.pos_salesH;
        Log.e("salesOrder", "sales_salesH-->" + JSONObject.toJSONString(pos_salesH));
        //订单号、订单Id初始化
        String salesNo = SqlUtils.salesNo(pos_salesH.getSalesType(), date);
        String id = SqlUtils.getUUID();
        // Other sale types always get a new number and id. For S and W, an existing SalesNo or id
        // on the header is kept, and a blank one is replaced with a fresh value.
        if (pos_salesH.getSalesType() == SalesType.S || pos_salesH.getSalesType() == SalesType.W) {
            //是订单或者转订单 这里先使用原先的订单号和订单id。否则重新生成
            salesNo = TextUtils.isEmpty(pos_salesH.getSalesNo()) ? SqlUtils.salesNo(pos_salesH.getSalesType(), date) : pos_salesH.getSalesNo();
            id = TextUtils.isEmpty(pos_salesH.getId()) ? SqlUtils.getUUID() : pos_salesH.getId();
        }

        // SerialNum is the epoch time in milliseconds, as text.
        pos_salesH.setSerialNum(date.getTime()+"");

        pos_salesH.setId(id);

        pos_salesH.setSalesNo(salesNo);
        // Both creator and cashier are the logged-in staff member in C.posStaff, which must be
        // set.
        pos_salesH.setCreatedBy( C.posStaff.getId() );

        pos_salesH.setStoreId( C.StoreId );
        pos_salesH.setStoreName( C.StoreName );

        pos_salesH.setCashierId( C.posStaff.getId() );
        pos_salesH.setCashierCode( C.posStaff.getStaffCode() );
        pos_salesH.setCashierName( C.posStaff.getStaffName() );

        pos_salesH.setSalesTime( DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
        pos_salesH.setCreatedTime( DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));

        pos_salesH.setOrderChannel("AP");


        // A staff member on param becomes salesman 1; without one, those fields keep whatever the
        // header already held.
        if(param.staff!=null){
            pos_salesH.setSalesmanId1(param.staff.getId());
            pos_salesH.setSalesmanCode1(param.staff.getStaffCode());
            pos_salesH.setSalesmanName1(param.staff.getStaffName());
        }

        // Nothing is written here; the same header object is returned after being stamped.
        return pos_salesH;

    }



    /**
     * Sets TTLPoints to the given value outright rather than adding to it, resets IsUpload to 0
     * and updates the row; -1 from the update throws. The customer must carry a balance object.
     */
    public void updatePOS_CustPointBalance(POS_Customer pos_customer,int point){
        POS_CustPointBalance pos_custPointBalance =pos_customer.getPos_custPointBalance();
        pos_custPointBalance.setTTLPoints(point);
        pos_custPointBalance.setIsUpload(0);
        POS_CustPointBalanceWrite pointBalanceWrite =new POS_CustPointBalanceWrite();
        long updateSucess = pointBalanceWrite.update(pos_custPointBalance);
        if(updateSucess==-1){
            throw new RuntimeException("更新 POS_CustPointBalance 表失败： "+pos_customer.toString());
        }
    }

    /**
     * Passes the whole list to one insert call.
     */
    public void insertPOS_CustExItemDetails(List<POS_CustExItemDetail> pos_custExItemDetails){
        POS_CustExItemDetailWrite pos_custExItemDetailWrite=new POS_CustExItemDetailWrite();
        pos_custExItemDetailWrite.insert(pos_custExItemDetails);
    }

    /**
     * Writes exchange-type (E) stock ledger rows for items taken for points. Stock-tracked plain
     * items get one row of −ExChangeQty, and combos are expanded by the exchange overload of
     * stockG.
     */
    public void  custex_stock(List<POS_CustExItemDetail> pos_custExItemDetailList){
        POS_StockLedgerWrite stockWrite=new POS_StockLedgerWrite();
        POS_ItemCommealRead commealRead=new POS_ItemCommealRead();
        POS_ItemRead posItemRead=new POS_ItemRead();

        for (POS_CustExItemDetail posCustExItemDetail :pos_custExItemDetailList){
            if(TextUtils.isEmpty(posCustExItemDetail.getItemId()) ||  TextUtils.isEmpty(posCustExItemDetail.getPointRuleId())||TextUtils.isEmpty(posCustExItemDetail.getItemCode())){
                break;
            }


            POS_Item posItem= posItemRead.getId(posCustExItemDetail.getItemId());
            if(posItem==null){
                return;
            }
            if(posItem.getItemType().compareTo(ItemType.N)==0){
                if(posItem.isStock()){
                    POS_StockLedger pos_stockLedger=new POS_StockLedger();

                    pos_stockLedger.setPosItem(posItem);
                    // The unit name is filled in only when the unit lookup finds a row.
                    POS_Unit pos_unit = POS_UnitRead.mapId(posItem.getUnitId());
                    if(pos_unit != null){
                        pos_stockLedger.setUnitName(pos_unit.getUnitName());
                    }
                    pos_stockLedger.setId(SqlUtils.getUUID());
                    pos_stockLedger.setItemId(posCustExItemDetail.getItemId());
                    pos_stockLedger.setTransItemId(posCustExItemDetail.getId());
                    pos_stockLedger.setCreatedTime(posCustExItemDetail.getCreatedTime());

                    pos_stockLedger.setItemCode(posCustExItemDetail.getItemCode());
                    pos_stockLedger.setTransId(posCustExItemDetail.getTransCode());
                    pos_stockLedger.setTransNo(posCustExItemDetail.getTransCode());

                    // The negative of the exchanged quantity, so 2 exchanged gives −2.
                    pos_stockLedger.setQty(- posCustExItemDetail.getExChangeQty());

                    pos_stockLedger.setTransType(SalesType.E);

                    pos_stockLedger.setTransTime( posCustExItemDetail.getCreatedTime());
                    pos_stockLedger.setTransDate( posCustExItemDetail.getExchangeDate());
                    // CreatedBy takes the staff code here, and IsUpload is set to 1. When the
                    // exchange line has no remark, the remark records its point value instead.
                    pos_stockLedger.setCreatedBy(C.posStaff.getStaffCode());
                    if(TextUtils.isEmpty(posCustExItemDetail.getRemark())){
                        pos_stockLedger.setRemark("兑换积分值："+posCustExItemDetail.getPointValue());
                    }
                    else{
                        pos_stockLedger.setRemark(posCustExItemDetail.getRemark());
                    }
                    pos_stockLedger.setIsUpload(1);
                    stockWrite.insert(pos_stockLedger);
                }
                continue;
            }
            // Combo exchanges write no row for the combo itself, only for its components.
            if(posItem.getItemType().compareTo(ItemType.G)==0){
                //组合品，递归
                stockG(posCustExItemDetail,stockWrite,commealRead,posItemRead , posCustExItemDetail.getItemId());
            }
        }
    }
    /**
     * Exchange counterpart of the sale stockG. Components scaled by ExChangeQty become type E
     * rows, dated by the exchange line's CreatedTime and ExchangeDate and keyed by its TransCode.
     */
    private void stockG(POS_CustExItemDetail custExItemDetail, POS_StockLedgerWrite write, POS_ItemCommealRead commealRead, POS_ItemRead posItemRead, String itemId) {
        List<POS_ItemCommeal> ItemList = commealRead.PItemId(itemId);
        if( ItemList.size()>0){
            for (POS_ItemCommeal posItemCommeal:ItemList ) {
                POS_Item posItemGComPonent =posItemRead.getId(posItemCommeal.getItemId());
                if(posItemGComPonent!=null && posItemGComPonent.getItemType().compareTo(ItemType.G)==0){
                    //子项目又是组合品，递归
                    stockG(custExItemDetail,write,commealRead,posItemRead,posItemGComPonent.getId());
                }
                if(posItemGComPonent!=null&& posItemGComPonent.isStock()){
                    // With 2 units per combo and 3 exchanged, qty is 6, stored as −6.
                    final double qty= BigDecimalUtil.mul(posItemCommeal.getItemQty() ,custExItemDetail.getExChangeQty());

                    POS_StockLedger   pos_salesDetailStockledger=new POS_StockLedger();

                    pos_salesDetailStockledger.setId(SqlUtils.getUUID());
                    pos_salesDetailStockledger.setItemId(custExItemDetail.getItemId());
                    pos_salesDetailStockledger.setTransItemId(custExItemDetail.getId());
                    pos_salesDetailStockledger.setCreatedTime(custExItemDetail.getCreatedTime());

                    pos_salesDetailStockledger.setItemCode(posItemCommeal.getItemCode());
                    pos_salesDetailStockledger.setTransId(custExItemDetail.getTransCode());
                    pos_salesDetailStockledger.setTransNo(custExItemDetail.getTransCode());

                    pos_salesDetailStockledger.setQty(-qty);

                    pos_salesDetailStockledger.setTransType(SalesType.E);

                    pos_salesDetailStockledger.setTransTime( custExItemDetail.getCreatedTime());
                    pos_salesDetailStockledger.setTransDate( custExItemDetail.getExchangeDate());
                    pos_salesDetailStockledger.setCreatedBy(C.posStaff.getStaffCode());
                    pos_salesDetailStockledger.setRemark(custExItemDetail.getRemark());
                    pos_salesDetailStockledger.setIsUpload(1);

                    write.insert(pos_salesDetailStockledger);
                }
            }
        }
    }

    //充值单生成
    public int  insertPOS_CustRechargeLedger(POS_Customer pos_customer, POS_Payment selectedPayType, String rechargeno,double preTTLRecharge,double rechargeMoney,double giveMoney,boolean ifprint,String remark) {
        // Records a customer top-up as one recharge ledger row and one handover row for the same
        // amount, and optionally prints a receipt on C.printPool. Returns 200 once both rows are
        // in; a failed insert throws instead of returning.
        POS_CustRechargeLedgerWrite write = new POS_CustRechargeLedgerWrite();

        POS_CustRechargeLedger ledger = new POS_CustRechargeLedger();
        ledger.setId(SqlUtils.getUUID());
        ledger.setStoreId(pos_customer.getStoreId());
        ledger.setPOSId(C.POSId);
        ledger.setCustId(pos_customer.getId());
        ledger.setRechargeDate(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd"));
        ledger.setRechargeNo(rechargeno);
        // The type code RCA is also used as the handover row's DocType, and the remark argument is
        // stored as RechargeName.
        ledger.setRechargeType("RCA");
        ledger.setRechargeName(remark);

        // Both the paid and the credited amount are rechargeMoney. The bonus giveMoney is kept
        // apart in FreeAmt, and preTTLRecharge is stored as the prior balance. Paying 100 with 20
        // given records PayAmt 100, RechargeAmt 100 and FreeAmt 20.
        ledger.setPayAmt(rechargeMoney);
        ledger.setRechargeAmt(rechargeMoney);
        ledger.setFreeAmt(giveMoney);
        ledger.setPreBalanceAmt(preTTLRecharge);

        ledger.setPayId(selectedPayType.getId());
        ledger.setCreatedTime( DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        ledger.setCreatedBy(C.posStaff.getId());
        ledger.setCashierId(C.posStaff.getId());
        ledger.setCashierCode(C.posStaff.getStaffCode());
        ledger.setCashierName(C.posStaff.getStaffName());
        ledger.setHandoverId(C.HandoverId);

        long insert = write.insert(ledger);
        if (insert == -1) {
            throw new RuntimeException("插入交接班明细表失败");
        }

        POS_HandoverDetailWrite pos_handoverDetailWrite =new POS_HandoverDetailWrite();

            // The handover row mirrors the ledger. Its amount is PayAmt only, not FreeAmt, and it
            // is dated by RechargeDate and timed by the ledger's CreatedTime.
            POS_HandoverDetail detail =new POS_HandoverDetail();
            detail.setId(SqlUtils.getUUID());
            detail.setPayAmt(ledger.getPayAmt());
            detail.setPayCode(selectedPayType.getPayCode());
            detail.setPayName(selectedPayType.getPayName());
            detail.setPayDate(ledger.getRechargeDate());
            detail.setPayTime( ledger.getCreatedTime());
            detail.setDocType(ledger.getRechargeType());
            detail.setDocAmt(ledger.getPayAmt());
            detail.setDocId(ledger.getId());
            detail.setDocNo(ledger.getRechargeNo());
            detail.setLastUpdateBy(ledger.getLastUpdateBy());
            detail.setCreatedBy(ledger.getCreatedBy());
            detail.setCreatedTime(ledger.getCreatedTime());
            detail.setLastUpdateBy(ledger.getLastUpdateBy());
            detail.setStoreId(C.StoreId);
            detail.setHandoverId(C.HandoverId);
            detail.setHandoverCode(C.HandoverCode);


            long ifInsertSuccess= pos_handoverDetailWrite.insert(detail);
            if(ifInsertSuccess==-1){
                throw new RuntimeException("插入交接班明细表失败");
            }
            // Printing runs on the pool thread and may finish after this method returns, so a
            // print failure does not reach the caller or undo the written rows. It uses the
            // parameters captured here, including the same customer object.
            if(ifprint){
                C.printPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        PrintUtils.recharge(pos_customer, rechargeno, preTTLRecharge,rechargeMoney, giveMoney, selectedPayType.getPayName());
                    }
                });
            }
           // A fixed success code; failure is reported only by exception.
           return 200;
    }


    /**
     * Copies a PosCustchargeledger bean field by field into a local POS_CustChargeLedger row. It
     * adds a fresh id, the given remark, the current time, the logged-in staff id and
     * C.HandoverId, then inserts the row; -1 throws, otherwise 200 is returned.
     */
    public int insertPOS_CustChargeLedger(PosCustchargeledgerBean.PosCustchargeledger posCustchargeledger,String remark){
        POS_CustChargeLedger ledger =new POS_CustChargeLedger();
        POS_CustChargeLedgerWrite write=new POS_CustChargeLedgerWrite();
        ledger.setId(SqlUtils.getUUID());
        ledger.setStoreId(posCustchargeledger.getStoreId());
        ledger.setStoreName(posCustchargeledger.getStoreName());
        ledger.setStoreSysCode(posCustchargeledger.getStoreSysCode());
        ledger.setPosId(posCustchargeledger.getPosId());
        ledger.setTransId(posCustchargeledger.getTransId());
        ledger.setTransNo(posCustchargeledger.getTransNo());
        ledger.setTransType(posCustchargeledger.getTransType());

        ledger.setTransName(posCustchargeledger.getTransName());

        ledger.setTransAmt(posCustchargeledger.getTransAmt());
        ledger.setTransDate(posCustchargeledger.getTransDate());
        ledger.setCustId(posCustchargeledger.getCustId());
        ledger.setCustCode(posCustchargeledger.getCustCode());
        ledger.setCustName(posCustchargeledger.getCustName());
        ledger.setPayId(posCustchargeledger.getPayId());
        ledger.setPayCode(posCustchargeledger.getPayCode());
        ledger.setPayName(posCustchargeledger.getPayName());
        ledger.setPayTransNo(posCustchargeledger.getPayTransNo());
        ledger.setRepayNo(posCustchargeledger.getRepayNo());
        ledger.setRemark(remark);


        ledger.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        ledger.setCreatedBy(C.posStaff.getId());

        ledger.setHandoverId(C.HandoverId);
        ledger.setCustMobile(posCustchargeledger.getCustMobile());

        long insert = write.insert(ledger);
        if (insert == -1) {
            throw new RuntimeException("插入交接班明细表失败");
        }


        return 200;
    }

}
