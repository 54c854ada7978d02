/*
 * Gives dialog fragments hosted by a BaseActivity a common base, with a static stack shared by all
 * instances so only the topmost dialog handles the toolbar Home button. onAttach stores the host
 * and a main-looper Handler. onCreateView inflates getLayoutRes once into mRootView and calls
 * bindViews, then onViewCreated calls initView. onActivityCreated routes key events to onKeyUp or
 * onKeyDown and pushes the fragment 300 ms later, and onDestroyView removes it. An optional linked
 * DialogInterface is cancelled or dismissed together with this dialog.
 */
package com.evvitor.baselibrary.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evvitor.baselibrary.R;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.AppUtils;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;

import java.util.Stack;

//可以拿到activity
public abstract class BaseDialogFragment extends AppCompatDialogFragment implements View.OnClickListener {
    /**
     * Read by BaseActivity too; holds fragments whose delayed push has run and whose view is not
     * yet destroyed.
     */
    public static Stack<AppCompatDialogFragment> mFragments = new Stack<>();
    //保持层次性的对话框
    protected boolean isOwn() {
        // After onAttach this is true only when this fragment is on top; in the 300 ms before its
        // push it is false, so Home is not consumed here.
        AppCompatDialogFragment own = mFragments.isEmpty() ? null : mFragments.peek();
        return ownFragment == own;
    }

    protected BaseActivity mActivity;//显示活动
    protected Handler mHandler;
    protected View mRootView;
    protected MyOnClickListener mListener;//自定义的点击事件监听
    /**
     * Set to this in onAttach for comparison with the stack's top.
     */
    private Fragment ownFragment;//自身的碎片
    //标题
    protected Toolbar mToolbar;

    @Deprecated
    protected void fullScreen() {
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    /**
     * getDialog must be non-null, so call these once the dialog exists, for example from initView.
     */
    protected void fullWidth() {
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    protected void fullHeight() {
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    protected void setViewClick(View... views){
        for (View v:views) {
            v.setOnClickListener(this);
        }
    }
    @Deprecated
    protected void setViewClickRes(View v,int... ids){
        for (int id:ids) {
            v.findViewById(id).setOnClickListener(this);
        }
    }
    protected void setViewClick(int... ids){
        for (int id:ids) {
            // Looks ids up under mRootView, so it works only after onCreateView; a missing id
            // throws.
            mRootView.findViewById(id).setOnClickListener(this);
        }
    }
    /**
     * Codes -1 and -2 both toast a non-null msg.obj, and -3 hides the keyboard through the host
     * activity.
     */
    protected void handleMessage(Message msg) {
        if (msg.what == -2) {
            if (msg.obj != null) {
                T.showLong(msg.obj.toString());
            }
        } else if (msg.what == -3) {
            KeyBoardUtils.closeKeybord(mActivity);
        } else if (msg.what == -1) {
            if (msg.obj != null) {
                T.showLong(msg.obj.toString());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        mActivity = (BaseActivity) context;
        ownFragment = this;
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                BaseDialogFragment.this.handleMessage(msg);
            }
        };
    }
    public void setSupportActionBar(Toolbar toolbar) {
        // Enables menu callbacks so Home reaches onOptionsItemSelected below, and makes this
        // toolbar the host's action bar.
        setHasOptionsMenu(true);
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //将Activity的菜单清除
        menu.clear();
        //Activity的菜单清除后，再执行该方法才能加载Fragment的自定义菜单
        super.onCreateOptionsMenu(menu, inflater);
    }

    protected boolean onMenuHome() {
        return false;
    }

    private DialogInterface dialogInterface;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isOwn()) {
            boolean isHome = item.getItemId() == android.R.id.home;
            if (isHome) {
                // Returning true from onMenuHome keeps the dialog open; otherwise the linked
                // interface is cancelled and this is dismissed. Home is consumed either way.
                if (!onMenuHome()) {
                    if (dialogInterface != null) {
                        dialogInterface.cancel();
                    }
                    dismiss();
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also drops a push still pending from onActivityCreated, so a dialog closed within 300 ms
        // never enters the stack.
        mHandler.removeCallbacksAndMessages(null);
        mFragments.remove(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Other actions, and the default false from both hooks, leave the key to the
                    // dialog's normal handling, such as Back closing it.
                    return onKeyUp(keyCode,event);
                } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return onKeyDown(keyCode,event);
                }else{
                    return false;
                }
            }
        });
        // Until this runs, this dialog is not the stack's top.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFragments.push(BaseDialogFragment.this);
            }
        },300);
    }

    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (OnMultiClickListener.isNoFastClick()) {
            onMultiClick(v);
        }
    }

    public void onMultiClick(View v){
        // A view with id R.id.finish closes the dialog the same way Home does.
        if(v.getId()==R.id.finish){
            if (dialogInterface != null) {
                dialogInterface.cancel();
            }
            dismiss();
        }
    }

    protected abstract int getLayoutRes();

    protected void initView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused if the view is recreated; bindViews runs only with that first
        // inflation. The window setup runs for each new dialog window.
        Dialog dialog = getDialog();
        // The dialog stays open when touched outside; the keyboard is hidden on open and the
        // window pans rather than resizes for it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (mRootView == null) {
            // The window's content view only supplies layout params; attachToRoot is false because
            // the dialog attaches the returned view.
            mRootView = inflater.inflate(getLayoutRes(), window.findViewById(android.R.id.content), false);
            bindViews();
        } else if (mRootView.getParent() instanceof ViewGroup) {
            // A reused view is still held by the previous dialog's window.
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Searches mRootView, not the activity, so it returns null before onCreateView or for ids
     * outside this layout.
     */
    protected final<T extends View> T findViewById(int id){
        return mRootView.findViewById(id);
    }

    protected void bindViews() {
        mToolbar = findViewById(R.id.toolbar);
        // A layout without R.id.toolbar skips action bar setup; with one, the subtitle is "V" plus
        // the version name.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            mToolbar.setSubtitle("V".concat(AppUtils.getVersionName(getContext())));
        }
    }

    public void setListener(MyOnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissing this dialog dismisses the linked interface too, just as cancelling it cancels
        // it.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (dialogInterface != null) {
            dialogInterface.cancel();
        }
    }

    /**
     * Pass null to unlink.
     */
    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }
}
