/*
 * Shows the customers returned by getDelete0 of POS_CustomerRead as a five-column grid inside a
 * full-screen dialog, each cell giving name with code, mobile, grade name and status text.
 * Building the swipe menu depends on a permission check on C.posStaff, and the right-side item
 * opens VIPAddDialogFragment to edit a customer, writing the edited record back into the adapter.
 * The other menu branch asks for confirmation, saves the customer with its delete flag set and
 * removes the row. When a caller has set a listener, tapping a customer hands it to that listener
 * and closes the dialog; mainActivity, set in onAttach, is refreshed after a delete.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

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
import com.evvitor.aibaopos.front.ui.activity.MainActivity;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustomerRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustomerWrite;
import com.evvitor.aibaopos.storage.sql.enums.Status;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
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
 * Grid, data and swipe wiring come from BaseRVDialogFragment through the create and get hooks
 * overridden below.
 */
public class VipListFragment extends BaseRVDialogFragment<POS_Customer> {

    /**
     * Host activity cast in onAttach; after a delete its mainItemFragment is told to refresh.
     */
    private MainActivity mainActivity;
    /**
     * Selection callback; while it is null, onItemClick ignores taps and the grid is view-only.
     */
    private MyOnClickListener listener;

    @Override
    protected void bindViews() {
        super.bindViews();

    }

    @Override
    protected void initView() {
        super.initView();
        mToolbar.setTitle(R.string.vip_list);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 5);
    }

    @Override
    protected boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    protected List<POS_Customer> createDataList() {
        // Rows deleted from this screen are also removed from the adapter list directly, so the
        // grid stays in step without reloading this query.
        return new POS_CustomerRead().getDelete0();
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new MyAdapter();
    }

    class MyAdapter extends BaseAdapter<MyAdapter.VipViewHolder, POS_Customer> {
        public MyAdapter() {
        }

        @Override
        public VipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VipViewHolder(getLayoutInflater().inflate(R.layout.item_vip, null));
        }

        @Override
        public void onBindViewHolder(VipViewHolder holder, int position) {
            // The name is shown with the code in full-width parentheses, e.g. name A and code 001
            // give A（001）.
            POS_Customer item = getItem(position);
            //设置名字
            holder.name.setText(item.getCustName().concat("（").concat(item.getCustCode()).concat("）"));
            //电话号码
            holder.custMobile.setText(item.getCustMobile());
            //等级
            holder.gradeName.setText(item.getPOS_CustGrade().getGradeName());
            //设置状态
            holder.status.setText(item.getStatus().getDesc());
        }

        class VipViewHolder extends BaseViewHolder {
            public TextView name;
            public TextView gradeName;
            public TextView custMobile;
            public TextView status;


            public VipViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindViews() {
                this.name = (TextView) findViewById(R.id.Name);
                this.gradeName = (TextView) itemView.findViewById(R.id.GradeName);
                this.custMobile = (TextView) itemView.findViewById(R.id.CustMobile);
                this.status = (TextView) findViewById(R.id.Status);
            }
        }
    }


    @Override
    protected SwipeMenuItemClickListener getSwipeMenuItemClickListener() {
        return new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The swiped menu is closed first so the row is back in place whether the edit
                // dialog or the delete confirmation follows.
                menuBridge.closeMenu();

                int direction = menuBridge.getDirection(); // 菜单在Item中的Direction。
                int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
                menuBridge.getPosition(); // 菜单的索引。
                // The customer is taken by adapter position at click time; the delete confirmation
                // below reuses this same position when it removes the row.
                POS_Customer item = mAdapter.getData().get(adapterPosition);
                // -1：右侧菜单，1：左侧菜单
                if (direction == -1) {
                    // Right-side menu, the only side onCreateMenu adds items to; the edit dialog
                    // gets this customer and false, and its listener puts the returned customer
                    // (t[0]) into the adapter through changeData.
                    VIPAddDialogFragment vipAddDialogFragment = VIPAddDialogFragment.newInstance(item, false);
                    vipAddDialogFragment.setListener(new MyOnClickListener() {
                        @Override
                        public void onClick(Object... t) {
                            mAdapter.changeData((POS_Customer) t[0]);
                        }
                    });
                    vipAddDialogFragment.show(getChildFragmentManager(), null);
                } else if (direction == 1) {
                    // 逻辑删除会员资料，数据将保留
                    new CommonConfirmDialog(getContext(), "是否确认要删除会员：" + item.getCustName(), "确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            // The update time is stamped as yyyy-MM-dd HH:mm:ss text and the
                            // delete flag set before the write, so the saved row carries both
                            // changes.
                            item.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                            item.setIsDelete(true);
                            new POS_CustomerWrite().update(item);
                            // The row is removed from the adapter's list and only that position is
                            // animated out, then the host's main item fragment refreshes.
                            mAdapter.getData().remove(adapterPosition);
                            mAdapter.notifyItemRemoved(adapterPosition);
                            mainActivity.mainItemFragment.notifyDataSetChanged();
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
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position) {
                // Without the permission, neither menu gets any item for any row.
                if (!C.posStaff.isPERMISSION会员管理()) {
                    return;
                }
                // Item width is the dp_70 dimension converted to pixels.
                int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

                // MATCH_PARENT 自适应高度，保持和Item一样高
                SwipeMenuItem editItem = new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_green)
                        .setText("修改")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(editItem);
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fullScreen();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item id 0 is consumed here; this class adds no menu items of its own.
        if (item.getItemId() == 0) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Relies on the host being MainActivity; any other host makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) mActivity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (isItemMove) {

        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (listener != null) {
            POS_Customer item = mAdapter.getData().get(position);
            // A customer with status N is refused with a toast and the dialog stays open; any
            // other status goes to the listener and the dialog closes.
            if (item.getStatus().compareTo(Status.N)==0) {
                T.showShort("停用会员，不可选择");
            } else {
                listener.onClick(item);
                dismiss();
            }
        }
    }

    /**
     * Must be set before the user taps a customer, otherwise the tap does nothing.
     */
    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_vip_list;
    }

}
