package com.evvitor.aibaopos.backoffice;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    private void go(int id, String name) throws Exception {
        AppRunner r = Backoffice.open(id);
        System.out.println("EXPLORE " + name + " -> " + r.current.getClass().getSimpleName());
        r.screenshot("x_" + name);
    }
    @Test public void item() throws Exception { go(R.id.tv_item, "item"); }
    @Test public void barcode() throws Exception { go(R.id.tv_barcode, "barcode"); }
    @Test public void stock() throws Exception { go(R.id.tv_stock, "stock"); }
    @Test public void purchase() throws Exception { go(R.id.tv_purchase, "purchase"); }
    @Test public void prom() throws Exception { go(R.id.tv_promotion, "prom"); }
}
