/*
 * Base activity that empties the options menu and keeps the shared staff record, C.posStaff,
 * across activity recreation by saving it into the instance-state bundle and reading it back on
 * restore.
 */
package com.evvitor.aibaopos.base;

import android.os.Bundle;
import android.view.Menu;

import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.mvp.IPresenter;

/**
 * MVP模式的Activity基类，另外所有运行在应用场景中的基类都需继承本类
 * (the same base as mvp.ui.activity.base.MyActivity, which it extends)
 */
public abstract class MyActivity<P extends IPresenter> extends com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity<P> {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    //禁用创建menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing the menu before the superclass call drops any items already in it.
        menu.clear();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        System.out.println("MyActivity.onSaveInstanceState");
        // The staff record is stored under the key "data", which onRestoreInstanceState reads
        // back, so the two keys must stay equal.
        outState.putSerializable("data", C.posStaff);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        System.out.println("MyActivity.onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // This overwrites the shared static field; a null saved under "data" sets C.posStaff to
        // null.
        C.posStaff = (POS_Staff) savedInstanceState.get("data");

    }
}
