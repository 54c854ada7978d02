// Face-pay device: a plain stand-in for the face-pay SDK. No face-pay device is present, so every call
// answers return_code ERROR and nothing is paid.
package com.tencent.wxpayface;

import android.content.Context;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public class WxPayFace {
    private static WxPayFace instance;

    public static synchronized WxPayFace getInstance() {
        if (instance == null) {
            instance = new WxPayFace();
        }
        return instance;
    }

    private void answerNoDevice(IWxPayfaceCallback callback) {
        if (callback == null) {
            return;
        }
        Map<String, String> info = new HashMap<>();
        info.put("return_code", "ERROR");
        info.put("return_msg", "no face-pay device");
        try {
            callback.response(info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void initWxpayface(Context context, Map params, IWxPayfaceCallback callback) {
        answerNoDevice(callback);
    }

    public void getWxpayfaceRawdata(IWxPayfaceCallback callback) {
        answerNoDevice(callback);
    }

    public void getWxpayfaceCode(Map params, IWxPayfaceCallback callback) {
        answerNoDevice(callback);
    }

    public void updateWxpayfacePayResult(Map params, IWxPayfaceCallback callback) {
        answerNoDevice(callback);
    }

    public void releaseWxpayface(Context context) {
    }
}
