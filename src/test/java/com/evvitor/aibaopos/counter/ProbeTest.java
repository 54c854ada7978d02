package com.evvitor.aibaopos.counter;

import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    static void dump(android.view.View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = ""; try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println("V " + ind + v.getClass().getSimpleName() + " " + id + t + " " + v.getWidth() + "x" + v.getHeight() + (v.getVisibility() == 0 ? "" : " hidden"));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
    static void q(String sql) {
        android.database.Cursor c = PosHelper.instance().getReadableDatabase().rawQuery(sql, null);
        while (c.moveToNext()) { StringBuilder sb = new StringBuilder("ROW"); for (int i = 0; i < c.getColumnCount(); i++) sb.append(" ").append(c.getString(i)); System.out.println(sb); }
        c.close();
    }
    @Test
    public void probe() throws Exception {
        AppRunner runner = Till.open();
        Till.shelve(Till.item("6901", "Cola", 3.5), Till.item("6902", "Bread", 8));
        MainActivity m = (MainActivity) runner.current;
        Till.scan(runner, "6901");
        Till.scan(runner, "6902");
        Till.scan(runner, "6902");
        runner.click(R.id.btn_ok);
        ((TextView) m.findViewById(R.id.et_gathering)).setText("50");
        runner.click(R.id.btn_price_shoukuan);
        runner.settle(5000);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        q("SELECT SalesNo, SalesType, SalesAmt, HandoverId FROM POS_SalesH");
        q("SELECT ItemCode, SalesQty, SalesAmt FROM POS_SalesDetail");
        q("SELECT PayName, PayAmt, ChangeFlag FROM POS_SalesPay");
        runner.click(R.id.main_menu_toggle);
        m.findViewById(R.id.tv_void).performClick();
        runner.settle(3000);
        com.evvitor.aibaopos.mvp.ui.fragment.dialog.VoidTickerFragment f = Till.find(runner, com.evvitor.aibaopos.mvp.ui.fragment.dialog.VoidTickerFragment.class);
        System.out.println("VOIDT " + f);
        dump(f.getDialog().getWindow().getDecorView(), "");
        android.database.Cursor c = PosHelper.instance().getReadableDatabase().rawQuery("SELECT SalesNo FROM POS_SalesH", null); c.moveToFirst(); String no = c.getString(0); c.close();
        ((android.support.v7.widget.SearchView) f.getDialog().findViewById(R.id.sv)).setQuery(no, true);
        runner.settle(2000);
        dump(f.getDialog().getWindow().getDecorView(), "");
        Till.menu(runner, f, "取消单据");
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DLG " + d);
        d.findViewById(R.id.btn_confirm).performClick();
        runner.settle(3000);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        q("SELECT SalesNo, SalesType, SalesAmt, VoidSalesNo FROM POS_SalesH");
        q("SELECT SalesNo, PayName, PayAmt, ChangeFlag FROM POS_SalesPay");
        runner.click(R.id.main_menu_toggle);
        m.findViewById(R.id.tvR).performClick();
        runner.settle(2000);
        System.out.println("MODE " + ((TextView) m.findViewById(R.id.saleModeName)).getText());
        Till.scan(runner, "6901");
        runner.click(R.id.btn_ok);
        dump(m.mGatheringFragment.getView(), "");
        runner.click(R.id.btn_price_shoukuan);
        runner.settle(3000);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        q("SELECT SalesNo, SalesType, SalesAmt, VoidSalesNo FROM POS_SalesH");
        q("SELECT SalesNo, PayName, PayAmt, ChangeFlag FROM POS_SalesPay");
    }
}
