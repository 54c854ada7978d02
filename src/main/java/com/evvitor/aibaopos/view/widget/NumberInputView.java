/*
 * A quantity stepper made of a minus image, a number text and a plus image. All taps are handled
 * in dispatchTouchEvent by the x position of the press, not by click listeners on the children.
 * Each accepted tap computes a new value and clamps it to the minimum and, under the store's stock
 * setting, to the maximum. It then stores the value in mCurrentNum and writes it to the text, and
 * the text watcher updates visibility and reports mCurrentNum with mPosition to the listener. In
 * modify mode a tap on the number opens a dialog for typing a quantity.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.view.dialog.ModifyNumberDialog;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

public class NumberInputView extends LinearLayout{
    private LinearLayout mContentView;
    private ImageView mIncreaseIv;
    private ImageView mDecreaseIv;
    private TextView mNumberTv;
    /**
     * Upper bound used by the stock checks; it stays Integer.MAX_VALUE until setMax is called.
     */
    private int mMax = Integer.MAX_VALUE;
    private int mMIn = 0;//如果木有给定限定值,那么默认的最小值为1
    private double mCurrentNum = 0;
    private INumberInputListener mListener;
    private int mPosition;//参数位置
    /**
     * Public, so a caller can set it to false before a text change to suppress exactly one
     * listener callback; every change made inside this class sets it back to true first.
     */
    public boolean ifChanged = true;//加减值是否有改变
    private boolean mVisibleIsTrue;    //根据mNum判断,是否实时变化可见时间
    /**
     * Image resource ids from attributes, or -1 when not given, in which case the layout's own
     * images are kept.
     */
    private final int mIncreImg;
    private final int mDecreImg;
    private POS_Item pos_item;
    /**
     * True makes a tap on the number open a dialog, and splits minus from plus by child widths
     * instead of at half the view's width.
     */
    private boolean modify;
    /**
     * When true, every touch is refused before it reaches the children.
     */
    private boolean canModify;

    public NumberInputView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.NumberInputViewStyle);
        mVisibleIsTrue = a.getBoolean(R.styleable.NumberInputViewStyle_visibleIsTrue, true);
        // visibleIsTrue true: controls always shown and minimum 1. False: minimum 0, and minus and
        // number stay hidden until the value is above it.
        mMIn = mVisibleIsTrue? 1 : 0;
        mIncreImg = a.getResourceId(R.styleable.NumberInputViewStyle_increaseImg, -1);
        mDecreImg = a.getResourceId(R.styleable.NumberInputViewStyle_decreaseImg, -1);
        modify = a.getBoolean(R.styleable.NumberInputViewStyle_modify, false);
        a.recycle();
        initView(context);
    }

    public void setListener(INumberInputListener listener){
        this.mListener = listener;
    }

    public void setPosition(int position){
        this.mPosition = position;
    }

    public void setCanModify(boolean canModify){
        this.canModify=canModify;
    }

    private void initView(final Context context){
        // Inflated only to borrow three children; removeAllViews frees them from that parent so
        // that addView accepts them.
        mContentView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.number_input_et,null);
        mIncreaseIv = (ImageView)mContentView.findViewById(R.id.increase_count);
        mDecreaseIv = (ImageView)mContentView.findViewById(R.id.decrease_count);
        if(-1 != mIncreImg){
            mIncreaseIv.setImageResource(mIncreImg);
        }
        if(-1 != mDecreImg){
            mDecreaseIv.setImageResource(mDecreImg);
        }
        mNumberTv = (TextView)mContentView.findViewById(R.id.number_et);
        mNumberTv.addTextChangedListener(new TextChangedListener());
        mContentView.removeAllViews();

        // The left-to-right order minus, number, plus is what the x-position tests in
        // dispatchTouchEvent rely on.
        addView(mDecreaseIv);
        addView(mNumberTv);
        addView(mIncreaseIv);

        //根据mNum判断,是否实时变化可见时间
        if(!mVisibleIsTrue){
            mDecreaseIv.setVisibility(View.GONE);
            mNumberTv.setVisibility(View.GONE);
        }
    }

    public void setMax(int max){
        this.mMax = max;
    }

    public void setMin(int min){
        this.mMIn = min;
    }

    /**
     * Double.parseDouble throws on text that is not a number, before the text view is touched.
     */
    public void setNum(String num){
        mCurrentNum = Double.parseDouble(num);
        mNumberTv.setText(num);
    }

    public void setNum(double num){
        mCurrentNum = num;
        mNumberTv.setText(StringUtils.subZeroAndDot(num));
    }

    public double getCurrentNum(){
        return mCurrentNum;
    }

    public void setPosItem(POS_Item pos_item){
        this.pos_item=pos_item;
    }

    /**
     *  根据mNum判断,是否实时变化可见时间
     *
     * @param number 当前数值
     */
    private void checkNumber(double number){
        // In hidden-at-minimum mode with mMIn 0, a value of 0 hides minus and the number and 1
        // shows them. The early return skips the update when minus is already in the target state.
        int REFRESH_VIEW;
        if(!mVisibleIsTrue) {
            REFRESH_VIEW = number <= mMIn ? View.GONE : View.VISIBLE;
            if (mDecreaseIv.getVisibility() == REFRESH_VIEW) return;
            mDecreaseIv.setVisibility(REFRESH_VIEW);
            mNumberTv.setVisibility(REFRESH_VIEW);
        }else if(mDecreaseIv.getVisibility() != View.VISIBLE){
            mDecreaseIv.setVisibility(View.VISIBLE);
            mNumberTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false without calling super means neither this view nor its children get the
        // touch.
        if(canModify)return false;
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // While the controls are hidden, the first tap reveals them and always counts as plus,
            // so 0 becomes 1.
            boolean needShow = mDecreaseIv.getVisibility() == View.GONE;
            //根据mNum判断,是否实时变化可见时间
            if(needShow){
                mDecreaseIv.setVisibility(View.VISIBLE);
                mNumberTv.setVisibility(View.VISIBLE);
            }

            String inputText = mNumberTv.getText().toString();
            // Empty text is replaced by the minimum and the tap ends there; this step leaves
            // mCurrentNum unchanged.
            if(TextUtils.isEmpty(inputText)){
                mNumberTv.setText(StringUtils.subZeroAndDot(mMIn));
                return true;
            }

            int viewHalf = getWidth()/2;
            final double inputNum = Double.parseDouble(inputText);
            double willNum;

            if(modify){
                //点击的是加号
                if(needShow||!(event.getX()<(mDecreaseIv.getWidth()+mNumberTv.getWidth()))){
                    willNum = inputNum + 1;
                }else{
                    //点击的是减号
                    if(event.getX()<(mDecreaseIv.getWidth())){
                        willNum=inputNum-1;
                    }else{
                        new ModifyNumberDialog(getContext(),inputNum, "确定", "取消")
                                .setClickLisener(new ModifyNumberDialog.ClickConfirmListenerInterface() {
                                    @Override
                                    public void doConfirm(DialogInterface dialog, double total) {
                                        // The limit applies only when the store parameter value is
                                        // "0". It covers type G items, and non-S items that track
                                        // stock and have isDiscount "Y". For those, a total above
                                        // mMax shows a toast and leaves the dialog open; any other
                                        // item takes any total.
                                        if("0".equals(new POS_StoreParamRead().NeStockAllowSales().getParamValue())){
                                            //配置里不允许负库存销售
                                            if(pos_item.getItemType()== ItemType.G){
                                                if(mMax<total){
                                                    T.showLong("当前模式是负库存不允许销售，当前库存为["
                                                            .concat(Decimal.getTwoDecimals(mMax))
                                                            .concat("]，如有需要，请前往设置更改配置"));
                                                    return;
                                                }
                                            }else if(pos_item.getItemType().compareTo(ItemType.S)!=0&&pos_item.isStock()&&pos_item.getIsDiscount()!=null&&pos_item.getIsDiscount().equals("Y")){
                                                if(mMax<total){
                                                    T.showLong("当前模式是负库存不允许销售，当前库存为["
                                                            .concat(Decimal.getTwoDecimals(mMax))
                                                            .concat("]，如有需要，请前往设置更改配置"));
                                                    return;
                                                }
                                            }
                                        }
                                        // Totals typed in the dialog are not clamped to mMIn.
                                        dialog.dismiss();
                                        mCurrentNum = total;
                                        ifChanged = true;
                                        mNumberTv.setText(StringUtils.subZeroAndDot(total));
                                    }
                                })
                                .show();
                        return true;
                    }
                }
            }else{
                // Without modify mode the view is split in half: a press on the left half is minus
                // and one on the right half is plus.
                if(needShow||!(event.getX() < viewHalf)){
                    willNum = inputNum + 1;
                }else{
                    willNum = inputNum - 1;
                }
            }

            // A value below the minimum is always clamped. Above mMax it is clamped, with a toast,
            // only under the same stock rules as the dialog. With max 5 and value 5, plus gives 5
            // for a type G item when the parameter is "0", and 6 otherwise. pos_item must be set
            // before this branch runs.
            if(willNum < mMIn){
                willNum = mMIn;
            }else if(willNum > mMax){
                if("0".equals(new POS_StoreParamRead().NeStockAllowSales().getParamValue())){
                    //配置里不允许负库存销售
                    if(pos_item.getItemType()== ItemType.G){
                        willNum=mMax;
                        T.showLong("当前模式是负库存不允许销售，当前库存为["
                                .concat(Decimal.getTwoDecimals(mMax))
                                .concat("]，如有需要，请前往设置更改配置"));
                    }else if(pos_item.getItemType().compareTo(ItemType.S)!=0&&pos_item.isStock()&&pos_item.getIsDiscount()!=null&&pos_item.getIsDiscount().equals("Y")){
                        willNum=mMax;
                        T.showLong("当前模式是负库存不允许销售，当前库存为["
                                .concat(Decimal.getTwoDecimals(mMax))
                                .concat("]，如有需要，请前往设置更改配置"));
                    }
                }
            }
            // Setting the text makes the watcher run checkNumber and send mCurrentNum to the
            // listener.
            mCurrentNum = willNum;
            ifChanged = true;
            mNumberTv.setText(StringUtils.subZeroAndDot(willNum));
            return true;
        }
        // Only ACTION_DOWN is acted on; the other events of a gesture return false.
        return false;
    }

    public interface INumberInputListener{
        /**
         * 输入框数值改变回调
         *
         * @param text：改变后的数值
         * @param position：位置
         */
        void onTextChange(double text, int position);
    }

    /**
     * msg holds the full new text from onTextChanged so that afterTextChanged can parse it; the
     * listener itself receives mCurrentNum, not the parsed text.
     */
    public class TextChangedListener implements TextWatcher{
        String msg = "";

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            msg = charSequence.toString();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            //根据mNum判断,是否实时变化可见时间
            checkNumber(Double.valueOf(msg));
            // A false flag skips this one callback and is reset, so the next change reports again.
            if(!ifChanged){
                ifChanged = true;
                return;
            }
            if(mListener != null){
                mListener.onTextChange(mCurrentNum, mPosition);
            }
        }
    }
}
