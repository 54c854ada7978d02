/*
 * Provides a keyboard view that keeps all KeyboardLayout behaviour and only changes the layout
 * resource it returns from getLayoutResource, the single method it overrides.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evvitor.aibaopos.R;

public class RechargeKeyboardLayout extends KeyboardLayout {


    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public RechargeKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 覆写父类该方法，返回该子类的xml文件
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.layout_keyboard_recharge;
    }
}
