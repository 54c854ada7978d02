/*
 * Collects a product category name, either for a new category or for a rename. newInstance stores
 * an add flag, which is true when the name is empty or null, plus the old name, and onAttach reads
 * them back. initView focuses the field and preselects the old name. submit, reached from the menu
 * item or the Enter key, validates the name and passes it to the listener set through setListener,
 * which does the actual saving.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.T;

public class CategoryAddAndUpdateFragment extends MyDialogFragment {
    private EditText mCateName;

    private boolean isAdd;
    private String CateName;
    private MyOnClickListener listener;

    /**
     * An empty or null name selects add mode, and only edit mode stores the name.
     */
    public static CategoryAddAndUpdateFragment newInstance( String cateName) {

        Bundle args = new Bundle();
        if (TextUtils.isEmpty(cateName)){
            args.putBoolean("data", true);
        }
        else{
            args.putBoolean("data", false);
            args.putString("data2", cateName);
        }

        CategoryAddAndUpdateFragment fragment = new CategoryAddAndUpdateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle b=getArguments();
        isAdd=b.getBoolean("data");
        if(!isAdd){
            CateName=b.getString("data2");
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mCateName=(EditText)findViewById(R.id.CateName);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_category_add;
    }

    @Override
    protected void initView() {
        super.initView();
        mCateName.setFocusable(true);
        mCateName.setFocusableInTouchMode(true);
        mCateName.requestFocus();

        if(!isAdd){
            mCateName.setText(CateName);
            // The old name is selected so that typing replaces it.
            mCateName.selectAll();
        }

        mCateName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Reacts only to the release of either Enter key, so each press submits once, and
                // returns true to mark that release handled.
                if (KeyEvent.ACTION_UP == keyEvent.getAction() && (KeyEvent.KEYCODE_ENTER == keyCode || KeyEvent.KEYCODE_NUMPAD_ENTER == keyCode)) {
                    CategoryAddAndUpdateFragment.this.submit();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(6565,6565,6565, isAdd?"新增":"保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==6565){
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submit(){
        String cateName=mCateName.getText().toString().trim();
        // An empty or all-space name is rejected and focus returns to the field.
        if(TextUtils.isEmpty(cateName)){
            T.showShort("请输入商品类别");
            mCateName.requestFocus();
            return;
        }
        // The duplicate check runs only for a new or changed name. Saving "Fruit" unchanged in
        // edit mode just dismisses, while renaming it to a name that getCateName finds is refused.
        if(isAdd||!cateName.equals(CateName)) {
            POS_CategoryRead categoryRead=new POS_CategoryRead();
            if(categoryRead.getCateName(cateName)!=null){
                T.showShort("该类别名称已存在！");
                return;
            }
            // The dialog does not dismiss itself after a valid name; closing it is up to the
            // listener, and with no listener set nothing further happens.
            if(listener!=null) {
                listener.onClick(cateName);
            }
        }
        else {
            dismiss();
        }
    }

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }
}
