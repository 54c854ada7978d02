package com.evvitor.aibaopos.pay;

import android.app.Dialog;
import android.widget.EditText;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.paysdk.sqb.SqbSdk;
import com.evvitor.baselibrary.util.SPUtils;

import cloudserver.CloudServer;
import paygateway.PayGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J15: a sale paid by scan code through the provider the store is configured with, to the billing stand-in
 * and back. The providers' addresses are read once per class load, so this class has a sandbox of its own
 * (its own instrumented packages) and one gateway for all its tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "paygateway")
public class ScanPayTest {

    /**
     * Shared by all tests of the class; its call log keeps growing, so each test notes the log
     * size before acting and reads only what follows.
     */
    private static PayGateway gateway;
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        if (gateway == null) {
            gateway = PayGateway.start(0);
        }
        // Reset before every test, since a test that sets paid would otherwise leave the shared
        // gateway answering paid.
        gateway.setPaid(false);
        cloud = CloudServer.start(0);
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void wxScanCodeNotPaidKeepsAskingAndTheSaleStaysOpen() throws Exception {
        AppRunner runner = till();
        Till.cloudPayConfig(cloud, "WX");
        Till.payManager(runner, null, R.id.first_use_payment_wx);
        // Calls before this index belong to the setup and to earlier tests.
        int before = gateway.calls().size();
        Till.ringUpAndPay(runner, "10");
        Till.choose(runner, "WX");
        scan(runner, "134567890123456789");
        // More than two calls to the host means the pay and at least two order queries; the dialog
        // must still show the paying state.
        Till.waitUntil(runner, () -> ops(before, "api.mch.weixin.qq.com").size() > 2 && Till.dialogText().contains("付款中"));

        List<String> ops = ops(before, "api.mch.weixin.qq.com");
        assertEquals("pay /pay/micropay", ops.get(0));
        assertTrue(ops.toString(), ops.contains("query /pay/orderquery"));
        assertTrue(Till.dialogText(), Till.dialogText().contains("付款中"));
        // An unpaid scan writes no sale header.
        assertEquals(0, AppRunner.count("SELECT COUNT(*) FROM POS_SalesH"));

        String sent = gateway.calls().get(before).body;
        // A price of 10 is sent as 1000, in cents.
        assertEquals("1000", tag(sent, "total_fee"));
        assertEquals("134567890123456789", tag(sent, "auth_code"));
        // The signature is rebuilt: the sent fields in ascending order of name, joined as
        // name=value with &, then the SignKey from cloudPayConfig as key; its MD5 in upper-case
        // hex must equal the sent sign.
        String signed = "appid=" + tag(sent, "appid") + "&auth_code=" + tag(sent, "auth_code") + "&body=" + tag(sent, "body")
                + "&mch_id=" + tag(sent, "mch_id") + "&nonce_str=" + tag(sent, "nonce_str") + "&out_trade_no=" + tag(sent, "out_trade_no")
                + "&spbill_create_ip=" + tag(sent, "spbill_create_ip") + "&sub_mch_id=" + tag(sent, "sub_mch_id")
                + "&total_fee=" + tag(sent, "total_fee") + "&key=0123456789abcdef0123456789abcdef";
        assertEquals(md5(signed).toUpperCase(), tag(sent, "sign"));
    }

    @Test
    public void sqbScanCodePaidEndsTheSaleWithTheProvidersTradeNumber() {
        // Set before the sale, so the first pay answer already reports the trade paid.
        gateway.setPaid(true);
        AppRunner runner = till();
        Till.cloudPayConfig(cloud, "SQB");
        Till.payManager(runner, "SQB");
        int before = gateway.calls().size();
        Till.ringUpAndPay(runner, "10");
        Till.choose(runner, "SQB");
        scan(runner, "284567890123456789");
        Till.waitUntil(runner, () -> AppRunner.count("SELECT COUNT(*) FROM POS_SalesPay") > 0);

        // Paid at once, so exactly one pay call and no query reaches the host.
        assertEquals("[pay /upay/v2/pay]", ops(before, "api.shouqianba.com").toString());
        assertEquals(1, AppRunner.count("SELECT COUNT(*) FROM POS_SalesH WHERE salesAmt=10"));
        // The payment row carries the trade number the gateway gave, which begins with SI.
        assertEquals(1, AppRunner.count("SELECT COUNT(*) FROM POS_SalesPay WHERE payCode='SQB' AND payTransId LIKE 'SI%'"));
    }

    /** The refund the void dialog sends back the original way for an SQB sale (sales no, trade no, cents). */
    @Test
    public void sqbRefundIsRefusedForATradeNotPaidAndDoneForAPaidOne() {
        AppRunner runner = till();
        Till.cloudPayConfig(cloud, "SQB");
        Till.payManager(runner, "SQB");
        // Built on the current activity and called directly, without a sale, using the config
        // fetched above.
        SqbSdk sqb = new SqbSdk(runner.current);

        // The first refund runs while the gateway answers not paid, the second after
        // setPaid(true); both use the same sales and trade numbers.
        String[] notPaid = refund(runner, sqb);
        gateway.setPaid(true);
        String[] paid = refund(runner, sqb);

        assertEquals("原交易未支付，不能退款", notPaid[1]);
        assertTrue(paid[0], paid[0].contains("REFUND_SUCCESS"));
        PayGateway.Call sent = gateway.calls().get(gateway.calls().size() - 1);
        assertEquals("refund /upay/v2/refund", sent.op + " " + sent.path);
        // terminal_sn is the Remark3 set by cloudPayConfig, and 1000 is 10.00 in cents.
        assertTrue(sent.body, sent.body.contains("\"terminal_sn\":\"100000010000001\"") && sent.body.contains("\"refund_amount\":\"1000\""));
    }

    @Test
    public void hlmWithoutAPrivateKeyFailsAndSendsNoUnsignedPay() {
        AppRunner runner = till();
        Till.cloudPayConfig(cloud, "HLM");
        Till.payManager(runner, "HLM");
        int before = gateway.calls().size();
        Till.ringUpAndPay(runner, "10");
        Till.choose(runner, "HLM");
        scan(runner, "134567890123456789");
        Till.waitUntil(runner, () -> Till.dialogText().contains("签名出错"));
        // Extra time for any late call, so an empty list below means none was sent rather than
        // none yet.
        runner.settle(4000);

        assertTrue(Till.dialogText(), Till.dialogText().contains("签名出错"));
        // No call reached the host, because signing failed before the pay was sent.
        assertEquals("[]", ops(before, "spin.cloudpnr.com").toString());
        assertEquals(0, AppRunner.count("SELECT COUNT(*) FROM POS_SalesH"));
    }

    @Test
    public void aPayCodeTooShortIsRefusedBeforeAnyCall() {
        AppRunner runner = till();
        Till.cloudPayConfig(cloud, "WX");
        Till.payManager(runner, null, R.id.first_use_payment_wx);
        int before = gateway.calls().size();
        Till.ringUpAndPay(runner, "10");
        Till.choose(runner, "WX");
        // Seven digits are too short; the dialog refuses the code and the call log keeps its size.
        scan(runner, "1345678");

        assertEquals("请输入正确的付款二维码", ShadowToast.getTextOfLatestToast());
        assertEquals(before, gateway.calls().size());
    }

    /** The cashier of a fresh store (registering it resets the settings), pointed at the gateway before any provider class loads. */
    private static AppRunner till() {
        AppRunner runner = AppRunner.cashier();
        // Put after cashier() because its registration resets the settings.
        SPUtils.put("pay_gateway_url", gateway.url());
        return runner;
    }

    /** {success answer, failure message} of one refund of 10.00 against trade SI1. */
    private static String[] refund(AppRunner runner, SqbSdk sqb) {
        // An array because the listener can only capture effectively final locals; index 0 takes
        // the success data, index 1 the failure message.
        String[] answer = new String[2];
        sqb.refund("S0001", "SI1", "1000", new SqbSdk.OnSqbRequestListener() {
            @Override
            public void onSuccess(String data) {
                answer[0] = data;
            }

            @Override
            public void onFailure(String message) {
                answer[1] = message;
            }
        });
        // Either callback ends the wait; both slots stay null if neither comes within 20 s.
        Till.waitUntil(runner, () -> answer[0] != null || answer[1] != null);
        return answer;
    }

    /** The code typed (as the scanner does) into the scan-code dialog, then its confirm button. */
    private static void scan(AppRunner runner, String code) {
        // The dialog fragment's own Dialog holds the input field and the confirm button.
        Dialog dialog = Till.scanDialog(runner).getDialog();
        ((EditText) dialog.findViewById(R.id.et_authCode)).setText(code);
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Gives the confirm handler a second to check the code and start its call.
        runner.settle(1000);
    }

    /**
     * Lists op and path, as "pay /pay/micropay", of the calls to one host recorded at or after
     * index from, in order.
     */
    private static List<String> ops(int from, String host) {
        List<String> ops = new ArrayList<>();
        List<PayGateway.Call> calls = gateway.calls();
        // With from = 3 and five calls logged, only calls 3 and 4 are checked.
        for (PayGateway.Call call : calls.subList(from, calls.size())) {
            if (host.equals(call.host)) ops.add(call.op + " " + call.path);
        }
        return ops;
    }

    private static String tag(String xml, String name) {
        // Non-greedy, so the content of the first element of that name is taken; null when there
        // is none.
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the digest positive, and %032x restores leading zeros that BigInteger
        // drops, giving 32 lower-case hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
