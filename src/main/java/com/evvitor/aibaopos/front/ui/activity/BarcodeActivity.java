/*
 * Hosts a barcode list fragment and a barcode setup fragment in one container, switched by a radio
 * group with two buttons. bindViews finds the views and initView uses them, so bindViews must run
 * first. The list fragment is added at startup. The setup fragment is created the first time its
 * button is chosen. After that, both fragments are only hidden or shown, so each keeps its
 * instance and state.
 */
package com.evvitor.aibaopos.front.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.front.ui.fragment.BarcodeListFragment;
import com.evvitor.aibaopos.front.ui.fragment.BarcodeSetupFragment;

public class BarcodeActivity extends MyActivity{
    private FrameLayout mFragment_container;
    private RadioGroup mRg;
    private RadioButton mRb_item, mRb_setup;
    private BarcodeListFragment barcodeListFragment;
    /**
     * Stays null until rb_setup is first checked; the rb_item branch checks for this.
     */
    private BarcodeSetupFragment barcodeSetupFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        mFragment_container = (FrameLayout) findViewById(R.id.fragment_container);
        mRg = (RadioGroup) findViewById(R.id.rg);
        mRb_item = (RadioButton) findViewById(R.id.rb_item);
        mRb_setup = (RadioButton) findViewById(R.id.rb_setup);

    }

    @Override
    protected void initView() {
        //条码管理
        barcodeListFragment = new BarcodeListFragment();
        // Added at once, so the container is not empty before any button is chosen.
        getSupportFragmentManager().beginTransaction().add(mFragment_container.getId(), barcodeListFragment).commit();
        // This runs before the listener is attached, so checking the button here starts no
        // transaction.
        mRb_item.setChecked(true);
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_item:
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        // If the user has never opened setup there is nothing to hide, and
                        // hide(null) would fail.
                        if (barcodeSetupFragment!=null){
                            ft.hide(barcodeSetupFragment);
                        }
                        ft.show(barcodeListFragment);
                        ft.commit();
                        break;
                    case R.id.rb_setup:
                        FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                        ft2.hide(barcodeListFragment);
                        // On the first visit the fragment is added; later visits show the hidden
                        // instance instead of adding a second copy.
                        if (barcodeSetupFragment==null) {
                            barcodeSetupFragment = new BarcodeSetupFragment();
                            ft2.add(mFragment_container.getId(), barcodeSetupFragment);
                        } else {
                            ft2.show(barcodeSetupFragment);
                        }
                        ft2.commit();
                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        // The layout must contain fragment_container, rg, rb_item and rb_setup, because bindViews
        // casts each lookup without a null check.
        return R.layout.activity_acsfb;
    }
}
