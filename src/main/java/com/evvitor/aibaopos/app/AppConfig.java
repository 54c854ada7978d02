/*
 * Holds app-wide mutable state in static fields: a string-to-string map, the current Bluetooth
 * device, which starts as null, and a shared list of goods images.
 */
package com.evvitor.aibaopos.app;

import com.clj.fastble.data.BleDevice;
import com.evvitor.aibaopos.bean.GoodsImagesBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppConfig {
    public static HashMap<String,String> stockMap=new HashMap<>();
    public static BleDevice appBleDevice=null;

    public static List<GoodsImagesBean> goodsImagesBeans=new ArrayList<>();
}
