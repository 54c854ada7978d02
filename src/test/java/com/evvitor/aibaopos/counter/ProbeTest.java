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
        runner.settle(1000);
        m.findViewById(R.id.tv_return).performClick();
        runner.settle(2000);
        com.evvitor.aibaopos.mvp.ui.fragment.dialog.SalesReturnDialogFragment f = Till.find(runner, com.evvitor.aibaopos.mvp.ui.fragment.dialog.SalesReturnDialogFragment.class);
        System.out.println("RETURN " + f);
        android.database.Cursor c = PosHelper.instance().getReadableDatabase().rawQuery("SELECT SalesNo FROM POS_SalesH", null); c.moveToFirst(); String no = c.getString(0); c.close();
        ((android.support.v7.widget.SearchView) f.getDialog().findViewById(R.id.search_view)).setQuery(no, true);
        runner.settle(2000);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        Till.menu(runner, f, "整单退货");
        dump(f.getDialog().getWindow().getDecorView(), "");
        runner.screenshot("probe_return");
        Till.menu(runner, f, "退货");
        com.evvitor.aibaopos.mvp.ui.fragment.dialog.VoidDialogFragment v = Till.find(runner, com.evvitor.aibaopos.mvp.ui.fragment.dialog.VoidDialogFragment.class);
        System.out.println("VOID " + v);
        dump(v.getDialog().getWindow().getDecorView(), "");
        runner.screenshot("probe_void");
        v.getDialog().findViewById(R.id.img_confirm).performClick();
        runner.settle(5000);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        q("SELECT SalesNo, SalesType, SalesAmt, HandoverId, ReturnSalesNo FROM POS_SalesH");
        q("SELECT ItemCode, SalesQty, SalesAmt, ReturnSalesNo FROM POS_SalesDetail");
        q("SELECT SalesNo, PayName, PayAmt, ChangeFlag FROM POS_SalesPay");
    }
}
