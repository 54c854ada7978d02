/*
 * Adapts a list of row objects and an ordered list of column panels to a fixed-header table, where
 * row or column index -1 addresses the header row or the number column. getItemViewType sorts each
 * cell into a type, and getCellString, getLayoutResource and propertyTV each switch on that type
 * to choose the cell's text, layout and styling. The data methods edit the shared row list and
 * call notifyDataSetChanged so the table redraws. Subclasses supply the text of content cells from
 * each row's object.
 */
package com.inqbarna.tablefixheaders.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TextSampleTableAdapter<E> extends SampleTableAdapter {

    /**
     * Cell-type codes that getItemViewType returns and the other methods switch on;
     * getViewTypeCount reports five, which covers codes 0 to 4.
     */
    protected final int CONTENT = 0;  //内容类型
    protected final int TITLE = 1;  //标题栏
    protected final int EDIT_TEXT = 4;  //内容可编辑
    private final int NUMBER = 2;  //编号
    private final int SERIAL = 3;  //编号栏
    /**
     * Row height in pixels, read once from the table_height dimension and used for every row.
     */
    private final int mHeight;
    /**
     * Column definitions in display order, so a panel's list index is its column index.
     */
    private ArrayList<ColumnPanel> mColumnPanels = new ArrayList<>();
    private List<E> mData;

    private ItemOnClick itemOnClick;

    public TextSampleTableAdapter(Context context, List<E> data) {
        super(context);
        mData = data;
        mHeight = context.getResources().getDimensionPixelSize(R.dimen.table_height);
    }

    public int getColumnPanelId(int index) {
        return mColumnPanels.get(index).getId();
    }

    public ColumnPanel getColumnPanel(int index) {
        return mColumnPanels.get(index);
    }

    /**
     * Returns the live list, so outside edits change the table without asking it to redraw.
     */
    public List<E> getData() {
        return mData;
    }

    /**
     * Copies the given list so later changes to the caller's list don't reach the table; null
     * becomes an empty list.
     */
    public void setData(List<E> data) {
        if (data != null) {
            mData = new ArrayList<>(data);
        } else {
            mData = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public boolean removeData(E data) {
        boolean result = mData.remove(data);
        if (result) notifyDataSetChanged();
        return result;
    }

    /**
     * List.remove throws on an out-of-range position, and no redraw is requested if the removed
     * element was null.
     */
    public E removeData(int position) {
        E data = mData.remove(position);
        if (data != null) notifyDataSetChanged();
        return data;
    }

    public boolean addData(E data) {
        boolean result = mData.add(data);
        if (result) notifyDataSetChanged();
        return result;
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Puts data in place of the first stored element equal to it, so an updated object that
     * compares equal replaces the old one at the same row; no match does nothing.
     */
    public void changeData(E data) {
        if (data == null) return;

        int index = mData.indexOf(data);
        if (index != -1) {
            mData.remove(index);
            mData.add(index, data);
            notifyDataSetChanged();
        }
    }


    public TextSampleTableAdapter<E> addColumnPanel(ColumnPanel panel) {
        mColumnPanels.add(panel);

        // Only a panel without an id gets its list index as id; for example, a third panel added
        // with NO_ID gets id 2.
        if (panel.getId() == ColumnPanel.NO_ID) {
            panel.setId(mColumnPanels.size() - 1);
        }
        return this;
    }

    /**
     * 创建一个 column panel
     */
    public ColumnPanel getColumnPanel(String name) {
        // Builds a panel without adding it; pass it to addColumnPanel to make it a column.
        return new ColumnPanel(mContext, name);
    }

    public boolean removeColumnPanel(ColumnPanel panel) {
        return mColumnPanels.remove(panel);
    }

    @Deprecated
    public TextSampleTableAdapter<E> addColumnPanel(String name) {
        return addColumnPanel(name, -1, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
    }

    @Deprecated
    public TextSampleTableAdapter<E> addColumnPanel(String name, int width) {
        return addColumnPanel(name, width, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    @Deprecated
    public TextSampleTableAdapter<E> addColumnPanel(String name, int width, int gravity) {
        ColumnPanel columnPanel = new ColumnPanel(mContext, name);
        // The width stays at the panel's default unless a positive value is given.
        if (width > 0) columnPanel.setWidth(width);
        columnPanel.setGravity(gravity);
        mColumnPanels.add(columnPanel);
        columnPanel.setId(mColumnPanels.size() - 1);
        return this;
    }

    @Override
    public int getRowCount() {
        return mData.size();
    }

    @Override
    public int getColumnCount() {
        return mColumnPanels.size();
    }

    @Override
    public int getWidth(int column) {
        // Column -1 is the number column, whose width is serialWidth in dp converted to pixels;
        // for example, 50 dp at a display density of 2 gives 100 pixels.
        if (column != -1) {
            return mColumnPanels.get(column).getWidth();
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, serialWidth(), mContext.getResources().getDisplayMetrics());
    }

    /**
     * Width of the number column in dp; subclasses can override it.
     */
    protected int serialWidth() {
        return 50;
    }

    @Override
    public int getHeight(int row) {
        return mHeight;
    }

    @Override
    public String getCellString(int row, int column) {
        int type = getItemViewType(row, column);
        String rawStr = "";
        switch (type) {
            case CONTENT:
            case EDIT_TEXT:
                rawStr = getCellString(row, column, getItem(row));
                break;
            case TITLE:
                rawStr = mColumnPanels.get(column).getName();
                break;
            case NUMBER:
                // Rows are numbered from one, so row 0 shows "1".
                rawStr = row + 1 + "";
                break;
            case SERIAL:
                // Fixed label for the corner cell.
                rawStr = "序号";
                break;
        }
        return rawStr;
    }

    public abstract String getCellString(int row, int column, E rowData);

    public E getItem(int index) {
        // An out-of-range index, including -1 for the header row, yields null rather than
        // throwing.
        if (index >= 0 && index < mData.size()) return mData.get(index);
        return null;
    }

    @Override
    protected void propertyTV(TextView textView, int row, int column) {
        // Only content cells get this styling; header, number and corner cells use the base class
        // styling.
        if (getItemViewType(row, column) == CONTENT) {
            ColumnPanel panel = mColumnPanels.get(column);
            if (panel.editable()) {
                textView.setTextColor(text_green);
            } else {
                textView.setTextColor(text_black);
            }

            // Clears any click handling first, because cell views are recycled and a listener from
            // an earlier cell would otherwise stay attached.
            textView.setOnClickListener(null);
            textView.setClickable(false);
            // Only column 8 becomes clickable, and only when its panel has this exact name and the
            // cell already has text; the click passes that text to the callback set through
            // setClickInterface.
            if (column == 8 && panel.getName().equals("备注")) {
                if (!TextUtils.isEmpty(textView.getText())) {
                    final String s = String.valueOf(textView.getText());
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemOnClick.onItemClick(s);
                        }
                    });

                }
            }
        } else {
            super.propertyTV(textView, row, column);
        }
    }

    public void setClickInterface(ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }

    public interface ItemOnClick {
        public void onItemClick(String s);
    }

    @Override
    public int getLayoutResource(int row, int column) {
        int layoutResource;
        switch (getItemViewType(row, column)) {
            case CONTENT:
                layoutResource = R.layout.item_table;
                break;
            case NUMBER:
                layoutResource = R.layout.item_table_fast;
                break;
            case TITLE:
                layoutResource = R.layout.item_table_header;
                break;
            case SERIAL:
                layoutResource = R.layout.item_table_header_fast;
                break;
            default:
                throw new NullPointerException("没有找到 item View ");
        }
        return layoutResource;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        View view = super.getView(row, column, convertView, parent);
        // Odd rows are shaded; for the header row, -1 % 2 is -1 in Java, so it gets white like row
        // 0.
        if (row % 2 == 1) {
            view.setBackgroundResource(R.color.form_head_bg);
        } else {
            view.setBackgroundColor(Color.WHITE);
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Row -1 marks the header row, column -1 the number column, and both together the corner
        // cell; any index below -1 throws.
        int t = CONTENT;
        if (row > -1 && column > -1) {
            t = CONTENT;
        } else if (row == -1 && column > -1) {
            t = TITLE;
        } else if (row > -1 && column == -1) {
            t = NUMBER;
        } else if (row == -1 && column == -1) {
            t = SERIAL;
        } else {
            throw new NullPointerException("还有的类型没有判断 row=" + row + ", column=" + column);
        }
        return t;
    }
}
