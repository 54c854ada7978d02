/*
 * Shows a dialog with a searchable stock table whose fixed-header columns are item code, name,
 * specification, unit and quantity, filled from a fuzzy stock query. onCreateView binds the views,
 * sets the toolbar, builds the table adapter in init, wires the search button and the keyboard
 * action in search, and then loads a list with a null keyword. Each setList call starts a
 * background task that queries by keyword and by the exclude-zero check box. The task hands the
 * result to the adapter on the UI thread. The latest task is kept in execute so that onDestroyView
 * can cancel it.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.List;

public class StockDialogFragment extends MyDialogFragment {

    private TableFixHeaders mSp_list;
    private SearchView mSearch_view;
    private Toolbar mToolbar;
    private SearchView.SearchAutoComplete mSearchAutoComplete;
    private TextSampleTableAdapter<POS_Stock> adapter;
    private List<POS_Stock> pos_stocks;
    private CheckBox mExclude0;
    /**
     * Holds only the most recently started query task; tasks started earlier are no longer
     * referenced here and are not cancelled.
     */
    private AsyncTask<String, Void, List<POS_Stock>> execute;

    protected void bindViews(View view) {
        mExclude0=(CheckBox)view.findViewById(R.id.exclude0);
        mSearch_view=(SearchView)view.findViewById(R.id.search_view);
        mSearchAutoComplete =(SearchView.SearchAutoComplete)mSearch_view.findViewById(R.id.search_src_text);
        mToolbar=(Toolbar)view.findViewById(R.id.toolbar) ;
        mSp_list=(TableFixHeaders)view.findViewById(R.id.sp_list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_stock_dialog,container,false);
        bindViews(inflate);
        setSupportActionBar(mToolbar);
        // Must run after bindViews, because it sets the adapter on mSp_list. It must also run
        // before setList, whose result is handed to the adapter created here.
        init();
        search();
        setList(null);
        return inflate;
    }

    private void search() {
        SearchView.SearchAutoComplete mSearchSrcTextView = (SearchView.SearchAutoComplete) mSearch_view.findViewById(R.id.search_src_text);
        //通过id找打Go=》箭头点击事件
        mSearch_view.findViewById(R.id.search_go_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = mSearchAutoComplete.getText().toString();
                // An empty box passes null, the same as the initial load. The keyboard action
                // below passes the text as typed, even when empty.
                if(TextUtils.isEmpty(s)){
                    setList(null);
                }else{
                    setList(s);
                }
                //关闭软键盘
                KeyBoardUtils.closeKeybord(mSearchSrcTextView, getContext());
            }
        });
        //显示提交按钮
        mSearch_view.setSubmitButtonEnabled(true);
        //软键盘的搜索按钮事件 搜索输入框里的内容
        mSearchSrcTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                setList(mSearchSrcTextView.getText().toString());
                KeyBoardUtils.closeKeybord(mSearchSrcTextView, getContext());
                // Returns true for every action id, so each editor action is consumed here.
                return true;
            }
        });
    }

    private void init() {
        pos_stocks = new ArrayList<>();
        // The adapter starts with the empty pos_stocks list; each query result later reaches it
        // through setData in onPostExecute.
        adapter = new TextSampleTableAdapter<POS_Stock>(getContext(),pos_stocks){
            {
                addColumnPanel("货号",100);
                addColumnPanel("商品名称",150);
                addColumnPanel("规格",280);
                addColumnPanel("单位",30);
                // Each column gets a title and a width; the quantity column also takes a third
                // argument, 5.
                addColumnPanel("数量",70,5);
            }
            @Override
            public View getView(int row, int column, View convertView, ViewGroup parent) {
                View view = super.getView(row, column, convertView, parent);
                // Row -1 is the header row, which gets the form line background and the title text
                // color.
                if(row==-1){
                    view.findViewById(R.id.line).setBackgroundResource(R.color.form_line);
                    ((TextView) view.findViewById(android.R.id.text1)).setTextColor(StockDialogFragment.this.getResources().getColor(R.color.text_title));
                }
                return view;
            }


            @Override
            public String getCellString(int row, int column, POS_Stock pos_stock) {
                // Any column outside 0 to 4 returns the empty string. If a lookup in cases 1, 3 or
                // 4 throws, result keeps its starting empty value because the exception is
                // swallowed.
                String result = "";
                switch (column) {
                    case 0:
                        result = pos_stock.getItemCode();
                        break;
                    case 1:
                        try {
                            result = pos_stock.getPOS_Item().getItemName();
                        } catch (Exception e) {
                        }
                        break;
                    case 2:
                        try {
                            result = pos_stock.getPOS_Item().getSpecification();
                            System.out.println("result = " + result);
                        } catch (Exception e) {
                            result = "";
                        }
                        break;
                    case 3:
                        try {
                            result = pos_stock.getPOS_Item().getPOS_Unit().getUnitName();
                        } catch (Exception e) {
                        }
                        break;
                    case 4:
                        try {
                            result = Decimal.getTwoDecimals(pos_stock.getQty());
                        } catch (Exception e) {
                        }
                        break;

                }
                return result;
            }
        };
        mSp_list.setAdapter(adapter);
    }

    private void setList(String search){
        execute = new AsyncTask<String, Void, List<POS_Stock>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<POS_Stock> doInBackground(String... strings) {
                POS_StockRead stockRead = new POS_StockRead();
                // Runs off the UI thread and also replaces the shared pos_stocks field with the
                // query result. The check box is read at query time, so toggling it takes effect
                // on the next search.
                StockDialogFragment.this.pos_stocks= stockRead.fuzzy(strings[0],mExclude0.isChecked());
                return StockDialogFragment.this.pos_stocks;
            }

            @Override
            protected void onPostExecute(List<POS_Stock> pos_stocks) {
                // A null or empty result is still passed to setData after the toast, so the table
                // always receives the latest result.
                if(pos_stocks==null||pos_stocks.size()==0){
                    T.showShort("没有查询到数据");
                }
                adapter.setData(pos_stocks);
            }
        }.execute(search);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels only the latest task. With cancel(true) the running query thread may be
        // interrupted, and AsyncTask then skips onPostExecute for that task.
        execute.cancel(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes 1000 by 600 to the base class size setters once the activity exists.
        setScreenWidth(1000);
        setScreenHeight(600);
    }
}
