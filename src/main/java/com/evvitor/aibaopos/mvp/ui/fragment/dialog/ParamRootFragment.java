/*
 * Shows a settings screen: a radio list of sections on one side and a container, fragment_right,
 * that holds the chosen section's child fragment. Checking a radio button replaces the child
 * fragment, sets the container padding and shows or hides the search box and select button. On
 * phones the radio list sits in a right-hand drawer that the more button opens and closes. The
 * first section comes from the "data" argument set by newInstance. Some entries are hidden
 * according to C.isYun and C.storeVersionType.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.BleDeviceFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.ClearFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.DataHandleFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.DifferentFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.FlexCashSettingFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.GetBackFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.HardwareFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.KitChenPrintFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.ParamBasicFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.ParamPointFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.PayFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.PrinterFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.RuleFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.SXFConfigFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.StoreFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.VersionFragment;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.dialog.ActionSheetDialog;

/**
 * 功能描述：设置根目录
 */
public class ParamRootFragment extends MyFragment {

    /**
     * The list of section choices; on phones it is also the drawer content, so its open state is
     * checked through this view.
     */
    private RadioGroup mRg;

    private RadioButton mRb_base;

    private RadioButton mRb_point;
    private RadioButton mRb_payment;
    private RadioButton mRb_store;
    private RadioButton mRb_clear;
    private RadioButton mRb_hardware;
    private FrameLayout mFragment_container;
    private DrawerLayout drawerLayout;
    private Button moreButton;
    private EditText searchInput;
    private Button querySelect;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_param_dialog;
    }

    @Override
    protected void bindViews() {
        setSupportActionBar();
        searchInput = (EditText) findViewById(R.id.param_goods_search);
        querySelect = (Button) findViewById(R.id.param_goods_select);
        mRg = (RadioGroup) findViewById(R.id.rg);
        mRb_base = (RadioButton) findViewById(R.id.rb_base);
        mRb_point = (RadioButton) findViewById(R.id.rb_point);
        mRb_payment = (RadioButton) findViewById(R.id.rb_payment);
        mRb_store = (RadioButton) findViewById(R.id.rb_store);
        mRb_clear = (RadioButton) findViewById(R.id.rb_clear);
        mRb_hardware = (RadioButton) findViewById(R.id.rb_hardware);
        mFragment_container = (FrameLayout) findViewById(R.id.fragment_right);
        // The more button and drawer are bound only on phones and stay null otherwise, so every
        // later use of drawerLayout is guarded by isPhone().
        if (isPhone()) {
            moreButton = (Button) findViewById(R.id.btn_more);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the drawer: a click while the list is shown closes it, and a click
                    // while it is hidden opens it from the right edge.
                    if (drawerLayout.isDrawerOpen(mRg)) {
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                    } else {
                        drawerLayout.openDrawer(Gravity.RIGHT);
                    }
                }
            });
        }
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // changeLogFragment is set only while the item detail page is shown, so typing on
                // any other page forwards nothing.
                if (changeLogFragment != null) {
                    // The whole current text is sent after each edit, so the change log page
                    // always gets the full query and not just the changed characters.
                    changeLogFragment.receiveQueryOption(editable.toString());
                }
            }
        });
        // Labels for the change-type sheet; the index the sheet reports is the position in this
        // array, for example 0 for the first label and 12 for the last.
        final String[] sheetItem = {
                "商品条码"
                , "商品进货价"
                , "商品销售价"
                , "商品会员价"
                , "商品会员价2"
                , "商品会员价3"
                , "商品会员价4"
                , "商品会员价5"
                , "商品批发价"
                , "商品批发价2"
                , "商品批发价3"
                , "商品批发价4"
                , "商品批发价5"
        };
        querySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new sheet is built on every click, so it always shows this same fixed list of
                // items.
                ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder().setTitle("选择变更类型")
                        .setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItems(sheetItem, ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Log.e("which", "Index = " + which);
                                    }
                                });
                dialog.show();
            }
        });
    }

    private POSItemChangeLogFragment changeLogFragment = null;

    @Override
    protected void initView() {
        // Registered before the initial setChecked calls below, so the first check also runs this
        // listener and loads the first page.
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fragment_right);
                // Each switch resets the container padding to 20; only the cash drawer and kitchen
                // print pages set it back to zero below.
                frameLayout.setPadding(20, 20, 20, 20);
                switch (i) {
                    case R.id.rb_itemDetail:
                        searchInput.setVisibility(View.VISIBLE);
                        querySelect.setVisibility(View.VISIBLE);
                        // Keeps a reference to the new change log page so the search box listener
                        // can forward queries to it.
                        changeLogFragment = new POSItemChangeLogFragment();
                        // Each branch creates a new child instance and replaces whatever fills
                        // fragment_right, so a page's state is not kept after another section is
                        // chosen.
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_right, changeLogFragment).commit();
                        break;
                    case R.id.rb_base:
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_right, new ParamBasicFragment()).commit();
                        break;
                    case R.id.rb_ble_device:
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_right, new BleDeviceFragment()).commit();
                        break;
                    case R.id.rb_printer:
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_right, new PrinterFragment()).commit();
                        break;
                    case R.id.rb_store:
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_right, new StoreFragment()).commit();
                        break;
                    case R.id.rb_payment:
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_right, new PayFragment()).commit();
                        break;
                    case R.id.rb_point:
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_right, new ParamPointFragment()).commit();
                        break;
                    case R.id.rb_hardware:
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_right, new HardwareFragment()).commit();
                        break;
                    case R.id.rb_rule:
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_right, new RuleFragment()).commit();
                        break;
                    case R.id.rb_getback:
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_right, new GetBackFragment()).commit();
                        break;
                    case R.id.rb_clear:
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_right, new ClearFragment()).commit();
                        break;
                    case R.id.rb_different:
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_right, new DifferentFragment()).commit();
                        break;
                    case R.id.rb_client:
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_right, new POSClientsFragment()).commit();
                        break;
                    case R.id.rb_data:
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_right, new DataHandleFragment()).commit();
                        break;
                    case R.id.rb_version:
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_right, new VersionFragment()).commit();
                        break;
                    case R.id.rb_flex_cash:
                        // 钱箱设置页不留内边距
                        frameLayout.setPadding(0, 0, 0, 0);
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_right, new FlexCashSettingFragment()).commit();
                        break;
                    case R.id.rb_sxf:
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_right, new SXFConfigFragment()).commit();
                        break;
                    case R.id.rb_kit_print:
                        // 后厨打印设置页不留内边距
                        frameLayout.setPadding(0, 0, 0, 0);
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_right, new KitChenPrintFragment()).commit();
                }

                // Leaving the item detail page clears the search text before the reference is
                // nulled. The TextWatcher therefore still sends an empty query to the outgoing
                // change log page, and the reference is cleared only afterwards.
                if (i != R.id.rb_itemDetail) {
                    searchInput.setText("");
                    searchInput.setVisibility(View.GONE);
                    querySelect.setVisibility(View.GONE);
                    changeLogFragment = null;
                }
                querySelect.setVisibility(View.GONE);
                // Hides the drawer after a choice on phones; tablets have no drawer, and
                // drawerLayout is null there.
                if (isPhone())
                    drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
        // The argument is read as a view id of one of the radio buttons, and -1 means no choice
        // was given, which selects the base page.
        int data = getArguments().getInt("data", -1);
        if (data != -1) {
            // An id not found in this layout leaves nothing checked and the container empty. A
            // found view is cast to RadioButton, so the id must belong to one.
            View viewById = findViewById(data);
            if (viewById != null) {
                ((RadioButton) viewById).setChecked(true);
            }
        } else {
            mRb_base.setChecked(true);
        }
        // Without C.isYun the data handling and kitchen print entries are hidden.
        if (!C.isYun) {
            findViewById(R.id.rb_data).setVisibility(View.GONE);
            findViewById(R.id.rb_kit_print).setVisibility(View.GONE);
        }

        // The hiding happens after the initial check above, so a preset id pointing at the item
        // detail entry still loads that page even when the entry is then hidden.
        if (C.isYun &&
                ("professional".equals(C.storeVersionType) || "enterprise".equals(C.storeVersionType) ||
                        "business".equals(C.storeVersionType) || "businesschain".equals(C.storeVersionType))) {
            findViewById(R.id.rb_itemDetail).setVisibility(View.GONE);
            // 以上版本隐藏商品数据变更日志(rb_itemDetail)
        }
    }

    /**
     * Builds the fragment with the radio button id to preselect; pass -1 to open the base settings
     * page.
     */
    public static ParamRootFragment newInstance(int data) {
        Bundle bundle = new Bundle();
        bundle.putInt("data", data);
        ParamRootFragment fragment = new ParamRootFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
