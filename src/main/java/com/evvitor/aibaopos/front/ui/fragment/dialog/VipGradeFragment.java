/*
 * Shows member grades in a three-column grid and lets the user pick one, edit one through a right
 * swipe menu, or add one from the toolbar. The list comes from the "data" argument or, when that
 * is absent, from POS_CustGradeRead().getNoDelete(); "data2" holds the current selection. Adding
 * and editing open VipGradeAddAndUpdateFragment as a child dialog, whose callback inserts or
 * replaces entries in the adapter. When the list goes idle, the current order is saved as sort
 * numbers on a background thread. On destroy the listener receives the selected grade and the full
 * list.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.content.Context;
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
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class VipGradeFragment extends BaseRVDialogFragment<POS_CustGrade> {

    private MyOnClickListener listener;

    @Override
    protected void initView() {
        super.initView();
        mToolbar.setTitle("会员级别");
    }

    /**
     * A null list is left out of the bundle so createDataList falls back to the database. The
     * selected grade is always stored and may be null.
     */
    public static VipGradeFragment newInstance(ArrayList<POS_CustGrade> custGrade,POS_CustGrade custGrade2) {

        Bundle args = new Bundle();
        if(custGrade!=null)
            args.putSerializable("data", custGrade);
        args.putSerializable("data2", custGrade2);
        VipGradeFragment fragment = new VipGradeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private POS_CustGrade gradeSelected;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        gradeSelected = (POS_CustGrade) getArguments().getSerializable("data2");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_comm_rv;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(),3);
    }

    @Override
    protected List<POS_CustGrade> createDataList() {
        // The Serializable is cast to a raw ArrayList; a missing key yields null and triggers the
        // database query.
        List<POS_CustGrade> cs = (ArrayList) getArguments().getSerializable("data");
        if(cs==null)cs = new POS_CustGradeRead().getNoDelete();
        return cs;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new MyAdapter();
    }

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add( 65456, 65456, 65456, "新增")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case 65456:
                // A null grade opens the child dialog in add mode.
                showFragment(null);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 展示设置会员级别
     * @param custGrade
     */
    private void showFragment(POS_CustGrade custGrade) {
        VipGradeAddAndUpdateFragment vipGradeAddAndUpdateFragment = VipGradeAddAndUpdateFragment.newInstance(custGrade);
        vipGradeAddAndUpdateFragment.setListener(new MyOnClickListener() {
            @Override
            public void onClick(Object... objects) {
                // The add or edit branch is chosen by the grade passed to showFragment, not by the
                // callback's arguments.
                if(custGrade!=null) {
                    //更新操作
                    POS_CustGrade a = (POS_CustGrade) objects[0];
                    // The selection follows the edited copy when nothing was selected or when the
                    // edited grade is the selected one, so onDestroy reports fresh data.
                    if(gradeSelected==null||gradeSelected.getId().equals(a.getId())) {
                        //修改当前选择的会员级别
                        gradeSelected = a;
                    }
                    mAdapter.changeData(a);
                }else {
                    //新增操作
                    mAdapter.insertData((POS_CustGrade) objects[0]);
                }
            }
        });
        vipGradeAddAndUpdateFragment.show(getChildFragmentManager(),null);
    }

    @Override
    protected SwipeMenuItemClickListener getSwipeMenuItemClickListener() {
        return new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                // 左侧还是右侧菜单：
                int direction = menuBridge.getDirection();
                // RecyclerView的Item的position：
                int adapterPosition = menuBridge.getAdapterPosition();
                // 菜单在RecyclerView的Item中的Position：
                menuBridge.getPosition();
                POS_CustGrade custGrade = mAdapter.getData().get(adapterPosition);
                // Only the right menu gets an item in getSwipeMenuCreator, so a right swipe means
                // edit and other directions do nothing.
                if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                    showFragment(custGrade);
                }
            }
        };
    }

    @Override
    public SwipeMenuCreator getSwipeMenuCreator() {
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                int width = getResources().getDimensionPixelSize(R.dimen.dp_40);
                // 添加菜单到右侧。
                rightMenu.addMenuItem(new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_green)
                        .setText("修改")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
                // 注意：哪边不想要菜单，那么不要添加即可。
            }
        };
        return mSwipeMenuCreator;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Tapping a row only records the choice and closes the dialog; onDestroy passes it to the
        // listener.
        gradeSelected = mAdapter.getData().get(position) ;
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        List<POS_CustGrade> data = mAdapter.getData();
        //会员级别没有选中项时，默认选中集合中第一个元素
        if(gradeSelected==null&&data.size()>0){
            gradeSelected = data.get(0);
        }
        if(listener!=null)
            listener.onClick(gradeSelected,data);
    }


    //列表空闲时，保存排序
    @Override
    protected void action_state_idle() {
        // Copies the adapter list so the background loop works on a fixed snapshot even if the
        // adapter changes meanwhile.
        final List<POS_CustGrade> grades = new ArrayList<>(mAdapter.getData());
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                POS_CustGradeWrite grade = new POS_CustGradeWrite();
                grade.beginTransaction();
                // Each grade's sortNo becomes its grid index, so the third item gets 2; all
                // updates run in one transaction.
                for (int i = 0; i < grades.size(); i++) {
                    POS_CustGrade posCustGrade = grades.get(i);
                    posCustGrade.setSortNo(i);
                    grade.update(posCustGrade);
                }
                grade.setTransactionSuccessful();
                grade.endTransaction();
            }
        });
    }

    class MyAdapter extends BaseAdapter<MyAdapter.GradeHolder,POS_CustGrade>{

        @Override
        public GradeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row view is inflated with no parent and bound to the text1 view of the standard
            // item layout.
            return new GradeHolder(getLayoutInflater().inflate(R.layout.simple_list_item_1, null));
        }

        @Override
        public void onBindViewHolder(VipGradeFragment.MyAdapter.GradeHolder holder, int position) {
            POS_CustGrade custGrade = getItem(position);
            holder.tv.setText(custGrade.getGradeName());
        }

        class GradeHolder extends BaseViewHolder{
            TextView tv;
            public GradeHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindViews() {
                tv = findViewById(android.R.id.text1);
            }
        }
    }
}
