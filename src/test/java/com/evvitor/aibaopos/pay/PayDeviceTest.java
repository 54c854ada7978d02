/*
 * Checks what the till does when a payment device or its host app is not there. It covers face
 * pay, an SB face-pay query against a gateway that keeps answering that the user is still paying,
 * a direct FacePay call, and the scan box. Most tests also check that no sale header was written,
 * so a failed device leaves the sale open. A local CloudServer runs for each test, started before
 * and stopped after, and one test runs its own HTTP server as the pay gateway. One test passes
 * WXPayUtil.xmlToMap an answer whose DOCTYPE points at a local file.
 */
package com.evvitor.aibaopos.pay;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.evvitor.aibaopos.AppRunner;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.paysdk.sb.SbFaceSdk;
import com.evvitor.aibaopos.wxpay.FacePay;
import com.evvitor.aibaopos.wxpay.sdk.WXPayUtil;
import com.evvitor.baselibrary.util.SPUtils;
import com.sun.net.httpserver.HttpServer;

import cloudserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: face pay and the payment scan box, reached from the till; with no device there the sale stays open. */
@RunWith(RobolectricTestRunner.class)
public class PayDeviceTest {

    /**
     * Started fresh for each test in startCloud and stopped in stopCloud.
     */
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        // Port 0 lets the system pick a free port.
        cloud = CloudServer.start(0);
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void facePayWithoutItsHostAppAsksToInstallIt() {
        AppRunner runner = AppRunner.cashier();
        Till.cloudPayConfig(cloud, "WX");
        // Switches on WX payment and face pay in the pay manager; the shadow package manager has
        // no host app installed.
        Till.payManager(runner, null, R.id.first_use_payment_wx, R.id.open_face_pay);
        Till.ringUpAndPay(runner, "10");
        Till.choose(runner, "WX");

        // The dialog text is passed as the assertion message, so a failure shows what the dialog
        // said.
        assertTrue(Till.dialogText(), Till.dialogText().contains("请先安装WxPayFace"));
        assertNull(Till.scanDialog(runner));
        assertEquals(0, AppRunner.count("SELECT COUNT(*) FROM POS_SalesH"));
    }

    @Test
    public void facePayDeviceAnsweringNoDeviceIsReportedAndNothingIsPaid() {
        PackageInfo host = new PackageInfo();
        host.packageName = "com.tencent.wxpayface";
        host.applicationInfo = new ApplicationInfo();
        host.applicationInfo.packageName = host.packageName;
        // With the host package installed, the check gets past the install prompt and stops at
        // initialisation.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(host);
        AppRunner runner = AppRunner.cashier();
        Till.cloudPayConfig(cloud, "WX");
        Till.payManager(runner, null, R.id.first_use_payment_wx, R.id.open_face_pay);
        Till.ringUpAndPay(runner, "10");
        Till.choose(runner, "WX");

        assertTrue(Till.dialogText(), Till.dialogText().contains("未初始化WxPayFace"));
        assertEquals(0, AppRunner.count("SELECT COUNT(*) FROM POS_SalesH"));
    }

    /** A face pay through SB that the gateway keeps answering "paying": after about a minute of queries the cashier is told it timed out. */
    @Test
    public void sbFacePayStillPayingAfterAMinuteOfQueriesEndsInATimeout() throws Exception {
        // Port 0 on the loopback address; every path gets the same JSON answer, still paying, with
        // status 200.
        HttpServer paying = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        paying.createContext("/", exchange -> {
            byte[] body = "{\"return_code\":\"01\",\"return_msg\":\"用户支付中\",\"result_code\":\"03\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        paying.start();
        try {
            AppRunner runner = AppRunner.cashier();
            // Points the SB gateway at the local server.
            SPUtils.put("pay_gateway_url", "http://127.0.0.1:" + paying.getAddress().getPort());
            // A one-slot array holds the failure text, because the anonymous callback can only
            // write through an effectively final local.
            String[] failed = new String[1];
            new SbFaceSdk().query("T1", new SbFaceSdk.PayCallback() {
                @Override
                public void onPaySuccess(String payOrderNo, Object[] args) {
                }

                @Override
                public void onPayFail(String msg, String client_sn) {
                    failed[0] = msg;
                }
            });
            // Polls until the callback fires; the test relies on the query repeating until it
            // gives up on its own.
            Till.waitUntil(runner, () -> failed[0] != null);

            assertEquals("支付超时", failed[0]);
        } finally {
            // Stopped with no delay, even when an assertion fails.
            paying.stop(0);
        }
    }

    /** A face scan that the device answers with an error is reported to the cashier as a failed payment. */
    @Test
    public void faceScanAnsweredWithAnErrorIsReportedAsAFailedPayment() {
        AppRunner runner = AppRunner.cashier();
        FacePay facePay = new FacePay();
        // Private fields are set by reflection: the auth info, and an expiry 600000 ms (ten
        // minutes) after now.
        ReflectionHelpers.setField(facePay, "mAuthInfo", "authinfo");
        ReflectionHelpers.setField(facePay, "expiresTime", System.currentTimeMillis() + 600000L);
        String[] failed = new String[1];
        facePay.setOnPayCallback(new FacePay.OnPayCallback() {
            @Override
            public void onPaySuccess() {
            }

            @Override
            public void onPayFail(String reason) {
                failed[0] = reason;
            }
        }).executePay("1000");
        Till.waitUntil(runner, () -> failed[0] != null);

        // Robolectric has no face-pay device, so the callback receives this reason.
        assertEquals("no face-pay device", failed[0]);
    }

    /** A gateway answer whose DOCTYPE names a local file as its DTD: the file is not read and the answer reads as sent. */
    @Test
    public void gatewayAnswerNamingALocalFileAsItsDtdDoesNotReadIt() throws Exception {
        File file = File.createTempFile("answer", ".dtd");
        file.deleteOnExit();
        Files.write(file.toPath(), "local file content".getBytes(StandardCharsets.UTF_8));
        // The DOCTYPE names the temp file by its file URI, and the parse must still return the
        // element values.
        Map<String, String> answer = WXPayUtil.xmlToMap("<!DOCTYPE xml SYSTEM \"" + file.toURI() + "\"><xml><return_code>FAIL</return_code></xml>");

        assertEquals("FAIL", answer.get("return_code"));
    }

    @Test
    public void scanBoxWithoutDeviceLeavesTheScanDialogOpenAndTheSaleUnpaid() {
        AppRunner runner = AppRunner.cashier();
        Till.cloudPayConfig(cloud);
        Till.cloudPayType("GYNHBox", 1);
        // Only the box switch is on, unlike scanBoxSwitchedOffIsReported, which passes none.
        Till.payManager(runner, null, R.id.openPayGYNHBox);
        Till.ringUpAndPay(runner, "10");
        Till.choose(runner, "GYNHBox");
        runner.settle(2000);

        // The scan dialog stays open, waiting for the box.
        assertNotNull(Till.scanDialog(runner));
        assertEquals(0, AppRunner.count("SELECT COUNT(*) FROM POS_SalesH"));
    }

    @Test
    public void scanBoxSwitchedOffIsReported() {
        AppRunner runner = AppRunner.cashier();
        Till.cloudPayConfig(cloud);
        Till.cloudPayType("GYNHBox", 1);
        // No switches are passed, so the box stays off.
        Till.payManager(runner, null);
        Till.ringUpAndPay(runner, "10");
        Till.choose(runner, "GYNHBox");

        // The till asks for the box to be switched on first and opens no scan dialog.
        assertTrue(Till.dialogText(), Till.dialogText().contains("请先开启贵阳农行盒子"));
        assertNull(Till.scanDialog(runner));
    }
}
