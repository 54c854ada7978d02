/*
 * Drives the settings screen, reached from the cashier's menu after a fresh local store signs in
 * as 1001. Each section is a radio button in one group, and clicking it swaps the fragment shown.
 * The tests change values in the basic and hardware sections and then read them back through the
 * program's own readers: the store-parameter reader and Sp. The petty-cash and scale-port tests
 * wait on the screen, because their stored values are shown after a delay and choices are refused
 * with a toast.
 */
package com.evvitor.aibaopos.settings;

import android.support.v4.app.FragmentActivity;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.ParamActivity;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.utils.bean.ToFixed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J31: the settings screen (ParamActivity) opened from the cashier's menu, and what its sections save. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private AppRunner runner;

    @Before
    public void openSettings() {
        // A fresh local store with password 1234 set for 1001 before the login; clicking tv_setup
        // must land on ParamActivity.
        runner = AppRunner.localStore();
        AppRunner.setPassword("1001", "1234");
        runner.login("1001", "1234");
        runner.click(R.id.tv_setup);
        assertEquals(ParamActivity.class, runner.current.getClass());
    }

    @Test
    public void everySectionOpens() {
        RadioGroup sections = (RadioGroup) runner.current.findViewById(R.id.rg);
        // Each child of the group is one section. After clicking it and settling, the first
        // fragment of the screen must hold exactly one child fragment, the section shown.
        for (int i = 0; i < sections.getChildCount(); i++) {
            sections.getChildAt(i).performClick();
            runner.settle(2000);
            assertEquals(1, ((FragmentActivity) runner.current).getSupportFragmentManager().getFragments()
                    .get(0).getChildFragmentManager().getFragments().size());
        }
    }

    @Test
    public void aValueSetInTheBasicSectionIsWhatItsReadersGet() {
        runner.click(R.id.rb_base);
        // Choosing this rounding and a change limit of 50 should show up through the readers.
        runner.click(R.id.rb_moneyToFixed1);
        ((EditText) runner.current.findViewById(R.id.et_limit_change)).setText("50");
        // Moving to another section comes before the checks, so they read the values after the
        // section has been left.
        runner.click(R.id.rb_store);

        assertEquals(ToFixed.DOWN_NON, new POS_StoreParamRead().RoundType());
        assertEquals(50, Sp.getLimitChange());
    }

    @Test
    public void pettyCashIsOfferedOnlyWhileTheStoreWorksInShifts() {
        runner.click(R.id.rb_base);
        CompoundButton handover = (CompoundButton) runner.current.findViewById(R.id.handover);
        CompoundButton pettyCash = (CompoundButton) runner.current.findViewById(R.id.petty_cash);
        // a new store works without shifts: once the stored values are shown, petty cash cannot be switched on
        long end = System.currentTimeMillis() + 5000;
        while (pettyCash.isEnabled() && System.currentTimeMillis() < end) {
            runner.settle(200);
        }
        assertFalse(handover.isChecked());
        assertFalse(pettyCash.isEnabled());
        // Turning shifts on must enable the petty-cash switch.
        handover.performClick();
        runner.settle(1000);
        assertTrue(pettyCash.isEnabled());
    }

    @Test
    public void theScaleCannotTakeTheCustomerDisplaysPort() {
        runner.click(R.id.rb_hardware);
        String displayPort = Sp.getPortGuestShow();
        String scalePort = Sp.getPortElectronicScale();
        Spinner scale = (Spinner) runner.current.findViewById(R.id.sp_ElectronicScale_port);
        // Selects the entry equal to the customer display's port. If no entry matches, nothing is
        // selected and the toast check fails.
        for (int i = 0; i < scale.getCount(); i++) {
            if (displayPort.equals(scale.getItemAtPosition(i))) {
                scale.setSelection(i);
            }
        }
        runner.settle(1000);

        assertEquals(displayPort + "端口已被客显占用", ShadowToast.getTextOfLatestToast());
        // The refusal must leave the stored scale port as it was before the selection.
        assertEquals(scalePort, Sp.getPortElectronicScale());
    }
}
