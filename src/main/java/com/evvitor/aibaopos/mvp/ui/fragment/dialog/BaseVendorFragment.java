/*
 * Lists vendors from POS_VendorRead.getAll0 in a three-column grid dialog that works in one of two
 * modes, chosen by the boolean "data" argument given to newInstance. With that flag set, the
 * toolbar offers "无供应商" and "全部", which call the listener with an empty string or with no
 * arguments. Otherwise it offers "新增", which opens VendorDescFragment as a child dialog. Swipe
 * actions open the same VendorDescFragment for editing or logically delete a vendor, and
 * onActivityResult inserts or replaces rows with the vendor it receives. Vendors flagged isSys can
 * be neither edited nor deleted.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_VendorRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_VendorWrite;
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

public class BaseVendorFragment extends BaseRVDialogFragment<POS_Vendor> {

    /**
     * Set through setListener; the toolbar actions check it for null, but onItemClick does not.
     */
    private MyOnClickListener mListener;
    /**
     * Read from the "data" argument in onAttach, which runs before the options menu is created, so
     * the menu reflects the mode chosen in newInstance.
     */
    private boolean isAll=false;

    /**
     * Stores the flag under "data" in the arguments, the key onAttach reads.
     */
    public static VendorFragment newInstance(boolean data) {
        Bundle args = new Bundle();
        args.putBoolean("data", data);
        VendorFragment fragment = new VendorFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void bindViews() {
        super.bindViews();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), getSpanCount());
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new GridLayoutSpacesItemDecoration(10, 10);//分隔线;
    }

    @Override
    protected List<POS_Vendor> createDataList() {
        // No reader is kept as a field; a new POS_VendorRead is created just for this load.
        return new POS_VendorRead().getAll0();
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new MyAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Ids 221 and 222 are the selection-mode actions and 111 is the add action;
        // onOptionsItemSelected matches the same numbers.
        if(isAll){
            menu.add(221, 221, 221, "无供应商").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(222, 222, 222, "全部").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }else {
            menu.add(111, 111, 111, "新增").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 111) {
            // Passing null opens VendorDescFragment for a new vendor, whereas the swipe edit
            // passes the existing vendor.
            VendorDescFragment.newInstance(null).show(getChildFragmentManager(), null);
            return true;
        }else if(item.getItemId() == 221){
            if (null != mListener) {
                // An empty string stands for "no vendor" and the call with no arguments for "all".
                // The dialog closes either way, even when no listener is set.
                mListener.onClick("");
            }
            dismiss();
            return true;
        } else if (item.getItemId() == 222) {
            if (null != mListener) {
                mListener.onClick();
            }
            dismiss();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result ADD appends the returned vendor and UPDATE replaces the edited one. Other codes are
        // ignored. Both expect a POS_Vendor under the "data" extra.
        if (resultCode == VendorDescFragment.ADD) {
            mAdapter.insertData((POS_Vendor) data.getSerializableExtra("data"));
        } else if (resultCode == VendorDescFragment.UPDATE) {
            mAdapter.changeData((POS_Vendor) data.getSerializableExtra("data"));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        isAll = getArguments().getBoolean("data");
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public SwipeMenuCreator getSwipeMenuCreator() {

        return new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu rightMenu, SwipeMenu leftMenu, int viewType) {

                int dp_40 = getResources().getDimensionPixelSize(R.dimen.dp_40);

                // Red delete image on the right menu and green "修改" text on the left, both as wide
                // as R.dimen.dp_40 and as tall as the row.
                SwipeMenuItem item = new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_red)
                        .setImage(R.mipmap.ic_action_delete)
                        .setWidth(dp_40)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                SwipeMenuItem item_edit = new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_green)
                        .setText("修改")
                        .setTextColor(Color.WHITE)
                        .setWidth(dp_40)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                rightMenu.addMenuItem(item);
                leftMenu.addMenuItem(item_edit);

            }
        };
    }

    @Override
    protected SwipeMenuItemClickListener getSwipeMenuItemClickListener() {
        return new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {

                // 任何操作必须先关闭菜单，否则可能会出现Item菜单打开状态错乱。
                menuBridge.closeMenu();

                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                final int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。

                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的position。
                // Direction -1 opens the editor and 1 asks for delete confirmation; any other
                // value does nothing.
                final POS_Vendor item = mAdapter.getData().get(adapterPosition);
                if (direction == -1) {
                    if (item.isSys()) {
                        T.showShort("系统自定义[" + item.getVendorName() + "]不允许修改");
                        return;
                    }

                    // The editor is shown as a child dialog; this method does not change the
                    // adapter itself.
                    VendorDescFragment.newInstance(item).
                            show(getChildFragmentManager(), null);

                } else if (direction == 1) {
                    if (item.isSys()) {
                        T.showShort("系统自定义[" + item.getVendorName() + "]不允许删除");
                        return;
                    }

                    CommonConfirmDialog dialog = new CommonConfirmDialog(getContext(), "是否确认要删除：" + item.getVendorName(), "确定", "取消");
                    dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            item.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                            POS_VendorWrite pos_vendorWrite = new POS_VendorWrite();
                            // A return of 0 counts as failure and keeps the row; otherwise the row
                            // at adapterPosition is removed. The confirm dialog closes in both
                            // cases.
                            if (pos_vendorWrite.logically_delete(item.getId())==0) {
                                T.showShort(R.string.delete_failure);
                            } else {
                                mAdapter.removeData(adapterPosition);
                                T.showShort(R.string.delete_success);

                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        };
    }

    @Override
    public void setListener(MyOnClickListener listener) {
        mListener = listener;
    }

    class MyAdapter extends BaseAdapter<MyAdapter.VendorViewHolder, POS_Vendor> {

        @Override
        public VendorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = getLayoutInflater().inflate(R.layout.simple_list_item_1, null);

            return new VendorViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(VendorViewHolder holder, int position) {
            POS_Vendor vendor = getItem(position);
            holder.label.setText(vendor.getVendorName());
        }

        class VendorViewHolder extends BaseViewHolder {
            TextView label;

            public VendorViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindViews() {
                label = (TextView) findViewById(android.R.id.text1);
            }
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Passes only the tapped vendor, unlike the toolbar actions' empty-string and no-argument
        // calls, then closes the dialog.
        mListener.onClick(mAdapter.getData().get(position));
        dismiss();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_vendor;
    }

    protected int getSpanCount() {
        // Three columns, fewer than the unit grid's six.
        return 3;
    }


}
