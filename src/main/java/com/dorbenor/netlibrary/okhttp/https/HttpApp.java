/*
 * A static Context slot that stays null until some code assigns it.
 */
package com.dorbenor.netlibrary.okhttp.https;

import android.content.Context;

/**
 * 全局Context持有
 */
public class HttpApp{

    public static Context context;
}
