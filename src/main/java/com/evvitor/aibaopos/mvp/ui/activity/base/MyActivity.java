/*
 * Base activity for these screens: isPhone returns false, and removeFragment strips fragments that
 * the framework restored on recreation, so subclasses can add fresh ones during setup.
 */
package com.evvitor.aibaopos.mvp.ui.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.evvitor.aibaopos.base.MyBaseActivity;
import com.evvitor.baselibrary.mvp.IPresenter;

import java.util.List;

/**
 * 自定义的Activity基类
 */
public abstract class MyActivity<P extends IPresenter> extends MyBaseActivity<P> {
    /**
     * 重建Activity时移除已存在的Fragment
     */
    protected void removeFragment(Bundle savedInstanceState){
        // A null bundle means a first launch, when there is nothing to remove.
        if(savedInstanceState!=null){
            List<Fragment> list = getSupportFragmentManager().getFragments();
            if(list.size()>0){
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                for(Fragment fragment : list){
                    fragmentTransaction.remove(fragment);
                }
                // commitNow applies the removals at once, so they are done before the subclass
                // adds its own fragments.
                fragmentTransaction.commitNow();
            }
        }
    }
    @Override
    protected boolean isPhone() {
        return false;
    }
}
