/*
 * Checks member rules beneath the screens. A duplicate card number is refused through the till's
 * add dialog. FrontService.sales_point is called directly on hand-built sales to check how points
 * are counted. The point tests set store parameters through param, then build a sale with sale and
 * line: a member of a point-earning grade, saved to the customer and point-balance tables, plus
 * lines with a chosen point flag, point value, quantity and amount. Results are read from the
 * in-memory balance, the point ledger and the balance table.
 */
package com.evvitor.aibaopos.members;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPAddDialogFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.bean.SalesParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustomerRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointBalanceWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustomerWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.real.FrontService;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.storage.sql.enums.Sex;
import com.evvitor.aibaopos.storage.sql.enums.Status;
import com.evvitor.aibaopos.utils.C;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The member rules a sale and the member screens rest on: card numbers, and the points a sale earns. */
@RunWith(RobolectricTestRunner.class)
public class MemberRulesTest {

    @Test
    public void aCardNumberAlreadyInUseIsRefused() {
        AppRunner runner = AppRunner.cashier();
        Shop.memberSearch(runner);
        Shop.addMember(runner, "V001", "Ann", "13800000001", "Gold");
        Shop.addMember(runner, "V001", "Bob", "13800000002", null);
        // The second save with V001 is refused with the card-exists message naming that code.
        assertEquals("会员卡号[V001]已经存在", ShadowToast.getTextOfLatestToast());
        // The add dialog stays open, so the user can change the card number.
        assertNotNull(Shop.find(runner, VIPAddDialogFragment.class));
        // Only the first member was written.
        assertEquals(1, AppRunner.count("SELECT count(*) FROM POS_Customer"));
    }

    /** By quantity: point value times quantity, cut to whole points, only for items that earn points. */
    @Test
    public void pointsByQuantityCountOnlyPointItemsAndRaiseTheStoredBalance() {
        AppRunner runner = AppRunner.cashier();
        param(new POS_StoreParamRead().OpenCustPoint(), "Y");
        param(new POS_StoreParamRead().ByPointType(), "1");
        // Only the first line earns points: point value 2 × quantity 1.5 = 3. The second line is
        // marked as not earning, so its 5 × 1 adds nothing.
        SalesParam params = sale(SalesType.S, line(true, 2, 1.5, 30), line(false, 5, 1, 10));
        POS_SalesH sale = params.pos_salesH;

        new FrontService().sales_point(params);

        // The balance object on the sale's customer is raised, as well as the table rows checked
        // below.
        assertEquals(3, sale.getPos_Customer().getPos_custPointBalance().getTTLPoints());
        // The ledger row records the 3 points this sale earned.
        assertEquals(3, AppRunner.count("SELECT PointValue FROM POS_CustPointLedger WHERE CustId=?", sale.getCustId()));
        assertEquals(3, AppRunner.count("SELECT TTLPoints FROM POS_CustPointBalance WHERE CustId=?", sale.getCustId()));
    }

    /** By amount, per item: each line's amount over the yuan per point is cut on its own, so 15 + 15 earn 2, not 3. */
    @Test
    public void pointsByAmountPerItemCutEachLine() {
        AppRunner runner = AppRunner.cashier();
        param(new POS_StoreParamRead().OpenCustPoint(), "Y");
        param(new POS_StoreParamRead().ByPointScope(), "1");
        param(new POS_StoreParamRead().ConsumeAmt(), "10");
        // The point values are 0 here, so any point must come from the amount rule.
        SalesParam params = sale(SalesType.S, line(true, 0, 1, 15), line(true, 0, 1, 15));

        new FrontService().sales_point(params);

        assertEquals(2, AppRunner.count("SELECT TTLPoints FROM POS_CustPointBalance WHERE CustId=?", params.pos_salesH.getCustId()));
    }

    /** A return earns no points even with points on. */
    @Test
    public void aReturnEarnsNoPoints() {
        AppRunner runner = AppRunner.cashier();
        param(new POS_StoreParamRead().OpenCustPoint(), "Y");
        // The line is a point item, so only the return type keeps it from earning.
        SalesParam params = sale(SalesType.R, line(true, 0, 1, 50));

        new FrontService().sales_point(params);

        // No ledger entry is built on the params at all, so nothing is left unsaved either.
        assertNull(params.pos_pointLedger);
        assertEquals(0, AppRunner.count("SELECT count(*) FROM POS_CustPointLedger"));
    }

    private static void param(POS_StoreParam param, String value) {
        param.setParamValue(value);
        // Writes the changed value to the store parameters table before sales_point runs.
        new POS_StoreParamWrite().update(param);
    }

    /** A sale to a member of a point-earning grade, the member saved as the member screen saves one. */
    private static SalesParam sale(SalesType type, POS_SalesDetail... lines) {
        // The grade is only built here and not inserted; it reaches the sale through the customer
        // object.
        POS_CustGrade grade = new POS_CustGrade();
        grade.setId(SqlUtils.getUUID());
        grade.setGradeName("Gold");
        grade.setIsPoint(true);
        POS_Customer customer = new POS_Customer();
        customer.setId(SqlUtils.getUUID());
        customer.setCustCode("V001");
        customer.setCustName("Ann");
        customer.setPOS_CustGrade(grade);
        customer.setStoreId(C.StoreId);
        customer.setSex(Sex.MAN);
        customer.setStatus(Status.Y);
        new POS_CustomerWrite().insert(customer);
        // Gives the member a point-balance row, which sales_point then raises.
        new POS_CustPointBalanceWrite().insert(customer);
        // Re-reads the member as a search would; get(0) takes the first fuzzy match for V001.
        customer = new POS_CustomerRead().fuzzy("V001").get(0);
        // The grade is set again on the re-read record, so the sale's customer carries a
        // point-earning grade.
        customer.setPOS_CustGrade(grade);
        POS_SalesH sale = new POS_SalesH(type);
        sale.setId(SqlUtils.getUUID());
        sale.setPOS_Customer(customer);
        double amount = 0;
        // The header amount is the sum of the line amounts, e.g. 30 + 10 = 40 in the by-quantity
        // test.
        for (POS_SalesDetail line : lines) {
            amount += line.getSalesAmt();
        }
        sale.setSalesAmt(amount);
        SalesParam params = new SalesParam();
        params.pos_salesH = sale;
        params.salesDetails = Arrays.asList(lines);
        return params;
    }

    private static POS_SalesDetail line(boolean earnsPoints, int pointValue, double qty, double amount) {
        POS_Item item = new POS_Item();
        item.setId(SqlUtils.getUUID());
        item.setIsPoint(earnsPoints);
        item.setPointValue(pointValue);
        // Needs at least one category in the store; every line uses the first one.
        item.setCategoryId(new POS_CategoryRead().getAll().get(0).getId());
        POS_SalesDetail line = new POS_SalesDetail();
        line.setPOS_Item(item);
        line.setSalesQty(qty);
        line.setSalesAmt(amount);
        return line;
    }
}
