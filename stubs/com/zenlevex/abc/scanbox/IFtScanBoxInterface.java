// Payment scan box device: a plain stand-in for the box maker's interface, written from its callers
// (FtScanBox in the project implements it).
package com.zenlevex.abc.scanbox;

public interface IFtScanBoxInterface {
    String getVersion();

    ScanBoxResult hasQRCode();

    ScanBoxResult dealEx(int dealTime, double payAmount);

    ScanBoxResult dealEx(int dealTime, double payAmount, TradeType e);

    ScanBoxResult queryEx(String onlineNo);

    int clearCache();
}
