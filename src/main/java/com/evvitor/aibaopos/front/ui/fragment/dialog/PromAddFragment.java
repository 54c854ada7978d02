/*
 * Creates a promotion plan from a list of items, or shows an existing plan read-only so it can be
 * terminated or deleted. The two factory methods put a mode flag and a payload into the arguments.
 * onAttach turns these into isAdd, pos_promH and mItems, and initView then fills the form from
 * them. The type spinner switches between a full-amount/discount panel and a table of per-item
 * special prices; MyAdapter backs that table with promotion rows kept parallel to the item list.
 * Saving checks the form, builds a new header and passes it to FrontProxy together with mHandler,
 * and a message with what 200 closes the dialog.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromItem;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromItemRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PromHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.PromStatus;
import com.evvitor.aibaopos.storage.sql.enums.PromType;
import com.evvitor.aibaopos.storage.sql.enums.ReductItemType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.EditTextKeyboardDialog;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.TextWatcher0_100;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 用于从商品列表中选择商品创建和添加活动计划
 */
public class PromAddFragment extends MyDialogFragment {
    private EditText mCreatedTime;

    private EditText mPromNo;
    private EditText mPromName;
    private Spinner mPromType;
    private CheckBox mEFMon;
    private CheckBox mEFTue;
    private CheckBox mEFWed;
    private CheckBox mEFThu;
    private CheckBox mEFFri;
    private CheckBox mEFSat;
    private CheckBox mEFSun;
    TextView mPromStartDate;
    TextView mPromEndDate;
    TextView mPromStartTime;
    TextView mPromEndTime;

    private EditText mPromRemark;

    private EditText mCreatedBy;

    private EditText mFullAmount;//满
    private EditText mReduceAmount;//折扣率 // 减
    private Spinner mReduceMultiple;//是否一次
    private RadioGroup mReductItemType;
    private RadioButton mReductItemType_All;

    private EditText mEt_find;
    private Button mBt_find;
    private TableFixHeaders mTable;
    /**
     * True only when the fragment was built by newInstanceAdd. It decides which menu items appear,
     * whether special prices can be edited, and whether the reduce amount is cleared when the type
     * changes.
     */
    private boolean isAdd;
    /**
     * Set only in edit mode and left null in add mode, so every read of it sits behind a check of
     * isAdd.
     */
    private POS_PromH pos_promH;
    /**
     * Items shown in the table, one per row. onCreateContextMenu indexes it with the row tag that
     * getView puts on each cell.
     */
    private ArrayList<POS_Item> mItems;
    /**
     * Created in itemView. submit reads its promotion rows for the C and S types.
     */
    private MyAdapter adapter;
    private LinearLayout mll_full;

    /**
     * One shared instance, so the removeTextChangedListener call for type F detaches the same
     * object that type D attached to the reduce amount field.
     */
    private TextWatcher0_100 watcher0_100;
    private LinearLayout mll_full_discount;
    private LinearLayout mll_ReduceMultiple;
    private TextView mTv_ReduceAmount;
    private TextView mFullAmount_asterisk;

    /**
     * Stores false under "data" and the header under "data2". onAttach reads exactly these keys,
     * so the names must stay in step.
     */
    public static PromAddFragment newInstanceEdit(POS_PromH pos_promH) {
        Bundle args = new Bundle();
        args.putBoolean("data", false);
        args.putSerializable("data2", pos_promH);
        PromAddFragment fragment = new PromAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The item list may be empty; itemView then preselects type F instead of showing an empty item
     * table.
     */
    public static PromAddFragment newInstanceAdd(ArrayList<POS_Item> items) {
        Bundle args = new Bundle();
        args.putBoolean("data", true);
        args.putSerializable("data2", items);
        PromAddFragment fragment = new PromAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before the views exist, so it only unpacks the arguments. In edit mode it rebuilds
     * mItems by looking up each stored promotion item's itemId in order. That keeps index i of
     * mItems matched with index i of getPOS_PromItem(), which MyAdapter's second constructor
     * depends on.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        watcher0_100 =  new TextWatcher0_100();

        Bundle arguments = getArguments();
        isAdd = arguments.getBoolean("data");
        Serializable sZ = arguments.getSerializable("data2");
        // Unchecked cast: in add mode the bundle must hold the ArrayList<POS_Item> put there by
        // newInstanceAdd.
        if (isAdd) {
            mItems = (ArrayList<POS_Item>) sZ;
        } else {
            pos_promH = (POS_PromH) sZ;
            mItems = new ArrayList<>();
            POS_ItemRead itemRead = new POS_ItemRead();
            for (POS_PromItem item : pos_promH.getPOS_PromItem()) {
                POS_Item itemDb = itemRead.getId(item.getItemId());
                mItems.add(itemDb);
            }
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mCreatedTime = (EditText) findViewById(R.id.CreatedTime);
        mCreatedBy = (EditText) findViewById(R.id.CreatedBy);
        mPromNo = (EditText) findViewById(R.id.PromNo);
        mPromName = (EditText) findViewById(R.id.PromName);
        mPromType = (Spinner) findViewById(R.id.PromType);
        mEFMon = (CheckBox) findViewById(R.id.EFMon);
        mEFTue = (CheckBox) findViewById(R.id.EFTue);
        mEFWed = (CheckBox) findViewById(R.id.EFWed);
        mEFThu = (CheckBox) findViewById(R.id.EFThu);
        mEFFri = (CheckBox) findViewById(R.id.EFFri);
        mEFSat = (CheckBox) findViewById(R.id.EFSat);
        mEFSun = (CheckBox) findViewById(R.id.EFSun);
        mPromStartDate = (TextView) findViewById(R.id.PromStartDate);
        mPromEndDate = (TextView) findViewById(R.id.PromEndDate);
        mPromStartTime = (TextView) findViewById(R.id.PromStartTime);
        mPromEndTime = (TextView) findViewById(R.id.PromEndTime);
        mPromRemark = (EditText) findViewById(R.id.PromRemark);
        mEt_find = (EditText) findViewById(R.id.et_find);
        mBt_find = (Button) findViewById(R.id.bt_find);
        mTable = (TableFixHeaders) findViewById(R.id.table);
        mll_full_discount = (LinearLayout) findViewById(R.id.ll_full_discount);
        mll_ReduceMultiple = (LinearLayout) findViewById(R.id.ll_ReduceMultiple);
        mTv_ReduceAmount = (TextView) findViewById(R.id.tv_ReduceAmount);
        mFullAmount_asterisk = (TextView) findViewById(R.id.FullAmount_asterisk);
        mll_full = (LinearLayout) findViewById(R.id.ll_full);
        mFullAmount = (EditText) findViewById(R.id.FullAmount);
        mReduceAmount = (EditText) findViewById(R.id.ReduceAmount);
        mReduceMultiple = (Spinner) findViewById(R.id.ReduceMultiple);
        mReductItemType = (RadioGroup) findViewById(R.id.ReductItemType);
        mReductItemType_All = (RadioButton) findViewById(R.id.ReductItemType_All);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_promotion_dialog;
    }

    /**
     * Order matters. timeView first fills the date fields with today, and itemView may then force
     * type F. Only after that are the fields overwritten from the stored header in edit mode, and
     * the form is finally disabled.
     */
    @Override
    protected void initView() {
        super.initView();
        timeView();

        // The count and labels both come from PromType.values(), so a spinner position always
        // equals an enum ordinal. The selection listener and submit turn positions back into types
        // with values()[position], and edit mode selects by ordinal().
        mPromType.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.spinner_text) {
            @Override
            public int getCount() {
                return PromType.values().length;
            }

            @Nullable
            @Override
            public String getItem(int position) {
                return PromType.values()[position].getDesc();
            }
        });
        mPromType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Types F and D fill in amounts and hide the item table; types C and S hide the
                // amount panel and show the table of special prices.
                switch (PromType.values()[position]) {
                    case F:
                    case D:
                        mll_full_discount.setVisibility(View.VISIBLE);
                        mTable.setVisibility(View.GONE);
                        // compareTo returning 0 on enum constants means the same constant, so this
                        // branch is the fixed-amount case and the else branch is the discount
                        // case.
                        if(PromType.F.compareTo(PromType.values()[position])==0){
                            mTv_ReduceAmount.setText("减金额：");
                            mFullAmount_asterisk.setVisibility(View.VISIBLE);
                            mReduceAmount.setHint("");
                            // Takes the 0–100 check off, so a fixed reduction amount is not
                            // limited to the percentage range that type D uses.
                            mReduceAmount.removeTextChangedListener(watcher0_100);
                            mFullAmount.setHint("");
                            mll_ReduceMultiple.setVisibility(View.VISIBLE);
                        }else{
                            mTv_ReduceAmount.setText("折扣率：");
                            mReduceAmount.setHint("百分比0-100");
                            mReduceAmount.addTextChangedListener(watcher0_100);
                            mFullAmount.setHint("不填不做限制");
                            mFullAmount_asterisk.setVisibility(View.GONE);
                            mll_ReduceMultiple.setVisibility(View.GONE);
                        }
                        // In add mode the amount is cleared on every type switch, so a value typed
                        // under one type is not carried into the other. In edit mode the loaded
                        // value is kept.
                        if(isAdd){
                            mReduceAmount.setText("");
                        }

                        break;
                    case C:
                    case S:
                        mll_full_discount.setVisibility(View.GONE);
                        mTable.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Position 0 means unlimited and position 1 means only once. submit stores the position
        // itself as ReduceMultiple, and edit mode selects it back by that integer.
        mReduceMultiple.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.spinner_text, new String[]{"无限次", "仅一次"}) {

        });

        itemView();
        // Add-mode defaults: the current staff member as creator, the current time as creation
        // time, and the current epoch milliseconds as the promotion number.
        if (isAdd) {
            mCreatedBy.setText(C.posStaff.getStaffName());
            mCreatedTime.setText(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
            mPromNo.setText(System.currentTimeMillis() + "");

            // The keyboard request is posted through mHandler with a 300 ms delay rather than
            // being made directly.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyBoardUtils.openKeybord(mPromName, getContext());
                }
            }, 300);
        } else {
            // Selecting by ordinal matches the spinner adapter, whose positions follow
            // PromType.values().
            mPromType.setSelection(pos_promH.getPromType().ordinal());
            mReduceMultiple.setSelection(pos_promH.getReduceMultiple());
            mReduceAmount.setText(Decimal.getTwoDecimals(pos_promH.getReduceAmount()));
            mFullAmount.setText(Decimal.getTwoDecimals(pos_promH.getFullAmount()));

            POS_Staff staff = pos_promH.getStaff();
            mCreatedBy.setText(staff == null ? "" : staff.getStaffName());
            mCreatedTime.setText(pos_promH.getCreatedTimeS());
            mPromNo.setText(pos_promH.getPromCode());
            mPromName.setText(pos_promH.getPromName());
            mEFFri.setChecked(pos_promH.getEFFri());
            mEFMon.setChecked(pos_promH.getEFMon());
            mEFSat.setChecked(pos_promH.getEFSat());
            mEFSun.setChecked(pos_promH.getEFSun());
            mEFThu.setChecked(pos_promH.getEFThu());
            mEFTue.setChecked(pos_promH.getEFTue());
            mEFWed.setChecked(pos_promH.getEFWed());
            mPromStartDate.setText(pos_promH.getPromStartDateS());
            mPromEndDate.setText(pos_promH.getPromEndDateS());
            mPromStartTime.setText(pos_promH.getPromStartTime());
            mPromEndTime.setText(pos_promH.getPromEndTime());
            mPromRemark.setText(pos_promH.getPromRemark());

            // An existing plan cannot be edited here. Only the terminate or delete menu actions
            // change it.
            setEnabled(false);
        }
    }

    /**
     * Turns the editable header and amount fields on or off together. The number, creator and
     * creation-time fields are not touched, and table cells are locked separately in
     * MyAdapter.getView.
     */
    private void setEnabled(boolean enabled) {
        mPromName.setEnabled(enabled);
        mEFFri.setEnabled(enabled);
        mEFMon.setEnabled(enabled);
        mEFSat.setEnabled(enabled);
        mEFSun.setEnabled(enabled);
        mEFThu.setEnabled(enabled);
        mEFTue.setEnabled(enabled);
        mEFWed.setEnabled(enabled);
        mPromStartDate.setEnabled(enabled);
        mPromEndDate.setEnabled(enabled);
        mPromStartTime.setEnabled(enabled);
        mPromEndTime.setEnabled(enabled);
        mPromRemark.setEnabled(enabled);

        mPromType.setEnabled(enabled);
        mReduceMultiple.setEnabled(enabled);
        mReduceAmount.setEnabled(enabled);
        mFullAmount.setEnabled(enabled);
    }

    /**
     * Add mode builds fresh promotion rows from mItems, while edit mode reuses the stored rows. If
     * the add list is empty, type F is selected, which shows the amount panel instead of an empty
     * table.
     */
    private void itemView() {
        if (isAdd) {
            if (mItems.size() == 0) {
                mPromType.setSelection(PromType.F.ordinal());
            }
            adapter = new MyAdapter(getContext(), mItems);
        } else {
            adapter = new MyAdapter(getContext(), mItems, pos_promH.getPOS_PromItem());
        }
        mTable.setAdapter(adapter);
    }

    /**
     * Every table cell carries its row index as a tag, set in getView. A tag of -1 means a
     * non-data row, and no menu is offered for it. The delete entry keeps the pressed cell as its
     * action view, so onContextItemSelected can read the row back from its tag.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        int position = (int) v.getTag();

        if (position == -1) {
            return;
        }
        POS_Item item = mItems.get(position);
        if (item != null) {
            menu.setHeaderTitle(item.getItemName());
            MenuItem delete = menu.add(0, 0, 0, "删除");
            delete.setActionView(v);
            delete.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    onContextItemSelected(item);
                    return true;
                }
            });
        }
    }

    /**
     * Menu id 0 is the delete entry added above. The row number comes from the tag on the cell
     * kept as the action view.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                adapter.remove((int)item.getActionView().getTag());
                return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Both dates default to today. Each picker opens on the date or time currently shown in its
     * field, and both time pickers use the 24-hour clock.
     */
    private void timeView() {
        final Date date = new Date();
        mPromStartDate.setText(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
        mPromStartDate.setOnClickListener(v -> {
            Calendar cal = Calendar.getInstance();
            cal.setTime(DateUtil.parseStrToDate(mPromStartDate.getText().toString(), "yyyy-MM-dd"));
            DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // DatePicker months start at zero, hence the +1: month 0 is written as 1.
                    // Month and day are not zero-padded here, unlike the end date, which goes
                    // through DateUtil.
                    mPromStartDate.setText(year + "-" + ((month + 1)) + "-" + dayOfMonth);
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        });

        mPromEndDate.setText(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
        mPromEndDate.setOnClickListener(v -> {
            Calendar cal = Calendar.getInstance();
            cal.setTime(DateUtil.parseStrToDate(mPromEndDate.getText().toString(), "yyyy-MM-dd"));
            DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    mPromEndDate.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        });

        mPromStartTime.setOnClickListener(v -> {
            Calendar cal = Calendar.getInstance();
            cal.setTime(DateUtil.parseStrToDate(mPromStartTime.getText().toString(), "HH:mm"));
            TimePickerDialog dialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    mPromStartTime.setText(DateUtil.parseTimeToStr(hourOfDay, minute));
                }
            }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
            dialog.show();
        });
        mPromEndTime.setOnClickListener(v -> {
            Calendar cal = Calendar.getInstance();
            cal.setTime(DateUtil.parseStrToDate(mPromEndTime.getText().toString(), "HH:mm"));
            TimePickerDialog dialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    mPromEndTime.setText(DateUtil.parseTimeToStr(hourOfDay, minute));
                }
            }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
            dialog.show();
        });
    }

    /**
     * Add mode shows list (10) and save (11). Edit mode shows terminate (22) only for status 已审核
     * and delete (33) only for status 终止; any other status gets no actions. These ids are handled
     * in onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (isAdd) {
            menu.add(10, 10, 10, "列表").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(11, 11, 11, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            if (PromStatus.已审核.compareTo(pos_promH.getStatus()) == 0) {
                menu.add(22, 22, 22, "终止").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else if (PromStatus.终止.compareTo(pos_promH.getStatus()) == 0) {
                menu.add(33, 33, 33, "删除").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }

    /**
     * All four actions are handled only when isOwn() returns true. Otherwise, and for any other
     * id, the call goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isOwn()) {
            if (item.getItemId() == 11) {
                submit();
                return true;
            }
            if (item.getItemId() == 10) {//列表
                // Opens the plan list for the currently selected type as a child dialog.
                PromPlanFragment.newInstance(PromType.values()[mPromType.getSelectedItemPosition()]).show(getChildFragmentManager(), null);
                return true;
            }
            if (item.getItemId() == 22) {//终止
                new CommonConfirmDialog(getContext(), "是否确认终止？", "确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        // The status is changed on the shared pos_promH before the database
                        // update. When exactly one row changes, the valid-promotion data is
                        // reloaded through initValid for both headers and items.
                        new AsyncTask<Void, Void, Long>() {
                            @Override
                            protected Long doInBackground(Void... params) {
                                pos_promH.setStatus(PromStatus.终止);
                                long rows = new POS_PromHWrite().update(pos_promH);
                                if(rows == 1){
                                    new POS_PromHRead().initValid();
                                    new POS_PromItemRead().initValid();
                                }

                                return rows;
                            }

                            @Override
                            protected void onPostExecute(Long l) {
                                // Only a count of 1 counts as success. Refreshing the menu then
                                // rebuilds it from the new 终止 status, so the delete action takes
                                // the place of terminate. listener must have been set through
                                // setListener beforehand.
                                if (l == 1) {
                                    T.showShort("终止成功");
                                    listener.onClick("终止");
                                    mActivity.supportInvalidateOptionsMenu();//刷新菜单
                                    dialog.dismiss();
                                }
                            }
                        }.execute();
                    }
                }).show();
                return true;
            }


            if (item.getItemId() == 33) {//删除
                new CommonConfirmDialog(getContext(), "是否确认要删除促销计划？", "确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        // The logical delete runs on the calling thread. On success both the
                        // confirm dialog and this fragment are dismissed.
                        if (new POS_PromHWrite().logically_delete(pos_promH.getId()) == 1) {
                            T.showShort("删除成功");
                            listener.onClick("删除");
                            dialog.dismiss();
                            dismiss();
                        }
                    }
                }).show();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Told "终止" or "删除" after a successful terminate or delete.
     */
    private MyOnClickListener listener;

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * mHandler is passed to FrontProxy.addProm in submit; a message with what 200 is treated as a
     * successful save and closes the dialog.
     */
    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == 200) {
            T.showShort(getString(R.string.save_success));
            dismiss();
        } else {
            super.handleMessage(msg);
        }
    }

    /**
     * Checks the form in this order: a non-empty name first, then the amounts for F and D, or at
     * least one promotion row for C and S. Any failure shows a toast and returns before FrontProxy
     * is called. Every save builds a new header with a fresh UUID and status 已审核.
     */
    private void submit() {
        String PromRemark;
        String PromName;
        String PromCode;
        Date PromStartDate;
        Date PromEndDate;
        String PromStartTime;
        String PromEndTime;
        POS_PromH promH = new POS_PromH();

        PromName = mPromName.getText().toString().trim();
        if (TextUtils.isEmpty(PromName)) {
            T.showShort("促销名称不允许为空");
            return;
        }
        PromCode = mPromNo.getText().toString().trim();
        PromRemark = mPromRemark.getText().toString().trim();
        // The dates are parsed with the day-only pattern and written back with the full date-time
        // pattern.
        PromStartDate = DateUtil.parseStrToDate(mPromStartDate.getText().toString().trim(), "yyyy-MM-dd");
        PromEndDate = DateUtil.parseStrToDate(mPromEndDate.getText().toString().trim(), "yyyy-MM-dd");
        PromStartTime = mPromStartTime.getText().toString().trim();
        PromEndTime = mPromEndTime.getText().toString().trim();

        promH.setCreatedBy(C.posStaff.getId());
        promH.setCreatedTime(mCreatedTime.getText().toString());
        promH.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        promH.setId(SqlUtils.getUUID());
        promH.setStoreId(C.StoreId);
        promH.setStatus(PromStatus.已审核);
        promH.setPromCode(PromCode);
        promH.setPromName(PromName);
        promH.setPromRemark(PromRemark);
        promH.setPromStartDate(DateUtil.parseDateToStr(PromStartDate, "yyyy-MM-dd HH:mm:ss"));
        promH.setPromEndDate(DateUtil.parseDateToStr(PromEndDate, "yyyy-MM-dd HH:mm:ss"));
        promH.setPromStartTime(PromStartTime);
        promH.setPromEndTime(PromEndTime);
        promH.setEFMon(mEFMon.isChecked());
        promH.setEFTue(mEFTue.isChecked());
        promH.setEFWed(mEFWed.isChecked());
        promH.setEFThu(mEFThu.isChecked());
        promH.setEFFri(mEFFri.isChecked());
        promH.setEFSat(mEFSat.isChecked());
        promH.setEFSun(mEFSun.isChecked());
        // The position maps back to the type through values(), matching the order of the spinner
        // adapter.
        PromType promType = PromType.values()[mPromType.getSelectedItemPosition()];
        promH.setPromType(promType);
        promH.setReduceMultiple(mReduceMultiple.getSelectedItemPosition());
        promH.setCreatedByAccount(C.posStaff.getStaffCode());
        promH.setAprrovedByAccount(C.posStaff.getStaffCode());
        // This overwrites the created time copied from the form above, so the stored creation time
        // is the moment of saving, like the approval time.
        promH.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        promH.setAprrovedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));

        if (PromType.F.compareTo(promType) == 0 || PromType.D.compareTo(promType) == 0) {
            // An empty or unparsable full amount leaves f at 0. That fails the check for type F,
            // while for D it means no minimum, as the field's hint says.
            double f = 0;
            double r;
            try {
                f = Double.parseDouble(mFullAmount.getText().toString());
            } catch (Exception e) {
            }
            if (PromType.F.compareTo(promType) == 0) {
                if (f == 0) {
                    T.showShort("消费金额不允许为空");
                    return;
                }
            }
            // An unparsable or zero reduction amount both end in the same catch block through the
            // thrown Exception; only the toast text depends on the type. The 0–100 range for D is
            // left to watcher0_100.
            try {
                r = Double.parseDouble(mReduceAmount.getText().toString());
                if (r == 0) {//折扣率不能为0
                    throw new Exception();
                }
            } catch (Exception e) {
                if (PromType.F.compareTo(promType) == 0) {
                    T.showShort("减金额不允许为空");
                } else {
                    T.showShort("折扣率不允许为空，并且大于0或小于100之间");
                }
                return;
            }

            /**
             * 计划中的活动只能选择全部商品折扣
             */
            promH.setReductItemType(ReductItemType.ALL);
            promH.setFullAmount(f);
            promH.setReduceAmount(r);
            // Amount-based types save no item rows, so null is passed for the list.
            FrontProxy.instance().addProm(promH, null, mHandler);
        } else {
            // Uses the adapter's rows, so rows deleted through the context menu are left out and
            // edited special prices are included.
            if (adapter.getPos_promItems().size() == 0) {
                T.showShort("请选择促销明细");
                return;
            }
            FrontProxy.instance().addProm(promH, adapter.getPos_promItems(), mHandler);
        }
    }

    /**
     * Table with five columns; column 4 is an editable special price stored in pos_promItems
     * rather than in the item. Invariant: pos_promItems.get(row) belongs to data row row, and
     * remove keeps both lists aligned.
     */
    public class MyAdapter extends TextSampleTableAdapter<POS_Item> {
        private List<POS_PromItem> pos_promItems;

        /**
         * Add mode: creates one promotion row for each item, in the same order, each linked to its
         * item.
         */
        public MyAdapter(Context context, List<POS_Item> data) {
            super(context, data);
            addColumnPanel("商品条码", 120);
            addColumnPanel("商品名称", 240);
            addColumnPanel("零售价");
            addColumnPanel("会员价");

            addColumnPanel("特价", 100);

            pos_promItems = new ArrayList<>();
            for (POS_Item item:data){
                POS_PromItem promItem = new POS_PromItem();
                promItem.setPos_item(item);

                pos_promItems.add(promItem);
            }
        }

        /**
         * Edit mode: uses the stored promotion rows directly; they must match data in size and
         * order.
         */
        public MyAdapter(Context context, List<POS_Item> data, List<POS_PromItem> pos_promItems) {
            super(context, data);
            addColumnPanel("商品条码", 120);
            addColumnPanel("商品名称", 240);
            addColumnPanel("零售价");
            addColumnPanel("会员价");

            addColumnPanel("特价", 100);
            this.pos_promItems = pos_promItems;
        }

        public List<POS_PromItem> getPos_promItems() {
            return pos_promItems;
        }

        /**
         * Removes the same index from both lists. Removing it from only one would shift special
         * prices onto the wrong items.
         */
        public void remove(int row){
            getData().remove(row);
            pos_promItems.remove(row);
            notifyDataSetChanged();
        }

        /**
         * Columns 0–3 come from the item and column 4 from the promotion row at the same index.
         * Any other column gives an empty string.
         */
        @Override
        public String getCellString(int row, int column, POS_Item item) {
            String cell = "";
            switch (column) {
                case 0:
                    cell = item.getItemCode();
                    break;
                case 1:
                    cell = item.getItemName();
                    break;
                case 2:
                    cell = Decimal.getTwoDecimals(item.getRetailPrice());
                    break;
                case 3:
                    cell = Decimal.getTwoDecimals(item.getVipPrice1());
                    break;
                case 4:
                    cell = Decimal.getTwoDecimals(pos_promItems.get(row).getItemValue());
                    break;
            }
            return cell;
        }

        /**
         * Every cell is tagged with its row and registered for the context menu, so a long press
         * anywhere in a row offers delete. In the price column, the value is compared with
         * column-2, the retail price, using two-decimal strings: a price equal to retail keeps the
         * normal color, and any other value turns red.
         */
        @Override
        public View getView(final int row, int column, View convertView, ViewGroup parent) {
            convertView = super.getView(row, column, convertView, parent);
            convertView.setTag(row);
            PromAddFragment.this.registerForContextMenu(convertView);
            if(getItemViewType(row, column) == 4){
                final EditText et = (EditText) convertView.findViewById(android.R.id.text1);

                String cellString = Decimal.getTwoDecimals(pos_promItems.get(row).getItemValue());
                String cellString2 = Decimal.getTwoDecimals(getCellString(row, column-2, getItem(row)));
                if(!cellString.equalsIgnoreCase(cellString2)){//特价与零售价不同时变红
                    et.setTextColor(getContext().getResources().getColor(R.color.red_normal));
                }else{
                    et.setTextColor(getContext().getResources().getColor(R.color.text_color));
                }
                if(isAdd){
                    et.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Editing is possible only in add mode. The callback updates the text
                            // and color and writes the parsed value into the promotion row, which
                            // is what submit later saves.
                            new EditTextKeyboardDialog(getContext(), "修改金额", new EditTextKeyboardDialog.OnCallBack() {
                                @Override
                                public void onCallBack(DialogInterface dialog, String data) {
                                    et.setText(Decimal.getTwoDecimals(data));
                                    String cellString = Decimal.getTwoDecimals(data);
                                    String cellString2 = Decimal.getTwoDecimals(getCellString(row, column-2, getItem(row)));
                                    if(!cellString.equalsIgnoreCase(cellString2)){
                                        et.setTextColor(getContext().getResources().getColor(R.color.red_normal));
                                    }else{
                                        et.setTextColor(getContext().getResources().getColor(R.color.text_color));
                                    }
                                    pos_promItems.get(row).setItemValue(Double.parseDouble(data));
                                    dialog.dismiss();
                                }
                            }).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).show();
                        }
                    });
                }else{
                    et.setEnabled(false);
                }


            }
            return convertView;
        }

        /**
         * Type 4 cells use a layout that must contain an EditText with id android.R.id.text1,
         * because getView casts it to one.
         */
        @Override
        public int getLayoutResource(int row, int column) {
            final int layoutResource;
            switch (getItemViewType(row, column)) {
                case 4:
                    layoutResource = R.layout.item_table_editview;
                    break;
                default:
                    layoutResource = super.getLayoutResource(row, column);
                    break;
            }
            return layoutResource;
        }

        /**
         * One more than the base count, for the extra cell type 4 added by getItemViewType.
         */
        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount() + 1;
        }

        /**
         * row > -1 leaves out the header row, so only data cells in column 4 become editable price
         * cells.
         */
        @Override
        public int getItemViewType(int row, int column) {
            if (row > -1 && column == 4) {
                return 4;
            }
            return super.getItemViewType(row, column);
        }

    }

    /**
     * Back presses and outside taps cannot close the dialog; it closes through the dismiss calls
     * after a successful save or delete.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setCancelable(false);
    }
}
