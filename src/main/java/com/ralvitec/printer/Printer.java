/*
 * Prints to receipt and label printers over USB, Bluetooth or a network socket, using a single
 * shared instance obtained through getInstance. Each public print action first calls init to open
 * the connection that PrinterInfo.getPrinterEnum selects, then sends bytes and, for USB,
 * disconnects at the end. printImg turns a Bitmap into raster bytes for the 小票 type or into a
 * label command list for the 标签 type. print with a MouldPrinter sends an EscCommand built
 * elsewhere. Label geometry comes from fields that setTagParas fills, so it must be called before
 * a 标签 bitmap is printed.
 */
package com.ralvitec.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.ralvitec.printer.bluetooth.BluetoothUtil;
import com.ralvitec.printer.printer.GpPrinter;
import com.ralvitec.printer.usb.ExtPrinterAPI;
import com.ralvitec.printer.usb.ExtUSBAPI;
import com.ralvitec.printer.util.DeviceUtil;
import com.pelronex.util.ESCUtil;
import com.pelronex.printer.utils.ImageUtils;
import com.pelronex.printer.printer.Command;
import com.example.kingprintdemo.NetPrinter;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class Printer {
    /**
     * Shared instance created lazily by getInstance; only the Context passed on the first call is
     * kept, later Context arguments are ignored.
     */
    private static Printer printer;

    /**
     * USB transport built in init for each USB connect; it is replaced on every init call, so the
     * latest PrinterInfo decides which device is selected.
     */
    ExtUSBAPI io = null;

    private Context mContext;

    public Printer(Context mContext) {
        this.mContext = mContext;

    }

    /**
     * One printer API object is reused for every USB connect, write and disconnect, so USB calls
     * must pair init with disconnect on this same object.
     */
    private ExtPrinterAPI mPrinter = new ExtPrinterAPI();

    /**
     * synchronized makes two threads that race on the first call still get one instance.
     */
    public static synchronized Printer getInstance(Context mContext) {
        if (printer == null) {
            printer = new Printer(mContext);
        }
        return printer;
    }

    /**
     * 初始化打印机，第一步
     */
    public boolean init(PrinterInfo printerInfo) {
        if (printerInfo == null) {
            return false;
        }
        if (PrinterInfo.PrinterEnum.USB == printerInfo.getPrinterEnum()) {
            io = new ExtUSBAPI(mContext, printerInfo.getPrinterType());
            // With no device name stored, the device is chosen by vendor and product id; otherwise
            // by the name that getDefaultPrinter copies from UsbDevice.getDeviceName.
            if (printerInfo.getAddress() == null) {
                io.setSelectDevice(printerInfo.getVendorId(), printerInfo.getProductId());
            } else {
                io.setSelectDevice(printerInfo.getAddress());
            }
            // connect returns 0 on success; any other code makes init report false.
            int ret = mPrinter.connect(io);
            return ret == 0;
        } else if (PrinterInfo.PrinterEnum.BLUETOOTH == printerInfo.getPrinterEnum()) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
            // No bonded devices means the printer was never paired, so the lookup below cannot
            // succeed.
            if (devices == null || devices.size() == 0) {
                return false;
            }
            BluetoothDevice bluetoothDevice = null;
            // Matches by hardware address string; a PrinterInfo with a null address never matches
            // and init returns false.
            for (BluetoothDevice device : devices) {
                if (device.getAddress().equals(printerInfo.getAddress())) {
                    bluetoothDevice = device;
                    break;
                }
            }
            if (bluetoothDevice == null) {
                return false;
            }
            // The result of connectBlueTooth is not checked, so init reports true for Bluetooth
            // once a bonded device matches, whether or not the socket opened.
            BluetoothUtil.connectBlueTooth(mContext, bluetoothDevice);
        } else if (PrinterInfo.PrinterEnum.ETHERNET == printerInfo.getPrinterEnum()) {

        }
        // ETHERNET, UART and INPUT reach here without opening anything and report true; the
        // network path connects later inside print.
        return true;
    }

    /**
     * Returns only the outcome of sending the image; the roll, cut and beep steps run afterwards
     * but their results are not used.
     */
    public boolean printImg(PrinterInfo printerInfo, Bitmap bitmap, Context context) {
        if (printerInfo == null) {
            return false;
        }

        boolean ret = print(printerInfo, bitmap, context);
        // Feed, cut and beep are skipped for the 标签 type and for ETHERNET; the network path
        // already passes getRoll to NetPrinter.print instead.
        if (printerInfo.getPrinterType()!= PrinterInfo.PrinterType.标签 && printerInfo.getPrinterEnum() != PrinterInfo.PrinterEnum.ETHERNET) {
            if (printerInfo.getRoll() > 0) {
                roll(printerInfo, printerInfo.getRoll());
            }
            if (printerInfo.isCut()) {
                cut(printerInfo);
            }
            if (printerInfo.isBeep()) {
                beep(printerInfo);
            }
        }

        // Closes the USB link opened by the init calls above; Bluetooth and network connections
        // are left as they are.
        disconnect(printerInfo);
        return ret;
    }

    private boolean print(PrinterInfo printerInfo, Bitmap bitmap) {
        if (!init(printerInfo)) {
            return false;
        }
        if (PrinterInfo.PrinterEnum.USB == printerInfo.getPrinterEnum()) {
            List<byte[]> senddata = null;
            if (printerInfo.getPrinterType() == PrinterInfo.PrinterType.标签) {
                // 标签
                senddata = handleLine2Bytes(this.leftMargin, this.topMargin, this.width, this.height, this.gap,this.direction,this.num,ImageUtils.draw2RawPxPointByteList(bitmap));
            } else {
                // 小票
                senddata = ImageUtils.draw2PxPointByteList(bitmap);
            }
            if (senddata != null) {
                int datalen = 0;
                for (byte[] bs : senddata) {
                    datalen += bs.length;
                }


                // senddata is a list of chunks, and success means the whole total was written; for
                // example chunks of 48, 48 and 20 bytes give datalen 116, so writeIO must return
                // 116.
                int ok = mPrinter.writeIO(senddata, datalen, 10000);
                return ok == datalen;
            }
        } else if (PrinterInfo.PrinterEnum.BLUETOOTH == printerInfo.getPrinterEnum()) {
            if (printerInfo.getPrinterType() == PrinterInfo.PrinterType.标签) {
                // 标签
                ArrayList<byte[]> senddata = handleLine2Bytes(this.leftMargin, this.topMargin, this.width, this.height, this.gap,this.direction,this.num,ImageUtils.draw2RawPxPointByteList(bitmap));
                if(senddata != null){
                    BluetoothUtil.sendData(senddata);
                }
            } else {
                // On devices that the DeviceUtil checks recognise, the bitmap is encoded with
                // ESCUtil.printBitmap as one byte array instead of ImageUtils chunks.
                if (DeviceUtil.isSunmi() || DeviceUtil.isAlps()) {
                    byte[] printdata = ESCUtil.printBitmap(bitmap, 0);
                    BluetoothUtil.sendData(printdata);
                } else {
                    List<byte[]> senddata = ImageUtils.draw2PxPointByteList(bitmap);
                    if (senddata != null) {
                        BluetoothUtil.sendData(senddata);
                    }
                }
            }
            return true;
        } else if (PrinterInfo.PrinterEnum.ETHERNET == printerInfo.getPrinterEnum()) {

            // Opens a raw socket printer at the stored address; PrinterInfo.getAddress is the host
            // here, not getEthernetIp.
            NetPrinter netPrinter = new NetPrinter(printerInfo.getAddress(), 9100);
            try {
                // When the status query answers "error", a fresh NetPrinter is created for the
                // same host before printing; any exception ends with false.
                if (netPrinter.getPosStatus().equals("error")) {
                    netPrinter = new NetPrinter(printerInfo.getAddress(), 9100);
                    netPrinter.print(netPrinter.draw2PxPoint(bitmap), printerInfo.getRoll());
                } else {
                    netPrinter.print(netPrinter.draw2PxPoint(bitmap), printerInfo.getRoll());
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        return false;
    }

    private boolean print(PrinterInfo printerInfo, Bitmap bitmap, Context context) {
        if (!init(printerInfo)) {
            return false;
        }
        // A null senddata on USB falls through to the final return false, so a bitmap that
        // ImageUtils cannot convert reports failure.
        if (PrinterInfo.PrinterEnum.USB == printerInfo.getPrinterEnum()) {
            List<byte[]> senddata = null;
            if (printerInfo.getPrinterType() == PrinterInfo.PrinterType.标签) {
                // 标签
                senddata = handleLine2Bytes(this.leftMargin, this.topMargin, this.width, this.height, this.gap,this.direction,this.num,ImageUtils.draw2RawPxPointByteList(bitmap));
            } else {
                // 小票
                senddata = ImageUtils.draw2PxPointByteList(bitmap);
            }
            if (senddata != null) {
                int datalen = 0;
                for (byte[] bs : senddata) {
                    datalen += bs.length;
                }


                int ok = mPrinter.writeIO(senddata, datalen, 10000);
                return ok == datalen;
            }
        } else if (PrinterInfo.PrinterEnum.BLUETOOTH == printerInfo.getPrinterEnum()) {
            if (printerInfo.getPrinterType() == PrinterInfo.PrinterType.标签) {
                // 标签
                ArrayList<byte[]> senddata = handleLine2Bytes(this.leftMargin, this.topMargin, this.width, this.height, this.gap,this.direction,this.num,ImageUtils.draw2RawPxPointByteList(bitmap));
                if(senddata != null){
                    BluetoothUtil.sendData(senddata);
                }
            } else {
                if (DeviceUtil.isSunmi() || DeviceUtil.isAlps()) {
                    byte[] printdata = ESCUtil.printBitmap(bitmap, 0);
                    BluetoothUtil.sendData(printdata);
                } else {
                    List<byte[]> senddata = ImageUtils.draw2PxPointByteList(bitmap);
                    if (senddata != null) {
                        BluetoothUtil.sendData(senddata);
                    }
                }
            }
            // Bluetooth sends are not checked, so this branch reports true even when a label list
            // is null and nothing was sent.
            return true;
        } else if (PrinterInfo.PrinterEnum.ETHERNET == printerInfo.getPrinterEnum()) {

            NetPrinter netPrinter = new NetPrinter(printerInfo.getAddress(), 9100);
            try {
                if (netPrinter.getPosStatus().equals("error")) {
                    netPrinter = new NetPrinter(printerInfo.getAddress(), 9100);
                    netPrinter.print(netPrinter.draw2PxPoint(bitmap), printerInfo.getRoll());
                } else {
                    netPrinter.print(netPrinter.draw2PxPoint(bitmap), printerInfo.getRoll());
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        return false;
    }


    public boolean print(PrinterInfo printerInfo, MouldPrinter mouldPrinter, Context context) {
        if (!init(printerInfo)) {
            return false;
        }
        // The buildPrint result is extended in place: line feeds and the cut are appended after
        // the mould content, so they print last.
        EscCommand esc = mouldPrinter.buildPrint(printerInfo, false);

        // Each roll step appends one print-and-line-feed; for example getRoll 3 adds three feeds
        // before the optional cut.
        if (printerInfo.getRoll() > 0) {
            for (int i = 0; i < printerInfo.getRoll(); i++) {
                esc.addPrintAndLineFeed();
            }
        }
        if (printerInfo.isCut()) {
            esc.addCutAndFeedPaper((byte) 1);
        }
        // Network printing goes through GpPrinter by address and closes that IP link straight
        // after, whatever the result.
        if (PrinterInfo.PrinterEnum.ETHERNET == printerInfo.getPrinterEnum()) {
            boolean result = GpPrinter.getInstance(context).printStringExc(printerInfo.getAddress(), esc);
            GpPrinter.getInstance(context).CloseIP();
            return result;
        } else {
            // USB and Bluetooth reuse the connection that init opened above; UART and INPUT types
            // reach the byte[] overload and get false.
            boolean result = print(printerInfo, esc.getCommand());
            disconnect(printerInfo);
            return result;
        }
    }

    /**
     * Converts the EscCommand byte vector into a plain array so the byte[] overload can send it.
     */
    private boolean print(PrinterInfo printerInfo, Vector<Byte> data) {
        byte[] buffer = GpUtils.ByteTo_byte(data);
        return print(printerInfo, buffer);
    }

    /**
     * Sends an already encoded buffer over a connection that the caller must have opened with
     * init.
     */
    private boolean print(PrinterInfo printerInfo, byte[] buffer) {
        if (PrinterInfo.PrinterEnum.USB == printerInfo.getPrinterEnum()) {
            int ok = mPrinter.writeIO(buffer, 0, buffer.length, 10000);
            return buffer.length == ok;
        } else if (PrinterInfo.PrinterEnum.BLUETOOTH == printerInfo.getPrinterEnum()) {
            // BluetoothUtil.sendData gives no result here, so Bluetooth always counts as success.
            BluetoothUtil.sendData(buffer);
            return true;
        }
        return false;
    }

    private boolean roll(PrinterInfo printerInfo, int line) {
        if (!init(printerInfo)) {
            return false;
        }
        // roll, cut and beep each call init again before sending, so they work on their own but
        // reconnect every time they run.
        return print(printerInfo, Command.printAndFeedLines(line));
    }

    private boolean cut(PrinterInfo printerInfo) {
        if (!init(printerInfo)) {
            return false;
        }
        return print(printerInfo, Command.ESC_CUT_PAPER);
    }

    private boolean beep(PrinterInfo printerInfo) {
        if (!init(printerInfo)) {
            return false;
        }
        return print(printerInfo, Command.ESC_BEEP);
    }

    private void disconnect(PrinterInfo printerInfo) {
        if (PrinterInfo.PrinterEnum.USB == printerInfo.getPrinterEnum()) {
            mPrinter.disconnect();
        }
    }

    public boolean openCash(PrinterInfo printerInfo) {
        if (!init(printerInfo)) {
            return false;
        }
        boolean result = false;
        // Devices that the DeviceUtil checks recognise get a fixed five-byte sequence; others get
        // the drawer command built by Command.setOpenCashdraw.
        if (DeviceUtil.isSunmi() || DeviceUtil.isAlps()) {
            result = print(printerInfo, new byte[]{27, 32, 0, 0, 0});
        } else {
            result = print(printerInfo, Command.setOpenCashdraw(0, 128, 128));
        }
        disconnect(printerInfo);
        return result;
    }

    // 标签相关参数
    private int leftMargin, topMargin, width, height, gap, direction, num;

    /**
     * 设置标签尺寸
     *
     * @param width      标签纸宽度(填写标签纸实际宽度)
     * @param height     标签纸高度(填写标签纸实际高度)
     * @param gap        间隙
     * @param direction  0  1 正反面
     * @param num        打印数量
     */
    public void setTagParas(int leftMargin, int topMargin, int width, int height, int gap, int direction, int num) {
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.width = width;
        this.height = height;
        this.gap = gap;
        this.direction = direction;
        this.num = num;
    }

    /**
     * Builds one label job as an ordered list of commands that is sent chunk by chunk: page setup
     * first, then the clear, the bitmap, and finally the print command for num copies.
     */
    public ArrayList<byte[]> handleLine2Bytes(int leftMargin, int topMargin, int width, int height, int gap, int direction, int num, byte[] bTmp) {
        System.out.print("handleLine2Bytes");
        ArrayList<byte[]> command = new ArrayList<byte[]>();
        // 设置标签尺寸
        command.add(Command.setTagSize(width, height));
        // 设置间隙
       command.add(Command.setTagGAP(gap));
        // 设置方向
       command.add(Command.setTagDirection(direction));
        // 设置原点坐标
       command.add(Command.setTagRefference());
        // 撕纸位置偏移
        command.add(Command.setTagOffset());
        // 设置剥离纸张
        command.add(Command.setTagPeel());
        // 设置切纸(装有切刀的打印机才有效)
        command.add(Command.setTagCut());
        // 设置撕纸
        command.add(Command.setTagTear());
        // 设置清除缓存
        command.add(Command.setCLS());
        // The bitmap block must follow setCLS and precede setTagPrint, since the list is sent in
        // order; it is placed at leftMargin and topMargin with the same width and height as the
        // label size.
        command.add(Command.printTagBmp(leftMargin, topMargin, width, height, 1, bTmp));
        // 打印标签
        command.add(Command.setTagPrint(num));
        System.out.print(command);

        return command;
    }

    /**
     * Stretches any bitmap to exactly 400 by 500 pixels without keeping its aspect ratio; for
     * example an 800 by 600 source is scaled by 0.5 horizontally and about 0.83 vertically.
     */
    public static Bitmap compressPic(Bitmap bgimage) {
        // 得到图片的宽，高
        int width = bgimage.getWidth();
        int height = bgimage.getHeight();

        int qrCodeWidth = 400;
        int qrCodeHeight = 500;
        Bitmap bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The white fill drawn before this shows through any transparent pixels of the source, so
        // the result has no transparent areas.
        canvas.drawBitmap(bgimage, new Rect(0, 0, width, height), new Rect(0, 0, qrCodeWidth, qrCodeHeight), null);
        return bitmap;
    }

}
