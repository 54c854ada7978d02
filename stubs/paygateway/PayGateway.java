// Billing stand-in for the payment providers' gateways (not part of the app, not a provider's service):
// one loopback HTTP server that answers the scan-code pay, query, refund and sign-in calls of each
// paysdk/* provider in the form that provider's client code reads. With setting "pay_gateway_url" set to
// url(), a call to https://HOST/PATH arrives as /HOST/PATH. It answers NOT PAID: pay answers "waiting for
// the user" (or a failure), queries keep answering not paid (a final "not paid" where the client's poll
// would never end by itself), refunds answer the provider's failure. Only test code may call setPaid(true).
package paygateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PayGateway {

    /** One call received: op is pay / query / refund / refundquery / signin / login / auth / start / unknown. */
    public static final class Call {
        public final String op, host, path, body;

        Call(String op, String host, String path, String body) {
            this.op = op;
            this.host = host;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return op + " " + host + path;
        }
    }

    private interface Answer {
        Object answer(Req r) throws Exception;
    }

    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String XML_TYPE = "text/xml; charset=utf-8";
    private static final Map<String, Answer> PROVIDERS = new HashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000000L);
    private static KeyPair keyPair;

    private final HttpServer server;
    private final ExecutorService pool;
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    /**
     * One flag serves the whole server, so every order of every provider reads the same paid
     * state. After setPaid(true), a query for any order answers paid, even one whose pay was
     * answered not paid. A provider's gateway keeps the state of each order apart.
     */
    private volatile boolean paid;

    private PayGateway(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "paygateway");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PayGateway start(int port) throws Exception {
        return new PayGateway(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** For tests only: true makes pay/query/refund answer the provider's success form. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The stand-in's RSA public key (Base64 X.509): the SXF config's platform key (remark1) it signs for. */
    public static synchronized String publicKey() {
        return Base64.getEncoder().encodeToString(keys().getPublic().getEncoded());
    }

    public static void main(String[] args) throws Exception {
        PayGateway g = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("pay gateway stand-in (answers not paid) at " + g.url());
    }

    private void handle(HttpExchange ex) {
        String host = "", path = "", body = "", op = "unknown";
        int status = 404;
        byte[] out = "no such gateway".getBytes(StandardCharsets.UTF_8);
        String type = "text/plain; charset=utf-8";
        try {
            String full = ex.getRequestURI().getPath().trim().replaceAll("/{2,}", "/").replaceFirst("^/", "");
            int slash = full.indexOf('/');
            host = (slash < 0 ? full : full.substring(0, slash)).replaceFirst(":\\d+$", "").toLowerCase();
            path = slash < 0 ? "/" : full.substring(slash);
            body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (ex.getRequestURI().getRawQuery() != null) {
                body = ex.getRequestURI().getRawQuery() + (body.isEmpty() ? "" : "&" + body);
            }
            // No answer builder checks the request's signature, keys or credentials, so any body
            // reaches it. WeChat Pay v2, by contrast, rejects a request whose sign does not match
            // with return_code FAIL.
            Answer a = PROVIDERS.get(host);
            if (a != null) {
                Req r = new Req(host, path, body, paid);
                Object answer = a.answer(r);
                op = r.op;
                if (answer != null) {
                    status = 200;
                    type = r.type;
                    out = (answer instanceof JSONObject ? ((JSONObject) answer).toJSONString() : answer.toString())
                            .getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            op = "error";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        calls.add(new Call(op, host, path, body));
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
        return b.toByteArray();
    }

    /** One request as the answer builders see it. */
    private static final class Req {
        final String host, path, body;
        final boolean paid;
        /**
         * A fresh id is made for every request. Where a builder answers with r.id (sn, trade_id,
         * uuid, transaction_id), a pay and a later query for the same order carry different
         * numbers. For example, a pay answered with SI12345678 may be queried back as SI12345679,
         * whereas a provider gives each order one number.
         */
        final String id = "SI" + SEQ.incrementAndGet();
        String op = "unknown";
        String type = JSON_TYPE;

        Req(String host, String path, String body, boolean paid) {
            this.host = host;
            this.path = path;
            this.body = body;
            this.paid = paid;
        }

        boolean at(String suffix) {
            return path.endsWith(suffix);
        }

        /** A field's value from a JSON (also escaped inside a JSON string), XML or form body; "" if absent. */
        String field(String name) {
            String n = Pattern.quote(name);
            Matcher m = Pattern.compile("\\\\?\"" + n + "\\\\?\"\\s*:\\s*\\\\?\"?([^\"\\\\,}]*)").matcher(body);
            if (m.find()) return m.group(1);
            m = Pattern.compile("<" + n + ">(?:<!\\[CDATA\\[)?([^<\\]]*)").matcher(body);
            if (m.find()) return m.group(1);
            m = Pattern.compile("(?:^|&)" + n + "=([^&]*)").matcher(body);
            return m.find() ? m.group(1) : "";
        }
    }

    private static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static String xml(boolean cdata, String... kv) {
        StringBuilder sb = new StringBuilder("<xml>");
        for (int i = 0; i < kv.length; i += 2) {
            String v = cdata ? "<![CDATA[" + kv[i + 1] + "]]>" : kv[i + 1];
            sb.append('<').append(kv[i]).append('>').append(v).append("</").append(kv[i]).append('>');
        }
        return sb.append("</xml>").toString();
    }

    private static synchronized KeyPair keys() {
        if (keyPair == null) {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                keyPair = g.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return keyPair;
    }

    /** SXF: SHA1WithRSA over the sorted non-empty fields but sign, as the client rebuilds them from the reply. */
    private static JSONObject sxfSigned(JSONObject reply) throws Exception {
        Map<?, ?> map = JSON.parseObject(reply.toJSONString(), LinkedHashMap.class, Feature.OrderedField);
        List<String> keys = new ArrayList<>();
        for (Object k : map.keySet()) keys.add(String.valueOf(k));
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            Object v = map.get(k);
            if (v == null || String.valueOf(v).isEmpty()) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(k).append('=').append(v);
        }
        Signature s = Signature.getInstance("SHA1WithRSA");
        s.initSign(keys().getPrivate());
        s.update(sb.toString().getBytes(StandardCharsets.UTF_8));
        reply.put("sign", Base64.getEncoder().encodeToString(s.sign()));
        return reply;
    }

    /** XXF: replies are AES/ECB/PKCS5 under the client's transport key, Base64. */
    private static String xxfSealed(JSONObject reply) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("XXF_AES_KEY_HERE".getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(reply.toJSONString().getBytes(StandardCharsets.UTF_8)));
    }

    // Shared forms --------------------------------------------------------------------------------------

    /** CJ and HMQ: code "0" with trade_state "0" (not paid) or "1" (paid). */
    private static Object codeTradeState(Req r) {
        r.op = r.at("/micropay") ? "pay" : "query";
        return r.paid ? json("code", "0", "trade_state", "1", "trade_id", r.id)
                : json("code", "0", "trade_state", "0", "err_msg", "用户支付中");
    }

    /**
     * SB and JLJH: return_code/result_code, "01" paid, "03" paying, "02" failed. A query answers "02": the
     * JLJH poll and the SB face-pay poll have no end of their own.
     */
    private static Object returnResult(Req r) {
        if (r.at("/faceinfo")) {
            r.op = "auth";
            return json("return_code", "01", "return_msg", "成功", "result_code", "01", "authinfo", "AUTH" + r.id,
                    "sub_mchid_info", json("sub_mchid", r.field("merchant_no"), "type", "010").toJSONString());
        }
        String trade = r.field("out_trade_no").isEmpty() ? r.id : r.field("out_trade_no");
        if (r.at("/refund") || r.at("/refundQuery")) {
            r.op = r.at("/refund") ? "refund" : "refundquery";
            return r.paid ? json("return_code", "01", "return_msg", "退款成功", "result_code", "01", "out_trade_no", trade)
                    : json("return_code", "01", "return_msg", "原交易未支付", "result_code", "02", "out_trade_no", trade);
        }
        boolean pay = r.at("/barcodepay");
        r.op = pay ? "pay" : "query";
        if (r.paid) return json("return_code", "01", "return_msg", "支付成功", "result_code", "01", "out_trade_no", trade);
        return pay ? json("return_code", "01", "return_msg", "用户支付中", "result_code", "03", "out_trade_no", trade)
                : json("return_code", "01", "return_msg", "用户未支付", "result_code", "02", "out_trade_no", trade);
    }

    /** WeChat Pay v2 XML (till micropay/orderquery and face pay). */
    private static Object wx(Req r) {
        r.type = XML_TYPE;
        String no = r.field("out_trade_no");
        if (r.at("/micropay") || r.at("/facepay")) {
            r.op = "pay";
            // These XML replies carry no appid, mch_id, nonce_str or sign, which WeChat Pay v2
            // includes in a reply whose return_code is SUCCESS.
            return r.paid ? xml(true, "return_code", "SUCCESS", "return_msg", "OK", "result_code", "SUCCESS",
                    "out_trade_no", no, "transaction_id", r.id)
                    : xml(true, "return_code", "SUCCESS", "return_msg", "OK", "result_code", "FAIL",
                    "err_code", "USERPAYING", "err_code_des", "需要用户输入支付密码");
        }
        if (r.at("/orderquery")) {
            r.op = "query";
            return r.paid ? xml(true, "return_code", "SUCCESS", "return_msg", "OK", "result_code", "SUCCESS",
                    "trade_state", "SUCCESS", "trade_state_desc", "支付成功", "out_trade_no", no, "transaction_id", r.id)
                    : xml(true, "return_code", "SUCCESS", "return_msg", "OK", "result_code", "SUCCESS",
                    "trade_state", "USERPAYING", "trade_state_desc", "需要用户输入支付密码", "out_trade_no", no);
        }
        if (r.at("/facepayquery")) {
            r.op = "query";
            return r.paid ? xml(true, "return_code", "SUCCESS", "return_msg", "OK", "result_code", "SUCCESS",
                    "trade_state", "SUCCESS", "out_trade_no", no)
                    : xml(true, "return_code", "SUCCESS", "return_msg", "OK", "result_code", "FAIL",
                    "err_code", "ORDERNOTPAY", "err_code_des", "订单未支付");
        }
        return null;
    }

    static {
        // 收钱吧 SQB
        PROVIDERS.put("api.shouqianba.com", r -> {
            if (r.at("/refund")) {
                r.op = "refund";
                return r.paid ? json("result_code", "200", "biz_response", json("result_code", "REFUND_SUCCESS",
                        "data", json("sn", r.field("sn"), "order_status", "REFUNDED")))
                        : json("result_code", "200", "error_message", "原交易未支付，不能退款", "biz_response",
                        json("result_code", "REFUND_FAIL", "error_message", "原交易未支付，不能退款"));
            }
            boolean pay = r.at("/pay");
            r.op = pay ? "pay" : "query";
            String result = r.paid ? (pay ? "PAY_SUCCESS" : "SUCCESS") : (pay ? "IN_PROGRESS" : "SUCCESS");
            return json("result_code", "200", "biz_response", json("result_code", result, "data",
                    json("sn", r.id, "client_sn", r.field("client_sn"), "order_status", r.paid ? "PAID" : "CREATED")));
        });
        // 联富通 LFT (GET with query parameters)
        PROVIDERS.put("api.liantuofu.com", r -> {
            if (r.at("/refund")) {
                r.op = "refund";
                return r.paid ? json("code", "SUCCESS", "msg", "成功") : json("code", "FAILED", "msg", "退款失败",
                        "subCode", "TRADE_NOT_PAY", "subMsg", "原交易未支付");
            }
            r.op = r.at("/query") ? "query" : "pay";
            return r.paid ? json("code", "SUCCESS", "orderStatus", "SUCCESS", "outTransactionId", r.id)
                    : json("code", "FAILED", "msg", "交易处理中", "subCode", "USER_PAYING", "subMsg", "用户支付中");
        });
        // 富友 FY: URL-encoded GBK XML
        PROVIDERS.put("spay-xs.fuioupay.com", r -> {
            boolean pay = r.at("/micropay");
            r.op = pay ? "pay" : "query";
            r.type = "text/plain; charset=GBK";
            String x;
            if (pay) x = r.paid ? xml(false, "result_code", "000000", "result_msg", "SUCCESS",
                    "reserved_mchnt_order_no", r.id, "buyer_id", "buyer" + r.id)
                    : xml(false, "result_code", "030010", "result_msg", "用户支付中");
            else x = xml(false, "result_code", "000000", "result_msg", r.paid ? "SUCCESS" : "用户支付中",
                    "trans_stat", r.paid ? "SUCCESS" : "USERPAYING", "mchnt_order_no", r.id, "buyer_id", "buyer" + r.id);
            return URLEncoder.encode("<?xml version=\"1.0\" encoding=\"GBK\" standalone=\"yes\"?>" + x, "GBK");
        });
        // 随行付 SXF (open platform): replies with code 0000 are signed
        PROVIDERS.put("openapi.tianquetech.com", r -> {
            String ordNo = r.field("ordNo");
            if (r.at("/reverseScan")) {
                r.op = "pay";
                return sxfSigned(json("code", "0000", "msg", "成功", "respData", r.paid
                                ? json("bizCode", "0000", "bizMsg", "交易成功", "ordNo", ordNo, "uuid", r.id)
                                : json("bizCode", "2002", "bizMsg", "用户支付中", "ordNo", ordNo, "uuid", r.id),
                        "signType", "RSA", "orgId", r.field("orgId"), "reqId", r.field("reqId")));
            }
            r.op = "query";
            if (!r.paid) return json("code", "SXF0004", "msg", "交易未支付");
            return sxfSigned(json("code", "0000", "msg", "成功", "respData", json("tranSts", "SUCCESS",
                    "bizCode", "0000", "bizMsg", "交易成功", "ordNo", ordNo, "uuid", r.id),
                    "signType", "RSA", "orgId", r.field("orgId"), "reqId", r.field("reqId")));
        });
        // 爱宝支付 (Ralvitec pay service, form posts, retcode envelope)
        PROVIDERS.put("i.pos-cloud.example", r -> {
            if (r.at("/system/register") || r.at("/system/getToken")) {
                r.op = "signin";
                String no = r.at("/register") ? "SN" + r.id : r.field("serviceNo");
                return json("retcode", 0, "retmsg", "成功", "serviceNo", no, "serviceToken", "TK" + r.id);
            }
            if (r.at("/scanCode")) {
                r.op = "pay";
                return r.paid ? json("retcode", 0, "retmsg", "支付成功", "transId", r.id)
                        : json("retcode", 9999, "retmsg", "用户支付中，请稍后查询");
            }
            if (r.at("/system/getTradeStatus")) {
                r.op = "query";
                return json("retcode", 0, "retmsg", "成功", "sellStatus", r.paid ? 1 : 0, "sellId", r.field("sellId"));
            }
            return null;
        });
        // 创匠 CJ and 海码 HMQ
        PROVIDERS.put("open.jubeer.com", PayGateway::codeTradeState);
        PROVIDERS.put("pay.sc.189.cn", PayGateway::codeTradeState);
        // 扫呗 SB and 巨龙 JLJH
        PROVIDERS.put("pay.lcsw.cn", PayGateway::returnResult);
        PROVIDERS.put("pay.jlonyun.cn", PayGateway::returnResult);
        // 嘉联 JL: one address; a pay carries authCode
        PROVIDERS.put("app.jlpay.com", r -> {
            r.op = r.body.contains("\"authCode\"") ? "pay" : "query";
            return r.paid ? json("ret_code", "00", "status", "2", "transaction_id", r.id)
                    : json("ret_code", "00", "status", "1", "ret_msg", "待支付");
        });
        // 乐付 LF
        PROVIDERS.put("isv.hczypay.com", r -> {
            r.op = r.at("/scanpay") ? "pay" : "query";
            return json("status", 1, "msg", r.paid ? "支付成功" : "待支付", "data",
                    json("trade_status", r.paid ? "SUCCESS" : "NOTPAY"));
        });
        // 农商银行 NS
        PROVIDERS.put("epos.ahrcu.com", r -> {
            if (r.at("/signIn")) {
                r.op = "signin";
                return json("resultCode", "00", "resultMessage", "签到成功", "batchNo", "000001");
            }
            r.op = r.at("/microPay") ? "pay" : "query";
            return json("resultCode", "00", "resultMessage", r.paid ? "交易成功" : "用户支付中",
                    "orderStatus", r.paid ? "3" : "2", "itpOrderId", r.id, "cposOrderId", "C" + r.id, "referNo", "R" + r.id);
        });
        // 鑫新付 XXF: start/confirm replies sealed, the status query plain
        PROVIDERS.put("bluebell.xinxinluck.top", r -> {
            if (r.at("/trade/start")) {
                r.op = "start";
                return xxfSealed(json("respcd", "0000", "respmsg", "成功", "data", r.id));
            }
            if (r.at("/trade/confirm")) {
                r.op = "pay";
                return xxfSealed(r.paid ? json("respcd", "0000", "respmsg", "成功", "data", json("pay_status", "3", "trade_id", r.id))
                        : json("respcd", "1001", "respmsg", "用户未支付", "data", json("pay_status", "4", "trade_id", r.id)));
            }
            if (r.at("/trade/pay_info/query")) {
                r.op = "query";
                return json("respcd", "0000", "respmsg", "成功", "data",
                        json("pay_status", r.paid ? "3" : "1", "trade_id", r.field("trade_id")));
            }
            return null;
        });
        // 盒子 HD
        PROVIDERS.put("openapi.iboxpay.com", r -> {
            r.op = r.at("/micro_pay") ? "pay" : "query";
            return json("resultCode", "1", "tradeStatus", r.paid ? "2" : "1", "outOrderNo", r.field("outOrderNo"));
        });
        // 汇来米 HLM: its queryOrder re-asks at once without end, so a query answers a final "not paid"
        PROVIDERS.put("spin.cloudpnr.com", r -> {
            String date = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
            if (r.at("/authCodePay")) {
                r.op = "pay";
                return json("resp_code", "10000", "resp_desc", "成功", "data", json("resp_code", r.paid ? "00000000" : "00000100",
                        "resp_desc", r.paid ? "交易成功" : "交易处理中", "hf_seq_id", r.id, "req_date", date));
            }
            if (r.at("/transQuery")) {
                r.op = "query";
                return json("resp_code", "10000", "resp_desc", "成功", "data", r.paid
                        ? json("org_resp_code", "00000000", "bank_message", "交易成功")
                        : json("org_resp_code", "90000000", "bank_message", "用户未支付"));
            }
            r.op = "refund";
            return json("resp_code", "10000", "resp_desc", "成功", "data", r.paid
                    ? json("sub_resp_code", "00000000", "sub_resp_desc", "退款成功")
                    : json("sub_resp_code", "90000000", "sub_resp_desc", "原交易未支付"));
        });
        // 易支付 YZZF: one address, XML, the operation in <service>
        PROVIDERS.put("payway.dwf-pay.com", r -> {
            r.type = XML_TYPE;
            String service = r.field("service");
            String no = r.field("out_trade_no");
            if (service.endsWith(".micropay")) {
                r.op = "pay";
                return xml(false, "status", "0", "result_code", "0", "need_query", r.paid ? "N" : "Y",
                        "out_trade_no", no, "transaction_id", r.id);
            }
            if (service.endsWith(".query")) {
                r.op = "query";
                return xml(false, "status", "0", "result_code", "0", "trade_state", r.paid ? "SUCCESS" : "USERPAYING",
                        "out_trade_no", r.id, "transaction_id", r.field("transaction_id"));
            }
            r.op = "refund";
            return r.paid ? xml(false, "status", "0", "result_code", "0", "refund_id", r.id)
                    : xml(false, "status", "0", "result_code", "1", "err_code", "TRADE_NOT_PAY", "err_msg", "原交易未支付");
        });
        // 付呗 FB: one address, the operation in "method"
        PROVIDERS.put("shq-api.51fubei.com", r -> {
            String method = r.field("method");
            String order = r.field("order_sn").isEmpty() ? r.id : r.field("order_sn");
            if (method.endsWith(".swipe") || method.endsWith("order.query")) {
                r.op = method.endsWith(".swipe") ? "pay" : "query";
                return json("result_code", 200, "result_message", "成功", "data",
                        json("trade_state", r.paid ? "SUCCESS" : "USERPAYING", "order_sn", order));
            }
            if (method.endsWith(".refund")) {
                r.op = "refund";
                return r.paid ? json("result_code", 200, "result_message", "成功", "data", json("refund_sn", r.id, "order_sn", order))
                        : json("result_code", 400, "result_message", "原交易未支付");
            }
            r.op = "refundquery";
            return json("result_code", 200, "result_message", "成功", "data",
                    json("refund_status", r.paid ? "REFUND_SUCCESS" : "REFUND_FAILER", "order_sn", order));
        });
        // 星火/小象 XHT and XXH: only the sign-in is sent (its reply is not read)
        PROVIDERS.put("sale.yuantiaokj.com", r -> {
            if (!r.at("/login")) return null;
            r.op = "login";
            return json("code", "0", "msg", "成功");
        });
        // 农银新接口 NYYHNEW: one address, the operation in "Func"; its status poll has no end of its own
        PROVIDERS.put("203.0.113.10", r -> {
            String func = r.field("Func");
            r.op = "ABCPay".equals(func) ? "pay" : "GetStatus".equals(func) ? "query" : "refund";
            if (r.paid) return json("Code", "00", "Msg", "成功", "OrderNo", r.field("OrderNo"));
            if ("ABCPay".equals(func)) return json("Code", "01", "Msg", "用户支付中", "OrderNo", r.field("OrderNo"));
            return json("Code", "02", "Msg", "GetStatus".equals(func) ? "用户未支付" : "原交易未支付", "OrderNo", r.field("OrderNo"));
        });
        // 云南农信 YNNX: one address, the operation in request.service; its status poll has no end of its own
        PROVIDERS.put("cloud.ynrcc.com", r -> {
            String service = r.field("service");
            String tradeNo = r.field("tradeNo");
            if ("RefundApply".equals(service)) {
                r.op = "refund";
                return json("response", r.paid ? json("code", "000000", "subCode", "000000", "state", "0", "orderId", r.id)
                        : json("code", "000000", "msg", "成功", "subCode", "100001", "subMsg", "原交易未支付"));
            }
            r.op = "PassiveScan".equals(service) ? "pay" : "RefundQuery".equals(service) ? "refundquery" : "query";
            String state = r.paid ? "1" : "PassiveScan".equals(service) ? "0" : "2";
            return json("response", json("code", "000000", "msg", "成功", "subCode", "000000", "subMsg", "成功",
                    "state", state, "tradeNo", tradeNo, "orderId", r.id));
        });
        // 葫芦天下 HLTX: tradeStatus R (processing) / S / E; its status poll has no end of its own
        PROVIDERS.put("api.hulupos.com", r -> {
            boolean pay = r.at("/trade/pay");
            r.op = pay ? "pay" : r.at("/refundPay") ? "refund" : "query";
            if (r.paid) return json("tradeStatus", "S", "message", "成功", "transIndex", r.id);
            return pay ? json("tradeStatus", "R", "message", "用户支付中")
                    : json("tradeStatus", "E", "message", r.op.equals("refund") ? "原交易未支付" : "用户未支付");
        });
        // 微信 WX (service-provider micropay) and face pay
        PROVIDERS.put("api.mch.weixin.qq.com", PayGateway::wx);
        PROVIDERS.put("payapp.weixin.qq.com", r -> {
            r.type = XML_TYPE;
            r.op = "auth";
            return xml(true, "return_code", "SUCCESS", "return_msg", "OK", "authinfo", "AUTH" + r.id, "expires_in", "3600");
        });
    }
}
