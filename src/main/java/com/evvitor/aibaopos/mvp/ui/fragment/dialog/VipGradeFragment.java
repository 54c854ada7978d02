/*
 * Shows the customer grades in a three-column grid dialog and reports which grade was chosen. The
 * grades come from the "data" argument, or from the database's non-deleted grades when no list was
 * passed. Tapping a grade records it and dismisses the dialog. Adding and editing open a child
 * dialog whose callback updates the adapter in place, and a swipe delete marks the grade deleted
 * in the database and drops it from the list. When the fragment is destroyed, the current
 * selection and the full list go back through the listener, and action_state_idle saves the
 * on-screen order as sort numbers.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.BaseRVDialogFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustGradeRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustGradeWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VipGradeFragment extends BaseRVDialogFragment<POS_CustGrade> {
    /**
     * Grade to report on destroy; starts from the "data2" argument and may be null until the user
     * taps one or the list supplies a default.
     */
    private POS_CustGrade gradeSelected;
    /**
     * Receives (selected grade, current list) from onDestroy; without it the result is dropped.
     */
    private MyOnClickListener listener;

    @Override
    protected void initView() {
        super.initView();
        mToolbar.setTitle("会员级别");
    }

    public static VipGradeFragment newInstance(ArrayList<POS_CustGrade> cust_grades, POS_CustGrade gradeSelected) {
        Bundle bundle = new Bundle();
        // "data" is only stored when a list is given, so a null list makes createDataList read the
        // grades from the database instead.
        if (cust_grades != null) {
            bundle.putSerializable("data", cust_grades);
        }
        bundle.putSerializable("data2", gradeSelected);
        VipGradeFragment vipGradeFragment = new VipGradeFragment();
        vipGradeFragment.setArguments(bundle);
        return vipGradeFragment;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // Re-read on every attach, so a re-attached fragment starts again from the caller's
        // original selection.
        gradeSelected = (POS_CustGrade) getArguments().getSerializable("data2");
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 3);
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new GridLayoutSpacesItemDecoration(10, 10);
    }

    protected List<POS_CustGrade> createDataList() {
        List<POS_CustGrade> data = (ArrayList<POS_CustGrade>) getArguments().getSerializable("data");
        // A list passed by the caller wins even when empty; only a missing argument triggers the
        // database read.
        return data != null ? data : new POS_CustGradeRead().getNoDelete();
    }

    protected BaseAdapter createAdapter() {
        return new MyAdapter();
    }

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Outside the "enterprise" store type an always-visible add action is shown; its id is the
        // same constant matched in onOptionsItemSelected.
        if (!"enterprise".equals(C.storeVersionType))
            menu.add(0xFFB0, 0xFFB0, 0xFFB0, "新增").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case 0xFFB0:
                // A null grade puts the child dialog in add mode, and the callback below then
                // inserts rather than changes.
                showFragment(null);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void showFragment(POS_CustGrade custGrade) {
        VipGradeAddAndUpdateFragment fragment = VipGradeAddAndUpdateFragment.newInstance(custGrade);
        fragment.setListener(new MyOnClickListener() {
            public void onClick(Object... args) {
                // custGrade is the grade captured when the dialog opened; non-null means edit, so
                // args[0] is the updated copy.
                if (custGrade != null) {
                    POS_CustGrade gradeZ = (POS_CustGrade) args[0];
                    // The edited copy replaces the selection only when nothing is selected or it
                    // is the same grade by id, so the result reported on destroy is not a stale
                    // copy.
                    if (gradeSelected == null || gradeSelected.getId().equals(gradeZ.getId())) {
                        gradeSelected = gradeZ;
                    }
                    mAdapter.changeData(gradeZ);
                } else {
                    mAdapter.insertData((POS_CustGrade) args[0]);
                }

            }
        });
        fragment.show(getChildFragmentManager(), null);
    }

    protected SwipeMenuItemClickListener getSwipeMenuItemClickListener() {
        return new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();
                int adapterPosition = menuBridge.getAdapterPosition();
                menuBridge.getPosition();
                // The grade is captured before the confirm dialog, and adapterPosition is reused
                // in doConfirm to remove the row.
                final POS_CustGrade pos_custGrade = mAdapter.getData().get(adapterPosition);
                // -1: edit item of the right swipe menu, 1: delete
                if (direction == -1) {
                    showFragment(pos_custGrade);
                } else if (direction == 1) {
                    new CommonConfirmDialog(getContext(), "是否确认要删除会员级别：" + pos_custGrade.getGradeName(),
                            "确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            // Soft delete: the row stays in the table with the delete flag and a
                            // fresh "yyyy-MM-dd HH:mm:ss" update time, so non-deleted reads no
                            // longer return it.
                            pos_custGrade.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                            pos_custGrade.setIsDelete(true);
                            new POS_CustGradeWrite().update(pos_custGrade);
                            mAdapter.getData().remove(adapterPosition);
                            mAdapter.notifyItemRemoved(adapterPosition);
                            dialog.dismiss();
                        }
                    }).show();

                }
            }
        };
    }

    @Override
    public SwipeMenuCreator getSwipeMenuCreator() {
        return new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                int width = getResources().getDimensionPixelSize(R.dimen.dp_40);
                // The edit action is hidden for the "enterprise" store type, matching the hidden
                // add action.
                if (!"enterprise".equals(C.storeVersionType)) {
                    SwipeMenuItem updateItem = new SwipeMenuItem(getContext())
                            .setBackground(R.drawable.selector_green)
                            .setText("修改")
                            .setTextColor(Color.WHITE)
                            .setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    swipeRightMenu.addMenuItem(updateItem);
                }
            }
        };
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Selecting a grade closes the dialog at once; onDestroy then reports it.
        gradeSelected = mAdapter.getData().get(position);
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        List<POS_CustGrade> pos_custGrades = mAdapter.getData();
        // With no selection, the first listed grade is the default; with an empty list the
        // listener gets null and an empty list.
        if (gradeSelected == null && pos_custGrades.size() > 0) {
            gradeSelected = pos_custGrades.get(0);
        }

        if (listener != null) {
            listener.onClick(gradeSelected, pos_custGrades);
        }
    }

    @Override
    protected void action_state_idle() {
        // A snapshot is taken on the calling thread so the background loop does not read the
        // adapter's list while it may change.
        final List<POS_CustGrade> grades = new ArrayList<>(mAdapter.getData());
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                POS_CustGradeWrite write = new POS_CustGradeWrite();
                write.beginTransaction();
                // Each grade's sortNo becomes its current index, e.g. an order of [B, A, C] saves
                // B=0, A=1, C=2, all in one transaction.
                for (int i = 0; i < grades.size(); i++) {
                    POS_CustGrade grade = grades.get(i);
                    grade.setSortNo(i);
                    write.update(grade);
                }
                write.setTransactionSuccessful();
                write.endTransaction();
            }
        });

    }

    class MyAdapter extends BaseAdapter<MyAdapter.GradeViewHolder, POS_CustGrade> {

        public MyAdapter() {
        }

        public MyAdapter.GradeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell shows only the grade name, in the platform's simple_list_item_1 row.
            return new MyAdapter.GradeViewHolder(getLayoutInflater().inflate(R.layout.simple_list_item_1, null));
        }

        public void onBindViewHolder(MyAdapter.GradeViewHolder holder, int position) {
            POS_CustGrade item = getItem(position);
            holder.tv.setText(item.getGradeName());
        }

        class GradeViewHolder extends BaseViewHolder {

            TextView tv;

            public GradeViewHolder(View itemView) {
                super(itemView);
            }

            protected void bindViews() {
                tv = (TextView) findViewById(android.R.id.text1);
            }
        }
    }

    protected int getLayoutRes() {
        return R.layout.fragment_comm_rv;
    }
}
