/*
 * Lists customers in a grid on top of BaseRVFragment, with swipe menus to edit or soft-delete a
 * customer and a tap path for choosing one. createDataList loads the first list synchronously, and
 * queryListByOption reloads it on a background thread for a filter string. Edits and deletions
 * change the adapter's own list in place rather than reloading. Swipe menus are built only when
 * the current staff member has the member-management permission. A listener passed to setListener
 * receives the customer that onItemClick selects, while taps on a row's text views open a detail
 * dialog instead.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.BaseRVFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustomerRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustomerWrite;
import com.evvitor.aibaopos.storage.sql.enums.Status;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import java.util.Date;
import java.util.List;

/**
 * 客户列表
 */

public class BaseVipListFragment extends BaseRVFragment<POS_Customer> {

    /**
     * Taken from the layout if it has a toolbar view, and made the action bar only in that case.
     */
    protected Toolbar mToolbar;
    /**
     * Receives the customer chosen in onItemClick; while it is null, onItemClick does nothing.
     */
    private MyOnClickListener listener;

    @Override
    protected void bindViews() {
        super.bindViews();
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // The column count comes from getSpanCount, which is 4 unless a subclass overrides it.
        return new GridLayoutManager(getContext(), getSpanCount());
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // The first spacing value comes from getLeftRight, which is 20 unless overridden; the
        // second is fixed.
        return new GridLayoutSpacesItemDecoration(getLeftRight(), 10);
    }

    @Override
    protected List<POS_Customer> createDataList() {
        // Runs on the calling thread, unlike queryListByOption, which moves its query off the main
        // thread.
        return new POS_CustomerRead().getDelete0();
    }

    /**
     * The query runs in doInBackground and the adapter is refilled in onPostExecute on the main
     * thread. The whole list is replaced with the result rather than merged with it.
     */
    public void queryListByOption(String option) {
        new AsyncTask<Void, Void, List<POS_Customer>>() {
            @Override
            protected List<POS_Customer> doInBackground(Void... voids) {
                List<POS_Customer> customer = new POS_CustomerRead().getDeleteByOption(option);
                return customer;
            }

            @Override
            protected void onPostExecute(List<POS_Customer> customer) {
                mAdapter.notifyDataSetChanged(customer);
            }
        }.execute();
    }


    @Override
    protected BaseAdapter createAdapter() {
        return new MyAdapter();
    }

    @Override
    protected boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    protected SwipeMenuItemClickListener getSwipeMenuItemClickListener() {
        return new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
                menuBridge.closeMenu();
                // 菜单在RecyclerView的方向。
                int direction = menuBridge.getDirection();
                // RecyclerView的Item的position。
                final int adapterPosition = menuBridge.getAdapterPosition();
                // 菜单的索引。
                int menuPosition = menuBridge.getPosition();
                // adapterPosition indexes the adapter's data list, so that list must match what is
                // shown; the delete branch later removes the item at this same captured index.
                final POS_Customer po = mAdapter.getData().get(adapterPosition);
                // -1: 右侧菜单（修改），1: 左侧菜单（删除）
                if (direction == -1) {
                    // The edit dialog gets the current customer; when it reports back, changeData
                    // puts the returned customer into the list in place of the old entry.
                    VIPAddDialogFragment vipAdd = VIPAddDialogFragment.newInstance(po, false);
                    vipAdd.setListener(new MyOnClickListener() {
                        @Override
                        public void onClick(Object... objects) {
                            // The edit dialog's callback passes the updated customer as its first
                            // argument.
                            POS_Customer customer = (POS_Customer) objects[0];
                            mAdapter.changeData(customer);
                        }
                    });
                    vipAdd.show(getChildFragmentManager(), null);
                } else if (direction == 1) {
                    CommonConfirmDialog dialog = new CommonConfirmDialog(getContext(), "是否确认要删除会员：" + po.getCustName(), "确定", "取消");
                    dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            // The delete is soft: the record stays in storage, marked deleted and
                            // stamped with the current time as "yyyy-MM-dd HH:mm:ss", and is saved
                            // through update. The item is then dropped from the list before
                            // notifyItemRemoved, so the adapter's count already matches when the
                            // removal animates.
                            po.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                            po.setIsDelete(true);
                            new POS_CustomerWrite().update(po);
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
                // Without the permission, both menus stay empty, so swiping offers no actions.
                if (!C.posStaff.isPERMISSION会员管理()) return;
                // Both menu items share this 70dp width and fill the row's height.
                int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
                // 添加左侧的Item，可以是多个。
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_red)
                        .setImage(R.mipmap.ic_action_delete)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // The left item shows only a delete icon; the right item shows the text "修改".
                swipeLeftMenu.addMenuItem(deleteItem);// 添加菜单到左侧。
                // 添加右侧的Item，可以是多个。
                SwipeMenuItem updateItem = new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_green)
                        .setText("修改")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(updateItem);
            }
        };
    }

    /**
     * Hook for subclasses to change the spacing passed to the item decoration.
     */
    protected int getLeftRight() {
        return 20;
    }

    /**
     * Hook for subclasses to change how many columns the grid has.
     */
    protected int getSpanCount() {
        return 4;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items whose id is Menu.NONE (0) are consumed here with no action; all other items go to
        // the superclass.
        if (item.getItemId() == Menu.NONE) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_vip_list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (isItemMove) {
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Selection only happens when a listener is set.
        if (listener != null) {
            POS_Customer customer = mAdapter.getData().get(position);
            // Enum compareTo returns 0 only for the same constant, so customers with status N are
            // refused with a toast, and every other status is passed to the listener.
            if (customer.getStatus().compareTo(Status.N) == 0) {
                T.showShort("停用会员，不可选择");
            } else {
                listener.onClick(customer);
            }
        }
    }

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Binds each POS_Customer to an item_vip row: name with code, mobile, grade and a coloured
     * status.
     */
    class MyAdapter extends BaseAdapter<MyAdapter.VipItemViewHolder, POS_Customer> {
        public MyAdapter() {
        }

        @Override
        public VipItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VipItemViewHolder(getLayoutInflater().inflate(R.layout.item_vip, null));
        }

        @Override
        public void onBindViewHolder(VipItemViewHolder vipItemViewHolder, int pos) {
            POS_Customer po = getItem(pos);
            // Shows the name with the code in full-width brackets; for example, name "A" and code
            // "001" give "A（001）".
            vipItemViewHolder.name.setText(po.getCustName().concat("（").concat(po.getCustCode()).concat("）"));
            vipItemViewHolder.custMobile.setText(po.getCustMobile());
            // Shows the grade's name when the grade object is attached, and falls back to the raw
            // grade id when it is not.
            vipItemViewHolder.gradeName.setText(po.getPOS_CustGrade() != null ? po.getPOS_CustGrade().getGradeName() : po.getGradeId());
            // Status Y is shown in green and any other status in red; the text comes from the
            // status's getDesc.
            if (po.getStatus() == Status.Y) {
                vipItemViewHolder.status.setTextColor(getResources().getColor(R.color.status_green));
            } else {
                vipItemViewHolder.status.setTextColor(getResources().getColor(R.color.status_red));
            }
            vipItemViewHolder.status.setText(po.getStatus().getDesc());
            // Each bind attaches new listeners to the four text views, so a recycled row opens the
            // customer it currently shows.
            vipItemViewHolder.name.setOnClickListener(new MyClickListener(po));
            vipItemViewHolder.custMobile.setOnClickListener(new MyClickListener(po));
            vipItemViewHolder.gradeName.setOnClickListener(new MyClickListener(po));
            vipItemViewHolder.status.setOnClickListener(new MyClickListener(po));
        }

        class VipItemViewHolder extends BaseViewHolder {
            public TextView name, custMobile, gradeName, status;

            public VipItemViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindViews() {
                name = findViewById(R.id.Name);
                gradeName = itemView.findViewById(R.id.GradeName);
                custMobile = itemView.findViewById(R.id.CustMobile);
                status = findViewById(R.id.Status);
            }
        }

        /**
         * Holds the one customer whose detail dialog a click opens.
         */
        class MyClickListener implements View.OnClickListener {
            private POS_Customer customer;

            public MyClickListener(POS_Customer customer) {
                this.customer = customer;
            }

            @Override
            public void onClick(View v) {
                // Shown on the activity's fragment manager, not this fragment's child manager,
                // with both flags set to false.
                VIPDialogFragment.newInstance(customer, false, false).show(getActivity().getSupportFragmentManager(), null);
            }
        }
    }
}
