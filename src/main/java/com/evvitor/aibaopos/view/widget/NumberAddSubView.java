/*
 * A compact plus/minus counter. Clicks on plus and minus step a double by one, redraw it through
 * setNumber and report the new value to an optional listener. A click on the number reports the
 * current value without changing it. setNumber hides the minus button and the number whenever the
 * value is exactly zero, so at zero only plus shows. getContent formats the value without exponent
 * notation and without trailing zeros.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import com.evvitor.aibaopos.R;

public class NumberAddSubView extends LinearLayout{
    /**
     * Current value; every change goes through setNumber so that text and visibility stay in step
     * with it.
     */
    private double numberValue = 0;
    private TextView numberTv;
    private ImageView numberSub;
    private ImageView numberAdd;
    private OnNumberValueClickListener clickListener;

    public NumberAddSubView(Context context, AttributeSet attrs) {
        super(context,attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_number_add_sub, this, true);
        numberTv =  view.findViewById(R.id.number);
        numberSub =  view.findViewById(R.id.number_sub);
        numberAdd =  view.findViewById(R.id.number_add);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberAddSubView);
        if (typedArray != null) {
            // Initial value comes from the numberValue attribute; 0 when unset.
            numberValue = typedArray.getFloat(R.styleable.NumberAddSubView_numberValue, 0);
            // Applying the value at once sets the starting visibility; the default 0 hides minus
            // and the number.
            setNumber(numberValue);
        }
        typedArray.recycle();

        numberAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                numberValue++;
                setNumber(numberValue);
                if(clickListener!=null)clickListener.onValueChange(numberValue);
            }
        });
        numberSub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value is not bounded here. The button can only be clicked while it is
                // visible, that is while the value is not exactly zero.
                numberValue--;
                setNumber(numberValue);
                if(clickListener!=null)clickListener.onValueChange(numberValue);
            }
        });
        numberTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener!=null)clickListener.onValueClick(numberValue);
            }
        });
    }


    public void setNumber(double number) {
        this.numberValue =number;
        numberTv.setText("" +getContent(this.numberValue));
        if (this.numberValue == 0) {
            numberSub.setVisibility(GONE);
            numberTv.setVisibility(GONE);
        } else {
            numberSub.setVisibility(VISIBLE);
            numberTv.setVisibility(VISIBLE);
        }
    }

    /**
     * 获取非科学计数类型
     * 只适用小数点
     */
    public static String getContent(Double value) {
        // Locale.US fixes the dot as the separator, and %f prints six decimals for finite values.
        // The loop walks back over trailing zeros: 2.5 gives "2.500000", stops after the 5 and
        // returns "2.5", while 3.0 stops on the dot and returns "3".
        String content = String.format(Locale.US, "%f", value);
        int index = content.length() - 1;
        while (index >= 0) {
            if (content.charAt(index) == '.') {
                break;
            }

            if (content.charAt(index) != '0') {
                index += 1;
                break;
            }

            index -= 1;
        }

        return content.substring(0,index);
    }

    public void setOnNumberValueClickListener(OnNumberValueClickListener l){
        // Only the first listener is kept; later calls are ignored.
        if(clickListener==null){
            clickListener=l;
        }
    }

    public interface OnNumberValueClickListener{
        public void onValueChange(double value);
        public void onValueClick(double value);
    }
}
