/*
 * Hosts the stock-management screens and swaps the content area each time a radio button in the
 * group is checked. onCheckedChanged replaces whatever is in fragment_content with the screen for
 * the chosen tab. For the stock-in, stock-out and stock-take tabs it also puts a new
 * ItemsMenuFragment into fragment_items_menu, makes that pane visible and hands the menu to the
 * content fragment. The itemsMenuFragment field is shared with onKeyUp, which offers each key
 * release to the current menu before the default handling. bindViews has to run before initView,
 * because initView checks the stock tab, and that check triggers the first switch.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.ItemsMenuFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.STKTakeAddFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.StockFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.StockOutInRootFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ReportOutInDetailFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ReportOutInHFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ReportSTKDetailFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ReportSTKTakeFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.StockLedgerFragment;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;

public class StockActivity extends MyActivity implements RadioGroup.OnCheckedChangeListener {
    private ItemsMenuFragment itemsMenuFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, which is where the platform restores saved fragments from
        // savedInstanceState.
        removeFragment(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.stock_activity;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        // The views found here are used by initView and onCheckedChanged, so this lookup has to
        // happen first.
        mRg = findViewById(R.id.rg);
        mRb_stock = findViewById(R.id.rb_stock);
        mRb_stockLeger = findViewById(R.id.rb_stockLeger);
        mRb_in = findViewById(R.id.rb_in);
        mRb_in_report = findViewById(R.id.rb_in_report);
        mRb_out = findViewById(R.id.rb_out);
        mRb_pd = findViewById(R.id.rb_pd);

        mSearch_view = findViewById(R.id.fragment_items_menu);
    }

    @Override
    protected void initView() {
        mRg.setOnCheckedChangeListener(this);
        // The listener is already attached, so checking the default tab calls onCheckedChanged and
        // shows StockFragment at startup. If these two lines were swapped, the content area would
        // start empty.
        mRb_stock.setChecked(true);
    }

    private RadioGroup mRg;
    private RadioButton mRb_stock;
    private RadioButton mRb_in;
    private RadioButton mRb_out;
    private RadioButton mRb_pd;
    private RadioButton mRb_in_report;
    private RadioButton mRb_stockLeger;

    /**
     * The fragment_items_menu container. Every tab change hides it, and it is shown again only for
     * tabs that use the items menu.
     */
    private View mSearch_view;
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        dismissProgressDialog();
        mSearch_view.setVisibility(View.GONE);
        itemsMenuFragment = null;
        switch (checkedId) {
            case R.id.rb_stock:
                StockFragment fragmentSales = new StockFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragmentSales).commit();
                break;
            case R.id.rb_stockLeger:
                StockLedgerFragment fragment = StockLedgerFragment.newInstance(null);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment).commit();
                break;
            case R.id.rb_in:
                // The stock-in screen is built with SalesType.IN and linked to a new items menu.
                // The stock-out case below does the same with SalesType.OUT.
                StockOutInRootFragment instance = StockOutInRootFragment.newInstance(SalesType.IN);
                instance.setFragment(itemsMenuFragment());
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, instance).commit();
                mSearch_view.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_out:
                StockOutInRootFragment instance2 = StockOutInRootFragment.newInstance(SalesType.OUT);
                instance2.setFragment(itemsMenuFragment());
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, instance2).commit();
                mSearch_view.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_in_report:
                // The report screens take null as their second argument and get no items menu.
                ReportOutInHFragment reportOutInFragmentInstance = ReportOutInHFragment.newInstance(SalesType.IN, null);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, reportOutInFragmentInstance).commit();
                break;
            case R.id.rb_in_report_detail:
                ReportOutInDetailFragment reportOutInDetailFragmentInstance = ReportOutInDetailFragment.newInstance(SalesType.IN, null);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, reportOutInDetailFragmentInstance).commit();
                break;
            case R.id.rb_out_report:
                ReportOutInHFragment reportOutInFragmentInstance2 = ReportOutInHFragment.newInstance(SalesType.OUT, null);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, reportOutInFragmentInstance2).commit();
                break;
            case R.id.rb_out_report_detail:
                ReportOutInDetailFragment reportOutInDetailFragmentInstance2 = ReportOutInDetailFragment.newInstance(SalesType.OUT, null);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, reportOutInDetailFragmentInstance2).commit();
                break;
            case R.id.rb_pd:
                STKTakeAddFragment stkTakeAddFragment = new STKTakeAddFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, stkTakeAddFragment).commit();
                // Here the menu is linked after commit() is called. commit() only schedules the
                // transaction, so setFragment still runs before the fragment is attached.
                stkTakeAddFragment.setFragment(itemsMenuFragment());
                mSearch_view.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_pd_report:
                ReportSTKTakeFragment reportSTKTakeFragment = ReportSTKTakeFragment.newInstance(null);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, reportSTKTakeFragment).commit();
                break;
            case R.id.rb_pd_report_detail:
                ReportSTKDetailFragment reportSTKDetailFragment = ReportSTKDetailFragment.newInstance(null);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, reportSTKDetailFragment).commit();
                break;
        }
    }


    /**
     * Creates a new ItemsMenuFragment on each call and puts it in place of any menu already in
     * fragment_items_menu. It is stored in the field so onKeyUp can reach it, and then returned so
     * the content fragment can be linked to it.
     */
    private ItemsMenuFragment itemsMenuFragment() {
        itemsMenuFragment = new ItemsMenuFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_items_menu, itemsMenuFragment).commit();
        return itemsMenuFragment;
    }

    private long startUp = 0, endDown = 0;

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return super.onKeyShortcut(keyCode, event);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The field is null whenever the current tab has no menu. When the menu returns true, the
        // key release counts as handled; otherwise the default handling runs.
        if (itemsMenuFragment != null && itemsMenuFragment.onKeyUp(keyCode,event)) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
