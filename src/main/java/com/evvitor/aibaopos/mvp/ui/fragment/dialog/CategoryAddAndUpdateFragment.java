/*
 * Dialog for typing a category name, used both to add a category (empty or null name given) and to
 * rename one (current name given). newInstance stores the mode and name in the arguments, onAttach
 * reads them into fields, and initView fills and focuses the field. Enter on the keyboard and the
 * toolbar item both call submit, which validates the name and passes it to the listener. If
 * setListener was never called, a valid name is silently dropped.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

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

    public static CategoryAddAndUpdateFragment newInstance(String cateName) {
        Bundle args = new Bundle();
        // Null or empty selects add mode; any other text selects edit mode and is kept as the
        // original name.
        if (TextUtils.isEmpty(cateName))
            args.putBoolean("data", true);
        else {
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
        Bundle args = getArguments();
        // Read here so isAdd and CateName are set before initView and onCreateOptionsMenu use
        // them.
        isAdd = args.getBoolean("data");
        if (!isAdd)
            CateName = args.getString("data2");
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mCateName = findViewById(R.id.CateName);
    }

    @Override
    protected void initView() {
        super.initView();
        mCateName.setFocusable(true);
        mCateName.setFocusableInTouchMode(true);
        mCateName.requestFocus();

        if (!isAdd) {
            mCateName.setText(CateName);
            // Selecting the old name lets typing replace it at once.
            mCateName.selectAll();
        }
        mCateName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //action  1/松开
                if (KeyEvent.ACTION_UP == event.getAction() && (KeyEvent.KEYCODE_ENTER == keyCode || KeyEvent.KEYCODE_NUMPAD_ENTER == keyCode)) {
                    submit();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The id 6565 must match the check in onOptionsItemSelected.
        menu.add(6565, 6565, 6565, isAdd ? "新增" : "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 6565) {
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submit() {
        String name = mCateName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            T.showShort("请输入商品类别");
            mCateName.requestFocus();
            return;
        }

        //编辑未进行任何修改
        if(!isAdd && name.equals(CateName)){
            dismiss();
            return;
        }

        //该类别名称已存在
        if(new POS_CategoryRead().getCateName(name) != null){
            T.showShort("该类别名称已存在！");
            return;
        }

        // The dialog is not dismissed here; closing is left to the listener.
        if (listener != null)
            listener.onClick(name);
    }

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_category_add;
    }
}
