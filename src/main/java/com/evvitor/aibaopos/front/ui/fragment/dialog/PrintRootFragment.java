/*
 * Hosts two print views, sales and handover, in one container, switching between them with a radio
 * group and forwarding the toolbar search and the reprint menu item to whichever is current. The
 * radio listener is installed before the sales button is checked, so the sales view is created and
 * becomes the target during initView. The search view's listeners are attached later, in
 * onActivityCreated, and call into that current target, so listener must already be set by then.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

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

/**
 * 打印
 */

public class PrintRootFragment extends MyFragment {

    private RadioGroup mRg_root;
    private RadioButton mRb_sales;
    private RadioButton mRb_handover;
    private PrintSalesFragment printSalesFragment;
    private PrintHandoverFragment printHandoverFragment;
    private SearchView mSearchView;
    private Toolbar toolbar;
    /**
     * The currently shown child; search submit, search close and reprint are sent to it, and each
     * tab switch reassigns it.
     */
    Listener listener;

    protected void bindViews(View view) {
        mRg_root = (RadioGroup) view.findViewById(R.id.rg_root);
        mRb_sales = (RadioButton) view.findViewById(R.id.rb_sales);
        mRb_handover = (RadioButton) view.findViewById(R.id.rb_handover);
        toolbar =(Toolbar) view.findViewById(R.id.toolbar);
        mSearchView = (SearchView)toolbar.findViewById(R.id.search_view);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_print_root, null);
        bindViews(view);
        initView();

        return view;
    }

    @Override
    protected void initView() {

        setSupportActionBar(toolbar);

        // Each child view is created on its first selection and afterwards only hidden and shown
        // in that branch, so a view that exists keeps its state across tab switches.
        mRg_root.setOnCheckedChangeListener((group, checkedId) -> {

            FragmentTransaction transaction;
            switch (checkedId) {

                case R.id.rb_handover:
                    mSearchView.setQueryHint("交接班编号/员工编号");
                    transaction = getChildFragmentManager().beginTransaction();

                    // printSalesFragment is non-null here because initView checks the sales
                    // button, which creates it, before the user can pick handover.
                    transaction.hide(printSalesFragment);

                    if (printHandoverFragment == null) {
                        printHandoverFragment = new PrintHandoverFragment();
                        transaction
                                .add(R.id.fl_content, printHandoverFragment)
                                .show(printHandoverFragment);
                    } else {
                        transaction.show(printHandoverFragment);
                    }
                    transaction.commit();
                    listener=printHandoverFragment;
                    break;

                case R.id.rb_sales:
                    mSearchView.setQueryHint("销售单号（模糊查询）");
                    transaction = getChildFragmentManager().beginTransaction();

                    if (printHandoverFragment!=null){
                        transaction.hide(printHandoverFragment);
                    }

                    if (printSalesFragment != null) {
                        transaction.show(printSalesFragment);
                    } else {
                        printSalesFragment = new PrintSalesFragment();
                        // On first creation a fresh transaction is begun and the sales view is
                        // placed into fl_content with replace.
                        transaction = getChildFragmentManager().beginTransaction();
                        transaction.replace(R.id.fl_content, printSalesFragment);
                    }

                    transaction.commit();
                    listener=printSalesFragment;
                    break;
                default:
                    break;
            }
        });


        // Runs after the listener is set, so checking the button fires it and creates the initial
        // sales view.
        mRb_sales.setChecked(true);
    }

    private void initSearchView() {
        mSearchView.setSubmitButtonEnabled(true);

        // search listener
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves the SearchView's default submit handling in place after
                // the child has run its query.
                listener.onQueryTextSubmit(query);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });

        // Returning false lets the SearchView also clear and collapse itself as it does by
        // default.
        mSearchView.setOnCloseListener(()-> {
            listener.onClose();
            return false;
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initSearchView();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Item id 0 is the one onOptionsItemSelected checks to trigger a reprint.
        menu.add(0,0,0,"重印").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId()==0){
            listener.onPrint();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Implemented by each child view assigned to listener; query submit, reprint and search close
     * are routed through it.
     */
    interface Listener {
        void onQueryTextSubmit(String query);

        void onPrint();

        void onClose();
    }
}
