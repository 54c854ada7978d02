/*
 * Builds a dialog that either creates a new promotion from a list of items or shows an existing
 * promotion read-only, with actions to terminate or delete it. onAttach reads the mode flag and
 * payload that the two factory methods put in the arguments, and fills mItems (plus mPromItems in
 * view mode). initView then sets up the type spinner, the date and time pickers and the item
 * table, and fills the fields from the current staff or from the stored header. The options menu
 * depends on the mode and on the header's status. In add mode submit validates the form, builds a
 * POS_PromH and hands it to FrontProxy with mHandler, and handleMessage dismisses the dialog when
 * message 200 arrives. mItems and the adapter's promotion-item list are index-aligned throughout,
 * and every removal touches both.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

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

public class PromAddFragment extends MyDialogFragment {
    /**
     * True when created through newInstanceAdd, false through newInstanceEdit; it decides which
     * fields are editable, which menu items appear, whether table prices can be edited and whether
     * the amount field is cleared on a type change.
     */
    private boolean isAdd;
    /**
     * Only assigned in view mode and stays null in add mode; submit builds its own local header
     * instead of using this one.
     */
    private POS_PromH pos_promH;
    /**
     * Receives "终止" or "删除" after a successful terminate or delete; it is called without a null
     * check, so setListener must be called before those actions can run.
     */
    private MyOnClickListener listener;

    private Button mBt_find;
    private EditText mCreatedBy;
    private EditText mCreatedTime;
    private EditText mPromEtext;
    private EditText mPromName;
    private CheckBox mEFMon;
    private CheckBox mEFTue;
    private CheckBox mEFWed;
    private CheckBox mEFThu;
    private CheckBox mEFFri;
    private CheckBox mEFSat;
    private CheckBox mEFSun;
    TextView mPromEndDate;
    TextView mPromEndTime;
    private EditText mPromRemark;
    TextView mPromStartDate;
    TextView mPromStartTime;
    private Spinner mPromSpinner;
    private EditText mReduceAmount;
    private Spinner mReduceMultiple;
    private RadioGroup mReductItemType;
    private RadioButton mReductItemType_All;
    private TableFixHeaders mTable;
    private EditText mEt_find;
    private LinearLayout mll_full_discount;
    private LinearLayout mll_ReduceMultiple;
    private TextView mTv_ReduceAmount;
    private TextView mFullAmount_asterisk;
    private LinearLayout mll_full;
    private EditText mFullAmount;
    /**
     * Created in itemView; its promotion-item list holds one entry per row of mItems, in the same
     * order.
     */
    private MyAdapter adapter;
    /**
     * Table rows: in add mode the list passed to newInstanceAdd, in view mode the items resolved
     * from the header's promotion items in onAttach.
     */
    private ArrayList<POS_Item> mItems;
    /**
     * Only filled in view mode, parallel to mItems, and handed to the adapter as its row values.
     */
    private List<POS_PromItem> mPromItems;

    /**
     * Stores false under "data" and the header under "data2"; onAttach reads both keys back to
     * choose view mode.
     */
    public static PromAddFragment newInstanceEdit(POS_PromH promH) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("data", false);
        bundle.putSerializable("data2", promH);
        PromAddFragment fragment = new PromAddFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores true under "data" and the item list under "data2", so onAttach starts add mode with
     * these items as table rows.
     */
    public static PromAddFragment newInstanceAdd(ArrayList<POS_Item> pos_items) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("data", true);
        bundle.putSerializable("data2", pos_items);
        PromAddFragment fragment = new PromAddFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 折扣率输入限制在0-100
     */
    private TextWatcher0_100 percentWatcher;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as a single instance so the spinner listener can remove and re-add exactly this
        // watcher when the type changes.
        percentWatcher = new TextWatcher0_100();

        Bundle bundle = getArguments();
        isAdd = bundle.getBoolean("data");
        Serializable s = bundle.getSerializable("data2");
        if (isAdd) {
            //新增促销
            mItems = (ArrayList<POS_Item>) s;
        } else {
            //查看促销详情
            pos_promH = (POS_PromH) s;
            // Each promotion item is resolved to its POS_Item, and both are added only when the
            // lookup succeeds, so the two lists stay aligned. Example: three promotion items whose
            // second id is not found give two entries in each list, and row 1 then holds the third
            // pair.
            mItems = new ArrayList<>();
            mPromItems = new ArrayList<>();
            POS_ItemRead itemRead = new POS_ItemRead();
            for (POS_PromItem promItem : pos_promH.getPOS_PromItem()) {
                POS_Item pos_item = itemRead.getId(promItem.getItemId());
                if (pos_item != null) {
                    mItems.add(pos_item);
                    mPromItems.add(promItem);
                }
            }

        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_promotion_dialog;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mCreatedTime = (EditText) findViewById(R.id.CreatedTime);
        mCreatedBy = (EditText) findViewById(R.id.CreatedBy);
        mPromEtext = (EditText) findViewById(R.id.PromNo);
        mPromName = (EditText) findViewById(R.id.PromName);


        mPromSpinner = (Spinner) findViewById(R.id.PromType);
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

        //减金额/折扣率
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
    protected void initView() {
        super.initView();
        //日期时间
        timeView();
        // getCount and getItem are overridden to list PromType values in ordinal order, so a
        // spinner position always equals an ordinal; setSelection(ordinal) and
        // PromType.values()[position] elsewhere rely on this.
        mPromSpinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.spinner_text) {
            @Override
            public int getCount() {
                return PromType.values().length;
            }

            @Override
            @Nullable
            public String getItem(int position) {
                return PromType.values()[position].getDesc();
            }

        });
        mPromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // C and S show the item table and hide the amount panel; D and F do the opposite.
                switch (PromType.values()[i]) {
                    case C:
                    case S:
                        mll_full_discount.setVisibility(View.GONE);
                        mTable.setVisibility(View.VISIBLE);
                        break;
                    case D:
                    case F:
                        mll_full_discount.setVisibility(View.VISIBLE);
                        mTable.setVisibility(View.GONE);
                        // F shows the required-marker asterisk and the repeat spinner and drops
                        // the percent watcher; D shows the 0-100 hint and attaches it.
                        if (PromType.F.compareTo(PromType.values()[i]) == 0) {
                            //满减
                            mTv_ReduceAmount.setText("减金额：");
                            mFullAmount_asterisk.setVisibility(View.VISIBLE);
                            mReduceAmount.setHint("");
                            mReduceAmount.removeTextChangedListener(percentWatcher);
                            mFullAmount.setHint("");
                            mll_ReduceMultiple.setVisibility(View.VISIBLE);
                        } else {
                            //折扣
                            mTv_ReduceAmount.setText("折 扣 率：");
                            mReduceAmount.setHint("百分比0-100");
                            // Removing before adding keeps at most one copy of the watcher
                            // attached when D is selected more than once.
                            mReduceAmount.removeTextChangedListener(percentWatcher);
                            mReduceAmount.addTextChangedListener(percentWatcher);
                            mFullAmount.setHint("不填不做限制");
                            mFullAmount_asterisk.setVisibility(View.INVISIBLE);
                            mll_ReduceMultiple.setVisibility(View.GONE);
                        }
                        // In add mode the amount is cleared on every D/F selection, so a value
                        // typed as an amount is not carried over as a percentage; view mode keeps
                        // the loaded value.
                        if (isAdd) mReduceAmount.setText("");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Two fixed choices; the selected position (0 or 1) is stored by setReduceMultiple and
        // restored with setSelection(getReduceMultiple()).
        mReduceMultiple.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.spinner_text, new String[]{"无限次", "仅一次"}) {

        });
        // Runs before the add/view branch, so an empty add-mode list preselects F before the
        // defaults below are filled in.
        itemView();
        if (isAdd) {
            mCreatedBy.setText(C.posStaff.getStaffName());
            mCreatedTime.setText(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
            // The current epoch milliseconds serve as the default promotion code, and submit saves
            // whatever the field holds.
            mPromEtext.setText("" + System.currentTimeMillis());
            //弹出软键盘
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyBoardUtils.openKeybord(mPromName, getContext());
                }
            }, 300);

        } else {
            // Works because spinner positions equal PromType ordinals; selecting the type also
            // triggers the spinner listener, which picks the matching panel.
            mPromSpinner.setSelection(pos_promH.getPromType().ordinal());
            mReduceMultiple.setSelection(pos_promH.getReduceMultiple());
            mReduceAmount.setText(Decimal.getTwoDecimals(pos_promH.getReduceAmount()));
            mFullAmount.setText(Decimal.getTwoDecimals(pos_promH.getFullAmount()));
            POS_Staff staff = pos_promH.getStaff();
            this.mCreatedBy.setText(staff == null ? "" : staff.getStaffName());
            mCreatedTime.setText(pos_promH.getCreatedTimeS());
            mPromEtext.setText(pos_promH.getPromCode());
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


            // Locks the editable fields of the loaded promotion; code, created-by and created-time
            // are not part of setEnabled.
            setEnabled(false);
        }
    }

    /**
     * Enables or disables the name, weekday, date, time, remark, type, repeat and amount inputs
     * together.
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
        mPromSpinner.setEnabled(enabled);
        mReduceMultiple.setEnabled(enabled);
        mReduceAmount.setEnabled(enabled);
        mFullAmount.setEnabled(enabled);
    }


    private void itemView() {
        if (isAdd) {
            // With no items there is nothing to show in the table, so the type is preset to F,
            // which shows the amount panel instead.
            if (mItems.size() == 0) {
                mPromSpinner.setSelection(PromType.F.ordinal());
            }
            // The add-mode constructor creates a blank promotion item per row, while the view-mode
            // one reuses the loaded mPromItems.
            adapter = new MyAdapter(getContext(), mItems);
        } else {
            adapter = new MyAdapter(getContext(), mItems, mPromItems);
        }
        mTable.setAdapter(adapter);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // getView tags every cell with its row; -1 is the header row (getItemViewType treats only
        // rows above -1 as data), which gets no menu.
        int position = (int) v.getTag();
        if (position == -1) return;
        POS_Item pos_item = mItems.get(position);
        if (pos_item != null) {
            menu.setHeaderTitle(pos_item.getItemName());
            MenuItem item = menu.add(0, 0, 0, "删除");
            // The clicked cell is kept as the action view so onContextItemSelected can read the
            // row back from its tag.
            item.setActionView(v);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    onContextItemSelected(menuItem);
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Id 0 is the "删除" entry added in onCreateContextMenu.
        if (item.getItemId() == 0) {
            //删除
            View view = item.getActionView();
            int position = (int) view.getTag();
            // Removes the row from both the item list and the promotion-item list, keeping them
            // aligned.
            adapter.remove(position);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * 促销日期与时间的选择
     */
    private void timeView() {
        // Both dates default to today; the time fields get no default here and are only set
        // through the pickers or when a header is loaded.
        Date date = new Date();
        mPromStartDate.setText(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
        mPromStartDate.setOnClickListener(view -> {
            // The picker opens at the date currently shown; Calendar.MONTH and DatePickerDialog
            // both count months from zero, so the preset month matches.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.parseStrToDate(mPromStartDate.getText().toString(), "yyyy-MM-dd"));
            new DatePickerDialog(
                    getContext(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            // The chosen year, zero-based month and day are handed to DateUtil for
                            // formatting back into the field.
                            mPromStartDate.setText(DateUtil.parseDateToStr(year, month, day));
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH))
                    .show();
        });

        mPromEndDate.setText(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
        mPromEndDate.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance();
            // Same flow as the start date, pre-set from the text of the end-date field.
            calendar.setTime(DateUtil.parseStrToDate(mPromEndDate.getText().toString(), "yyyy-MM-dd"));
            new DatePickerDialog(
                    getContext(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            mPromEndDate.setText(DateUtil.parseDateToStr(year, month, day));
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH))
                    .show();
        });


        // Opens a 24-hour time picker (last argument true) preset from the field's "HH:mm" text.
        mPromStartTime.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.parseStrToDate(mPromStartTime.getText().toString(), "HH:mm"));
            new TimePickerDialog(
                    getContext(),
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int i, int i1) {
                            mPromStartTime.setText(DateUtil.parseTimeToStr(i, i1));
                        }
                    },
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    true)
                    .show();
        });
        // Same as the start time, for the end time.
        mPromEndTime.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.parseStrToDate(mPromEndTime.getText().toString(), "HH:mm"));
            new TimePickerDialog(
                    getContext(),
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int i, int i1) {
                            mPromEndTime.setText(DateUtil.parseTimeToStr(i, i1));
                        }
                    },
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    true)
                    .show();
        });


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Add mode shows 列表 (id 10) and 保存 (id 11). View mode shows 终止 (id 22) only for status
        // 已审核, 删除 (id 33) only for status 终止, and nothing for any other status.
        if (isAdd) {
            //新增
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isOwn()) {
            if (item.getItemId() == 11) {
                submit();
                return true;
            } else if (item.getItemId() == 10) {
                // Opens the plan list for the type currently selected in the spinner.
                PromPlanFragment.newInstance(PromType.values()[mPromSpinner.getSelectedItemPosition()]).show(getChildFragmentManager(), null);
                return true;
            } else if (item.getItemId() == 22) {
                new CommonConfirmDialog(getContext(), "是否确认终止？", "确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        // The status change and database writes run in doInBackground, and the
                        // valid-promotion reloads run only when exactly one row was updated.
                        // onPostExecute then runs on the UI thread, where invalidating the menu
                        // makes onCreateOptionsMenu see status 终止 and offer 删除 in place of 终止.
                        new AsyncTask<Void, Void, Long>() {
                            @Override
                            protected Long doInBackground(Void... voids) {
                                pos_promH.setStatus(PromStatus.终止);
                                long rows = new POS_PromHWrite().update(pos_promH);
                                if (rows == 1) {
                                    new POS_PromHRead().initValid();
                                    new POS_PromItemRead().initValid();
                                }
                                return rows;
                            }

                            @Override
                            protected void onPostExecute(Long aLong) {
                                // On any row count other than 1, no message is shown and the
                                // confirm dialog stays open.
                                if (aLong == 1) {
                                    T.showShort("终止成功");
                                    listener.onClick("终止");
                                    mActivity.supportInvalidateOptionsMenu();
                                    dialog.dismiss();
                                }
                            }
                        }.execute();
                    }
                }).show();
                return true;
            } else if (item.getItemId() == 33) {
                new CommonConfirmDialog(getContext(), "是否确认要删除促销计划？", "确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        // Unlike terminate, the delete is called directly inside the confirm
                        // callback. On exactly one affected row it closes both the confirm dialog
                        // and this fragment.
                        long rows = new POS_PromHWrite().logically_delete(pos_promH.getId());
                        if (rows == 1) {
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
     * Needed before terminate or delete can complete, since both call the listener directly.
     */
    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void handleMessage(Message msg) {
        // submit passes mHandler to addProm, and message 200 is taken as a saved promotion; other
        // messages go to the base class.
        if (msg.what == 200) {
            T.showShort(getString(R.string.save_success));
            dismiss();
        } else {
            super.handleMessage(msg);
        }
    }

    /**
     * Shows five columns per item (code, name, retail, member and promotion price) and keeps a
     * promotion-item list parallel to the row data, with column 4 read from it.
     */
    public class MyAdapter extends TextSampleTableAdapter<POS_Item> {
        private List<POS_PromItem> pos_promItems;

        /**
         * Add-mode constructor: each item gets a new POS_PromItem linked to it, so row i of data
         * and of pos_promItems refer to the same item.
         */
        public MyAdapter(Context context, List<POS_Item> data) {
            super(context, data);
            addColumnPanel("商品条码", 120);
            addColumnPanel("商品名称", 240);
            addColumnPanel("零售价");
            addColumnPanel("会员价");
            addColumnPanel("特价", 100);
            pos_promItems = new ArrayList<>();
            for (POS_Item pos_item : data) {
                POS_PromItem pos_promItem = new POS_PromItem();
                pos_promItem.setPos_item(pos_item);
                pos_promItems.add(pos_promItem);
            }
        }

        /**
         * View-mode constructor: the caller must pass a list aligned with data, as onAttach builds
         * it.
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
         * Removes the same index from both lists, then refreshes the table.
         */
        public void remove(int pos) {
            getData().remove(pos);
            pos_promItems.remove(pos);
            notifyDataSetChanged();
        }

        @Override
        public String getCellString(int row, int column, POS_Item data) {
            String result = "";
            switch (column) {
                case 0:
                    result = data.getItemCode();
                    //商品编号
                    break;
                case 1:
                    result = data.getItemName();
                    break;
                case 2:
                    result = Decimal.getTwoDecimals(data.getRetailPrice());
                    break;
                case 3:
                    result = Decimal.getTwoDecimals(data.getVipPrice1());
                    break;
                case 4:
                    result = Decimal.getTwoDecimals(pos_promItems.get(row).getItemValue());
                    break;

            }
            return result;
        }

        @Override
        public int getLayoutResource(int row, int column) {
            // Data cells in column 4 get the editable-field layout; all other cells keep the
            // default text layout.
            if (getItemViewType(row, column) == 4) {
                return R.layout.item_table_editview;
            }
            return super.getLayoutResource(row, column);
        }

        @Override
        public int getViewTypeCount() {
            // The extra view type keeps recycled editable price cells apart from plain text cells.
            return super.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int row, int column) {
            // row > -1 excludes the header row, so only data cells of column 4 use the editable
            // type.
            if (row > -1 && column == 4) {
                return 4;
            }
            return super.getItemViewType(row, column);
        }

        @Override
        public View getView(int row, int column, View convertView, ViewGroup parent) {
            convertView = super.getView(row, column, convertView, parent);
            // Every cell carries its row index and is registered for the context menu, so a long
            // press on any cell can remove its row.
            convertView.setTag(row);
            registerForContextMenu(convertView);

            if (getItemViewType(row, column) == 4) {
                EditText et = (EditText) convertView.findViewById(android.R.id.text1);
                // column - 2 is column 2, the retail price, and both sides are compared as
                // two-decimal strings. Example: retail 12.5 gives "12.50" and a promotion value of
                // 10 gives "10.00", so the text turns red; equal strings use the normal text
                // color.
                if (!Decimal.getTwoDecimals(pos_promItems.get(row).getItemValue())
                        .equalsIgnoreCase(Decimal.getTwoDecimals(getCellString(row, column - 2, getItem(row))))
                ) {
                    //与零售价不同设置红色
                    et.setTextColor(getContext().getResources().getColor(R.color.red_bg));
                } else {
                    et.setTextColor(getContext().getResources().getColor(R.color.text));
                }
                // Prices can be edited only in add mode; in view mode the cell is disabled.
                if (isAdd) {
                    et.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new EditTextKeyboardDialog(getContext(), "修改金额", new EditTextKeyboardDialog.OnCallBack() {
                                @Override
                                public void onCallBack(DialogInterface dialog, String value) {
                                    // Input that does not parse as a double returns at once,
                                    // leaving the text, color, stored value and open dialog as
                                    // they were.
                                    double itemValue;
                                    try {
                                        itemValue = Double.parseDouble(value);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    // The shown text, its color and the stored promotion value are
                                    // all updated from the same input; the color uses the same
                                    // retail-price comparison as getView.
                                    et.setText(Decimal.getTwoDecimals(value));
                                    if (!Decimal.getTwoDecimals(value)
                                            .equalsIgnoreCase(Decimal.getTwoDecimals(getCellString(row, column - 2, getItem(row))))
                                    ) {
                                        //与零售价不同设置红色
                                        et.setTextColor(getContext().getResources().getColor(R.color.red_bg));
                                    } else {
                                        et.setTextColor(getContext().getResources().getColor(R.color.text));
                                    }
                                    pos_promItems.get(row).setItemValue(itemValue);
                                    dialog.dismiss();
                                }
                            }).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).show();
                        }
                    });
                } else {
                    et.setEnabled(false);
                }
            }
            return convertView;
        }


    }


    /**
     * Checks the name first, then builds the header from the form. F and D promotions are checked
     * and saved without item rows; C and S need at least one table row.
     */
    private void submit() {
        String promName = mPromName.getText().toString().trim();
        if (TextUtils.isEmpty(promName)) {

            T.showShort("促销名称不允许为空");
            return;
        }
        String promCode = mPromEtext.getText().toString().trim();
        String describe = mPromRemark.getText().toString().trim();
        Date beginTime = DateUtil.parseStrToDate(mPromStartDate.getText().toString().trim(), "yyyy-MM-dd");
        Date endTime = DateUtil.parseStrToDate(mPromEndDate.getText().toString().trim(), "yyyy-MM-dd");
        String beginTimeTime = mPromStartTime.getText().toString().trim();
        String endTimeTime = mPromEndTime.getText().toString().trim();


        boolean efMon = mEFMon.isChecked();
        boolean efTue = mEFTue.isChecked();
        boolean efWed = mEFWed.isChecked();
        boolean efThu = mEFThu.isChecked();
        boolean efFri = mEFFri.isChecked();
        boolean efSat = mEFSat.isChecked();

        boolean efSun = mEFSun.isChecked();




        // A local header that hides the field; each save gets a new UUID and goes straight to
        // status 已审核, approved by the current staff.
        POS_PromH pos_promH = new POS_PromH();
        pos_promH.setCreatedBy(C.posStaff.getId());
        pos_promH.setCreatedTime(mCreatedTime.getText().toString());

        pos_promH.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        pos_promH.setId(SqlUtils.getUUID());
        pos_promH.setStoreId(C.StoreId);
        pos_promH.setStatus(PromStatus.已审核);
        //设置单据编号
        pos_promH.setPromCode(promCode);


        pos_promH.setPromName(promName);
        pos_promH.setPromRemark(describe);
        // The day-only text is parsed and written back in the full "yyyy-MM-dd HH:mm:ss" pattern.
        pos_promH.setPromStartDate(DateUtil.parseDateToStr(beginTime, "yyyy-MM-dd HH:mm:ss"));
        pos_promH.setPromEndDate(DateUtil.parseDateToStr(endTime, "yyyy-MM-dd HH:mm:ss"));
        pos_promH.setPromStartTime(beginTimeTime);
        pos_promH.setPromEndTime(endTimeTime);


        pos_promH.setEFMon(efMon);
        pos_promH.setEFTue(efTue);
        pos_promH.setEFWed(efWed);
        pos_promH.setEFThu(efThu);
        pos_promH.setEFFri(efFri);
        pos_promH.setEFSat(efSat);
        pos_promH.setEFSun(efSun);


        // Spinner position equals the PromType ordinal, as set up in initView.
        PromType promType = PromType.values()[mPromSpinner.getSelectedItemPosition()];
        pos_promH.setPromType(promType);
        // Stores the repeat-spinner position (0 or 1); the field is written for every type, even
        // where its row is hidden.
        pos_promH.setReduceMultiple(mReduceMultiple.getSelectedItemPosition());
        pos_promH.setCreatedByAccount(C.posStaff.getStaffCode());
        pos_promH.setAprrovedByAccount(C.posStaff.getStaffCode());
        pos_promH.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        pos_promH.setAprrovedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));

        // F and D are checked for amounts and saved with no item list; the else branch covers C
        // and S.
        if (PromType.F.compareTo(promType) == 0 || PromType.D.compareTo(promType) == 0) {
            //满减/折扣
            double fullAmount = 0;
            try {
                fullAmount = Double.parseDouble(mFullAmount.getText().toString());
            } catch (Exception e) {

            }
            if (PromType.F.compareTo(promType) == 0 && fullAmount == 0) {
                T.showShort("消费金额不允许为空");
                return;
            }
            double reduceAmount = 0;
            try {
                // Zero is thrown into the same catch as a parse failure, so both get the
                // type-specific message; the 0-100 limit for D rests on percentWatcher rather than
                // on this check.
                reduceAmount = Double.parseDouble(mReduceAmount.getText().toString());
                if (reduceAmount == 0) {
                    throw new Exception();
                }

            } catch (Exception e) {
                if (PromType.F.compareTo(promType) == 0) {
                    //满减金额
                    T.showShort("减金额不允许为空");
                } else {
                    //折扣率
                    T.showShort("折扣率不允许为空，并且大于0或小于100之间");
                }
                return;
            }
            // F and D always apply to all items.
            pos_promH.setReductItemType(ReductItemType.ALL);
            pos_promH.setFullAmount(fullAmount);
            pos_promH.setReduceAmount(reduceAmount);


            FrontProxy.instance().addProm(pos_promH, null, mHandler);
        } else {
            // C and S need at least one remaining row, since rows can be removed through the
            // context menu.
            if (adapter.getPos_promItems().size() == 0) {
                T.showShort("请选择促销明细");
                return;
            }

            // The adapter's promotion items carry the per-row prices entered in the table.
            FrontProxy.instance().addProm(pos_promH, adapter.getPos_promItems(), mHandler);
        }
    }
}
