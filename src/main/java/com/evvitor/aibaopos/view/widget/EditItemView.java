/*
 * Inflates a one-line item layout and shows caller-supplied text in its single TextView through
 * setInfo.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;

/**
 *自定义EditItemView
 */

public class EditItemView extends LinearLayout {

    private TextView infoView;

    public void setInfo(String info) {
        // Null or empty input shows the placeholder 无内容, so the row is never left blank.
        if (info != null && !info.equals("")) {
            infoView.setText(info);
        } else {
            infoView.setText("无内容");
        }
    }

    public EditItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_item_edit, this, true);
        infoView = (TextView) findViewById(R.id.item_edit);
    }
}
