/*
 * A form fragment that creates or edits one store item (POS_Item) with its code, name, prices,
 * stock limits, item type, measure flag, commission, category, unit and vendor. onCreate reads the
 * argument bundle and, when editing, records the item's prices. bindViews, initView and setView
 * then fill the widgets, and initTask loads units, the vendor and the child rows of a combo item
 * off the main thread. A save runs executeSubmit, then verify (which builds the POS_Item and the
 * ItemDto), then any confirm dialogs, then submit, which hands the item to FrontProxy together
 * with mHandler. A 200 message back in handleMessage logs price changes and then either clears the
 * form or closes the screen. isAdd is shared mode state: verify can turn it off for a deleted item
 * whose code is typed again, and submit sets it back from isAddDefault.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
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
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.BarCodeInfoBean;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.dao.ItemDto;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.CategoryFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.UnitFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VendorFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Brand;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemCommeal;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_BrandRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemCommealRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UnitRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_VendorRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_Item_ChangelogWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.DeductType;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.PinyingUtil;
import com.evvitor.aibaopos.utils.Utils;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.EditTextKeyboardDialog;
import com.evvitor.aibaopos.view.dialog.ModifyItemCodeDialog;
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
 * 添加商品
 */
public class BaseItemDescFragment extends MyFragment implements DisposeDataListener<BarCodeInfoBean>, View.OnKeyListener {

    /**
     * Drop-down pickers for sale status, item type and measure flag. Their listeners in bindViews
     * set status, selectItemType and flag.
     */
    private XCDropDownListView dropDownStatus;
    private XCDropDownListView dropDownType;
    private XCDropDownListView dropDownMeasureFlag;
    private Toolbar mToolbar;
    private EditText mEtItemName;
    /**
     * mBt_save saves and closes. mBt_saving saves and keeps the form open for the next item, and
     * is shown only when adding.
     */
    private Button mBt_save, mBt_saving;

    /**
     * 更新所有页面
     */
    private boolean isRefreshAll;
    private EditText mPYCode, mEtRetailPrice;
    private EditText mPurchasePrice;
    private EditText mVipPrice1, mVipPrice2, mVipPrice3, mVipPrice4, mVipPrice5;
    private EditText mMinStock, mMaxStock, mInitStock;
    private MainActivity mainActivity;
    /**
     * True while the form is creating an item. verify switches it off when the typed code belongs
     * to a deleted item, so that item is reused through the edit path. submit restores it from
     * isAddDefault.
     */
    protected boolean isAdd;
    private EditText mSpecification;
    /**
     * Sale status written to the item: "0" for position 0 of the status list and "1" for position
     * 1.
     */
    private String status = "0";//启用/停售
    private CheckBox mIsPoint;
    private EditText mPointValue;
    private View mll_yun;
    /**
     * The add/edit mode from the arguments ("data3"). verify and submit use it to reset isAdd on
     * every save.
     */
    private boolean isAddDefault;
    private View ll_InitStock;
    /**
     * Category for the item. It comes from argument "data" or from CategoryFragment, and verify
     * refuses to save while it is null.
     */
    private POS_Category categorySelected;
    private TextView mTv_category;
    /**
     * Unit written to the item. It is set by initTask (remembered or first valid unit), by
     * UnitFragment, from the edited item in setView, or by a barcode lookup that matches a unit
     * name. verify reads its id and name.
     */
    private POS_Unit selectUnit;
    private ArrayList<POS_Unit> posUnits;
    private TextView tv_unit;
    /**
     * Measure flag. P codes come from SqlUtils.itemCode(), while Z and S codes come from
     * posItemRead.getMaxItemCode().
     */
    private MeasureFlag flag = MeasureFlag.P;
    /**
     * Item type chosen in the type list: N normal, S service, G combo. submit decides the stock
     * handling from it.
     */
    private ItemType selectItemType = ItemType.N;
    private RadioGroup mStatus, mItemType, mMeasureFlag;
    private RadioGroup mRg_DeductType;
    private RadioButton mRb_DeductType_M;//金额
    private RadioButton mRb_DeductType_R;//比率
    private RadioButton mRb_DeductType_N;//无
    private RadioButton mRb_DeductType_C;//按分类提成
    private RadioButton mRb_DeductType_A;//按点单员提成
    private RadioButton mRb_DeductType_B;//按营业员提成

    private POS_Vendor mVendor;
    /**
     * Commission type. It is set only by the radio group listener in initDeductType, and verify
     * stores its id on the item.
     */
    private DeductType mDeductType;
    private View btn_modify;
    /**
     * Item being edited, or a deleted item revived by verify. In add mode it is null, so verify
     * builds a new POS_Item. emptyView nulls it again after a save-and-continue.
     */
    private POS_Item mPosItem;
    /**
     * Child items of a combo. They come from argument "data4" when adding, or are loaded in
     * initTask when editing a G item, and MyAdapter shows one row per entry.
     */
    private ArrayList<POS_Item> mItems = new ArrayList<>();

    //进货
    private double oldPurchasePrice;
    //零售
    private double oldRetailPrice;
    /**
     * These old* values snapshot the edited item's prices in onCreate. insertLog compares them
     * with the saved values to write change-log rows.
     */
    private double oldVipPrice1;
    private double oldVipPrice2;
    private double oldVipPrice3;
    private double oldVipPrice4;
    private double oldVipPrice5;
    private double oldWholePrice1;
    private double oldWholePrice2;
    private double oldWholePrice3;
    private double oldWholePrice4;
    private double oldWholePrice5;
    /**
     * Writer for price change rows. It is used only by insertLog.
     */
    private POS_Item_ChangelogWrite pos_item_changelogWrite;
    private TextView mTv_DeductValue;

    /**
     * 商品条码
     */
    protected EditText mEtItemCode;

    /**
     * 可启用云商品编码
     */
    private ImageView img_useYun;

    /**
     * 是否标签打印
     */
    private CheckBox IsLabelPrint;
    /**
     * 会员价
     */
    private CheckBox IsEnjoyVIPPrice;
    /**
     * 是否赠品
     */
    private CheckBox IsFree;
    private EditText mEt_PlaceOrigin;
    private EditText mEt_ValidityDays;
    private EditText mEt_DeductValue;
    /**
     * Item reader for code lookups, name duplicate checks and generating the next scale code.
     */
    private POS_ItemRead posItemRead;
    private RecyclerView uploadGoodsImages;
    private TableFixHeaders mTable;
    /**
     * Combo detail rows loaded for an edited G item. They are passed to MyAdapter in the same
     * order as mItems.
     */
    private List<POS_ItemCommeal> itemCommeals;//套餐（订单）明细
    /**
     * Set by the save-and-continue actions. handleMessage reads it to choose between clearing the
     * form and finishing the activity.
     */
    private boolean isContinue;//连续添加商品

    private TextView mTv_Vendor;//选择供应商
    private TextView mTvTable;

    /**
     * Puts the category under "data", the add flag under "data3" and the preselected child items
     * under "data4"; onCreate reads the same keys. A non-empty "data4" list makes setView offer
     * only the combo type.
     */
    public static ItemDescFragment newInstance(POS_Category category, ArrayList<POS_Item> list, boolean isAdd) {
        ItemDescFragment fragment = new ItemDescFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", category);
        bundle.putSerializable("data3", isAdd);
        bundle.putSerializable("data4", list);
        fragment.setArguments(bundle);
        ItemDescFragment fragment1 = new ItemDescFragment();
        fragment1.setArguments(bundle);
        return fragment1;
    }

    /**
     * 添加
     */
    public static ItemDescFragment newInstance(POS_Category category, POS_Item item, boolean isAdd) {
        ItemDescFragment fragment = new ItemDescFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", category);
        bundle.putSerializable("data2", item);
        bundle.putSerializable("data3", isAdd);
        fragment.setArguments(bundle);
        ItemDescFragment fragment1 = new ItemDescFragment();
        fragment1.setArguments(bundle);
        return fragment1;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_add_commodity;
    }

    @Override
    protected void bindViews() {
        // Finds every widget once. Later methods use these fields without looking the views up
        // again.
        mTable = findViewById(R.id.table);
        mll_yun = findViewById(R.id.ll_yun);
        btn_modify = findViewById(R.id.btn_modify);
        mTvTable = findViewById(R.id.tv_table);
        mTv_Vendor = findViewById(R.id.tv_Vendor);

        mEtItemCode = findViewById(R.id.etItemCode);
        mEtItemName = findViewById(R.id.etItemName);
        mPYCode = findViewById(R.id.PYCode);

        mTv_category = findViewById(R.id.tv_category);
        mBt_saving = findViewById(R.id.bt_saving);
        setViewClick(mBt_save = findViewById(R.id.bt_save), mBt_saving, btn_modify);
        // isAdd is already known here because onCreate runs before the view is built.
        if (isAdd) {
            mBt_saving.setVisibility(View.VISIBLE);
        } else {
            mBt_saving.setVisibility(View.GONE);
        }
        tv_unit = findViewById(R.id.tv_unit);
        mSpecification = findViewById(R.id.Specification);

        mPurchasePrice = findViewById(R.id.PurchasePrice);
        mEtRetailPrice = findViewById(R.id.etRetailPrice);

        mVipPrice1 = findViewById(R.id.VipPrice1);
        mVipPrice2 = findViewById(R.id.VipPrice2);
        mVipPrice3 = findViewById(R.id.VipPrice3);
        mVipPrice4 = findViewById(R.id.VipPrice4);
        mVipPrice5 = findViewById(R.id.VipPrice5);

        mWholePrice1 = findViewById(R.id.WholePrice1);
        mWholePrice2 = findViewById(R.id.WholePrice2);
        mWholePrice3 = findViewById(R.id.WholePrice3);
        mWholePrice4 = findViewById(R.id.WholePrice4);
        mWholePrice5 = findViewById(R.id.WholePrice5);

        mMinStock = findViewById(R.id.MinStock);
        mMaxStock = findViewById(R.id.MaxStock);
        mInitStock = findViewById(R.id.InitStock);
        mIsPoint = findViewById(R.id.IsPoint);
        mPointValue = findViewById(R.id.PointValue);
        mEt_PlaceOrigin = findViewById(R.id.et_PlaceOrigin);
        mEt_ValidityDays = findViewById(R.id.et_ValidityDays);
        mStatus = findViewById(R.id.Status);
        mStatus0 = findViewById(R.id.Status0);
        mStatus1 = findViewById(R.id.Status1);
        mItemType = findViewById(R.id.ItemType);
        mItemTypeN = findViewById(R.id.ItemTypeN);
        mItemTypeS = findViewById(R.id.ItemTypeS);
        mItemTypeG = findViewById(R.id.ItemTypeG);

        mMeasureFlag = findViewById(R.id.MeasureFlag);
        mMeasureFlagP = findViewById(R.id.MeasureFlagP);
        mMeasureFlagZ = findViewById(R.id.MeasureFlagZ);

        mRg_DeductType = findViewById(R.id.rg_DeductType);
        mRb_DeductType_N = findViewById(R.id.rb_DeductType_N);
        mRb_DeductType_R = findViewById(R.id.rb_DeductType_R);
        mRb_DeductType_M = findViewById(R.id.rb_DeductType_M);
        mRb_DeductType_C = findViewById(R.id.rb_DeductType_C);
        mRb_DeductType_A = findViewById(R.id.rb_DeductType_A);
        mRb_DeductType_B = findViewById(R.id.rb_DeductType_B);
        mTv_DeductValue = findViewById(R.id.tv_DeductValue);
        mEt_DeductValue = findViewById(R.id.et_DeductValue);

        ll_InitStock = findViewById(R.id.ll_InitStock);
        img_useYun = findViewById(R.id.img_useYun);
        IsLabelPrint = findViewById(R.id.IsLabelPrint);
        IsEnjoyVIPPrice = findViewById(R.id.IsEnjoyVIPPrice);
        IsFree = findViewById(R.id.IsFree);

        setSupportActionBar(mToolbar = findViewById(R.id.toolbar));
        // mPosItem is null in add mode, which gives the "new item" title. Otherwise the title
        // shows the edit wording.
        mToolbar.setTitle(mPosItem == null ? "新增商品" : "编辑商品");

        dropDownStatus = findViewById(R.id.drop_down_status);
        dropDownType = findViewById(R.id.drop_down_type);
        dropDownMeasureFlag = findViewById(R.id.drop_down_MeasureFlag);

        //启用/停售 (单选)
        ArrayList<String> statusData = new ArrayList<>();
        statusData.add("启用");
        statusData.add("停售");
        dropDownStatus.setItemsData(statusData);
        dropDownStatus.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 of the two-entry list means enabled ("0") and position 1 means
                // stopped ("1"). Other positions leave status unchanged.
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

        //类型 (单选)
        dropDownType.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectType(position);
            }
        });

        //普通/计重/计数 (单选)
        ArrayList<String> measureFlagNames = new ArrayList<>();
        measureFlagNames.add("普通");
        measureFlagNames.add("计重");
        measureFlagNames.add("计数");
        dropDownMeasureFlag.setItemsData(measureFlagNames);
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
                    case 2:
                        flag = MeasureFlag.S;
                        break;
                }

                // Only when adding, changing the measure flag replaces the code. For example,
                // switching to 计重 (Z) fills the field with posItemRead.getMaxItemCode(), and
                // switching back to 普通 (P) fills it with SqlUtils.itemCode().
                if (isAdd) {
                    String code = flag == MeasureFlag.Z || flag == MeasureFlag.S ? posItemRead.getMaxItemCode() : SqlUtils.itemCode();
                    //自动生成商品编码
                    mEtItemCode.setText(code);
                }
            }
        });

        setViewClick(mTv_Vendor);
    }

    @Override
    public void onMultiClick(View v) {
        // The vendor picker stores the chosen vendor in mVendor. submit copies its id to the item
        // and its name to the DTO.
        if (v == mTv_Vendor) {
            VendorFragment fragment = VendorFragment.newInstance(false);
            fragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... objects) {
                    mVendor = (POS_Vendor) objects[0];
                    mTv_Vendor.setText(mVendor.getVendorName());
                }
            });
            fragment.show(getChildFragmentManager(), null);
        } else if (mBt_saving == v) {//保存并继续添加
            // Save-and-continue works only in add mode, because after the save the form is cleared
            // for another new item.
            if (isAdd) {
                isContinue = true;
                executeSubmit();
            }
        } else if (mBt_save == v) {//保存
            isContinue = false;
            executeSubmit();
        } else if (btn_modify == v) {//修改商品条码
            // On success the code-change dialog closes the whole activity instead of returning to
            // the form.
            new ModifyItemCodeDialog(getContext(), mPosItem, di -> {
                di.dismiss();
                T.showShort("修改商品条码成功");
                getActivity().finish();
            }).show();
        } else {
            super.onMultiClick(v);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // F2 acts as save and F1 as save-and-continue by clicking the matching buttons. Other keys
        // go to the parent, and handled keys return true.
        switch (keyCode) {
            case KeyEvent.KEYCODE_F2: {
                mBt_save.performClick();
            }
            break;
            case KeyEvent.KEYCODE_F1: {
                mBt_saving.performClick();
            }
            break;
            default:
                return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu id 9 saves and keeps the form open, and id 22 saves and closes. Both go through
        // executeSubmit like the buttons.
        switch (item.getItemId()) {
            case 9://连续添加商品
                isContinue = true;
                executeSubmit();
                return true;
            case 22:
                isContinue = false;
                executeSubmit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the arguments before any view exists, so bindViews and setView can branch on isAdd
        // and mPosItem.
        mainActivity = MainActivity.getThis();
        isContinue = false;
        posItemRead = new POS_ItemRead();

        Bundle arguments = getArguments();
        categorySelected = (POS_Category) arguments.getSerializable("data");
        // isAddDefault keeps the original mode, because isAdd may change during a save.
        isAddDefault = isAdd = arguments.getBoolean("data3");

        if (isAdd) {
            // Preselected child items are optional. Without "data4" the list stays empty and the
            // form offers normal and service types.
            Serializable data4 = getArguments().getSerializable("data4");
            if (data4 != null) {
                mItems = (ArrayList<POS_Item>) data4;
            }
        } else {
            mPosItem = (POS_Item) getArguments().getSerializable("data2");
            // Snapshot of all twelve prices before any edit. Later verify writes the new values
            // into this same mPosItem object, so these fields are the only record of the old
            // prices.
            oldPurchasePrice = mPosItem.getPurchasePrice();
            oldRetailPrice = mPosItem.getRetailPrice();
            oldVipPrice1 = mPosItem.getVipPrice1();
            oldVipPrice2 = mPosItem.getVipPrice2();
            oldVipPrice3 = mPosItem.getVipPrice3();
            oldVipPrice4 = mPosItem.getVipPrice4();
            oldVipPrice5 = mPosItem.getVipPrice5();
            oldWholePrice1 = mPosItem.getWholePrice1();
            oldWholePrice2 = mPosItem.getWholePrice2();
            oldWholePrice3 = mPosItem.getWholePrice3();
            oldWholePrice4 = mPosItem.getWholePrice4();
            oldWholePrice5 = mPosItem.getWholePrice5();
        }

        pos_item_changelogWrite = new POS_Item_ChangelogWrite();
    }

    @Override
    protected void initView() {
        // Category and unit open their picker dialogs on touch-up. The chosen values go into
        // categorySelected and selectUnit and into the text views.
        setViewClick(mTv_category, tv_unit);
        initDeductType();
        mTv_category.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                CategoryFragment fragment = CategoryFragment.newInstance(false);
                fragment.setListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... objects) {
                        categorySelected = (POS_Category) objects[0];
                        mTv_category.setText(categorySelected.getCateName());
                    }
                });
                fragment.show(getChildFragmentManager(), null);
            }

        });

        tv_unit.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                UnitFragment fragment = UnitFragment.newInstance();
                fragment.setListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... objects) {
                        selectUnit = (POS_Unit) objects[0];
                        // The unit picker also returns the full unit list, which replaces
                        // posUnits.
                        posUnits = (ArrayList<POS_Unit>) objects[1];
                        tv_unit.setText(selectUnit.getUnitName());
                    }
                });
                fragment.show(getChildFragmentManager(), null);
            }
        });
        // setView fills the form and starts initTask, so it must run after every field above is
        // bound.
        setView();
    }

    /**
     * 提成类型
     */
    private void initDeductType() {
        // The listener is set before any button below is checked, so those setChecked calls run
        // this switch, set mDeductType and show or hide the value field.
        mRg_DeductType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // N, A and B hide the value input, so verify does not read a value for them. M
                // asks for an amount, while R and C ask for a percentage.
                switch (checkedId) {
                    case R.id.rb_DeductType_N://无
                        mDeductType = DeductType.N;
                        mTv_DeductValue.setVisibility(View.GONE);
                        mEt_DeductValue.setVisibility(View.GONE);
                        break;
                    case R.id.rb_DeductType_M://金额
                        mDeductType = DeductType.M;
                        mTv_DeductValue.setVisibility(View.VISIBLE);
                        mEt_DeductValue.setVisibility(View.VISIBLE);
                        mTv_DeductValue.setText("提成金额：");
                        break;
                    case R.id.rb_DeductType_R://比率
                        mDeductType = DeductType.R;
                        mTv_DeductValue.setVisibility(View.VISIBLE);
                        mEt_DeductValue.setVisibility(View.VISIBLE);
                        mTv_DeductValue.setText("提成比率(%)：");
                        break;
                    case R.id.rb_DeductType_C://按分类提成
                        mDeductType = DeductType.C;
                        mTv_DeductValue.setVisibility(View.VISIBLE);
                        mEt_DeductValue.setVisibility(View.VISIBLE);
                        mTv_DeductValue.setText("提成比率(%)：");
                        break;
                    case R.id.rb_DeductType_A://点单员提成
                        mDeductType = DeductType.A;
                        mTv_DeductValue.setVisibility(View.GONE);
                        mEt_DeductValue.setVisibility(View.GONE);
                        mTv_DeductValue.setText("提成比率(%)：");
                        break;
                    case R.id.rb_DeductType_B://营业员提成
                        mDeductType = DeductType.B;
                        mTv_DeductValue.setVisibility(View.GONE);
                        mEt_DeductValue.setVisibility(View.GONE);
                        mTv_DeductValue.setText("提成比率(%)：");
                        break;
                    default://无
                        mDeductType = DeductType.N;
                        mTv_DeductValue.setVisibility(View.GONE);
                        mEt_DeductValue.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // In edit mode the stored type picks the radio button, and the stored value is shown
        // whatever the type is. In add mode "none" is the starting choice.
        if (!isAdd) {
            switch (mPosItem.getDeductType()) {
                case M://金额
                    mRb_DeductType_M.setChecked(true);
                    break;
                case R://比率
                    mRb_DeductType_R.setChecked(true);
                    break;
                case N://无
                    mRb_DeductType_N.setChecked(true);
                    break;
                case C://按分类提成
                    mRb_DeductType_C.setChecked(true);
                    break;
                case A://点单员提成
                    mRb_DeductType_A.setChecked(true);
                    mTv_DeductValue.setVisibility(View.GONE);
                    mEt_DeductValue.setVisibility(View.GONE);
                    break;
                case B://营业员提成
                    mRb_DeductType_B.setChecked(true);
                    mTv_DeductValue.setVisibility(View.GONE);
                    mEt_DeductValue.setVisibility(View.GONE);
                    break;
            }
            mEt_DeductValue.setText(String.valueOf(mPosItem.getDeductValue()));
        } else {
            mRb_DeductType_N.setChecked(true);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adds the input watchers once the activity exists and every field is bound.
        selectAll();
    }

    @Override
    protected void handleMessage(Message msg) {
        // FrontProxy receives mHandler, and 200 is the success code handled here. The listener
        // gets the saved object, the category and the continue flag.
        if (msg.what == 200) {
            if (mListener != null) {
                mListener.success(msg.obj, categorySelected, isContinue);
                T.showShort(getString(R.string.save_success));
            }

            // The price change log is written only when isAdd is false at this point, which means
            // an edit.
            if (!isAdd) {//编辑的时候更新价格才记录变更历史
                insertLog(mPosItem);
            }
            // Save-and-continue keeps the screen and resets the code and name. A plain save closes
            // the activity.
            if (isContinue) {
                emptyView();
            } else {
                getActivity().finish();
            }
        } else {
            super.handleMessage(msg);
        }
    }

    private void insertLog(POS_Item item) {
        //价格变更记录
        if (item.getPurchasePrice() != oldPurchasePrice) {//进货价
            pos_item_changelogWrite.insert(item.getItemCode(), item.getId(), "purchasePrice",
                    Decimal.getTwoDecimals(oldPurchasePrice), Decimal.getTwoDecimals(item.getPurchasePrice()));
        }
        if (item.getRetailPrice() != oldRetailPrice) {//零售价
            pos_item_changelogWrite.insert(item.getItemCode(), item.getId(), "retailPrice",
                    Decimal.getTwoDecimals(oldRetailPrice), Decimal.getTwoDecimals(item.getRetailPrice()));
        }
        if (item.getVipPrice1() != oldVipPrice1) {//会员价
            pos_item_changelogWrite.insert(item.getItemCode(), item.getId(), "vipPrice1",
                    Decimal.getTwoDecimals(oldVipPrice1), Decimal.getTwoDecimals(item.getVipPrice1()));
        }
        if (item.getVipPrice2() != oldVipPrice2) {//会员价2
            pos_item_changelogWrite.insert(item.getItemCode(), item.getId(), "vipPrice2",
                    Decimal.getTwoDecimals(oldVipPrice2), Decimal.getTwoDecimals(item.getVipPrice2()));
        }
        if (item.getVipPrice3() != oldVipPrice3) {//会员价3
            pos_item_changelogWrite.insert(item.getItemCode(), item.getId(), "vipPrice3",
                    Decimal.getTwoDecimals(oldVipPrice3), Decimal.getTwoDecimals(item.getVipPrice3()));
        }
        if (item.getVipPrice4() != oldVipPrice4) {//会员价4
            pos_item_changelogWrite.insert(item.getItemCode(), item.getId(), "vipPrice4",
                    Decimal.getTwoDecimals(oldVipPrice4), Decimal.getTwoDecimals(item.getVipPrice4()));
        }
        if (item.getVipPrice5() != oldVipPrice5) {//会员价5
            pos_item_changelogWrite.insert(item.getItemCode(), item.getId(), "vipPrice5",
                    Decimal.getTwoDecimals(oldVipPrice5), Decimal.getTwoDecimals(item.getVipPrice5()));
        }
        if (item.getWholePrice1() != oldWholePrice1) {//批发价
            pos_item_changelogWrite.insert(item.getItemCode(), item.getId(), "wholePrice1",
                    Decimal.getTwoDecimals(oldWholePrice1), Decimal.getTwoDecimals(item.getWholePrice1()));
        }
        if (item.getWholePrice2() != oldWholePrice2) {//批发价2
            pos_item_changelogWrite.insert(item.getItemCode(), item.getId(), "wholePrice2",
                    Decimal.getTwoDecimals(oldWholePrice2), Decimal.getTwoDecimals(item.getWholePrice2()));
        }
        if (item.getWholePrice3() != oldWholePrice3) {
            pos_item_changelogWrite.insert(item.getItemCode(), item.getId(), "wholePrice3",
                    Decimal.getTwoDecimals(oldWholePrice3), Decimal.getTwoDecimals(item.getWholePrice3()));
        }
        if (item.getWholePrice4() != oldWholePrice4) {
            pos_item_changelogWrite.insert(item.getItemCode(), item.getId(), "wholePrice4",
                    Decimal.getTwoDecimals(oldWholePrice4), Decimal.getTwoDecimals(item.getWholePrice4()));
        }
        if (item.getWholePrice5() != oldWholePrice5) {
            pos_item_changelogWrite.insert(item.getItemCode(), item.getId(), "wholePrice5",
                    Decimal.getTwoDecimals(oldWholePrice5), Decimal.getTwoDecimals(item.getWholePrice5()));
        }
    }

    private void emptyView() {
        // Uses the same code rule as bindViews and setView for the current flag. Only the code and
        // name are reset, so prices and other fields stay for the next item.
        String code = flag == MeasureFlag.Z || flag == MeasureFlag.S ? posItemRead.getMaxItemCode() : SqlUtils.itemCode();

        mEtItemCode.setText(code);
        mEtItemCode.requestFocus();
        mEtItemName.setText("");
        //清空显示上一次已保存的商品(为了保存并继续添加连续添加商品后会重新走保存商品逻辑,避免走了编辑商品逻辑)
        mPosItem = null;
    }

    /**
     * Checks the form and builds the item, returning null after showing a message on the first
     * problem. Messages with what -2 go to mHandler, but the stock-range check shows a toast
     * directly. As a side effect it fills itemDto for the cloud upload in submit.
     */
    private POS_Item verify() {

        //商品条码
        String code = mEtItemCode.getText().toString().trim();
        // An empty code stops the save and puts focus back on the code field.
        if (TextUtils.isEmpty(code)) {
            mHandler.sendMessage(mHandler.obtainMessage(-2, "请输入商品条码"));
            mEtItemCode.requestFocus();
            return null;
        }
        // When the screen was opened for adding, each save starts over as an add. This undoes any
        // deleted-item reuse from an earlier attempt.
        if (isAddDefault) {
            isAdd = true;
            mPosItem = null;
        }
        // A code already in the database is refused unless that item is marked deleted. In that
        // case the old row is undeleted and saved through the edit path, keeping its id.
        if (isAdd) {
            POS_Item pos_item = posItemRead.getItemCode(code);
            if (pos_item != null) {
                if (pos_item.isDelete()) {
                    isAdd = false;
                    pos_item.setIsDelete(false);
                    mPosItem = pos_item;
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(-2, "该商品已存在，请重新输入商品条码"));
                    return null;
                }
            }
        }
        //商品名称
        String name = mEtItemName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            mHandler.sendMessage(mHandler.obtainMessage(-2, "请输入商品名称"));
            mEtItemName.requestFocus();
            return null;
        }
        // The name limit counts Java chars after trimming, so 51 characters are refused.
        if (name.length() > 50) {
            mHandler.sendMessage(mHandler.obtainMessage(-2, "商品名称不得超过50个字符"));
            mEtItemName.requestFocus();
            return null;
        }

        POS_Item posItem;
        //参考进价
        String purchase = mPurchasePrice.getText().toString().trim();
        // Purchase and retail prices are required. Text that is not a number, such as ".", is
        // accepted as 0 instead of being refused.
        double purchasePrice = 0;
        if (TextUtils.isEmpty(purchase)) {
            mHandler.sendMessage(mHandler.obtainMessage(-2, "请输入参考进价"));
            mPurchasePrice.requestFocus();
            return null;
        }
        if (!TextUtils.isEmpty(purchase)) {
            try {
                purchasePrice = Double.parseDouble(purchase);
            } catch (NumberFormatException e) {
            }
        }
        //销售价
        String price = mEtRetailPrice.getText().toString().trim();
        double retailPrice = 0;
        if (TextUtils.isEmpty(price)) {
            mHandler.sendMessage(mHandler.obtainMessage(-2, "请输入销售价"));
            mEtRetailPrice.requestFocus();
            return null;
        }
        if (!TextUtils.isEmpty(price)) {
            try {
                retailPrice = Double.parseDouble(price);
            } catch (NumberFormatException e) {
            }
        }

        // A new id is generated every time but used only when no item is being reused.
        String uuid = SqlUtils.getUUID();
        if (mPosItem == null) {
            posItem = new POS_Item();
            posItem.setId(uuid);
            posItem.setCreatedBy(C.posStaff.getId());
            posItem.setStoreId(C.StoreId);
        } else {
            posItem = mPosItem;
        }
        // Empty or non-numeric shelf-life text is stored as 0 days.
        int validityDays = 0;
        try {
            validityDays = Integer.parseInt(mEt_ValidityDays.getText().toString());
        } catch (NumberFormatException e) {
        }
        //保质期
        posItem.setValidityDays(validityDays);
        //产地
        posItem.setPlaceOrigin(mEt_PlaceOrigin.getText().toString().trim());
        //参与积分
        posItem.setIsPoint(true);
        //商品编码
        posItem.setItemCode(code);
        //商品名称
        posItem.setItemName(name);
        //拼音码
        posItem.setPYCode(mPYCode.getText().toString().trim());
        //规格
        posItem.setSpecification(mSpecification.getText().toString().trim());
        //会员价
        posItem.setVipPrice1(getValue(mVipPrice1));
        posItem.setVipPrice2(getValue(mVipPrice2));
        posItem.setVipPrice3(getValue(mVipPrice3));
        posItem.setVipPrice4(getValue(mVipPrice4));
        posItem.setVipPrice5(getValue(mVipPrice5));

        posItem.setWholePrice1(getValue(mWholePrice1));
        posItem.setWholePrice2(getValue(mWholePrice2));
        posItem.setWholePrice3(getValue(mWholePrice3));
        posItem.setWholePrice4(getValue(mWholePrice4));
        posItem.setWholePrice5(getValue(mWholePrice5));
        //零售价
        posItem.setRetailPrice(retailPrice);
        //参考进价
        posItem.setPurchasePrice(purchasePrice);
        //最小库存
        try {
            // Min and max stock parse as whole numbers, so "5.5" or an empty field becomes 0.
            posItem.setMinStock(Integer.parseInt(mMinStock.getText().toString().trim()));
        } catch (NumberFormatException e) {
            posItem.setMinStock(0);
        }
        try {
            posItem.setMaxStock(Integer.parseInt(mMaxStock.getText().toString().trim()));
        } catch (NumberFormatException e) {
            posItem.setMaxStock(0);
        }
        // For example, a min of 10 with an empty max gives a max of 0. That pair is refused, so a
        // blank max blocks any positive min.
        if (posItem.getMinStock() > posItem.getMaxStock()) {
            T.showShort("最小库存不能大于最大库存");
            return null;
        }
        //参与积分
        posItem.setIsPoint(mIsPoint.isChecked());
        // The point value falls back to 0 when the field is empty or not an integer.
        try {
            posItem.setPointValue(Integer.parseInt(mPointValue.getText().toString().trim()));
        } catch (NumberFormatException e) {
            posItem.setPointValue(0);
        }
        //商品状态
        posItem.setStatus(status);
        //商品计重状态
        posItem.setMeasureFlag(flag);
        // A category is asked for if missing; a unit must be chosen by now.
        if (categorySelected == null) {
            mHandler.sendMessage(mHandler.obtainMessage(-2, "请选择商品分类"));
            return null;
        }
        // The unit is used without a null check, so selectUnit must be set by initTask, the picker
        // or setView before a save.
        posItem.setCategoryId(categorySelected.getId());
        posItem.setCategoryName(categorySelected.getCateName());
        posItem.setUnitId(selectUnit.getId());

        // The production date is rewritten with the current time on every save, including edits.
        posItem.setProductionDate(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        posItem.setIsLabelPrint(IsLabelPrint.isChecked());
        posItem.setIsEnjoyVIPPrice(IsEnjoyVIPPrice.isChecked());
        posItem.setIsFree(IsFree.isChecked());
        posItem.setDeductType(mDeductType.getId());//提成类型
        // A value is parsed only for M, R and C. For N, A and B the item keeps whatever deduct
        // value it already had, which is the stored one when editing.
        if (mDeductType.compareTo(DeductType.N) != 0 && mDeductType.compareTo(DeductType.A) != 0 && mDeductType.compareTo(DeductType.B) != 0) {
            try {
                posItem.setDeductValue(Double.parseDouble(MyDecimal.getTwoDecimals(mEt_DeductValue.getText().toString())));//提成值
            } catch (NumberFormatException e) {
                posItem.setDeductValue(0);
            }
        }
        // Initial stock is read only when adding, and a non-numeric entry becomes 0.
        if (isAdd) {
            try {
                //初始库存
                posItem.setInitStock(Float.parseFloat(mInitStock.getText().toString().trim()));
            } catch (NumberFormatException e) {
                posItem.setInitStock(0);
            }
        }
        // The DTO copies the item and adds display names for the upload in submit. Brand and
        // vendor default to the first entries of their getAll0 lists, and the vendor name is
        // replaced in submit if one was picked.
        itemDto = new ItemDto(posItem);
        //商品单位
        itemDto.setUnitName(selectUnit.getUnitName());
        //分类名字
        itemDto.setCateName(categorySelected.getCateName());
        //参考进价
        itemDto.setPurchasePriceStr(purchasePrice + "");
        //零售价
        itemDto.setRetailPriceStr(retailPrice + "");
        //会员价
        itemDto.setVipPrice1Str(posItem.getVipPrice1() + "");

        itemDto.setStoreName(C.StoreName);
        //操作员
        itemDto.setLastUpdateBy(C.posStaff.getId());
        List<POS_Brand> pos_brands = new POS_BrandRead().getAll0();
        if (pos_brands.size() > 0) {
            //品牌ID
            itemDto.setBrandId(pos_brands.get(0).getId());
            //品牌名称
            itemDto.setBrandName(pos_brands.get(0).getBrandName());
        }
        List<POS_Vendor> pos_vendors = new POS_VendorRead().getAll0();
        if (pos_vendors.size() > 0) {
            //供应商ID
            itemDto.setVendorId(pos_vendors.get(0).getId());
            //供应商名称
            itemDto.setVendorName(pos_vendors.get(0).getVendorName());
        }
        return posItem;
    }

    /**
     * Parses a price field. An empty or invalid entry gives 0, so optional member and wholesale
     * prices default to zero.
     */
    private double getValue(EditText editText) {
        double v = 0;
        try {
            v = Double.parseDouble(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
        }
        return v;
    }

    private void executeSubmit() {
        POS_Item pos_item = verify();
        if (pos_item == null) return;
        // Only the first warning that applies is shown. For example, purchase 10, retail 8 and
        // member 5 asks only about the retail price, and Continue then submits without the
        // member-price check. Nothing is saved unless the user confirms.
        if (pos_item.getPurchasePrice() > pos_item.getRetailPrice()) {//进货价大于销售价
            new CommonConfirmDialog(getContext(), "销售价低于进价，是否继续保存？", "继续", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                @Override
                public void doConfirm(DialogInterface dialog) {
                    submit(pos_item);
                    dialog.dismiss();
                }
            }).show();
        } else if (pos_item.getPurchasePrice() > pos_item.getVipPrice1()) {
            new CommonConfirmDialog(getContext(), "会员价低于进价，是否继续保存？", "继续", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                @Override
                public void doConfirm(DialogInterface dialog) {
                    dialog.dismiss();
                    submit(pos_item);
                }
            }).show();
        } else {
            submit(pos_item);
        }
    }

    private void submit(POS_Item finalPos_item) {
        // A vendor picked in this form replaces the id on the item and the default vendor name on
        // the DTO.
        if (mVendor != null) {
            finalPos_item.setVendorId(mVendor.getId());
            itemDto.setVendorName(mVendor.getVendorName());
        }

        if (isAdd) {
            POS_Stock stock = null;

            // When adding, a normal item gets a stock row built from its initial stock. A combo
            // needs at least one child row in the adapter, which selectType created when the combo
            // type was chosen. A service item gets no stock row.
            if (ItemType.N.compareTo(selectItemType) == 0) {//普通商品需要初始库存
                finalPos_item.setIsStock(true);
                stock = getStock(finalPos_item);
            } else if (ItemType.G.compareTo(selectItemType) == 0) {
                finalPos_item.setIsStock(false);
                if (adapter.getItemCommeals().size() == 0) {
                    T.showShort("已选商品类型为“组合”,请添加子商品");
                    return;
                }

            } else {
                finalPos_item.setIsStock(false);
            }
            finalPos_item.setItemType(selectItemType);

            // Remembers the unit name so the next add starts with the same unit (see initTask).
            Sp.setUnit(selectUnit.getUnitName());

            // A retail price below 0.001 counts as zero and needs confirming, followed by the
            // duplicate-name question when it applies. This path saves locally without the cloud
            // upload.
            if (finalPos_item.getRetailPrice() < 0.001) {//销售价为0
                POS_Stock finalPos_stock = stock;
                new CommonConfirmDialog(getContext(), "销售价为0是否继续确认", "确定", "取消")
                        .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {
                                // getItemName returning any rows means another item already has
                                // this exact name. Saving continues only after a second
                                // confirmation.
                                if (posItemRead.getItemName(finalPos_item.getItemName()).size() > 0) {//系统已经存在
                                    new CommonConfirmDialog(getContext(), "此商品名称已存在，是否继续保存?", "确定", "取消")
                                            .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                                @Override
                                                public void doConfirm(DialogInterface dialog) {
                                                    //插入商品
                                                    FrontProxy.instance().item(finalPos_item, finalPos_stock,
                                                            adapter != null ? adapter.getItemCommeals() : null, isAdd, false, mHandler);
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                } else {
                                    //插入商品
                                    FrontProxy.instance().item(finalPos_item, finalPos_stock,
                                            adapter != null ? adapter.getItemCommeals() : null, isAdd, false, mHandler);
                                }
                                dialog.dismiss();
                            }
                        }).show();
                return;
            }
            // For a non-zero price, a duplicate name also needs confirming, and that path saves
            // locally without uploading.
            if (posItemRead.getItemName(finalPos_item.getItemName()).size() > 0) {//系统已经存在
                POS_Stock finalPos_stock = stock;
                new CommonConfirmDialog(getContext(), "此商品名称已存在，是否继续保存?", "确定", "取消")
                        .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {
                                //插入商品
                                FrontProxy.instance().item(finalPos_item, finalPos_stock,
                                        adapter != null ? adapter.getItemCommeals() : null, isAdd, false, mHandler);
                                dialog.dismiss();
                            }
                        }).show();
            } else {

                // The cloud upload is tried only in cloud mode, for normal or service items, and
                // for one of the four listed store version types.
                if (C.isYun && (ItemType.S.compareTo(selectItemType) == 0 || ItemType.N.compareTo(selectItemType) == 0)
                        && ("professional".equals(C.storeVersionType) ||
                        "enterprise".equals(C.storeVersionType)
                        || "business".equals(C.storeVersionType)
                        || "businesschain".equals(C.storeVersionType))) {
                    POS_Stock finalPos_stock1 = stock;
                    VersionRequest.addPosItem(getContext(), itemDto, new DisposeDataListener<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean baseBean) {
                            // The item is saved locally, marked as uploaded, only when the server
                            // returns both code 0 and errorCode 0. Any other reply or a network
                            // failure shows a toast and saves nothing.
                            if (baseBean.getCode() == 0 && baseBean.getErrorCode() == 0) {
                                finalPos_item.setIsUpload(1);
                                //插入商品
                                FrontProxy.instance().item(finalPos_item, finalPos_stock1,
                                        adapter != null ? adapter.getItemCommeals() : null, isAdd, false, mHandler);
                            } else {
                                T.showShort("新增商品失败");
                            }
                        }

                        @Override
                        public void onFailure(OkHttpException e) {
                            T.showShort("新增商品失败：" + e.getEmsg());
                        }
                    });
                } else {
                    //插入商品
                    FrontProxy.instance().item(finalPos_item, stock, adapter != null ? adapter.getItemCommeals() : null, isAdd, false, mHandler);
                }
            }
        } else {
            // When editing, the existing stock row is looked up by item id so a type change can be
            // checked against it.
            POS_Stock stock = new POS_StockRead().getItemId(finalPos_item.getId());
            if (ItemType.S.compareTo(selectItemType) == 0) {
                // A normal item that still holds stock (qty not 0) cannot become a service item.
                // Returning here skips the restore of isAdd below, but verify resets it again on
                // each save.
                if (ItemType.N.compareTo(finalPos_item.getItemType()) == 0 && stock != null && stock.getQty() != 0) {
                    T.showShort("商品库存不为0，不允许修改该商品类型");
                    return;
                }
                finalPos_item.setIsStock(false);
            } else if (ItemType.N.compareTo(selectItemType) == 0) {
                // A non-normal item turned into normal gets a new stock row from its initial stock
                // when it has none.
                if (ItemType.N.compareTo(finalPos_item.getItemType()) != 0 && stock == null) {
                    stock = getStock(finalPos_item);
                }
                finalPos_item.setIsStock(true);
            }
            finalPos_item.setItemType(selectItemType);

            //查询商品条码,如果该商品被删除掉，再次添加同一个数据,点击编辑商品，重新开启再次显示出来
            POS_Item pos_item = posItemRead.getItemCode(finalPos_item.getItemCode());
            // If the stored row for this code is still marked deleted, the initial stock field is
            // applied and the fifth argument to FrontProxy.item is true. Every other call here
            // passes false.
            if (pos_item != null && pos_item.isDelete()) {//删除状态
                //重新开启再次显示出来
                if (!TextUtils.isEmpty(mInitStock.getText().toString().trim())) {
                    finalPos_item.setInitStock(Double.valueOf(mInitStock.getText().toString().trim()));
                }
                FrontProxy.instance().item(finalPos_item, stock, adapter != null ? adapter.getItemCommeals() : null, isAdd, true, mHandler);
            } else {
                FrontProxy.instance().item(finalPos_item, stock, adapter != null ? adapter.getItemCommeals() : null, isAdd, false, mHandler);
            }
        }
        // The dialog callbacks above run later and read isAdd after this line has already restored
        // it.
        isAdd = isAddDefault;
    }

    private POS_Stock getStock(POS_Item finalPos_item) {
        // The stock row reuses the item's id as its own id and starts with the item's initial
        // stock as quantity.
        POS_Stock stock = new POS_Stock();
        stock.setId(finalPos_item.getId());
        stock.setStoreId(finalPos_item.getStoreId());
        stock.setItemId(finalPos_item.getId());
        stock.setItemCode(finalPos_item.getItemCode());
        //初始库存
        stock.setQty(finalPos_item.getInitStock());
        return stock;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Refreshes the main item list on leaving only when isRefreshAll is set.
        if (isRefreshAll) {
            mainActivity.mainItemFragment.notifyDataSetChanged();
        }
    }

    MySuccessListener mListener = null;

    /**
     * The listener is called from handleMessage with the saved object, the category and the
     * continue flag.
     */
    public void setListener(MySuccessListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void initTask() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // In add mode it picks the unit whose name matches the one remembered by
                // Sp.setUnit, or else the first unit from validate(). At least one valid unit must
                // exist.
                if (isAdd) {//新增
                    String unitName = Sp.getUnit();
                    POS_UnitRead pos_unitRead = new POS_UnitRead();
                    posUnits = (ArrayList<POS_Unit>) pos_unitRead.validate();
                    for (POS_Unit unit : posUnits) {
                        if (unitName.equals(unit.getUnitName())) {
                            selectUnit = unit;
                            break;
                        }
                    }
                    if (selectUnit == null) {
                        selectUnit = posUnits.get(0);
                    }
                } else {//编辑
                    // In edit mode it loads the vendor by id. For a combo it also loads the detail
                    // rows and then each child item, and children whose item is no longer found
                    // are skipped.
                    if (!TextUtils.isEmpty(mPosItem.getVendorId())) {
                        mVendor = new POS_VendorRead().idN(mPosItem.getVendorId());
                    }
                    switch (mPosItem.getItemType()) {

                        case G:
                            itemCommeals = new POS_ItemCommealRead().PItemId(mPosItem.getId());
                            if (itemCommeals.size() > 0) {
                                POS_ItemRead posItemRead = new POS_ItemRead();
                                for (POS_ItemCommeal commeal : itemCommeals) {
                                    POS_Item posItem = posItemRead.getId(commeal.getItemId());
                                    if (posItem != null) {
                                        mItems.add(posItem);
                                    }
                                }
                            }
                            break;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread. In edit mode selectUnit was already set by setView
                // before this task started.
                tv_unit.setText(selectUnit.getUnitName());

                if (!isAdd) {
                    switch (mPosItem.getItemType()) {
                        case G:
                            // The combo table is built from the loaded detail rows, keeping their
                            // stored quantities.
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

    private void setView() {
        // Enter moves focus along these fields in the order set in onKey.
        setOnKeyListener(mEtItemCode, mEtItemName, mPYCode, mSpecification, mPointValue, mPurchasePrice, mEtRetailPrice, mVipPrice1, mMinStock, mMaxStock, mInitStock);
        mIsPoint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The point value can be typed only while the points box is checked.
                mPointValue.setEnabled(isChecked);
            }
        });

        if (categorySelected != null) {
            mTv_category.setText(categorySelected.getCateName());
        }
        // The add layout shows purchase price, cloud options and initial stock, and generates a
        // code.
        if (isAdd || mPosItem == null) {
            mPurchasePrice.setVisibility(View.VISIBLE);
            mTv_Vendor.setText("无供应商");
            mll_yun.setVisibility(View.VISIBLE);
            ll_InitStock.setVisibility(View.VISIBLE);
            // Preselected children allow only the combo type. Otherwise normal and service are
            // offered and the combo radio button is disabled.
            if (mItems != null && mItems.size() > 0) {//组合
                buildTypeList(false, false, true);
                dropDownType.selectItem(0);
                mItemTypeG.setChecked(true);
            } else {
                ItemType itemType = selectItemType;
                buildTypeList(true, true, false);
                // 这里要处理进入页面时的选中
                if (ItemType.N.compareTo(itemType) == 0) {
                    dropDownType.selectItem(0);
                    mItemTypeN.setChecked(true);
                } else if (ItemType.S.compareTo(itemType) == 0) {
                    dropDownType.selectItem(1);
                    mItemTypeS.setChecked(true);
                }
                mItemTypeG.setEnabled(false);
            }
            // Selects the list entry that matches the current flag. S has no radio button of its
            // own here and checks the P one.
            if (flag.compareTo(MeasureFlag.P) == 0) {
                dropDownMeasureFlag.selectItem(0);//普通
                mMeasureFlagP.setChecked(true);
            } else if (flag.compareTo(MeasureFlag.Z) == 0) {
                dropDownMeasureFlag.selectItem(1);//计重
                mMeasureFlagZ.setChecked(true);
            } else if (flag.compareTo(MeasureFlag.S) == 0) {
                dropDownMeasureFlag.selectItem(2);//计数
                mMeasureFlagP.setChecked(true);
            }
            //自动生成商品编码
            String code = flag == MeasureFlag.Z || flag == MeasureFlag.S ? posItemRead.getMaxItemCode() : SqlUtils.itemCode();
            // The code is preselected so a scanned or typed code replaces it.
            mEtItemCode.setText(code);
            mEtItemCode.selectAll();

            //填充价格
            mPurchasePrice.addTextChangedListener(new FollowTextWatcher(mEtRetailPrice));
            // Purchase price is linked to the retail field, and retail to member price 1 and
            // wholesale price 1, through FollowTextWatcher.
            mEtRetailPrice.addTextChangedListener(new FollowTextWatcher(mVipPrice1, mWholePrice1));

        } else {
            // The code-change button is hidden in exactly the cloud mode and version types where
            // submit uploads new items.
            btn_modify.setVisibility(!C.isYun || (!"professional".equals(C.storeVersionType) &&
                    !"enterprise".equals(C.storeVersionType)
                    && !"business".equals(C.storeVersionType)
                    && !"businesschain".equals(C.storeVersionType)) ? View.VISIBLE : View.GONE);

            mEt_ValidityDays.setText(Integer.toString(mPosItem.getValidityDays()));
            mEt_PlaceOrigin.setText(mPosItem.getPlaceOrigin());
            IsLabelPrint.setChecked(mPosItem.isLabelPrint());
            IsEnjoyVIPPrice.setChecked(mPosItem.getIsEnjoyVIPPrice());
            IsFree.setChecked(mPosItem.getIsFree());

            mEtItemCode.setText(mPosItem.getItemCode());
            mEtItemCode.setEnabled(false);
            mEtItemName.setText(mPosItem.getItemName());
            mPYCode.setText(mPosItem.getPYCode());
            mSpecification.setText(mPosItem.getSpecification());

            // Purchase price is shown only to staff with that permission. INVISIBLE keeps its
            // space in the layout.
            mPurchasePrice.setVisibility(C.posStaff.isPERMISSION显示进货价() ? View.VISIBLE : View.INVISIBLE);

            mPurchasePrice.setText(Decimal.getTwoDecimals(mPosItem.getPurchasePrice()));

            mWholePrice1.setText(Decimal.getTwoDecimals(mPosItem.getWholePrice1()));
            mWholePrice2.setText(Decimal.getTwoDecimals(mPosItem.getWholePrice2()));
            mWholePrice3.setText(Decimal.getTwoDecimals(mPosItem.getWholePrice3()));
            mWholePrice4.setText(Decimal.getTwoDecimals(mPosItem.getWholePrice4()));
            mWholePrice5.setText(Decimal.getTwoDecimals(mPosItem.getWholePrice5()));

            mEtRetailPrice.setText(Decimal.getTwoDecimals(mPosItem.getRetailPrice()));
            mVipPrice1.setText(Decimal.getTwoDecimals(mPosItem.getVipPrice1()));
            mVipPrice2.setText(Decimal.getTwoDecimals(mPosItem.getVipPrice2()));
            mVipPrice3.setText(Decimal.getTwoDecimals(mPosItem.getVipPrice3()));
            mVipPrice4.setText(Decimal.getTwoDecimals(mPosItem.getVipPrice4()));
            mVipPrice5.setText(Decimal.getTwoDecimals(mPosItem.getVipPrice5()));

            mMinStock.setText(mPosItem.getMinStock() + "");
            mMaxStock.setText(mPosItem.getMaxStock() + "");
            mIsPoint.setChecked(mPosItem.getIsPoint());
            mPointValue.setText(mPosItem.getPointValue() + "");

            // A normal or service item may switch between those two types, while a combo item
            // stays a combo.
            final ItemType itemType = mPosItem.getItemType();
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

            // The unit comes from the item and initial stock is read-only, because verify reads
            // initial stock only when adding.
            selectUnit = mPosItem.getPOS_Unit();
            mInitStock.setEnabled(false);
            mInitStock.setText(Decimal.getTwoDecimals(mPosItem.getInitStock()));

            flag = mPosItem.getMeasureFlag();
            if (mPosItem.getMeasureFlag().compareTo(MeasureFlag.P) == 0) {
                dropDownMeasureFlag.selectItem(0);//普通
                mMeasureFlagP.setChecked(true);
            } else if (mPosItem.getMeasureFlag().compareTo(MeasureFlag.Z) == 0) {
                dropDownMeasureFlag.selectItem(1);//计重
                mMeasureFlagZ.setChecked(true);
            } else if (mPosItem.getMeasureFlag().compareTo(MeasureFlag.S) == 0) {
                dropDownMeasureFlag.selectItem(2);//计数
                mMeasureFlagP.setChecked(true);
            }
            // Any status other than "0" is shown as stopped.
            status = mPosItem.getStatus();
            if ("0".equals(mPosItem.getStatus())) {
                dropDownStatus.selectItem(0);//启用
                mStatus0.setChecked(true);
            } else {
                dropDownStatus.selectItem(1);//停售
                mStatus1.setChecked(true);
            }
        }

        // Registered after the edit fields are filled, so the stored pinyin code is not
        // overwritten on open. Later name changes, including clearing by emptyView or a barcode
        // lookup, rebuild it from the initials PinyingUtil returns.
        mEtItemName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString()))
                    mPYCode.setText("");
                else
                    mPYCode.setText(PinyingUtil.stringArrayToString(PinyingUtil.getHeadByString(s.toString())));
            }
        });

        // Started last so that selectUnit is already set from the edited item when onPostExecute
        // shows it.
        initTask();

        // The cloud-code switch is stored with Sp. onKey reads its state to decide whether to look
        // up barcode details.
        img_useYun.setSelected(Sp.getYunCode());
        img_useYun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_useYun.setSelected(!img_useYun.isSelected());
                Sp.setYunCode(img_useYun.isSelected());
            }
        });
    }

    private void selectAll() {
        //判断小数点后只能输入两位小数
        TwoDecimalTextWatcher twoDecimalTextWatcher = new TwoDecimalTextWatcher();
        mVipPrice1.addTextChangedListener(twoDecimalTextWatcher);
        mVipPrice2.addTextChangedListener(twoDecimalTextWatcher);
        mVipPrice3.addTextChangedListener(twoDecimalTextWatcher);
        mVipPrice4.addTextChangedListener(twoDecimalTextWatcher);
        mVipPrice5.addTextChangedListener(twoDecimalTextWatcher);
        mPurchasePrice.addTextChangedListener(twoDecimalTextWatcher);
        mEtRetailPrice.addTextChangedListener(twoDecimalTextWatcher);
        mInitStock.addTextChangedListener(twoDecimalTextWatcher);

        //让edittext长按全选
        SelectAllOnLongClickListener selectAllOnLongClickListener = new SelectAllOnLongClickListener();
        mVipPrice1.setOnLongClickListener(selectAllOnLongClickListener);
        mVipPrice2.setOnLongClickListener(selectAllOnLongClickListener);
        mVipPrice3.setOnLongClickListener(selectAllOnLongClickListener);
        mVipPrice4.setOnLongClickListener(selectAllOnLongClickListener);
        mVipPrice5.setOnLongClickListener(selectAllOnLongClickListener);
        mPurchasePrice.setOnLongClickListener(selectAllOnLongClickListener);
        mEtRetailPrice.setOnLongClickListener(selectAllOnLongClickListener);
    }

    @Override
    public void onFailure(OkHttpException e) {

    }

    private ItemDto itemDto;
    private MyAdapter adapter;

    @Override
    public void onSuccess(BarCodeInfoBean barCodeInfoBean) {
        // Fills unit, name and specification from the barcode service. A blank unit is shown as
        // "*". selectUnit changes only when a local unit has exactly the shown name, otherwise the
        // previous unit stays.
        if (barCodeInfoBean.getData() != null) {
            BarCodeInfoBean.DataBean data = barCodeInfoBean.getData();
            //单位
            if (data.getUnitName() != null && !TextUtils.isEmpty(data.getUnitName().trim())) {
                tv_unit.setText(data.getUnitName().trim());
            } else {
                tv_unit.setText("*");
            }

            //单位
            POS_Unit posUnit = new POS_UnitRead().mapName(tv_unit.getText().toString());
            if (posUnit != null) {
                selectUnit = posUnit;
            }
            //名称
            mEtItemName.setText(data.getItemName());
            //规格
            mSpecification.setText(data.getSpecification());
        }
    }


    /**
     * Table of combo children with four columns. Row i of data and row i of itemCommeals describe
     * the same child, and the quantity column edits itemCommeals.
     */
    public class MyAdapter extends TextSampleTableAdapter<POS_Item> {
        private List<POS_Item> data;
        private List<POS_ItemCommeal> itemCommeals;//套餐（订单）明细

        /**
         * For a new combo it makes one detail row per child with quantity 1. All rows share one
         * timestamp and the current staff and store.
         */
        public MyAdapter(Context context, List<POS_Item> data) {
            super(context, data);
            addColumnPanel("商品名称", 240);
            addColumnPanel("原价");
            addColumnPanel("单位", 50);
            addColumnPanel("数量");
            this.data = data;
            itemCommeals = new ArrayList<>();
            Date date = new Date();
            for (POS_Item pos_item : data) {
                POS_ItemCommeal commeal = new POS_ItemCommeal();
                commeal.setId(SqlUtils.getUUID());
                commeal.setItemId(pos_item.getId());
                commeal.setItemCode(pos_item.getItemCode());
                commeal.setCreatedBy(C.posStaff.getId());
                commeal.setCreatedTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
                commeal.setLastUpdateBy(C.posStaff.getId());
                commeal.setStoreId(C.StoreId);
                commeal.setLastUpdateTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
                commeal.setItemQty(1);

                itemCommeals.add(commeal);
            }
        }

        /**
         * For an edited combo it uses the detail rows loaded from the database, with their
         * quantities.
         */
        public MyAdapter(Context context, List<POS_Item> data, List<POS_ItemCommeal> itemCommeals) {
            super(context, data);
            addColumnPanel("商品名称", 240);
            addColumnPanel("原价");
            addColumnPanel("单位", 50);
            addColumnPanel("数量");
            this.data = data;
            this.itemCommeals = itemCommeals;
        }

        public List<POS_ItemCommeal> getItemCommeals() {
            return itemCommeals;
        }

        /**
         * Removes from both lists at the same index so rows stay paired.
         */
        public void remove(int position) {
            getData().remove(position);
            itemCommeals.remove(position);
            notifyDataSetChanged();
        }

        /**
         * 计算进货价 = 原价*需要的数量
         */
        public double getAllPurchase() {
            // Sums each child's purchase price times its quantity, multiplied with
            // BigDecimalUtil.mul. For example, children at 3.00 × 2 and 1.50 × 1 give 7.50. Only
            // as many items as there are detail rows are counted.
            int i = 0;
            double Purchase = 0;
            for (POS_Item item : data) {
                if (i < itemCommeals.size()) {
                    Purchase += BigDecimalUtil.mul(item.getPurchasePrice(), itemCommeals.get(i).getItemQty()); //原价*数量
                    i++;
                }
            }
            return Purchase;
        }

        @Override
        public String getCellString(int row, int column, POS_Item data) {
            // Column 1 shows the child's retail price and column 3 the quantity from the detail
            // row at the same index.
            String text = "";
            switch (column) {
                case 0:
                    text = data.getItemName();
                    break;
                case 1:
                    //售价
                    text = Decimal.getTwoDecimals(data.getRetailPrice());
                    break;
                case 2:
                    text = data.getPOS_Unit().getUnitName();
                    break;
                case 3:
                    //数量
                    text = Decimal.getTwoDecimals(itemCommeals.get(row).getItemQty());
                    break;
            }
            return text;
        }

        @Override
        public View getView(int row, int column, View contentView, ViewGroup parent) {
            View view = super.getView(row, column, contentView, parent);
            // The row index is stored in the tag, and the view is registered for this fragment's
            // context menu.
            view.setTag(row);
            registerForContextMenu(view);
            // The quantity cell is red when the quantity is not 1. Tapping it opens a number pad,
            // stores the new quantity and recomputes the purchase price field from getAllPurchase.
            if (getItemViewType(row, column) == 4) {
                final EditText et = (EditText) view.findViewById(android.R.id.text1);
                if (itemCommeals.get(row).getItemQty() != 1) {
                    et.setTextColor(getContext().getResources().getColor(R.color.red_bg));
                } else {
                    et.setTextColor(getContext().getResources().getColor(R.color.text_black));
                }
                et.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new EditTextKeyboardDialog(getContext(), "修改数量", new EditTextKeyboardDialog.OnCallBack() {
                            @Override
                            public void onCallBack(DialogInterface dialog, String value) {
                                et.setText(Decimal.getTwoDecimals(value));
                                if (Double.parseDouble(value) != 1) {
                                    et.setTextColor(getContext().getResources().getColor(R.color.red_bg));
                                } else {
                                    et.setTextColor(getContext().getResources().getColor(R.color.text_black));
                                }
                                itemCommeals.get(row).setItemQty(Double.parseDouble(value));
                                mPurchasePrice.setText(Utils.getContent(adapter.getAllPurchase()));
                                dialog.dismiss();
                            }
                        }).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).show();
                    }
                });
            }
            return view;
        }

        @Override
        public int getLayoutResource(int row, int column) {
            // Type 4 cells use the editable layout, and all others use the library default.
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


        @Override
        public int getViewTypeCount() {
            // One extra view type is added for the editable quantity cell.
            return super.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int row, int column) {

            // Header cells have row -1 and keep the library type. Body cells in the last column
            // are type 4.
            if (row > -1) {
                if (column == (getColumnCount() - 1)) {
                    return 4;
                }
            }
            return super.getItemViewType(row, column);
        }
    }

    private void setOnKeyListener(View... views) {
        // Routes key events from every given view to onKey below.
        for (View view : views) {
            view.setOnKeyListener(this);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Enter or keypad Enter is handled. It moves focus along a fixed chain
        // and returns true even for fields not listed, such as initial stock. Other keys return
        // false.
        if (event.getAction() == KeyEvent.ACTION_UP &&
                (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            switch (v.getId()) {
                case R.id.etItemCode:
                    mEtItemName.requestFocus();
                    // With the cloud-code switch on, Enter on the code also asks the barcode
                    // service. The reply arrives in onSuccess.
                    if (img_useYun.isSelected()) {
                        VersionRequest.getBarCodeInfo(getContext(), mEtItemCode.getText().toString(), this);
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
        return false;
    }

    /**
     * These radio buttons are checked alongside the drop-down entries so both show the same
     * status, type and flag.
     */
    private RadioButton mStatus0;
    private RadioButton mStatus1;
    private RadioButton mItemTypeN;
    private RadioButton mItemTypeS;
    private RadioButton mItemTypeG;

    private RadioButton mMeasureFlagP;
    private RadioButton mMeasureFlagZ;

    private void selectType(int position) {
        // Matches on the entry text because buildTypeList changes positions. 组合 is at position 0
        // when it is the only type.
        switch (dropDownType.getItem(position)) {
            case "普通":
                selectItemType = ItemType.N;
                mTable.setVisibility(View.INVISIBLE);
                mTvTable.setVisibility(View.INVISIBLE);
                mMinStock.setEnabled(true);
                mMaxStock.setEnabled(true);
                // Switching an edited service item back to normal keeps initial stock disabled.
                // When adding, initial stock becomes editable.
                if (mPosItem != null) {//编辑
                    ItemType itemType = mPosItem.getItemType();
                    if (ItemType.S.compareTo(itemType) == 0) {
                        mInitStock.setEnabled(false);
                    }
                } else {
                    mInitStock.setEnabled(true);
                }
                break;
            case "组合":
                mMinStock.setEnabled(false);
                mMaxStock.setEnabled(false);
                mInitStock.setEnabled(false);
                mInitStock.setText("0");
                selectItemType = ItemType.G;
                mTable.setVisibility(View.VISIBLE);
                mTvTable.setVisibility(View.VISIBLE);
                // When adding a combo, the table gets fresh rows with quantity 1,
                // save-and-continue is hidden, and the purchase price is set to the sum of the
                // children's purchase prices.
                if (isAdd) {
                    adapter = new MyAdapter(getContext(), mItems);
                    mTable.setAdapter(adapter);
                    mBt_saving.setVisibility(View.GONE);
                    //动态计算进货价 = 原价*需要的数量
                    mPurchasePrice.setText(Utils.getContent(adapter.getAllPurchase()));
                }
                // A combo's purchase price cannot be typed in either mode; quantity edits in the
                // table rewrite it.
                mPurchasePrice.setEnabled(false);
                break;

            case "服务":
                // Service items keep no stock, so the stock fields are disabled and initial stock
                // is set to 0.
                selectItemType = ItemType.S;
                mTable.setVisibility(View.INVISIBLE);
                mTvTable.setVisibility(View.INVISIBLE);
                mMinStock.setEnabled(false);
                mMaxStock.setEnabled(false);
                mInitStock.setEnabled(false);
                mInitStock.setText("0");
                break;
        }
    }

    /**
     * 构建类型列表
     */
    private void buildTypeList(boolean addN, boolean addS, boolean addG) {
        // Entries keep the order 普通, 服务, 组合. For example, (true, true, false) puts 普通 at 0 and 服务
        // at 1, which matches the selectItem calls in setView.
        ArrayList<String> typeData = new ArrayList<>();
        if (addN) {
            typeData.add("普通");
        }
        if (addS) {
            typeData.add("服务");
        }
        if (addG) {
            typeData.add("组合");
        }
        dropDownType.setItemsData(typeData);
    }

    /**
     * Wholesale price fields. verify reads them with getValue and setView fills them when editing.
     */
    private EditText mWholePrice1;
    private EditText mWholePrice2;
    private EditText mWholePrice3;
    private EditText mWholePrice4;
    private EditText mWholePrice5;
}
