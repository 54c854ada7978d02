package com.evvitor.aibaopos.counter;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.EntryOrdersFragment;
import com.evvitor.aibaopos.storage.sp.Sp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProbeTest {
    static void dump(android.view.View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = ""; try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println("V " + ind + v.getClass().getSimpleName() + " " + id + t + " " + v.getWidth() + "x" + v.getHeight() + (v.getVisibility() == 0 ? "" : " hidden"));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
    @Test
    public void probe() throws Exception {
        AppRunner runner = Till.open();
        Till.shelve(Till.item("6901", "Cola", 3.5), Till.item("6902", "Bread", 8));
        MainActivity m = (MainActivity) runner.current;
        DeskPrinter printer = new DeskPrinter();
        com.evvitor.baselibrary.util.SPUtils.setBooleanTag("openPrintHangingOrder", true);
        com.evvitor.baselibrary.util.SPUtils.setBooleanTag("openPrintTakeOrder", true);
        Till.scan(runner, "6901");
        Till.scan(runner, "6902");
        System.out.println("LINES " + m.getMainBuyListFragment().mAdapter.getData().size());
        runner.screenshot("probe_main");
        runner.click(R.id.entryOrders);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("LINES " + m.getMainBuyListFragment().mAdapter.getData().size() + " held " + Sp.getEntryOrders().size());
        runner.click(R.id.entryOrders);
        EntryOrdersFragment f = Till.find(runner, EntryOrdersFragment.class);
        System.out.println("ENTRY " + f);
        runner.screenshot("probe_entry");
        if (f != null) dump(f.getDialog().getWindow().getDecorView(), "");
        Till.menu(runner, f, "取回 F12");
        System.out.println("LINES " + m.getMainBuyListFragment().mAdapter.getData().size() + " held " + Sp.getEntryOrders().size());
        runner.screenshot("probe_taken");
        System.out.println("PRINTED " + printer.waitFor(runner, "取单小票"));
    }
}
