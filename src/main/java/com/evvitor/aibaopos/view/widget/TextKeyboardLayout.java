/*
 * An on-screen numeric keyboard, built as a vertical LinearLayout, that edits a bound EditText.
 * The constructor reads the showDecrease attribute, and initView then inflates a layout, picks one
 * of two keyboard XML files and moves three of the inflated views into this layout. Key presses
 * from the KeyboardView go through mListener, which changes the EditText's Editable directly and
 * forwards the done and cancel keys to an OnKeyListener. Two separate buttons, handled in onClick,
 * delete text or clear the field. setEditText must be called before any key has an effect.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;

/**
 * @desc 键盘弹出布局
 */

public class TextKeyboardLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Stored before initView runs, because initView uses it to inflate the layout and to build the
     * Keyboard.
     */
    private Context mContext;
    private KeyboardView mKeyBoardView;
    private Keyboard mKeyboard;
    public ImageView mDeleteButton;
    private TextView mCancelButton;

    /**
     * The field every key edits; until setEditText is called, keyboard keys are ignored.
     */
    private EditText mEditText;
    private LinearLayout layout_container;
    private View layout_line;
    /**
     * Optional receiver for the done and cancel keys; when it is null those keys do nothing.
     */
    private OnKeyListener onKeyListener;


    //是否显示优惠-切换键盘，默认false
    private boolean showDecrease;


    /**
     * Turns KeyboardView key codes into edits of mEditText's Editable, so the field's text changes
     * in place.
     */
    private KeyboardView.OnKeyboardActionListener mListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            if (mEditText == null) {
                return;
            }
            int start = 0;
            Editable editable = mEditText.getText();

            switch (primaryCode) {
                // Delete always removes the last character, whatever the cursor position.
                case Keyboard.KEYCODE_DELETE:
                    if (editable.length() != 0) {
                        editable.delete(editable.length() - 1, editable.length());
                    }
                    break;
                // Key code -10 replaces any selected range with "00"; after the delete the cursor
                // sits at the old start, which is where the pair is inserted.
                case -10:
                    start = start + mEditText.getSelectionStart();
                    int end = mEditText.getSelectionEnd();
                    if (end > start) {
                        editable.delete(start, end);
                    }
                    editable.insert(mEditText.getSelectionStart(), "00");

                    break;
                case Keyboard.KEYCODE_DONE:
                    if (onKeyListener != null) {
                        // The whole current text is passed as the confirmed value, and the field
                        // itself is left unchanged.
                        onKeyListener.onConfirm(editable.toString());
                    }
                    break;
                case Keyboard.KEYCODE_CANCEL:
                    if (onKeyListener != null) {
                        onKeyListener.onCancel();
                    }
                    break;
                default:
                    // Any other code is taken as a character and replaces the selection: with
                    // "12", range 0..1 selected and code 53, the text becomes "52".
                    start = start + mEditText.getSelectionStart();
                    int end1 = mEditText.getSelectionEnd();
                    if (end1 > start) {
                        editable.delete(start, end1);
                    }
                    editable.insert(start, Character.toString((char) primaryCode));
                    break;

            }
        }

        // The remaining callbacks are required by the interface and do nothing.
        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };


    public TextKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // showDecrease (default false) must be read before initView, which picks the keyboard XML
        // from it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyboardLayoutStyle);
        showDecrease = a.getBoolean(R.styleable.KeyboardLayoutStyle_showDecrease, false);
        a.recycle();
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent, only so that its pieces can be pulled out and added to this
        // view below.
        LinearLayout v = (LinearLayout) LayoutInflater.from(mContext).inflate(getLayoutResource(), null);

        setOrientation(VERTICAL);

        layout_container = (LinearLayout) v.findViewById(R.id.layout_container);

        layout_line = v.findViewById(R.id.layout_line);

        mKeyBoardView = (KeyboardView) v.findViewById(R.id.keyBoardView);

        int kbResId = showDecrease ? R.xml.dialog_keyboard_number_decrease : R.xml.dialog_keyboard_number;

        mKeyboard = new Keyboard(mContext, kbResId);

        mKeyBoardView.setKeyboard(mKeyboard);
        mKeyBoardView.setEnabled(true);
        mKeyBoardView.setPreviewEnabled(true);
        mKeyBoardView.setOnKeyboardActionListener(mListener);

        //获取自定义id
        mDeleteButton = (ImageView) v.findViewById(R.id.img_delete);
        mCancelButton = (TextView) v.findViewById(R.id.img_cancel);

        //增加删除按钮的点击事件,自定义
        mDeleteButton.setOnClickListener(this);

        //增加清空整个内容的点击事件，自定义
        mCancelButton.setOnClickListener(this);

        // Must come before the addView calls, because a view that still has a parent cannot be
        // added to another.
        v.removeAllViews();

        // Resulting vertical order: the line view, then the keys, then the container.
        addView(layout_line);
        addView(mKeyBoardView);
        addView(layout_container);
    }

    /**
     * 设置对应的EditText布局
     */
    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    public EditText getEditText() {
        return mEditText;
    }


    // 获取自定义布局
    protected int getLayoutResource() {
        // A subclass may return another layout, but it must provide every id looked up in
        // initView, with layout_container a LinearLayout and keyBoardView a KeyboardView.
        return R.layout.layout_keyboard;
    }


    /**
     * 按钮的点击事件
     */
    @Override
    public void onClick(View view) {
        // Requires setEditText to have been called first, since mEditText is used directly here.
        switch (view.getId()) {
            // 删除选中内容或最后一个字符
            case R.id.img_delete:
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    // With no range selected, the last character is removed wherever the cursor
                    // is; with "123" and range 0..2 selected, only "3" remains.
                    if (mEditText.getSelectionEnd() <= mEditText.getSelectionStart()) {
                        int position = mEditText.getText().length();
                        mEditText.getText().delete(position - 1, position);
                    } else {
                        mEditText.getText().delete(mEditText.getSelectionStart(), mEditText.getSelectionEnd());
                    }
                }
                break;
            // 清空整个内容
            case R.id.img_cancel:
                mEditText.getText().clear();
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null makes the done and cancel keys do nothing.
     */
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    /**
     * Callbacks for the keyboard's done and cancel keys; onConfirm receives the field's text at
     * the moment done is pressed.
     */
    public interface OnKeyListener {
        void onCancel();

        void onConfirm(String value);
    }
}
