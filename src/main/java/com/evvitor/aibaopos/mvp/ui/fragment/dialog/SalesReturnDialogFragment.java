/*
 * Lets the cashier return goods from an earlier sale. An order is loaded from the order number
 * typed into the search view, from the order-list dialog, from a scanned code, or from the header
 * passed to newInstance; query then fills the labels and gives the order's lines to a new
 * MyAdapter. MyAdapter keeps deep-copied working rows whose return quantities start at zero; the
 * cashier edits these per row or fills them all at once, and count keeps the quantity, amount and
 * retail totals current. The return action asks VoidDialogFragment for the refund and builds a
 * negative sales record of type R from the working rows, which FrontProxy saves. The outcome
 * arrives in handleMessage through mHandler.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.evvitor.aibaopos.mvp.ui.activity.ScanCashActivity;
import com.evvitor.aibaopos.mvp.ui.adapter.SalesListAdapter;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.SalesParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.U;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.EditTextKeyboardDialog;
import com.evvitor.aibaopos.view.dialog.SelectOrderFragmentDialog;
import com.evvitor.baselibrary.callback.MySuccessListener;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.BaseUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 销售退货
 */
public class SalesReturnDialogFragment extends MyDialogFragment {

    private TextView mCustCode, mCustName, mPOSId, mSalesNo, mSerialNum, mCreateTime, mCashierName_CashierCode;
    private TextView mPrice, mSalesQty, mSalesAmt;
    private SearchView mSearch_view;
    private SearchView.SearchAutoComplete mSearchAutoComplete;
    private TableFixHeaders tableFixHeaders;
    private Toolbar toolBar;
    /**
     * Original lines of the loaded order. MyAdapter reads them by row index next to its working
     * copies, so both lists must stay the same length and order.
     */
    private List<POS_SalesDetail> pos_salesDetails;
    /**
     * Order being returned. It is the source for the return header copy and for the ReturnSalesId
     * and ReturnSalesNo of every returned line.
     */
    private POS_SalesH mPos_salesH;
    private POS_SalesHRead pos_salesHRead;
    /**
     * Rebuilt on every order load, because the working rows are only copied in the constructor.
     */
    private MyAdapter adapter;
    /**
     * Retail value of the current return, recomputed by count as the sum of |qty × retail price|
     * over the working rows. It is written into the return header.
     */
    private double mRetailAmt;

    /**
     * The header travels in the arguments under "data"; onActivityCreated reads it back and loads
     * it.
     */
    public static SalesReturnDialogFragment newInstance(POS_SalesH pos_salesH) {
        SalesReturnDialogFragment fragment = new SalesReturnDialogFragment();
        Bundle b = new Bundle();
        b.putSerializable("data", pos_salesH);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reader used by the search and scan lookups to find a returnable order by its number.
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
        // Tapping the order number label does the same as the select-order button: it opens the
        // order list.
        mSalesNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSelectOrderNo();
            }
        });
        findViewById(R.id.goSelectOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSelectOrderNo();
            }
        });
        findViewById(R.id.goScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goScan();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // The search view is wired first. The empty list and adapter let the table show headers
        // before any order is loaded.
        search();
        pos_salesDetails = new ArrayList<>();
        adapter = new MyAdapter(getContext(), pos_salesDetails);
        tableFixHeaders.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item ids 0 and 1 are the ids onOptionsItemSelected matches on.
        menu.add(0, 0, 0, "整单退货").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 1, 1, "退货").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // A repeated fast click is consumed by returning true without acting.
        if (OnMultiClickListener.isNoFastClick()) {
            // 整单退货
            if (item.getItemId() == 0) {
                adapter.qtyAll();
                // The adapter is set again so the table redraws every row with the filled return
                // quantities.
                tableFixHeaders.setAdapter(adapter);
            } else if (item.getItemId() == 1) {
                salesReturnDialog();
            }
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void handleMessage(Message msg) {
        // -1 carries an error text to show. 200 reports that the return was saved, with the return
        // header in msg.obj.
        switch (msg.what) {
            case -1:
                if (msg.obj != null) {
                    T.showLong(msg.obj.toString());
                }
                break;
            case 200:
                T.showShort("退货成功");
                dismiss();
                if (getParentFragment() != null) {
                    Intent data = new Intent();
                    data.putExtra("data", (POS_SalesH) msg.obj);
                    // Hands the saved return header to the parent fragment as a RESULT_OK result
                    // with request code 0, so the parent can react without its own handler.
                    getParentFragment().onActivityResult(0, Activity.RESULT_OK, data);
                }
                break;
        }
    }

    /**
     * 退货弹框
     */
    private void salesReturnDialog() {

        // 退货数量
        if (Math.abs(Double.parseDouble(mSalesQty.getText().toString())) <= 0) {
            // Nothing happens while the displayed return quantity is zero, so the refund dialog
            // only opens once some row has a return quantity.
            return;
        }
        // The displayed return amount, with its currency symbol removed, is the starting refund
        // given to VoidDialogFragment. The success callback below turns the entered refund into
        // the return record.
        final String price = mPrice.getText().toString();
        // 退款金额
        VoidDialogFragment voidDialogFragment = VoidDialogFragment.newInstance(mPos_salesH, Double.parseDouble(price.replace(C.currency, "")));
        voidDialogFragment.setListener(new MySuccessListener() {
            @Override
            public void success(Object... message) {

                //1.根据退款金额回填商品金额 ,然后算数量小计
                //2.最后一条需要修正，不然不能整除，导致商品小计金额与总额对不上
                double _pay_Amt = -(double) message[0];
                // message[0] is the refund the user confirmed, as a positive number. _pay_Amt is
                // its negative, because a return is stored with negative amounts.
                double _Amt = Double.parseDouble(price.replace(C.currency, ""));
                // Scale factor applied to every returned line so the line totals add up to the
                // refund the user entered. Example: displayed total 9.00 and refund 10.00 give scale ≈
                // 1.111, so a price of 3.00 becomes about 3.33.
                double scale = BigDecimalUtil.div((double) message[0], _Amt);
                // These are copies of the adapter's working rows, so the price, amount and id
                // changes below do not touch the rows the table shows.
                List<POS_SalesDetail> _pos_salesDetails = BaseUtil.deepCopyList(adapter.get_pos_salesDetails());
                POS_SalesDetail pos_salesDetail;
                // Finds the last row that has a return quantity by skipping trailing zero rows, so
                // the remainder correction lands on a row that is really returned. The scan stops
                // at index 0 even if that row is zero.
                int last = _pos_salesDetails.size() - 1;
                while (last > 0 && _pos_salesDetails.get(last).getSalesQty() == 0) {
                    last--;
                }
                List<POS_SalesDetail> pos_salesDetails = new ArrayList<>(_pos_salesDetails.size());
                double salesAmt = 0;
                // Each working copy is scaled to the refund, gets a new id, and is kept only if it
                // is being returned.
                for (int i = 0, len = _pos_salesDetails.size(); i < len; i++) {
                    pos_salesDetail = _pos_salesDetails.get(i);

                    // Every row but the last returned one gets a scaled, formatted price and
                    // amount. That row takes whatever is left of _pay_Amt, so rounding never leaves the rows
                    // short of the header total. Example, with rounding to cents: three rows of
                    // qty -1 at 3.00 with a refund of 10.00 give -3.33 and -3.33, then the last
                    // row gets -10.00 - (-6.66) = -3.34 at a price of 3.34.
                    if (last != i) {
                        double scaledPrice = BigDecimalUtil.format(BigDecimalUtil.mul(pos_salesDetail.getSalesPrice(), scale));
                        double lineAmt = BigDecimalUtil.format(BigDecimalUtil.mul(scaledPrice, pos_salesDetail.getSalesQty()));
                        // 这里需要区分，数量等于0，和小计 = 0
                        if (pos_salesDetail.getSalesQty() != 0 && lineAmt != 0) {
                            // Rows whose scaled amount rounds to zero keep their unscaled price
                            // and amount and do not add to salesAmt.
                            pos_salesDetail.setSalesPrice(BigDecimalUtil.format(BigDecimalUtil.mul(pos_salesDetail.getSalesPrice(), scale)));
                            pos_salesDetail.setShopPrice(pos_salesDetail.getSalesPrice());
                            pos_salesDetail.setSalesAmt(lineAmt);
                            pos_salesDetail.setShopAmt(pos_salesDetail.getSalesAmt());

                            salesAmt = BigDecimalUtil.add(salesAmt, pos_salesDetail.getSalesAmt());
                        }
                    } else {
                        // The last returned row takes the refund minus everything already
                        // assigned.
                        double lineAmt = BigDecimalUtil.sub(_pay_Amt, salesAmt);
                        if (pos_salesDetail.getSalesQty() != 0 && lineAmt != 0) {
                            pos_salesDetail.setSalesAmt(lineAmt);
                            pos_salesDetail.setShopAmt(pos_salesDetail.getSalesAmt());
                            // Its price is derived back from the amount so price × qty matches the
                            // row amount. Example: -3.34 / -1 = 3.34.
                            pos_salesDetail.setSalesPrice(BigDecimalUtil.div(pos_salesDetail.getSalesAmt(), pos_salesDetail.getSalesQty()));
                            pos_salesDetail.setShopPrice(pos_salesDetail.getSalesPrice());
                        }
                    }
                    // Every copy gets a fresh id so the saved return lines never reuse an original
                    // line's id. The link to the original line is ReturnSalesItemId, set in
                    // MyAdapter.
                    pos_salesDetail.setId(SqlUtils.getUUID());

                    // Only rows with a negative quantity are sent; rows left at zero are dropped
                    // here.
                    if (pos_salesDetail.getSalesQty() < 0) {

                        pos_salesDetail.setReturnSalesId(mPos_salesH.getId());
                        pos_salesDetail.setReturnSalesNo(mPos_salesH.getSalesNo());

                        //退货不应该有折扣、满减
                        pos_salesDetail.setVIPDiscAmt(0);
                        pos_salesDetail.setSingleTTLDiscAmt(0);
                        pos_salesDetail.setDiscountAmt(0);
                        pos_salesDetail.setFullMarkdownAmt(0);
                        pos_salesDetail.setTTLDiscAmt(0);
                        pos_salesDetails.add(pos_salesDetail);
                    }
                }

                // The return header is a deep copy of the original order. The original stays
                // unchanged for a second return.
                POS_SalesH _pos_salesH = U.deepCopyList(mPos_salesH);
                _pos_salesH.setRoundAmt(0);
                // The header amount is the refund entered, while the retail amount comes from the
                // last count over the unscaled quantities.
                _pos_salesH.setRetailAmt(mRetailAmt);
                _pos_salesH.setSalesAmt(_pay_Amt);
                // SaleStatus keeps the original order's type name before the type is switched to
                // R, the return type. The cost is negated to match the negative amounts.
                _pos_salesH.setSaleStatus(_pos_salesH.getSalesType().name());
                _pos_salesH.setSalesType(SalesType.R);
                _pos_salesH.setCostAmt(-_pos_salesH.getCostAmt());

                //退货不应该有折扣、满减
                _pos_salesH.setVIPDiscAmt(0);
                _pos_salesH.setSingleTTLDiscAmt(0);
                _pos_salesH.setDiscountAmt(0);
                _pos_salesH.setFullMarkdownAmt(0);
                _pos_salesH.setTTLDiscAmt(0);

                // Stays null unless the refund dialog returns a remark, so then no payment entry
                // is passed.
                HashMap<String, POS_SalesPay> stringSalesPayHashMap = null;

                // A String in message[1] is taken as the remark. In that case one payment entry
                // covering the whole refund is built.
                if (message.length > 1 && message[1] != null && message[1] instanceof String) {

                    stringSalesPayHashMap = new HashMap<>();
                    POS_Payment payment = new POS_PaymentRead().rb();
                    if (message.length == 3) {
                        // A third callback value chooses the payment method. When that value is
                        // absent or null, the method returned by POS_PaymentRead().rb() is used.
                        payment = message[2] == null ? new POS_PaymentRead().rb() : (POS_Payment) message[2];
                    }

                    POS_SalesPay pos_salesPay = new POS_SalesPay();
                    pos_salesPay.setPOS_Payment(payment);
                    pos_salesPay.setPayAmt(_pos_salesH.getSalesAmt());
                    pos_salesPay.setChangeFlag(0);
                    // The map is keyed by payment id and holds a single entry with the full
                    // negative header amount and change flag 0.
                    stringSalesPayHashMap.put(payment.getId(), pos_salesPay);
                    _pos_salesH.setRemark((String) message[1]);
                }

                SalesParam param = new SalesParam();
                param.pos_salesH = _pos_salesH;

                param.salesPayMap = stringSalesPayHashMap;
                param.salesDetails = pos_salesDetails;
                param.isReceiptPrinter = C.isReceiptPrinter;
                // The salesman from the original order is attached only when the order has a
                // salesman code.
                if (mPos_salesH.getSalesmanCode1() != null) {
                    param.staff = new POS_StaffRead().staffCode(mPos_salesH.getSalesmanCode1());
                }
                // The save runs through FrontProxy. Its outcome comes back to handleMessage
                // through mHandler as what -1 or 200.
                FrontProxy.instance().sales(mHandler, param);
            }

            @Override
            public void fail(Object... message) {

            }
        });
        // Shown on the child fragment manager, so the refund dialog belongs to this dialog.
        voidDialogFragment.show(getChildFragmentManager(), null);
    }

    /**
     * 退货
     */
    private void salesReturn() {
        // 退货数量
        if (Math.abs(Double.parseDouble(mSalesQty.getText().toString())) <= 0) {
            T.showShort("退货数量必须大于0");
            return;
        }
        final String price = mPrice.getText().toString();
        String msg = "<p>您确定需要退货吗？<font color=red>退款金额为：" + price + "</font></p>";
        CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(getContext(), Html.fromHtml(msg), "确定", "取消");
        commonConfirmDialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
            @Override
            public void doConfirm(DialogInterface dialog) {
                dialog.dismiss();
                List<POS_SalesDetail> pos_salesDetails = new ArrayList<>();
                for (POS_SalesDetail _salesDetail : adapter.get_pos_salesDetails()) {
                    _salesDetail.setId(SqlUtils.getUUID());
                    _salesDetail.getSalesAmt();
                    if (_salesDetail.getSalesQty() < 0) {

                        _salesDetail.setReturnSalesId(mPos_salesH.getId());
                        _salesDetail.setReturnSalesNo(mPos_salesH.getSalesNo());
                        //退货不应该有折扣、满减
                        _salesDetail.setVIPDiscAmt(0);
                        _salesDetail.setSingleTTLDiscAmt(0);
                        _salesDetail.setDiscountAmt(0);
                        _salesDetail.setFullMarkdownAmt(0);
                        _salesDetail.setTTLDiscAmt(0);
                        pos_salesDetails.add(_salesDetail);
                    }
                }
                double refundAmt = Double.parseDouble(price.substring(1));

                POS_SalesH _pos_salesH = U.deepCopyList(mPos_salesH);
                _pos_salesH.setRoundAmt(0);
                _pos_salesH.setRetailAmt(mRetailAmt);
                _pos_salesH.setSalesAmt(-refundAmt);
                _pos_salesH.setSaleStatus(_pos_salesH.getSalesType().name());
                _pos_salesH.setSalesType(SalesType.R);
                _pos_salesH.setCostAmt(-_pos_salesH.getCostAmt());

                //退货不应该有折扣、满减
                _pos_salesH.setVIPDiscAmt(0);
                _pos_salesH.setSingleTTLDiscAmt(0);
                _pos_salesH.setDiscountAmt(0);
                _pos_salesH.setFullMarkdownAmt(0);
                _pos_salesH.setTTLDiscAmt(0);

                SalesParam param = new SalesParam();
                param.pos_salesH = _pos_salesH;

                param.salesPayMap = null;
                param.salesDetails = pos_salesDetails;
                param.isReceiptPrinter = C.isReceiptPrinter;
                FrontProxy.instance().sales(mHandler, param);
            }
        }).show();
    }


    /**
     * Sets up order-number search: the submit button is shown and the text starts empty.
     */
    private void search() {

        mSearch_view.setSubmitButtonEnabled(true);

        mSearchAutoComplete = (SearchView.SearchAutoComplete) mSearch_view.findViewById(R.id.search_src_text);
        mSearchAutoComplete.setText("");

        //点击搜索按钮或键盘上的搜索键时调用此方法
        mSearch_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The lookup uses the trimmed text. A null result covers both an unknown number
                // and a cancelled order, so one message serves both.
                POS_SalesH pos_salesH = pos_salesHRead.salesReturn(s.trim());
                if (pos_salesH == null) {
                    T.showShort("未找到销售单据或者已经取消单据");
                } else {
                    // Orders of type R (return) or V are refused; only sales and wholesale orders
                    // can be returned.
                    if (SalesType.R.compareTo(pos_salesH.getSalesType()) == 0 || SalesType.V.compareTo(pos_salesH.getSalesType()) == 0) {
                        T.showShort("退货必须是销售单据或批发单");
                    } else {
                        // Clears the previous totals before the new order is loaded.
                        mSalesQty.setText(MyDecimal.getQty(0));
                        mPrice.setText(Decimal.moneyFormat(C.currency, 0));

                        query(pos_salesH);
                        KeyBoardUtils.closeSearch(mSearch_view);
                    }
                }
                // The search view is collapsed after every submit, whether or not an order was
                // found.
                mSearch_view.setIconified(true);

                // Returning false leaves the SearchView to run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
    }

    /**
     * A null header is ignored and the previous order stays on screen.
     */
    private void query(POS_SalesH pos_salesH) {

        if (pos_salesH != null) {
            mPos_salesH = pos_salesH;
            mCustCode.setText(pos_salesH.getCustCode());
            mCustName.setText(pos_salesH.getCustName());
            mSalesNo.setText(pos_salesH.getSalesNo());
            mCreateTime.setText(pos_salesH.getCreatedTime());
            mSalesAmt.setText(Decimal.moneyFormat(C.currency, pos_salesH.getSalesAmt()));
            // The cashier label reads as name（code）, using full-width parentheses.
            mCashierName_CashierCode.setText(pos_salesH.getCashierName().concat("（").concat(pos_salesH.getCashierCode()).concat("）"));
            mPOSId.setText(pos_salesH.getPOSId());
            mSerialNum.setText(pos_salesH.getSerialNum());

            POS_SalesDetailRead pos_salesDetailRead = new POS_SalesDetailRead();
            // The shared list is cleared and refilled in place rather than replaced, because
            // MyAdapter reads the originals through this same field.
            pos_salesDetails.clear();
            pos_salesDetails.addAll(pos_salesDetailRead.salesReturn(pos_salesH.getId()));
            if (pos_salesDetails.size() == 0) {
                T.showLong("此销售单无商品可退");
            }
            // A new adapter is needed so new zeroed working copies are made for the new lines.
            // count then resets the totals and mRetailAmt to zero.
            adapter = new MyAdapter(getContext(), pos_salesDetails);
            tableFixHeaders.setAdapter(adapter);
            adapter.count();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            final Serializable object = data.getSerializable("data");
            if (object != null) {
                // The header passed to newInstance is loaded 300 ms later on mHandler, not at
                // once.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        query((POS_SalesH) object);
                    }

                }, 300);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_sales_return_dialog;
    }


    /**
     * Table adapter with six columns. Columns 0–4 come from the original line, and column 5 is the
     * editable return quantity kept in a separate working list.
     */
    public class MyAdapter extends TextSampleTableAdapter<POS_SalesDetail> {

        /**
         * Working copies of the original lines, aligned by index. Return quantities and amounts
         * are negative here and are what a return is built from.
         */
        private List<POS_SalesDetail> _pos_salesDetails;

        public List<POS_SalesDetail> get_pos_salesDetails() {
            return _pos_salesDetails;
        }

        /**
         * The copy is taken from the fragment's pos_salesDetails field. Both callers pass that
         * same list as data, so it mirrors the rows the table shows.
         */
        public MyAdapter(Context context, List<POS_SalesDetail> data) {
            super(context, data);
            addColumnPanel("货号", 164);
            addColumnPanel("品名", 240);
            addColumnPanel("售价", 80);
            addColumnPanel("数量", 80);
            addColumnPanel("可退数量", 80);
            addColumnPanel("退货数量", 80);

            _pos_salesDetails = BaseUtil.deepCopyList(pos_salesDetails);
            POS_SalesDetail originalDetail;
            POS_SalesDetail _pos_salesDetail;
            for (int i = 0; i < _pos_salesDetails.size(); i++) {
                originalDetail = pos_salesDetails.get(i);
                _pos_salesDetail = _pos_salesDetails.get(i);
                // Each working row starts at zero quantity and amount, and remembers the id of the
                // original line it returns.
                _pos_salesDetail.setSalesQty(0);
                _pos_salesDetail.setSalesAmt(0);
                _pos_salesDetail.setShopAmt(_pos_salesDetail.getSalesAmt());
                _pos_salesDetail.setReturnSalesItemId(originalDetail.getId());
            }

            for (POS_SalesDetail pos_salesDetail : _pos_salesDetails) {
                pos_salesDetail.setSalesQty(0);
                pos_salesDetail.setSalesAmt(0);
                pos_salesDetail.setShopAmt(pos_salesDetail.getSalesAmt());
            }
        }


        /**
         * Sets every row to return all that is still returnable. Example: sold 5 with an
         * already-returned total of -2 gives -(5 + -2) = -3, and the amount is price × -3.
         */
        public void qtyAll() {

            POS_SalesDetail originalDetail;
            POS_SalesDetail _pos_salesDetail;
            for (int i = 0; i < _pos_salesDetails.size(); i++) {
                originalDetail = pos_salesDetails.get(i);
                _pos_salesDetail = _pos_salesDetails.get(i);
                _pos_salesDetail.setSalesQty(-(originalDetail.getSalesQty() + originalDetail.getAlreadyTTLReturnQty()));
                _pos_salesDetail.setSalesAmt(_pos_salesDetail.getSalesPrice() * _pos_salesDetail.getSalesQty());
                _pos_salesDetail.setShopAmt(_pos_salesDetail.getSalesAmt());
            }
            // Totals are recounted before the table is notified, so the labels match the new
            // quantities.
            count();
            notifyDataSetChanged();
        }

        /**
         * 输入数量 重新计算金额
         */
        private void count() {

            // Quantities and amounts are negative, so the labels show absolute values. Example:
            // rows of -2 at 3.00 and -1 at 4.00 give a quantity of 3 and an amount of 10.00.
            double qtySum = 0;
            double amtSum = 0;
            mRetailAmt = 0;
            for (POS_SalesDetail pos_salesDetail : _pos_salesDetails) {
                qtySum += pos_salesDetail.getSalesQty();
                amtSum += pos_salesDetail.getSalesAmt();

                mRetailAmt += Math.abs(pos_salesDetail.getSalesQty() * pos_salesDetail.getRetailPrice());
            }
            mSalesQty.setText(MyDecimal.getQty(Math.abs(qtySum)));
            mPrice.setText(Decimal.moneyFormat(C.currency, Math.abs(amtSum)));
        }

        @Override
        public String getCellString(int row, int column, POS_SalesDetail item) {
            // item here is the original line. Column 4, returnable, is the quantity sold plus the
            // already-returned total. Column 5 is read from the working copy of the same row.
            switch (column) {
                case 0:
                    return item.getItemCode();
                case 1:
                    return item.getItemName();
                case 2:
                    return Decimal.getTwoDecimals(item.getSalesPrice());
                case 3:
                    return MyDecimal.getQty(item.getSalesQty());
                case 4:
                    return MyDecimal.getQty(item.getSalesQty() + item.getAlreadyTTLReturnQty());
                case 5:
                    return MyDecimal.getQty(_pos_salesDetails.get(row).getSalesQty());
            }
            return "";
        }

        @Override
        public View getView(final int row, final int column, View convertView, ViewGroup parent) {
            convertView = super.getView(row, column, convertView, parent);

            // Type 4 marks the editable return-quantity cell. It gets an EditText from
            // item_table_editview.
            int itemType = getItemViewType(row, column);
            if (itemType == 4) {
                final POS_SalesDetail pos_salesDetail = _pos_salesDetails.get(row);
                final EditText txt = (EditText) convertView.findViewById(android.R.id.text1);
                // A row with a return quantity is shown in red; a row at zero is shown in black.
                if (pos_salesDetail.getSalesQty() != 0) {
                    txt.setTextColor(getContext().getResources().getColor(R.color.red_bg));
                } else {
                    txt.setTextColor(getContext().getResources().getColor(R.color.text_black));
                }
                txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        new EditTextKeyboardDialog(getContext(), "修改退货数量", new EditTextKeyboardDialog.OnCallBack() {
                            @Override
                            public void onCallBack(DialogInterface dialogInterface, String value) {

                                // The limit is checked against the original line: a value above
                                // the returnable quantity is refused with a message and replaced
                                // by the maximum. Example: returnable 3, entering 5 stores -3,
                                // entering 2 stores -2.
                                POS_SalesDetail salesDetail = getItem(row);
                                double salesQty = salesDetail.getSalesQty() + salesDetail.getAlreadyTTLReturnQty();
                                double qty = Double.parseDouble(value);
                                if (qty > salesQty) {
                                    T.showShort("退货数量大于可退数量");
                                } else {
                                    salesQty = qty;
                                }
                                // The stored quantity is negated so the working row follows the
                                // negative sign of returns.
                                salesQty = salesQty * -1;
                                txt.setText(MyDecimal.getQty(salesQty));
                                if (Double.parseDouble(value) != 0) {
                                    txt.setTextColor(getContext().getResources().getColor(R.color.red_bg));
                                } else {
                                    txt.setTextColor(getContext().getResources().getColor(R.color.text_black));
                                }
                                pos_salesDetail.setSalesQty(salesQty);
                                // The amount is recomputed as price × the negative quantity, and
                                // count refreshes the totals labels.
                                pos_salesDetail.setSalesAmt(pos_salesDetail.getSalesPrice() * pos_salesDetail.getSalesQty());
                                pos_salesDetail.setShopAmt(pos_salesDetail.getSalesAmt());
                                count();
                                dialogInterface.dismiss();
                            }
                        }).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).show();
                    }
                });
            }

            return convertView;
        }

        @Override
        public int getLayoutResource(int row, int column) {
            int itemType = getItemViewType(row, column);
            switch (itemType) {
                case 4:
                    return R.layout.item_table_editview;
            }
            return super.getLayoutResource(row, column);
        }

        @Override
        public int getViewTypeCount() {
            // One view type is added on top of the base adapter's types for the editable cell.
            return super.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int row, int column) {
            // 表头行为 -1，数据行的最后一列（退货数量）可编辑
            if (row > -1) {
                // Only data rows get the editable type; the header row (-1) keeps the base type.
                if (column == getColumnCount() - 1) {
                    return 4;
                }
            }
            return super.getItemViewType(row, column);
        }
    }

    /**
     * The list dialog is shown on the activity's fragment manager, and the picked order is loaded
     * straight into this dialog through query.
     */
    public void goSelectOrderNo() {
        SelectOrderFragmentDialog selectOrderFragmentDialog = new SelectOrderFragmentDialog();
        selectOrderFragmentDialog.show(getActivity().getSupportFragmentManager(), null);

        selectOrderFragmentDialog.setOnOrderInfoItemClickListener(new SalesListAdapter.OnOrderInfoItemClickListener() {
            @Override
            public void onItemClick(POS_SalesH pos_salesH) {
                query(pos_salesH);
            }
        });

    }

    public void goScan() {

        Intent intent = new Intent(getContext(),
                ScanCashActivity.class);
        intent.putExtra("forCode", true);
        // The scanner is asked for a code only. The result is handled in onActivityResult by its
        // result code, 3000.
        startActivityForResult(intent, 2002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode, not by the 2002 request code. A 3000 result carries
        // the scanned order number in "data".
        switch (resultCode) {
            case 3000:
                final String orderNo = data.getStringExtra("data");
                if (orderNo != null && !orderNo.equals("")) {

                    // The scanned number goes through the same lookup and type checks as a typed
                    // search.
                    POS_SalesH pos_salesH = pos_salesHRead.salesReturn(orderNo);
                    if (pos_salesH == null) {
                        T.showShort("未找到销售单据或者已经取消单据");
                    } else {
                        if (SalesType.R.compareTo(pos_salesH.getSalesType()) == 0 || SalesType.V.compareTo(pos_salesH.getSalesType()) == 0) {
                            T.showShort("退货必须是销售单据或批发单");
                        } else {
                            query(pos_salesH);
                            KeyBoardUtils.closeSearch(mSearch_view);
                        }
                    }
                    // The search view is collapsed only when a non-empty number came back.
                    mSearch_view.setIconified(true);
                }
                break;
        }

    }
}
