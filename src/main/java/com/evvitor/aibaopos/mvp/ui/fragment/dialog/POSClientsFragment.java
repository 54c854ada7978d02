/*
 * Table of registered POS clients with a delete action on each row. initView attaches a
 * TextDeleteTableAdapter holding an empty list, then loads all rows from POS_POSClientRead.getAll0
 * on a background thread and hands them to the adapter. Deleting a row first marks it deleted in
 * the database, through the writer created in onCreate, and then runs the adapter's own delete
 * handling.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.AsyncTask;
import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_POSClient;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_POSClientRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_POSClientWrite;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextDeleteTableAdapter;

import java.util.ArrayList;
import java.util.List;

public class POSClientsFragment extends MyFragment{
    /**
     * Created in onCreate, so it exists before any delete click can reach deleteClick.
     */
    private POS_POSClientWrite write;

    private TableFixHeaders mTfh;
    private TextDeleteTableAdapter<POS_POSClient> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        write = new POS_POSClientWrite();

    }
    @Override
    protected void bindViews() {

        mTfh = (TableFixHeaders) findViewById(R.id.tfh);
    }

    @Override
    protected void initView() {
        /**
         * POSID---POSIP---POSName---POSMAC---LastLoginTime---CreateTime()
         */
        mAdapter = new TextDeleteTableAdapter<POS_POSClient>(getContext(),
                new ArrayList<POS_POSClient>(),true) {
            // Declares four header panels with fixed widths; getCellString also answers columns 4
            // and 5 with the login and creation times.
            @Override
            public void initColumnPanel() {
                addColumnPanel(getColumnPanel("收银机编号").setWidth(60));
                addColumnPanel(getColumnPanel("IP地址").setWidth(100));
                addColumnPanel(getColumnPanel("设备型号").setWidth(160));
                addColumnPanel(getColumnPanel("设备序列号").setWidth(160));
            }

            @Override
            protected boolean deleteClick(POS_POSClient o) {
                // The database row is logically deleted first; the base class then handles the
                // row, and its result is returned.
                write.logically_delete(o.getId());
                return super.deleteClick(o);
            }

            @Override
            public String getCellString(int row, int column,POS_POSClient field) {
                // Reads the item from the adapter's own data by row and ignores the passed field;
                // a null item or a column outside 0 to 5 gives an empty string.
                POS_POSClient item = getItem(row);
                if (item != null) {
                    if (column == 0){
                    return item.getPOSId();}
                    if (column == 1){
                    return item.getPOSIP();}
                    if (column == 2) {
                        return item.getPOSName();}
                    if (column == 3) {return item.getPOSMAC();}
                    if (column == 4) {
                        return item.getLastLoginTime();}
                    if (column == 5) {
                        return item.getCreatedTime();}
                }
                return "";
            }
        };
        mTfh.setAdapter(mAdapter);

        // The read runs on a background thread and setData runs back on the main thread, so the
        // table stays empty until the query finishes.
        new AsyncTask<Void, Void, List<POS_POSClient>>() {
            @Override
            protected List<POS_POSClient> doInBackground(Void... voids) {

                return new POS_POSClientRead().getAll0();
            }

            @Override
            protected void onPostExecute(List<POS_POSClient> dates) {
                mAdapter.setData(dates);
            }
        }.execute();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_posclients;
    }

}
