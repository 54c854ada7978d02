/*
 * Bottom sheet dialog, as wide as the screen, that shows a single-choice list of CheckItemBean
 * rows with a title, a cancel button and a submit button. onCreate inflates the layout and wires
 * the buttons. After that, initData attaches the list and setDialogTitle sets the title, so both
 * must be called only once the dialog has been shown. Tapping a row closes the dialog, reports the
 * row to the listener and moves the check mark to that row. Cancel reports onCancel, and submit
 * only closes the dialog.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.face.OnListItemClickListener;
import com.evvitor.aibaopos.http.bean.CheckItemBean;
import com.evvitor.aibaopos.mvp.ui.adapter.BaseRecyclerAdapter;
import com.evvitor.baselibrary.util.ScreenUtils;

import java.util.List;

public class BottomListCheckDialog extends Dialog {

    private TextView dialogTitle;
    private TextView dialogCancel;
    private TextView dialogSubmit;

    private RecyclerView optionsList;
    private BaseRecyclerAdapter<CheckItemBean> adapter;

    private Context context;
    private OnDialogListener dialogListener;

    public BottomListCheckDialog(@NonNull Context context) {
        this(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    public BottomListCheckDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_list_check);
        // Touching outside the sheet does not close it, so choices are made through a row, cancel
        // or submit.
        setCanceledOnTouchOutside(false);                //不可触摸外部取消对话框
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.width = ScreenUtils.getScreenWidth(context);
        mWindow.setAttributes(params);
        initDialogUi();
        initDialogListener();
    }

    /**
     * 初始化dialog UI
     */
    private void initDialogUi() {
        dialogCancel = (TextView) findViewById(R.id.dialog_cancel);
        dialogSubmit = (TextView) findViewById(R.id.dialog_submit);
        dialogTitle = (TextView) findViewById(R.id.dialog_title);
        optionsList = (RecyclerView) findViewById(R.id.options_list);
        // A grid with a span count of 1 and vertical orientation lays the items out as a
        // single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        optionsList.setLayoutManager(layoutManager);
    }

    /**
     * 初始化dialog点击监听
     */
    private void initDialogListener() {
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogListener != null)
                    dialogListener.onCancel();
            }
        });
        // Submit only dismisses and does not call the listener; a choice is reported only when a
        // row is tapped.
        dialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The adapter is built on the caller's list itself, so the isCheck changes made below are
     * visible in the caller's objects.
     */
    public void initData(List<CheckItemBean> data) {
        adapter = new BaseRecyclerAdapter<>(getContext(), data,
                R.layout.item_dialog_bottom_check_list);
        optionsList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnListItemClickListener<CheckItemBean>() {
            @Override
            public void onItemClick(int position, int childPosition, CheckItemBean data1) {
                dismiss();
                // The listener gets the tapped position and bean before the check flags are
                // updated, so the bean's isCheck still holds its old value during onSubmit.
                if (dialogListener != null)
                    dialogListener.onSubmit(position, data1);
                // Clears only the first checked item, then checks the tapped one. Example: with [A
                // checked, B, C], tapping position 2 gives [A, B, C checked]. If more than one
                // item starts checked, the extra ones stay checked.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).isCheck) {
                        data.get(i).isCheck = false;
                        break;
                    }
                }
                data.get(position).isCheck = true;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置标题
     */
    public void setDialogTitle(String title) {
        dialogTitle.setText(title);
    }

    /**
     * 设置监听器
     */
    public void setOnDialogListener(OnDialogListener listener) {
        if (this.dialogListener == null) {
            this.dialogListener = listener;
        }
    }

    /**
     * 选择与取消的监听器
     */
    public interface OnDialogListener {
        void onSubmit(int index, CheckItemBean checkBean);

        void onCancel();
    }
}
