/*
 * Holds its entries in its own list and shows one of them in a single-line text with a down arrow.
 * A click on the view opens a modal ListPopupWindow over the entries, as wide as this view. A pick
 * dismisses the popup and goes through selectItem, which updates the text and calls the listener.
 * setItemsData shows the first entry without calling the listener.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list: shows the selected entry; a click opens the list of entries below it, and picking one
 * selects it and tells the listener its position.
 */
public class XCDropDownListView extends LinearLayout {
    private final TextView mText;
    private final List<String> mItems = new ArrayList<>();
    private ListPopupWindow mPopup;
    private OnItemClickListener mListener;

    public XCDropDownListView(Context context) {
        this(context, null);
    }

    public XCDropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        mText = new TextView(context);
        mText.setSingleLine(true);
        mText.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

    /** The entries; the first is shown as selected. */
    public void setItemsData(List<String> items) {
        // Entries are copied, so later changes to the caller's list do not reach this view; null
        // clears them and leaves the text empty.
        mItems.clear();
        if (items != null) mItems.addAll(items);
        mText.setText(mItems.isEmpty() ? "" : mItems.get(0));
    }

    public void setItemsData(String[] items) {
        setItemsData(java.util.Arrays.asList(items));
    }

    /**
     * Throws IndexOutOfBoundsException outside 0..size-1, unlike selectItem.
     */
    public String getItem(int position) {
        return mItems.get(position);
    }

    /** Shows the entry at position as selected and tells the listener. */
    public void selectItem(int position) {
        // An out-of-range position is ignored: the text stays and the listener is not called.
        if (position < 0 || position >= mItems.size()) return;
        mText.setText(mItems.get(position));
        if (mListener != null) mListener.onItemClick(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The inner text follows the enabled state so it is drawn disabled too; showList also
        // checks this state.
        mText.setEnabled(enabled);
    }

    private void showList() {
        if (!isEnabled() || mItems.isEmpty()) return;
        // A new popup is built on each open, so it always lists the current entries.
        mPopup = new ListPopupWindow(getContext());
        // The adapter reads mItems itself, so popup positions are indexes into mItems.
        mPopup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mItems));
        mPopup.setAnchorView(this);
        mPopup.setWidth(getWidth());
        mPopup.setModal(true);
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopup.dismiss();
                selectItem(position);
            }
        });
        mPopup.show();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
