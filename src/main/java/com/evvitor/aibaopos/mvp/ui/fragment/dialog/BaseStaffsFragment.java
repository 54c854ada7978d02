/*
 * Shows staff records as a five-column grid inside a dialog and serves two jobs chosen by the mode
 * in its arguments: managing staff (add, edit and soft delete through the toolbar and swipe menus)
 * or picking one staff member. onAttach reads the mode, and the mode then drives the toolbar title
 * in bindViews, the menu items, the database filter in createDataList and the checks in
 * onItemClick. A pick goes through activityResult, which passes the staff (or null for "all") to
 * the parent fragment or activity and to mListener, then closes the dialog. After an add or edit,
 * updateDataIfAuto starts a background upload, but only in cloud mode.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.BaseRVDialogFragment;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StaffWrite;
import com.evvitor.aibaopos.storage.sql.enums.Disabled;
import com.evvitor.aibaopos.storage.sql.enums.StaffTypeNo;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.UploadDataUtils;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.L;
import com.evvitor.baselibrary.util.T;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import java.util.Date;
import java.util.List;

public class BaseStaffsFragment extends BaseRVDialogFragment<POS_Staff> {

    /**
     * Passed as resultCode to onActivityResult with request code 0, so receivers must compare
     * against 195 rather than the platform's Activity.RESULT_OK.
     */
    public static final int RESULT_OK = 195;
    private static final int MENU_ADD = 0x3a0;

    /**
     * Created in onAttach and reused by every createDataList call, including the re-query made
     * after adding a staff member.
     */
    private POS_StaffRead pos_staffRead;
    //模式
    private int mMode;
    /**
     * The mode is stored under the "data" argument. In the select modes a tap returns one staff
     * member, while MODE (0) is management, where taps do nothing.
     */
    public static final int MODE_SELECT_S = 2;
    public static final int MODE_SELECT_AC = 3;
    public static final int MODE_SELECT_W = 4;
    public static final int MODE = 0;

    /**
     * Same filters as MODE_SELECT_S and MODE_SELECT_AC, plus a "全部" menu item that returns no
     * staff. These two modes also skip the disabled-staff check in activityResult.
     */
    public static final int MODE_SELECT_ALL_S = 21;
    public static final int MODE_SELECT_ALL_AC = 31;

    /**
     * Passes a null description, so no "data2" argument is stored and the toolbar description is
     * left as it is.
     */
    public static StaffsFragment newInstance(int mode) {
        return newInstance(mode, null);
    }

    /**
     * The mode always goes under "data". The description goes under "data2" only when it is
     * non-empty, which is the same test bindViews uses before changing the toolbar text.
     */
    public static StaffsFragment newInstance(int mode, String desc) {
        Bundle data = new Bundle();
        data.putInt("data", mode);
        if (!TextUtils.isEmpty(desc)) {
            data.putString("data2", desc);
        }
        StaffsFragment fragment = new StaffsFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_staffs;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // getArguments() must be non-null here; newInstance always sets it.
        String desc = getArguments().getString("data2");
        if (!TextUtils.isEmpty(desc)) {
            TextView btnDesc = (TextView) mToolbar.findViewById(R.id.tv_bar_desc);
            btnDesc.setText(desc);
        }
        // Relies on onAttach having already read mMode. A mode that is not listed leaves the title
        // unchanged.
        switch (mMode) {
            case MODE_SELECT_ALL_S:
                mToolbar.setTitle("请选择导购员");
                break;
            case MODE_SELECT_S:
                mToolbar.setTitle("请选择导购员");
                break;
            case MODE_SELECT_ALL_AC:
                mToolbar.setTitle("请选择员工");
                break;
            case MODE_SELECT_AC:
                mToolbar.setTitle("请选择员工");
                break;
            case MODE_SELECT_W:
                mToolbar.setTitle("请选择配送员");
                break;
            case MODE:
                mToolbar.setTitle("员工管理");
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        pos_staffRead = new POS_StaffRead();
        Bundle bundle = getArguments();
        // getInt returns 0 (MODE, management) when the "data" key is missing.
        mMode = bundle.getInt("data");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 556 is the "全部" (all) choice handled in onOptionsItemSelected; only the two ALL
        // modes get it.
        switch (mMode) {
            case MODE_SELECT_ALL_S:
            case MODE_SELECT_ALL_AC:
                menu.add(556, 556, 0, "全部")
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                break;
        }
        // The add item shows only when the logged-in staff has the staff-management permission;
        // the same check gates the swipe menus.
        if (C.posStaff.isPERMISSION员工管理()) {
            menu.add(Menu.NONE, MENU_ADD, 0, "新增")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ADD) {
            // isNoFastClick debounces repeated taps; returning true still consumes the event so
            // the base class does not handle it.
            if (!OnMultiClickListener.isNoFastClick()) {
                return true;
            }
            // A null argument opens the editor for a new staff record.
            StaffFragment childFragment = StaffFragment.newInstance(null);
            childFragment.show(getChildFragmentManager(), childFragment.getClass().getName());
            childFragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... obj) {
                    //更新：只显示本模式列出的员工
                    for (POS_Staff staff : createDataList()) {
                        if (staff.getId().equals(((POS_Staff) obj[0]).getId())) {
                            mAdapter.insertData((POS_Staff) obj[0]);
                        }
                    }
                    // Runs after the list update so the new record is queued for the cloud upload.
                    updateDataIfAuto();
                }
            });
            return true;
        }
        if (item.getItemId() == 556) {
            if (!OnMultiClickListener.isNoFastClick()) {
                return true;
            }
            // A null staff means "all": activityResult skips the disabled check and adds no "data"
            // extra, so receivers see an intent without a staff.
            activityResult(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public SwipeMenuCreator getSwipeMenuCreator() {
        return new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // Without permission no items are added, so swiping a row shows no menu at all.
                if (!C.posStaff.isPERMISSION员工管理()) {
                    return;
                }
                int itemWidth = getResources().getDimensionPixelSize(R.dimen.dp_70);
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_red)
                        .setImage(R.mipmap.ic_action_delete)
                        .setWidth(itemWidth)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // Delete sits on the left and edit on the right; the direction checks in
                // getSwipeMenuItemClickListener depend on this placement.
                swipeLeftMenu.addMenuItem(deleteItem);
                SwipeMenuItem editItem = new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_green)
                        .setText("修改")
                        .setTextColor(Color.WHITE)
                        .setWidth(itemWidth)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(editItem);
            }
        };
    }

    @Override
    protected void initView() {
        super.initView();
    }

    /**
     * Grid column count used by createLayoutManager; it is protected so it can be changed per
     * class.
     */
    protected int getSpanCount() {
        return 5;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), getSpanCount());
    }

    @Override
    protected List<POS_Staff> createDataList() {
        List<POS_Staff> dataList;
        switch (mMode) {
            case MODE_SELECT_S:
            case MODE_SELECT_ALL_S:
                POS_StoreParamRead posStoreParamRead = new POS_StoreParamRead();
                POS_StoreParam baseDeductType = posStoreParamRead.getBaseDeductType();
                if (baseDeductType != null) {
                    // Builds a quoted, comma-separated list of type codes that always starts with
                    // S. Example: a param value of "CA" gives "'S','C','A',", and the substring
                    // removes the trailing comma to leave "'S','C','A'". Codes are added in the
                    // fixed order C, W, A, whatever their order in the parameter.
                    String no = "'S',";
                    if (baseDeductType.getParamValue().contains("C")) {
                        no += "'C'," ;
                    }
                    if (baseDeductType.getParamValue().contains("W")) {
                        no += "'W'," ;
                    }
                    if (baseDeductType.getParamValue().contains("A")) {
                        no += "'A'," ;
                    }
                    no = no.substring(0, no.length()-1);
                    dataList = pos_staffRead.staffTypeNo(no);
                } else {
                    // With no stored deduct-type parameter, only type S staff are listed, using
                    // the enum overload.
                    dataList = pos_staffRead.staffTypeNo(StaffTypeNo.S);
                }
                break;
            case MODE_SELECT_AC:
            case MODE_SELECT_ALL_AC:
                dataList = pos_staffRead.staffTypeNoAC();
                break;
            case MODE_SELECT_W:
                dataList = pos_staffRead.staffTypeNo(StaffTypeNo.W);
                break;
            // MODE and any unlisted mode load every staff record.
            default:
                dataList = pos_staffRead.getAll();
        }
        return dataList;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new GridLayoutSpacesItemDecoration(10, 10);
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new MyAdapter();
    }

    @Override
    protected boolean isLongPressDragEnabled() {
        return false;
    }

    class MyAdapter extends BaseAdapter<MyAdapter.dViewHolder, POS_Staff> {

        public MyAdapter() {
        }

        @Override
        public MyAdapter.dViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_item, parent, false);
            return new MyAdapter.dViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyAdapter.dViewHolder holder, int position) {
            POS_Staff staff = getItem(position);
            // The status label is the enum constant's name. Only the two known values get a
            // colour, so any other value keeps the colour of the recycled view.
            holder.disable.setText(staff.getDisabled().name());
            if (staff.getDisabled() == Disabled.启用) {
                holder.disable.setTextColor(getResources().getColor(R.color.text_green));
            } else if (staff.getDisabled() == Disabled.停用) {
                holder.disable.setTextColor(getResources().getColor(R.color.text_red));
            }
            holder.telNo.setText(staff.getTelNo());
            // Name followed by the code in full-width brackets, e.g. code 1002 shows as
            // "name（1002）". A null name or code would throw here.
            holder.name.setText(staff.getStaffName().concat("（").concat(staff.getStaffCode()).concat("）"));
        }

        class dViewHolder extends BaseViewHolder {

            public TextView name, telNo, disable;

            public dViewHolder(View itemView) {
                super(itemView);
                // Fields are bound through the overload that takes the item view; the overridden
                // no-argument bindViews is left empty.
                bindViews(itemView);
            }

            @Override
            protected void bindViews() {
            }

            private void bindViews(View itemView) {
                name = (TextView) itemView.findViewById(R.id.Name);
                telNo = (TextView) itemView.findViewById(R.id.TelNo);
                disable = (TextView) itemView.findViewById(R.id.Disable);
            }
        }
    }

    @Override
    protected SwipeMenuItemClickListener getSwipeMenuItemClickListener() {
        return new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // 先关闭菜单
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                final int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
                // The returned menu position is not used; only direction and adapter position
                // matter.
                menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
                // The record and its position are captured when the swipe menu is tapped, and both
                // listeners below use these captured values.
                POS_Staff data = mAdapter.getData().get(adapterPosition);
                // -1：右侧菜单（修改），1：左侧菜单（删除）
                if (direction == -1) {
                    StaffFragment childFragment = StaffFragment.newInstance(data);
                    childFragment.show(getChildFragmentManager(), childFragment.getClass().getName());
                    childFragment.setListener(new MyOnClickListener() {
                        @Override
                        public void onClick(Object... obj) {
                            //更新
                            int index = adapterPosition;
                            mAdapter.getData().remove(index);
                            mAdapter.getData().add(index, (POS_Staff) obj[0]);
                            mAdapter.notifyItemChanged(adapterPosition);
                            updateDataIfAuto();
                        }
                    });
                } else if (direction == 1) {
                    CommonConfirmDialog confirmDialog = new CommonConfirmDialog(getContext(),
                            "是否确认要删除员工：" + data.getStaffName(), "确定", "取消");
                    confirmDialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            //确认后逻辑
                            if (data.getStaffCode().equals("1001")) {
                                T.showShort("1001为系统管理员，不允许删除！");
                                dialog.dismiss();
                                return;
                            }
                            if (data.getStaffCode().equals(C.posStaff.getStaffCode())) {
                                T.showShort(data.getStaffCode() + "为当前登录员工，不允许删除！");
                                dialog.dismiss();
                                return;
                            }
                            // Soft delete: the record is marked deleted with a "yyyy-MM-dd
                            // HH:mm:ss" timestamp and updated in place rather than removed from
                            // the database. Unlike edit and add, this path does not call
                            // updateDataIfAuto.
                            data.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                            data.setIsDelete(true);
                            new POS_StaffWrite().update(data);
                            // Removes the row from the in-memory list only after the database
                            // update, then redraws the whole list.
                            mAdapter.getData().remove(adapterPosition);
                            mAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            }
        };
    }

    @Override
    public void onItemClick(View view, int position) {
        //管理模式下点击不做选择
        if (mMode == MODE) {
            return;
        }
        // MODE_SELECT_S and the AC and ALL modes pass through without a type check; only
        // MODE_SELECT_W requires type W.
        POS_Staff data = mAdapter.getItem(position);
        switch (mMode) {
            case MODE_SELECT_S:
                break;
            case MODE_SELECT_W:
                if (data.getStaffTypeNo().compareTo(StaffTypeNo.W) != 0) {
                    T.showShort("请选择员工类型为“配送员”");
                    return;
                }
                break;
        }
        activityResult(data);
    }

    private void activityResult(POS_Staff data) {
        Intent intent = new Intent();
        // The disabled check covers only the three single-select modes, so the ALL modes can
        // return a disabled staff member. A refused pick returns early and leaves the dialog open.
        if (data != null) {
            switch (mMode) {
                case MODE_SELECT_S:
                case MODE_SELECT_AC:
                case MODE_SELECT_W:
                    if (data.isDisabled()) {
                        T.showShort("停用员工不可选择");
                        return;
                    }
                    break;
            }
            intent.putExtra("data", data);
        }
        // A nested dialog reports to its parent fragment, otherwise to the host activity, in both
        // cases with request code 0.
        if (getParentFragment() == null) {
            mActivity.onActivityResult(0, RESULT_OK, intent);
        } else {
            getParentFragment().onActivityResult(0, RESULT_OK, intent);
        }
        // The listener gets the same value as the intent extra, which is null for the "all"
        // choice, and the dialog closes after both are notified.
        if (mListener != null) {
            mListener.onClick(data);
        }
        dismiss();
    }

    private void updateDataIfAuto() {
        // Runs on the thread pool, off the main thread. Nothing happens unless C.isYun is set.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //Cloud 执行同步
                if(C.isYun) {
                    // Anonymous subclass with isAutoUpload returning false, then executeUpdate
                    // starts the sync.
                    UploadDataUtils uploadData = new UploadDataUtils(getContext()) {
                        @Override
                        public boolean isAutoUpload() {
                            return false;
                        }
                    }.setOnUploadListener(new UploadDataUtils.OnUploadListener() {
                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onProgressUpdate(int resultCode, List<TableBean> list, String errMsg) {
                            StringBuffer sb = new StringBuffer();
                            for (TableBean t : list) {
                                // insert(0, …) puts each table's line first, so the log lists the
                                // tables in reverse order. resultCode 1 is logged as success and
                                // any other value as failure.
                                sb.insert(0, "状态：" + (resultCode == 1 ? "成功" : "失败") +
                                        "; 同步数量：" + t.getDataList().size() +
                                        "; 表：" + t.getTableName() +
                                        "; " + errMsg + "\n");
                            }
                            L.d(sb.toString());
                        }

                        @Override
                        public void onLoginFail(OkHttpException loginException) {
                            T.showShort("登录失败:" + loginException.getEmsg());
                        }

                        @Override
                        public void onPostExecute(boolean flag) {

                        }
                    });
                    uploadData.executeUpdate();
                }
            }
        });
    }

}
