/*
 * Sends a PrintBean job to a receipt, label or kitchen printer, or sends a cash-drawer command to
 * USB devices, picking the connection from device checks and attached hardware. The public
 * print(Map, PrintBean) picks the interface and a USB device, then hands off to the five-argument
 * print. That method runs startPrintTask, doPrintTask and endPrintTask in that order. Those steps
 * share mPrintContent and printer as instance state, which print and openCashbox overwrite on
 * every call. getPrintBmpData stands apart: it turns JSON content lists into bitmap byte lists
 * without opening a printer.
 */
package com.pelronex.printer.printer;

import static com.pelronex.bean.PrintBean.PrinterInterface.BLUETOOTH;

import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.pelronex.bean.CanvasPrint;
import com.pelronex.bean.DrawPrint;
import com.pelronex.bean.PrintBean;
import com.pelronex.bean.PrintBean.PrinterInterface;
import com.pelronex.bean.PrintBean.PrinterType;
import com.pelronex.printer.utils.DrawContentUtil;
import com.pelronex.printer.utils.ImageUtils;
import com.pelronex.printer.utils.UsbUtil;
import com.pelronex.util.BluetoothUtil;
import com.pelronex.util.DeviceUtil;
import com.pelronex.util.JsonUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintTask {
    /**
     * Action of the broadcast PendingIntent passed to UsbPrinter and TagPrinter.
     */
    public static final String ACTION_USB_PERMISSION = "com.pelronex.plugin.USB_PERMISSION";
    private Context mContext;

    /**
     * Connection built by startPrintTask and used by doPrintTask, doOpenCashbox and endPrintTask;
     * it is reassigned on every start.
     */
    private APrinter printer;
    /**
     * Job whose printer type, interface, address and contents drive every private step; print and
     * openCashbox each replace it.
     */
    private PrintBean mPrintContent;

    /**
     * Used only to post the error toast from print; when null, failures are logged but no toast is
     * shown.
     */
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public PrintTask(Context context) {
        mContext = context;
    }

    /**
     * Leaves mContext null, so print and openCashbox, which read it for system services and the
     * package name, need the Context constructor.
     */
    public PrintTask() {
    }

    /*打印接口 return 值：0-成功，1-打印机未连接(小票/标签) , 2-打印机未连接(厨打) , -2-异常*/
    public int print(final Map<String, Object> tagPara, final PrintBean pb) {
        // Stored before any check so the five-argument print and the private steps all read the
        // same job.
        mPrintContent = pb;

        /*取打印机接口类型*/
        try {
            PrintBean.PrinterType printerType = pb.getPrinterType();

            /*通过UsbManager管理usb设备*/
            UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
            JSONArray usbArray = UsbUtil.getUsbDevices(usbManager);

            // On these devices the bean is forced to BLUETOOTH and the USB scan result is ignored,
            // whatever the printer type.
            if(DeviceUtil.isSunmi() || DeviceUtil.isAlps()){
                pb.setPrinterInterface(BLUETOOTH);
                return print(tagPara,"","",usbManager,null);
            }else {

                List<BluetoothDevice> blueDeviceList = BluetoothUtil.getBluetoothPrinter();

                // PrinterType.厨打 goes to a network printer by address, so USB and Bluetooth
                // presence is not checked.
                if (printerType == PrinterType.厨打) {
                    return print(tagPara,"","",usbManager,null);
                } else if (usbArray.length() > 0) {
                    pb.setPrinterInterface(PrinterInterface.USB);
                    /* usb接口打印机 */
                    JSONObject itemUSB = null;
                    /*逐个检查usb设备是否打印机*/
                    for (int i = 0; i < usbArray.length(); i++) {
                        JSONObject item = usbArray.getJSONObject(i);
                        int InterfaceProtocol = item.getInt("InterfaceProtocol");
                        int vid = item.getInt("vid");
                        int pid = item.getInt("pid");
                        // cash is set only for InterfaceProtocol 2 with a listed vid/pid pair, or
                        // vid 8137 with any pid. For example, protocol 2, vid 7358, pid 3 gives
                        // true, while protocol 1 always leaves it false.
                        boolean cash = false;
                        if(InterfaceProtocol == 2){
                            if(vid==8137)cash = true;
                            if(vid==1155&&pid==22339)cash = true;
                            if(vid==1155&&pid==22304)cash = true;
                            if(vid==7358&&pid==3)cash = true;
                            if(vid==11652&&pid==46184)cash = true;

                        }
                        /* 标签打印机 */
                        if (printerType == PrinterType.标签) {
                            if(cash){
                                itemUSB = item;
                                break;
                            }
                            /* 小票打印机 */
                        }else if (printerType == PrinterType.小票) {
                            if(InterfaceProtocol == 1 || !cash){
                                itemUSB = item;
                                break;
                            }
                        }
                    }
                    /*取到打印机*/
                    if (itemUSB != null) {
                        String numP = itemUSB.getString("pid");
                        String numV = itemUSB.getString("vid");
                        Intent intent = new Intent(ACTION_USB_PERMISSION);
                        // Limiting the intent to this package keeps the broadcast inside the app.
                        intent.setPackage(mContext.getPackageName());
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_MUTABLE);
                        return print(tagPara, numP, numV, usbManager, pendingIntent);
                        /*未取到打印机*/
                    } else {
                        // The thrown message becomes the toast text in the catch block below.
                        if (printerType == PrinterType.标签) {
                            throw new Exception("没有找到标签打印机");
                        } else {
                            throw new Exception("没有找到打印机");
                        }
                    }
                    /*蓝牙接口打印机*/
                } else if (blueDeviceList != null && blueDeviceList.size() != 0) {
                    pb.setPrinterInterface(BLUETOOTH);
                    return print(tagPara,"","",usbManager,null);
                } else {
                    if (printerType == PrinterType.标签) {
                        throw new Exception("没有找到标签打印机");
                    } else {
                        throw new Exception("没有找到打印机");
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Logger.e("打印报错",e);
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return -2;
        }
    }


    /*打印接口 return 值：0-成功，1-打印机未连接(小票/标签) , 2-打印机未连接(厨打)*/
    public int print(final Map<String, Object> tagPara, String numP, String numV, UsbManager usbManager, PendingIntent pendingIntent) {
        /*打印任务*/
        if (startPrintTask(usbManager, pendingIntent, numP, numV)) {
            // Open succeeded. The finally block closes the printer even when doPrintTask throws;
            // that exception then propagates to the caller, and when the caller is the other print
            // it becomes -2.
            try {
                /*执行打印*/
                doPrintTask(tagPara);
            } finally {
                /*关闭打印机*/
                endPrintTask();
            }
            return 0;
        } else {
            // Open failed: receipt and label map to 1, kitchen maps to 2, and any other type falls
            // to 0, the same as success.
            PrinterType printerType = mPrintContent.getPrinterType();
            /*未取到打印机*/
            if (printerType == PrinterType.小票) {
                return 1;
            } else if (printerType == PrinterType.标签) {
                return 1;
            } else if (printerType == PrinterType.厨打) {
                return 2;
            }
            return 0;
        }
    }

    public void openCashbox(int m, int t1, int t2) {
        // A fresh bean typed 小票 makes startPrintTask build a receipt printer object for each USB
        // device tried.
        mPrintContent = new PrintBean();
        mPrintContent.setPrinterType(PrinterType.小票);
        try {
            Intent intent = new Intent(ACTION_USB_PERMISSION);
            intent.setPackage(mContext.getPackageName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_MUTABLE);
            UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
            JSONArray usbArray = UsbUtil.getUsbDevices(usbManager);
            if (usbArray.length() > 0) {
                // There is no device filtering: every listed USB device is opened in turn, and
                // each one that opens gets the drawer command and is closed before the next. A
                // JSON error stops the loop and is only printed.
                for (int i = 0; i < usbArray.length(); i++) {
                    JSONObject itemUSB = usbArray.getJSONObject(i);
                    String numP = itemUSB.getString("pid");
                    String numV = itemUSB.getString("vid");
                    if (startPrintTask(usbManager, pendingIntent, numP, numV)) {
                        doOpenCashbox(m, t1, t2);
                        endPrintTask();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Map<Integer, List<byte[]>> getPrintBmpData(final String contentList) {
        // Expects a JSON array of objects, each with a contents list and a printerWidth; the (int)
        // cast needs printerWidth to arrive as an Integer. Result keys are the list indexes, so a
        // two-item array gives keys 0 and 1.
        List<Map<String, Object>> pbList = JsonUtil.toBean(contentList, List.class);
        Map<Integer, List<byte[]>> pbmap = new HashMap<>();
        for (int i = 0; i < pbList.size(); i++) {
            Map<String, Object> content = pbList.get(i);
            List<byte[]> bmpdata = ImageUtils.draw2PxPointByteList1(DrawContentUtil.drawContent2Bitmap((List) content.get("contents"),
                    (int) content.get("printerWidth"), 0));
            pbmap.put(i, bmpdata);
        }
        return pbmap;
    }

    /**
     * 启动打印任务
     */
    private boolean startPrintTask(UsbManager usbManager, PendingIntent pendingIntent, String numP, String numV) {
        Log.i("startPrintTask", "");
        // The printer class follows type, then interface. 小票 and 标签 use Bluetooth with the bean's
        // ipaddress, or USB with the given pid and vid. 厨打 always uses a network printer.
        PrinterType printerType = mPrintContent.getPrinterType();
        /*取到打印机连接对象*/
        if (printerType == PrinterType.小票) {
            if(mPrintContent.getPrinterInterface()==BLUETOOTH){
                printer = new BluetoothPrinter(mPrintContent.getIpaddress());
            }else{
                printer = new UsbPrinter(numP, numV, usbManager, pendingIntent);
            }
        } else if (printerType == PrinterType.厨打) {
            // Network printers are cached by address in NetPrinterManager; a new one on port 9100
            // is created and registered only when none is found.
            printer = NetPrinterManager.getNetPrinter(mPrintContent.getIpaddress());
            if (printer == null) {
                printer = new NetPrinter(mPrintContent.getIpaddress(), 9100);
                NetPrinterManager.addNetPrinter(printer);
            }
        } else if (printerType == PrinterType.标签) {
            if(mPrintContent.getPrinterInterface()==BLUETOOTH){
                printer = new TagBluetoothPrinter(mPrintContent.getIpaddress());
            }else{
                printer = new TagPrinter(numP, numV, usbManager, pendingIntent);
            }
        }
        // initPrinterData runs before openPrinter. The return value is the isOpened flag left by
        // the open, which the caller uses to choose between printing and an error code.
        printer.initPrinterData();
        printer.openPrinter();
        return printer.isOpened;
    }

    private void endPrintTask() {
        Log.i("endPrintTask", "");
        // Receipt and label printers are closed directly, while the kitchen path calls
        // NetPrinterManager.clearNetPrinter instead of closePrinter.
        PrinterType printerType = mPrintContent.getPrinterType();
        /*关闭打印机*/
        if (printerType == PrinterType.小票) {
            printer.closePrinter();
        } else if (printerType == PrinterType.厨打) {
            NetPrinterManager.clearNetPrinter();
        } else if (printerType == PrinterType.标签) {
            printer.closePrinter();
        }
    }

    private void doPrintTask(Map<String, Object> tagPara) {
        Log.i("doPrintTask", "Begin");
        CanvasPrint cp = mPrintContent.getContents();
        // With no contents the task returns with no output, and the caller still returns 0.
        if (cp == null) {
            return;
        }

        // Only 小票 and 标签 have branches; a 厨打 job passes through with nothing sent by this method.
        PrinterType printerType = mPrintContent.getPrinterType();
        if (printerType == PrinterType.小票) {
            // Width is fixed at 384 before drawing, so the rendered image has that width whatever
            // the bean's printer width is.
            cp.getRootLayout().setWidth(384);
            /*转图片打印*/
            printer.printImg(cp.draw());

            PrinterConfig printerConfig = mPrintContent.getPrinterConfig();
            if (printerConfig != null) {
                /*行*/
                if (printerConfig.rollFixnRows > 0) {
                    Log.i("rollFixnRows", String.valueOf(printerConfig.rollFixnRows));
                    printer.roll(printerConfig.rollFixnRows);
                }
                if (printerConfig.rollnRows > 0) {
                    Log.i("rollnRows", String.valueOf(printerConfig.rollnRows));
                    printer.roll(printerConfig.rollnRows);
                }
                /*切刀*/
                Log.i("printerConfig.isCut", String.valueOf(printerConfig.isCut));
                if (printerConfig.isCut) {
                    printer.cut();
                }
                /*蜂鸣*/
                Log.i("printerConfig.isBeep", String.valueOf(printerConfig.isBeep));
                if (printerConfig.isBeep) {
                    printer.beep();
                }
            }

        } else if (printerType == PrinterType.标签) {

            // Default label geometry comes from the bean: width 40 and height 30 give tagW 37,
            // tagH 28 and gap 5. Width 75 gives gap 3, and width 30 gives gap 4.
            int tagW = mPrintContent.getPrinterWidth() - 3;
            int tagH = mPrintContent.getPrinterHeight() - 2;
            int gap = mPrintContent.getPrinterWidth() == 75 ? 3 : mPrintContent.getPrinterWidth() == 30 ? 4 : 5;
            int copies = 1;
            int direction = 1;
            int left = 0;
            int top = 0;
            // A non-null tagPara replaces all seven values, so it must hold every key as an
            // Integer; a missing key fails on unboxing.
            if (tagPara != null) {
                tagW = (int) tagPara.get("width");
                tagH = (int) tagPara.get("height");
                gap = (int) tagPara.get("gap");
                direction = (int) tagPara.get("direction");
                left = (int) tagPara.get("left");
                top = (int) tagPara.get("top");
                copies = (int) tagPara.get("printNum");
            }
            printer.setTagParas(left, top, tagW, tagH, gap, direction, copies);

            DrawPrint tagrp = cp.getRootLayout();
            // The layout is sized at eight times the label values, so tagW 37 and tagH 28 give a
            // 296 by 224 drawing.
            tagrp.setWidth(tagW * 8);
            tagrp.setHeight(tagH * 8);
            printer.printImg(cp.draw());

        }
        Log.i("doPrintTask", "End");
    }

    private void doOpenCashbox(int m, int t1, int t2) {
        // Passes m, t1 and t2 unchanged to the printer opened by startPrintTask.
        printer.openCashdraw(m, t1, t2);
    }
}
