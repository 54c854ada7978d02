/*
 * Builds a numeric on-screen keyboard that edits an attached EditText. A KeyboardView is loaded
 * from one of two key XMLs, and a delete image and a cancel text button sit with it, stacked
 * vertically under a divider line. Keys are handled in mListener and the buttons in onClick; both
 * act on the field passed to setEditText, which must be set before any button is pressed. This
 * view also watches that field's text and patches a leading dot. The done key hands the current
 * text to the OnKeyListener, if one is set.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;

public class KeyboardLayout extends LinearLayout implements View.OnClickListener,TextWatcher{
    private LinearLayout layout_container;
    private View layout_line;
    private EditText mEditText;
    private KeyboardView mKeyBoardView;
    private Keyboard mKeyboard;
    public ImageView mDeleteButton;
    private TextView mCancelButton;
    private Context mContext;
    private boolean showDecrease;//键盘是否显示减号
    /**
     * Receives the field's text when the done key is pressed; while it is null the done key does
     * nothing.
     */
    private OnKeyListener onKeyListener;

    /**
     * Turns key codes from the keyboard view into edits on mEditText; any code without its own
     * case is inserted as the character with that code, replacing any selection.
     */
    private KeyboardView.OnKeyboardActionListener mListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Keys are ignored until setEditText has supplied a field.
            if(null == mEditText)return;

            Editable editable = mEditText.getText();
            int start = 0;
            switch (primaryCode) {
                case Keyboard.KEYCODE_CANCEL://清空
                    editable.clear();
                    break;
                case Keyboard.KEYCODE_DONE:
                    //功能完成
                    if(onKeyListener!=null){
                        onKeyListener.onConfirm(editable.toString());
                    }
                    break;
                // Always removes the last character, wherever the cursor is.
                case Keyboard.KEYCODE_DELETE://删除 单个字符
                    if (editable.length() != 0) {
                        editable.delete(editable.length() - 1, editable.length());
                    }
                    break;
                // Code 46 is the dot key. Any selection is removed first, and a second dot is
                // refused, so "1.5" stays unchanged. A lone "-" becomes "-0", and empty or "0"
                // text is reset to a single "0", before the dot goes in at the cursor.
                case 46: //"."
                    start = start + mEditText.getSelectionStart();
                    int end = mEditText.getSelectionEnd();
                    if (end > start) {
                        editable.delete(start, end);
                    }
                    String curStr = mEditText.getText().toString().trim();
                    if (curStr.contains(".")) break;
                    if(curStr.equals("-")){
                        editable.insert(1, "0");
                    }
                    else if(curStr.equals("0") | TextUtils.isEmpty(curStr)){
                        editable.delete(0, editable.length());
                        editable.insert(0, "0");
                    }

                    editable.insert(mEditText.getSelectionStart(), Character.toString((char) primaryCode));
                    break;
                // Code -10 is the double-zero key; it replaces any selection with "00" at the
                // cursor.
                case -10: //"00"
                    start = start + mEditText.getSelectionStart();
                    end = mEditText.getSelectionEnd();
                    if (end > start) {
                        editable.delete(start, end);
                    }

                    editable.insert(mEditText.getSelectionStart(), "00");

                    break;
                default:
                    // start begins at 0, so it is simply the selection start. Selected text is
                    // deleted before the character goes in at start: selecting "23" in "1234" and
                    // pressing 9 gives "14" and then "194".
                    start = start + mEditText.getSelectionStart();
                    end = mEditText.getSelectionEnd();
                    if (end > start) {
                        editable.delete(start, end);
                    }

                    editable.insert(start, Character.toString((char) primaryCode));
                    break;
            }
        }

        // Press, release, text and swipe events are not used; only onKey changes the field.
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

    /**
     * initView chooses the key XML from showDecrease, so the attribute must be read before
     * initView runs.
     */
    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.KeyboardLayoutStyle);
        // showDecrease picks the keyboard XML with a minus key; defaults to the one without.
        showDecrease = t.getBoolean(R.styleable.KeyboardLayoutStyle_showDecrease,false);
        t.recycle();
        mContext=context;
        initView();
    }

    private void initView() {
        // Inflated without a parent only to take three children out of it; the rest of the
        // inflated root is discarded.
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(mContext).inflate(getLayoutResource(),null);
        setOrientation(LinearLayout.VERTICAL);

        layout_container =  rootView.findViewById(R.id.layout_container);
        layout_line =  rootView.findViewById(R.id.layout_line);

        mKeyBoardView = (KeyboardView)rootView.findViewById(R.id.keyBoardView);
        int mResXml=showDecrease? R.xml.dialog_keyboard_number_decrease:R.xml.dialog_keyboard_number;
        mKeyboard = new Keyboard(mContext, mResXml);
        mKeyBoardView.setKeyboard(mKeyboard);
        mKeyBoardView.setEnabled(true);
        mKeyBoardView.setPreviewEnabled(true);
        mKeyBoardView.setOnKeyboardActionListener(mListener);

        mDeleteButton = (ImageView)rootView.findViewById(R.id.img_delete);
        mCancelButton = (TextView)rootView.findViewById(R.id.img_cancel);

        mDeleteButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // The children must be detached from the inflated root before they are added here, because
        // addView throws when a view already has a parent.
        rootView.removeAllViews();

        // Added top to bottom: divider, keyboard, then layout_container.
        this.addView(layout_line);
        this.addView(mKeyBoardView);
        this.addView(layout_container);
    }

    /**
     * A subclass may return another layout, but it must still contain every id looked up in
     * initView, or the calls made on those views there fail.
     */
    protected int getLayoutResource() {
        return R.layout.layout_keyboard;
    }

    /**
     * Registers this view as a TextWatcher on the field so that afterTextChanged can patch its
     * text.
     */
    public void setEditText(EditText mEditText){
        this.mEditText=mEditText;
        this.mEditText.addTextChangedListener(this);
    }

    public EditText getEditText(){
        return mEditText;
    }

    @Override
    public void onClick(View v) {
        // Cancel clears the field. Delete removes the selection if there is one, otherwise the
        // last character, and does nothing on empty text.
        switch (v.getId()) {
            case R.id.img_cancel:
                mEditText.getText().clear();
                break;
            case R.id.img_delete:
                if(!TextUtils.isEmpty(mEditText.getText())){
                    // With no selection, start equals end, so the last character goes: "125"
                    // becomes "12".
                    if(mEditText.getSelectionEnd()<=mEditText.getSelectionStart()) {
                        int iCursorEndPos = mEditText.getText().length();
                        mEditText.getText().delete(iCursorEndPos-1, iCursorEndPos);
                    }else{
                        mEditText.getText().delete(mEditText.getSelectionStart(), mEditText.getSelectionEnd());
                    }
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener.
     */
    public void setOnKeyListener(OnKeyListener onKeyListener){
        this.onKeyListener=onKeyListener;
    }

    public interface OnKeyListener{
        public void onConfirm(String inputString);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Inserting here triggers afterTextChanged again, but the second pass no longer finds a
     * leading dot, so it stops after one insert. ".5" becomes "0.5" and "-." becomes "-0.".
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(s.toString().indexOf(".") == 0){
            s.insert(0, "0");
        }

        if("-.".equals(s.toString())){
            s.insert(1,"0");
        }
    }

}
