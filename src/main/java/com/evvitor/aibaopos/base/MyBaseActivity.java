/*
 * Base activity that keeps the app's session state across process recreation. That state lives in
 * static fields of C, and in RequestParams when isYun is set. onSaveInstanceState copies these
 * statics into the bundle. On a recreated activity, onCreate rebuilds them before the base class
 * runs, reading the bundle and local database tables. Subclasses also get a helper that hides the
 * system bars and layout hooks that default to false.
 */
package com.evvitor.aibaopos.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorbenor.netlibrary.okhttp.request.RequestParams;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverH;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_HandoverHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_POSClientRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.U;
import com.evvitor.baselibrary.base.BaseActivity;
import com.evvitor.baselibrary.mvp.IPresenter;

import java.util.Date;

public abstract class MyBaseActivity<P extends IPresenter> extends BaseActivity<P> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only a recreated activity gets a non-null bundle, so a fresh launch skips restoration
        // entirely.
        if (savedInstanceState != null) {
            restoreInstanceState(savedInstanceState);
        }
        // Restoration runs before super.onCreate so the statics are already filled in by the time
        // the base class's onCreate executes.
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Empties the menu before the base class builds it, so items left from an earlier call do
        // not remain.
        menu.clear();
        return super.onCreateOptionsMenu(menu);
    }

    protected void restoreInstanceState(Bundle savedInstanceState) {
        // The fields are rebuilt only while the static staff is null; if it is still set, every
        // static is left untouched.
        if (C.posStaff == null) {
            //获得登录员工信息
            C.posStaff = new POS_StaffRead().login(savedInstanceState.getString("StaffCode"));
            // login must return a staff record for the saved code, because its store id is read on
            // the next line.
            C.StoreId = C.posStaff.getStoreId();
            String currentPosId = new POS_POSClientRead().getCurrentPosId();
            // A null or empty POS id from the client table keeps whatever C.POSId already holds.
            if (!TextUtils.isEmpty(currentPosId)) C.POSId = currentPosId;
            C.StoreSysCode = savedInstanceState.getString("StoreSysCode");
            C.StoreUserCode = savedInstanceState.getString("StoreUserCode");
            C.StoreName = savedInstanceState.getString("StoreName");
            C.CommServerAccocunt1 = savedInstanceState.getString("CommServerAccocunt1");
            C.storeVersionType = savedInstanceState.getString("storeVersionType");
            C.expiretionTime = savedInstanceState.getString("expiretionTime");
            C.GetTokenData = savedInstanceState.getString("GetTokenData");
            // StartTime was stored with putSerializable, so it comes back as a Serializable and is
            // cast to Date.
            C.StartTime = (Date) savedInstanceState.getSerializable("StartTime");
            C.isYun = savedInstanceState.getBoolean("isYun");
            // The request parameters are restored only when isYun was saved as true, mirroring the
            // condition in saveInstanceStat.
            if (C.isYun) {
                // The bundle has one StoreSysCode key, which saveInstanceStat overwrites with
                // RequestParams.StoreSysCode when isYun is true. In that case C.StoreSysCode above
                // also received that value.
                RequestParams.StoreSysCode = savedInstanceState.getString("StoreSysCode");
                RequestParams.sysname = savedInstanceState.getString("sysname");
                RequestParams.channel = savedInstanceState.getString("channel");
                RequestParams.operator = savedInstanceState.getString("operator");
            }
            //初始化
            U.init(false);
            //交班相关
            POS_HandoverH handover = new POS_HandoverHRead().status0();
            // With no open handover record, a new random id is made, and the code becomes the
            // current millisecond count as text, e.g. 1234567890123 becomes "1234567890123".
            if (handover == null) {
                C.HandoverId = SqlUtils.getUUID();
                C.HandoverCode = String.valueOf(System.currentTimeMillis());
            } else {
                // An existing open handover is resumed with its stored id and code.
                C.HandoverId = handover.getId();
                C.HandoverCode = handover.getHandoverCode();
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The superclass saves its own state first, then the session keys are added to the same
        // bundle.
        super.onSaveInstanceState(savedInstanceState);
        saveInstanceStat(savedInstanceState);
    }

    /**
     * Requires C.posStaff to be non-null, since its staff code is read on the first line.
     */
    protected void saveInstanceStat(Bundle savedInstanceState) {
        savedInstanceState.putSerializable("StaffCode", C.posStaff.getStaffCode());
        savedInstanceState.putString("StoreSysCode", C.StoreSysCode);
        savedInstanceState.putString("StoreUserCode", C.StoreUserCode);
        savedInstanceState.putString("StoreName", C.StoreName);
        savedInstanceState.putString("CommServerAccocunt1", C.CommServerAccocunt1);
        savedInstanceState.putString("storeVersionType", C.storeVersionType);
        savedInstanceState.putString("expiretionTime", C.expiretionTime);
        savedInstanceState.putString("GetTokenData", C.GetTokenData);
        savedInstanceState.putSerializable("StartTime", C.StartTime);
        savedInstanceState.putBoolean("isYun", C.isYun);
        if (C.isYun) {
            // This replaces the StoreSysCode value written a few lines above, so when isYun is
            // true the bundle holds the request-parameter code.
            savedInstanceState.putString("StoreSysCode", RequestParams.StoreSysCode);
            savedInstanceState.putString("sysname", RequestParams.sysname);
            savedInstanceState.putString("channel", RequestParams.channel);
            savedInstanceState.putString("operator", RequestParams.operator);
        }
    }

    /**
     * Left empty without calling super, so no superclass restoration runs here; session state is
     * restored in onCreate instead.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * 隐藏底部导航栏、状态栏
     */
    protected void hideSystemBar() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets HIDE_NAVIGATION on the window attributes, in addition to the decor-view flags
        // applied below.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);

        final View decorView = getWindow().getDecorView();
        // IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing the hide flags.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        // If the bars become visible anyway, this listener hides them again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Note that system bars will only be "visible" if none of the
                // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // Fires when the FULLSCREEN bit is cleared (bars shown) and re-applies all
                    // three flags.
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }

    /**
     * 返回当前页面是否为phone布局
     * 默认false
     */
    protected boolean isPhone() {
        // Subclasses override this to return true for the phone layout.
        return false;
    }

    /**
     * 返回当前页面是否为接地气布局
     * 默认false
     */
    protected boolean isSelf() {
        // Subclasses override this to return true for the alternate layout variant.
        return false;
    }

}
