/*
 * Drives a payment box through ScanBoxKey. hasQRCode reads a scanned code from the device and
 * keeps it in memory, dealEx turns that stored code into a pay order, and queryEx or queryLoop ask
 * the server for an order's status. Before their network calls, dealEx and queryEx authenticate
 * with the device and, while the cached SignedData has an empty signature, request a session key
 * whose signature bytes then encrypt status queries. Outcomes come back as ScanBoxResult retval
 * codes, with voice prompts and device disconnects along the way. The intended order is hasQRCode
 * then dealEx, with clearCache used to drain a stale code.
 */
package com.zenlevex.abc.scanBoxImpl;

import android.os.SystemClock;

import com.zenlevex.abc.scanbox.IFtScanBoxInterface;
import com.zenlevex.abc.scanbox.ScanBoxException;
import com.zenlevex.abc.scanbox.ScanBoxResult;
import com.zenlevex.abc.scanbox.TradeType;

import iaik.gm.guomi.exception.GUOMIException;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import proguard.zenlevex.log.Logger2;
import proguard.zenlevex.model.PayResult;
import proguard.zenlevex.model.RegisterResult;
import proguard.zenlevex.model.SignedData;
import proguard.zenlevex.net.HttpClient;
import proguard.zenlevex.net.Response;
import proguard.zenlevex.tools.CardTypeUtil;
import proguard.zenlevex.tools.OrderNoSuffix;
import proguard.zenlevex.tools.SmPayCrypto;
import proguard.zenlevex.tools.TimestampUtil;
import proguard.zenlevex.tools.UrlDecoder;
import proguard.zenlevex.util.Config;
import proguard.zenlevex.util.HexUtil;

/**
 * Singleton: the stored QR code and session key are instance fields, so every caller of
 * getInstance shares them.
 */
public class FtScanBox implements IFtScanBoxInterface
{
    /**
     * Created lazily by getInstance and not assigned anywhere else.
     */
    private static FtScanBox instance = null;
    /**
     * Text from the last successful hasQRCode; empty means nothing scanned, which dealEx rejects
     * with retval 6.
     */
    private String QRCode_ScanBox = "";
    /**
     * Filled from the register response while its signature is empty; afterwards its signature
     * bytes key the encrypted queries and its public id goes into pay orders.
     */
    private SignedData sessionKeyObject = new SignedData();

    /**
     * Default polling budget in seconds, used when dealEx receives zero or a negative dealTime.
     */
    private static final int DEAL_TIME = 60;
    /**
     * Seconds slept before each poll in queryLoop, and also the amount taken off the remaining
     * budget per poll.
     */
    private static final int INTERVAL_SECONDS = 2;
    /**
     * Per-request limits handed to HttpClient.post; the pay request gets the largest, 50000
     * against 15000.
     */
    private static final int SET_SESSION_KEY_TIME = 15000;
    private static final int SET_QUERY_TIME = 15000;
    private static final int SET_PAY_TIME = 50000;



    private FtScanBox()
    {

    }

    public static FtScanBox getInstance()
    {
        if(instance == null)
        {
            instance = new FtScanBox();
        }
        return instance;
    }

    private void setQRCode(String QRCode)
    {
        QRCode_ScanBox = QRCode;
    }

    private String getQRCode()
    {
        return QRCode_ScanBox;
    }

    private void clearQRCode()
    {
        QRCode_ScanBox = "";
    }

    /**
     * Polls the pay-result endpoint until a final status (03, 04 or 99) arrives or dealTime runs
     * out. It returns 2 on timeout, 0 for 03 or 04, and 1 for 99 or any other status. A budget of
     * 60 allows at most 30 polls.
     */
    private int queryLoop(String strCardType, String orderNo, String serialNum, int dealTime, byte[] sessionKey)
    {
        int retCode = 2;
        PayResult ret_query;
        // The encrypted query body is built once and resent unchanged on every poll.
        String query_order = SmPayCrypto.buildEncryptedOrderQuery(orderNo,serialNum,sessionKey);
        ret_query = null;
        do
        {
            SystemClock.sleep(INTERVAL_SECONDS * 1000);
            // From a budget of 60 the values run 60, 58, 56, 54, so for card type 3 the prompt
            // plays before the fourth poll; an odd or smaller starting budget never equals 54.
            if(strCardType.equalsIgnoreCase("3") && dealTime == 54 )
            {
                ScanBoxKey.getInstance().voicePrompt((byte) 48);
            }



            // A missing response or a nonzero code just counts as a spent poll, and the loop
            // carries on.
            Response rt2_query = HttpClient.post(Config.payResultUrl, query_order, SET_QUERY_TIME);
            if(rt2_query != null && rt2_query.getCode() == 0)
            {
                ret_query = SmPayCrypto.parseEncryptedPayResult(rt2_query.getData(),sessionKey);
                if(ret_query != null && ret_query.getCode().equalsIgnoreCase("0000")){
                    String orderStatus = ret_query.getPayStatusAbc();
                    // With no status, only return code AP7007 adds an extra 3 second wait; the
                    // budget still drops by 2, so wall time can run past dealTime.
                    if(orderStatus == null){
                        //获取的状态异常
                        String orderCode = ret_query.getReturnCode();
                        if(orderCode != null && orderCode.equalsIgnoreCase("AP7007"))
                        {
                            //等待3秒后继续查询
                            SystemClock.sleep(3000);
                        }
                    }
                    else{
                        // Statuses 01, 02 and unknown values keep polling, while 03, 04 and 99
                        // leave early.
                        if(orderStatus != null && orderStatus.equalsIgnoreCase("01")){
                            //继续查询
                            Logger2.logError("FtScanBox", "status 01");
                        }else if(orderStatus != null && orderStatus.equalsIgnoreCase("02")){
                            //继续查询
                            Logger2.logError("FtScanBox", "status 02");
                        }else if(orderStatus != null && orderStatus.equalsIgnoreCase("03")){
                            Logger2.logError("FtScanBox", "status 03");
                            break;
                        }else if(orderStatus != null && orderStatus.equalsIgnoreCase("04")){
                            Logger2.logError("FtScanBox", "status 04");
                            break;
                        }else if(orderStatus != null && orderStatus.equalsIgnoreCase("99")){
                            Logger2.logError("FtScanBox", "status 99");
                            break;
                        }else{
                            Logger2.logError("FtScanBox", "status " + orderStatus);
                            //继续查询
                        }
                    }
                }
            }

            // The budget drops after the poll, so a break leaves dealTime above zero, which is how
            // the check below tells a final status from a timeout.
            dealTime -= INTERVAL_SECONDS;
        }while(dealTime > 0);

        if(dealTime <= 0){
            //查询超时
            retCode = 2;}
        else if(ret_query == null){
            retCode = 11;}
        else{
            String orderStatus = ret_query.getPayStatusAbc();
            // 03 and 04 both count as paid; 99 and every other status map to 1.
            if(orderStatus != null && (orderStatus.equalsIgnoreCase("03") || orderStatus.equalsIgnoreCase("04")))
            {
                    retCode = 0;
            }else if(orderStatus != null && orderStatus.equalsIgnoreCase("99")){
                retCode = 1;
            }else{
                retCode = 1;
            }

        }

        return retCode;
    }

    @Override
    public String getVersion()
    {
        return  Config.version;
    }

    /**
     * Authenticates, reads the code, disconnects and stores the trimmed text for dealEx. Reserved
     * is 1 only when a code was stored; on a device error the previously stored code is left as it
     * was.
     */
    @Override
    public ScanBoxResult hasQRCode()
    {
        ScanBoxResult result = new ScanBoxResult();
        try
        {
            ScanBoxKey.getInstance().authenticate();
            byte[] qr = ScanBoxKey.getInstance().readQrCode();
            // Decodes with the platform default charset and trims the padding around the text.
            String qrcode = new String(qr).trim();
            ScanBoxKey.getInstance().disconnect();
            setQRCode(qrcode);
            result.setReserved("1");
            result.setRetval(0);
        }catch(GUOMIException e2){
            ScanBoxKey.getInstance().disconnect();
            long errorCode = e2.getErrorCode();
            result.setReserved("0");
            // Because this can give retval 0 with reserved 0, callers must check reserved to know
            // whether a code was actually stored.
            result.setRetval( errorCode == 167772164 ? 0 : -1 );
        }
        return result;

    }

    @Override
    public ScanBoxResult dealEx(int dealTime, double payAmount)
    {
        return dealEx( dealTime, payAmount, TradeType.FT_CONSUME);
    }

    /**
     * Runs one payment. It authenticates, makes sure a session key exists, takes the stored QR
     * code, reads the merchant ids from the device, posts the pay order, and then settles either
     * from the pay reply or by polling. Errors become the ScanBoxException code, -1 for device
     * errors, or 12 for anything else.
     */
    @Override
    public ScanBoxResult dealEx(int dealTime, double payAmount ,TradeType e)
    {
        // Declared before the try so each catch can still report whatever was filled in before the
        // failure.
        String orderNo = "";
        String merchantID = "";
        String submerchantID = "";
        String paytime = "";
        String bankLiushui = "";
        String qrcode = "";
        String payway = "";
        ScanBoxResult result = new ScanBoxResult();
        result.setRetval(-1);

        // A budget of 0 or less falls back to DEAL_TIME, 60 seconds.
        if(dealTime <= 0)
        {
            dealTime = DEAL_TIME;
        }
        try
        {
            ScanBoxKey.getInstance().authenticate();


            String serialNumber = ScanBoxKey.getInstance().getSerialNumber();
            Logger2.logError("FtScanBox", "serialNumber:" + serialNumber);

            // Current time in milliseconds as text, signed into the activation request.
            String nonce = System.currentTimeMillis() + "";

            //session key
            if( sessionKeyObject.isSignatureEmpty())
            {

                String sessionKeyRequest = SmPayCrypto.signActivation(serialNumber, nonce, ScanBoxKey.getInstance());
                Response rt2_0 = HttpClient.post(Config.sessionKeyRefreshUrl, sessionKeyRequest, SET_SESSION_KEY_TIME);
                // Code 7 surfaces as retval 7 with the server's message; any other failure, or an
                // unverified or non-0000 register reply, gives 9.
                if(rt2_0.getCode() == 0){
                    RegisterResult rr0 = SmPayCrypto.parseRegisterResult(rt2_0.getData(), ScanBoxKey.getInstance());
                    if(rr0.isVerified() && rr0.getRegistCode().equalsIgnoreCase("0000") )
                    {
                        // Keeps the hex-decoded session key, org number and URL-decoded org name
                        // together.
                        sessionKeyObject.setAll(HexUtil.fromHexString(rr0.getSessionKey()),rr0.getOrgNo(), UrlDecoder.decode(rr0.getOrgName()));
                    }
                    else{
                        throw (new ScanBoxException(9, "get session key error"));
                    }

                }else if(rt2_0.getCode() == 7) {
                    throw (new ScanBoxException(7, rt2_0.getMessage()));
                }
                else{
                    throw (new ScanBoxException(9, "get session key error"));
                }

            }

            // This check comes after the session-key step, so a missing scan still costs a key
            // request when none is cached.
            String qrCode_ScanBox = getQRCode();
            if(qrCode_ScanBox == null || qrCode_ScanBox.length() == 0){throw (new ScanBoxException(6, "no scan QRCode"));}
            qrcode = qrCode_ScanBox;


            byte merchant [] = ScanBoxKey.getInstance().readBoxSectionOne();
            merchantID = new String(merchant).trim();
            Logger2.logError("FtScanBox", "merchantID:" + merchantID);


            byte submerchant [] = ScanBoxKey.getInstance().readBoxSectionTwo();
            submerchantID = new String(submerchant).trim();
            Logger2.logError("FtScanBox", "subMerchantID:" + submerchantID);


            // Always two decimals: 12.5 becomes 12.50 and 0.5 becomes 0.50; this string is the
            // order amount and, without the dot, the success broadcast.
            String localbFEE = new DecimalFormat("#0.00").format(payAmount);
            Logger2.logError("FtScanBox", "orderAmount:" + localbFEE);


            String cardType = CardTypeUtil.detectCardType(qrCode_ScanBox);
            // For card type 9 the ids are blanked so the result carries none, and code 8 later
            // skips the failure prompt and the disconnect.
            if(cardType.equalsIgnoreCase("9"))
            {
                merchantID = "";
                submerchantID = "";
                throw (new ScanBoxException(8, "scan code is error"));
            }

            // The order number is 10, the device serial, a timestamp and a generated suffix; it
            // doubles as the bank flow number and is passed twice into the pay order.
            orderNo = "10" + serialNumber + TimestampUtil.currentTimestamp() + OrderNoSuffix.generate();
            bankLiushui = orderNo;

            payway = CardTypeUtil.normalizeCardType(cardType);

            String pay_request = SmPayCrypto.buildEncryptedPayOrder(merchantID, submerchantID, sessionKeyObject.getPublicId(), serialNumber, orderNo, orderNo, localbFEE, cardType, qrCode_ScanBox, sessionKeyObject.getSignature());

            Response rt2_pay = HttpClient.post(Config.payUrl, pay_request, SET_PAY_TIME);

            if (rt2_pay.getCode() == 0) {
                PayResult rr_pay = SmPayCrypto.parsePayResult(rt2_pay.getData());

                paytime = rr_pay.getPayTime();
                // When the reply has no pay time, the local clock in yyyyMMddHHmmss is used
                // instead.
                if(paytime == null || paytime.length() == 0)
                {
                    SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMddHHmmss");
                    paytime = myFmt.format(new Date());
                }

                int retCode = -1;
                // Card types other than 1 and 2 are settled only by polling after an accepted
                // order; a rejected order is failure 1.
                if( !cardType.equalsIgnoreCase("1") && !cardType.equalsIgnoreCase("2")){
                    if( rr_pay.getCode().equalsIgnoreCase("0000")){
                        retCode = queryLoop(cardType, orderNo, serialNumber, dealTime, sessionKeyObject.getSignature());
                    }
                    else{
                        retCode = 1;
                    }

                }else{
                       // Types 1 and 2 can finish in the pay reply itself: 0000 with status 03
                       // succeeds and AP6705 maps to 10. Anything else falls back to polling, with
                       // prompt 48 first for AP6419.
                       if( rr_pay.getCode().equalsIgnoreCase("0000") && "03".equalsIgnoreCase(rr_pay.getPayStatusAbc()) ){   //成功
                        retCode = 0;
                    }
                    else if(rr_pay.getCode().equalsIgnoreCase("AP6705")){
                        retCode = 10;
                    }else{
                        if(rr_pay.getCode().equalsIgnoreCase("AP6419"))
                        {
                            ScanBoxKey.getInstance().voicePrompt((byte)48);
                        }

                        byte[] sessionKey = sessionKeyObject.getSignature();
                        retCode = queryLoop(cardType, orderNo, serialNumber, dealTime, sessionKey);
                    }
                }

                result.setRetval(retCode);

                // Success broadcasts the amount with the dot removed, so 12.50 is sent as 1250;
                // every nonzero retval, timeout 2 included, plays prompt 49.
                if(result.getRetval() == 0)
                {
                    ScanBoxKey.getInstance().broadcast(localbFEE.replace(".", ""));
                }else if(result.getRetval() == 2)
                {
                    //支付失败
                    ScanBoxKey.getInstance().voicePrompt((byte)49);
                }
                else{
                    //支付失败
                    ScanBoxKey.getInstance().voicePrompt((byte)49);
                }

                ScanBoxKey.getInstance().disconnect();

                result.setOrderNO(orderNo);
                result.setMerchantID(merchantID);
                result.setBankLiushui(bankLiushui);
                result.setCardNum(qrcode);
                result.setSubmerchantID(submerchantID);
                result.setPaytime(paytime);
                result.setPayway(payway);
            }
            else {
                // A failed pay post becomes retval 7 for code 7 and 1 otherwise, both through the
                // ScanBoxException catch below.
                if(rt2_pay.getCode() == 7) {
                    throw (new ScanBoxException(7, rt2_pay.getMessage()));
                }
                //支付失败
                throw (new ScanBoxException(1, rt2_pay.getMessage()));
            }


        }
        catch(GUOMIException e2) {
            // Device errors report -1. Errors from the prompt and disconnect are swallowed so the
            // partial result still returns.
            Logger2.logError("FtScanBox", e2.toString());

            try {
                //支付失败
                ScanBoxKey.getInstance().voicePrompt((byte)49);
                ScanBoxKey.getInstance().disconnect();
            }catch (GUOMIException e3){}

            result.setRetval(-1); //失败
            result.setOrderNO(orderNo);
            result.setMerchantID(merchantID);
            result.setBankLiushui(bankLiushui);
            result.setCardNum(qrcode);
            result.setSubmerchantID(submerchantID);
            result.setPaytime(paytime);
            result.setPayway(payway);

        }
        catch (ScanBoxException   appEntEx) {

            // Code 8 returns without a prompt or disconnect; every other ScanBoxException plays
            // prompt 49 and disconnects first.
            if( appEntEx.code != 8 )
            {
                try {
                    //支付失败
                    ScanBoxKey.getInstance().voicePrompt((byte)49);
                    ScanBoxKey.getInstance().disconnect();
                } catch (GUOMIException e2) {}
            }
            result.setRetval(appEntEx.code);

            result.setOrderNO(orderNo);
            result.setMerchantID(merchantID);
            result.setBankLiushui(bankLiushui);
            result.setCardNum(qrcode);
            result.setSubmerchantID(submerchantID);
            result.setPaytime(paytime);
            result.setPayway(payway);

        }
        catch (Exception exception1)
        {
            try {
                //支付失败
                ScanBoxKey.getInstance().voicePrompt((byte)49);
                ScanBoxKey.getInstance().disconnect();
            } catch (GUOMIException e2) {}

            // Any other exception maps to retval 12 and still returns the fields gathered so far.
            result.setRetval(12); //失败
            result.setOrderNO(orderNo);
            result.setMerchantID(merchantID);
            result.setBankLiushui(bankLiushui);
            result.setCardNum(qrcode);
            result.setSubmerchantID(submerchantID);
            result.setPaytime(paytime);
            result.setPayway(payway);
        }
        // Reached after every catch, so a scan is spent by one deal and the next dealEx needs a
        // fresh hasQRCode.
        clearQRCode();
        return result;

    }


    /**
     * Asks the server once for an existing order's status, with the same authentication and
     * session-key setup as dealEx. Retval 0 means 03 or 04, 2 means 01 or 02, and 5 means 05.
     * Other statuses or codes give 1, APP-013 gives 3, a failed post gives 7, device errors give
     * -1, and anything else gives 12.
     */
    @Override
    public ScanBoxResult queryEx(String onlineNo)
    {
        String orderNo = "";
        String merchantID = "";
        String submerchantID = "";
        ScanBoxResult ret = new ScanBoxResult();
        ret.setRetval(-1);

        // A null number or one shorter than 15 characters returns -1 without touching the device
        // or the network.
        if( onlineNo == null || onlineNo.length() < 15 ) return ret;


        try
        {
            ScanBoxKey.getInstance().authenticate();

            String serialNumber_f = ScanBoxKey.getInstance().getSerialNumber();
            Logger2.logError("FtScanBox", "serialNumber:" + serialNumber_f);

            String nonce_f = System.currentTimeMillis() + "";

            //session key
            if( sessionKeyObject.isSignatureEmpty())
            {
                String sessionKeyRequest = SmPayCrypto.signActivation(serialNumber_f, nonce_f, ScanBoxKey.getInstance());
                Response rt2_0 = HttpClient.post(Config.sessionKeyRefreshUrl, sessionKeyRequest, SET_SESSION_KEY_TIME);
                if(rt2_0.getCode() == 0){
                    RegisterResult rr_f = SmPayCrypto.parseRegisterResult(rt2_0.getData(), ScanBoxKey.getInstance());
                    if(rr_f.isVerified() && rr_f.getRegistCode().equalsIgnoreCase("0000") )
                    {
                        sessionKeyObject.setAll(HexUtil.fromHexString(rr_f.getSessionKey()),rr_f.getOrgNo(), UrlDecoder.decode(rr_f.getOrgName()));
                    }
                    else{
                        throw (new ScanBoxException(9, "get session key error"));
                    }

                }else if(rt2_0.getCode() == 7) {
                    throw (new ScanBoxException(7, rt2_0.getMessage()));
                }
                else{
                    throw (new ScanBoxException(9, "get session key error"));
                }

            }


            byte merchant [] = ScanBoxKey.getInstance().readBoxSectionOne();

            merchantID = new String(merchant).trim();

            byte submerchant [] = ScanBoxKey.getInstance().readBoxSectionTwo();

            submerchantID = new String(submerchant).trim();

            Logger2.logError("FtScanBox", "subMerchantID:" + submerchantID);

            orderNo = onlineNo;

            // Uses the cached signature as the key for both building the query and decrypting its
            // reply, so a session key must already be set by this point.
            String query_order = SmPayCrypto.buildEncryptedOrderQuery(orderNo,serialNumber_f,sessionKeyObject.getSignature());

            Response rt2_query = HttpClient.post(Config.payResultUrl, query_order, SET_QUERY_TIME);

            if(rt2_query != null && rt2_query.getCode() == 0)
            {
                PayResult ret_query = SmPayCrypto.parseEncryptedPayResult(rt2_query.getData(),sessionKeyObject.getSignature());
                if(ret_query != null && ret_query.getCode().equalsIgnoreCase("0000")){
                    String orderStatus = ret_query.getPayStatusAbc();
                    if(orderStatus != null  && (orderStatus.equalsIgnoreCase("03") || orderStatus.equalsIgnoreCase("04")))
                    {
                        ret.setRetval(0);
                    }else if((orderStatus != null && orderStatus.equalsIgnoreCase("01")) || (orderStatus != null && orderStatus.equalsIgnoreCase("02")))
                    {
                        ret.setRetval(2);
                    }else if((orderStatus != null && orderStatus.equalsIgnoreCase("05")))
                    {
                        ret.setRetval(5);
                    }
                    else
                    {
                        ret.setRetval(1);
                    }
                }
                else if(ret_query != null && ret_query.getCode().equalsIgnoreCase("APP-013"))
                {
                    ret.setRetval(3);
                }
                else{
                    // The Chinese messages are only exception text; callers see just the codes 1
                    // and 7.
                    throw (new ScanBoxException(1, "查询失败"));
                }
            }else {
                throw (new ScanBoxException(7, "网络错误"));
            }

            // Each catch below disconnects as well, so the device is released on every handled
            // path.
            ScanBoxKey.getInstance().disconnect();
        }
        catch(GUOMIException e2) {
            Logger2.logError("FtScanBox", e2.toString());
            ScanBoxKey.getInstance().disconnect();
            ret.setRetval(-1); //失败
        }
        catch (ScanBoxException   appEntEx) {
            ScanBoxKey.getInstance().disconnect();
            ret.setRetval(appEntEx.code);//失败
        }
        catch (Exception exception1)
        {
            ScanBoxKey.getInstance().disconnect();
            ret.setRetval(12); //失败
        }

        // Set on every path. Flow number, card, pay time and pay way stay null because a query
        // only knows the order number and the merchant ids.
        ret.setOrderNO(orderNo);
        ret.setMerchantID(merchantID);
        ret.setBankLiushui(null);
        ret.setCardNum(null);
        ret.setSubmerchantID(submerchantID);
        ret.setPaytime(null);
        ret.setPayway(null);
        return ret;
    }


    @Override
    public int clearCache()
    {
        int i=0;
        ScanBoxResult result = null;
        // Up to three reads, stopping at the first retval 0. The stored QR code is cleared
        // afterwards, and the no-code device error also counts as 0.
        for(i=0;i<3;i++)
        {
            result = hasQRCode();
            if(result.getRetval() ==0)
            {
                break;
            }
        }

        clearQRCode();
        // hasQRCode only sets 0 or -1, so this is 0 after an early break and -1 when all three
        // attempts failed.
        return result.getRetval();
    }
}
