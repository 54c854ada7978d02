/*
 * Shows staff in a five-column grid, filtered by a mode read from the arguments in onAttach; the
 * mode also drives the title, the menu and what a tap does. In any mode other than MODE, tapping a
 * staff or the "全部" item sends the choice in an Intent under "data" to the parent fragment, or the
 * host activity when there is none, with request code 0 and result code 195, and then dismisses.
 * With the staff-management permission, an add item and a right-swipe "修改" item both open
 * StaffFragment. Its callback updates the adapter in place and starts a background upload when
 * C.isYun is set.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.enums.StaffTypeNo;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.UploadDataUtils;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.L;
import com.evvitor.baselibrary.util.T;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import java.util.List;

/**
 * 选择用户
 */
public class StaffsFragment extends BaseRVDialogFragment<POS_Staff> {

    /**
     * 选择员工模式
     */
    public final static int MODE_SELECT_S = 2;//选择导购员
    public final static int MODE_SELECT_EXCLUDE_S = 3;//选择非导购员
    /**
     * Modes 21 and 31 load the same rows and titles as 2 and 3, but activityResult still lets
     * disabled staff through in them.
     */
    public final static int MODE_SELECT_ALL_S = 21;//选择 导购员 + 全部
    public final static int MODE_SELECT = 1;//选择全部员工
    public final static int MODE_SELECT_ALL_EXCLUDE_S = 31;//选择 非导购员 + 全部
    /**
     * Management mode: no "全部" item, and tapping an item does nothing.
     */
    public final static int MODE = 0;

    /**
     * Used both as the result code sent back and as the group, id and order of the add menu item,
     * which onOptionsItemSelected matches by id.
     */
    public final static int RESULT_OK = 195;

    private POS_StaffRead pos_staffRead;

    /**
     * The mode is stored under "data" and read back in onAttach; a fragment built any other way
     * has no arguments to read.
     */
    public static StaffsFragment newInstance(int data) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("data", data);

        StaffsFragment mFragment = new StaffsFragment();
        mFragment.setArguments(mBundle);

        return mFragment;
    }

    /**
     * 选择模式
     */
    private int mMode;

    @Override
    protected void bindViews() {
        super.bindViews();
        // Any mode not listed keeps whatever title the base class set.
        switch (mMode) {
            case MODE:
                mToolbar.setTitle("员工管理");
                break;
            case MODE_SELECT:
            case MODE_SELECT_EXCLUDE_S:
                mToolbar.setTitle("选择员工");
                break;
            case MODE_SELECT_S:
            case MODE_SELECT_ALL_S:
                mToolbar.setTitle("选择导购员");
                break;
            case MODE_SELECT_ALL_EXCLUDE_S:
                mToolbar.setTitle("选择员工");
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        pos_staffRead = new POS_StaffRead();

        mMode = getArguments().getInt("data");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Back press and touches outside do not close the dialog, so a select mode ends through
        // activityResult.
        setCancelable(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Every select mode gets "全部", including 2 and 3; choosing it returns an Intent with no
        // "data" extra.
        if (mMode != MODE) {
            menu.add(556, 556, 0, "全部")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        if (C.posStaff.isPERMISSION员工管理()) {
            menu.add(RESULT_OK, RESULT_OK, RESULT_OK, "新增")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == RESULT_OK) {
            // A null staff opens the editor empty for a new record; the listener is attached after
            // show because it only fires later, when the editor reports back.
            StaffFragment mStaffFragment = StaffFragment.newInstance(null);
            mStaffFragment.show(getChildFragmentManager(), mStaffFragment.getClass().getName());
            mStaffFragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... obj) {
                    // The new staff is appended without re-running createDataList, so it appears
                    // even if the current mode's filter would have excluded it.
                    mAdapter.insertData((POS_Staff) obj[0]);
                    updateDataIfAuto();
                }
            });

            return true;
        } else if (item.getItemId() == 556) {
            activityResult(null);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public SwipeMenuCreator getSwipeMenuCreator() {
        return new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Without the permission the right menu stays empty, so rows cannot be swiped to
                // edit.
                if (!C.posStaff.isPERMISSION员工管理()) return;

                int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

                rightMenu.addMenuItem(new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_green)
                        .setText("修改").setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            }
        };
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Five staff per row.
        return new GridLayoutManager(getContext(), 5);
    }

    @Override
    protected List<POS_Staff> createDataList() {
        List<POS_Staff> posStaffList = null;

        // Mode chooses the query, for example 21 gives only type S, 31 gives everyone except S,
        // and 0 or 1 (default) gives all staff.
        switch (mMode) {
            case MODE_SELECT_S:
            case MODE_SELECT_ALL_S:
                posStaffList = pos_staffRead.staffTypeNo(StaffTypeNo.S);
                break;
            case MODE_SELECT_EXCLUDE_S:
            case MODE_SELECT_ALL_EXCLUDE_S:
                posStaffList = pos_staffRead.excludeS();
                break;
            default:
                posStaffList = pos_staffRead.getAll();
        }

        return posStaffList;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new MyAdapter();
    }

    @Override
    protected SwipeMenuItemClickListener getSwipeMenuItemClickListener() {
        return new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();

                int direction = menuBridge.getDirection();
                // The position is captured as final so the editor's later callback replaces the
                // same index that was edited.
                final int adapterPosition = menuBridge.getAdapterPosition();
                int menuPosition = menuBridge.getPosition();

                final POS_Staff obj = mAdapter.getData().get(adapterPosition);

                // -1: 右侧菜单
                if (direction == -1) {
                    StaffFragment mStaffFragment = StaffFragment.newInstance(obj);
                    mStaffFragment.show(getChildFragmentManager(), mStaffFragment.getClass().getName());
                    mStaffFragment.setListener(new MyOnClickListener() {
                        @Override
                        public void onClick(Object... obj) {
                            // Remove then add at the same index swaps in the edited object, and
                            // only that row is redrawn.
                            mAdapter.getData().remove(adapterPosition);
                            mAdapter.getData().add(adapterPosition, (POS_Staff) obj[0]);
                            mAdapter.notifyItemChanged(adapterPosition);

                            updateDataIfAuto();
                        }
                    });
                }
            }
        };
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only select modes react to taps.
        if (mMode != MODE) {
            POS_Staff sale = mAdapter.getItem(position);

            if (mMode == MODE_SELECT_S || mMode == MODE_SELECT_ALL_S) {
                // Enum compareTo is 0 only for the same constant, so in modes 2 and 21 any staff
                // whose type is not S is refused with a toast.
                if (sale.getStaffTypeNo().compareTo(StaffTypeNo.S) != 0) {
                    T.showShort("请选择员工类型为“导购员”");
                    return;
                }
            }
            activityResult(sale);
        }
    }

    /**
     * A null staff means "全部"; the Intent then carries no staff.
     */
    private void activityResult(POS_Staff sale) {
        Intent mIntent = new Intent();
        if (sale != null) {
            // The disabled check applies only to modes 2 and 3; in that case the method returns
            // early and the dialog stays open.
            switch (mMode) {
                case MODE_SELECT_S:
                case MODE_SELECT_EXCLUDE_S:
                    if (sale.isDisabled()) {
                        T.showShort("停用员工不可选择");
                        return;
                    }
                    break;
            }

            mIntent.putExtra("data", sale);
        }

        // A dialog shown as a child fragment reports to its parent; otherwise the result goes to
        // the host activity.
        if (getParentFragment() == null) {
            mActivity.onActivityResult(0, RESULT_OK, mIntent);
        } else {
            getParentFragment().onActivityResult(0, RESULT_OK, mIntent);
        }
        // Dismissed only after the result has been delivered.
        dismiss();
    }

    @Override
    protected boolean isLongPressDragEnabled() {
        // Rows cannot be reordered by long press.
        return false;
    }

    class MyAdapter extends BaseAdapter<MyAdapter.dViewHolder, POS_Staff> {

        @Override
        public dViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.staff_item, parent, false);

            return new dViewHolder(view);
        }

        @Override
        public void onBindViewHolder(dViewHolder holder, int position) {
            POS_Staff mItem = getItem(position);

            // The enum constant's name is shown as the status text.
            holder.disable.setText(mItem.getDisabled().name());
            holder.telNo.setText(mItem.getTelNo());
            // Formats as name plus code in full-width brackets, e.g. "A" and "001" give "A（001）";
            // String.concat throws NullPointerException if the code is null.
            holder.name.setText(mItem.getStaffName().concat("（").concat(mItem.getStaffCode()).concat("）"));
        }

        class dViewHolder extends BaseViewHolder {
            public TextView name, telNo, disable;

            /**
             * Private overload used by the constructor to find the three text views; the empty
             * no-argument override below does no binding.
             */
            private void bindViews(View view) {
                name = view.findViewById(R.id.Name);
                telNo = view.findViewById(R.id.TelNo);
                disable = view.findViewById(R.id.Disable);
            }

            public dViewHolder(View itemView) {
                super(itemView);
                bindViews(itemView);
            }

            @Override
            protected void bindViews() {
            }
        }

    }

    protected int getLayoutRes() {
        return R.layout.fragment_staffs;
    }

    /**
     * Runs on mThreadPool, and only when C.isYun; otherwise local edits are not uploaded from
     * here. isAutoUpload returning false and executeUpdate start a single update for this change.
     */
    private void updateDataIfAuto() {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (C.isYun) {
                    new UploadDataUtils(getContext()) {
                        @Override
                        public boolean isAutoUpload() {
                            return false;
                        }
                    }
                            .setOnUploadListener(new UploadDataUtils.OnUploadListener() {
                                @Override
                                public void onPreExecute() {

                                }

                                @Override
                                public void onPostExecute(boolean isSuccess) {

                                }

                                @Override
                                public void onProgressUpdate(int status, List<TableBean> tableBeans, String message) {
                                    StringBuffer sbf = new StringBuffer();
                                    for (TableBean t : tableBeans) {
                                        // insert(0, …) prepends, so tables come out in reverse
                                        // order: tables A then B log B's line first. Status 1
                                        // reads as success, any other value as failure.
                                        sbf.insert(0, "状态：" + (status == 1 ? "成功" : "失败") + "; 同步数量：" + t.getDataList().size() + "; 表：" + t.getTableName() + "; " + message + "\n");
                                    }

                                    L.d(sbf.toString());
                                }

                                @Override
                                public void onLoginFail(OkHttpException okHttpException) {
                                    // A login failure during upload is shown as a toast with the
                                    // exception's message.
                                    T.showShort("登录失败:" + okHttpException.getEmsg());
                                }
                            })
                            .executeUpdate();
                }
            }
        });
    }
}
