/*
 * Table of item change-log entries. initView attaches a TextSampleTableAdapter whose six columns
 * show the barcode, change type, before and after values, editor and time, then fills it with all
 * entries read on a background thread. receiveQueryOption reloads the same table through
 * POS_Item_ChangelogRead.getListByOption, and getType turns stored change-type keys into display
 * labels for column 1.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.AsyncTask;
import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item_Changelog;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_Item_ChangelogRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_Item_ChangelogWrite;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.List;

public class POSItemChangeLogFragment extends MyFragment{
    private POS_Item_ChangelogWrite write;

    private TableFixHeaders mTfh;
    private TextSampleTableAdapter<POS_Item_Changelog> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        write = new POS_Item_ChangelogWrite();

    }
    @Override
    protected void bindViews() {

        mTfh = (TableFixHeaders) findViewById(R.id.tfh);
    }


    @Override
    protected void initView() {
        /**
         *商品条码 变更类型 变更前 变更后 修改人 变更时间
         */
        mAdapter = new TextSampleTableAdapter<POS_Item_Changelog>(getContext(),
                new ArrayList<POS_Item_Changelog>()) { {
                // The columns are added in an instance initializer of the anonymous subclass
                // rather than in an initColumnPanel override; the initializer runs after the
                // adapter's constructor has finished.
                addColumnPanel(getColumnPanel("商品条码"));
                addColumnPanel(getColumnPanel("变更类型"));
                addColumnPanel(getColumnPanel("变更前"));
                addColumnPanel(getColumnPanel("变更后"));
                addColumnPanel(getColumnPanel("修改人"));
                addColumnPanel(getColumnPanel("变更时间"));
            }
            @Override
            public String getCellString(int row, int column, POS_Item_Changelog field) {
                // Column indexes follow the order in which the panels were added; column 1 goes
                // through getType, and a null item or any other column gives an empty string.
                POS_Item_Changelog item = getItem(row);
                if (item != null) {
                    if (column == 0){
                    return item.getItemCode();}
                    if (column == 1){
                        return getType(item.getChangeType());}
                    if (column == 2) {
                        return item.getBeforeChange();}
                    if (column == 3) {return item.getAfterChange();}
                    if (column == 4) {return item.getLastUpdateByName();}
                    if (column == 5) {
                        return item.getLastUpdateTime();}
                }
                return "";
            }
        };
        mTfh.setAdapter(mAdapter);
        // Loads all entries off the main thread; until onPostExecute calls setData, the table
        // shows the empty list passed to the constructor.
        new AsyncTask<Void, Void, List<POS_Item_Changelog>>() {
            @Override
            protected List<POS_Item_Changelog> doInBackground(Void... voids) {

                return new POS_Item_ChangelogRead().getAll0();
            }

            @Override
            protected void onPostExecute(List<POS_Item_Changelog> dates) {
                mAdapter.setData(dates);
            }
        }.execute();
    }

    /**
     * Matches keys case-insensitively, so "RETAILPRICE" and "retailPrice" both give the sales
     * price label. vipPrice and vipPrice1 share one label, as do wholePrice and wholePrice1. Any
     * other key, null included, is returned unchanged.
     */
    private String getType(String item) {
        if ("itemCode".equalsIgnoreCase(item)) {//商品编码
            return "商品条码";
        } else if ("purchasePrice".equalsIgnoreCase(item)) {//商品进货价
            return "商品进货价";
        } else if ("retailPrice".equalsIgnoreCase(item)) {//商品销售价
            return "商品销售价";
        } else if ("vipPrice".equalsIgnoreCase(item) || "vipPrice1".equalsIgnoreCase(item)) {//商品会员价
            return "商品会员价";
        } else if ("vipPrice2".equalsIgnoreCase(item)) {//商品会员价2
            return "商品会员价2";
        } else if ("vipPrice3".equalsIgnoreCase(item)) {//商品会员价3
            return "商品会员价3";
        } else if ("vipPrice4".equalsIgnoreCase(item)) {//商品会员价4
            return "商品会员价4";
        } else if ("vipPrice5".equalsIgnoreCase(item)) {//商品会员价5
            return "商品会员价5";
        } else if ("wholePrice".equalsIgnoreCase(item) || "wholePrice1".equalsIgnoreCase(item)) {//商品批发价
            return "商品批发价";
        } else if ("wholePrice2".equalsIgnoreCase(item)) {//商品批发价2
            return "商品批发价2";
        } else if ("wholePrice3".equalsIgnoreCase(item)) {//商品批发价3
            return "商品批发价3";
        } else if ("wholePrice4".equalsIgnoreCase(item)) {//商品批发价4
            return "商品批发价4";
        } else if ("wholePrice5".equalsIgnoreCase(item)) {//商品批发价5
            return "商品批发价5";
        }else {
            return item;
        }
    }

    /**
     * Needs initView to have created mAdapter, since the result is handed to it; the option string
     * is captured by the task and passed unchanged to getListByOption.
     */
    public void receiveQueryOption(String option){
        new AsyncTask<Void, Void, List<POS_Item_Changelog>>() {
            @Override
            protected List<POS_Item_Changelog> doInBackground(Void... voids) {

                return new POS_Item_ChangelogRead().getListByOption(option);
            }

            @Override
            protected void onPostExecute(List<POS_Item_Changelog> dates) {
                mAdapter.setData(dates);
            }
        }.execute();
    }

    @Override
    protected int getLayoutRes() {
        // Reuses the client-list layout, which supplies the tfh table looked up in bindViews.
        return R.layout.fragment_posclients;
    }

}
