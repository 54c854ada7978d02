/*
 * Hosts a sales child screen and a handover child screen, switched by a radio group. The toolbar
 * search and the reprint menu item go to whichever child is active. Selecting a radio button hides
 * the other child, shows or creates the chosen one, and stores it in listener. The SearchView
 * callbacks and onOptionsItemSelected forward to listener. Both children are assigned to a
 * Listener field, so each must implement Listener. onCreateView runs initView, which selects the
 * sales tab, before onActivityCreated calls initSearchView. So listener is normally set before any
 * search callback can fire.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.PrintHandoverFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.PrintSalesFragment;

public class PrintRootFragment  extends MyFragment {
    private RadioGroup mRg_root;
    private RadioButton mRb_sales;
    private RadioButton mRb_handover;

    private Toolbar toolbar;
    private SearchView mSearchView;
    private PrintSalesFragment printSalesFragment;
    private PrintHandoverFragment printHandoverFragment;

    Listener listener;

    /**
     * Views are looked up in the root passed from onCreateView. The search view is found inside
     * the toolbar, so the toolbar must be bound first.
     */
    protected void bindViews(View root) {
        mRg_root = (RadioGroup) root.findViewById(R.id.rg_root);
        mRb_sales = (RadioButton) root.findViewById(R.id.rb_sales);
        mRb_handover = (RadioButton) root.findViewById(R.id.rb_handover);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        mSearchView = (SearchView) toolbar.findViewById(R.id.search_view);

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the XML layout_ attributes on the root
        // view are not applied against container.
        View view = inflater.inflate(R.layout.fragment_print_root, null);
        bindViews(view);
        initView();
        return view;
    }

    @Override
    protected void initView() {
        //让Toolbar 与 Activity关联
        setSupportActionBar(toolbar);
        // Each case updates the search hint, swaps the visible child in fl_content and points
        // listener at that child.
        mRg_root.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.rb_sales:
                    mSearchView.setQueryHint("销售单号（模糊查询）");
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    if(printHandoverFragment!=null){
                        transaction.hide(printHandoverFragment);
                    }
                    // On first selection, the sales child is placed with replace() in a separate
                    // transaction. replace() removes every child fragment already added to
                    // fl_content.
                    if(printSalesFragment!=null){
                        transaction.show(printSalesFragment).commit();
                    }else{
                        printSalesFragment = new PrintSalesFragment();
                        getChildFragmentManager().beginTransaction().replace(R.id.fl_content,printSalesFragment).commit();
                    }
                    listener = printSalesFragment;
                    break;
                case R.id.rb_handover:
                    mSearchView.setQueryHint("交接班编号/员工编号");
                    transaction = getChildFragmentManager().beginTransaction();
                    // printSalesFragment is hidden without a null check. This relies on the sales
                    // case having run first, which the setChecked call at the end of initView
                    // normally ensures.
                    transaction.hide(printSalesFragment);
                    if(printHandoverFragment==null){
                        printHandoverFragment = new PrintHandoverFragment();
                        // The handover child is added rather than replacing, so the hidden sales
                        // child stays attached. Later switches only toggle visibility and reuse
                        // both instances.
                        transaction.add(R.id.fl_content,printHandoverFragment).show(printHandoverFragment).commit();
                    }else{
                        transaction.show(printHandoverFragment).commit();
                    }
                    listener = printHandoverFragment;
                    break;
            }
        });
        // If the button was not already checked, this runs the sales case above. That creates the
        // sales child and sets listener.
        mRb_sales.setChecked(true);

    }

    /**
     * Submit and close are forwarded to the current listener. Returning false lets the SearchView
     * carry out its own default handling as well.
     */
    private void initSearchView() {
        //设置提交按钮,显示图标,图标在输入文字左边
        mSearchView.setSubmitButtonEnabled(true);

        //设置查询监听
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                listener.onQueryTextSubmit(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        //设置关闭监听
        mSearchView.setOnCloseListener(() -> {
            listener.onClose();
            return false;
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mSearchView is bound by the time it is configured.
        initSearchView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The reprint item gets id 0. onOptionsItemSelected matches on that same id.
        menu.add(Menu.NONE,0,Menu.NONE,"重印").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 0 triggers a reprint of the active child. Any other id is left to the superclass.
        if(item.getItemId() == 0) {
            listener.onPrint();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Implemented by the child screens. It receives a submitted query, the closing of the search
     * view, and the reprint action.
     */
    public interface Listener{
         void onQueryTextSubmit(String query);
         void onClose();
         void onPrint();
    }
}
