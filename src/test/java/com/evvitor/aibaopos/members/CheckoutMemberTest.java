/*
 * Drives the till as a cashier does to check member checkout from start to finish. An item is
 * shelved at 100 and points are switched on at one per 10 yuan. A member in a new Gold grade is
 * added and chosen, and the sale is paid, then read back from the database and from the member
 * panel. The second test holds the member search's background work until its dialog is closed, to
 * check that a late result opens no member dialog. Every step goes through the Shop helpers, which
 * let queued UI work run after each tap before the next check.
 */
package com.evvitor.aibaopos.members;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPSearchListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J9: a member at the till: found, member price on the lines, points earned by the sale and shown next time. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutMemberTest {

    @Test
    public void memberAtTheTillGetsMemberPriceAndEarnsPoints() throws Exception {
        AppRunner runner = AppRunner.cashier();
        Shop.shelve(runner, "6901", 100);
        Shop.pointsOn(runner, "10");
        Shop.memberSearch(runner);
        Shop.addMember(runner, "V001", "Ann", "13800000001", "Gold");
        choose(runner, "V001");
        // The member panel shows the chosen member as code(name).
        assertEquals("V001(Ann)", text(runner, R.id.tv_code_name));

        Shop.tapItem(runner, "6901");
        MainActivity till = (MainActivity) runner.current;
        // Member price: the Gold grade that addMember makes has a retail discount rate of 90, so
        // the 100 item sells at 90 on the first buy-list line.
        assertEquals(90.0, till.getMainBuyListFragment().mAdapter.getData().get(0).getSalesPrice(), 0.001);
        runner.click(R.id.btn_ok);
        // A member's sale offers the stored-value card first; a local store has no stored value.
        ((TextView) till.findViewById(R.id.et_gathering)).setText("90");
        runner.click(R.id.btn_price_shoukuan);
        assertEquals("对不起，单机版不具备此功能，请升级至云", ShadowToast.getTextOfLatestToast());
        // After the refusal, the first row of the payment list is picked and 100 is tendered
        // against the 90 due; the settle gives the sale time to be written.
        Shop.pick(runner, (RecyclerView) till.mGatheringFragment.getView().findViewById(android.R.id.list), 0);
        ((TextView) till.findViewById(R.id.et_gathering)).setText("100");
        runner.click(R.id.btn_price_shoukuan);
        runner.settle(3000);
        // The sale is stored at the member price under the member's code, not at the 100 tendered.
        assertEquals(1, AppRunner.count("SELECT count(*) FROM POS_SalesH WHERE CustCode='V001' AND SalesAmt=90"));
        // One point per 10 yuan of the 90 sale: 90 / 10 = 9.
        assertEquals(9, AppRunner.count("SELECT TTLPoints FROM POS_CustPointBalance"));

        Shop.memberSearch(runner);
        choose(runner, "V001");
        // A fresh search reads the balance back, so the earned points outlast the sale.
        assertEquals("9", text(runner, R.id.tv_TTLPoints));
    }

    @Test
    public void memberSearchClosedWhileSearchingChoosesNoMember() throws Exception {
        AppRunner runner = AppRunner.cashier();
        VIPSearchListFragment search = Shop.memberSearch(runner);
        Shop.addMember(runner, "V001", "Ann", "13800000001", "Gold");
        Shop.type(search.getView(), R.id.check_vip_text, "V001");
        // The local search is held until the user has closed the dialog, then runs to its end.
        List<Runnable> searches = new ArrayList<>();
        // Background tasks are put into the list instead of run, so the search cannot finish
        // before the dialog is dismissed.
        ShadowPausedAsyncTask.overrideExecutor(searches::add);
        Shop.tap(runner, search.getView().findViewById(R.id.find_btn));
        search.dismiss();
        runner.settle(1000);
        // The default executor is restored before the held searches run, so the override does not
        // outlive this test.
        ShadowPausedAsyncTask.reset();
        for (Runnable running : searches) {
            running.run();
        }
        // Settling lets results posted by the finished search reach the main thread; with the
        // dialog gone, none of them may open a member dialog.
        runner.settle(3000);
        assertNull(Shop.find(runner, VIPDialogFragment.class));
    }

    /** In the till's member search: the card number, find, and confirm the member shown. */
    private static void choose(AppRunner runner, String code) {
        VIPSearchListFragment search = Shop.find(runner, VIPSearchListFragment.class);
        Shop.type(search.getView(), R.id.check_vip_text, code);
        Shop.tap(runner, search.getView().findViewById(R.id.find_btn));
        VIPDialogFragment member = Shop.find(runner, VIPDialogFragment.class);
        Shop.tap(runner, member.getView().findViewById(R.id.check_vip));
    }

    private static String text(AppRunner runner, int id) {
        // Reads from whatever activity the runner holds as current, so it must be called while the
        // till is in front.
        return ((TextView) runner.current.findViewById(id)).getText().toString();
    }
}
