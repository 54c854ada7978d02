/*
 * Drives a networked scale or label printer over a TCP socket on port 4001 with ASCII command
 * frames. open must run first, because every send method writes to the stream it creates, and
 * close releases both the stream and the socket. Each command is a string starting with "!0" and a
 * letter (P for time, Z for custom text, T and R for tag layouts, O for parameters, V for one PLU,
 * L for hot keys), converted to bytes and ended by sendEnd. Templates and layouts are read from
 * C.bs, and item fields are read from ItemBarcode.
 */
package com.evvitor.aibaopos.utils;

import com.evvitor.aibaopos.storage.sql.bean.ItemBarcode;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BarcodeUtils {
    /**
     * Output stream of mSocket; it is null until open succeeds and again after close, so sending
     * before open throws NullPointerException.
     */
    private OutputStream mOs;
    private Socket mSocket;
    public BarcodeUtils() {

    }

    /**
     * Connects only when no socket exists, so a second call returns true without reconnecting,
     * even if it passes a different ip. The method either returns true or throws.
     */
    public boolean open(String ip) throws Exception {
        //打开输出流
        if (mSocket == null) {
            mSocket=new Socket();
            InetSocketAddress socAddress = new InetSocketAddress(ip, 4001);
            try {
                mSocket.connect(socAddress, 5000);
                //获得输出流（发送需要其他设备处理的字节流）
                mOs = mSocket.getOutputStream();
            } catch (Exception e) {
                // On a failed connect the socket is closed and cleared before rethrowing, so a
                // later open call tries a fresh connection.
                mSocket.close();
                mSocket = null;
                throw e;
            }
        }
        return true;
    }

    /**
     * The stream is closed before its socket, and both fields are nulled, so a repeated close does
     * nothing.
     */
    public void close() throws Exception {
        if (mOs != null) {
            mOs.close();
            mOs = null;
        }
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
    }

    //校时
    public Date sendTime() throws Exception {
        Date date = new Date();
        String msg = "!0P";
        // The frame is "!0P" followed by the current time as yyMMddHHmm. The same Date object is
        // returned so the caller knows the exact time that was sent.
        msg = msg + DateUtil.parseDateToStr(date, "yyMMddHHmm");
        byte[] bs = msg.getBytes();
        mOs.write(bs);
        sendEnd();
        return date;
    }

    //自定义打印 type:"01" 上行 "14" 下行
    private void sendText(String type, String name) throws Exception {
        // The frame is "!0Z", then the line type ("01" or "14"), then "A", the
        // BCConvert.toAreaCode form of the name, and the fixed tail "0000B".
        String msg = "!0Z" + type + "A";
        //自定义字符区
        msg = msg + BCConvert.toAreaCode(name);
        msg = msg + "0000B";
        byte[] bs = msg.getBytes();
        mOs.write(bs);
        sendEnd();
    }

    //自定义打印 上行 type:"01"
    public void sendText1(String name) throws Exception {
        sendText("01", name);
    }

    //自定义打印 下行 type:"14"
    public void sendText14(String name) throws Exception {
        sendText("14", name);
    }

    //标签选择
    public void sendTag(boolean isBeforePrice) throws Exception {
        byte[] bs;
        byte[] bsCus;
        // Picks one of six fixed frame pairs: one branch each for C.bs.template values "04" and
        // "05" and one for any other value, each split by isBeforePrice.
        if ("04".equals(C.bs.template)) {
            if(isBeforePrice) {
                bs = "!0T00A56300304050000000000000000000000000000000000000000000000000301120312120000000325121907240000001928240000000000000000000000000000000000000000000302210600000007".getBytes();
                bsCus = "!0R00A030429030009031109032709000000031825000000000000000000000000000000000000000000030025033409031809000000000000033309030609031709032109033709000000000000000000000000000000000000000000000000000000".getBytes();
            } else {
                bs = "!0T00A56300304050000000000000000000000000000000000000000000000000301130312130000000325130000000000000000000000000000000000000000000000000000000000000302230600000007".getBytes();
                bsCus = "!0R00A030428030009031109032709000000000000000000000000000000000000000000000000000000000000033409031809000000000000033309030609031709032109033709000000000000000000000000000000000000000000000000000000".getBytes();
            }
        } else if ("05".equals(C.bs.template)) {
            if(isBeforePrice) {
                bs = "!0T00A56300304040000000000000000000000000000000000000000000000000301110312110000000325111907230000001928230000000000000000000000000000000000000000000307200600000007".getBytes();
                bsCus = "!0R00A030428030008031108032708000000031824000000000000000000000000000000000000000000030024033408031808000000000000033308030608031708032108033708000000000000000000000000000000000000000000000000000000".getBytes();
            } else {
                bs = "!0T00A56300304050000000000000000000000000000000000000000000000000301130312130000000325130000000000000000000000000000000000000000000000000000000000000307230600000007".getBytes();
                bsCus = "!0R00A030428030009031109032709000000000000000000000000000000000000000000000000000000000000033409031809000000000000033309030609031709032109033709000000000000000000000000000000000000000000000000000000".getBytes();
            }
        } else {
            if(isBeforePrice) {
                bs = "!0T00A56300304040000000000000000000000000000000000000000000000000302110323110000000324191907230000001928230000000000000000000000000000000000000000000301200600000007".getBytes();
                bsCus = "!0R00A030428030408032108032716000000031824000000000000000000000000000000000000000000030024033416032808000000000000033316031008032708033108033716000000000000000000000000000000000000000000000000000000".getBytes();
            } else {
                bs = "!0T00A56300304050000000000000000000000000000000000000000000000000302130323130000000324220000000000000000000000000000000000000000000000000000000000000301230600000007".getBytes();
                bsCus = "!0R00A030428030409032109032719000000000000000000000000000000000000000000000000000000000000033419032809000000000000033319031009032709033109033719000000000000000000000000000000000000000000000000000000".getBytes();
            }
        }

        // The T frame and the R frame are sent in this order, each followed by its own terminator.
        mOs.write(bs);
        sendEnd();

        mOs.write(bsCus);
        sendEnd();
    }

    //参数选择
    public void sendParam() throws Exception {
        // The fields are appended in a fixed order with fixed widths, so inserting or dropping any
        // append shifts every field after it. The template field sends "06" as "05" and any other
        // value unchanged. The font field is "01" for templates "05" and "06" and "02" for all
        // others.
        String msg = "!0O";
        //类型
        msg = msg + "01";
        //箭头
        msg = msg + "05";
        //羽标
        msg = msg + "00";
        //区分类
        msg = msg + "01";
        //打印模板：区分类
        msg = msg + ("06".equals(C.bs.template) ? "05" : C.bs.template);
        //字体类型
        msg = msg + (!"05".equals(C.bs.template) && !"06".equals(C.bs.template) ? "02" : "01");
        //金额精度 不参与
        msg = msg + "00";
        //数量精度 不参与
        msg = msg + "01";
        //打印类型 小标签
        msg = msg + "00";
        // These fourteen fixed "00"/"01" fields, together with the area count and area block
        // below, are sent unchanged on every call.
        msg = msg + "00";
        msg = msg + "01";
        msg = msg + "00";
        msg = msg + "01";
        msg = msg + "00";
        msg = msg + "00";
        msg = msg + "00";
        msg = msg + "00";
        msg = msg + "00";
        msg = msg + "00";
        msg = msg + "00";
        msg = msg + "00";
        msg = msg + "00";
        msg = msg + "00";
        //区域总个数
        msg = msg + "01";
        msg = msg + "010100000100010000000000000000000001";

        byte[] bs = msg.getBytes();
        mOs.write(bs);
        sendEnd();
    }

    /**
     * Every frame ends with CR, LF, and then byte 0x03; the stream is flushed and the caller then
     * blocks for 200 ms, so n commands take at least n × 200 ms.
     */
    private void sendEnd() throws Exception {
        byte[] bs = new byte[3];
        bs[0] = 0x0D;
        bs[1] = 0x0A;
        bs[2] = 0x03;
        mOs.write(bs);
        mOs.flush();
        Thread.sleep(200);
    }

    //发送单个PLU
    //plu 固定四位数 商品编码 固定局域
    //code 固定五位数 店内号
    //retailPrice 价格，两位小数，整数左补零
    //measureFlag 计量标志
    //validityDays 有效期
    //itemName 商品名
    public void sendPLU(ItemBarcode itemBarcode) throws Exception {
        StringBuilder builder=new StringBuilder();
        builder.append("!0V");
        // PLU numbers above 3999 are sent as 0. A non-numeric PLU throws NumberFormatException
        // before anything is written.
        int plu = Integer.parseInt(itemBarcode.getPLU()) <= 3999 ? Integer.parseInt(itemBarcode.getPLU()) : 0;
        builder.append(String.format("%04d", plu));
        //商品区分
        builder.append("A");
        builder.append(C.bs.LinkElecPrefixItem);
        //店内号
        String code = itemBarcode.getCode();

        // Codes shorter than five characters are left-padded with zeros ("42" becomes "00042").
        // Longer codes are appended unchanged, which widens the frame.
        if (code.length() < 5) {
            for (int i = code.length(); i < 5; i++) {
                code = "0" + code;
            }
        }
        builder.append(code);
        //价格
        int retailPrice = Integer.parseInt(Decimal.getIntNumber(itemBarcode.getRetailPrice() * 100.0));
        String priceCode = String.format("%06d", retailPrice);
        if (priceCode.length() == 6) {
            builder.append(priceCode);
        } else {
            // When the formatted price is longer than six digits, only the last six are kept:
            // 1234567 is sent as "234567".
            builder.append(priceCode.substring(priceCode.length() - 6, priceCode.length()));
        }
        //条码选择
        builder.append(MeasureFlag.Z.compareTo(itemBarcode.getMeasureFlag()) != 0 ? "1" : "0");
        //升X降x
        builder.append("00");
        //原产地
        builder.append("00");
        //温度区分
        builder.append("00");
        //有效期
        int validityDate = itemBarcode.getValidityDays();
        // Validity days are zero-padded to three digits (7 gives "007"). Above 999, only the last
        // three digits are kept, so 1000 gives "000".
        String validityDateCode = String.format("%03d", validityDate);
        if (validityDateCode.length() == 3) {
            builder.append(validityDateCode);
        } else {
            builder.append(validityDateCode.substring(validityDateCode.length() - 3, validityDateCode.length()));
        }
        //有效期区分
        builder.append("00");
        //加工日期
        builder.append("00");
        //赏味期限
        builder.append("0000000000000");
        //食品原料
        builder.append("00000");
        //片数
        builder.append("00");
        //展卖方式
        builder.append("02");
        //解冻区分
        builder.append("00");
        //解冻月
        builder.append("00");
        //解冻日
        builder.append("00");
        //解冻f
        builder.append("00");
        //燃料区分
        builder.append("00");
        //燃料费
        builder.append("00");
        //电池费
        builder.append("00");
        //不使用PLU
        builder.append("00");
        //秤不锁定PLU
        builder.append("00");
        builder.append("00");
        builder.append("00");
        builder.append("00");
        //商品名A
        builder.append("B");
        // The item name fills area B, areas C and D are sent empty, and "E" closes the frame.
        builder.append(BCConvert.toAreaCode(itemBarcode.getItemName()));
        //商品名B
        builder.append("C");
        builder.append("");
        //商品名C
        builder.append("D");
        builder.append("");
        //熔断器
        builder.append("E");
        byte[] bs = builder.toString().getBytes();
        mOs.write(bs);
        sendEnd();
    }

    //发送快捷码
    public void sendHotKey(List<ItemBarcode> itemBarcodeList) throws Exception {
        // hotKey is the last slot filled, and sum counts the slots written so far across all
        // frames. Each slot is four characters, and a frame holds 36 slots.
        int hotKey=0;
        int sum=0;
        String msg = "!0L00A";
        List<ItemBarcode> list = new ArrayList<>(itemBarcodeList);
        // The copy is sorted with ItemBarcode's natural ordering, and the caller's list is left
        // untouched. Slots are filled only forward: an item whose hot key is not above the
        // previous one adds no slots.
        Collections.sort(list);
        for (ItemBarcode itemBarcode : list) {
            for (int i = hotKey; i < itemBarcode.getHotKey(); i++) {
                // Gaps before an item's key are filled with "0000", and its own slot gets its PLU.
                // Example: after key 0, an item with key 3 writes "0000", "0000", then its PLU,
                // such as "0012". A PLU longer than four characters leaves its slot as "0000".
                if (i == itemBarcode.getHotKey() - 1 && itemBarcode.getPLU().length() <= 4) {
                    msg = msg + String.format("%04d", Integer.parseInt(itemBarcode.getPLU()));
                } else {
                    msg = msg + "0000";
                }
                sum++;
                // At every 36th slot the frame is closed with "B" and sent.
                if (sum % 36 == 0) {
                    msg = msg + "B";
                    byte[] bs = msg.getBytes();
                    mOs.write(bs);
                    sendEnd();
                    // Each new frame is numbered by blocks already sent: after 36 slots the header
                    // is "!0L01A", and after 72 slots it is "!0L02A".
                    msg = "!0L";
                    msg = msg + String.format("%02d", sum / 36) + "A";
                }
            }
            hotKey = itemBarcode.getHotKey();
        }

        // A partly filled last frame is sent here. When sum is an exact multiple of 36, or the
        // list is empty, nothing more is sent.
        if (sum % 36 !=0 ) {
            msg = msg + "B";
            byte[] bs = msg.getBytes();
            mOs.write(bs);
            sendEnd();
        }
    }
}
