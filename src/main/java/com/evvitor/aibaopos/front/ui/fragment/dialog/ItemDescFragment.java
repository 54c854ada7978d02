/*
 * Shows a form for creating or editing one POS item, then builds a POS_Item from the fields and
 * saves it through FrontProxy. onCreate reads the arguments into isAdd, mPosItem and mItems.
 * bindViews, initView and setView then fill the form, and initTask loads units, the vendor and
 * combo children off the main thread. Every save trigger goes through executeSubmit, which calls
 * verify, may ask for confirmation, and hands the item to submit; the save result comes back on
 * mHandler to handleMessage. isAdd is shared mutable state: verify can switch it off to revive a
 * deleted item with the same code, and submit restores it from isAddDefault.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.front.ui.activity.MainActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.BarCodeInfoBean;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemCommeal;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemCommealRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UnitRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_VendorRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.DeductType;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.PinyingUtil;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.EditTextKeyboardDialog;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.FollowTextWatcher;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.MySuccessListener;
import com.evvitor.baselibrary.callback.OnUpTouchListener;
import com.evvitor.baselibrary.callback.SelectAllOnLongClickListener;
import com.evvitor.baselibrary.callback.TwoDecimalTextWatcher;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 商品信息
 */
public class ItemDescFragment extends MyFragment implements DisposeDataListener<BarCodeInfoBean>, View.OnKeyListener {

    /**
     * Toggle whose selected state is stored through Sp; while it is selected, pressing Enter in
     * the item code field requests barcode details over the network.
     */
    private ImageView img_useYun;
    /**
     * Category from the arguments, replaced when the category picker returns; its id is written to
     * every saved item and it is passed to the success listener.
     */
    private POS_Category categorySelected;
    private POS_Vendor mVendor;
    private CheckBox mIsPoint;
    private CheckBox IsLabelPrint;
    private RadioGroup mStatus;
    private RadioGroup mItemType;
    private RadioButton mStatus0;
    private RadioButton mStatus1;
    private EditText mPYCode;
    private EditText mEtItemCode;
    private EditText mEtItemName;
    private EditText mEt_ValidityDays;
    private EditText mEt_PlaceOrigin;
    private MainActivity mainActivity;
    private EditText mSpecification;
    private EditText mPurchasePrice;
    private EditText mVipPrice1;
    private EditText mWholePrice1;
    private EditText mMinStock;
    private EditText mMaxStock;
    private EditText mPointValue;
    private EditText mEtRetailPrice;
    private TextView tv_unit;
    private EditText mInitStock;
    /**
     * Unit whose id verify writes to the item. In add mode initTask picks it from the remembered
     * unit name, in edit mode setView takes it from the item, and the unit picker can replace it
     * in either mode.
     */
    private POS_Unit selectUnit;
    /**
     * Item being edited; null while adding, unless verify revives a deleted item that has the
     * typed code.
     */
    private POS_Item mPosItem;
    private POS_ItemRead posItemRead;
    private View ll_InitStock;
    private RadioButton mItemTypeN;
    private RadioButton mItemTypeS;
    private RadioButton mItemTypeG;
    private XCDropDownListView dropDownStatus;
    private XCDropDownListView dropDownType;
    private XCDropDownListView dropDownMeasureFlag;

    /**
     * Told about each successful save in handleMessage; when it is null the save still completes,
     * but no success toast is shown.
     */
    MySuccessListener mListener = null;
    /**
     * True when the save came from a save-and-continue trigger; handleMessage then clears the form
     * for the next item instead of finishing the activity.
     */
    private boolean isContinue;
    /**
     * Whether the current save creates a new item; verify may clear it for one save, and submit
     * resets it from isAddDefault.
     */
    private boolean isAdd;
    /**
     * The mode given in the arguments, kept so isAdd can be restored after every save that reaches
     * FrontProxy.
     */
    private boolean isAddDefault;
    private TextView mTv_Vendor;
    /**
     * Type chosen through the type drop-down; submit compares it with the stored type to decide
     * whether the item is stocked and whether a stock row is needed.
     */
    private ItemType selectItemType = ItemType.N;
    private Button mBt_saving;
    private Button mBt_save;
    private RadioGroup mMeasureFlag;
    private RadioButton mMeasureFlagP;
    private RadioButton mMeasureFlagZ;
    /**
     * Full unit list, loaded in initTask for new items or returned by the unit picker along with
     * the chosen unit.
     */
    private ArrayList<POS_Unit> posUnits;
    private boolean isRefreshAll;
    /**
     * Child items of a combo: passed in through "data4" for a new combo, or loaded in initTask for
     * an existing one. They are the row data of MyAdapter.
     */
    private ArrayList<POS_Item> mItems = new ArrayList<>();
    private View mll_yun;
    private TableFixHeaders mTable;
    private TextView mTvTable;
    /**
     * Child table adapter. It is created only when the combo type is chosen while adding or when a
     * combo item is loaded for editing, so submit checks it for null before reading its links.
     */
    private MyAdapter adapter;
    private TextView mTv_category;
    /**
     * Stored combo links of the edited item, loaded in initTask and handed to MyAdapter alongside
     * mItems.
     */
    private List<POS_ItemCommeal> itemCommeals;
    /**
     * Status string written in verify: "0" for the first status entry and "1" for the second.
     */
    private String status = "0";
    /**
     * Measure flag written in verify: P for the first drop-down entry and Z for the second.
     */
    private MeasureFlag flag = MeasureFlag.P;

    private Toolbar mToolbar;
    private RadioGroup mRg_DeductType;
    private RadioButton mRb_DeductType_N;
    private RadioButton mRb_DeductType_R;
    private RadioButton mRb_DeductType_M;
    private TextView mTv_DeductValue;
    private EditText mEt_DeductValue;
    /**
     * Set only by the deduct radio group listener. initDeductType checks a button after installing
     * that listener, so this holds a value before any save.
     */
    private DeductType mDeductType;

    /**
     * Packs the category under "data", the item under "data2" and the add flag under "data3".
     * onCreate reads "data2" only when the flag is false, so an item passed together with isAdd
     * true is ignored.
     */
    public static ItemDescFragment newInstance(POS_Category categorySelected, POS_Item posItem, boolean isAdd) {
        ItemDescFragment fragmentMine = new ItemDescFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", categorySelected);
        bundle.putSerializable("data2", posItem);
        bundle.putSerializable("data3", isAdd);
        fragmentMine.setArguments(bundle);
        fragmentMine = new ItemDescFragment();
        fragmentMine.setArguments(bundle);
        return fragmentMine;
    }

    /**
     * 子商品选择
     */
    public static ItemDescFragment newInstance(POS_Category categorySelected, ArrayList<POS_Item> posItems, boolean isAdd) {
        // Stores the chosen child items under "data4" and sends no item. onCreate reads the list
        // only in add mode, and setView then offers only the combo type.
        ItemDescFragment fragmentMine = new ItemDescFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", categorySelected);
        bundle.putSerializable("data3", isAdd);
        bundle.putSerializable("data4", posItems);
        fragmentMine.setArguments(bundle);
        fragmentMine = new ItemDescFragment();
        fragmentMine.setArguments(bundle);
        return fragmentMine;
    }

    /**
     * Looks up the views and wires the drop-downs. It reads isAdd and mPosItem, so onCreate must
     * already have run for the save-and-continue button and the title to match the mode.
     */
    @Override
    protected void bindViews() {
        super.bindViews();
        mTable = (TableFixHeaders) findViewById(R.id.table);
        mll_yun = findViewById(R.id.ll_yun);
        mTvTable = (TextView) findViewById(R.id.tv_table);
        mTv_Vendor = (TextView) findViewById(R.id.tv_Vendor);
        mEtItemCode = (EditText) findViewById(R.id.etItemCode);
        mEtItemName = (EditText) findViewById(R.id.etItemName);
        mPYCode = (EditText) findViewById(R.id.PYCode);
        mTv_category = (TextView) findViewById(R.id.tv_category);
        mBt_saving = (Button) findViewById(R.id.bt_saving);
        mBt_save = (Button) findViewById(R.id.bt_save);
        setViewClick(mBt_save, mBt_saving);
        // Save-and-continue is shown only while adding, because an edit finishes the activity
        // after one save.
        if (isAdd) {
            mBt_saving.setVisibility(View.VISIBLE);
        } else {
            mBt_saving.setVisibility(View.GONE);
        }
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        mSpecification = (EditText) findViewById(R.id.Specification);
        mPurchasePrice = (EditText) findViewById(R.id.PurchasePrice);
        mEtRetailPrice = (EditText) findViewById(R.id.etRetailPrice);
        mVipPrice1 = (EditText) findViewById(R.id.VipPrice1);
        mWholePrice1 = (EditText) findViewById(R.id.WholePrice1);
        mMinStock = (EditText) findViewById(R.id.MinStock);
        mMaxStock = (EditText) findViewById(R.id.MaxStock);
        mInitStock = (EditText) findViewById(R.id.InitStock);
        mIsPoint = (CheckBox) findViewById(R.id.IsPoint);
        mPointValue = (EditText) findViewById(R.id.PointValue);
        mEt_PlaceOrigin = (EditText) findViewById(R.id.et_PlaceOrigin);
        mEt_ValidityDays = (EditText) findViewById(R.id.et_ValidityDays);
        mStatus = (RadioGroup) findViewById(R.id.Status);
        mStatus0 = (RadioButton) findViewById(R.id.Status0);
        mStatus1 = (RadioButton) findViewById(R.id.Status1);
        mItemType = (RadioGroup) findViewById(R.id.ItemType);
        mItemTypeN = (RadioButton) findViewById(R.id.ItemTypeN);
        mItemTypeS = (RadioButton) findViewById(R.id.ItemTypeS);
        mItemTypeG = (RadioButton) findViewById(R.id.ItemTypeG);
        mMeasureFlag = (RadioGroup) findViewById(R.id.MeasureFlag);
        mMeasureFlagP = (RadioButton) findViewById(R.id.MeasureFlagP);
        mMeasureFlagZ = (RadioButton) findViewById(R.id.MeasureFlagZ);
        mRg_DeductType = (RadioGroup) findViewById(R.id.rg_DeductType);
        mRb_DeductType_N = (RadioButton) findViewById(R.id.rb_DeductType_N);
        mRb_DeductType_R = (RadioButton) findViewById(R.id.rb_DeductType_R);
        mRb_DeductType_M = (RadioButton) findViewById(R.id.rb_DeductType_M);
        mTv_DeductValue = (TextView) findViewById(R.id.tv_DeductValue);
        mEt_DeductValue = (EditText) findViewById(R.id.et_DeductValue);
        ll_InitStock = findViewById(R.id.ll_InitStock);
        img_useYun = (ImageView) findViewById(R.id.img_useYun);
        IsLabelPrint = (CheckBox) findViewById(R.id.IsLabelPrint);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // A null mPosItem means a new item and picks the first title; an edited item gets the
        // second.
        mToolbar.setTitle(mPosItem == null ? "新增商品" : "编辑商品");
        dropDownStatus = (XCDropDownListView) findViewById(R.id.drop_down_status);
        dropDownType = (XCDropDownListView) findViewById(R.id.drop_down_type);
        dropDownMeasureFlag = (XCDropDownListView) findViewById(R.id.drop_down_MeasureFlag);
        ArrayList<String> statusData = new ArrayList<>();
        statusData.add("正常");
        statusData.add("停售");
        dropDownStatus.setItemsData(statusData);
        // Maps the picked position to the status string. Positions other than 0 and 1 leave status
        // unchanged.
        dropDownStatus.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        status = "0";
                        break;
                    case 1:
                        status = "1";
                        break;
                }
            }
        });

        // The type entries change with buildTypeList, so selectType turns the position into its
        // label instead of trusting the number.
        dropDownType.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectType(position);
            }
        });
        ArrayList<String> flagData = new ArrayList<>();
        flagData.add("普通");
        flagData.add("计重");
        dropDownMeasureFlag.setItemsData(flagData);
        // Same position mapping as the status list: 0 gives P, 1 gives Z, and any other position
        // leaves flag unchanged.
        dropDownMeasureFlag.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        flag = MeasureFlag.P;
                        break;
                    case 1:
                        flag = MeasureFlag.Z;
                        break;
                }
            }
        });

        setViewClick(mTv_Vendor);
    }

    /**
     * Routes clicks. The vendor label opens a vendor picker whose callback stores mVendor, which
     * submit reads, and shows its name. The two save buttons set isContinue before calling
     * executeSubmit, and any other view goes to the base class.
     */
    @Override
    public void onMultiClick(View v) {
        if (v == mTv_Vendor) {
            VendorFragment fragmentPage = VendorFragment.newInstance(false);
            fragmentPage.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... os) {
                    mVendor = (POS_Vendor) os[0];
                    mTv_Vendor.setText(mVendor.getVendorName());

                }
            });
            fragmentPage.show(getChildFragmentManager(), null);
        } else if (mBt_saving == v) {
            // The isAdd check keeps save-and-continue to add mode, even when the click comes from
            // F1 while the button is hidden.
            if (isAdd) {
                isContinue = true;
                executeSubmit();
            }
        } else if (mBt_save == v) {
            isContinue = false;
            executeSubmit();
        } else {
            super.onMultiClick(v);
        }
    }

    /**
     * F1 and F2 act as keyboard shortcuts by clicking the save-and-continue and save buttons, so
     * they follow the same checks as a touch. Other keys go to the base class.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_F1:
                mBt_saving.performClick();
                return true;
            case KeyEvent.KEYCODE_F2:

                mBt_save.performClick();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Menu id 22 saves and closes, and id 9 saves and continues, matching the two buttons. Unlike
     * the button path, id 9 does not check isAdd.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 22:
                isContinue = false;
                executeSubmit();
                return true;
            case 9:
                isContinue = true;
                executeSubmit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the mode fields from the arguments before the view methods use them. When "data4" is
     * absent, mItems stays the empty list set at its declaration. isAddDefault keeps the original
     * mode so isAdd can be restored after each save.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for onDetach, which asks the main screen's item fragment to refresh.
        mainActivity = MainActivity.getThis();

        isContinue = false;
        posItemRead = new POS_ItemRead();
        categorySelected = (POS_Category) getArguments().getSerializable("data");
        isAdd = getArguments().getBoolean("data3");
        isAddDefault = isAdd;
        if (isAdd) {
            Serializable serializable = getArguments().getSerializable("data4");
            if (serializable != null) {
                mItems = (ArrayList<POS_Item>) serializable;
            }
        } else {
            mPosItem = (POS_Item) getArguments().getSerializable("data2");
        }

    }

    /**
     * Wires the category and unit pickers and the deduct radio group, then calls setView to load
     * values into the form.
     */
    @Override
    protected void initView() {
        super.initView();
        setViewClick(mTv_category, tv_unit);
        initDeductType();
        // The picker opens when the finger is lifted. Choosing a category updates
        // categorySelected, which verify and handleMessage read.
        mTv_category.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                CategoryFragment fragmentPage = CategoryFragment.newInstance(false);
                fragmentPage.setListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... os) {
                        categorySelected = (POS_Category) os[0];
                        mTv_category.setText(categorySelected.getCateName());

                    }
                });
                fragmentPage.show(getChildFragmentManager(), null);
            }
        });
        // The unit picker returns the chosen unit as the first value and the whole list as the
        // second; only selectUnit feeds the saved item.
        tv_unit.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                UnitFragment fragmentPage = UnitFragment.newInstance();
                fragmentPage.setListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... os) {
                        selectUnit = (POS_Unit) os[0];
                        posUnits = (ArrayList<POS_Unit>) os[1];
                        tv_unit.setText(selectUnit.getUnitName());

                    }
                });
                fragmentPage.show(getChildFragmentManager(), null);
            }

        });
        setView();
    }

    /**
     * Installs the listener before any button is checked, so the setChecked calls below run it and
     * set mDeductType and the value field's visibility. M shows an amount label, R shows a
     * percentage label, and any other id hides the value field and means N.
     */
    private void initDeductType() {
        mRg_DeductType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_DeductType_M:
                        mDeductType = DeductType.M;
                        mTv_DeductValue.setVisibility(View.VISIBLE);
                        mEt_DeductValue.setVisibility(View.VISIBLE);
                        mTv_DeductValue.setText("提成金额：");
                        break;
                    case R.id.rb_DeductType_R:
                        mDeductType = DeductType.R;
                        mTv_DeductValue.setVisibility(View.VISIBLE);
                        mEt_DeductValue.setVisibility(View.VISIBLE);
                        mTv_DeductValue.setText("提成比率(%)：");
                        break;
                    default:
                        mDeductType = DeductType.N;
                        mTv_DeductValue.setVisibility(View.GONE);
                        mEt_DeductValue.setVisibility(View.GONE);
                        break;
                }
            }
        });
        //编辑时初始化数据
        if (!isAdd) {
            // In edit mode the stored type picks the button, and the stored value fills the field
            // even for N, where the field stays hidden. A new item starts at N.
            switch (mPosItem.getDeductType()) {
                case M:
                    mRb_DeductType_M.setChecked(true);
                    break;
                case R:
                    mRb_DeductType_R.setChecked(true);
                    break;
                case N:
                    mRb_DeductType_N.setChecked(true);
                    break;
            }
            mEt_DeductValue.setText(String.valueOf(mPosItem.getDeductValue()));
        } else {
            mRb_DeductType_N.setChecked(true);
        }
    }

    /**
     * Adds the decimal watchers and the long-press selection after the activity exists, once
     * bindViews has filled the fields.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        selectAll();
    }

    /**
     * A message whose what is 200 ends a save: the listener gets the saved object, the category
     * and isContinue. The form is then either reset for the next item or the activity is finished.
     * Any other code, including the -2 prompts that verify posts, goes to the base handler.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                if (mListener != null) {
                    mListener.success(msg.obj, categorySelected, isContinue);
                    T.showShort(getString(R.string.save_success));
                }
                if (isContinue) {
                    emptyView();
                } else {
                    getActivity().finish();
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Prepares for the next new item by putting a fresh code from SqlUtils in the code field and
     * clearing the name. Prices, unit, category and type keep their values, so similar items can
     * be entered one after another.
     */
    private void emptyView() {
        mEtItemCode.setText(SqlUtils.itemCode());
        mEtItemCode.requestFocus();
        mEtItemName.setText("");
    }

    /**
     * Checks the form and returns a filled POS_Item, or returns null after posting a prompt and
     * usually focusing the field at fault. The code, name, purchase price and retail price are
     * required, and numeric fields that fail to parse become 0. For an existing item the same
     * mPosItem object is updated in place, so its fields already hold the form values even if a
     * later confirmation is declined.
     */
    private POS_Item verify() {
        String itemCode = mEtItemCode.getText().toString().trim();
        if (TextUtils.isEmpty(itemCode)) {
            mHandler.sendMessage(mHandler.obtainMessage(-2, "请输入商品条码"));
            mEtItemCode.requestFocus();
            return null;
        } else {//检查是否存在存储
            // When adding, an item with the same code decides the path. A deleted one is revived
            // and saved as an edit, with isAdd false and mPosItem set to it; a live one stops the
            // save.
            if (isAdd) {
                POS_Item itemCodeNotPOS_Item = posItemRead.getItemCode(itemCode);
                if (itemCodeNotPOS_Item != null) {
                    if (itemCodeNotPOS_Item.isDelete()) {
                        isAdd = false;
                        itemCodeNotPOS_Item.setIsDelete(false);
                        mPosItem = itemCodeNotPOS_Item;
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(-2, "该商品已存在，请重新输入商品条码"));
                        return null;
                    }
                }
            }
        }

        String itemName = mEtItemName.getText().toString().trim();
        if (TextUtils.isEmpty(itemName)) {
            mHandler.sendMessage(mHandler.obtainMessage(-2, "请输入商品名称"));
            mEtItemName.requestFocus();
            return null;
        }
        // Names longer than 50 characters after trimming are refused; exactly 50 passes.
        if (itemName.length() > 50) {
            mHandler.sendMessage(mHandler.obtainMessage(-2, "商品名称不得超过50个字符"));
            mEtItemName.requestFocus();
            return null;
        }
        String purchasePrice = mPurchasePrice.getText().toString().trim();
        double decimals = 0;
        if (TextUtils.isEmpty(purchasePrice)) {
            mHandler.sendMessage(mHandler.obtainMessage(-2, "请输入参考进价"));
            mPurchasePrice.requestFocus();
            return null;
        } else {
            // A non-numeric purchase price passes the empty check but stays 0. For example, "abc"
            // is saved as 0 and then never triggers the price warnings. The retail price below
            // works the same way.
            try {

                decimals = Double.parseDouble(purchasePrice);
            } catch (NumberFormatException e) {

            }
        }
        double retailPrice = 0;
        String etRetailPrice = mEtRetailPrice.getText().toString().trim();
        if (TextUtils.isEmpty(etRetailPrice)) {
            mHandler.sendMessage(mHandler.obtainMessage(-2, "请输入销售价"));
            mEtRetailPrice.requestFocus();
            return null;
        } else {
            try {

                retailPrice = Double.parseDouble(etRetailPrice);
            } catch (NumberFormatException e) {

            }
        }
        // Only a new item gets a fresh UUID, the current staff id as creator and the current
        // store. An edited or revived item keeps its own values.
        String uuid = SqlUtils.getUUID();

        POS_Item finalPosItem = mPosItem != null ? mPosItem : new POS_Item();
        if (mPosItem == null) {
            finalPosItem.setId(uuid);
            finalPosItem.setCreatedBy(C.posStaff.getId());
            finalPosItem.setStoreId(C.StoreId);

        }

        // Blank or non-numeric validity days become 0. This field is not trimmed before parsing,
        // so surrounding spaces also give 0.
        int validityDays = 0;
        try {
            validityDays = Integer.parseInt(mEt_ValidityDays.getText().toString());
        } catch (NumberFormatException e) {

        }

        finalPosItem.setValidityDays(validityDays);
        finalPosItem.setPlaceOrigin(mEt_PlaceOrigin.getText().toString().trim());
        finalPosItem.setIsPoint(true);
        finalPosItem.setItemCode(itemCode);
        finalPosItem.setItemName(itemName);
        finalPosItem.setPYCode(mPYCode.getText().toString().trim());
        finalPosItem.setSpecification(mSpecification.getText().toString().trim());

        try {
            finalPosItem.setVipPrice1(Double.parseDouble(mVipPrice1.getText().toString().trim()));
        } catch (NumberFormatException e) {
            finalPosItem.setVipPrice1(0);
        }
        try {
            finalPosItem.setWholePrice1(Double.parseDouble(mWholePrice1.getText().toString().trim()));
        } catch (NumberFormatException e) {
            finalPosItem.setWholePrice1(0);
        }
        finalPosItem.setRetailPrice(retailPrice);
        finalPosItem.setPurchasePrice(decimals);
        try {
            finalPosItem.setMinStock(Integer.parseInt(mMinStock.getText().toString().trim()));
        } catch (NumberFormatException e) {
            finalPosItem.setMinStock(0);
        }
        try {
            finalPosItem.setMaxStock(Integer.parseInt(mMaxStock.getText().toString().trim()));
        } catch (NumberFormatException e) {
            finalPosItem.setMaxStock(0);
        }
        // A blank min or max counts as 0. For example, min 10 with max left blank gives 10 > 0 and
        // the save stops. Both blank give 0 and 0, which passes.
        if (finalPosItem.getMinStock() > finalPosItem.getMaxStock()) {
            T.showShort("最小库存不能大于最大库存");
            return null;
        }
        // The checkbox decides the point flag that is finally saved.
        finalPosItem.setIsPoint(mIsPoint.isChecked());
        try {
            finalPosItem.setPointValue(Integer.parseInt(mPointValue.getText().toString().trim()));
        } catch (NumberFormatException e) {
            finalPosItem.setPointValue(0);
        }

        finalPosItem.setStatus(status);
        finalPosItem.setMeasureFlag(flag);
        // categorySelected comes from the arguments or the picker, and selectUnit from initTask,
        // setView or the picker; both must be non-null by the time a save reaches here.
        finalPosItem.setCategoryId(categorySelected.getId());
        finalPosItem.setUnitId(selectUnit.getId());

        // The production date is set to the current time on every save, in edit mode too.
        String s = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
        finalPosItem.setProductionDate(s);
        finalPosItem.setIsLabelPrint(IsLabelPrint.isChecked());
        finalPosItem.setDeductType(mDeductType);
        // The deduct value is read only for M or R. For N the item keeps whatever value it already
        // had, or the default of a new object.
        if (mDeductType.compareTo(DeductType.N) != 0) {
            try {
                finalPosItem.setDeductValue(Double.parseDouble(mEt_DeductValue.getText().toString()));
            } catch (NumberFormatException e) {
                finalPosItem.setDeductValue(0);
            }
        }

        // Initial stock is read only while adding. A revived item reaches here with isAdd false
        // and keeps its stored value.
        if (isAdd) {
            try {
                finalPosItem.setInitStock(Float.parseFloat(mInitStock.getText().toString().trim()));
            } catch (NumberFormatException e) {
                finalPosItem.setInitStock(0);
            }
        }
        return finalPosItem;
    }

    /**
     * Shows at most one price warning, and retail below purchase takes precedence over VIP below
     * purchase. Example: purchase 5 and retail 4 asks about the retail price. Purchase 5, retail 6
     * and a blank VIP field, saved as 0, asks about the VIP price. Only the confirm callback goes
     * on to submit.
     */
    private void executeSubmit() {

        final POS_Item finalItem = verify();
        if (finalItem == null) {
            return;
        }

        if (finalItem.getPurchasePrice() > finalItem.getRetailPrice()) {
            final CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(getContext(), "销售价低于进价，是否继续保存？",
                    "继续", "取消");
            commonConfirmDialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                @Override
                public void doConfirm(DialogInterface dialog2) {
                    submit(finalItem);
                    dialog2.dismiss();
                }
            }).show();
        } else if (finalItem.getPurchasePrice() > finalItem.getVipPrice1()) {
            final CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(getContext(), "会员价低于进价，是否继续保存？",
                    "继续", "取消");
            commonConfirmDialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                @Override
                public void doConfirm(DialogInterface dialog2) {
                    dialog2.dismiss();
                    submit(finalItem);
                }
            }).show();
        } else {
            submit(finalItem);
        }

    }

    /**
     * Sets the type, the stock flag and the stock row, then calls FrontProxy.item with the item,
     * the stock, the combo links, isAdd and mHandler, so the result reaches handleMessage. In add
     * mode the zero-price and duplicate-name confirmations can move that call into dialog
     * callbacks and return early.
     */
    private void submit(final POS_Item finalItem) {
        POS_Stock finalPosStock = null;
        if (mVendor != null) {
            finalItem.setVendorId(mVendor.getId());
        }
        if (isAdd) {
            // A new normal item is stocked and gets a stock row holding its initial stock. A combo
            // needs at least one child in the table, and a service item is not stocked.
            if (ItemType.N.compareTo(selectItemType) == 0) {
                finalItem.setIsStock(true);
                finalPosStock = getStock(finalItem);
            } else if (ItemType.G.compareTo(selectItemType) == 0) {
                finalItem.setIsStock(false);
                if (adapter.getItemCommeals().size() == 0) {
                    T.showShort("已选商品类型为“组合”,请添加子商品");
                    return;
                }
            } else {
                finalItem.setIsStock(false);
            }
            // The unit name stored just after this is the one initTask preselects for the next new
            // item.
            finalItem.setItemType(selectItemType);
            //保存计量单位
            Sp.setUnit(selectUnit.getUnitName());
            // A retail price under 0.001 counts as zero; for example, 0.0005 asks for
            // confirmation. After confirming, the duplicate-name check below still runs inside the
            // dialog before saving.
            if (finalItem.getRetailPrice() < 0.001) {
                final POS_Stock finalPosStock1 = finalPosStock;
                CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(getContext(), "销售价为0是否继续确认", "确定", "取消");
                commonConfirmDialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        // Looks items up by exact name through posItemRead. Any match asks a
                        // second question before saving, and no match saves at once.
                        List<POS_Item> posItems = posItemRead.getItemName(finalItem.getItemName());
                        if (posItems.size() > 0) {
                            CommonConfirmDialog commonConfirmDialog2 = new CommonConfirmDialog(getContext(), "此商品名称已存在，是否继续保存?", "确定", "取消");
                            commonConfirmDialog2.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                @Override
                                public void doConfirm(DialogInterface dialog2) {
                                    FrontProxy.instance().item(finalItem, finalPosStock1, (adapter != null) ? adapter.getItemCommeals() : null, isAdd, mHandler);
                                    dialog2.dismiss();
                                }
                            }).show();
                        } else {
                            FrontProxy.instance().item(finalItem, finalPosStock1, (adapter != null) ? adapter.getItemCommeals() : null, isAdd, mHandler);
                        }
                        dialog.dismiss();
                    }
                }).show();
                return;
            } else {

                // With a non-zero price, a duplicate name asks before saving. With no match, the
                // code falls through to the shared save call at the end.
                List<POS_Item> posItems = posItemRead.getItemName(finalItem.getItemName());
                if (posItems.size() > 0) {
                    final POS_Stock finalPosStock2 = finalPosStock;
                    CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(getContext(), "此商品名称已存在，是否继续保存?", "确定", "取消");
                    commonConfirmDialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            FrontProxy.instance().item(finalItem, finalPosStock2, (adapter != null) ? adapter.getItemCommeals() : null, isAdd, mHandler);
                            dialog.dismiss();
                        }
                    }).show();
                    return;
                }
            }
        } else {
            // In edit mode the item's existing stock row, found by item id, decides which type
            // changes are allowed.
            POS_StockRead posStockRead = new POS_StockRead();
            POS_Stock itemId = posStockRead.getItemId(finalItem.getId());
            if (ItemType.S.compareTo(selectItemType) == 0) {
                // Changing a normal item to a service is refused while its stock row has a
                // non-zero quantity, for example 3. A quantity of 0 or no row at all allows it.
                if (ItemType.N.compareTo(finalItem.getItemType()) == 0 && itemId != null && itemId.getQty() != 0) {
                    T.showShort("商品库存不为0，不允许修改该商品类型");
                    return;
                }
                finalItem.setIsStock(false);
            } else if (ItemType.N.compareTo(selectItemType) == 0) {
                // Changing to normal from another type creates a stock row when none exists,
                // holding the item's initial stock. A combo edit changes neither the stock flag
                // nor the row.
                if (ItemType.N.compareTo(finalItem.getItemType()) != 0 && itemId == null) {
                    itemId = getStock(finalItem);
                }
                finalItem.setIsStock(true);
            }
            finalItem.setItemType(selectItemType);
            finalPosStock = itemId;
        }
        // The return paths above skip this call. On those paths isAdd is still true, since only
        // edits and revivals reach the else branch, so no restore is needed there.
        FrontProxy.instance().item(finalItem, finalPosStock, adapter != null ? adapter.getItemCommeals() : null, isAdd, mHandler);
        // Restores the argument mode after verify may have switched it off for a revived item.
        isAdd = isAddDefault;
    }

    /**
     * The stock row uses the item id as both its own id and its item id, giving one row per item,
     * with the quantity equal to the item's initial stock.
     */
    private POS_Stock getStock(POS_Item posItem) {
        POS_Stock posStock = new POS_Stock();
        posStock.setId(posItem.getId());
        posStock.setStoreId(posItem.getStoreId());
        posStock.setItemId(posItem.getId());
        posStock.setItemCode(posItem.getItemCode());
        posStock.setQty(posItem.getInitStock());
        return posStock;
    }

    /**
     * Refreshes the main screen's item list only when isRefreshAll is set.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (isRefreshAll) {
            mainActivity.mainItemFragment.notifyDataSetChanged();
        }
    }

    /**
     * The listener must be set before a save completes, because handleMessage reads mListener at
     * that moment.
     */
    public void setListener(MySuccessListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Database reads run in doInBackground, and the labels are set in onPostExecute on the main
     * thread. In add mode it picks the unit whose name matches the remembered one, or else the
     * first unit. In edit mode it loads the vendor and, for a combo, the child items and their
     * links.
     */
    private void initTask() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if (isAdd) {
                    String s = Sp.getUnit();
                    POS_UnitRead posUnitRead = new POS_UnitRead();
                    posUnits = (ArrayList<POS_Unit>) posUnitRead.validate();
                    // Matching is by exact unit name. When no unit has the remembered name, the
                    // first unit is used, which needs at least one unit in the list.
                    for (POS_Unit posUnit : posUnits) {
                        if (s.equals(posUnit.getUnitName())) {
                            selectUnit = posUnit;
                            break;
                        }
                    }
                    if (selectUnit == null) {
                        selectUnit = posUnits.get(0);
                    }
                    return null;
                }
                //编辑，查询供应商
                if (!TextUtils.isEmpty(mPosItem.getVendorId())) {
                    POS_VendorRead posVendorRead1 = new POS_VendorRead();
                    mVendor = posVendorRead1.idN(mPosItem.getVendorId());

                }
                // Only combos need extra loading. Children whose ids no longer resolve to an item
                // are left out of mItems.
                switch (mPosItem.getItemType()) {
                    case G:
                        POS_ItemCommealRead posItemCommealRead1 = new POS_ItemCommealRead();
                        itemCommeals = posItemCommealRead1.PItemId(mPosItem.getId());
                        if (itemCommeals.size() > 0) {
                            POS_ItemRead posItemRead = new POS_ItemRead();
                            for (POS_ItemCommeal posItemCommeal : itemCommeals) {
                                POS_Item id = posItemRead.getId(posItemCommeal.getItemId());
                                if (id != null) {
                                    mItems.add(id);
                                }
                            }
                        }
                        break;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // selectUnit is read here, so in edit mode setView must set it from the item
                // before it starts initTask.
                tv_unit.setText(selectUnit.getUnitName());
                if (!isAdd) {
                    switch (mPosItem.getItemType()) {
                        case G://显示商品
                            // The loaded links are shared with MyAdapter, so quantity edits in the
                            // table change these same objects before they are saved.
                            adapter = new MyAdapter(getContext(), mItems, itemCommeals);
                            mTable.setAdapter(adapter);
                            break;
                    }
                    if (mVendor != null) {
                        mTv_Vendor.setText(mVendor.getVendorName());
                    } else {
                        mTv_Vendor.setText("无供应商");
                    }
                }

            }
        }.execute();
    }

    /**
     * Attaches Enter handling, fills the form from mPosItem in edit mode or sets defaults in add
     * mode, and installs the name-to-pinyin watcher. It then starts initTask and wires the cloud
     * toggle.
     */
    private void setView() {
        setOnKeyListener(mEtItemCode, mEtItemName, mPYCode, mSpecification, mPointValue, mPurchasePrice,
                mEtRetailPrice, mVipPrice1, mMinStock, mMaxStock, mInitStock);
        mIsPoint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPointValue.setEnabled(isChecked);
            }
        });
        mTv_category.setText(categorySelected.getCateName());
        // In edit mode the code field is locked, and verify checks codes for duplicates only while
        // adding.
        if (!isAdd && mPosItem != null) {
            mEt_ValidityDays.setText(Integer.toString(mPosItem.getValidityDays()));
            mEt_PlaceOrigin.setText(mPosItem.getPlaceOrigin());
            IsLabelPrint.setChecked(mPosItem.isLabelPrint());
            mEtItemCode.setText(mPosItem.getItemCode());
            mEtItemCode.setEnabled(false);
            mEtItemName.setText(mPosItem.getItemName());
            mPYCode.setText(mPosItem.getPYCode());
            mSpecification.setText(mPosItem.getSpecification());
            mPurchasePrice.setText(Decimal.getTwoDecimals(mPosItem.getPurchasePrice()));
            mWholePrice1.setText(Decimal.getTwoDecimals(mPosItem.getWholePrice1()));
            mEtRetailPrice.setText(Decimal.getTwoDecimals(mPosItem.getRetailPrice()));
            mVipPrice1.setText(Decimal.getTwoDecimals(mPosItem.getVipPrice1()));
            mMinStock.setText(mPosItem.getMinStock() + "");
            mMaxStock.setText(mPosItem.getMaxStock() + "");
            mIsPoint.setChecked(mPosItem.getIsPoint());
            mPointValue.setText(mPosItem.getPointValue() + "");

            // Normal and service items can switch between those two types, while a combo is
            // offered only the combo type and its other radio buttons are disabled.
            ItemType itemType = mPosItem.getItemType();
            if (ItemType.N.compareTo(itemType) == 0) {
                buildTypeList(true, true, false);
                dropDownType.selectItem(0);
                mItemTypeN.setChecked(true);
                mItemTypeG.setEnabled(false);
            } else if (ItemType.S.compareTo(itemType) == 0) {
                buildTypeList(true, true, false);
                dropDownType.selectItem(1);
                mItemTypeS.setChecked(true);
                mItemTypeG.setEnabled(false);


            } else {
                buildTypeList(false, false, true);
                dropDownType.selectItem(0);
                mItemTypeG.setChecked(true);
                mItemTypeN.setEnabled(false);
                mItemTypeS.setEnabled(false);
            }
            // The unit is taken from the item here, before initTask starts, because its
            // onPostExecute reads selectUnit.
            selectUnit = mPosItem.getPOS_Unit();
            mInitStock.setEnabled(false);
            mInitStock.setText(Decimal.getTwoDecimals(mPosItem.getInitStock()));
            flag = mPosItem.getMeasureFlag();
            if (mPosItem.getMeasureFlag().compareTo(MeasureFlag.P) == 0) {
                dropDownMeasureFlag.selectItem(0);
                mMeasureFlagP.setChecked(true);
            } else {
                dropDownMeasureFlag.selectItem(1);
                mMeasureFlagZ.setChecked(true);
            }
            // Any status other than "0" is shown as the second entry.
            status = mPosItem.getStatus();
            if ("0".equals(mPosItem.getStatus())) {
                dropDownStatus.selectItem(0);
                mStatus0.setChecked(true);
            } else {
                dropDownStatus.selectItem(1);
                mStatus1.setChecked(true);
            }

        } else {
            // Add mode: no vendor yet, and the cloud toggle row and initial stock row are made
            // visible.
            mTv_Vendor.setText("无供应商");
            mll_yun.setVisibility(View.VISIBLE);
            ll_InitStock.setVisibility(View.VISIBLE);
            // Items passed through "data4" mean a combo is being created, so only the combo type
            // is offered.
            if (mItems != null && mItems.size() > 0) {
                buildTypeList(false, false, true);
                dropDownType.selectItem(0);
                mItemTypeG.setChecked(true);

            } else {
                ItemType itemType1 = selectItemType;
                buildTypeList(true, true, false);
                if (ItemType.N.compareTo(itemType1) == 0) {
                    dropDownType.selectItem(0);
                    mItemTypeN.setChecked(true);
                } else if (ItemType.S.compareTo(itemType1) == 0) {
                    dropDownType.selectItem(1);
                    mItemTypeS.setChecked(true);

                }

                mItemTypeG.setEnabled(false);
            }
            if (flag.compareTo(MeasureFlag.P) == 0) {
                dropDownMeasureFlag.selectItem(0);
                mMeasureFlagP.setChecked(true);

            } else {
                dropDownMeasureFlag.selectItem(1);
                mMeasureFlagZ.setChecked(true);

            }

            // A fresh code from SqlUtils is put in the field and selected, so typing a scanned
            // code replaces it.
            mEtItemCode.setText(SqlUtils.itemCode());
            mEtItemCode.selectAll();
            mPurchasePrice.addTextChangedListener(new FollowTextWatcher(mEtRetailPrice));
            mEtRetailPrice.addTextChangedListener(new FollowTextWatcher(mVipPrice1, mWholePrice1));
        }

        // The watcher is added after the edit fields are loaded, so loading a stored name does not
        // overwrite the stored pinyin code. From then on each name change rewrites mPYCode with
        // the head letters from PinyingUtil, and an empty name clears it.
        mEtItemName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    mPYCode.setText("");
                } else {
                    String[] pinyin1 = PinyingUtil.getHeadByString(s.toString());
                    mPYCode.setText(PinyingUtil.stringArrayToString(pinyin1));
                }

            }
        });

        //计量单位选择
        initTask();
        // The toggle starts from the stored setting, and each click flips it and stores the new
        // state.
        img_useYun.setSelected(Sp.getYunCode());
        img_useYun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_useYun.setSelected(!img_useYun.isSelected());
                Sp.setYunCode(img_useYun.isSelected());
            }
        });

    }

    /**
     * One TwoDecimalTextWatcher instance is shared by four fields, and a long press selects the
     * whole text in the three price fields.
     */
    private void selectAll() {
        TwoDecimalTextWatcher twoDecimalTextWatcher = new TwoDecimalTextWatcher();
        mVipPrice1.addTextChangedListener(twoDecimalTextWatcher);
        mPurchasePrice.addTextChangedListener(twoDecimalTextWatcher);
        mEtRetailPrice.addTextChangedListener(twoDecimalTextWatcher);
        mInitStock.addTextChangedListener(twoDecimalTextWatcher);
        SelectAllOnLongClickListener selectAllOnLongClickListener = new SelectAllOnLongClickListener();
        mVipPrice1.setOnLongClickListener(selectAllOnLongClickListener);
        mPurchasePrice.setOnLongClickListener(selectAllOnLongClickListener);
        mEtRetailPrice.setOnLongClickListener(selectAllOnLongClickListener);
    }

    /**
     * A barcode lookup reply with data fills the unit label, name and specification. Only the unit
     * label text changes, so selectUnit still holds the unit used for saving.
     */
    @Override
    public void onSuccess(BarCodeInfoBean object) {
        if (object.getData() != null) {
            BarCodeInfoBean.DataBean data = object.getData();
            tv_unit.setText(data.getUnitName());
            mEtItemName.setText(data.getItemName());
            mSpecification.setText(data.getSpecification());
        }
    }

    /**
     * Lookup failures are ignored, and the form keeps what was typed.
     */
    @Override
    public void onFailure(OkHttpException e) {

    }

    /**
     * Sends key events of each given view to onKey.
     */
    private void setOnKeyListener(View... views) {
        for (View v : views) {
            v.setOnKeyListener(this);
        }
    }

    /**
     * On key release, Enter moves focus along a fixed chain: code, name, pinyin, spec, points,
     * purchase, retail, VIP, min, max, then initial stock. Any Enter release returns true, so the
     * key's default action does not run; key presses and other keys return false.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                switch (v.getId()) {
                    case R.id.etItemCode:
                        mEtItemName.requestFocus();
                        // The lookup runs only while the cloud toggle is selected, and its reply
                        // arrives in onSuccess or onFailure.
                        if (img_useYun.isSelected()) {
                            VersionRequest.getBarCodeInfo(getContext(), mEtItemCode.getText().toString(), ItemDescFragment.this);
                        }
                        break;

                    case R.id.etItemName:
                        mPYCode.requestFocus();
                        break;
                    case R.id.PYCode:
                        mSpecification.requestFocus();
                        break;
                    case R.id.Specification:
                        mPointValue.requestFocus();
                        break;
                    case R.id.PointValue:
                        mPurchasePrice.requestFocus();
                        break;
                    case R.id.PurchasePrice:
                        mEtRetailPrice.requestFocus();
                        break;
                    case R.id.etRetailPrice:
                        mVipPrice1.requestFocus();
                        break;
                    case R.id.VipPrice1:
                        mMinStock.requestFocus();
                        break;
                    case R.id.MinStock:
                        mMaxStock.requestFocus();
                        break;
                    case R.id.MaxStock:
                        mInitStock.requestFocus();
                        break;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the drop-down label to a type, then sets which stock fields are editable and whether
     * the child table shows.
     */
    private void selectType(int position) {
        String item = dropDownType.getItem(position);
        switch (item) {
            case "普通":
                selectItemType = ItemType.N;
                mTable.setVisibility(View.GONE);
                mTvTable.setVisibility(View.GONE);
                mMinStock.setEnabled(true);
                mMaxStock.setEnabled(true);
                //编辑时由服务类型转为普通类型，不允许修改初始库存
                if (mPosItem != null) {
                    // In edit mode only a service item being turned normal has its initial stock
                    // locked. A normal item keeps the state setView gave it, which is disabled.
                    ItemType itemType = mPosItem.getItemType();
                    if (ItemType.S.compareTo(itemType) == 0) {
                        mInitStock.setEnabled(false);
                    }
                } else {
                    mInitStock.setEnabled(true);
                }
                break;
            case "服务":
                selectItemType = ItemType.S;
                mTable.setVisibility(View.GONE);
                mTvTable.setVisibility(View.GONE);
                mMinStock.setEnabled(false);
                mMaxStock.setEnabled(false);
                mInitStock.setEnabled(false);
                break;
            case "组合":
                mMinStock.setEnabled(false);
                mMaxStock.setEnabled(false);
                mInitStock.setEnabled(false);
                selectItemType = ItemType.G;
                mTable.setVisibility(View.VISIBLE);
                mTvTable.setVisibility(View.VISIBLE);
                // While adding, a new table is built from mItems with fresh links. In edit mode
                // the adapter created by initTask is kept.
                if (isAdd) {
                    adapter = new MyAdapter(getContext(), mItems);
                    mTable.setAdapter(adapter);
                }
                break;
        }
    }

    /**
     * Builds the type entries in the fixed order normal, service, combo, keeping only the flagged
     * ones, so the same position can mean different types.
     */
    private void buildTypeList(boolean isN, boolean isS, boolean isG) {
        ArrayList<String> typeData = new ArrayList<>();
        if (isN) {
            typeData.add("普通");
        }
        if (isS) {
            typeData.add("服务");
        }
        if (isG) {
            typeData.add("组合");
        }
        dropDownType.setItemsData(typeData);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_add_commodity;
    }

    /**
     * Table of combo children. Each row's item is in the base data list and its quantity link in
     * itemCommeals at the same index, so the two lists must stay aligned.
     */
    public class MyAdapter extends TextSampleTableAdapter<POS_Item> {
        private List<POS_ItemCommeal> itemCommeals;

        /**
         * For a new combo, makes one link per child with quantity 1, a new UUID, the current staff
         * and store, and one shared timestamp for creation and last update.
         */
        public MyAdapter(Context context, List<POS_Item> data) {
            super(context, data);
            addColumnPanel("商品名称", 240);
            addColumnPanel("原价");
            addColumnPanel("单位", 50);
            addColumnPanel("数量");
            itemCommeals = new ArrayList<>();
            Date date = new Date();
            for (POS_Item posItem : data) {
                POS_ItemCommeal posItemCommeal = new POS_ItemCommeal();
                posItemCommeal.setId(SqlUtils.getUUID());
                posItemCommeal.setItemId(posItem.getId());
                posItemCommeal.setItemCode(posItem.getItemCode());
                posItemCommeal.setCreatedBy(C.posStaff.getId());
                posItemCommeal.setCreatedTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
                posItemCommeal.setLastUpdateBy(C.posStaff.getId());
                posItemCommeal.setStoreId(C.StoreId);
                posItemCommeal.setLastUpdateTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));

                posItemCommeal.setItemQty(1);
                itemCommeals.add(posItemCommeal);
            }
        }

        /**
         * For an existing combo, uses the links loaded from the database as they are.
         */
        public MyAdapter(Context context, List<POS_Item> data, List<POS_ItemCommeal> itemCommeals) {
            super(context, data);
            addColumnPanel("商品名称", 240);
            addColumnPanel("原价");
            addColumnPanel("单位", 50);
            addColumnPanel("数量");
            this.itemCommeals = itemCommeals;
        }

        /**
         * submit passes this list to FrontProxy as the combo's links.
         */
        public List<POS_ItemCommeal> getItemCommeals() {
            return itemCommeals;
        }

        /**
         * Removes the same index from both lists to keep them aligned, then redraws the table.
         */
        public void remove(int row_pos) {
            getData().remove(row_pos);
            itemCommeals.remove(row_pos);
            notifyDataSetChanged();
        }

        /**
         * Columns are the name, the retail price with two decimals, the unit name, and the
         * quantity taken from the link of the same row.
         */
        @Override
        public String getCellString(int row, int column, POS_Item posCategoryDepart) {
            String str = "";
            switch (column) {
                case 0:
                    str = posCategoryDepart.getItemName();
                    break;
                case 1:
                    str = Decimal.getTwoDecimals(posCategoryDepart.getRetailPrice());
                    break;
                case 2:
                    str = posCategoryDepart.getPOS_Unit().getUnitName();
                    break;
                case 3:
                    str = Decimal.getTwoDecimals(itemCommeals.get(row).getItemQty());
                    break;
            }
            return str;
        }

        /**
         * Each cell is tagged with its row and registered for the context menu. Quantity cells
         * show red when the quantity is not 1, and a click opens a numeric keyboard dialog that
         * updates the text, the colour and the link's quantity.
         */
        @Override
        public View getView(final int row, int column, View convertView, ViewGroup parent) {
            View view = super.getView(row, column, convertView, parent);
            view.setTag(row);
            registerForContextMenu(view);
            if (getItemViewType(row, column) == 4) {
                final EditText et = (EditText) view.findViewById(android.R.id.text1);
                if (itemCommeals.get(row).getItemQty() != 1) {
                    et.setTextColor(getContext()
                            .getResources()
                            .getColor(R.color.red_normal));
                } else {
                    et.setTextColor(getContext()
                            .getResources()
                            .getColor(R.color.text_color));
                }
                et.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        new EditTextKeyboardDialog(getContext(), "修改数量", new EditTextKeyboardDialog.OnCallBack() {
                            @Override
                            public void onCallBack(DialogInterface dialog, String msg) {
                                et.setText(Decimal.getTwoDecimals(msg));
                                // The reply is parsed as a double. For example, "2.5" stores 2.5
                                // and turns the text red, while "1" keeps the normal colour.
                                if (Double.parseDouble(msg) != 1) {
                                    et.setTextColor(getContext()
                                            .getResources()
                                            .getColor(R.color.red_normal));
                                } else {
                                    et.setTextColor(getContext()
                                            .getResources()
                                            .getColor(R.color.text_color));
                                }
                                itemCommeals.get(row)
                                        .setItemQty(Double.parseDouble(msg));
                                dialog.dismiss();
                            }
                        }).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).show();
                    }
                });
            }
            return view;
        }

        /**
         * Quantity cells use the editable layout; every other cell uses the base layout.
         */
        @Override
        public int getLayoutResource(int row, int column) {
            int layoutId;
            final int itemType = getItemViewType(row, column);
            if (itemType == 4) {
                layoutId = R.layout.item_table_editview;
            } else {
                layoutId = super.getLayoutResource(row, column);
            }
            return layoutId;
        }

        /**
         * Adds one view type for the editable quantity cells.
         */
        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int row, int column) {
            // Column 3 of any row from 0 up is type 4. Negative rows keep the base type.
            if (row > -1 && column == 3) {
                return 4;
            }
            return super.getItemViewType(row, column);
        }
    }
}
