// Stand-in for the vendor's cloud server (not part of the app): a small in-memory replacement that
// serves the cloud API (sign-in, upload/download of the tables, members, items ...), the takeout API
// (waimai/auth/..., waimai/delivery/...), a database export (image/exportDbData) and, on a second
// port, the websocket push. What the program uploads or adds is kept and served back.
package cloudserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CloudServer {

    /** A cloud account (one store). The fields are what sign-in reports; set them when adding. */
    public static class Account {
        public String username, password, storeId, storeName, storeSysCode;
        /** yyyy-MM-dd; the program warns and refuses by it. */
        public String expiretionTime;
        /** standard, professional, enterprise, business, businesschain ... */
        public String storeVersionType = "standard";
        public String storeType = "1", storeCheckFlag = "0", areaCode = "", isCustCzFreeMgr = "0", fbadmLoginSy = "0";
        public String parentId = "", mobileNo = "", contractman = "", addres = "", storeUserCode = "", tradeType = "1";
        public String waimaiSignKey = UUID.randomUUID().toString().replace("-", "");
        public String waimaiAccessToken = UUID.randomUUID().toString().replace("-", "");
        /** SXF payment settings of the store (mno, ralvitecSxfOrgid ...); null = not set up. */
        public JsonObject sxfConfig;
    }

    /** The settings a new store starts with (POS_StoreParam: key|value|type). */
    private static final String NEW_STORE_PARAMS = "HOIsNeedPrint|Y|HandoverSetting,NeedHandover|0|HandoverSetting,OpenPettyCash|N|HandoverSetting,"
            + "ShowCustomerPanel|1|CustomerSetting,ConsumeAmt|1|CustomerPoint,ByPointType|0|CustomerPoint,"
            + "ByPointScope|0|CustomerPoint,OpenCustPoint|N|CustomerPoint,IsNeedPrint|N|PrinterSetting,"
            + "PaperType|58|PrinterSetting,PrintTitle|样例商店|PrinterSetting,PrintFooter1|谢谢光临1|PrinterSetting,"
            + "PrintFooter2|谢谢光临2|PrinterSetting,PrintFooter3|谢谢光临3|PrinterSetting,FooterBlankRow|1|PrinterSetting,"
            + "PrintTickerNum|1|PrinterSetting,PrintStoreInfo|null|PrinterSetting,PrintCustName|Y|PrinterSetting,"
            + "PrintItemCode|N|PrinterSetting,PrintRowSpace|4|PrinterSetting,PrintSeqPostfix|.|PrinterSetting,"
            + "PrinterSales||PrinterSetting,PrinterHO||PrinterSetting,PrinterLabel||PrinterSetting,"
            + "PrintHOTickerNum|1|PrinterSetting,IsComNameLine|N|PrinterSetting,LinkCashBox|N|HardwareSetting,"
            + "LinkCustScreen|Y|HardwareSetting,LinkCustScreenPort|COM1|HardwareSetting,S|销售单|DOCTYPE,"
            + "R|销售退货单|DOCTYPE,V|销售取消单|DOCTYPE,I|初始库存|DOCTYPE,PD|盘点单|DOCTYPE,AD|数量调整单|DOCTYPE,IN|入库单|DOCTYPE,"
            + "OUT|出库单|DOCTYPE,PR|采购收货单|DOCTYPE,RO|采购退货单|DOCTYPE,EX|积分兑换|DOCTYPE,LinkCashBoxType|1|HardwareSetting,"
            + "LinkCustScreenBaudRate|2400|HardwareSetting,LinkElecScalePort|COM1|HardwareSetting,"
            + "LinkElecScaleBaudRate|9600|HardwareSetting,LinkElecScaleTransType|AUTO|HardwareSetting,"
            + "LinkElecScale|Y|HardwareSetting,LinkElecScaleXS|1|HardwareSetting,LinkElecBrand||HardwareSetting,"
            + "LinkElecOpenWin|Y|HardwareSetting,LinkElecAccum|N|HardwareSetting,"
            + "LinkElecAutoConfirm|N|HardwareSetting,LinkElecPrefixItem|21|HardwareSetting,"
            + "LinkElecBarRule|FFWWWWWEEEEEC|HardwareSetting,UIItemRowCount|6|UISetting,"
            + "UIItemColumnCount|6|UISetting,UIItemFontSize|10|UISetting,UIItemSpace|2|UISetting,"
            + "UIShowItemCode|N|UISetting,UIShowItemImage|N|UISetting,UICateColumnCount|6|UISetting,"
            + "UICateFontSize|12|UISetting,UICateSpace|2|UISetting,UICateIncludeItem|N|UISetting,"
            + "EidtPurchasePrice|Y|ItemSetting,PayLinkURL|http://i.pos-service.example:10011|PaySetting,"
            + "PayWXBindingURL|http://www.pos-service.example:88/sellerpad/wxpayapply/index|PaySetting,"
            + "PayZFBBindingURL|http://www.pos-service.example:88/sellerpad/alipayapply/index|PaySetting,"
            + "TagLabelHeight|30|LabelSetting,TagLabelWidth|40|LabelSetting,TagLabelMarginLeft|0|LabelSetting,"
            + "TagLabelMarginTop|0|LabelSetting,ItemLabelHeight|30|LabelSetting,ItemLabelWidth|40|LabelSetting,"
            + "ItemLabelMarginLeft|0|LabelSetting,ItemLabelMarginTop|0|LabelSetting,RoundType|0|BaseSetting,"
            + "QtyNumber|2|BaseSetting";

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private HttpServer http;
    private String host;
    private ExecutorService pool;
    private PushServer push;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    /** token -> who signed in with it: the staff code of a staff sign-in, else the account's name */
    private final Map<String, String> tokenNames = new ConcurrentHashMap<>();
    /** table (lower case) -> "storeId|id" -> row */
    private final Map<String, LinkedHashMap<String, JsonObject>> tables = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();
    private volatile Account lastSignedIn;
    /** Days of use a store registered through ucenter/register gets. */
    public int registerTrialDays = 30;

    // ------------------------------------------------------------------ Java API

    /** Starts the HTTP server on port (0 = any free port) and the websocket on the next free port. */
    public static CloudServer start(int port) throws IOException {
        return start("127.0.0.1", port);
    }

    /** Same, listening on host (its address is also what sign-in hands out for the ws/takeout/export roles). */
    public static CloudServer start(String host, int port) throws IOException {
        CloudServer s = new CloudServer();
        s.host = host;
        s.http = HttpServer.create(new InetSocketAddress(host, port), 0);
        s.http.createContext("/", s::handle);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        s.push = new PushServer(s, host, port == 0 ? 0 : port + 1);
        s.push.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    /** Base address of the cloud API, the takeout API and the export, e.g. http://127.0.0.1:8090/ */
    public String url() { return "http://" + host + ":" + port() + "/"; }

    public int wsPort() { return push.boundPort(); }

    /** Websocket address (the program appends "?auth=..."). */
    public String wsUrl() { return "ws://" + host + ":" + wsPort() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try { push.stop(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    /** Adds an account that sign-in accepts; expiretionTime is yyyy-MM-dd. */
    public Account addAccount(String username, String password, String storeId, String storeName,
                              String expiretionTime, String storeVersionType) {
        Account a = new Account();
        a.username = username;
        a.password = password;
        a.storeId = storeId;
        a.storeName = storeName;
        a.storeSysCode = "S" + (100000 + accounts.size());
        a.expiretionTime = expiretionTime;
        if (storeVersionType != null) a.storeVersionType = storeVersionType;
        accounts.put(username, a);
        // a new cloud store starts as a new local one does: its store row, a manager (staff 1001, the
        // account's password), the default category and unit, the payment methods and the settings
        JsonObject store = new JsonObject();
        store.addProperty("Id", storeId);
        store.addProperty("StoreName", storeName);
        store.addProperty("StoreSysCode", a.storeSysCode);
        store.addProperty("StoreVersionType", a.storeVersionType);
        store.addProperty("StoreType", a.storeType);
        store.addProperty("IsDelete", 0);
        store.addProperty("CreatedTime", now());
        putRow(storeId, "POS_Store", store);
        JsonObject staff = new JsonObject();
        staff.addProperty("Id", storeId + "1001");
        staff.addProperty("StaffCode", "1001");
        staff.addProperty("StaffName", "管理员");
        staff.addProperty("Password", md5(password).toUpperCase());
        staff.addProperty("StaffTypeNo", "C");
        staff.addProperty("IsMangePerm", "1");
        staff.addProperty("IsSys", 1);
        staff.addProperty("IsDelete", 0);
        staff.addProperty("Disabled", 0);
        staff.addProperty("CashierCommission", "01,11,02,03,04,05,06,07,08,09,10,51,52,53,54,55,56,57");
        staff.addProperty("CommonCommission", "9000");
        putRow(storeId, "POS_Staff", staff);
        JsonObject cate = new JsonObject();
        cate.addProperty("Id", storeId + "00");
        cate.addProperty("CateCode", "00");
        cate.addProperty("CateName", "无分类");
        cate.addProperty("PId", "0");
        cate.addProperty("IsSys", 1);
        cate.addProperty("IsDelete", 0);
        putRow(storeId, "POS_Category", cate);
        JsonObject unit = new JsonObject();
        unit.addProperty("Id", storeId + "000");
        unit.addProperty("UnitCode", "000");
        unit.addProperty("UnitName", "*");
        unit.addProperty("IsSys", 1);
        unit.addProperty("IsDelete", 0);
        putRow(storeId, "POS_Unit", unit);
        String[] pays = {"RB|现金|1", "WX|微信|0", "ZFB|支付宝|0", "WXO|微信离线|0", "ZFBO|支付宝离线|0", "CU|银行卡|0", "AD|储值卡|0", "JF|积分|0", "SXF|随行付|0"};
        for (int i = 0; i < pays.length; i++) {
            String[] pay = pays[i].split("\\|");
            JsonObject row = new JsonObject();
            row.addProperty("Id", storeId + pay[0]);
            row.addProperty("PayCode", pay[0]);
            row.addProperty("PayName", pay[1]);
            row.addProperty("Disabled", "JF".equals(pay[0]) ? 1 : 0);
            row.addProperty("AllowChange", Integer.parseInt(pay[2]));
            row.addProperty("AllowOverPay", 0);
            row.addProperty("AllowReturn", "RB".equals(pay[0]) ? 1 : 0);
            row.addProperty("allowRecharge", "1");
            row.addProperty("SortNo", (i + 1) * 10);
            row.addProperty("IsSys", 1);
            row.addProperty("IsDelete", 0);
            putRow(storeId, "POS_Payment", row);
        }
        for (String param : NEW_STORE_PARAMS.split(",")) {
            String[] kv = param.split("\\|");
            JsonObject row = new JsonObject();
            row.addProperty("Id", storeId + kv[0]);
            row.addProperty("ParamKey", kv[0]);
            row.addProperty("ParamValue", kv[1]);
            row.addProperty("ParamType", kv[2]);
            row.addProperty("IsDelete", 0);
            putRow(storeId, "POS_StoreParam", row);
        }
        return a;
    }

    public Account account(String username) { return accounts.get(username); }

    /** Rows of a table kept for a store (uploaded or added through the API). */
    public synchronized List<JsonObject> rows(String storeId, String table) {
        List<JsonObject> out = new ArrayList<>();
        LinkedHashMap<String, JsonObject> t = tables.get(table.toLowerCase());
        if (t != null) for (Map.Entry<String, JsonObject> e : t.entrySet()) if (e.getKey().startsWith(storeId + "|")) out.add(e.getValue());
        return out;
    }

    /** Keeps a row for a store as if uploaded (e.g. recharge activities "posCustreact", "posPaymentTemplate"). */
    public synchronized JsonObject putRow(String storeId, String table, JsonObject row) {
        String id = str(row, "id");
        if (id == null || id.isEmpty()) { id = uuid(); row.addProperty("Id", id); }
        if (MiniSql.get(row, "StoreId") == null && storeId != null) row.addProperty("StoreId", storeId);
        row.addProperty("SysUpdateTime", stamp());
        LinkedHashMap<String, JsonObject> t = tables.get(table.toLowerCase());
        if (t == null) { t = new LinkedHashMap<>(); tables.put(table.toLowerCase(), t); }
        t.put(storeId + "|" + id, row);
        return row;
    }

    /** Adds a takeout order for a store (orderId, waimaiType e/m/w, status ... as in the order list) and pushes it. */
    public JsonObject addTakeoutOrder(String storeId, JsonObject order) {
        synchronized (orders) {
            if (str(order, "orderId") == null) order.addProperty("orderId", String.valueOf(System.currentTimeMillis()) + new Random().nextInt(1000));
            def(order, "waimaiType", "w");
            def(order, "status", "1");
            def(order, "refundStatus", "");
            def(order, "logisticsStatus", "0");
            def(order, "ctime", now());                        // shown and printed as it comes
            def(order, "userExtraInfo", "[]");                 // no discounts
            def(order, "payType", "2");                        // paid online, as printed ("1" cash on delivery, "4" paid at the store)
            def(order, "payName", "在线支付");                  // the name the program prints for payType "2" (TakeoutPrinter)
            def(order, "orderBusinessType", "0");              // not a booked order
            def(order, "logisticsType", "0");
            if (!order.has("waimaiDetailList")) order.add("waimaiDetailList", new JsonArray());
            order.addProperty("storeId", storeId);
            orders.put(str(order, "orderId"), order);
        }
        String type = str(order, "waimaiType");
        JsonObject msg = new JsonObject();
        msg.addProperty("message", "新订单");
        msg.addProperty("orderId", str(order, "orderId"));
        push(storeId, "e".equals(type) ? "elmDealOrderMqMsg" : "m".equals(type) ? "meituanDealOrderMqMsg" : "mirStoreCusrOrderMqMsg", msg.toString());
        return order;
    }

    public JsonObject takeoutOrder(String orderId) { synchronized (orders) { return orders.get(orderId); } }

    /** Sends {"bizType":..,"msg":..} to the program's websocket clients of a store. */
    public void push(String storeId, String bizType, String msg) {
        JsonObject m = new JsonObject();
        m.addProperty("bizType", bizType);
        m.addProperty("msg", msg);
        push.send(storeId, m.toString());
    }

    /** The code "sent" by ucenter/getCode to a mobile number (no SMS goes out). */
    public String smsCode(String mobile) {
        for (String[] v : smsCodes.values()) if (v[0].equals(mobile)) return v[1];
        return null;
    }

    Account byToken(String auth) {
        if (auth == null) return null;
        int i = auth.indexOf("Bearer ");
        return i < 0 ? null : tokens.get(auth.substring(i + 7).trim());
    }

    /** java cloudserver.CloudServer [port [host]] : serves until killed (websocket on port + 1). */
    public static void main(String[] args) throws Exception {
        CloudServer s = start(args.length > 1 ? args[1] : "127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("cloud server " + s.url() + "  websocket " + s.wsUrl());
        System.out.println("add accounts with POST " + s.url() + "standin/accounts");
    }

    // ------------------------------------------------------------------ HTTP

    private static class Req {
        String method, path, auth;
        Map<String, String> query = new LinkedHashMap<>();
        JsonElement body = JsonNull.INSTANCE;

        String p(String k) {
            if (body.isJsonObject()) {
                JsonElement e = body.getAsJsonObject().get(k);
                if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return query.get(k);
        }

        JsonObject obj() { return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(); }
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        r.auth = ex.getRequestHeaders().getFirst("Authorization");
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        String text = new String(readAll(in), StandardCharsets.UTF_8).trim();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.contains("x-www-form-urlencoded")) {
            JsonObject o = new JsonObject();
            for (String kv : text.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) o.addProperty(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            r.body = o;
        } else if (!text.isEmpty()) {
            try { r.body = new JsonParser().parse(text); } catch (RuntimeException e) { r.body = JsonNull.INSTANCE; }
        }
        byte[] out;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        try {
            Object res = route(r);
            if (res instanceof byte[]) { out = (byte[]) res; type = "application/zip"; }
            else if (res == null) { status = 404; out = fail(404, "not found: " + r.path).toString().getBytes(StandardCharsets.UTF_8); }
            else out = res.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            out = fail(500, String.valueOf(e.getMessage())).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (System.getenv("CLOUD_LOG") != null) System.out.println("[cloudserver] " + r.method + " " + r.path + " " + text + " -> " + (res(out)));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String res(byte[] b) { String s = new String(b, StandardCharsets.UTF_8); return s.length() > 400 ? s.substring(0, 400) : s; }

    private Object route(Req r) {
        String p = r.path;
        if (p.startsWith("standin/")) return standin(r, p.substring(8));
        if (p.startsWith("waimai/")) return takeout(r, p.substring(7));
        switch (p) {
            case "ucenter/getToken": return getToken(r);
            case "ucenter/getCode": return getCode(r);
            case "ucenter/register": return register(r);
            case "ucenter/checkUsername": {                    // data: the account when the name is taken, else null
                Account taken = r.p("username") == null ? null : accounts.get(r.p("username"));
                return ok(taken == null ? null : new JsonPrimitive(taken.username));
            }
            case "api/common/getServerTime": return ok(new JsonPrimitive(System.currentTimeMillis()));
            case "image/exportDbData": return exportDb(r);
            case "comm/posBarcode/findBarCodeInfoEncr": return barcode(r);
            case "comm/posPaymentTemplate/selectPosPaymentTemplateByPayCode": return paymentTemplate(r);
            // the activation dialog's 上送机器码: a local store, signed in to no account, names its store
            case "api/posMachineCode/addRecord": putRow(r.p("storeId"), "posMachineCode", r.obj()); return ok(null);
        }
        if (p.startsWith("ucenter/VerMgr/")) return fail(1, "no newer version on this server");
        Account a = caller(r);
        if (a == null) return fail(401, "not signed in");
        switch (p) {
            case "api/common/batchUploadToDB": return upload(r, a);
            case "api/commonInterface/batchSelect": return batchSelect(r);
            case "api/posStore/updateStoreInfo": return updateStore(r, a);
            case "api/posStore/getStoreInfo": return storeInfo(a);
            case "api/posStore/refreshWaimaiInfo": {
                JsonObject d = new JsonObject();
                d.addProperty("accessToken", a.waimaiAccessToken);
                d.addProperty("signKey", a.waimaiSignKey);
                return ok(d);
            }
            case "api/sysParam/getSXFConfig":
                return a.sxfConfig == null ? env(0, 28010, "not set up", null) : ok(a.sxfConfig);
            case "api/storePayconfig/queryPayConfigList": return ok(listOf(a, "wp_store_payconfig"));
            case "api/posCustgrade": return saveApiRow(r, a, "POS_CustGrade", r.obj());
            case "api/posCustgrade/page": return page(lower(rows(pick(r.p("storeId"), a), "POS_CustGrade")));
            case "api/posCustomer": return saveApiRow(r, a, "POS_Customer", r.obj());
            case "api/posCustfee/getlist": return customers(r, a);
            case "api/posCustfee/recharge": return recharge(r, a);
            case "api/posCustfee/adjustCustPoint": return adjustPoints(a, r.p("custId"), num(r.p("adjustPointNum")), true);
            case "api/posCustexitemdetail": return exchange(r, a);
            case "api/posCustexruledetail/findCustexruledetailInfo": {
                JsonArray list = new JsonArray();
                for (JsonObject row : rows(pick(r.p("storeId"), a), "POS_CustExRuleDetail")) list.add(lowerKeys(row));
                JsonObject o = env(0, 0, "success", new JsonPrimitive(list.toString()));
                o.addProperty("success", true);
                return o;
            }
            case "api/posCustCoupon/page": return custCoupons(r, a);
            case "api/posCoupon/info": {                        // the coupon definition (posCoupon row) by its id
                JsonObject c = find(a, "posCoupon", r.p("id"));
                return c == null ? fail(1, "优惠券不存在") : ok(lowerKeys(c));
            }
            case "api/posCustCoupon/used": return couponUsed(r, a);
            case "api/posItem/add": {
                JsonElement item = r.obj().get("item");
                return saveApiRow(r, a, "POS_Item", item != null && item.isJsonObject() ? item.getAsJsonObject() : new JsonObject());
            }
            case "api/posCategory/addOrUpdate": return saveApiRow(r, a, "POS_Category", r.obj());
            case "api/posUnit": return saveApiRow(r, a, "POS_Unit", r.obj());
            case "api/posVendor": return saveApiRow(r, a, "POS_Vendor", r.obj());
            case "api/posCategory/list": return ok(listOf(a, "POS_Category"));
            case "api/posVendor/list": return ok(listOf(a, "POS_Vendor"));
            case "api/posBrand/list": {
                JsonArray list = listOf(a, "POS_Brand");
                for (JsonElement e : list) {
                    e.getAsJsonObject().addProperty("key", str(e.getAsJsonObject(), "id"));
                    e.getAsJsonObject().addProperty("title", str(e.getAsJsonObject(), "brandName"));
                }
                return ok(list);
            }
            case "api/posStockflow/transferItemList": return transferItems(r);
            case "ucenter/info": {
                JsonObject d = storeJson(a);
                d.addProperty("username", a.username);
                return ok(d);
            }
            case "api/posAccesslog": putRow(a.storeId, "posAccesslog", r.obj()); return ok(null);
            case "api/posStaff": return saveApiRow(r, a, "POS_Staff", obj(r.obj().get("staff")));   // {"staff":{..}} (PUT: modified)
            case "api/posSalesh/listSalesDetailPage": return consumeRecords(r, a);
            case "api/posStock/page": return stockPage(r, a);
            case "api/posCustfee/rechargeStates": return rechargeState(r, a);
            case "api/posExpress/page": return page(lower(rows(a.storeId, "posExpress")));   // the back office's express companies
            case "api/pay/prePayOrder2": return refund(r, a);
            case "api/posWaimaiOrder/getNotConfirmOrder": {      // the micro shop's orders not accepted yet
                JsonArray list = new JsonArray();
                synchronized (orders) {
                    for (JsonObject o : storeOrders(a.storeId)) if ("w".equals(str(o, "waimaiType")) && inCount(o, "countWaitReceive")) list.add(o);
                }
                return ok(list);
            }
            case "api/posItem/imagepkgDownload": return imagePackage(a);
            case "api/posPosclient/updateVersion": {            // {"posClient":{..}}: the till, kept as sent (the download reads it back so)
                JsonElement c = r.obj().get("posClient");
                if (c == null || !c.isJsonObject()) return fail(1, "posClient missing");
                JsonObject row = c.getAsJsonObject();
                String sid = pick(str(row, "StoreId"), a);
                for (JsonObject old : rows(sid, "POS_POSClient")) {
                    if (nz(str(old, "posId")).equals(str(row, "posId")) && !nz(str(old, "Id")).equals(str(row, "Id"))) return fail(1, "收银机编号已存在");
                }
                putRow(sid, "POS_POSClient", row);
                return ok(null);
            }
        }
        if (p.startsWith("api/posStockflowrh/")) return stockFlow(r, a, p.substring(19));
        if (p.startsWith("api/posCustcharge/") || p.equals("api/posSalesh/getOrderDetailByOrderNo")) return charge(r, a, p.substring(p.indexOf('/', 4) + 1));
        if (p.startsWith("api/posCustreactstore/get/")) {   // .../get/{id}: the program sends the member's grade id
            JsonArray list = new JsonArray();
            String grade = p.substring(26);
            for (JsonObject row : rows(a.storeId, "posCustreact")) {
                String g = str(lowerKeys(row), "gradeId");
                if (g == null || g.isEmpty() || g.equals(grade)) list.add(lowerKeys(row));
            }
            return ok(list);
        }
        return null;
    }

    /** The signed-in account of a request: its bearer token, else the store named in it, else the last sign-in. */
    private Account caller(Req r) {
        Account a = byToken(r.auth);
        if (a != null) return a;
        String sid = r.p("storeId");
        if (sid != null) for (Account x : accounts.values()) if (sid.equals(x.storeId)) return x;
        return lastSignedIn;
    }

    // ------------------------------------------------------------------ sign-in / register / store

    private JsonObject getToken(Req r) {
        String user = r.p("username"), pw = r.p("password"), staffCode = null;
        Account a = null;
        if (user != null) {
            a = accounts.get(user);
            // the program signs in staff as "user:staffCode", with the password kept in the staff row (MD5)
            if (a == null && user.contains(":")) {
                a = accounts.get(user.substring(0, user.indexOf(':')));
                staffCode = user.substring(user.indexOf(':') + 1);
            }
        }
        JsonObject staff = null;
        if (a != null && staffCode != null) for (JsonObject s : rows(a.storeId, "POS_Staff")) {
            if (staffCode.equals(str(s, "StaffCode")) && !"1".equals(str(s, "IsDelete"))) staff = s;
        }
        if (a == null || pw == null || (staffCode == null ? !(pw.equals(a.password) || pw.equalsIgnoreCase(md5(a.password)))
                : staff == null || !pw.equalsIgnoreCase(str(staff, "Password")))) {
            return env(1, 27013, "用户名或密码错误", null);
        }
        JsonObject d = new JsonObject();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        d.addProperty("serverTime", now());
        d.addProperty("posStore", storeJson(a).toString());
        if (a.expiretionTime != null && a.expiretionTime.compareTo(today) < 0) {
            return env(1, 27027, "店铺已过期", d);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, a);
        tokenNames.put(token, staffCode != null ? staffCode : a.username);
        lastSignedIn = a;
        d.addProperty("access_token", token);
        d.addProperty("storeId", a.storeId);
        d.addProperty("username", a.username);
        d.addProperty("storeVersionType", a.storeVersionType);
        d.addProperty("storeCheckFlag", a.storeCheckFlag);
        d.addProperty("expiretionTime", a.expiretionTime);
        d.addProperty("storeSysCode", a.storeSysCode);
        d.addProperty("storeType", a.storeType);
        d.addProperty("areaCode", a.areaCode);
        d.addProperty("isCustCzFreeMgr", a.isCustCzFreeMgr);
        d.addProperty("fbadmLoginSy", a.fbadmLoginSy);
        d.addProperty("apos_env", "standin");
        d.addProperty("apos_api_domain", url());
        d.addProperty("apos_webmgr_home", url());
        d.addProperty("apos_ws_url", wsUrl());
        d.addProperty("apos_waimai_domain", url());
        d.addProperty("apos_exportdb", url());
        d.addProperty("apos_image_download", url());
        return ok(d);
    }

    private JsonObject storeJson(Account a) {
        JsonObject s = new JsonObject();
        s.addProperty("id", a.storeId);
        s.addProperty("storeName", a.storeName);
        s.addProperty("storeUserCode", a.storeUserCode);
        s.addProperty("contractman", a.contractman);
        s.addProperty("mobileNo", a.mobileNo);
        s.addProperty("addres", a.addres);
        s.addProperty("parentId", a.parentId);
        s.addProperty("storeSysCode", a.storeSysCode);
        s.addProperty("storeType", a.storeType);
        s.addProperty("storeVersionType", a.storeVersionType);
        s.addProperty("storeCheckFlag", a.storeCheckFlag);
        s.addProperty("expiretionTime", a.expiretionTime);
        s.addProperty("waimaiSignKey", a.waimaiSignKey);
        s.addProperty("waimaiAccessToken", a.waimaiAccessToken);
        s.addProperty("TradeType", a.tradeType);
        return s;
    }

    private JsonObject getCode(Req r) {
        String mobile = r.p("mobile");
        if (mobile == null || mobile.isEmpty()) return fail(1, "mobile missing");
        String id = uuid(), code = String.format("%06d", new Random().nextInt(1000000));
        smsCodes.put(id, new String[]{mobile, code});
        System.out.println("[cloudserver] code for " + mobile + ": " + code);
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        return ok(d);
    }

    private JsonObject register(Req r) {
        String user = r.p("userName"), pw = r.p("password");
        if (user == null || user.isEmpty() || pw == null || pw.isEmpty()) return fail(1, "用户名和密码不能为空");
        if (!pw.equals(r.p("confirmPassword"))) return fail(1, "两次密码不一致");
        if (accounts.containsKey(user)) return fail(1, "用户名已存在");
        String[] sms = r.p("codeId") == null ? null : smsCodes.get(r.p("codeId"));
        if (sms == null || !sms[1].equals(r.p("code")) || !sms[0].equals(r.p("mobile"))) return fail(1, "验证码错误");
        smsCodes.remove(r.p("codeId"));
        String storeId = r.p("storeId");
        if (storeId == null || storeId.isEmpty()) storeId = uuid();
        Account a = addAccount(user, pw, storeId, r.p("storeName"),
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + registerTrialDays * 86400000L)), null);
        a.mobileNo = r.p("mobile");
        a.storeUserCode = nz(r.p("storeUserCode"));
        a.storeCheckFlag = nz(r.p("storeCheckFlag"));
        JsonObject d = new JsonObject();
        d.addProperty("storeId", a.storeId);
        d.addProperty("storeSysCode", a.storeSysCode);
        return ok(d);
    }

    private JsonObject updateStore(Req r, Account a) {
        String v;
        if ((v = r.p("storeCheckFlag")) != null) a.storeCheckFlag = v;
        if ((v = r.p("storeUserCode")) != null) a.storeUserCode = v;
        if ((v = r.p("storeName")) != null) a.storeName = v;
        if ((v = r.p("contractman")) != null) a.contractman = v;
        if ((v = r.p("mobileNo")) != null) a.mobileNo = v;
        if ((v = r.p("addres")) != null) a.addres = v;
        return ok(null);
    }

    /** The stores of the caller's chain: its head store and every store under it. */
    private JsonObject storeInfo(Account a) {
        String head = a.parentId == null || a.parentId.isEmpty() ? a.storeId : a.parentId;
        JsonArray list = new JsonArray();
        for (Account x : accounts.values()) {
            if (head.equals(x.storeId) || head.equals(x.parentId)) list.add(storeJson(x));
        }
        JsonObject d = new JsonObject();
        d.add("storeInfo", list);
        JsonObject o = ok(d);
        o.addProperty("success", true);
        return o;
    }

    // ------------------------------------------------------------------ tables

    private synchronized JsonObject upload(Req r, Account a) {
        JsonElement all = r.obj().get("allDataList");
        if (all == null || !all.isJsonArray()) return fail(1, "allDataList missing");
        int n = 0;
        for (JsonElement t : all.getAsJsonArray()) {
            JsonObject tb = t.getAsJsonObject();
            String table = str(tb, "tableName"), key = str(tb, "primaryKey");
            if (table == null || !tb.has("dataList") || !tb.get("dataList").isJsonArray()) continue;
            for (JsonElement e : tb.getAsJsonArray("dataList")) {
                if (!e.isJsonObject()) continue;
                JsonObject row = e.getAsJsonObject();
                String id = str(row, key == null ? "id" : key);
                if (id == null) continue;
                String sid = str(row, "StoreId");
                if ("POS_Store".equalsIgnoreCase(table)) sid = id;
                if (sid == null || sid.isEmpty()) sid = a.storeId;
                row.addProperty("SysUpdateTime", stamp());
                LinkedHashMap<String, JsonObject> m = tables.get(table.toLowerCase());
                if (m == null) { m = new LinkedHashMap<>(); tables.put(table.toLowerCase(), m); }
                m.put(sid + "|" + id, row);
                n++;
            }
        }
        return ok(new JsonPrimitive(r.p("tranId") == null ? String.valueOf(n) : r.p("tranId")));
    }

    private synchronized JsonObject batchSelect(Req r) {
        JsonElement names = r.obj().get("tableNames");
        if (names == null || !names.isJsonArray()) return fail(1, "tableNames missing");
        JsonArray data = new JsonArray();
        MiniSql.Tables t = name -> {
            LinkedHashMap<String, JsonObject> m = tables.get(name.toLowerCase());
            return m == null ? new ArrayList<JsonObject>() : m.values();
        };
        for (JsonElement e : names.getAsJsonArray()) {
            JsonObject q = e.getAsJsonObject();
            String sql = str(q, "Value");
            if (sql == null) sql = str(q, "value");
            List<JsonObject> found;
            try {
                found = MiniSql.select(sql, t);
            } catch (RuntimeException ex) {
                return fail(1, "bad query for " + str(q, "Key") + ": " + ex.getMessage());
            }
            JsonObject d = new JsonObject();
            d.addProperty("tableName", str(q, "Key"));
            JsonArray list = new JsonArray();
            for (JsonObject row : found) list.add(row);
            d.add("list", list);
            data.add(d);
        }
        return ok(data);
    }

    /** Zip of <batchId>/<table>.header (tab-separated columns) and .data (rows "~l~d", fields "~/~", null "\N"). */
    private synchronized byte[] exportDb(Req r) {
        JsonObject b = r.obj();
        String batchId = nz(str(b, "batchId")).replaceAll("[\\\\/]", "_"), storeId = str(b, "storeId");
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bos);
            JsonArray list = b.has("tableList") && b.get("tableList").isJsonArray() ? b.getAsJsonArray("tableList") : new JsonArray();
            for (JsonElement e : list) {
                String table = str(e.getAsJsonObject(), "tableName"), since = str(e.getAsJsonObject(), "selectBeginTime");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject row : rows(storeId, table)) {
                    if (since == null || nz(str(row, "SysUpdateTime")).compareTo(since) > 0) rows.add(row);
                }
                List<String> cols = new ArrayList<>();                 // the program's columns (uploaded rows carry the beans' names)
                for (JsonObject row : rows) for (Map.Entry<String, JsonElement> c : row.entrySet()) {
                    if (c.getValue().isJsonPrimitive() || c.getValue().isJsonNull()) if (!cols.contains(column(c.getKey()))) cols.add(column(c.getKey()));
                }
                StringBuilder data = new StringBuilder();
                for (JsonObject row : rows) {
                    if (data.length() > 0) data.append("~l~d");
                    for (int i = 0; i < cols.size(); i++) {
                        JsonElement v = MiniSql.get(row, cols.get(i));
                        String s = v == null || !v.isJsonPrimitive() ? "" : v.getAsJsonPrimitive().isBoolean() ? (v.getAsBoolean() ? "1" : "0") : v.getAsString();
                        data.append(i == 0 ? "" : "~/~").append(s.isEmpty() ? "\\N" : s.replaceAll("[\r\n]+", " "));
                    }
                }
                zip.putNextEntry(new ZipEntry(batchId + "/" + table + ".header"));
                zip.write((rows.isEmpty() ? "" : String.join("\t", cols) + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry(batchId + "/" + table + ".data"));
                zip.write(data.toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            zip.close();
            return bos.toByteArray();
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** A row added through the API: kept in the table the program downloads, names capitalised as the table's. */
    private synchronized JsonObject saveApiRow(Req r, Account a, String table, JsonObject in) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, JsonElement> e : in.entrySet()) row.add(column(e.getKey()), e.getValue());
        String id = str(row, "Id");
        if (id == null || id.isEmpty()) row.addProperty("Id", uuid());
        if (str(row, "StoreId") == null || str(row, "StoreId").isEmpty()) row.addProperty("StoreId", a.storeId);
        if (!row.has("IsDelete")) row.addProperty("IsDelete", 0);
        String sid = str(row, "StoreId");
        if ("PUT".equals(r.method)) {                                  // modify keeps what is not sent
            for (JsonObject old : rows(sid, table)) {
                if (str(old, "Id").equals(str(row, "Id"))) {
                    for (Map.Entry<String, JsonElement> e : row.entrySet()) old.add(e.getKey(), e.getValue());
                    row = old;
                }
            }
        } else if (!"PUT".equals(r.method) && table.equals("POS_Customer")) {
            for (JsonObject old : rows(sid, table)) {
                if (nz(str(old, "CustCode")).equals(str(row, "CustCode")) && !str(old, "Id").equals(str(row, "Id"))) return fail(1, "会员卡号已存在");
            }
        } else if (table.equals("POS_Staff")) {
            for (JsonObject old : rows(sid, table)) {
                if (nz(str(old, "StaffCode")).equals(str(row, "StaffCode")) && !"1".equals(str(old, "IsDelete"))) return fail(1, "工号已存在");
            }
        }
        putRow(sid, table, row);
        return ok(new JsonPrimitive(str(row, "Id")));
    }

    /**
     * The program's column for a name of the API or of an uploaded bean: the first letter capitalised, and the names
     * the beans send in lower case (BaseBean: id, storeid, isdelete, isupload, lastupdateby) as its tables spell them.
     */
    private static String column(String k) {
        for (String c : new String[]{"Id", "StoreId", "IsDelete", "IsUpload", "LastUpdateBy"}) if (c.equalsIgnoreCase(k)) return c;
        return k.length() > 0 ? Character.toUpperCase(k.charAt(0)) + k.substring(1) : k;
    }

    private JsonObject customers(Req r, Account a) {
        String cond = nz(r.p("condition"));
        List<JsonObject> grades = rows(a.storeId, "POS_CustGrade");
        if (a.parentId != null && !a.parentId.isEmpty()) grades.addAll(rows(a.parentId, "POS_CustGrade"));
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> all = rows(a.storeId, "POS_Customer");
        if (a.parentId != null && !a.parentId.isEmpty()) all.addAll(rows(a.parentId, "POS_Customer"));
        for (JsonObject c : all) {
            if ("1".equals(str(c, "IsDelete"))) continue;
            if (!cond.isEmpty() && !nz(str(c, "CustCode")).contains(cond) && !nz(str(c, "CustName")).contains(cond)
                    && !nz(str(c, "CustMobile")).contains(cond)) continue;
            JsonObject o = lowerKeys(c);
            for (JsonObject g : grades) {
                if (nz(str(g, "Id")).equals(str(c, "GradeId"))) {
                    for (String k : new String[]{"GradeCode", "GradeName", "gradeLevel", "DiscountRate", "DiscountTypeName", "minCustValue", "UsableNewVIP", "IsPoint"}) {
                        JsonElement v = MiniSql.get(g, k);
                        if (v != null) o.add(Character.toLowerCase(k.charAt(0)) + k.substring(1), v);
                    }
                    o.addProperty("isPoint", "1".equals(str(g, "IsPoint")) || "true".equals(str(g, "IsPoint")));   // PosCustfee: Boolean
                }
            }
            JsonObject bal = balance(a, c);
            o.addProperty("ttlpoints", num(str(bal, "TTLPoints")));
            o.addProperty("ttlrecharge", num(str(bal, "TTLRecharge")));
            o.addProperty("ttlchargeAccount", owed(a, str(c, "Id")));
            out.add(o);
        }
        return page(out);
    }

    private synchronized JsonObject recharge(Req r, Account a) {
        JsonObject led = r.obj().has("rechargeledger") && r.obj().get("rechargeledger").isJsonObject() ? r.obj().getAsJsonObject("rechargeledger") : new JsonObject();
        String custId = str(led, "custId"), actId = str(led, "rechargeactId");
        JsonObject cust = find(a, "POS_Customer", custId);
        if (cust == null) return fail(1, "会员不存在");
        Double amt = null, free = null;
        for (JsonObject act : rows(pick(str(led, "storeId"), a), "posCustreact")) {
            if (nz(str(act, "Id")).equals(actId)) { amt = num(str(act, "rechageValue")); free = num(str(act, "freeValue")); }
        }
        if (amt == null && r.p("rechargeAmt") != null) { amt = num(r.p("rechargeAmt")); free = num(r.p("freeAmt")); }
        // the amounts travel only inside the RSA "sign" (unreadable here); each caller also writes them in the remark
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(充值|，付款|退货时退款到储值卡，金额为：)(-?[0-9.]+(?:E[0-9]+)?)(?:元;|送(-?[0-9.]+(?:E[0-9]+)?))?$").matcher(nz(str(led, "remark")));
        if (amt == null && m.find()) {
            amt = ("，付款".equals(m.group(1)) ? -1 : 1) * Double.parseDouble(m.group(2));
            free = m.group(3) == null ? 0 : Double.parseDouble(m.group(3));
        }
        if (amt == null) return fail(1, "充值金额无法读取");
        JsonObject bal = balance(a, cust);
        if (num(str(bal, "TTLRecharge")) + amt + free < 0) return fail(1, "会员余额不足");
        bal.addProperty("TTLRecharge", num(str(bal, "TTLRecharge")) + amt + free);
        bal.addProperty("SysUpdateTime", stamp());
        JsonObject row = new JsonObject();
        for (Map.Entry<String, JsonElement> e : led.entrySet()) row.add(e.getKey(), e.getValue());
        row.addProperty("rechargeAmt", amt);
        row.addProperty("freeAmt", free);
        row.addProperty("rechargeNo", "R" + System.currentTimeMillis());
        putRow(a.storeId, "posCustrechargeledger", row);
        JsonObject d = new JsonObject();
        d.addProperty("rechargeNo", str(row, "rechargeNo"));
        JsonObject l = new JsonObject();
        l.addProperty("id", str(row, "Id"));
        d.add("posCustrechargeledger", l);
        return ok(d);
    }

    private synchronized JsonObject adjustPoints(Account a, String custId, double n, boolean answer) {
        JsonObject cust = find(a, "POS_Customer", custId);
        if (cust == null) return fail(1, "会员不存在");
        JsonObject bal = balance(a, cust);
        bal.addProperty("TTLPoints", num(str(bal, "TTLPoints")) + n);
        bal.addProperty("SysUpdateTime", stamp());
        return ok(null);
    }

    private synchronized JsonObject exchange(Req r, Account a) {
        if (!r.body.isJsonArray()) return fail(1, "list missing");
        String code = "EX" + System.currentTimeMillis();
        for (JsonElement e : r.body.getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            JsonObject res = adjustPoints(a, str(d, "custId"), -num(str(d, "pointValue")) * Math.max(1, num(str(d, "exChangeQty"))), false);
            if (res.get("code").getAsInt() != 0) return res;
            d.addProperty("transCode", code);
            putRow(pick(str(d, "storeId"), a), "posCustexitemdetail", d);
        }
        JsonObject d = new JsonObject();
        d.addProperty("transCode", code);
        return ok(d);
    }

    /** A member's coupons (posCustCoupon rows) not used yet, with what their definition (posCoupon) says. */
    private JsonObject custCoupons(Req r, Account a) {
        List<JsonObject> out = new ArrayList<>();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JsonObject c : lower(rows(a.storeId, "posCustCoupon"))) {
            if (!nz(r.p("custId")).equals(str(c, "custId")) || "1".equals(str(c, "isUsed"))) continue;
            JsonObject def = find(a, "posCoupon", str(c, "couponRefId"));
            if (def != null) for (Map.Entry<String, JsonElement> e : lowerKeys(def).entrySet()) if (!c.has(e.getKey())) c.add(e.getKey(), e.getValue());
            c.addProperty("isUsed", "0");
            c.addProperty("isExpired", nz(str(c, "endDate")).isEmpty() || str(c, "endDate").compareTo(today) >= 0 ? "0" : "1");
            out.add(c);
        }
        return page(out);
    }

    /** Marks the member's coupons of couponNos used by the sale; a coupon not the member's or already used refuses all. */
    private synchronized JsonObject couponUsed(Req r, Account a) {
        List<JsonObject> used = new ArrayList<>();
        for (String no : nz(r.p("couponNos")).split(",")) {
            JsonObject hit = null;
            for (JsonObject c : rows(a.storeId, "posCustCoupon")) {
                if (no.equals(str(c, "couponNo")) && nz(r.p("custId")).equals(str(c, "custId")) && !"1".equals(str(c, "isUsed"))) hit = lowerKeys(c);
            }
            if (hit == null) return fail(1, "优惠券不可用：" + no);
            used.add(hit);
        }
        for (JsonObject c : used) {
            c.addProperty("isUsed", "1");
            for (String k : new String[]{"salesId", "usedStoreId", "remark"}) c.addProperty(k, r.p(k));
            putRow(a.storeId, "posCustCoupon", c);
        }
        return ok(null);
    }

    private JsonObject barcode(Req r) {
        String code = r.p("barCode");
        for (JsonObject row : tableRows("POS_Item")) {
            if (code != null && code.equals(str(row, "ItemCode"))) {
                JsonObject d = new JsonObject();
                d.addProperty("itemName", str(row, "ItemName"));
                d.addProperty("specification", str(row, "Specification"));
                String unit = null;
                for (JsonObject u : tableRows("POS_Unit")) if (nz(str(u, "Id")).equals(str(row, "UnitId"))) unit = str(u, "UnitName");
                d.addProperty("unitName", unit);
                return ok(d);
            }
        }
        return fail(1, "未找到条码信息");
    }

    /** The bare template row (no envelope), as the program parses it. */
    private Object paymentTemplate(Req r) {
        for (JsonObject row : tableRows("posPaymentTemplate")) if (nz(str(row, "payCode")).equals(r.p("payCode"))) return row;
        return null;
    }

    /** A member's sales (the uploaded POS_SalesH rows of the store) from startDate to endDate (ms), newest first, page by page. */
    private JsonObject consumeRecords(Req r, Account a) {
        long from = (long) num(r.p("startDate")), to = (long) num(r.p("endDate"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sale : lower(rows(a.storeId, "POS_SalesH"))) {
            long t = time(str(sale, "createdTime"));
            if (nz(r.p("custId")).equals(str(sale, "custId")) && (from == 0 || t >= from) && (to == 0 || t <= to)) out.add(0, sale);
        }
        return ok(slice(out, r));
    }

    /** The store's items with their stock (PosStock), as the stock screen asks, and (when any) a totals row the screen drops. */
    private JsonObject stockPage(Req r, Account a) {
        String cond = nz(r.p("condition"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject it : rows(a.storeId, "POS_Item")) {
            if ("1".equals(str(it, "IsDelete")) || !match(r.p("categoryId"), str(it, "CategoryId"))) continue;
            if (!cond.isEmpty() && !cond.equalsIgnoreCase(str(it, "ItemCode")) && !cond.equalsIgnoreCase(str(it, "PYCode"))
                    && !nz(str(it, "ItemName")).contains(cond)) continue;
            double qty = stock(a.storeId, str(it, "Id"), str(it, "ItemCode"));
            if ("1".equals(r.p("exclude0")) && qty == 0) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"ItemCode", "ItemName", "Color", "Size", "PurchasePrice", "RetailPrice"}) {
                JsonElement v = MiniSql.get(it, k);
                if (v != null) o.add(Character.toLowerCase(k.charAt(0)) + k.substring(1), v);
            }
            o.addProperty("unitName", name(a.storeId, "POS_Unit", str(it, "UnitId"), "UnitName"));
            o.addProperty("cateName", name(a.storeId, "POS_Category", str(it, "CategoryId"), "CateName"));
            o.addProperty("brandName", name(a.storeId, "POS_Brand", str(it, "BrandId"), "BrandName"));
            o.addProperty("vendorName", name(a.storeId, "POS_Vendor", str(it, "VendorId"), "VendorName"));
            o.addProperty("qty", qty);
            out.add(o);
        }
        JsonObject res = slice(out, r);
        JsonObject sum = new JsonObject();
        double qty = 0;
        for (JsonElement e : res.getAsJsonArray("records")) qty += num(str(e.getAsJsonObject(), "qty"));
        sum.addProperty("itemName", "合计");
        sum.addProperty("qty", qty);
        if (res.getAsJsonArray("records").size() > 0) res.getAsJsonArray("records").add(sum);
        return res;
    }

    /** Rows of a page (page, limit of the request) with the counts of all. */
    private static JsonObject slice(List<JsonObject> all, Req r) {
        int page = Math.max(1, (int) num(r.p("page"))), limit = Math.max(1, (int) num(r.p("limit")));
        JsonObject res = page(all.subList(Math.min((page - 1) * limit, all.size()), Math.min(page * limit, all.size())));
        res.addProperty("total", all.size());
        res.addProperty("size", limit);
        res.addProperty("current", page);
        res.addProperty("pages", (all.size() + limit - 1) / limit);
        return res;
    }

    /**
     * Whether a sale's stored-value payment was taken: the ledger line its uploaded sale names (define2). The sale's id
     * travels to api/posCustfee/recharge only inside the RSA "sign", so the line is known once the sale is uploaded.
     */
    private JsonObject rechargeState(Req r, Account a) {
        JsonObject sale = find(a, "POS_SalesH", r.p("salesId"));
        for (JsonObject l : rows(a.storeId, "posCustrechargeledger")) {
            if (sale != null && nz(str(sale, "define2")).equals(str(l, "Id"))) {
                JsonObject d = new JsonObject();
                d.addProperty("rechargeNo", str(l, "rechargeNo"));
                return ok(d);
            }
        }
        return env(0, 0, "未找到该单的储值卡扣费", null);
    }

    /**
     * A scan-code payment refunded to the payer: the uploaded sale payment with that payTransId, at most what it paid less
     * what was refunded; each ordNo once. The answer is the payment provider's (code and bizCode "0000").
     */
    private synchronized JsonObject refund(Req r, Account a) {
        String trans = nz(r.p("payTransId"));
        double amt = num(r.p("amt")), paid = 0, back = 0;
        for (JsonObject p : rows(a.storeId, "POS_SalesPay")) if (trans.equals(str(p, "PayTransId")) && num(str(p, "PayAmt")) > 0) paid += num(str(p, "PayAmt"));
        if (paid == 0) return fail(1, "原交易不存在");
        for (JsonObject f : rows(a.storeId, "posPayRefund")) {
            if (nz(r.p("ordNo")).equals(str(f, "ordNo"))) return fail(1, "ordNo不能重复");
            if (trans.equals(str(f, "payTransId"))) back += num(str(f, "amt"));
        }
        if (amt <= 0 || amt > paid - back + 0.001) return fail(1, "退款金额超出可退金额");
        JsonObject f = putRow(a.storeId, "posPayRefund", r.obj());
        JsonObject d = new JsonObject();
        d.addProperty("bizCode", "0000");
        d.addProperty("bizMsg", "退款成功");
        d.addProperty("ordNo", r.p("ordNo"));
        d.addProperty("uuid", str(f, "Id"));
        d.addProperty("amt", amt);
        JsonObject o = new JsonObject();
        o.addProperty("code", "0000");
        o.addProperty("msg", "success");
        o.addProperty("errorCode", 0);
        o.add("respData", d);
        return o;
    }

    /** Zip of the store's item images: each POS_ItemImage row given with ImageData (base64), under its ImageUrl. */
    private byte[] imagePackage(Account a) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bos);
            for (JsonObject img : rows(a.storeId, "POS_ItemImage")) {
                if (str(img, "ImageData") == null || str(img, "ImageUrl") == null) continue;
                zip.putNextEntry(new ZipEntry(str(img, "ImageUrl").replaceAll("^/+", "")));
                zip.write(java.util.Base64.getDecoder().decode(str(img, "ImageData")));
                zip.closeEntry();
            }
            zip.close();
            return bos.toByteArray();
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    // ------------------------------------------------------------------ store transfer

    private JsonArray listOf(Account a, String table) {
        JsonArray list = new JsonArray();
        for (JsonObject row : lower(rows(a.storeId, table))) list.add(row);
        return list;
    }

    /** Items of the out store with the stock of both stores, as TransferItemBean. */
    private synchronized JsonObject transferItems(Req r) {
        String out = nz(r.p("outStoreId")), in = nz(r.p("inStoreId"));
        JsonArray list = new JsonArray();
        for (JsonObject it : rows(out, "POS_Item")) {
            if ("1".equals(str(it, "IsDelete"))) continue;
            if (!match(r.p("categoryId"), str(it, "CategoryId")) || !match(r.p("vendorId"), str(it, "VendorId"))
                    || !match(r.p("brandId"), str(it, "BrandId"))) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"ItemCode", "SelfNum", "ItemName", "ItemType", "Specification", "VendorId", "vendorName", "ImagePath", "Remark",
                    "RetailPrice", "PurchasePrice", "VipPrice1", "VipPrice2", "VipPrice3", "VipPrice4", "VipPrice5",
                    "WholePrice1", "WholePrice2", "WholePrice3", "WholePrice4", "WholePrice5"}) {
                JsonElement v = MiniSql.get(it, k);
                if (v != null) o.add(Character.toLowerCase(k.charAt(0)) + k.substring(1), v);
            }
            o.addProperty("unitName", name(out, "POS_Unit", str(it, "UnitId"), "UnitName"));
            o.addProperty("cateName", name(out, "POS_Category", str(it, "CategoryId"), "CateName"));
            o.addProperty("brandName", name(out, "POS_Brand", str(it, "BrandId"), "BrandName"));
            o.addProperty("stockQty", stock(out, str(it, "Id"), str(it, "ItemCode")));
            o.addProperty("inQty", stock(in, null, str(it, "ItemCode")));
            list.add(o);
        }
        return ok(list);
    }

    private static boolean match(String want, String have) { return want == null || want.isEmpty() || want.equals(have); }

    private String name(String storeId, String table, String id, String col) {
        for (JsonObject row : rows(storeId, table)) if (nz(str(row, "Id")).equals(id)) return str(row, col);
        return null;
    }

    /** Stock of an item in a store: its POS_Stock row, else the sum of its stock ledger. */
    private double stock(String storeId, String itemId, String itemCode) {
        for (JsonObject s : rows(storeId, "POS_Stock")) {
            if ((itemId != null && itemId.equals(str(s, "ItemId"))) || (itemCode != null && itemCode.equals(str(s, "ItemCode")))) return num(str(s, "Qty"));
        }
        double q = 0;
        for (JsonObject l : rows(storeId, "POS_StockLedger")) {
            if ((itemId != null && itemId.equals(str(l, "ItemId"))) || (itemCode != null && itemCode.equals(str(l, "ItemCode")))) q += num(str(l, "Qty"));
        }
        return q;
    }

    /** Transfer orders between the stores of a chain, kept with their lines (posStockflowdetailList). */
    private synchronized JsonObject stockFlow(Req r, Account a, String op) {
        JsonObject flow = null;
        String id = r.p("id");
        if ("DELETE".equals(r.method) && !op.startsWith("do")) { id = op; op = "delete"; }   // DELETE api/posStockflowrh/{id}
        if (id != null) for (JsonObject f : tableRows("posStockflowrh")) if (id.equals(str(f, "id"))) flow = f;
        switch (op) {
            case "doStockFlowMgr": {
                JsonObject b = r.obj();
                String was = null;
                if (flow == null) {
                    flow = new JsonObject();
                    flow.addProperty("id", id == null || id.isEmpty() ? uuid() : id);
                    flow.addProperty("orderNo", "DH" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
                    flow.addProperty("createdByTime", now());
                    flow.addProperty("createdById", a.storeId);
                    flow.addProperty("createdByCode", signedInAs(r, a));
                } else if (!a.storeId.equals(str(flow, "outStoreId"))) {
                    return fail(1, "只能修改本店发出的调货单");
                } else {
                    was = str(flow, "transStatus");
                }
                for (Map.Entry<String, JsonElement> e : b.entrySet()) {
                    if (e.getKey().equals("products")) flow.add("posStockflowdetailList", e.getValue());
                    else if (!e.getKey().equals("id")) flow.add(e.getKey(), e.getValue());
                }
                if (str(flow, "outStoreId") == null) flow.addProperty("outStoreId", a.storeId);
                flow.addProperty("storeId", str(flow, "outStoreId"));
                flow.addProperty("outStoreName", storeName(str(flow, "outStoreId")));
                flow.addProperty("inStoreName", storeName(str(flow, "inStoreId")));
                flow.addProperty("outDate", now());
                if ("1".equals(str(flow, "transStatus")) && !"1".equals(was)) {      // shipped: the goods leave the sending store
                    flow.addProperty("outByTime", now());
                    flow.addProperty("outByCode", signedInAs(r, a));
                    moveStock(flow, str(flow, "outStoreId"), -1);
                }
                putRow(str(flow, "outStoreId"), "posStockflowrh", flow);
                return ok(new JsonPrimitive(str(flow, "id")));
            }
            case "pageWithDetail": {
                List<JsonObject> out = new ArrayList<>();
                String type = r.p("transType"), no = r.p("orderNo"), status = r.p("transStatus");
                String from = r.p("timeStart"), to = r.p("timeEnd");
                for (JsonObject f : tableRows("posStockflowrh")) {
                    if (!a.storeId.equals(str(f, "outStoreId")) && !a.storeId.equals(str(f, "inStoreId"))) continue;
                    if (type != null && !type.isEmpty() && !type.equals(str(f, "transType"))) continue;
                    if (no != null && !no.isEmpty() && !nz(str(f, "orderNo")).contains(no)) continue;
                    if (status != null && !status.isEmpty() && !status.equals(str(f, "transStatus"))) continue;
                    String t = nz(str(f, "createdByTime"));
                    if (from != null && !from.isEmpty() && t.compareTo(from) < 0) continue;
                    if (to != null && !to.isEmpty() && t.substring(0, Math.min(t.length(), to.length())).compareTo(to) > 0) continue;
                    out.add(0, f);
                }
                int page = Math.max(1, (int) num(r.p("page"))), limit = r.p("limit") == null ? 20 : Math.max(1, (int) num(r.p("limit")));
                int start = Math.min((page - 1) * limit, out.size());
                List<JsonObject> shown = new ArrayList<>(out.subList(start, Math.min(start + limit, out.size())));
                // the program drops the last record of each page: the page ends with a totals row
                JsonObject sum = new JsonObject();
                double qty = 0, amt = 0;
                for (JsonObject f : shown) { qty += num(str(f, "ttlQty")); amt += num(str(f, "ttlAmt")); }
                sum.addProperty("orderNo", "合计");
                sum.addProperty("ttlQty", qty);
                sum.addProperty("ttlAmt", amt);
                shown.add(sum);
                JsonObject res = page(shown);
                res.addProperty("total", out.size());
                res.addProperty("current", page);
                res.addProperty("size", limit);
                res.addProperty("pages", (out.size() + limit - 1) / limit);
                return res;
            }
        }
        if (flow == null) return fail(1, "调货单不存在");
        switch (op) {
            case "doConfirmStockFlow":
                if (!a.storeId.equals(str(flow, "inStoreId"))) return fail(1, "只能由进货店确认");
                if ("4".equals(r.p("transStatus")) && !"4".equals(str(flow, "transStatus"))) moveStock(flow, a.storeId, 1);   // received
                flow.addProperty("transStatus", r.p("transStatus"));
                flow.addProperty("inByCode", signedInAs(r, a));
                if (r.p("remark") != null) flow.addProperty("remark", r.p("remark"));
                flow.addProperty("inByTime", now());
                flow.addProperty("SysUpdateTime", stamp());
                return ok(null);
            case "delete":
                if (!a.storeId.equals(str(flow, "outStoreId"))) return fail(1, "只能删除本店发出的调货单");
                tables.get("posstockflowrh").remove(str(flow, "outStoreId") + "|" + str(flow, "id"));
                return ok(null);
            case "doStockFlowWSNotify":
                push(str(flow, "inStoreId"), "stockFlowNotifyMqMsg", str(flow, "id"));
                return ok(null);
        }
        return null;
    }

    /** Adds each line's transQty (times sign) to the store's stock of that item, its POS_Stock row (made from its ledger if it has none). */
    private void moveStock(JsonObject flow, String storeId, int sign) {
        JsonElement lines = flow.get("posStockflowdetailList");
        if (lines == null || !lines.isJsonArray()) return;
        for (JsonElement e : lines.getAsJsonArray()) {
            JsonObject line = obj(e), stock = null;
            String code = nz(str(line, "itemCode")), itemId = null;
            for (JsonObject it : rows(storeId, "POS_Item")) if (code.equals(str(it, "ItemCode"))) itemId = str(it, "Id");
            for (JsonObject s : rows(storeId, "POS_Stock")) {
                if ((itemId != null && itemId.equals(str(s, "ItemId"))) || code.equals(str(s, "ItemCode"))) stock = s;
            }
            if (stock == null) {
                stock = new JsonObject();
                stock.addProperty("Id", itemId != null ? itemId : uuid());
                stock.addProperty("ItemId", itemId);
                stock.addProperty("ItemCode", code);
                stock.addProperty("Qty", stock(storeId, itemId, code));
                stock.addProperty("IsDelete", 0);
            }
            stock.addProperty("Qty", num(str(stock, "Qty")) + sign * num(str(line, "transQty")));
            putRow(storeId, "POS_Stock", stock);
        }
    }

    /** Who signed in with the request's token: the staff code of a staff sign-in, else the account's name. */
    private String signedInAs(Req r, Account a) {
        int i = r.auth == null ? -1 : r.auth.indexOf("Bearer ");
        String name = i < 0 ? null : tokenNames.get(r.auth.substring(i + 7).trim());
        return name != null ? name : a.username;
    }

    private String storeName(String storeId) {
        for (Account x : accounts.values()) if (x.storeId.equals(storeId)) return x.storeName;
        return null;
    }

    // ------------------------------------------------------------------ takeout

    private Object takeout(Req r, String p) {
        String storeId = r.p("storeId");
        Account a = null;
        for (Account x : accounts.values()) if (x.storeId.equals(storeId)) a = x;
        if (a == null) return fail(1, "门店不存在");
        Map<String, String> signed = new TreeMap<>();
        JsonObject src = r.body.isJsonObject() ? r.obj() : new JsonObject();
        for (Map.Entry<String, String> e : r.query.entrySet()) signed.put(e.getKey(), e.getValue());
        for (Map.Entry<String, JsonElement> e : src.entrySet()) if (!e.getValue().isJsonNull()) signed.put(e.getKey(), e.getValue().getAsString());
        String sign = signed.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        if (sign == null || !sign.equalsIgnoreCase(md5(sb + "key=" + a.waimaiSignKey))) return fail(1, "签名错误");
        synchronized (orders) {
            switch (p) {
                case "auth/posWaimaiOrder/getWaimaiOrderPage": {
                    List<JsonObject> out = new ArrayList<>();
                    String count = r.p("countType"), type = r.p("waimaiType"), fuzzy = r.p("fuzzySearch");
                    for (JsonObject o : storeOrders(storeId)) {
                        if (type != null && !type.isEmpty() && !type.equals(str(o, "waimaiType"))) continue;
                        if (count != null && !count.isEmpty() && !inCount(o, count)) continue;
                        if (r.p("orderId") != null && !r.p("orderId").equals(str(o, "orderId"))) continue;
                        if (r.p("pickUpNumber") != null && !r.p("pickUpNumber").equals(str(o, "pickUpNumber"))) continue;
                        if (fuzzy != null && !(str(o, "orderId") + nz(str(o, "recipientName")) + nz(str(o, "recipientPhone"))).contains(fuzzy)) continue;
                        long t = time(str(o, "ctime"));
                        if (r.p("startDate") != null && t < num(r.p("startDate"))) continue;
                        if (r.p("endDate") != null && t > num(r.p("endDate"))) continue;
                        out.add(o);
                    }
                    int page = (int) num(r.p("page")), limit = Math.max(1, (int) num(r.p("limit")));
                    int from = Math.max(0, page <= 1 ? 0 : (page - 1) * limit);
                    JsonObject res = page(out.subList(Math.min(from, out.size()), Math.min(from + limit, out.size())));
                    res.addProperty("total", out.size());
                    res.addProperty("size", limit);
                    res.addProperty("current", page);
                    res.addProperty("pages", (out.size() + limit - 1) / limit);
                    res.addProperty("code", 0);
                    return res;
                }
                case "auth/posWaimaiOrder/getClassifiedNotConfirmOrder": {
                    JsonObject d = new JsonObject();
                    for (String t : new String[]{"m", "e", "w"}) {
                        JsonArray ids = new JsonArray();
                        for (JsonObject o : storeOrders(storeId)) if (t.equals(str(o, "waimaiType")) && inCount(o, "countWaitReceive")) ids.add(str(o, "orderId"));
                        d.add(t, ids);
                    }
                    return ok(d);
                }
                case "auth/posWaimaiOrder/countOrderByTime": {
                    JsonObject d = new JsonObject();
                    String[] counts = {"countWaitReceive", "countWaitDelivery", "countDsyIsPaid", "countFinish", "countCancel", "countUserApplyCancel"};
                    int[] n = new int[counts.length];
                    int e = 0, m = 0, w = 0;
                    for (JsonObject o : storeOrders(storeId)) {
                        long t = time(str(o, "ctime"));
                        if (r.p("begintime") != null && t < num(r.p("begintime"))) continue;
                        if (r.p("endtime") != null && t > num(r.p("endtime"))) continue;
                        String type = str(o, "waimaiType");
                        if (r.p("waimaiType") != null && !r.p("waimaiType").isEmpty() && !r.p("waimaiType").equals(type)) continue;
                        if ("e".equals(type)) e++; else if ("m".equals(type)) m++; else w++;
                        for (int i = 0; i < counts.length; i++) if (inCount(o, counts[i])) n[i]++;
                    }
                    d.addProperty("countElm", e);
                    d.addProperty("countMeituan", m);
                    d.addProperty("countMicroShop", w);
                    for (int i = 0; i < counts.length; i++) d.addProperty(counts[i], n[i]);
                    JsonObject res = ok(d);
                    res.addProperty("success", true);
                    return res;
                }
                case "delivery/listCancelReason": {
                    JsonArray list = new JsonArray();
                    String[] reasons = {"商家太忙", "商品已售完", "顾客要求取消", "其他原因"};
                    for (int i = 0; i < reasons.length; i++) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", String.valueOf(i + 1));
                        o.addProperty("reason", reasons[i]);
                        list.add(o);
                    }
                    JsonObject res = ok(list);
                    res.addProperty("success", true);
                    return res;
                }
            }
            JsonObject o = orders.get(nz(r.p("orderId")));
            if (o == null || !storeId.equals(str(o, "storeId"))) return fail(1, "订单不存在");
            String st = str(o, "status");
            switch (p) {
                case "auth/common/seller/doConfirmRsvOrder":
                    if (!inCount(o, "countWaitReceive")) return fail(1, "订单状态不允许接单");
                    o.addProperty("status", "2");
                    copy(r, o, "logisticsType", "deliveryType", "deliveryName", "deliveryPhone");
                    return ok(null);
                case "auth/common/seller/doDeliveryRsvOrder":
                    if (!"2".equals(st)) return fail(1, "订单状态不允许配送");
                    o.addProperty("status", "6");
                    copy(r, o, "logisticsType", "logisticsStatus", "deliveryType");
                    return ok(null);
                case "auth/common/seller/doCashRsvOrder":
                    if (!"6".equals(st) && !"2".equals(st)) return fail(1, "订单状态不允许收银");
                    o.addProperty("status", "8");
                    copy(r, o, "payway", "payName", "posId", "cashierId", "handoverId");
                    return ok(null);
                case "auth/common/seller/doCancelRsvOrder":
                case "delivery/cancelOrder":
                    if ("8".equals(st) || "9".equals(st)) return fail(1, "订单已完成或已作废");
                    o.addProperty("status", "9");
                    o.addProperty("cancelReason", nz(r.p("cancelReasonName") != null ? r.p("cancelReasonName") : r.p("remark")));
                    if (p.startsWith("delivery/")) o.addProperty("logisticsStatus", 100);
                    return ok(null);
                case "auth/common/seller/doDealRefundLite": {
                    String rs = str(o, "refundStatus");
                    if (!"applied".equals(rs) && !"arbitrating".equals(rs)) return fail(1, "订单没有退款申请");
                    if ("1".equals(r.p("isAgree"))) { o.addProperty("refundStatus", "agreed"); o.addProperty("status", "10"); }
                    else { o.addProperty("refundStatus", "rejected"); o.addProperty("disagreeRefundReason", r.p("disagreeRefundReason")); }
                    return ok(null);
                }
            }
        }
        return null;
    }

    private List<JsonObject> storeOrders(String storeId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders.values()) if (storeId.equals(str(o, "storeId"))) out.add(0, o);
        return out;
    }

    private static boolean inCount(JsonObject o, String count) {
        String st = str(o, "status"), rs = nz(str(o, "refundStatus"));
        switch (count) {
            case "countWaitReceive": return "0".equals(st) || "1".equals(st);
            case "countWaitDelivery": return "2".equals(st);
            case "countDsyIsPaid": return "6".equals(st);
            case "countFinish": return "8".equals(st);
            case "countCancel": return "9".equals(st);
            case "countUserApplyCancel": return "applied".equals(rs) || "arbitrating".equals(rs);
            default: return true;
        }
    }

    private static void copy(Req r, JsonObject o, String... keys) {
        for (String k : keys) if (r.p(k) != null) o.addProperty(k, r.p(k));
    }

    // ------------------------------------------------------------------ stand-in's own endpoints

    private Object standin(Req r, String p) {
        JsonObject b = r.obj();
        switch (p) {
            case "accounts": {                 // {username,password,storeId,storeName,expiretionTime,storeVersionType,storeType,parentId}
                Account a = addAccount(str(b, "username"), str(b, "password"), str(b, "storeId"), str(b, "storeName"),
                        str(b, "expiretionTime"), str(b, "storeVersionType"));
                if (str(b, "parentId") != null) a.parentId = str(b, "parentId");
                if (str(b, "storeType") != null) {  // "0" a head store, "1" a branch or single store (the program's C.StoreType)
                    a.storeType = str(b, "storeType");
                    rows(a.storeId, "POS_Store").get(0).addProperty("StoreType", a.storeType);
                }
                if (b.has("sxfConfig") && b.get("sxfConfig").isJsonObject()) a.sxfConfig = b.getAsJsonObject("sxfConfig");
                return ok(storeJson(a));
            }
            case "waimai/orders": {            // {storeId, order:{...}} or the order itself with storeId
                JsonObject o = b.has("order") && b.get("order").isJsonObject() ? b.getAsJsonObject("order") : b;
                return ok(addTakeoutOrder(str(b, "storeId"), o));
            }
            case "waimai/refund": {            // {orderId, reason}: the customer asks for a refund
                JsonObject o = takeoutOrder(str(b, "orderId"));
                if (o == null) return fail(1, "订单不存在");
                synchronized (orders) { o.addProperty("refundStatus", "applied"); o.addProperty("cancelReason", nz(str(b, "reason"))); }
                push(str(o, "storeId"), "elmRefundOrderMqMsg", "用户申请退款");
                return ok(o);
            }
            case "push":                       // {storeId, bizType, msg}
                push(str(b, "storeId"), str(b, "bizType"), str(b, "msg"));
                return ok(null);
            case "rows": {                     // ?storeId=&table=  (POST a row to keep it)
                String sid = r.p("storeId"), table = r.p("table");
                if ("POST".equals(r.method) && b.has("row")) return ok(putRow(sid, table, b.getAsJsonObject("row")));
                JsonArray list = new JsonArray();
                for (JsonObject row : rows(sid, table)) list.add(row);
                return ok(list);
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    private synchronized List<JsonObject> tableRows(String table) {
        LinkedHashMap<String, JsonObject> m = tables.get(table.toLowerCase());
        return m == null ? new ArrayList<JsonObject>() : new ArrayList<>(m.values());
    }

    /**
     * A member's points and stored value, kept as the program's own POS_CustPointBalance row (CustId, TTLPoints,
     * TTLRecharge) of the member's store, where the program itself keeps them (its POS_Customer has no such columns).
     */
    private JsonObject balance(Account a, JsonObject cust) {
        String sid = pick(str(cust, "StoreId"), a), id = str(cust, "Id");
        for (JsonObject b : rows(sid, "POS_CustPointBalance")) if (nz(id).equals(str(b, "CustId"))) return b;
        JsonObject b = new JsonObject();
        b.addProperty("Id", uuid());
        b.addProperty("CustId", id);
        b.addProperty("StoreId", sid);
        b.addProperty("TTLPoints", 0);
        b.addProperty("TTLRecharge", 0);
        return putRow(sid, "POS_CustPointBalance", b);
    }

    private JsonObject find(Account a, String table, String id) {
        if (id == null) return null;
        List<JsonObject> all = rows(a.storeId, table);
        if (a.parentId != null && !a.parentId.isEmpty()) all.addAll(rows(a.parentId, table));
        for (JsonObject row : all) if (id.equals(str(row, "Id"))) return row;
        return null;
    }

    private static String pick(String storeId, Account a) { return storeId == null || storeId.isEmpty() ? a.storeId : storeId; }

    static JsonObject env(int code, int errorCode, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("errorCode", errorCode);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static JsonObject ok(JsonElement data) { return env(0, 0, "success", data); }

    static JsonObject fail(int errorCode, String msg) { return env(1, errorCode, msg, null); }

    /** A page answer: records and counts at the top level, as the page beans read it. */
    private static JsonObject page(Collection<JsonObject> rows) {
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) list.add(r);
        o.add("records", list);
        o.addProperty("total", rows.size());
        o.addProperty("size", rows.size());
        o.addProperty("current", 1);
        o.addProperty("pages", 1);
        return o;
    }

    private static List<JsonObject> lower(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) if (!"1".equals(str(r, "IsDelete"))) out.add(lowerKeys(r));
        return out;
    }

    /** Row with the first letter of each name lowered (the API's names). */
    static JsonObject lowerKeys(JsonObject row) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            String k = e.getKey();
            o.add(k.isEmpty() ? k : Character.toLowerCase(k.charAt(0)) + k.substring(1), e.getValue());
        }
        return o;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = MiniSql.get(o, k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static void def(JsonObject o, String k, String v) { if (str(o, k) == null) o.addProperty(k, v); }

    private static String nz(String s) { return s == null ? "" : s; }

    private static double num(String s) {
        try { return s == null || s.isEmpty() ? 0 : Double.parseDouble(s); } catch (NumberFormatException e) { return 0; }
    }

    private static String now() { return new SimpleDateFormat(TIME).format(new Date()); }

    /**
     * When a row changed, to the millisecond: the program asks for the rows changed after the server time of its last
     * download (SysUpdateTime > 'yyyy-MM-dd HH:mm:ss'), so a row of that same second still counts as later.
     */
    private static String stamp() { return new SimpleDateFormat(TIME + ".SSS").format(new Date()); }

    private static String uuid() { return UUID.randomUUID().toString().replace("-", ""); }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    // ------------------------------------------------------------------ charge accounts (赊账)

    /**
     * A store's charge accounts: one "posCustcharge" row per sale put on a member's account (transStatus "0" unpaid,
     * "3" part paid, "1" paid, "2" voided; ttlAmt, alreadyPayAmt, alreadyDiscount as ChargeAccount reads them) and a
     * "posCustchargeledger" line for each charge, repayment and void.
     */
    private synchronized JsonObject charge(Req r, Account a, String op) {
        switch (op) {
            case "doCustChargeAccount": {
                JsonObject d = obj(r.obj().get("chargeAccount"));
                JsonObject cust = find(a, "POS_Customer", str(d, "custId"));
                if (cust == null) return fail(1, "会员不存在");
                if (!"1".equals(str(cust, "ChargeAccount"))) return fail(1, "会员：" + str(d, "custCode") + " 不允许赊账!");
                if (chargeOf(a, str(d, "transId")) != null) return fail(1, "该单据已赊账");
                double amt = num(str(d, "ttlAmt")), max = num(str(cust, "ChargeMaxAmout"));
                if (max > 0 && owed(a, str(cust, "Id")) + amt > max) return fail(1, "超出赊账额度：" + max);
                JsonObject c = new JsonObject();
                for (String k : new String[]{"transId", "transNo", "storeId", "storeName", "custId", "custCode", "custName", "custMobile", "createdTime"}) c.addProperty(k, str(d, k));
                c.addProperty("Id", str(d, "transId"));
                if (str(c, "createdTime") == null) c.addProperty("createdTime", now());
                c.addProperty("transName", "销售单");
                c.addProperty("transStatus", "0");
                c.addProperty("ttlAmt", amt);
                c.addProperty("alreadyPayAmt", 0);
                c.addProperty("alreadyDiscount", 0);
                c.addProperty("lastUpdateTime", now());
                putRow(a.storeId, "posCustcharge", c);
                d.addProperty("transType", "0");
                d.addProperty("transName", "赊账");
                d.addProperty("transAmt", amt);
                return ok(putRow(a.storeId, "posCustchargeledger", copyOf(d)));
            }
            case "page": {
                String status = nz(r.p("transStatus"));
                long from = (long) num(r.p("startTime")), to = (long) num(r.p("endTime")) + 86400000L;   // to the end of the last day
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject c : rows(a.storeId, "posCustcharge")) {
                    long t = time(str(c, "createdTime"));
                    if ((r.p("custId") == null || r.p("custId").equals(str(c, "custId"))) && (status.isEmpty() || status.contains(str(c, "transStatus")))
                            && (from == 0 || t >= from) && (to == 86400000L || t < to)) out.add(0, c);
                }
                int page = Math.max(1, (int) num(r.p("page"))), limit = Math.max(1, (int) num(r.p("limit")));
                JsonObject res = page(out.subList(Math.min((page - 1) * limit, out.size()), Math.min(page * limit, out.size())));
                res.addProperty("total", out.size());
                res.addProperty("current", page);
                return res;
            }
            case "getByTransId": {
                JsonObject c = chargeOf(a, r.p("transId"));
                return c == null ? fail(1, "赊账单不存在") : ok(c);
            }
            case "refundCustCharge": {                  // repayments (or a return of a charged sale, isReturn "1")
                JsonElement list = r.obj().get("refundList");
                if (list == null || !list.isJsonArray()) return fail(1, "refundList missing");
                for (JsonElement e : list.getAsJsonArray()) {        // all checked before any is kept
                    JsonObject d = obj(e), c = chargeOf(a, str(d, "transId"));
                    if (c == null) return fail(1, "赊账单不存在");
                    String st = str(c, "transStatus");
                    if ("1".equals(st) || "2".equals(st)) return fail(1, "单据" + str(c, "transNo") + ("1".equals(st) ? "已还款" : "已作废"));
                    if (num(str(d, "transAmt")) + num(str(d, "discountAmt")) > due(c) + 0.001) return fail(1, "还款金额超出待还金额");
                }
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject d = obj(e);
                    repay(chargeOf(a, str(d, "transId")), num(str(d, "transAmt")), num(str(d, "discountAmt")), d);
                    putRow(a.storeId, "posCustchargeledger", copyOf(d));
                }
                return ok(null);
            }
            case "submitSZHK": {                        // a repayment taken at the till: the member's open orders, oldest first
                JsonObject d = r.obj();
                double left = num(str(d, "transAmt"));
                if (left <= 0 || left > owed(a, str(d, "custId")) + 0.001) return fail(1, "还款金额超出欠款");
                for (JsonObject c : rows(a.storeId, "posCustcharge")) {
                    if (left <= 0.001 || !nz(str(d, "custId")).equals(str(c, "custId")) || !"03".contains(str(c, "transStatus"))) continue;
                    double amt = Math.min(left, due(c));
                    repay(c, amt, 0, d);
                    left -= amt;
                }
                putRow(a.storeId, "posCustchargeledger", copyOf(d));
                return ok(null);
            }
            case "getOrderDetailByOrderNo": {           // a (charged) sale's uploaded lines, then a line of totals
                List<JsonObject> out = new ArrayList<>();
                double qty = 0, amt = 0;
                for (JsonObject d : rows(a.storeId, "POS_SalesDetail")) {
                    if (!nz(r.p("orderNo")).equals(str(d, "SalesNo"))) continue;
                    out.add(lowerKeys(d));
                    qty += num(str(d, "SalesQty"));
                    amt += num(str(d, "SalesAmt"));
                }
                JsonObject sum = new JsonObject();
                sum.addProperty("itemCode", "-");
                sum.addProperty("itemName", "合计");
                sum.addProperty("salesQty", qty);
                sum.addProperty("salesAmt", amt);
                out.add(sum);
                return page(out);
            }
            case "cancelCustCharge": {                  // the charged sale voided
                JsonObject c = chargeOf(a, r.p("transId"));
                if (c == null) return fail(1, "赊账单不存在");
                c.addProperty("transStatus", "2");
                c.addProperty("lastUpdateTime", now());
                JsonObject l = copyOf(c);
                l.remove("Id");
                l.addProperty("transType", "2");
                l.addProperty("transName", "作废");
                l.addProperty("transAmt", -due(c));
                l.addProperty("handoverId", r.p("handoverId"));
                return ok(putRow(a.storeId, "posCustchargeledger", l));
            }
        }
        return null;
    }

    private static double due(JsonObject c) {
        return num(str(c, "ttlAmt")) - num(str(c, "alreadyPayAmt")) - num(str(c, "alreadyDiscount"));
    }

    /** Pays amt (and lets off disc) of a charged order as the repayment d says; paid in full it is "1", else "3". */
    private static void repay(JsonObject c, double amt, double disc, JsonObject d) {
        c.addProperty("alreadyPayAmt", num(str(c, "alreadyPayAmt")) + amt);
        c.addProperty("alreadyDiscount", num(str(c, "alreadyDiscount")) + disc);
        c.addProperty("transStatus", due(c) <= 0.001 ? "1" : "3");
        c.addProperty("payDate", str(d, "createdTime"));
        c.addProperty("payInfo", str(d, "payName") + "：" + amt);
        c.addProperty("lastUpdateTime", now());
    }

    private JsonObject chargeOf(Account a, String transId) {
        for (JsonObject c : rows(a.storeId, "posCustcharge")) if (nz(transId).equals(str(c, "transId"))) return c;
        return null;
    }

    /** What a member still owes: the open charges' total less what was repaid or let off. */
    private double owed(Account a, String custId) {
        double sum = 0;
        for (JsonObject c : rows(a.storeId, "posCustcharge")) {
            if (nz(custId).equals(str(c, "custId")) && "03".contains(str(c, "transStatus"))) sum += due(c);
        }
        return sum;
    }

    private static JsonObject obj(JsonElement e) {
        if (e != null && e.isJsonPrimitive()) e = new JsonParser().parse(e.getAsString());
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject copyOf(JsonObject o) {
        JsonObject c = o.deepCopy();
        c.remove("id");
        return c;
    }

    private static long time(String s) {
        try { return new SimpleDateFormat(TIME).parse(s).getTime(); } catch (Exception e) { return 0; }
    }
}
