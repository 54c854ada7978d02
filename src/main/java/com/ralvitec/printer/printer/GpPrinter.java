/*
 * Prints on a network receipt printer through a separately bound print service, and opens a cash
 * drawer. getInstance creates one shared object whose constructor binds the service. The service
 * handle arrives later through PrinterServiceConnection; until then getPrintType reports -1 and
 * opening a port fails. Each print call first opens the port for printer index 0 via
 * InitOpenPrint, then turns an EscCommand into bytes, Base64-encodes them and hands that string to
 * the service. CloseIP closes the port again; the print methods leave it open.
 */
package com.ralvitec.printer.printer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.GpUtils;
import com.gprinter.command.LabelCommand;
import com.gprinter.service.GpPrintService;

import java.util.Vector;

public class GpPrinter {

    private PrinterServiceConnection conn = null;
    /**
     * Null until the bind completes and again after the service disconnects; every remote call
     * goes through it.
     */
    public GpService mGpService = null;
    /**
     * Every port call uses this same slot, so one object drives one printer at a time.
     */
    private int mPrinterIndex = 0;
    private static GpPrinter mGpPrinter;

    private GpPrinter(Context context) {
        conn = new PrinterServiceConnection();
        Intent intent = new Intent(context, GpPrintService.class);
        // Binding is asynchronous, so mGpService is still null when this constructor returns.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE); // bindService
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static synchronized GpPrinter getInstance(Context context) {
        if (null == mGpPrinter) {
            mGpPrinter = new GpPrinter(context);
        }
        return mGpPrinter;
    }


    /**
     * Returns true once the port is open, and false for an empty address, an unbound service, a
     * non-numeric port or a failed open. Being synchronized, two threads cannot run the retry loop
     * against the shared printer index at once.
     */
    private synchronized boolean InitOpenPrint(String printIP) {
        if (TextUtils.isEmpty(printIP)) return false;
        int state = -1, tries = 0;
        if (mGpService == null) {
            return false;
        }

        try {
            // The address setting is "host" (port 9100) or "host:port".
            int colon = printIP.lastIndexOf(':');
            // Example: "printer:9101" gives host "printer" and port 9101, while "printer" alone
            // gives port 9100.
            String host = colon < 0 ? printIP : printIP.substring(0, colon);
            int port = colon < 0 ? 9100 : Integer.parseInt(printIP.substring(colon + 1));
            // openPort 返回 4 时视为连接成功，最多重试约 10 次
            while (state != 4) {
                // The 300 ms pause follows every call, including the successful one; since tries
                // is checked after it is incremented, openPort runs at most 11 times, about 3.3
                // seconds, before giving up.
                state = mGpService.openPort(mPrinterIndex, 3, host, port);
                Thread.sleep(300);
                if (++tries > 10) {
                    if (state != 4) {
                        Log.v(GpPrinter.class.getSimpleName(), state + ":t>10:网络打印机连接失败!" + printIP);
                        return false;
                    }
                }
            }
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 关闭打印机
     */
    public synchronized void CloseIP() {
        try {
            mGpService.closePort(mPrinterIndex);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public boolean printString(String printIP, String printString) {

        if (!InitOpenPrint(printIP)) {
            return false;
        }

        // Only ESC printers (type 0) are handled; a TSC printer, an unbound service (-1) or a
        // remote error (-2) all return false without sending anything.
        if (getPrintType() == 0) {
            EscCommand esc = new EscCommand();
            esc.addInitializePrinter();
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON,
                    EscCommand.ENABLE.OFF);
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置左对齐
            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_2);//设置打印倍数
            esc.addText(printString + "\n"); // 打印文字

            Vector<Byte> datas = esc.getCommand(); // 获取命令数据
            byte[] bytes = GpUtils.ByteTo_byte(datas);
            String base64Command = Base64.encodeToString(bytes, Base64.DEFAULT);// 将一组数据经过指定发送字符编码然后再通过Base64.DEFAULT进行编码
            int rs = 0;
            try {
                rs = mGpService.sendEscCommand(mPrinterIndex, base64Command);
                // The service result is used as an index into GpCom.ERROR_CODE values, and
                // anything other than SUCCESS counts as failure.
                GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
                if (r != GpCom.ERROR_CODE.SUCCESS) {
                    return false;
                }
                // The cut is sent only after the text succeeded, and its own outcome does not
                // change the return value.
                printCutPnt(printIP);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sends a command the caller built, unchanged, with no printer-type check and no paper cut; a
     * null command still opens the port first and then returns false.
     */
    public boolean printStringExc(String printIP, EscCommand esc) {

        boolean opened = InitOpenPrint(printIP);
        Log.d(GpPrinter.class.getSimpleName(), "InitOpenPrint:" + opened);
        if (!opened) {
            return false;
        }

        if (esc != null) {
            Vector<Byte> datas = esc.getCommand(); // 获取命令数据
            byte[] bytes = GpUtils.ByteTo_byte(datas);
            String base64Command = Base64.encodeToString(bytes, Base64.DEFAULT);// 将一组数据经过指定发送字符编码然后再通过Base64.DEFAULT进行编码
            int rs = 0;
            try {
                rs = mGpService.sendEscCommand(mPrinterIndex, base64Command);
                GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
                if (r != GpCom.ERROR_CODE.SUCCESS) {
                    return false;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * 切纸
     *
     * @param printIP
     */
    private void printCutPnt(String printIP) {
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addCutAndFeedPaper((byte) 1);
        Vector<Byte> datas = esc.getCommand();
        byte[] bytes = GpUtils.ByteTo_byte(datas);
        String base64Command = Base64.encodeToString(bytes, Base64.DEFAULT);
        int rs = 0;
        try {
            // The result is looked up but not acted on, and remote errors are only printed, so
            // callers learn nothing about the cut.
            rs = mGpService.sendEscCommand(mPrinterIndex, base64Command);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps mGpService in step with the binding, so the null checks elsewhere reflect whether the
     * service can currently be reached.
     */
    class PrinterServiceConnection implements ServiceConnection {

        /**
         * ServiceDisconnected 断开连接(非正常) onServiceConnected 链接成功
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("GpPrinter", "onServiceDisconnected() called");
            mGpService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mGpService = GpService.Stub.asInterface(service);
        }
    }

    /**
     * Asks any component listening for this action to open the drawer; true comes back as soon as
     * the broadcast is sent, whether or not anything received it.
     */
    public boolean openCashbox(Activity context) {
        Intent i = new Intent("android.intent.action.CASHBOX");
        i.putExtra("cashbox_open", true);
        context.sendBroadcast(i);
        return true;
    }


    public boolean openCashbox(String printIP) {
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();

        // The drawer command is two addGeneratePlus pulses, on FOOT.F2 and then FOOT.F5, with the
        // byte arguments passed to the library as given.
        esc.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 60, (byte) -1);
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) -1, (byte) -1);//打开钱箱

        // getPrintType is queried before the port is opened; case 1 falls through to default, so
        // TSC printers, an unbound service and remote errors all give false.
        switch (getPrintType()) {
            case 0:
                return printStringExc(printIP, esc);
            case 1:

            default:
                break;
        }
        return false;
    }

    /**
     * Fires the broadcast and then sends the pulse over the network; the return value reflects
     * only the network path.
     */
    public boolean openCashbox(String printIP, Activity context) {
        openCashbox(context);
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();

        esc.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 60, (byte) -1);
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) -1, (byte) -1);//打开钱箱

        switch (getPrintType()) {
            case 0:
                return printStringExc(printIP, esc);
            case 1:

            default:
                break;
        }
        return false;
    }


    /**
     * 获取打印命令
     *
     * @return 0：ESC命令  1：TSC命令  -1：打印服务未连接 ，-2：通讯异常
     */
    public int getPrintType() {

        if (mGpService == null) return -1;
        try {
            int type = mGpService.getPrinterCommandType(mPrinterIndex);
            // Any non-zero type is logged as TSC, but the raw value is returned as is.
            if (type == 0) {
                Log.v(getClass().getSimpleName(), "打印机使用ESC命令");
            } else {
                Log.v(getClass().getSimpleName(), "打印机使用TSC命令");
            }
            return type;
        } catch (RemoteException e) {
            e.printStackTrace();
            return -2;
        }


    }

}
