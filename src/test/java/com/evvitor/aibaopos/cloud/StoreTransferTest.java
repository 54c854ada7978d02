/*
 * Robolectric tests of transfer orders between a head store and its branch, kept as posStockflowrh
 * rows on the CloudServer. Setup helpers create two businesschain accounts, with the branch's
 * parentId pointing at the head store, and seed items, stock and transfer rows. They then log a
 * cashier in and open the transfer order list or the create screen. pickStore and answer drive the
 * store picker and an order's menu. Asserts read the server back: transStatus codes (-1 saved, 1
 * shipped, 4 received, 5 refused, as the tests use them), stock Qty and each line's grossProfit.
 * The @After hook stops CloudRun after every test.
 */
package com.evvitor.aibaopos.cloud;

import android.content.Intent;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.mvp.ui.activity.StoreTransferOrderActivity;

import com.evvitor.aibaopos.mvp.ui.activity.StoreTransferActivity;
import com.evvitor.aibaopos.mvp.ui.activity.StockActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.StoreGoodsTransferCreateFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.StoreSelectListFragment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Workbook;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J24: transfer orders between the stores of a chain, kept in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class StoreTransferTest {

    /**
     * Assigned by the setup helpers or the test itself before anything reads rows from it.
     */
    private CloudServer server;

    @After
    public void stop() {
        // Runs after every test, so each test starts from a server and app of its own.
        CloudRun.stop();
    }

    @Test
    public void aBranchReceivesTheTransferItsHeadStoreSentIntoItsStock() throws Exception {
        // The branch, store-1, holds 5 of T001 and has one shipped order of 2 from the head store.
        AppRunner runner = branchWithShippedTransfer();
        assertTrue(TakeoutTest.texts(runner.current.findViewById(R.id.flow_order_list)).contains("DH20261217001"));
        // the menu of a shipped order: 通知 / 确认收货 / 拒绝收货
        answer(runner, 1, "all there");
        // Entry 1 of a shipped order confirms receipt, which moves the head store's order from
        // status 1 to 4.
        assertEquals("4", server.rows("store-hq", "posStockflowrh").get(0).get("transStatus").getAsString());
        // 5 kept plus the 2 received gives the branch's stock of 7.
        assertEquals(7, server.rows("store-1", "POS_Stock").get(0).get("Qty").getAsDouble(), 0.001);
    }

    @Test
    public void theHeadStoreShipsATransferItCreates() throws Exception {
        // The head store holds 10 Tea (purchase 6, retail 10) and is already on a new transfer
        // order.
        AppRunner runner = headStoreOnNewTransfer();
        // the in-store picker opens by itself: the branch is picked
        pickStore(runner, "Branch Shop");
        RecyclerView goods = (RecyclerView) runner.current.findViewById(R.id.transfer_select_list);
        // Clicking the first goods row adds one Tea, the store's only item, to the order.
        goods.getChildAt(0).performClick();
        runner.settle(1000);
        runner.screenshot("transfer-create");
        // Submitting ships the order; the settle gives the upload time to reach the server before
        // the rows are read.
        runner.click(R.id.transfer_submit_stock);
        runner.settle(3000);
        List<JsonObject> flows = server.rows("store-hq", "posStockflowrh");
        assertEquals(1, flows.size());
        assertEquals("store-1", flows.get(0).get("inStoreId").getAsString());
        // Status 1 is shipped, the same code the branch-side setup uses for an order already
        // shipped.
        assertEquals("1", flows.get(0).get("transStatus").getAsString());
        assertEquals("T001", flows.get(0).getAsJsonArray("posStockflowdetailList").get(0).getAsJsonObject().get("itemCode").getAsString());
        // shipped: the goods left the head store's stock, and the list shows who made the order and when it shipped
        assertEquals(9, server.rows("store-hq", "POS_Stock").get(0).get("Qty").getAsDouble(), 0.001);
        // Reopening the order list makes it reload from the cloud, so it shows the creator and
        // ship time of the shipped order.
        runner.start(new Intent(runner.current, StoreTransferOrderActivity.class));
        runner.settle(3000);
        String shown = TakeoutTest.texts(runner.current.findViewById(R.id.flow_order_list));
        // The ship time is compared with the outByTime the server stored, so the list must show
        // that value unchanged.
        assertTrue(shown, shown.contains("制单人：hq") && shown.contains("出库时间：" + flows.get(0).get("outByTime").getAsString()));
    }

    @Test
    public void aShippedLineCarriesItsGrossProfit() throws Exception {
        AppRunner runner = headStoreOnNewTransfer();
        pickStore(runner, "Branch Shop");
        // Same steps as theHeadStoreShipsATransferItCreates up to the submit; only the line's
        // grossProfit is checked.
        RecyclerView goods = (RecyclerView) runner.current.findViewById(R.id.transfer_select_list);
        goods.getChildAt(0).performClick();
        runner.settle(1000);
        runner.click(R.id.transfer_submit_stock);
        runner.settle(3000);
        // one Tea at its purchase price 6, retail 10: a gross profit of 1 x (10 - 6)
        JsonObject line = server.rows("store-hq", "posStockflowrh").get(0).getAsJsonArray("posStockflowdetailList").get(0).getAsJsonObject();
        assertEquals(4, line.get("grossProfit").getAsDouble(), 0.001);
    }

    @Test
    public void theOwnStoreCannotBeTheInStore() throws Exception {
        AppRunner runner = headStoreOnNewTransfer();
        // Picking the head store itself as the in-store must be rejected on the till with this
        // toast.
        pickStore(runner, "Head Shop");
        assertEquals("入库店铺与出库店铺不能相同！", ShadowToast.getTextOfLatestToast());
        // No posStockflowrh row at all: a rejected pick sends nothing to the server.
        assertTrue(server.rows("store-hq", "posStockflowrh").isEmpty());
    }

    /** The stock screen reads a cloud store's stock page by page; its export asks for the whole stock once the first page shows. */
    @Test
    public void theStockShownExportsAfterTheFirstPageHasLoaded() throws Exception {
        server = CloudRun.server();
        // A single businesschain account with no branch is enough, since the stock screen reads
        // only this store's cloud stock.
        server.addAccount("hq", "pw0", "store-hq", "Head Shop", "2099-12-31", "businesschain");
        // CloudRun.row takes key and value pairs; the item row and a stock row of 10 are linked
        // through the item id.
        server.putRow("store-hq", "POS_Item", CloudRun.row("Id", "item-1", "ItemCode", "T001", "ItemName", "Tea", "RetailPrice", "10"));
        server.putRow("store-hq", "POS_Stock", CloudRun.row("Id", "item-1", "ItemId", "item-1", "ItemCode", "T001", "Qty", "10"));
        AppRunner runner = CloudRun.cashier("hq", "pw0");
        runner.click(R.id.tv_stock);
        runner.await(StockActivity.class);
        // Waits up to 30 rounds of half a second until the table shows at least two rows: Tea and
        // the page's trailing total row. Only then is the export pressed.
        for (int i = 0; i < 30 && ((TableFixHeaders) runner.current.findViewById(R.id.sp_list)).getAdapter().getRowCount() < 2; i++) {
            runner.settle(500);
        }
        // Clears earlier toasts so the wait below can only match a toast raised by this export.
        ShadowToast.reset();
        runner.click(R.id.bt_export);
        // String.valueOf turns a missing toast (null) into text, so startsWith never throws while
        // the test waits.
        for (int i = 0; i < 30 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("导出成功"); i++) {
            runner.settle(500);
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("导出成功"));
        // the item names column of the file: Tea, and not the page's trailing 合计 row
        File[] files = new File(C.ROOT_DRC, "EXCEL").listFiles((dir, name) -> name.startsWith("商品库存报表") && name.endsWith(".xls"));
        List<String> names = new ArrayList<>();
        // Reads column 2 (zero-based, so the third) of the first sheet of the first matching file,
        // using jxl.
        for (Cell cell : Workbook.getWorkbook(files[0]).getSheet(0).getColumn(2)) names.add(cell.getContents());
        // The list of names is the failure message, so a failing run shows what the file held.
        assertTrue(names.toString(), names.contains("Tea") && !names.contains("合计"));
    }

    @Test
    public void theBranchRefusesTheTransferWithAReason() throws Exception {
        AppRunner runner = branchWithShippedTransfer();
        // Entry 2 of a shipped order refuses it, and the remark typed becomes the reason.
        answer(runner, 2, "broken box");
        JsonObject flow = server.rows("store-hq", "posStockflowrh").get(0);
        // Status 5 is refused, and the typed reason is stored in the order's remark.
        assertEquals("5", flow.get("transStatus").getAsString());
        assertEquals("broken box", flow.get("remark").getAsString());
    }

    @Test
    public void shippingASavedTransferSendsEachLinesGrossProfit() throws Exception {
        server = CloudRun.server();
        server.addAccount("hq", "pw0", "store-hq", "Head Shop", "2099-12-31", "businesschain");
        // The parentId makes store-hq the branch's head store.
        server.addAccount("shop1", "pw1", "store-1", "Branch Shop", "2099-12-31", "businesschain").parentId = "store-hq";
        // a transfer the head store saved and has not shipped yet: 2 at 6 each, sold at 10
        JsonObject flow = transfer("flow-2", "DH20261217002", "-1");
        JsonObject line = flow.getAsJsonArray("posStockflowdetailList").get(0).getAsJsonObject();
        // transPrice 6 and retailPrice 10 go on the single line of 2 that transfer() builds, so
        // the expected profit is 2 x (10 - 6) = 8.
        line.addProperty("transPrice", 6);
        line.addProperty("retailPrice", 10);
        server.putRow("store-hq", "posStockflowrh", flow);
        AppRunner runner = CloudRun.cashier("hq", "pw0");
        runner.start(new Intent(runner.current, StoreTransferOrderActivity.class));
        runner.settle(5000);
        RecyclerView list = (RecyclerView) runner.current.findViewById(R.id.flow_order_list);
        // item_edit on the first row opens that order's menu dialog.
        list.getChildAt(0).findViewById(R.id.item_edit).performClick();
        runner.settle(500);
        // the menu of a saved order: 通知 / 确认出货 / 删除
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.edit_dialog_content)).getChildAt(1).performClick();
        JsonObject shipped = server.rows("store-hq", "posStockflowrh").get(0);
        // Re-reads the row every half second for up to 20 seconds until its status turns 1.
        for (long end = System.currentTimeMillis() + 20000; !"1".equals(shipped.get("transStatus").getAsString()) && System.currentTimeMillis() < end; ) {
            runner.settle(500);
            shipped = server.rows("store-hq", "posStockflowrh").get(0);
        }
        assertEquals("1", shipped.get("transStatus").getAsString());
        JsonObject sent = shipped.getAsJsonArray("posStockflowdetailList").get(0).getAsJsonObject();
        // 2 x (10 - 6) = 8: the saved line's quantity and prices give the profit the ship must
        // send.
        assertEquals(2 * (10 - 6), sent.get("grossProfit").getAsDouble(), 0.001);
    }

    /** The first order's edit menu, the entry at this position, the remark typed and confirmed. */
    private static void answer(AppRunner runner, int position, String text) {
        // Serves both receiving (position 1) and refusing (position 2), since each of these
        // entries opens a remark dialog.
        RecyclerView list = (RecyclerView) runner.current.findViewById(R.id.flow_order_list);
        list.getChildAt(0).findViewById(R.id.item_edit).performClick();
        runner.settle(500);
        // The entries are children of edit_dialog_content in display order, so position indexes
        // them directly.
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.edit_dialog_content);
        menu.getChildAt(position).performClick();
        runner.settle(500);
        // The remark dialog is the newest one, opened by the entry just clicked; find digs its
        // first EditText out of the decor view.
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) find(remark.getWindow().getDecorView(), EditText.class)).setText(text);
        // button1 is the dialog's positive button, which confirms the remark.
        remark.findViewById(android.R.id.button1).performClick();
        // Three seconds let the answer reach the server before the caller reads the rows.
        runner.settle(3000);
    }

    /** The head store's cashier on a new transfer order (an item of its own in the cloud). */
    private AppRunner headStoreOnNewTransfer() throws Exception {
        server = CloudRun.server();
        server.addAccount("hq", "pw0", "store-hq", "Head Shop", "2099-12-31", "businesschain");
        server.addAccount("shop1", "pw1", "store-1", "Branch Shop", "2099-12-31", "businesschain").parentId = "store-hq";
        // RetailPrice 10 and PurchasePrice 6 go in as numbers; together they give the gross profit
        // of 4 a shipped Tea carries.
        JsonObject item = new JsonObject();
        item.addProperty("Id", "item-1");
        item.addProperty("ItemCode", "T001");
        item.addProperty("ItemName", "Tea");
        item.addProperty("RetailPrice", 10);
        item.addProperty("PurchasePrice", 6);
        item.addProperty("IsDelete", 0);
        server.putRow("store-hq", "POS_Item", item);
        // 10 Tea in stock, so shipping one leaves 9.
        server.putRow("store-hq", "POS_Stock", CloudRun.row("Id", "item-1", "ItemId", "item-1", "ItemCode", "T001", "Qty", "10"));
        AppRunner runner = CloudRun.cashier("hq", "pw0");
        runner.start(new Intent(runner.current, StoreTransferOrderActivity.class));
        runner.settle(3000);
        // purchase_add on the order list opens the new transfer screen, where the store picker
        // opens on its own.
        runner.click(R.id.purchase_add);
        CloudRun.until(runner, StoreTransferActivity.class, 30000);
        runner.settle(3000);
        return runner;
    }

    /** Picks a store by name in the store dialog the transfer screen shows, and confirms it. */
    private static void pickStore(AppRunner runner, String name) {
        // The create fragment is found by its tag. The picker is among its child fragments, and if
        // several are, the last one found is used.
        StoreGoodsTransferCreateFragment create = (StoreGoodsTransferCreateFragment) ((FragmentActivity) runner.current)
                .getSupportFragmentManager().findFragmentByTag("createFragment");
        StoreSelectListFragment pick = null;
        for (Fragment f : create.getChildFragmentManager().getFragments()) if (f instanceof StoreSelectListFragment) pick = (StoreSelectListFragment) f;
        RecyclerView stores = (RecyclerView) pick.getView().findViewById(R.id.recyclerView);
        // Rows are matched when their texts contain the name; only rows currently laid out are
        // checked.
        for (int i = 0; i < stores.getChildCount(); i++) {
            if (TakeoutTest.texts(stores.getChildAt(i)).contains(name)) stores.getChildAt(i).performClick();
        }
        // Confirms the pick; the settle gives the screen time to react, for example with the
        // same-store toast.
        pick.getView().findViewById(R.id.dialog_submit).performClick();
        runner.settle(3000);
    }

    /**
     * Depth-first search from v, with children in index order, for the first view that is an
     * instance of type; returns null when none is.
     */
    private static View find(View v, Class<?> type) {
        // v itself is checked first, so a matching group is returned before its children are
        // searched.
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    /** A branch cashier on the transfer orders, with one order its head store has shipped to it. */
    private AppRunner branchWithShippedTransfer() throws Exception {
        server = CloudRun.server();
        server.addAccount("hq", "pw0", "store-hq", "Head Shop", "2099-12-31", "businesschain");
        server.addAccount("shop1", "pw1", "store-1", "Branch Shop", "2099-12-31", "businesschain").parentId = "store-hq";
        // Status 1 means shipped. The order is stored under the head store's rows, yet the
        // branch's list must show it.
        server.putRow("store-hq", "posStockflowrh", transfer("flow-1", "DH20261217001", "1"));
        // the branch keeps 5 of the item
        server.putRow("store-1", "POS_Stock", CloudRun.row("Id", "stock-1", "ItemCode", "T001", "Qty", "5"));
        // Logs in as the branch, not the head store.
        AppRunner runner = CloudRun.cashier("shop1", "pw1");
        // the cashier's menu opens the transfer orders
        runner.start(new Intent(runner.current, StoreTransferOrderActivity.class));
        // Five seconds for the list to load the orders from the cloud.
        runner.settle(5000);
        runner.screenshot("transfer-orders");
        return runner;
    }

    /** A transfer order from the head store to the branch, in the given status, of 2 of T001. */
    private static JsonObject transfer(String id, String orderNo, String status) {
        // Builds the order in the server's row form: camelCase keys, with the lines nested under
        // posStockflowdetailList.
        JsonObject flow = new JsonObject();
        flow.addProperty("id", id);
        flow.addProperty("orderNo", orderNo);
        flow.addProperty("transType", "CTrans");
        flow.addProperty("outStoreId", "store-hq");
        flow.addProperty("outStoreName", "Head Shop");
        flow.addProperty("inStoreId", "store-1");
        flow.addProperty("inStoreName", "Branch Shop");
        flow.addProperty("transStatus", status);
        flow.addProperty("createdByTime", "2026-12-17 08:00:00");
        JsonObject line = new JsonObject();
        line.addProperty("itemCode", "T001");
        // One line of 2 T001 without prices; callers that need prices add transPrice and
        // retailPrice themselves.
        line.addProperty("transQty", 2);
        flow.add("posStockflowdetailList", new com.google.gson.JsonArray());
        flow.getAsJsonArray("posStockflowdetailList").add(line);
        return flow;
    }
}
