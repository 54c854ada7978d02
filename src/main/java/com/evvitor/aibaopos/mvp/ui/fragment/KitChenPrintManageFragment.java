/*
 * Lists printer records from the local database in a fixed-header table and lets the user edit one
 * row at a time in a dialog. initUi builds an adapter over an empty list, attaches it to the
 * table, then loads all rows through getAll0 on a background thread and hands them to the adapter
 * on the main thread. Tapping a row opens ModifyKitPrinterDeviceDialog; on a successful save its
 * callback updates that row in the adapter, then reads the rows returned by getUploadLimit and
 * passes them, wrapped in a TableBean for table "pos_store_printer" keyed by "id", to
 * UploadDataUtils.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.storage.sql.bean.pos_store_printer_new;
import com.evvitor.aibaopos.storage.sql.dao.read.pos_store_printer_newRead;
import com.evvitor.aibaopos.storage.sql.dao.write.pos_store_printer_newWrite;
import com.evvitor.aibaopos.utils.UploadDataUtils;
import com.evvitor.aibaopos.view.dialog.ModifyKitPrinterDeviceDialog;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.RadioTextSampleTableAdapter;

import java.util.ArrayList;
import java.util.List;

/***
 *
 *      厨打设备管理
 */
public class KitChenPrintManageFragment extends Fragment {

    private View rootView = null;
    private TableFixHeaders mTfh;
    private pos_store_printer_newWrite write;
    private RadioTextSampleTableAdapter<pos_store_printer_new> mAdapter;

    public static KitChenPrintManageFragment newInstance() {
        return new KitChenPrintManageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_kit_chen_print_manage, container, false);
        initUi();
        initListener();
        write = new pos_store_printer_newWrite();
        return rootView;
    }

    private void initUi() {
        mTfh = (TableFixHeaders) rootView.findViewById(R.id.tfh_print_device);
        // Starting with an empty list lets the table draw its headers immediately, before the
        // database read finishes.
        mAdapter = new RadioTextSampleTableAdapter<pos_store_printer_new>(getContext(), new ArrayList<pos_store_printer_new>()) {
            {
                addColumnPanel(getColumnPanel("名称").setWidth(160));
                addColumnPanel(getColumnPanel("打印机类型").setWidth(100));
                addColumnPanel(getColumnPanel("接口类型").setWidth(80));
                addColumnPanel(getColumnPanel("驱动（IP）").setWidth(140));
                addColumnPanel(getColumnPanel("打印份数").setWidth(80));
                addColumnPanel(getColumnPanel("纸张宽度").setWidth(80));
                addColumnPanel(getColumnPanel("蜂鸣器").setWidth(80));
                addColumnPanel(getColumnPanel("自动切纸").setWidth(80));
                addColumnPanel(getColumnPanel("切纸模式").setWidth(100));
                addColumnPanel(getColumnPanel("打印机型号").setWidth(100));
            }

            @Override
            public int getRowCount() {
                return super.getRowCount();
            }

            @Override
            public String getCellString(int row, int column, pos_store_printer_new printer) {
                Log.e("getCellString", JSONObject.toJSONString(printer));
                // A null row yields an empty string in every column.
                if (printer != null) {
                    switch (column) {
                        case 0:
                            return printer.getPrinterName();
                        case 1:
                            // Type codes map to labels, for example "K" to 厨单 and "L" to 标签; any
                            // code not listed shows 未知.
                            switch (printer.getPrinterType()) {
                                case "K":
                                    return "厨单";
                                case "L":
                                    return "标签";
                                case "C":
                                    return "客户单";
                                case "I":
                                    return "内单";
                                default:
                                    return "未知";
                            }
                        case 2:
                            // Only the code "D" shows 驱动; every other value shows 网口.
                            return printer.getPrinterFace().equals("D") ? "驱动" : "网口";
                        case 3:
                            return printer.getPrinterDI();
                        case 4:
                            // Numeric fields are turned into text by concatenating with an empty
                            // string, so a quantity of 2 shows as "2".
                            return printer.getPrintQty() + "";
                        case 5:
                            return printer.getPaperWidth() + "";
                        case 6:
                            // Only "Y" counts as enabled; any other value shows the off text.
                            return printer.getBeepEnable().equals("Y") ? "响" : "不响";
                        case 7:
                            return printer.getAutoCut().equals("Y") ? "切" : "不切";
                        case 8:
                            // Mode 1 shows 一单一切; every other mode value, including 0, shows 一品一切.
                            return printer.getPrintMode() == 1 ? "一单一切" : "一品一切";
                        case 9:
                            // Model codes are mapped to display names, with any unknown code shown
                            // as 未知.
                            switch (printer.getPrinterSpec()) {
                                case "RD":
                                    return "8003";
                                case "GB":
                                    return "GP58130";
                                case "XY":
                                    return "8007";
                                default:
                                    return "未知";
                            }
                        default:
                            return "";
                    }
                }
                return "";//不显示
            }

            @Override
            public boolean onClick(final pos_store_printer_new pos_store_printer_new, int position, int id) {
                ModifyKitPrinterDeviceDialog dialog = new ModifyKitPrinterDeviceDialog(getContext(), "编辑厨打设备",
                        pos_store_printer_new, new ModifyKitPrinterDeviceDialog.OnCallBack() {
                    @Override
                    public void onCallBack(boolean data, pos_store_printer_new printer) {
                        Log.e("getCellString", JSONObject.toJSONString(printer));
                        if (data) {
                            T.showShort("更新成功！");
                            // The edited record replaces its row in the table only after a
                            // successful save; on failure the table keeps the old values.
                            KitChenPrintManageFragment.this.mAdapter.changeData(printer);

                            List<TableBean> tableBeans = new ArrayList<>();
                            // This database read runs on the callback's thread, after the row has
                            // already been updated in the table.
                            List<pos_store_printer_new> printers = new pos_store_printer_newRead().getUploadLimit();
                            TableBean bean = new TableBean();
                            bean.setTableName("pos_store_printer");
                            bean.setPrimaryKey("id");
                            List<Object> LinList = new ArrayList<>();
                            if(printers.size()>0){
                                LinList.addAll(printers);
                            }
                            bean.setDataList(LinList);
                            // The bean is added only when at least one row is pending, so with
                            // none the uploader receives an empty list.
                            if (LinList.size() > 0) {
                                tableBeans.add(bean);
                            }
                            new UploadDataUtils(getContext()).executeUpdateByTableBeans(tableBeans);
                        } else {
                            T.showShort("更新失败！");
                        }
                    }
                });
                dialog.show();
                return false;
            }


        };

        mTfh.setAdapter(mAdapter);

        // The database read runs off the main thread, and onPostExecute applies the result on the
        // main thread, where the adapter may be touched.
        new AsyncTask<Void, Void, List<pos_store_printer_new>>() {
            @Override
            protected List<pos_store_printer_new> doInBackground(Void... voids) {
                return new pos_store_printer_newRead().getAll0();
            }

            @Override
            protected void onPostExecute(List<pos_store_printer_new> list) {
                // Replaces the empty starting list with the loaded rows.
                mAdapter.setData(list);
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initListener() {
    }

}
