package com.evvitor.aibaopos.members;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.fragment.CreditRepaymentFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPSearchListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * J26: charge accounts. In a local store a member is never allowed credit (the flag comes from the cloud),
 * so the member's repayment button refuses and no repayment screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeAccountTest {

    @Test
    public void memberWithoutCreditIsRefusedRepayment() {
        AppRunner runner = AppRunner.cashier();
        VIPSearchListFragment search = Shop.memberSearch(runner);
        Shop.addMember(runner, "V001", "Ann", "13800000001", "Gold");
        Shop.type(search.getView(), R.id.check_vip_text, "V001");
        Shop.tap(runner, search.getView().findViewById(R.id.find_btn));
        VIPDialogFragment member = Shop.find(runner, VIPDialogFragment.class);
        Shop.tap(runner, member.getView().findViewById(R.id.ChargeAccount_btn));
        assertEquals("当前会员不允许赊账!", ShadowToast.getTextOfLatestToast());
        assertNull(Shop.find(runner, CreditRepaymentFragment.class));
    }
}
