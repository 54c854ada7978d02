/*
 * Hosts the reporting screen: a radio group of report tabs drives one content frame, and each tab
 * check swaps in a newly built report fragment. Setup runs in two steps. bindViews looks up the
 * views, then initView attaches the change listener and checks the sales summary tab. The first
 * report therefore appears through the same listener path as later user choices. Every tab switch
 * also dismisses any progress dialog that is showing.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.CategoryReportFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.GrossProfitFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.SalesManBonusFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.PrintHandoverFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ReportFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ReportSalesDetailFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ReportSalesHFragment;

public class ReportActivity extends MyActivity implements RadioGroup.OnCheckedChangeListener {

    private long startUp = 0;
    private long endDown = 0;
    private LinearLayout mRoot;
    private RadioGroup mRg;
    private RadioButton mRb_salesH;
    private RadioButton mRb_salesDetail;
    private RadioButton mRb_day;
    private RadioButton mRb_month;
    private RadioButton mRb_margin;
    private RadioButton mRb_category;
    private RadioButton mRb_handover;
    private FrameLayout mFragment_content;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_report;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Called first with the saved state, before the views are looked up and before initView
        // can place a fragment in the content frame.
        removeFragment(savedInstanceState);

        //获取ToolBar
        setSupportActionBar();
        mRoot = (LinearLayout) findViewById(R.id.root);
        // mRg must be bound here before initView runs, because initView dereferences it to attach
        // the listener.
        mRg = (RadioGroup) findViewById(R.id.rg);
        mRb_salesH = (RadioButton) findViewById(R.id.rb_salesH);
        mRb_salesDetail = (RadioButton) findViewById(R.id.rb_salesDetail);
        mRb_day = (RadioButton) findViewById(R.id.rb_day);
        mRb_month = (RadioButton) findViewById(R.id.rb_month);
        mRb_margin = (RadioButton) findViewById(R.id.rb_margin);
        mRb_category = (RadioButton) findViewById(R.id.rb_category);
        mRb_handover = (RadioButton) findViewById(R.id.rb_handover);
        mRb_handover = (RadioButton) findViewById(R.id.rb_handover);
        //碎片
        mFragment_content = (FrameLayout) findViewById(R.id.fragment_content);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {

        // The listener must be attached before the check below. If the order were reversed,
        // setChecked would fire no callback and the frame would stay empty until a tab was picked.
        mRg.setOnCheckedChangeListener(this);

        // Checking this tab calls onCheckedChanged with R.id.rb_salesH, which puts a new
        // ReportSalesHFragment in the frame as the default report.
        mRb_salesH.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // Runs on every check change, before the new fragment goes in, so any progress dialog
        // still showing is closed first.
        dismissProgressDialog();
        // Each case builds a fresh fragment and replaces whatever is in fragment_content, so going
        // back to a tab starts that report anew instead of restoring it. An id with no case leaves
        // the frame as it was.
        switch (checkId) {
            //销售汇总
            case R.id.rb_salesH:

                //输入条件查询销售
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_content,new ReportSalesHFragment()).commit();
                break;
            //销售明细
            case R.id.rb_salesDetail:
                //输入条件查询销售明细
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_content, ReportSalesDetailFragment.newInstance(null,null)).commit();
                break;
            //日报表
            case R.id.rb_day:
                // The day and month tabs share ReportFragment and differ only by this flag: true
                // here, false for the month tab.
                ReportFragment reportFragment = ReportFragment.newInstance(true);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_content, reportFragment).commit();
                break;
            //月报表
            case R.id.rb_month:
                ReportFragment reportFragment1 = ReportFragment.newInstance(false);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_content, reportFragment1).commit();
                break;
            //商品毛利
            case R.id.rb_margin:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_content,
                                new GrossProfitFragment()).commit();
                break;
            //类别汇总
            case R.id.rb_category:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_content,
                                new CategoryReportFragment()).commit();
                break;
            //交接班
            case R.id.rb_handover:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_content,
                                new PrintHandoverFragment()).commit();
                break;
            // No RadioButton field exists for this id; the case is reached only through the group
            // callback.
            case R.id.rb_staff:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_content,
                                new SalesManBonusFragment()).commit();
                break;


        }
    }

    /**
     * These three key overrides only call the superclass and return its result.
     */
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return super.onKeyShortcut(keyCode, event);
    }
}
