/*
 * Lets a cashier return goods from an earlier sale: a submitted search or the header passed to
 * newInstance loads that sale's header and returnable lines, and a table lets the cashier set a
 * return quantity per line. The inner adapter keeps a parallel copy of the loaded lines whose
 * quantities and amounts are stored as negatives, and count() totals it into mSalesQty and mPrice.
 * Confirming builds a return header and the negative lines into a SalesParam and passes it with
 * mHandler to FrontProxy.sales. handleMessage then reports the error, or closes and hands the
 * header to the parent fragment.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.SalesParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesHRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.U;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.EditTextKeyboardDialog;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.BaseUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 销售退单dialog
 */
public class SalesReturnDialogFragment extends MyDialogFragment {


    private TextView mPrice;
    private TextView mSalesQty;
    private TextView mSalesNo;
    private TextView mSerialNum;
    private TextView mCreateTime;
    private TextView mSalesAmt;
    private TextView mCustCode;
    private TextView mCashierName_CashierCode;
    private TextView mPOSId;
    private TextView mCustName;
    private Toolbar toolBar;
    private SearchView mSearch_view;
    private SearchView.SearchAutoComplete mSearchAutoComplete;
    private TableFixHeaders tableFixHeaders;
    private MyAdapter adapter;
    /**
     * Loaded lines of the current sale, shared with the adapter: columns 3 and 4 and the
     * returnable-quantity checks read these, while the return quantities live in the adapter's
     * copy.
     */
    private List<POS_SalesDetail> pos_salesDetails;
    private POS_SalesHRead pos_salesHRead;
    /**
     * Set only by query(); salesReturn() copies it into the return header and uses its id and
     * number on each returned line.
     */
    private POS_SalesH mPos_salesH;

    /**
     * The header is stored under "data", the key onActivityCreated reads back to preload the sale.
     */
    public static SalesReturnDialogFragment newInstance(POS_SalesH pos_salesH) {

        SalesReturnDialogFragment fragment = new SalesReturnDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", pos_salesH);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before the search listener registered in initView can use it
        // on submit.
        pos_salesHRead = new POS_SalesHRead();
    }


    @Override
    protected void bindViews() {
        super.bindViews();
        mPrice = (TextView) findViewById(R.id.Price);
        mSalesQty = (TextView) findViewById(R.id.SalesQty);
        mSalesNo = (TextView) findViewById(R.id.SalesNo);
        mSerialNum = (TextView) findViewById(R.id.SerialNum);
        mCreateTime = (TextView) findViewById(R.id.CreateTime);
        mSalesAmt = (TextView) findViewById(R.id.SalesAmt);
        mCustCode = (TextView) findViewById(R.id.CustCode);
        mCashierName_CashierCode = (TextView) findViewById(R.id.CashierName_CashierCode);
        mPOSId = (TextView) findViewById(R.id.POSId);
        mCustName = (TextView) findViewById(R.id.CustName);
        mSearch_view = (SearchView) findViewById(R.id.search_view);
        tableFixHeaders = (TableFixHeaders) findViewById(R.id.table);
    }


    @Override
    protected void initView() {
        super.initView();
        search();
        // Starts with an empty list so the table has an adapter before any sale is loaded; query()
        // later fills this same list.
        pos_salesDetails = new ArrayList<>();
        adapter = new MyAdapter(getContext(), pos_salesDetails);
        tableFixHeaders.setAdapter(adapter);
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_sales_return_dialog;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 0 fills every line with its full returnable quantity and id 1 starts the return;
        // onOptionsItemSelected switches on these ids.
        menu.add(0, 0, 0, "整单退货").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 1, 1, "退货").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When isNoFastClick reports a fast repeat, the click is consumed by returning true
        // without doing anything.
        if (OnMultiClickListener.isNoFastClick()) {
            if (item.getItemId() == 0) {
                adapter.qtyAll();
                // Setting the adapter again makes the table redraw with the quantities qtyAll just
                // wrote.
                tableFixHeaders.setAdapter(adapter);
            } else if (item.getItemId() == 1) {
                salesReturn();
            }
            return super.onOptionsItemSelected(item);
        } else return true;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // -1 carries an error text in obj, shown only when present.
            case -1:
                if (msg.obj != null) {
                    T.showLong(msg.obj.toString());
                }
                break;
            // 200 carries the saved return header in obj; it goes to the parent fragment as
            // request code 0 with RESULT_OK under the "data" extra.
            case 200:
                T.showShort("退货成功");
                dismiss();
                //返回到来源的Fragment
                if (getParentFragment() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("data", (POS_SalesH) msg.obj);
                    getParentFragment().onActivityResult(0, Activity.RESULT_OK, intent);
                }
                break;
        }
    }

    private void salesReturn() {
        // mSalesQty holds the absolute total written by count(), so a total of 0 means no line has
        // a return quantity and the return is refused.
        if (Math.abs(Double.parseDouble(mSalesQty.getText().toString())) > 0) {
            final String price = mPrice.getText().toString();
            String s = "<p>您确定需要退货吗？" + "<font color=red>" +
                    "退款金额为：" + price + "</font></p>";
            CommonConfirmDialog confirmDialog = new CommonConfirmDialog(getContext(), Html.fromHtml(s), "确定", "取消");
            confirmDialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                @Override
                public void doConfirm(DialogInterface dialog) {
                    dialog.dismiss();
                    List<POS_SalesDetail> _pos_salesDetails = adapter.get_pos_salesDetails();
                    // Only lines with a negative quantity are sent; lines left at 0 are skipped,
                    // so a return of two of five lines holds two details.
                    List<POS_SalesDetail> details = new ArrayList<>(_pos_salesDetails.size());//本次退货商品列表
                    for (POS_SalesDetail detail : _pos_salesDetails) {
                        // Each returned line gets a fresh UUID so it is stored as a new row, and
                        // it is linked to the original header id and sales number.
                        detail.setId(SqlUtils.getUUID());
                        detail.getSalesAmt();
                        if (detail.getSalesQty() < 0) {
                            detail.setReturnSalesId(mPos_salesH.getId());//原单号
                            detail.setReturnSalesNo(mPos_salesH.getSalesNo());//原流水单号
                            details.add(detail);
                        }
                    }
                    //实际退货金额
                    double returnAmt = Double.parseDouble(price.substring(1)) * -1;
                    //原单头
                    POS_SalesH _pos_salesH = U.deepCopyList(mPos_salesH);
                    _pos_salesH.setRoundAmt(0.0);
                    _pos_salesH.setSalesAmt(returnAmt);
                    _pos_salesH.setSalesType(SalesType.R);
                    _pos_salesH.setCostAmt(_pos_salesH.getCostAmt() * -1);
                    final SalesParam param = new SalesParam();
                    param.pos_salesH = _pos_salesH;
                    param.salesPayMap = null;//退货款项没有
                    param.salesDetails = details;
                    // The save runs through FrontProxy with mHandler, whose 200 or -1 message is
                    // then handled in handleMessage.
                    FrontProxy.instance().sales(mHandler, param);
                }
            });
            confirmDialog.show();

        } else {
            T.showShort("退货数量必须大于0");
        }
    }

    private void search() {
        mSearch_view.setSubmitButtonEnabled(true);
        mSearchAutoComplete = mSearch_view.findViewById(R.id.search_src_text);
        mSearchAutoComplete.setText("");
        mSearch_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The trimmed query is looked up as a sales number; null means no sale was found
                // or it was cancelled.
                POS_SalesH pos_salesH = pos_salesHRead.salesReturn(s.trim());
                if (pos_salesH == null) {
                    T.showShort("未找到销售单据或者已经取消单据");
                } else if (SalesType.R.compareTo(pos_salesH.getSalesType()) == 0 || SalesType.V.compareTo(pos_salesH.getSalesType()) == 0) {
                    T.showShort("退货必须是销售单据或批发单");
                } else {
                    query(pos_salesH);
                    KeyBoardUtils.closeSearch(mSearch_view);

                }
                // Returning false leaves the SearchView's default submit handling in place; the
                // keyboard is closed only when a sale loads.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
    }


    /**
     * Fills the header views, reloads the returnable lines into the shared list and builds a new
     * adapter, so return quantities entered for an earlier sale are dropped.
     */
    private void query(POS_SalesH pos_salesH) {
        if (pos_salesH != null) {
            mPos_salesH = pos_salesH;
            mCustCode.setText(pos_salesH.getCustCode());
            mCustName.setText(pos_salesH.getCustName());
            mSalesNo.setText(pos_salesH.getSalesNo());
            mCreateTime.setText(pos_salesH.getCreatedTime());
            mSalesAmt.setText(Decimal.moneyFormat(C.currency, pos_salesH.getSalesAmt()));
            // Shows the cashier as name followed by code in full-width parentheses, e.g. a name
            // and code 001 give name（001）.
            mCashierName_CashierCode.setText(pos_salesH.getCashierName().concat("（")
                    .concat(pos_salesH.getCashierCode())
                    .concat("）"));
            mPOSId.setText(pos_salesH.getPOSId());
            mSerialNum.setText(pos_salesH.getSerialNum());
            POS_SalesDetailRead pos_salesDetailRead = new POS_SalesDetailRead();
            pos_salesDetails.clear();
            // An empty result still builds an adapter, leaving an empty table after the message.
            pos_salesDetails.addAll(pos_salesDetailRead.salesReturn(pos_salesH.getId()));
            if (pos_salesDetails.size() == 0) T.showLong("此销售单无商品可退");
            adapter = new MyAdapter(getContext(), pos_salesDetails);
            tableFixHeaders.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            final Serializable serializable = bundle.getSerializable("data");
            if (serializable != null) {
                // Preloading waits 300 ms on mHandler; without a "data" argument the dialog opens
                // empty until a search is submitted.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        query((POS_SalesH) serializable);
                    }
                }, 300);
            }
        }

    }

    /**
     * Header rows come from the data list; the sixth column and the totals come from
     * _pos_salesDetails, which matches the data list index by index.
     */
    public class MyAdapter extends TextSampleTableAdapter<POS_SalesDetail> {

        private List<POS_SalesDetail> _pos_salesDetails;//用于退货

        public MyAdapter(Context context, List<POS_SalesDetail> data) {
            super(context, data);
            addColumnPanel("货号", 164);
            addColumnPanel("品名", 240);
            addColumnPanel("售价", 80);
            addColumnPanel("数量", 80);
            addColumnPanel("可退数量", 80);
            addColumnPanel("退货数量", 80);
            //创建一个pos_salesDetails的副本
            _pos_salesDetails = BaseUtil.deepCopyList(pos_salesDetails);
            for (int i = 0; i < _pos_salesDetails.size(); i++) {
                POS_SalesDetail TTLDetail = pos_salesDetails.get(i);
                POS_SalesDetail detail = _pos_salesDetails.get(i);
                detail.setSalesQty(0.0);
                detail.setSalesAmt(0.0);
                detail.setReturnSalesItemId(TTLDetail.getId());//原单项目号
            }

            for (POS_SalesDetail detail : _pos_salesDetails) {
                detail.setSalesQty(0.0);
                detail.setSalesAmt(0.0);
            }

        }

        public List<POS_SalesDetail> get_pos_salesDetails() {
            return _pos_salesDetails;
        }


        /**
         * Sets each line to its full returnable quantity, sold quantity plus the already returned
         * total, stored negative: sold 3 with -1 already returned gives -2, and a price of 5 gives
         * an amount of -10.
         */
        public void qtyAll() {
            for (int i = 0; i < _pos_salesDetails.size(); i++) {
                POS_SalesDetail TTLDetail = pos_salesDetails.get(i);
                POS_SalesDetail detail = _pos_salesDetails.get(i);
                double TTLReturnQty = TTLDetail.getSalesQty() + TTLDetail.getAlreadyTTLReturnQty();
                detail.setSalesQty(TTLReturnQty * -1);
                detail.setSalesAmt(detail.getSalesPrice() * detail.getSalesQty());
            }
            count();
            notifyDataSetChanged();
        }

        /**
         * Sums the negative quantities and amounts and shows their absolute values, so lines at -2
         * and -1 show a total quantity of 3.
         */
        private void count() {
            double qty = 0;
            double amt = 0;
            for (POS_SalesDetail detail : _pos_salesDetails) {
                qty += detail.getSalesQty();
                amt += detail.getSalesAmt();
            }
            mSalesQty.setText(MyDecimal.getQty(Math.abs(qty)));
            mPrice.setText(Decimal.moneyFormat(C.currency, Math.abs(amt)));

        }

        @Override
        public String getCellString(int row, int column, POS_SalesDetail item) {
            String text = "";
            switch (column) {
                case 0:
                    text = item.getItemCode();
                    break;
                case 1:
                    text = item.getItemName();
                    break;
                case 2:
                    text = Decimal.getTwoDecimals(item.getSalesPrice());
                    break;
                case 3:
                    text = MyDecimal.getQty(item.getSalesQty());
                    break;
                case 4:
                    // Returnable quantity is the sold quantity plus the already returned total,
                    // the same limit used by qtyAll and the edit dialog.
                    text = MyDecimal.getQty(item.getSalesQty() + item.getAlreadyTTLReturnQty());
                    break;
                case 5:
                    POS_SalesDetail _item = _pos_salesDetails.get(row);
                    // The return quantity is shown from the copy as a positive number, though it
                    // is stored negative.
                    text = MyDecimal.getQty(Math.abs(_item.getSalesQty()));
                    break;
            }
            return text;
        }

        @Override
        public View getView(final int row, final int column, View converView, ViewGroup parentView) {
            View view = super.getView(row, column, converView, parentView);
            int itemViewType = getItemViewType(row, column);
            // Only type 4 cells, the return-quantity column of data rows, get the edit behaviour;
            // a non-zero return is drawn in red.
            if (itemViewType == 4) {
                final POS_SalesDetail _item = _pos_salesDetails.get(row);
                final EditText editText = (EditText) view.findViewById(android.R.id.text1);
                if (_item.getSalesQty() != 0)
                    editText.setTextColor(getContext().getResources().getColor(R.color.red_normal));
                else editText.setTextColor(getContext().getResources().getColor(R.color.text_color));
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new EditTextKeyboardDialog(getContext(), "修改退货数量", new EditTextKeyboardDialog.OnCallBack() {
                            @Override
                            public void onCallBack(DialogInterface dialog, String s) {
                                POS_SalesDetail item = getItem(row);
                                // The limit is read from the original line at this row: with 2
                                // returnable, input 5 shows the warning and keeps 2, while input 1
                                // sets the return to 1.
                                double TTLReturnQty = item.getSalesQty() + item.getAlreadyTTLReturnQty();
                                double inputQty = Double.parseDouble(s);
                                if (inputQty > TTLReturnQty) {
                                    T.showShort("退货数量大于可退数量");
                                } else {
                                    TTLReturnQty = inputQty;
                                }
                                double returnQty = TTLReturnQty * -1;
                                editText.setText(MyDecimal.getQty(returnQty));
                                if (Double.parseDouble(s) != 0)
                                    editText.setTextColor(getContext().getResources().getColor(R.color.red_normal));
                                else
                                    editText.setTextColor(getContext().getResources().getColor(R.color.text_color));

                                // The copy stores the quantity negated and its amount as price
                                // times that quantity, then count() refreshes the totals before
                                // the keyboard dialog closes.
                                _item.setSalesQty(returnQty);
                                _item.setSalesAmt(_item.getSalesPrice() * _item.getSalesQty());
                                count();
                                dialog.dismiss();

                            }
                        }).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                                .show();
                    }
                });
            }

            return view;
        }

        @Override
        public int getLayoutResource(int row, int column) {
            // The editable cell layout is used only for view type 4; every other cell keeps the
            // base layout.
            final int itemViewType = getItemViewType(row, column);
            switch (itemViewType) {
                case 4:
                    return R.layout.item_table_editview;
            }
            return super.getLayoutResource(row, column);
        }

        @Override
        public int getViewTypeCount() {
            // One extra type is counted for the editable return-quantity cells so recycled views
            // are not mixed with plain text cells.
            return super.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int row, int column) {
            // Rows above -1 are data rows, so header cells of the sixth column keep the base type.
            if (row > -1 && column == 5) {
                return 4;
            }

            return super.getItemViewType(row, column);
        }
    }

    /**
     * Only defers to the base class; the context is not stored here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
}
