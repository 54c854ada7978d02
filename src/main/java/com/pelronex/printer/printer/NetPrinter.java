/*
 * Drives a printer reached at an IP address and port through a NetHelper connection, and every
 * send path first checks isOpened set by openPrinter. Text jobs arrive as a list of maps, which
 * handleLines turns into one ordered list of ESC command bytes and printText sends together.
 * Images go through ImageUtils as byte chunks. The standalone roll, cut, beep and cash-drawer
 * methods send nothing here, so feeding, cutting and beeping happen only as control lines inside a
 * text job.
 */
package com.pelronex.printer.printer;

import android.graphics.Bitmap;
import android.util.Log;

import com.pelronex.printer.utils.ImageUtils;
import com.pelronex.printer.utils.NetHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetPrinter extends APrinter {
    private String _ipAddress;
    private int _port;
    private NetHelper netHelper = new NetHelper();

    /**
     * The address is kept both in the local field that getPrinterAddress returns and in the
     * inherited ipAddress.
     */
    public NetPrinter(String ip, int port) {
        _ipAddress = ip;
        ipAddress = ip;
        _port = port;
    }

    @Override
    public void openPrinter() {
        isOpened = netHelper.openNetDevice(_ipAddress, _port);
    }

    /**
     * Clears isOpened after closing, so later print calls do nothing until openPrinter succeeds
     * again.
     */
    @Override
    public void closePrinter() {
        netHelper.closeNetDevice();
        isOpened = false;
    }

    @Override
    public void printImg(Bitmap bitmap) {
        if (isOpened) {
            List<byte[]> list;

            list = ImageUtils.draw2PxPointByteList(bitmap);
            if (list != null) {
                netHelper.sendData2NetDevice(list);
            }
        }
    }

    @Override
    public void roll(int rows){}

    @Override
    public void cut(){}

    @Override
    public void beep(){}

    /**
     * Sends already built command bytes as they are, without adding an ESC_INIT prefix of its own.
     */
    public void print(List<byte[]> bytes) {
        if (isOpened) {
            if (bytes != null) {
                netHelper.sendData2NetDevice(bytes);
            }
        }
    }

    @Override
    public void printText(List<Map> lines, PrinterConfig printerConfig, int printerWidth) {
        if (isOpened) {
            ArrayList<byte[]> bytes = handleLines(lines, printerWidth, printerConfig);
            if (bytes != null) {
                netHelper.sendData2NetDevice(bytes);
            }
        }
    }

    @Override
    public void openCashdraw(int cashNo,int onMS,int offMS) {
    }

    @Override
    public void initPrinterData() {
        isOpened = false;
    }

    public String getPrinterAddress() {
        return _ipAddress;
    }

    public boolean isOpened() {
        return isOpened;
    }

    /**
     * Each map needs type, remark and paraLen as integers and content as a string, plus para when
     * paraLen is at least 1. A missing integer key fails on unboxing with a NullPointerException.
     * Type 0 lines print text, type 1 lines are control lines chosen by remark, and any other type
     * adds nothing.
     */
    public ArrayList<byte[]> handleLines(List<Map> lines,int printerWidth, PrinterConfig printerConfig) {
        ArrayList<byte[]> bytes = new ArrayList<byte[]>();
        // Every job starts with the init command, ahead of all line bytes.
        bytes.add(Command.ESC_INIT);

        for(Map line:lines) {
            int wordType = (int) line.get("type");
            String content = (String) line.get("content");
            int remark = (int) line.get("remark");
            int paraLen = (int) line.get("paraLen");
            List<Integer> paraList = (List<Integer>) line.get("para");

            if(wordType == 0){
                if(paraLen >= 1){
                    int paraIndex = 0;

                    int wordSizeType = paraList.get(paraIndex);

                    // para[0] selects a character size from 0 to 3. Any other value adds no size
                    // command, which leaves the size at normal because each text line ends by
                    // resetting it.
                    if(wordSizeType ==0)
                    {bytes.add(Command.ESC_GS_NORMAL);}
                    else if (wordSizeType ==1)
                    {bytes.add(Command.ESC_GS_HEIGHT_DOUBLE);}
                    else if (wordSizeType ==2)
                    {bytes.add(Command.ESC_GS_WIDTH_DOUBLE);}
                    else if (wordSizeType ==3)
                    {bytes.add(Command.ESC_GS_HEIGHT_WIDTH_DOUBLE);}

                    bytes.add(Command.ESC_ALIGN_LEFT);

                    // With paraLen 1 or 2, only size and left alignment apply. Tab alignment needs
                    // both para[1] and para[2].
                    if(paraLen==3) {
                        // Alignment is done with horizontal tabs; the count depends on the characters per line
                        int alignNum = 0;
                        paraIndex = 1;
                        int alignType = paraList.get(paraIndex);
                        paraIndex = 2;
                        int firstFocus = paraList.get(paraIndex);

                        // alignType 2 and 3 push the text right with tabs, using one tab fewer
                        // when firstFocus is nonzero. For example, width 48 with alignType 3 and
                        // firstFocus 0 gives 4 tabs, and width 32 with alignType 2 and firstFocus
                        // 1 gives 1. Widths other than 32 or 48, and other alignType values, add
                        // no tabs.
                        if (alignType == 2) {
                            if (printerWidth == 32) {
                                if (firstFocus == 0) {
                                    alignNum = 2;
                                } else {
                                    alignNum = 1;
                                }
                            } else if (printerWidth == 48) {
                                if (firstFocus == 0) {
                                    alignNum = 3;
                                } else {
                                    alignNum = 2;
                                }
                            }
                            for (int i = 0; i < alignNum; i++) {
                                bytes.add(Command.ESC_HT);
                            }
                        } else if (alignType == 3) {
                            if (printerWidth == 32) {
                                if (firstFocus == 0) {
                                    alignNum = 3;
                                } else {
                                    alignNum = 2;
                                }
                            } else if (printerWidth == 48) {
                                if (firstFocus == 0) {
                                    alignNum = 4;
                                } else {
                                    alignNum = 3;
                                }
                            }
                            for (int i = 0; i < alignNum; i++) {
                                bytes.add(Command.ESC_HT);
                            }
                        }
                    }
                }

                try {
                    // Text is encoded as GBK, then the size is set back to normal so the next line
                    // does not inherit double height or width.
                    bytes.add(content.getBytes("GBK"));
                    bytes.add(Command.ESC_GS_NORMAL);
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException("port " + content + " is invalid, ", e);
                }
            }else if(wordType==1){
                // remark 0 feeds by both config amounts in turn, so the total is their sum when
                // both are positive. remark 1 cuts, remark 3 beeps, and any other remark adds
                // nothing.
                if(remark==0){
                    if(printerConfig.rollFixnRows>0) {
                        Log.i("rollFixnRows", String.valueOf(printerConfig.rollFixnRows));
                        bytes.add(Command.printAndFeedLines(printerConfig.rollFixnRows));
                    }
                    if(printerConfig.rollnRows>0) {
                        Log.i("rollnRows",String.valueOf(printerConfig.rollnRows));
                        bytes.add(Command.printAndFeedLines(printerConfig.rollnRows));
                    }
                }else if(remark==1){
                    bytes.add(Command.ESC_CUT_PAPER);
                }else if(remark==3){
                    bytes.add(Command.ESC_BEEP);
                }
            }
        }
        return bytes;
    }
}
