/*
 * Builds a label-printing screen: the user collects items, sets how many labels each needs, picks
 * a tag template and prints through PrintUtils to a USB label printer. Items arrive as
 * ACTION_ITEM_ADD and ACTION_ITEM_REMOVE broadcasts in onReceive, which update MyAdapter and the
 * per-item counts in mNum. The template chosen in the context menu goes through setType, which
 * persists it and shows only the inputs that template uses. Submit runs one background job over
 * the whole list, while the two 称重 templates print one item at a time through the barcode and
 * weight dialogs, whose results return in onActivityResult. The selected template, remark, label
 * count and printer address live in fields shared by these paths, and several settings are saved
 * through SPUtils and Sp so they survive a restart.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvitec.printer.PrinterInfo;
import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.ItemsMenuFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.BarcodeItemFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ChoiceDialog;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.WeightFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.ItemBarcode;
import com.evvitor.aibaopos.storage.sql.bean.LOC_Device;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.dao.read.ItemBarcodeRead;
import com.evvitor.aibaopos.storage.sql.dao.read.LOC_DeviceRead;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.storage.sql.enums.TagType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.aibaopos.view.dialog.EditTextKeyboardDialog;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The weighing path runs item click, then tagWeight, then an optional BarcodeItemFragment, then
 * WeightFragment, then onActivityResult and finally tag称重. Every other template prints through
 * submitPrint.
 */
public class PrintTagActivity extends MyActivity {

    private RecyclerView mListView;
    private ImageView mIv_preview;
    private TextView mTv_template;
    private EditText mEt_num;
    private EditText mEt_priceSize;
    private EditText mEt_remark;
    private Button bt_clean;
    private Button bt_submit;
    private Button mBt_qty;
    private Button mBt_reset_priceSize;
    private LinearLayout mLl_date;
    private LinearLayout mLl_remark;
    private LinearLayout mLl_customer;
    private TextView mTv_date;

    private MyAdapter myAdapter;

    private TagType mType;

    /**
     * Label count per item, keyed by POS_Item id. It is filled when an item is added and changed
     * by the row count dialog and the apply-to-all button. Every print path reads it to decide how
     * many labels to send.
     */
    private HashMap<String, Integer> mNum;
    /**
     * Remark printed on 普通4_3 and 普通5_3 labels and passed to the 称重 print calls. setType loads it
     * from Sp, the remark field's watcher keeps it current, and onDestroy saves it back for the 普通
     * templates.
     */
    private String tagRemark = "谢谢惠顾";
    /**
     * Default label count taken from mEt_num. An empty field counts as 1.
     */
    private int mQt = 1;
    /**
     * Price font size shown and edited only for 标价签75_40. It is stored under "PriceFontSize" and
     * falls back to 50 when unset or when the field is emptied.
     */
    private int priceSize = 50;

    private ItemsFragment itemsFragment;
    private ItemsMenuFragment itemsMenuFragment;

    private ItemBarcodeRead barcodeRead;
    private RadioGroup rb_print;
    private Button printCodes;

    private TextView usbPrintDevice;//选择的usb打印设备
    /**
     * Printer address used when device management is off. It is null or empty until a device is
     * chosen, and its value is persisted under "usbPrintDeviceChoice".
     */
    private String deviceAddress = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_print_tag;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // removeFragment receives the saved state before the fragments are added again in
        // itemsFragment().
        removeFragment(savedInstanceState);
        mListView = findViewById(android.R.id.list);
        mIv_preview = findViewById(R.id.iv_preview);
        mTv_template = findViewById(R.id.tv_template);
        mEt_num = findViewById(R.id.et_num);
        mEt_priceSize = findViewById(R.id.et_price_size);
        // The stored size is a string and is parsed with Integer.valueOf, so it must hold digits
        // once it has been set. For example, a stored "60" makes the field show 60.
        if (SPUtils.getStringTag("PriceFontSize") == null){
            priceSize = 50;
        }else {
            priceSize = Integer.valueOf(SPUtils.getStringTag("PriceFontSize"));
        }
        mEt_priceSize.setText(priceSize + "");
        bt_submit = findViewById(R.id.bt_submit);
        bt_clean = findViewById(R.id.bt_clean);
        mBt_qty = findViewById(R.id.bt_qty);
        mBt_reset_priceSize = findViewById(R.id.reset_price_size);
        mLl_date = findViewById(R.id.ll_date);
        mTv_date = findViewById(R.id.tv_date);
        mLl_remark = findViewById(R.id.ll_remark);
        mLl_customer = findViewById(R.id.ll_customer);
        mEt_remark = findViewById(R.id.et_remark);
        rb_print = findViewById(R.id.rg_print_customer);
        printCodes = findViewById(R.id.print_codes);
        // The code-printing button stays hidden unless this flag is set, so printCodesList is
        // reachable only in that case.
        if (C.openDebugFun){
            printCodes.setVisibility(View.VISIBLE);
        }
        setSupportActionBar();
        // The item grid and its menu fragment must exist before the user can add anything, because
        // they are the only source of the add and remove broadcasts this screen handles.
        itemsFragment();

        //修正打印标签水平
        final RadioGroup correctValueHorizontal = findViewById(R.id.correct_value_horizontal);
        // Each radio button is stored as its index, "0" to "3", rather than as its id. This keeps
        // the saved value stable if resource ids change. Checking correct_value_horizontal_10, for
        // example, stores "2".
        correctValueHorizontal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int value = 0;
                switch (checkedId){
                    case R.id.correct_value_horizontal_0:
                        value = 0;
                        break;
                    case R.id.correct_value_horizontal_5:
                        value = 1;
                        break;
                    case R.id.correct_value_horizontal_10:
                        value = 2;
                        break;
                    case R.id.correct_value_horizontal_15:
                        value = 3;
                        break;
                }
                // Stored as a string through SPUtils under "correctValueHorizontal".
                SPUtils.setStringTag("correctValueHorizontal",value + "");
            }
        });
        // The listener is attached before this restore, so each check() below also fires it and
        // writes the same index back. When nothing was stored, checking _0 saves "0".
        String correctHorizontal = SPUtils.getStringTag("correctValueHorizontal");
        if (correctHorizontal == null){
            correctValueHorizontal.check(R.id.correct_value_horizontal_0);
        }else {
            switch (correctHorizontal){
                case "0":
                    correctValueHorizontal.check(R.id.correct_value_horizontal_0);
                    break;
                case "1":
                    correctValueHorizontal.check(R.id.correct_value_horizontal_5);
                    break;
                case "2":
                    correctValueHorizontal.check(R.id.correct_value_horizontal_10);
                    break;
                case "3":
                    correctValueHorizontal.check(R.id.correct_value_horizontal_15);
                    break;
                // Any unrecognised stored value falls back to the first button, matching the null
                // case.
                default:
                    correctValueHorizontal.check(R.id.correct_value_horizontal_0);
                    break;
            }
        }

        //修正打印标签垂直
        final RadioGroup correctValueVertical = findViewById(R.id.correct_value_vertical);
        // This mirrors the horizontal group: buttons _0, _10, _20 and _30 are stored as "0" to "3"
        // under "correctValueVertical".
        correctValueVertical.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int value = 0;
                switch (checkedId){
                    case R.id.correct_value_vertical_0:
                        value = 0;
                        break;
                    case R.id.correct_value_vertical_10:
                        value = 1;
                        break;
                    case R.id.correct_value_vertical_20:
                        value = 2;
                        break;
                    case R.id.correct_value_vertical_30:
                        value = 3;
                        break;
                }
                SPUtils.setStringTag("correctValueVertical",value + "");
            }
        });
        // The restore runs after the listener is attached, so restoring also rewrites the stored
        // index, and unknown values fall back to _0.
        String correctVertical = SPUtils.getStringTag("correctValueVertical");
        if (correctVertical == null){
            correctValueVertical.check(R.id.correct_value_vertical_0);
        }else {
            switch (correctVertical){
                case "0":
                    correctValueVertical.check(R.id.correct_value_vertical_0);
                    break;
                case "1":
                    correctValueVertical.check(R.id.correct_value_vertical_10);
                    break;
                case "2":
                    correctValueVertical.check(R.id.correct_value_vertical_20);
                    break;
                case "3":
                    correctValueVertical.check(R.id.correct_value_vertical_30);
                    break;
                default:
                    correctValueVertical.check(R.id.correct_value_vertical_0);
                    break;
            }
        }

        usbPrintDevice = findViewById(R.id.usb_print_device);
        String tagDevice = SPUtils.getStringTag("usbPrintDeviceChoice");
        this.deviceAddress = tagDevice;
        // Both null and an empty string count as no device chosen, so the label shows the "请选择"
        // prompt.
        if (tagDevice == null || tagDevice.equals("")){
            usbPrintDevice.setText("请选择");
        }else{
            usbPrintDevice.setText(deviceAddress);
        }

        usbPrintDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the device chooser filtered to the 标签 printer type. The choice made there
                // updates deviceAddress and the stored setting.
                initUSBDialog(PrinterInfo.PrinterType.标签);
            }
        });

    }

    // 检测USB设备
    private void initUSBDialog(PrinterInfo.PrinterType tag) {
        // Shows a ChoiceDialog listing USB devices of the given printer type and stores whichever
        // one the user confirms.
        ChoiceDialog mChoiceDialog = new ChoiceDialog(this);
        mChoiceDialog.show();
        // 设置dialog的布局大小
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mChoiceDialog.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.8);
        p.height = (int) (d.getHeight() * 0.8);
        mChoiceDialog.getWindow().setAttributes(p);
        mChoiceDialog.initUSBDevice(tag);
        mChoiceDialog.setOnDialogBtnListener(new ChoiceDialog.OnDialogBtnListener() {
            @Override
            public void onSubmit(ChoiceDialog.DeviceInfo info) {
                // A confirmed device replaces the address in memory, on screen and in storage. A
                // null result clears all three, so submitPrint then receives a null address when
                // device management is off.
                if (info != null){
                    deviceAddress = info.getAddress();
                    usbPrintDevice.setText(info.getAddress());
                    SPUtils.setStringTag("usbPrintDeviceChoice", deviceAddress);
                }else{
                    deviceAddress = null;
                    usbPrintDevice.setText("请选择");
                    SPUtils.setStringTag("usbPrintDeviceChoice", null);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The local ItemsFragment is built with argument 5 and linked to the menu fragment before both
     * are added in one committed transaction. Only the menu fragment is kept in a field, because
     * onKeyUp forwards keys to it.
     */
    private void itemsFragment() {
        ItemsFragment itemsFragment = ItemsFragment.newInstance(5);
        itemsMenuFragment = new ItemsMenuFragment();
        itemsFragment.setFragment(itemsMenuFragment);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.fragment_items, itemsFragment);
        fragmentTransaction.add(R.id.fragment_items_menu, itemsMenuFragment).commit();
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        POS_Item data = (POS_Item) intent.getSerializableExtra("data");
        String action = intent.getAction();
        switch (action) {
            case "ACTION_ITEM_ADD":
                myAdapter.insertData(data);
                mNum.put(data.getId(), mQt);
                break;
            case "ACTION_ITEM_REMOVE":
                myAdapter.removeData(data);
                break;
        }
    }

    private void registerReceiver() {
        // Registers the three item actions through the base class. Only ACTION_ITEM_ADD and
        // ACTION_ITEM_REMOVE have a case in onReceive.
        registerReceiver("ACTION_ITEM_REMOVE", "ACTION_ITEM_REMOVE_ALL", "ACTION_ITEM_ADD");
    }

    @Override
    protected void initView() {
        // These views send their clicks to onMultiClick.
        setViewClick(new View[]{mEt_num, mEt_priceSize, mTv_template, bt_submit, mLl_date, bt_clean, mBt_qty, mBt_reset_priceSize, printCodes});
        // The saved template and VIP-price choice are applied before listeners and the list exist.
        // setType also writes the template straight back to Sp.
        setType(Sp.getTagType());
        setPrintVipprice(Sp.get_print_vipprice());
        // The rb_print_no button is stored as 0 and rb_print_vipprice as 1. setPrintVipprice reads
        // them back with the same mapping.
        rb_print.setOnCheckedChangeListener((group, checkedId) -> {
            int print = 0;
            switch (checkedId) {
                case R.id.rb_print_no:
                    print = 0;
                    break;
                case R.id.rb_print_vipprice:
                    print = 1;
                    break;
            }
            Sp.set_print_vipprice(print);
        });
        registerForContextMenu(mTv_template);
        mTv_template.setOnClickListener(this);

        mEt_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the in-memory remark changes here. It is saved to Sp in onDestroy, and only
                // for the 普通4_3 and 普通5_3 templates.
                tagRemark = s.toString();
            }
        });
        mEt_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field means 1, so a cleared box still adds items with one label each.
                // Any other text must parse as an int.
                String num = s.toString();
                if ("".equals(num)) {
                    mQt = 1;
                } else {
                    mQt = Integer.parseInt(num);
                }
            }
        });
        mEt_priceSize.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is saved at once. Clearing the field stores 50, the same value the
                // reset button writes.
                String pxSize = s.toString();
                if ("".equals(pxSize)) {
                    priceSize = 50;
                } else {
                    priceSize = Integer.parseInt(pxSize);
                }
                SPUtils.setStringTag("PriceFontSize",priceSize + "");
            }
        });

        initListView();
    }

    private void initListView() {
        // The adapter starts empty and is filled only by ACTION_ITEM_ADD broadcasts.
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setHasFixedSize(true);
        mListView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this, R.color.line)));
        myAdapter = new MyAdapter(new ArrayList<>());
        mListView.setAdapter(myAdapter);
        ItemClickSupport.addTo(mListView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int i, View v) {
                // Clicks that come too close together are dropped here before any dialog can open.
                if (!OnMultiClickListener.isNoFastClick()) {
                    return;
                }
                POS_Item item = myAdapter.getItem(i);
                // tagWeight ignores the click unless a 称重 template is selected and the item is
                // measured by weight.
                tagWeight(item);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The context menu and click support added in initView and initListView are detached here.
        unregisterForContextMenu(mTv_template);
        ItemClickSupport.removeFrom(mListView);
        // The remark is saved only when a 普通4_3 or 普通5_3 template is active. An edit made while a
        // 称重 template is selected is not written to Sp.
        switch (mType) {
            case 普通4_3:
            case 普通5_3:
                Sp.setTagRemark(tagRemark);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMultiClick(View v) {
        if (mEt_num == v) {
            // Selecting all the text means typing replaces the number instead of appending to it.
            mEt_num.setSelection(0, mEt_num.getText().length());
        } else if (mEt_priceSize == v) {
            mEt_priceSize.setSelection(0, mEt_priceSize.getText().length());
        } else if (mTv_template == v) {
            mTv_template.showContextMenu();
        } else if (bt_submit == v) {
            submitPrint();
        } else if(printCodes == v){
            printCodesList();
        }else if (mBt_qty == v) {
            // Applies the current default count to every listed item, overwriting counts set on
            // single rows, then redraws all rows.
            for (POS_Item item : myAdapter.getData()) {
                mNum.put(item.getId(), mQt);
            }
            myAdapter.notifyDataSetChanged();
        } else if (mBt_reset_priceSize == v) {
            // Setting the text triggers the priceSize watcher, which saves 50 to storage.
            mEt_priceSize.setText("50");
        } else if (bt_clean == v) {
            // Clears the visible list and broadcasts ACTION_SELECT_ITEM_REMOVE_ALL. Counts in mNum
            // are kept, but any item added again gets mQt through onReceive.
            myAdapter.clearData();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_SELECT_ITEM_REMOVE_ALL"));
        } else if (mLl_date == v) {
            Calendar calendar = Calendar.getInstance();
            // The picker opens on today's date. The chosen date is written into mTv_date, which
            // the 鲜食 print calls read as text.
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    mTv_date.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
        } else {
            super.onMultiClick(v);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Each entry's item id and order are the TagType ordinal, which lets onContextItemSelected
        // map the id straight back to the enum.
        menu.setHeaderTitle("选择打印模板");
        menu.add(0, TagType.普通3_2.ordinal(), TagType.普通3_2.ordinal(), TagType.普通3_2.getDesc());
        menu.add(0, TagType.普通4_3.ordinal(), TagType.普通4_3.ordinal(), TagType.普通4_3.getDesc());
        menu.add(0, TagType.普通4_3_2.ordinal(), TagType.普通4_3_2.ordinal(), TagType.普通4_3_2.getDesc());
        menu.add(0, TagType.普通5_3.ordinal(), TagType.普通5_3.ordinal(), TagType.普通5_3.getDesc());
        menu.add(0, TagType.称重4_3.ordinal(), TagType.称重4_3.ordinal(), TagType.称重4_3.getDesc());
        menu.add(0, TagType.称重5_3.ordinal(), TagType.称重5_3.ordinal(), TagType.称重5_3.getDesc());
        menu.add(0, TagType.鲜食4_3.ordinal(), TagType.鲜食4_3.ordinal(), TagType.鲜食4_3.getDesc());
        menu.add(0, TagType.鲜食5_3.ordinal(), TagType.鲜食5_3.ordinal(), TagType.鲜食5_3.getDesc());
        menu.add(0, TagType.标价签75_40.ordinal(), TagType.标价签75_40.ordinal(), TagType.标价签75_40.getDesc());
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item id is a TagType ordinal, so values()[id] recovers the template. Picking
        // the 普通5_3 entry, for example, selects TagType.普通5_3.
        setType(TagType.values()[item.getItemId()]);
        return super.onContextItemSelected(item);
    }

    private void setType(TagType type) {
        // The template is persisted on every call, including the restore from initView, so the
        // next launch reopens with it.
        mType = type;
        Sp.setTagType(mType);
        mTv_template.setText(mType.getDesc());
        // Submit is shown first and hidden again below only for the 称重 templates. Those print per
        // item through the weight dialog, not through submitPrint.
        bt_submit.setVisibility(View.VISIBLE);
        switch (mType) {
            case 普通3_2:
                mLl_remark.setVisibility(View.GONE);
                mLl_date.setVisibility(View.GONE);
                mLl_customer.setVisibility(View.GONE);
                mIv_preview.setImageResource(R.mipmap.tag30x20);
                break;
            case 普通4_3_2:
                mLl_remark.setVisibility(View.GONE);
                mLl_date.setVisibility(View.GONE);
                mLl_customer.setVisibility(View.GONE);
                mIv_preview.setImageResource(R.mipmap.tag30x20);
                break;
            case 普通4_3:
            case 普通5_3:
            case 称重4_3:
            case 称重5_3:
                mLl_date.setVisibility(View.GONE);
                mLl_remark.setVisibility(View.VISIBLE);
                // The remark is reloaded from Sp on every switch to one of these four templates,
                // which discards unsaved edits in mEt_remark.
                tagRemark = Sp.getTagRemark();
                mEt_remark.setText(tagRemark);
                mLl_customer.setVisibility(View.VISIBLE);
                switch (mType) {
                    case 普通4_3:
                        mIv_preview.setImageResource(R.mipmap.tag40x30);
                        break;
                    case 普通5_3:
                        mIv_preview.setImageResource(R.mipmap.tag50x30);
                        break;
                    case 称重4_3:
                    case 称重5_3:
                        bt_submit.setVisibility(View.GONE);
                        if (mType == TagType.称重4_3) {
                            mIv_preview.setImageResource(R.mipmap.tag_weight40x30);
                        } else {
                            mIv_preview.setImageResource(R.mipmap.tag_weight50x30);
                        }
                        mLl_customer.setVisibility(View.GONE);
                        break;
                }

                break;
            case 鲜食4_3:
            case 鲜食5_3:
                mLl_remark.setVisibility(View.GONE);
                mLl_date.setVisibility(View.VISIBLE);
                // 鲜食 templates reset the date to today each time they are selected. The date
                // picker can change it afterwards.
                mTv_date.setText(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd"));
                mLl_customer.setVisibility(View.VISIBLE);
                if (mType == TagType.鲜食4_3) {
                    mIv_preview.setImageResource(R.mipmap.tag_fresh40x30);
                } else {
                    mIv_preview.setImageResource(R.mipmap.tag_fresh50x30);
                }
                break;
            case 标价签75_40:
                mLl_remark.setVisibility(View.GONE);
                mLl_date.setVisibility(View.GONE);
                mLl_customer.setVisibility(View.VISIBLE);
                mIv_preview.setImageResource(R.mipmap.tag75x40);
                break;
        }
        // The horizontal and vertical correction rows and the price size row are shown only for
        // 标价签75_40.
        if (mType.compareTo(TagType.标价签75_40) == 0){
            findViewById(R.id.correct_value_content_horizontal).setVisibility(View.VISIBLE);
            findViewById(R.id.correct_value_content_vertical).setVisibility(View.VISIBLE);
            findViewById(R.id.price_size_content).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.correct_value_content_horizontal).setVisibility(View.GONE);
            findViewById(R.id.correct_value_content_vertical).setVisibility(View.GONE);
            findViewById(R.id.price_size_content).setVisibility(View.GONE);
        }
    }

    /**
     * A stored value of 1 checks the VIP-price button, and every other value checks the no-VIP
     * button.
     */
    private void setPrintVipprice(int print) {
        if (print == 1) {
            rb_print.check(R.id.rb_print_vipprice);
        } else {
            rb_print.check(R.id.rb_print_no);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mNum is created before the base onCreate runs, so the map already exists for anything
        // that call triggers.
        mNum = new HashMap<>();
        super.onCreate(savedInstanceState);
        // barcodeRead is used by tagWeight to find the stored barcode for a weighed item.
        barcodeRead = new ItemBarcodeRead();
        registerReceiver();
    }

    private void submitPrint() {
        // Prints the whole list on a background thread while a progress dialog is shown. The
        // result is true only if every print call returned a non-negative length.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // When device management is on, the job prints to every stored LOC_Device of type
                // "1" and ignores the chosen deviceAddress. An empty device list stops the job
                // with a message before anything prints.
                if (SPUtils.getBooleanTag("deviceManageOpen", false)) {
                    List<LOC_Device> lists = new LOC_DeviceRead().type("1");
                    if (lists.size() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                T.showShort("请开启USB打印设备的使用，并设置标签机");
                            }
                        });
                        return false;
                    } else {
                        // Each device receives the full list. With 2 devices and 3 items at 4
                        // labels each, PrintUtils is called 6 times, once per device and item, and
                        // each call is given num = 4.
                        for (LOC_Device lists2 : lists) {
                            Log.e("LOC_Device", JSONObject.toJSONString(lists2));
                            for (POS_Item item : myAdapter.getData()) {
                                int num = mNum.get(item.getId());
                                // Items with a count of zero or less are skipped, not treated as
                                // failures.
                                if (num <= 0) {
                                    continue;
                                }
                                int length = -1;
                                // The first argument of the shared 4_3 calls is 40 for the 4_3
                                // template and 50 for 5_3. The 称重 templates have no case here, so
                                // length would stay -1, but submit is hidden for them.
                                switch (mType) {
                                    case 普通4_3_2:
                                        length = PrintUtils.tag普通4_3_2(num, item,lists2.getDeviceAddress());
                                        break;
                                    case 普通4_3:
                                        length = PrintUtils.tag普通4_3(40, num, item, tagRemark, lists2.getDeviceAddress());
                                        break;
                                    case 普通5_3:
                                        length = PrintUtils.tag普通4_3(50, num, item, tagRemark, lists2.getDeviceAddress());
                                        break;
                                    case 鲜食4_3:
                                        length = PrintUtils.tag鲜食4_3(40, num, item, mTv_date.getText().toString(), lists2.getDeviceAddress());
                                        break;
                                    case 普通3_2:
                                        length = PrintUtils.tag普通3_2(num, item, lists2.getDeviceAddress());
                                        break;
                                    case 标价签75_40:
                                        length = PrintUtils.tag标价签75_40(num, item, lists2.getDeviceAddress());
                                        break;
                                    case 鲜食5_3:
                                        length = PrintUtils.tag鲜食4_3(50, num, item, mTv_date.getText().toString(), lists2.getDeviceAddress());
                                        break;
                                }
                                // A negative length ends the whole job at once. Items and devices
                                // after the failing one are not printed.
                                if (length < 0) {
                                    return false;
                                }
                            }
                        }
                    }

                } else {
                    // When device management is off, the same per-item switch runs once, sending
                    // every label to the single chosen deviceAddress.
                    for (POS_Item item : myAdapter.getData()) {
                        int num = mNum.get(item.getId());
                        if (num <= 0) {
                            continue;
                        }

                        int length = -1;
                        switch (mType) {
                            case 普通4_3_2:
                                length = PrintUtils.tag普通4_3_2(num, item, deviceAddress);
                                break;
                            case 普通4_3:
                                length = PrintUtils.tag普通4_3(40, num, item, tagRemark, deviceAddress);
                                break;
                            case 普通5_3:
                                length = PrintUtils.tag普通4_3(50, num, item, tagRemark, deviceAddress);
                                break;
                            case 鲜食4_3:
                                length = PrintUtils.tag鲜食4_3(40, num, item, mTv_date.getText().toString(), deviceAddress);
                                break;
                            case 普通3_2:
                                length = PrintUtils.tag普通3_2(num, item, deviceAddress);
                                break;
                            case 标价签75_40:
                                length = PrintUtils.tag标价签75_40(num, item, deviceAddress);
                                break;
                            case 鲜食5_3:
                                length = PrintUtils.tag鲜食4_3(50, num, item, mTv_date.getText().toString(), deviceAddress);
                                break;
                        }
                        if (length < 0) {
                            return false;
                        }
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (aBoolean) {
                    // Success sets result code 522 on this activity. Failure shows a message and
                    // leaves the result unset.
                    setResult(522);
                } else {
                    T.showLong("打印失败，请检查有没有插好标签打印机");
                }
                // The progress dialog opened in onPreExecute is dismissed on both outcomes.
                dismissProgressDialog();
            }
        }.execute();
    }

    private void printCodesList(){
        // Sends each listed item to PrintUtils.printCode, once per item and regardless of counts.
        for (POS_Item item : myAdapter.getData()) {
            PrintUtils.printCode(item);
        }
    }

    /**
     * Prints labels for one weighed item, using the sales detail and barcode returned by
     * WeightFragment. The label count still comes from mNum, keyed by the detail's item id.
     */
    private void tag称重(POS_SalesDetail pos_item, ItemBarcode barcode) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // A count of zero or less prints nothing and still reports success.
                int num = mNum.get(pos_item.getItemId());
                if (num > 0) {
                    int length = -1;
                    switch (mType) {
                        case 称重4_3:
                            // These calls receive null as the printer address instead of
                            // deviceAddress, and 40 or 50 according to the 4_3 or 5_3 template, as
                            // in submitPrint.
                            length = PrintUtils.tag称重4_3(40, num, pos_item, barcode, tagRemark, null);
                            break;
                        case 称重5_3:
                            length = PrintUtils.tag称重4_3(50, num, pos_item, barcode, tagRemark, null);
                            break;
                    }

                    if (length < 0) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (aBoolean) {
                    setResult(522);
                } else {
                    T.showLong("打印失败，请检查有没有插好标签打印机");
                }
                dismissProgressDialog();
            }
        }.execute();
    }

    /**
     * Starts the weighing flow. It runs only for the two 称重 templates and for items whose measure
     * flag is Z, and other clicks are ignored silently.
     */
    private void tagWeight(POS_Item item) {
        if (mType != TagType.称重4_3 && mType != TagType.称重5_3) {
            return;
        }
        if (item.getMeasureFlag() != MeasureFlag.Z) {
            return;
        }
        // With a stored barcode, the flow goes straight to the weight dialog. Without one, the
        // item code must be exactly 5 characters before the barcode dialog opens. Otherwise the
        // message asks for a 5-digit code.
        ItemBarcode itemBarcode = barcodeRead.id(item.getId());
        if (itemBarcode == null) {
            if (item.getItemCode().length() == 5) {
                BarcodeItemFragment barcodeItemFragment = BarcodeItemFragment.newInstance(item);
                barcodeItemFragment.show(getSupportFragmentManager(), null);
            } else {
                T.showShort("请修改商品条码为5位");
            }
        } else {
            weightFragment(item, itemBarcode);
        }
    }

    private void weightFragment(POS_Item item, ItemBarcode itemBarcode) {
        // The item is wrapped in a new POS_SalesDetail because WeightFragment works on a sales
        // detail. Its result comes back through onActivityResult with resultCode
        // WeightFragment.RESULT_OK.
        POS_SalesDetail salesDetail = new POS_SalesDetail();
        salesDetail.setPOS_Item(item);
        // 999.99 is passed to WeightFragment as given.
        WeightFragment weightFragment = WeightFragment.newInstance(salesDetail, itemBarcode, 999.99);
        weightFragment.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A barcode-item result carries a barcode list in "data" and the item in "data2". Only the first
        // barcode is used.
        if (resultCode == BarcodeItemFragment.RESULT_OK) {
            List<ItemBarcode> itemBarcodes = (ArrayList<ItemBarcode>) data.getSerializableExtra("data");
            POS_Item item = (POS_Item) data.getSerializableExtra("data2");
            weightFragment(item, itemBarcodes.get(0));
        } else if (resultCode == WeightFragment.RESULT_OK) {
            POS_SalesDetail salesDetail = (POS_SalesDetail) data.getSerializableExtra("data");
            ItemBarcode itemBarcode = (ItemBarcode) data.getSerializableExtra("data4");
            tag称重(salesDetail, itemBarcode);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The items menu fragment gets first chance at key-up events, and the activity handles
        // only the keys it does not consume.
        if (itemsMenuFragment.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Adapter for the list of items selected for printing. Each row shows the item name, its label
     * count from mNum, a Z marker and a delete button.
     */
    class MyAdapter extends BaseAdapter<MyAdapter.H, POS_Item> {

        public MyAdapter() {
        }

        public MyAdapter(List<POS_Item> data) {
            super(data);
        }

        @Override
        public H onCreateViewHolder(ViewGroup parent, int viewType) {
            return new H(getLayoutInflater().inflate(R.layout.tag_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final H holder, final int position) {
            final POS_Item item = getItem(position);
            holder.tv_name.setText(item.getItemName());
            // The specification, when present, is appended in full-width brackets. For example, an
            // item "A" with spec "500g" shows as "A（500g）".
            if(!TextUtils.isEmpty(item.getSpecification())){
                holder.tv_name.append("（");
                holder.tv_name.append(item.getSpecification());
                holder.tv_name.append("）");
            }

            // The count shown is read from mNum, so the item must already have an entry there.
            // onReceive adds one for each item it inserts.
            holder.tv_num.setText(String.valueOf(mNum.get(item.getId())));
            // The Z marker is hidden with INVISIBLE rather than GONE, so rows keep the same layout
            // whether the marker shows or not.
            if (item.getMeasureFlag() == MeasureFlag.Z) {
                holder.iv_z.setVisibility(View.VISIBLE);
            } else {
                holder.iv_z.setVisibility(View.INVISIBLE);
            }
            holder.tv_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Tapping the count opens a keypad dialog titled with the row's name. The
                    // typed value replaces only this item's count.
                    new EditTextKeyboardDialog(v.getContext(), holder.tv_name.getText().toString(), new EditTextKeyboardDialog.OnCallBack() {
                        @Override
                        public void onCallBack(DialogInterface dialog, String content) {
                            int num;
                            // Text that does not parse as an int, such as "1.5" or an empty
                            // string, shows a message and leaves the dialog open. A valid number
                            // is stored, the row is redrawn and the dialog closes.
                            try {
                                num = Integer.parseInt(content.toString());
                            } catch (NumberFormatException e) {
                                T.showLong("请输入");
                                return;
                            }
                            mNum.put(item.getId(), num);
                            notifyItemChanged(position);
                            dialog.dismiss();
                        }
                    }).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).show();
                }
            });
            holder.iv_delete.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // The row is removed by the position captured at bind time, and the item is
                    // then broadcast under the MainItemFragment remove action with the item as
                    // "data".
                    removeData(position);
                    Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_REMOVE");
                    intent.putExtra("data", item);
                    LocalBroadcastManager.getInstance(PrintTagActivity.this).sendBroadcast(intent);
                }
            });
        }


        /**
         * View holder for one tag_item row. Its four views are looked up in bindViews, which is
         * called through BaseViewHolder.
         */
        class H extends BaseViewHolder {
            ImageView iv_delete;
            TextView tv_name;
            TextView tv_num;
            ImageView iv_z;


            public H(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindViews() {
                iv_z = findViewById(R.id.iv_z);
                tv_name = findViewById(R.id.tv_name);
                tv_num = findViewById(R.id.tv_num);
                iv_delete = findViewById(R.id.iv_delete);
            }
        }
    }
}
