package com.evvitor.aibaopos.backoffice;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.fragment.ApplyPurchaseFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.PurchaseHFragment;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evvitor.aibaopos.backoffice.Backoffice.*;
import static org.junit.Assert.assertEquals;

/** J21: a purchase application on the purchase screen (items picked from its grid; refused without a vendor). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void purchaseApplicationNeedsAVendor() throws Exception {
        AppRunner r = cashier();
        addItems(r, new String[]{"6901", "Green tea", "2", "3.5"}, new String[]{"6902", "Black tea", "1", "2"});
        open(r, R.id.tv_purchase);
        Activity purchase = r.current;
        r.settle(2000);
        RecyclerView grid = find(fragment(purchase, ApplyPurchaseFragment.class).getView().findViewById(R.id.item), RecyclerView.class);
        tap(r, row(grid, "Green tea"));
        tap(r, row(grid, "Black tea"));
        PurchaseHFragment apply = fragment(purchase, PurchaseHFragment.class);
        assertEquals(2, ((TableFixHeaders) apply.getView().findViewById(R.id.tfh_detail)).getAdapter().getRowCount());
        tap(r, apply.getView().findViewById(R.id.bt_submit));
        // No vendor chosen: the program refuses and keeps nothing.
        assertEquals("请选择供应商", lastToast());
        assertEquals("0", one("SELECT count(*) FROM POS_PurchaseH"));
        r.screenshot("purchase");
    }
}
