/*
 * Tests the item screen and the item data through the UI and the database: items are added,
 * refused, edited, found by search and deleted, and categories are added through the options menu.
 * Two further checks use POS_Category.equals and SingleItemEditDialog on their own, without the
 * item screen. Taps go through the Backoffice helpers, and results are read back with SQL through
 * one() and from the item grid through tiles(). The item screen opens on top of the paused
 * cashier, so when the screen finishes, resume() has to make the cashier current again before its
 * grid is read.
 */
package com.evvitor.aibaopos.backoffice;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.SearchFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.CategoryAddAndUpdateFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_VendorRead;
import com.evvitor.aibaopos.view.dialog.SingleItemEditDialog;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evvitor.aibaopos.backoffice.Backoffice.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18: items kept from the item screen opened on the cashier's menu. */
@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

    private static RecyclerView grid(Activity items) {
        // The grid is the first shown RecyclerView under fragment_items, found depth first.
        return find(items.findViewById(R.id.fragment_items), RecyclerView.class);
    }

    /** The item tiles the grid shows after its 新增商品 tile: name and price of each. */
    private static String tiles(RecyclerView grid) {
        StringBuilder shown = new StringBuilder();
        for (int i = 1; i < grid.getChildCount(); i++) {
            shown.append(text(grid.getChildAt(i), R.id.tv_title)).append(' ').append(text(grid.getChildAt(i), R.id.tv_price)).append("; ");
        }
        return shown.toString();
    }

    private static void form(View d, String code, String name, String purchase, String retail) {
        // The sale price also goes into VipPrice1, as addItems does; an empty code or name is
        // passed through to test refusals.
        type(d, R.id.etItemCode, code);
        type(d, R.id.etItemName, name);
        type(d, R.id.PurchasePrice, purchase);
        type(d, R.id.etRetailPrice, retail);
        type(d, R.id.VipPrice1, retail);
    }

    @Test
    public void addEditSearchAndDeleteItems() throws Exception {
        AppRunner r = AppRunner.cashier();
        Activity main = r.current;
        open(r, R.id.tv_item);
        Activity items = r.current;
        // Child 0 opens the new-item form as an activity, and its decor view stays the form for
        // the whole add sequence.
        tap(r, grid(items).getChildAt(0));
        View d = r.current.getWindow().getDecorView();
        form(d, "6901", "Green tea", "2", "3.5");
        // bt_saving saves and keeps the form open for the next item; the last entry uses bt_save,
        // as in addItems.
        tap(r, R.id.bt_saving);
        form(d, "6902", "", "1", "2");
        tap(r, R.id.bt_saving);
        // The empty name is refused with this toast; the same form is then completed by typing the
        // name alone.
        assertEquals("请输入商品名称", lastToast());
        type(d, R.id.etItemName, "Black tea");
        tap(r, R.id.bt_save);
        // The SQL joins name and price with a slash; prices come back as stored, so 3.5 and 2
        // rather than 3.50 and 2.00.
        assertEquals("Green tea/3.5", one("SELECT ItemName||'/'||RetailPrice FROM POS_Item WHERE ItemCode=?", "6901"));
        assertEquals("Black tea/2", one("SELECT ItemName||'/'||RetailPrice FROM POS_Item WHERE ItemCode=?", "6902"));
        // The form has closed but the runner still points at it, so the item screen is made
        // current by hand before settling.
        r.current = items;
        r.settle(2000);
        r.screenshot("items");
        RecyclerView g = grid(items);
        // Three adapter items: the add tile and the two saved items.
        assertEquals(3, g.getAdapter().getItemCount());
        assertEquals("Green tea ￥3.50/*; Black tea ￥2.00/*; ", tiles(g));
        tap(r, g.getChildAt(1).findViewById(R.id.iv_edit));
        d = r.current.getWindow().getDecorView();
        assertEquals("Green tea", text(d, R.id.etItemName));
        type(d, R.id.etRetailPrice, "4");
        type(d, R.id.VipPrice1, "4");
        tap(r, R.id.bt_save);
        assertEquals("4", one("SELECT RetailPrice FROM POS_Item WHERE ItemName=?", "Green tea"));
        // Counted after the two adds and the one price edit.
        assertEquals("2", one("SELECT count(*) FROM POS_Item_ChangeLog"));
        r.current = items;
        // The same grid object g shows the new price, without the screen being opened again.
        assertEquals("Green tea ￥4.00/*; Black tea ￥2.00/*; ", tiles(g));
        tap(r, R.id.search_view);
        SearchFragment search = fragment(items, SearchFragment.class);
        // The search fragment has its own search_view; the text is typed there, and settle lets
        // the hit list fill.
        type(search.getView(), R.id.search_view, "Black");
        r.settle(2000);
        RecyclerView hits = search.getView().findViewById(android.R.id.list);
        assertEquals(1, hits.getAdapter().getItemCount());
        // Tapping the hit selects Black tea in the grid rather than opening it: the count reads 1
        // and child 2's checkbox is checked.
        tap(r, hits.getChildAt(0));
        assertEquals("1", text(items.getWindow().getDecorView(), R.id.tv_selectCount));
        assertTrue(((CheckBox) g.getChildAt(2).findViewById(R.id.editorStatus)).isChecked());
        tap(r, R.id.btn_delete);
        // confirm() taps the confirm button of the latest dialog; the delete then sets IsDelete to
        // 1 and leaves the row in the table.
        confirm(r);
        r.screenshot("items_delete");
        assertEquals("1", one("SELECT IsDelete FROM POS_Item WHERE ItemCode=?", "6902"));
        assertEquals("0", one("SELECT IsDelete FROM POS_Item WHERE ItemCode=?", "6901"));
        // Finishing the item screen and resuming the cashier lets its own item grid show only
        // Green tea at the edited price.
        items.finish();
        resume(r, main);
        assertEquals("Green tea ￥4.00/*; ", tiles(find(((MainActivity) main).mainItemFragment.getView(), RecyclerView.class)));
    }

    /** A header category (no Id) compared with a category of the list: not the same, and no failure. */
    @Test
    public void aCategoryWithoutIdIsNotEqualToAListedOne() {
        POS_Category header = new POS_Category();
        POS_Category tea = new POS_Category();
        tea.setId("cate-1");
        // The header is the receiver here, so its missing Id sits on the left side of equals.
        assertFalse(header.equals(tea));
    }

    @Test
    public void addCategories() throws Exception {
        // open(int) builds a cashier and opens the item screen in one call.
        AppRunner r = open(R.id.tv_item);
        Activity items = r.current;
        tap(r, R.id.tab_add);
        // The first press with an empty name only raises the hint; the same menu item saves once a
        // name is typed.
        shadowOf(items).clickMenuItem(6565);
        assertEquals("请输入商品类别", lastToast());
        type(fragment(items, CategoryAddAndUpdateFragment.class).getView(), R.id.CateName, "Tea");
        shadowOf(items).clickMenuItem(6565);
        // Each save settles before tab_add is tapped again, so every form opens after the previous
        // category is stored.
        r.settle(1000);
        tap(r, R.id.tab_add);
        type(fragment(items, CategoryAddAndUpdateFragment.class).getView(), R.id.CateName, "Fruit");
        shadowOf(items).clickMenuItem(6565);
        r.settle(1000);
        // Sorted by code: the seeded category holds 00, and the two added ones get 01 and 02 in
        // the order they were saved.
        assertEquals("无分类:00,Tea:01,Fruit:02", one("SELECT group_concat(CateName || ':' || CateCode) FROM (SELECT * FROM POS_Category ORDER BY CateCode)"));
        // One tab for each of the three categories, the seeded one included.
        assertEquals(3, ((TabLayout) items.findViewById(R.id.tab)).getTabCount());
    }

    /** The single-item edit with its quantity emptied is refused with a hint and stays open, instead of crashing. */
    @Test
    public void anEmptiedQuantityInTheSingleItemEditIsRefused() {
        AppRunner r = AppRunner.cashier();
        // The dialog is built and shown straight on the cashier, without going through the menu.
        SingleItemEditDialog dialog = new SingleItemEditDialog(r.current);
        dialog.show();
        POS_Item item = AppRunner.item("6901", "Green tea", 3.5, false);
        item.setVendorId(new POS_VendorRead().getAll0().get(0).getId()); // 无供应商, as the item screen sets it
        dialog.setPosItem(item, null, 0);
        // The emptied quantity must give the hint toast and leave the dialog showing.
        type(dialog.getWindow().getDecorView(), R.id.pos_item_purchase_num, "");
        dialog.findViewById(R.id.dialog_submit).performClick();
        assertEquals("请输入正确格式", lastToast());
        assertTrue(dialog.isShowing());
    }
}
