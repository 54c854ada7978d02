/*
 * Shows a full-width dialog in which each non-empty edit of the search field starts a background
 * item lookup, and the results fill a two-column grid. A new search cancels the previous task. The
 * highlight keyword changes only when a result arrives, so titles and keyword stay in step. Each
 * row's title is built from the item's code fields and attributes. Tapping a row either blocks it,
 * opens a weighing dialog, or broadcasts the item locally with an action chosen by the hosting
 * activity, then closes the dialog; mRead must exist from onAttach before any text can be typed.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.BaseRVDialogFragment;
import com.evvitor.aibaopos.mvp.ui.activity.BarcodeActivity;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.paysdk.hltx.util.StringUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.KeywordUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseRVDialogFragment<POS_Item> {
    private EditText mSearch_view;

    private POS_ItemRead mRead;
    /**
     * Only the newest search is kept; it is cancelled on the next edit and in onPause.
     */
    private AsyncTask<String, Void, List<POS_Item>> searchTask;
    /**
     * Text of the search whose results are on screen; the adapter reads it for highlighting, and
     * it is written only on the UI thread.
     */
    private String keyword;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        fullWidth();
        mSearch_view = (EditText) findViewById(R.id.search_view);
        // The keyboard request runs 300 ms later through the base class handler rather than inline
        // in bindViews.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.openKeybord(mSearch_view);
            }
        }, 300);
    }

    @Override
    protected void initView() {
        super.initView();
        mSearch_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter and numpad Enter are both consumed on down and up, so Enter never reaches
                // the field. Every other key passes through.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        mSearch_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field starts no search, so deleting all the text leaves the last
                // results in the grid.
                if (s.length() > 0) {
                    if (searchTask != null) {
                        // cancel(true) may interrupt the running lookup, and a cancelled AsyncTask
                        // never reaches onPostExecute, so its stale list is not shown.
                        searchTask.cancel(true);
                    }
                    // Captured so that onPostExecute sets the keyword that produced this very
                    // result.
                    final String text = s.toString();
                    searchTask = new AsyncTask<String, Void, List<POS_Item>>() {
                        @Override
                        protected void onPreExecute() {
                        }

                        @Override
                        protected List<POS_Item> doInBackground(final String... params) {
                            if (!isCancelled()) {
                                // Holding the fragment's monitor makes searches run one at a time.
                                // The keyword used for highlighting is set with the result, in
                                // onPostExecute, on the UI thread.
                                synchronized (SearchFragment.this) {
                                    // Searches with true first and repeats with false only when
                                    // the first call returns null or an empty list; for example,
                                    // no hit for "abc" with true leads to a second lookup with
                                    // false.
                                    List<POS_Item> items = mRead.search(params[0], true);
                                    if (items == null || items.size() == 0) {
                                        items = mRead.search(params[0], false);
                                    }
                                    return items;
                                }
                            }
                            // Reached only when the task was cancelled before the work began.
                            return null;
                        }

                        @Override
                        protected void onPostExecute(List<POS_Item> posItems) {
                            keyword = text;
                            // Both branches hand the same value to the adapter, so a null list
                            // goes through as null.
                            if (posItems == null) {
                                mAdapter.notifyDataSetChanged(null);
                            } else {
                                mAdapter.notifyDataSetChanged(posItems);
                            }
                        }
                    };
                    // execute runs the task on AsyncTask's default serial executor.
                    searchTask.execute(text);
                }
            }
        });
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new GridLayoutSpacesItemDecoration(10, 10);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here so the reader exists before the text watcher can fire.
        mRead = new POS_ItemRead();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchTask != null) {
            searchTask.cancel(true);
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), getSpanCount());
    }

    @Override
    protected List<POS_Item> createDataList() {
        // Starts empty, so nothing shows until the first search returns.
        return new ArrayList<>();
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new MyAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    class MyAdapter extends BaseAdapter<MyAdapter.SearchItemHolder, POS_Item> {

        public MyAdapter() {
        }

        @Override
        public SearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the root layout params in the row file are not
            // applied.
            View view = getLayoutInflater().inflate(R.layout.simple_list_item_1, null);
            return new SearchItemHolder(view);
        }

        @Override
        public void onBindViewHolder(SearchItemHolder holder, int position) {
            POS_Item mPOS_Item = getItem(position);
            String specification = StringUtils.isEmpty(mPOS_Item.getSpecification()) ? "" : mPOS_Item.getSpecification();
            String color = StringUtils.isEmpty(mPOS_Item.getColor()) ? "" : mPOS_Item.getColor();
            String size = StringUtils.isEmpty(mPOS_Item.getSize()) ? "" : mPOS_Item.getSize();

            String attr = "";
            // Joins color and size as "color-size" and then appends "-specification"; when that
            // color/size part is empty, only the specification is used. Examples: color Red, size
            // L, spec 500g gives "Red-L-500g"; no color and size L gives "-L"; only spec 500g
            // gives "500g".
            attr = attr + (!StringUtils.isEmpty(color + (StringUtils.isEmpty(size) ? "" : ("-" + size)))
                    ? color + (StringUtils.isEmpty(size) ? "" : ("-" + size)) + (StringUtils.isEmpty(specification) ? "" : ("-" + specification))
                    : specification);
            // The title format is PYCode_ItemName【attr】（ItemCode）, and the bracket part is dropped
            // when attr is empty, e.g. "NN_Milk【Red-L】（1001）".
            String title = mPOS_Item.getPYCode() + "_" + mPOS_Item.getItemName() +
                    (!StringUtils.isEmpty(attr) ? "【" + attr + "】" : "") +
                    "（" + mPOS_Item.getItemCode() + "）";
            holder.tv.setTextColor(Color.BLACK);
            // The highlight uses the keyword of the last shown search, not the text currently
            // typed.
            holder.tv.setText(KeywordUtil.matcherSearchTitle(title, keyword));

        }

        class SearchItemHolder  extends BaseViewHolder{

            TextView tv;


            public SearchItemHolder(View view) {
                super(view);
            }

            @Override
            protected void bindViews() {
                tv = (TextView) findViewById(android.R.id.text1);
            }
        }
    }
    @Override
    public void onItemClick(View view, int position) {
        Intent intent;
        POS_Item item=mAdapter.getItem(position);
        // Status and weighing are checked only when the host is MainActivity; other hosts
        // broadcast any item.
        if (mActivity instanceof MainActivity) {
            // Status "1" shows the halt-sales message and returns without closing the dialog.
            if("1".equals(item.getStatus())){
                com.evvitor.baselibrary.util.T.showShort(getString(R.string.halt_sales));
                return;
            }
            if(item.getMeasureFlag().compareTo(MeasureFlag.Z)==0){//按重量单位称重
                // Hands the item to the weighing dialog instead of broadcasting it; the search
                // dialog closes either way.
                WeightFragment.newInstance(item).show(getActivity().getSupportFragmentManager(),null);
                dismiss();
                return;
            }
            intent = new Intent("ACTION_ITEM_ADD");
        }else if(mActivity instanceof BarcodeActivity){
            intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment.onReceive.ACTION_ITEM_LOC");
        }else {
            intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_ADD");
        }
        // The receiver reads the item from the "data" extra, and the broadcast stays inside this
        // app's process.
        intent.putExtra("data", item);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        dismiss();
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_rv_search;
    }

    protected int getSpanCount() {
        // Sets two columns for the grid built by createLayoutManager.
        return 2;
    }

}
