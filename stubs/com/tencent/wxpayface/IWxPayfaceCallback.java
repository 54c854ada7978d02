// Face-pay device: a plain stand-in for the face-pay SDK's callback, written from its callers.
package com.tencent.wxpayface;

import android.os.RemoteException;

import java.util.Map;

public abstract class IWxPayfaceCallback {
    public abstract void response(Map info) throws RemoteException;
}
