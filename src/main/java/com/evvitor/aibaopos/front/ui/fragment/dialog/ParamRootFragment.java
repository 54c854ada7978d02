/*
 * Hosts the parameter settings screen: a RadioGroup of categories beside a container, where
 * checking a button replaces the container's content with a new page fragment through the child
 * fragment manager. newInstance stores a button id under the "data" argument. initView installs
 * the listener before reading that argument, so the first check already loads a page. With no id,
 * the basic page is checked. The payment button picks a register or bind page depending on whether
 * a service token is stored, and the data button is hidden unless C.isYun is set.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.front.ui.fragment.ClearFragment;
import com.evvitor.aibaopos.front.ui.fragment.DataHandleFragment;
import com.evvitor.aibaopos.front.ui.fragment.DifferentFragment;
import com.evvitor.aibaopos.front.ui.fragment.GetBackFragment;
import com.evvitor.aibaopos.front.ui.fragment.HardwareFragment;
import com.evvitor.aibaopos.front.ui.fragment.ParamBasicFragment;
import com.evvitor.aibaopos.front.ui.fragment.ParamPointFragment;
import com.evvitor.aibaopos.front.ui.fragment.PayBindFragment;
import com.evvitor.aibaopos.front.ui.fragment.PayRegisterFragment;
import com.evvitor.aibaopos.front.ui.fragment.PrinterFragment;
import com.evvitor.aibaopos.front.ui.fragment.RuleFragment;
import com.evvitor.aibaopos.front.ui.fragment.SXFConfigFragment;
import com.evvitor.aibaopos.front.ui.fragment.StoreFragment;
import com.evvitor.aibaopos.front.ui.fragment.VersionFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.utils.C;

/**
 * 参数设置
 */

public class ParamRootFragment extends MyFragment {
    /**
     * Every page swap starts here: each change of the checked button runs the listener installed
     * in initView.
     */
    private RadioGroup mRg;
    private RadioButton mRb_base;//基础资料
    private RadioButton mRb_point;//积分参数
    private RadioButton mRb_payment;//支付对接
    private RadioButton mRb_store;//店铺设置
    private RadioButton mRb_clear;//清场管理
    private RadioButton mRb_hardware;//硬件管理
    private FrameLayout mFragment_container;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_param_dialog;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        setSupportActionBar();
        // initView relies on mRg and mRb_base being assigned here.
        mRg = (RadioGroup) findViewById(R.id.rg);
        mRb_base = (RadioButton) findViewById(R.id.rb_base);
        mRb_point = (RadioButton) findViewById(R.id.rb_point);
        mRb_payment = (RadioButton) findViewById(R.id.rb_payment);
        mRb_store = (RadioButton) findViewById(R.id.rb_store);
        mRb_clear = (RadioButton) findViewById(R.id.rb_clear);
        mRb_hardware = (RadioButton) findViewById(R.id.rb_hardware);
        mFragment_container = (FrameLayout) findViewById(R.id.fragment_container);
    }

    /**
     * 启动初始化，获取传过来的数据，通过数据落到对应的位置
     */
    @Override
    protected void initView() {
        super.initView();
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case commits a replace with a fresh instance, so a page's in-memory state
                // is dropped when another category is checked and rebuilt when it is checked
                // again. Ids not listed here leave the current page in place.
                switch (checkedId) {
                    case R.id.rb_base://基础资料
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container,new ParamBasicFragment()).commit();
                        break;
                    case R.id.rb_store://店铺设置
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container,new StoreFragment()).commit();
                        break;
                    case R.id.rb_point://积分设置
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container,new ParamPointFragment()).commit();
                        break;
                    case R.id.rb_printer://打印机设置
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container,new PrinterFragment()).commit();
                        break;
                    case R.id.rb_hardware://硬件设备
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container,new HardwareFragment()).commit();
                        break;
                    case R.id.rb_rule://规则设置
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container,new RuleFragment()).commit();
                        break;
                    case R.id.rb_getback:
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container,new GetBackFragment()).commit();
                        break;
                    case R.id.rb_payment://支付设置
                        // The payment page depends on whether a service token is stored, so it is
                        // chosen when the button is checked rather than fixed here.
                        pay();
                        break;
                    case R.id.rb_sxf:
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container,new SXFConfigFragment()).commit();
                        break;
                    case R.id.rb_clear://日结、清场
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container,new ClearFragment()).commit();
                        break;
                    case R.id.rb_version://版本更新
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container,new VersionFragment()).commit();
                        break;
                    case R.id.rb_different:
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container,new DifferentFragment()).commit();
                        break;
                    case R.id.rb_data://数据处理
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container,new DataHandleFragment()).commit();
                        break;
                }
            }
        });
        // The listener is installed above before any button is checked, so this initial check
        // already loads a page. Arguments must be set, as newInstance does, and -1 means no
        // category was requested. Example: newInstance(R.id.rb_clear) checks the clear button and
        // shows ClearFragment.
        int id = getArguments().getInt("data", -1);
        if (id != -1) {
            View view = findViewById(id);
            // An id not found in this layout is ignored, so nothing is checked and no page is
            // loaded. A found view is cast to RadioButton, so the id must name one.
            if (view != null) {
                ((RadioButton) view).setChecked(true);
            }
        } else {
            mRb_base.setChecked(true);
        }
        // This runs after the initial check, so a requested rb_data is still checked and its page
        // loaded before the button is hidden.
        if(!C.isYun){
            findViewById(R.id.rb_data).setVisibility(View.GONE);
        }
    }

    /**
     * Pass a category button id from fragment_param_dialog to open on that page; initView reads it
     * back under the same "data" key.
     */
    public static ParamRootFragment newInstance(@IdRes int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("data", id);
        ParamRootFragment mParamRootFragment = new ParamRootFragment();
        mParamRootFragment.setArguments(bundle);
        return mParamRootFragment;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so with no stored service token the register
     * page is shown, and with any token the bind page.
     */
    public void pay() {
        if(TextUtils.isEmpty(Sp.getServiceToken())){
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container,new PayRegisterFragment()).commit();
        }else{
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container,new PayBindFragment()).commit();
        }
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
