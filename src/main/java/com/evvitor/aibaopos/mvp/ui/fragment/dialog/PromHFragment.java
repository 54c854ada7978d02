/*
 * Shows one promotion header record in a form, either empty for creating a new promotion or filled
 * from a passed POS_PromH for viewing. newInstance stores the record in the arguments, onAttach
 * turns its presence into the isAdd flag, and initView then sets up the type spinner, the date and
 * time pickers, the item table and the submit button from that flag and the record's status. In
 * add mode submit validates the form, builds a new POS_PromH and hands it to FrontProxy together
 * with mHandler, and message 200 then reports the saved record to the Listener. In view mode the
 * fields are disabled and the button terminates or logically deletes the record instead.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.activity.ItemActivity;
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
import com.evvitor.baselibrary.callback.TextWatcher0_100;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.RadioTextSampleTableAdapter;
import com.inqbarna.tablefixheaders.adapters.TextDeleteTableAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 促销主信息Fragment
 */
public class PromHFragment extends MyFragment {
    /**
     * Single action button whose text and handler depend on mode and status: save in add mode,
     * "终止" for an 已审核 record, delete for a 终止 record, and hidden for any other status.
     */
    private Button mBt_submit;

    private TextView mCreatedTime;
    private TextView mCreatedBy;
    private TextView mPromNo;
    private EditText mPromName;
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
    private EditText mReduceAmount;
    private EditText mFullAmount;
    private Spinner mPromType;
    private Spinner mReduceMultiple;
    private LinearLayout mll_full_discount;
    private Button mBt_item_add;


    private TextView mFullAmount_asterisk;
    private TextView mTv_ReduceAmount;
    private LinearLayout mll_ReduceMultiple;


    /**
     * Attached to the reduce field only while type D is selected, and removed again when F is
     * selected; see onItemSelected.
     */
    private TextWatcher0_100 watcher0_100;

    /**
     * Record being viewed. It is null in add mode, where submit builds a separate local record
     * instead.
     */
    private POS_PromH pos_promH;
    /**
     * True when no record was passed to newInstance. It decides whether fields are editable, what
     * the button does and how the item table is filled.
     */
    private boolean isAdd;
    /**
     * Set through setListener; the save, terminate and delete paths all call it with the resulting
     * record, or with null after a delete.
     */
    private Listener mListener;
    /**
     * Holds the selected items for types S and C. It is created in initAdapter, right away in add
     * mode and after a background load in view mode.
     */
    private MyAdapter mAdapter;
    private TableFixHeaders mTable;

    /**
     * Passing null creates the fragment in add mode. The record is stored as a Serializable under
     * "data" and read back in onAttach.
     */
    public static PromHFragment newInstance(POS_PromH pos_promH) {
        Bundle args = new Bundle();
        args.putSerializable("data", pos_promH);
        PromHFragment fragment = new PromHFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        watcher0_100 = new TextWatcher0_100();
        // getArguments is expected to be non-null, which holds when the fragment was created
        // through newInstance.
        Serializable data = getArguments().getSerializable("data");
        if (data != null) {
            pos_promH = (POS_PromH) data;
            isAdd = false;
        } else {
            isAdd = true;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_promotion;
    }

    @Override
    protected void bindViews() {

        mCreatedTime = findViewById(R.id.CreatedTime);
        mCreatedBy = findViewById(R.id.CreatedBy);
        mPromNo = findViewById(R.id.PromNo);
        mPromName = findViewById(R.id.PromName);
        mPromType = findViewById(R.id.PromType);
        mEFMon = findViewById(R.id.EFMon);
        mEFTue = findViewById(R.id.EFTue);
        mEFWed = findViewById(R.id.EFWed);
        mEFThu = findViewById(R.id.EFThu);
        mEFFri = findViewById(R.id.EFFri);
        mEFSat = findViewById(R.id.EFSat);
        mEFSun = findViewById(R.id.EFSun);
        mPromEndTime = findViewById(R.id.PromEndTime);
        mPromStartDate = findViewById(R.id.PromStartDate);
        mPromEndDate = findViewById(R.id.PromEndDate);
        mPromStartTime = findViewById(R.id.PromStartTime);
        mPromRemark = findViewById(R.id.PromRemark);
        mTable = findViewById(R.id.table);
        mBt_submit = findViewById(R.id.bt_submit);
        mll_full_discount = findViewById(R.id.ll_full_discount);
        mll_ReduceMultiple = findViewById(R.id.ll_ReduceMultiple);
        mTv_ReduceAmount = findViewById(R.id.tv_ReduceAmount);
        mFullAmount_asterisk = findViewById(R.id.FullAmount_asterisk);
        mFullAmount = findViewById(R.id.FullAmount);
        mReduceAmount = findViewById(R.id.ReduceAmount);
        mReduceMultiple = findViewById(R.id.ReduceMultiple);
        mBt_item_add = findViewById(R.id.bt_item_add);

        // The submit button is registered later in initView; onMultiClick tells the two buttons
        // apart by identity.
        setViewClick(mBt_item_add);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only ItemActivity's request code with RESULT_OK is merged into the table. Everything else goes to
        // the base class.
        if (requestCode == ItemActivity.requestCode && resultCode == Activity.RESULT_OK) {

            // Picked items are merged into the table. An item already present (by POS_Item.equals)
            // is skipped, and each new one gets a fresh POS_PromItem linked in both directions.
            // Example: a table of A,B and a result of A,C gives A,B,C, and only C gets a new promo
            // item.
            List<POS_Item> posItems = (List<POS_Item>) data.getSerializableExtra("data");

            List<POS_Item> items = mAdapter.getData();

            for (POS_Item posItem : posItems) {
                if (!items.contains(posItem)) {
                    POS_PromItem posPromItem = new POS_PromItem();
                    posPromItem.setPos_item(posItem);
                    posItem.setPOS_PromItem(posPromItem);
                    items.add(posItem);
                }
            }

            // Passes the same, now larger list back so the table redraws.
            mAdapter.setData(items);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initView() {
        setViewClick(mBt_submit);

        if (isAdd) {
            mBt_submit.setVisibility(View.VISIBLE);
            mBt_submit.setText(getString(R.string.save));
        } else {
            // The button's role follows the status: 已审核 can be terminated, 终止 can be deleted, and
            // any other status gets no action.
            if (PromStatus.已审核.compareTo(pos_promH.getStatus()) == 0) {
                mBt_submit.setText("终止");
                mBt_submit.setVisibility(View.VISIBLE);
            } else if (PromStatus.终止.compareTo(pos_promH.getStatus()) == 0) {
                mBt_submit.setText(getString(R.string.delete));
                mBt_submit.setVisibility(View.VISIBLE);
            } else {
                mBt_submit.setVisibility(View.GONE);
            }
        }


        // Sets both dates to today and wires all four pickers. For a viewed record the stored
        // values below then overwrite these defaults.
        timeView();

        mPromType.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.spinner_promh) {
            @Override
            public int getCount() {
                // Offers every PromType except the last one. Spinner position equals the enum
                // ordinal, which setSelection below and submit rely on. With five values, only the
                // first four are offered.
                return PromType.values().length - 1;
            }

            @Override
            public String getItem(int position) {
                return PromType.values()[position].getDesc();
            }

        });
        mPromType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // D and F show the amount panel and hide the item table; S and C do the reverse.
                switch (PromType.values()[position]) {
                    case D:
                    case F:

                        mll_full_discount.setVisibility(View.VISIBLE);
                        mTable.setVisibility(View.GONE);
                        if (PromType.F.compareTo(PromType.values()[position]) == 0) {

                            mTv_ReduceAmount.setText("减金额：");
                            mFullAmount_asterisk.setVisibility(View.VISIBLE);
                            mReduceAmount.setHint("请输入");
                            // F removes the watcher so that amounts above 100 can be typed.
                            mReduceAmount.removeTextChangedListener(watcher0_100);
                            mFullAmount.setHint("请输入");
                            mll_ReduceMultiple.setVisibility(View.VISIBLE);

                        } else {

                            mTv_ReduceAmount.setText("折 扣 率：");
                            mReduceAmount.setHint("百分比0-100");
                            // Removing before adding keeps the watcher from being attached twice
                            // when D is picked more than once.
                            mReduceAmount.removeTextChangedListener(watcher0_100);
                            mReduceAmount.addTextChangedListener(watcher0_100);
                            mFullAmount.setHint("不填不做限制");
                            mFullAmount_asterisk.setVisibility(View.INVISIBLE);
                            mll_ReduceMultiple.setVisibility(View.GONE);

                        }
                        // Only new forms are cleared on a type change, so a viewed record keeps
                        // its loaded reduce amount.
                        if (isAdd) mReduceAmount.setText("");
                        mBt_item_add.setVisibility(View.GONE);

                        break;
                    case S:
                    case C:

                        mll_full_discount.setVisibility(View.GONE);
                        mTable.setVisibility(View.VISIBLE);
                        // Items can only be added while creating a record; viewed records show
                        // their items read-only.
                        if (isAdd) {
                            mBt_item_add.setVisibility(View.VISIBLE);
                        } else {
                            mBt_item_add.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Position 0 or 1 is saved directly as the record's ReduceMultiple value by submit, and
        // restored through setSelection below.
        mReduceMultiple.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.spinner_promh, new String[]{"无限次", "仅一次"}) {
        });

        // The adapter is set up before the record's values are applied below.
        initAdapter();
        if (!isAdd) {
            // Selecting the stored type triggers onItemSelected, which switches the panels to
            // match this record.
            mPromType.setSelection(pos_promH.getPromType().ordinal());
            mReduceMultiple.setSelection(pos_promH.getReduceMultiple());
            mReduceAmount.setText(Decimal.getTwoDecimals(pos_promH.getReduceAmount()));
            mFullAmount.setText(Decimal.getTwoDecimals(pos_promH.getFullAmount()));


            POS_Staff staff = pos_promH.getStaff();
            mCreatedBy.setText(staff != null ? staff.getStaffName() : "");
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
            // An empty remark is displayed as "无".
            mPromRemark.setText(TextUtils.isEmpty(pos_promH.getPromRemark()) ? "无" : pos_promH.getPromRemark());

            // Viewed records are read-only; only the submit button stays active.
            setEnabled(false);
        } else {
            mCreatedBy.setText(C.posStaff.getStaffName());
            mCreatedTime.setText(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
            // For a new record the promotion number is the current time in milliseconds, which
            // submit saves as PromCode.
            mPromNo.setText(System.currentTimeMillis() + "");
            // Opens the keyboard on the name field after a 300 ms delay.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyBoardUtils.openKeybord(mPromName, getContext());
                }
            }, 300);
        }
    }

    /**
     * Toggles every input field of the form; the submit and add-item buttons are not affected.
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
     * Add mode gets an empty, editable adapter. View mode loads items only for S and C, since the
     * table stays hidden for D and F.
     */
    private void initAdapter() {
        if (isAdd) {
            mAdapter = new MyAdapter(getContext(), new ArrayList<>(), true);
            mTable.setAdapter(mAdapter);
        } else {
            if (PromType.S == pos_promH.getPromType() || PromType.C == pos_promH.getPromType()) {
                new AsyncTask<Void, Void, List<POS_Item>>() {
                    @Override
                    protected List<POS_Item> doInBackground(Void... voids) {
                        List<POS_Item> list = new ArrayList<>();
                        POS_ItemRead read = new POS_ItemRead();
                        // Each promo item is resolved to its POS_Item by itemId, and items that
                        // can no longer be found are skipped. Each found item is linked back to
                        // its promo item so that column 4 can read the value.
                        for (POS_PromItem item : pos_promH.getPOS_PromItem()) {
                            POS_Item posItem = read.getId(item.getItemId());
                            if (posItem != null) {
                                posItem.setPOS_PromItem(item);
                                list.add(posItem);
                            }
                        }
                        return list;
                    }

                    @Override
                    protected void onPostExecute(List<POS_Item> list) {
                        // Runs on the main thread after the load. The adapter is read-only (false)
                        // and starts with no selected row.
                        mAdapter = new MyAdapter(getContext(), list, false);
                        mAdapter.setSelected(RadioTextSampleTableAdapter.NO_SELECTED);
                        mTable.setAdapter(mAdapter);
                    }
                }.execute();
            }
        }
    }

    /**
     * Table of selected items with five columns. Each row's linked POS_PromItem holds the editable
     * special price.
     */
    public class MyAdapter extends TextDeleteTableAdapter<POS_Item> {


        @Override
        public void initColumnPanel() {
            addColumnPanel(getColumnPanel("商品条码").setWidth(120));
            addColumnPanel(getColumnPanel("商品名称").setWidth(240));
            addColumnPanel(getColumnPanel("零售价"));
            addColumnPanel(getColumnPanel("会员价"));
            addColumnPanel(getColumnPanel("特价").setEditable(true));
        }

        public MyAdapter(Context context, List<POS_Item> data, boolean isEdit) {
            super(context, data, isEdit);
        }

        /**
         * Collects the linked POS_PromItem of every row, in table order. An empty table gives an
         * empty list, which submit rejects for S and C.
         */
        public List<POS_PromItem> getPos_promItems() {
            List<POS_PromItem> list = new ArrayList<>();
            for (POS_Item item : getData()) {
                list.add(item.getPOS_PromItem());
            }
            return list;
        }

        @Override
        public String getCellString(int row, int column, POS_Item data) {
            // Column indexes follow the order in initColumnPanel; any other index shows as an
            // empty string.
            switch (column) {
                case 0:
                    return data.getItemCode();
                case 1:
                    return data.getItemName();
                case 2:
                    return Decimal.getTwoDecimals(data.getRetailPrice());
                case 3:
                    return Decimal.getTwoDecimals(data.getVipPrice1());
                case 4:
                    return Decimal.getTwoDecimals(data.getPOS_PromItem().getItemValue());
            }
            return "";
        }

        /**
         * Column 4 opens the price editor in add mode only; in view mode that click does nothing.
         * Other columns fall back to the base behaviour. The method always returns true.
         */
        @Override
        public boolean onClick(POS_Item data, int row, int column) {
            switch (column) {
                case 4:

                    if (isAdd) {
                        new EditTextKeyboardDialog(getContext(), "修改金额", new EditTextKeyboardDialog.OnCallBack() {
                            @Override
                            public void onCallBack(DialogInterface dialog, String content) {
                                try {
                                    // Input that is not a number returns early, leaving the dialog
                                    // open and the value unchanged. A valid number is stored on
                                    // the promo item, then the dialog closes and the table
                                    // redraws.
                                    data.getPOS_PromItem().setItemValue(Double.parseDouble(content));
                                } catch (NumberFormatException e) {
                                    return;
                                }
                                dialog.dismiss();
                                notifyDataSetChanged();
                            }
                        }).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).show();
                    }

                    break;
                default:
                    super.onClick(data, row, column);
                    break;
            }
            return true;
        }

        @Override
        protected int serialWidth() {
            // Width of the serial number column.
            return 36;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // The view's tag holds the row index, where -1 means there is no row.
        int index = (int) v.getTag();
        if (index == -1) return;
        POS_Item data = mAdapter.getItem(index);
        if (data != null) {
            menu.setHeaderTitle(data.getItemName());
            MenuItem remove = menu.add(0, 0, 0, "删除");
            // Attaches the row view to the menu item so that onContextItemSelected can read the
            // row index back from its tag.
            remove.setActionView(v);
            remove.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    onContextItemSelected(item);
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int action = item.getItemId();
        switch (action) {
            case 0: {
                // Item id 0 is the delete entry added in onCreateContextMenu, and the row index
                // comes from its action view's tag.
                mAdapter.removeData((int) item.getActionView().getTag());
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Start and end dates default to today, while the time fields keep their layout text. Each
     * picker opens at the value currently shown, parsed with the same pattern the field is written
     * in.
     */
    private void timeView() {
        Date date = new Date();

        mPromStartDate.setText(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
        mPromStartDate.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.parseStrToDate(mPromStartDate.getText().toString(), "yyyy-MM-dd"));
            new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    mPromStartDate.setText(DateUtil.parseDateToStr(year, month, day));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        mPromEndDate.setText(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
        mPromEndDate.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.parseStrToDate(mPromEndDate.getText().toString(), "yyyy-MM-dd"));
            new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    mPromEndDate.setText(DateUtil.parseDateToStr(year, month, day));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        mPromStartTime.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.parseStrToDate(mPromStartTime.getText().toString(), "HH:mm"));
            new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int h, int m) {
                    mPromStartTime.setText(DateUtil.parseTimeToStr(h, m));
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        });

        mPromEndTime.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.parseStrToDate(mPromEndTime.getText().toString(), "HH:mm"));
            new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int h, int m) {
                    mPromEndTime.setText(DateUtil.parseTimeToStr(h, m));
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        });
    }

    @Override
    public void onMultiClick(View v) {
        if (v == mBt_submit) {

            // In add mode the button always saves. In view mode the action is chosen from the
            // record's current status.
            if (isAdd) {
                submit();
            } else {

                //已审核可以终止
                //已终止的可以删除
                if (PromStatus.已审核.compareTo(pos_promH.getStatus()) == 0) {

                    new CommonConfirmDialog(getContext(), "是否确认终止？", "确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {


                            // The status change and the database write run in the background while
                            // the progress dialog is shown.
                            new AsyncTask<Void, Void, Long>() {
                                @Override
                                protected void onPreExecute() {
                                    mActivity.showProgressDialog();
                                }

                                @Override
                                protected Long doInBackground(Void... voids) {
                                    // The status is set before the write so that the update stores
                                    // it. If the update does not report exactly one row, the
                                    // status is restored so the in-memory record matches storage.
                                    pos_promH.setStatus(PromStatus.终止);
                                    long res = new POS_PromHWrite().update(pos_promH);
                                    if (res == 1) {
                                        //促销表刷新
                                        new POS_PromHRead().initValid();
                                        new POS_PromItemRead().initValid();
                                    } else {
                                        pos_promH.setStatus(PromStatus.已审核);
                                    }
                                    return res;
                                }

                                @Override
                                protected void onPostExecute(Long aLong) {
                                    // On failure the confirm dialog stays open and the status
                                    // field is back to 已审核. The progress dialog is
                                    // dismissed either way.
                                    if (aLong == 1) {
                                        com.evvitor.baselibrary.util.T.showShort("终止成功");
                                        // After termination the status is 终止, so the next click on
                                        // the relabelled button reaches the delete branch.
                                        mBt_submit.setText(getContext().getResources().getString(R.string.delete));
                                        mActivity.supportInvalidateOptionsMenu();
                                        mListener.dismissPromH(pos_promH);
                                        dialog.dismiss();
                                    }
                                    mActivity.dismissProgressDialog();
                                }
                            }.execute();
                        }
                    }).show();
                } else if (PromStatus.终止.compareTo(pos_promH.getStatus()) == 0) {

                    new CommonConfirmDialog(getContext(), "是否确认要删除促销计划？", "确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {

                            // Runs directly in the confirm callback, unlike termination. On
                            // success the listener gets null and the button is hidden, so the
                            // record cannot be acted on again. On failure the dialog stays open.
                            long res = new POS_PromHWrite().logically_delete(pos_promH.getId());
                            if (res == 1) {
                                com.evvitor.baselibrary.util.T.showShort("删除成功");
                                mListener.dismissPromH(null);
                                dialog.dismiss();
                                mBt_submit.setVisibility(View.GONE);
                            }
                        }
                    }).show();
                }
            }
        } else if (mBt_item_add == v) {
            // Opens the item picker with the current table items, and its result comes back
            // through onActivityResult.
            ItemActivity.startActivityForResult(this,
                    true,
                    (ArrayList<POS_Item>) mAdapter.getData());
        } else {
            super.onMultiClick(v);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // Message 200 is treated as a successful save, with the saved record in obj; mHandler is
        // the handler given to FrontProxy in submit. Other messages go to the base class.
        switch (msg.what) {
            case 200: {
                com.evvitor.baselibrary.util.T.showShort(getString(R.string.save_success));
                mListener.dismissPromH((POS_PromH) msg.obj);
                break;
            }

            default: {
                super.handleMessage(msg);
                break;
            }
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Implemented by the host to receive the record after a save or termination, or null after a
     * delete.
     */
    public interface Listener {
        void dismissPromH(POS_PromH pos_promH);
    }

    /**
     * Checks the name first, then the date range, then the type-specific amounts or items. The
     * first failure shows a message and returns without saving.
     */
    private void submit() {
        String promName = mPromName.getText().toString().trim();

        if (TextUtils.isEmpty(promName)) {
            com.evvitor.baselibrary.util.T.showLong("促销名称不允许为空");
            return;
        }

        String startDate = mPromStartDate.getText().toString().trim();
        String endDate = mPromEndDate.getText().toString().trim();


        // Dates parse without a time part, so equal start and end dates pass; only a start after
        // the end is rejected.
        Date startDateD = DateUtil.parseStrToDate(startDate, "yyyy-MM-dd");
        Date endDateD = DateUtil.parseStrToDate(endDate, "yyyy-MM-dd");


        if ((startDateD.getTime()) > (endDateD.getTime())) {
            com.evvitor.baselibrary.util.T.showLong("开始促销日期不得大于结束日期");
            return;
        }

        String promCode = mPromNo.getText().toString().trim();
        String promRemark = mPromRemark.getText().toString().trim();
        String startTime = mPromStartTime.getText().toString().trim();
        String endTime = mPromEndTime.getText().toString().trim();

        // A separate local record; the pos_promH field stays null in add mode.
        POS_PromH pos_promH = new POS_PromH();

        pos_promH.setCreatedBy(C.posStaff.getId());
        pos_promH.setCreatedTime(mCreatedTime.getText().toString());
        pos_promH.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // The id is a new UUID and the store id is read from C.StoreId.
        pos_promH.setId(SqlUtils.getUUID());
        pos_promH.setStoreId(C.StoreId);

        // New promotions are saved already 已审核, with C.posStaff's code as both creator and
        // approver account.
        pos_promH.setStatus(PromStatus.已审核);
        pos_promH.setPromCode(promCode);
        pos_promH.setPromName(promName);
        pos_promH.setPromRemark(promRemark);
        pos_promH.setPromStartDate(DateUtil.parseDateToStr(startDateD, "yyyy-MM-dd HH:mm:ss"));
        pos_promH.setPromEndDate(DateUtil.parseDateToStr(endDateD, "yyyy-MM-dd HH:mm:ss"));
        pos_promH.setPromStartTime(startTime);
        pos_promH.setPromEndTime(endTime);
        pos_promH.setEFMon(mEFMon.isChecked());
        pos_promH.setEFTue(mEFTue.isChecked());
        pos_promH.setEFWed(mEFWed.isChecked());
        pos_promH.setEFThu(mEFThu.isChecked());
        pos_promH.setEFFri(mEFFri.isChecked());
        pos_promH.setEFSat(mEFSat.isChecked());
        pos_promH.setEFSun(mEFSun.isChecked());


        // The spinner position maps directly to the enum ordinal.
        PromType promType = PromType.values()[mPromType.getSelectedItemPosition()];
        pos_promH.setPromType(promType);
        pos_promH.setReduceMultiple(mReduceMultiple.getSelectedItemPosition());
        pos_promH.setCreatedByAccount(C.posStaff.getStaffCode());
        pos_promH.setAprrovedByAccount(C.posStaff.getStaffCode());
        // This replaces the CreatedTime taken from the label above, so the saved value is the time
        // of submit.
        pos_promH.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        pos_promH.setAprrovedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));

        if (PromType.F.compareTo(promType) == 0 || PromType.D.compareTo(promType) == 0) {


            // An empty or invalid full amount becomes 0; F rejects that, while D accepts it.
            // Example: D with the full amount blank and reduce "85" saves fullAmount 0 and
            // reduceAmount 85.
            double fullAmount = 0;
            try {
                fullAmount = Double.parseDouble(mFullAmount.getText().toString());
            } catch (Exception e) {
            }

            if (PromType.F.compareTo(promType) == 0 && fullAmount == 0) {
                com.evvitor.baselibrary.util.T.showShort("消费金额不允许为空");
                return;
            }

            double reduceAmount = 0;
            try {
                reduceAmount = Double.parseDouble(mReduceAmount.getText().toString());
                // Zero is turned into an exception so that 0 and unparseable input both reach the
                // same message.
                if (reduceAmount == 0) {
                    throw new Exception();
                }
            } catch (Exception e) {
                if (PromType.F.compareTo(promType) == 0) {
                    com.evvitor.baselibrary.util.T.showShort("减金额不允许为空");
                } else {
                    com.evvitor.baselibrary.util.T.showShort("折扣率不允许为空，并且大于0或小于100之间");
                }
                return;
            }

            // Amount types apply to ReductItemType.ALL and are saved without item rows, so the
            // list is null.
            pos_promH.setReductItemType(ReductItemType.ALL);
            pos_promH.setFullAmount(fullAmount);
            pos_promH.setReduceAmount(reduceAmount);
            FrontProxy.instance().addProm(pos_promH, null, mHandler);

        } else {
            List<POS_PromItem> itemList = mAdapter.getPos_promItems();

            // S and C need at least one item row before saving.
            if (itemList.size() == 0) {
                com.evvitor.baselibrary.util.T.showShort("请选择促销明细");
                return;
            }

            FrontProxy.instance().addProm(pos_promH, mAdapter.getPos_promItems(), mHandler);

        }

    }
}
