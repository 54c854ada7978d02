/*
 * Dialog that hosts a ScanFragment as a child. 100 ms after the activity is created, the child is
 * built, given the stored delegate and attached; at 1800 ms startSpot is called on it.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.mvp.contract.ScanContract;
import com.evvitor.aibaopos.mvp.ui.fragment.ScanFragment;

public class ScanDialogFragment extends MyDialogFragment implements ScanContract.View
{
    private ScanFragment mFragment;
    private ScanContract.Delegate delegate;
    
    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_scan_dialog;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mFragment = new ScanFragment();//创建Fragment并设置扫码完成事件
                mFragment.setDelegate(delegate);
                getChildFragmentManager().beginTransaction().replace(R.id.fragment, mFragment).commit();
            }
        }, 100L);
        // Both runnables are on the same handler, and 100 ms comes before 1800 ms, so mFragment is
        // set by the time startSpot runs.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mFragment.startSpot();
            }
        }, 1800L);
    }
    
    @Override
    public void setDelegate(ScanContract.Delegate delegate)
    {
        // The delegate reaches the child only if it is set before the 100 ms runnable runs.
        this.delegate = delegate;
    }
    
    @Override
    public void vibrate()
    {
        // mFragment is null until the 100 ms runnable has run, so an earlier call throws.
        mFragment.vibrate();
    }
    
}
