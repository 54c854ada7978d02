/*
 * Builds a bottom-anchored choice sheet in code, with no layout file. builder() creates the
 * vertical container, the hidden title row and the Dialog; setTitle and addSheetItems fill them;
 * show() appends the cancel row and opens the dialog. The calls must come in that order, since
 * every other method uses the fields builder() sets. A tapped item dismisses the dialog before its
 * listener receives the item's zero-based index.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of choices at the bottom of the screen: an optional title, one row per item and a cancel
 * row. A click on an item closes the sheet and tells its listener the item's index.
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        Blue(Color.parseColor("#037BFF")), Red(Color.parseColor("#FD4A2E"));

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    private TextView title;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Must run first, or title, content and dialog stay null. The title row is added before any
     * item so it stays on top, hidden until setTitle is called.
     */
    public ActionSheetDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        title = row("");
        title.setTextColor(Color.GRAY);
        title.setVisibility(View.GONE);
        content.addView(title);
        dialog = new Dialog(context);
        // Android requires the no-title feature to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    private TextView row(String text) {
        TextView row = new TextView(context);
        // Padding is 12 dp converted to pixels: at density 2.0 this gives 24 px on each side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER);
        row.setText(text);
        return row;
    }

    public ActionSheetDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItems(String[] items, SheetItemColor color, final OnSheetItemClickListener listener) {
        for (int i = 0; i < items.length; i++) {
            final int which = i;
            TextView row = row(items[i]);
            // A null color falls back to Blue, and one color applies to every item of this call.
            row.setTextColor((color == null ? SheetItemColor.Blue : color).color);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) listener.onClick(which);
                }
            });
            content.addView(row);
        }
        return this;
    }

    public void show() {
        // The cancel row is appended when show runs, so it comes after all items; each call of
        // show appends one more.
        TextView cancel = row("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(cancel);
        dialog.show();
    }
}
