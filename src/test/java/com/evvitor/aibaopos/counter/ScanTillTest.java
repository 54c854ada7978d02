/*
 * Opens the scan till from the return dialog's 扫码 and feeds it a code, as the cashier does when a
 * receipt is scanned. @Before rings up one Cola paid with 10 and opens the return screen.
 * scanOnTheScanTill taps 扫码, hands the code to the ZXingView, then delivers the finished scan
 * till's result to the cashier and makes the cashier current again before finding the return
 * dialog. The first test scans the sale's number and sees it and ￥3.50 filled in; the second scans
 * an item barcode and sees a toast and an empty sale number.
 */
package com.evvitor.aibaopos.counter;

import android.app.Activity;
import android.widget.TextView;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.ScanCashActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.SalesReturnDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: the scan till, opened as the program opens it (from the return screen's 扫码, for a code). */
@RunWith(RobolectricTestRunner.class)
public class ScanTillTest {

    private AppRunner runner;
    private String sale;

    @Before
    public void aSaleAndTheReturnScreen() throws Exception {
        runner = Till.open();
        AppRunner.shelve(AppRunner.item("6901", "Cola", 3.5, false));
        // One Cola at 3.5, paid with 10, so the return dialog should show ￥3.50.
        sale = Till.sell(runner, "10", "6901");
        Till.menuTile(runner, R.id.tv_return);
    }

    @Test
    public void theReceiptScannedOnTheScanTillBringsItsSaleIntoTheReturn() {
        SalesReturnDialogFragment dialog = scanOnTheScanTill(sale);
        assertEquals(sale, ((TextView) dialog.getDialog().findViewById(R.id.SalesNo)).getText().toString());
        assertEquals("￥3.50", ((TextView) dialog.getDialog().findViewById(R.id.SalesAmt)).getText().toString());
    }

    @Test
    public void aCodeThatIsNoSaleIsSaidSo() {
        // An item's barcode, not a sale number, so no sale is found.
        SalesReturnDialogFragment dialog = scanOnTheScanTill("6901");
        assertEquals("未找到销售单据或者已经取消单据", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) dialog.getDialog().findViewById(R.id.SalesNo)).getText().toString());
    }

    /** 扫码 on the return screen, the camera reads the code, and the scan till hands it back. */
    private SalesReturnDialogFragment scanOnTheScanTill(String code) {
        // Kept because runner.current moves to the scan till once it opens.
        Activity cashier = runner.current;
        Till.find(runner, SalesReturnDialogFragment.class).getDialog().findViewById(R.id.goScan).performClick();
        runner.settle(2000);
        assertTrue(runner.current instanceof ScanCashActivity);
        ((ZXingView) runner.current.findViewById(R.id.zxingview)).onScanned(code);
        Activity scanTill = runner.current;
        // The scan till must finish itself after one read, having set its result.
        assertTrue(scanTill.isFinishing());
        ShadowActivity finished = shadowOf(scanTill);
        // The scan till's result code and intent are passed to the cashier with the intent that
        // launched the scan till, as the platform does when a started activity returns.
        shadowOf(cashier).receiveResult(scanTill.getIntent(), finished.getResultCode(), finished.getResultIntent());
        // Made current again so the settle and the dialog lookup act on the cashier, not on the
        // finished scan till.
        runner.current = cashier;
        runner.settle(1000);
        return Till.find(runner, SalesReturnDialogFragment.class);
    }
}
