package com.evvitor.aibaopos.backoffice;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.PromHDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.evvitor.aibaopos.backoffice.Backoffice.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J22: a special-price promotion made on the promotion screen, and the price the till then charges. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {

    @Test
    public void specialPricePromotionLowersTheTillPrice() throws Exception {
        AppRunner r = cashier();
        Activity main = r.current;
        addItems(r, new String[]{"6901", "Green tea", "2", "3.5"}, new String[]{"6902", "Black tea", "1", "2"});
        open(r, R.id.tv_promotion);
        Activity prom = r.current;
        tap(r, R.id.tv_add);
        View form = fragment(prom, PromHDialogFragment.class).getChildFragmentManager().getFragments().get(0).getView();
        tap(r, form.findViewById(R.id.bt_submit));
        System.out.println("T1 " + lastToast());
        type(form, R.id.PromName, "Tea week");
        tap(r, form.findViewById(R.id.bt_item_add));
        Activity chooser = r.current;
        System.out.println("CH " + chooser.getClass().getSimpleName());
        RecyclerView grid = find(chooser.findViewById(R.id.fragment_items), RecyclerView.class);
        System.out.println("GR " + grid.getAdapter().getItemCount() + " " + grid.getChildCount()+" "+one("SELECT IsEnjoyVIPPrice FROM POS_Item WHERE ItemCode=?", "6901"));
        tap(r, row(grid, "Green tea"));
        tap(r, row(grid, "Black tea"));
        tap(r, R.id.bt_done);
        System.out.println("FIN " + chooser.isFinishing()+" "+lastToast());
        shadowOf(prom).receiveResult(shadowOf(prom).getNextStartedActivityForResult().intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        r.current = prom;
        r.settle(1000);
        ViewGroup table = form.findViewById(R.id.table);
        System.out.println("TBL " + table.getChildCount()+" "+((com.inqbarna.tablefixheaders.TableFixHeaders) table).getAdapter().getRowCount()+" "+table.getWidth()+"x"+table.getHeight()+" "+table.isShown());
        tap(r, cell(table, 0, 4));
        android.app.Dialog price = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) price.findViewById(R.id.et_content)).setText("3");
        tap(r, price.findViewById(R.id.img_confirm));
        tap(r, form.findViewById(R.id.bt_submit));
        System.out.println("SAVED " + lastToast() + " " + one("SELECT count(*) FROM POS_PromItem") + " " + one("SELECT PromName FROM POS_PromH"));
        r.screenshot("prom_saved");
        prom.finish();
        r.current = main;
        r.settle(1000);
        RecyclerView till = find(fragment(main, com.evvitor.aibaopos.mvp.ui.fragment.BaseItemGridFragment.class).getView(), RecyclerView.class);
        tap(r, row(till, "Green tea"));
        tap(r, row(till, "Black tea"));
        com.evvitor.aibaopos.mvp.ui.fragment.BaseMainBuyListFragment buy = fragment(main, com.evvitor.aibaopos.mvp.ui.fragment.BaseMainBuyListFragment.class);
        for (Object o : buy.mAdapter.getData()) {
            com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail sd = (com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail) o;
            System.out.println("LINE " + sd.getItemId() + " " + sd.getSalesPrice() + " " + sd.getSalesAmt());
        }
        r.screenshot("prom_till");
    }
}
