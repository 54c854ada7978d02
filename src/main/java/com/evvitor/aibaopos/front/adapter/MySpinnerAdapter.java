/*
 * Shows a list of objects in a spinner-style list, turning each object into a string through a
 * subclass hook, with an optional extra trailing row that uses its own layout. getCount adds that
 * row only when isAdd returns true. getItemViewType marks the position just past the data as that
 * row. getView then inflates either the add layout or a text row, depending on the type.
 */
package com.evvitor.aibaopos.front.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvitor.aibaopos.R;

import java.util.List;

/**
 * 自定義的Adapter
 */
public abstract class MySpinnerAdapter<T> extends BaseAdapter{

    protected final LayoutInflater inflater;
    private final int ADD = 0;

    protected List<T> mData;
    protected Context mContext;

    public MySpinnerAdapter(Context context, List<T> data) {
        mData = data;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        if(isAdd()){
            return mData.size() + 1;
        }
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the data size is the trailing row. With 3 items, position 3 is
        // type ADD and positions 0 to 2 are type 1.
        if(position==mData.size()){
            return ADD;
        }
        return 1;
    }

    @Override
    public String getItem(int position) {
        // The trailing row has no backing object, so it yields null instead of calling the
        // subclass hook.
        if(getItemViewType(position)!=ADD){
            return getItem(mData.get(position));
        }
        return null;
    }

    abstract protected String getItem(T obj) ;

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = new ViewHolder();
        if (getItemViewType(position)==ADD) {
            convertView = inflater.inflate(R.layout.simple_add_item_1, null , false);
            // isAdd is checked again here, so a subclass that returns false gets the row hidden
            // with GONE.
            if (isAdd()) {
                convertView.setVisibility(View.VISIBLE);
            } else {
                convertView.setVisibility(View.GONE);
            }
        } else {
            T item = mData.get(position);
            convertView = inflater.inflate(R.layout.spinner_text, null , false);
            vh.tv = (TextView) convertView.findViewById(android.R.id.text1);
            String item1 = getItem(item);
            vh.tv.setText(item1);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv;
        TextView btn;
    }

    /**
     * The default is false, so getCount equals the data size unless a subclass overrides this.
     */
    protected boolean isAdd() {
        return false;
    }

}
