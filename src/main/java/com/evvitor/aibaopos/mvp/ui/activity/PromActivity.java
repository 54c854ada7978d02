/*
 * Promotion screen that shows PromPlanFragment in R.id.fragment. Each refresh call with a
 * POS_PromH puts a PromHFragment for it into R.id.fragment_content, with the plan fragment as its
 * listener.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.PromHFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.PromPlanFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;

public class PromActivity extends MyActivity {
    private PromPlanFragment promPlanFragment;
    private PromHFragment promHFragment;

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Saved state is passed to removeFragment before the plan fragment is added.
        removeFragment(savedInstanceState);
        setSupportActionBar();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The plan fragment is kept in a field because refresh hands it to each new PromHFragment
        // as its listener.
        fragmentTransaction.add(R.id.fragment,promPlanFragment = new PromPlanFragment());
        fragmentTransaction.commit();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_prom;
    }


    @Override
    protected void initView() {

    }


    public void refresh(POS_PromH posPromH) {
        // Each call creates a new fragment that replaces the one in the container.
        promHFragment = PromHFragment.newInstance(posPromH);
        promHFragment.setListener(promPlanFragment);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content,promHFragment).commit();
    }

}
