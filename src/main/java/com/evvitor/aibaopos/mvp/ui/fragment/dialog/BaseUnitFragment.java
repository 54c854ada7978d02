/*
 * Shows the store's product units in a six-column grid dialog and lets the user add, rename,
 * delete and pick them. pos_unitRead supplies the initial list and the duplicate-name and
 * highest-code lookups. Each change is first written through a new POS_UnitWrite and only then
 * mirrored into mAdapter, so the grid follows the database. Tapping a row hands it and the whole
 * list to the listener given to setListener, then closes the dialog. Units flagged isSys can be
 * neither renamed nor deleted.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.app.Dialog;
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

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.BaseRVDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UnitRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UnitWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.DialogUtil;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.DialogBaseUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import java.util.Date;
import java.util.List;

public class BaseUnitFragment extends BaseRVDialogFragment<POS_Unit> {

    /**
     * Used as group, item id and order of the single toolbar action, and matched again in
     * onOptionsItemSelected.
     */
    static final int MENU_ADD = 0x61;
    /**
     * Created in onAttach; the initial list and every name or code lookup go through it, so none
     * of them may run before the fragment is attached.
     */
    private POS_UnitRead pos_unitRead;
    /**
     * Receives the chosen unit in onItemClick, which does not check it for null, so setListener
     * has to be called before the user can tap a row.
     */
    private MyOnClickListener listener;

    public static UnitFragment newInstance() {
        return new UnitFragment();
    }

    @Override
    public SwipeMenuCreator getSwipeMenuCreator() {

        // Each row gets a green text item "修改" in the left menu and a red delete image in the
        // right menu, both as wide as R.dimen.dimen_50 and as tall as the row.
        return new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu rightMenu, SwipeMenu leftMenu, int viewType) {

                int dp_50 = getResources().getDimensionPixelSize(R.dimen.dimen_50);
                SwipeMenuItem item_edit = new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_red)
                        .setImage(R.mipmap.ic_action_delete)
                        .setWidth(dp_50)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                SwipeMenuItem item = new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_green)
                        .setText("修改")
                        .setTextColor(Color.WHITE)
                        .setWidth(dp_50)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                leftMenu.addMenuItem(item);
                rightMenu.addMenuItem(item_edit);
                // 注意：哪边不想要菜单，那么不要添加即可。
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
                // The row is resolved before branching: direction -1 runs the rename path, 1 runs
                // the delete path, and any other value does nothing.
                final POS_Unit unit = mAdapter.getData().get(adapterPosition);
                if (direction == -1) {
                    // System units are rejected before any dialog opens.
                    if (unit.isSys()) {
                        T.showShort("【*】是系统自定义单位，不允许修改");
                        return;
                    }
                    DialogUtil.showEditText1(mActivity, "修改单位", -1, unit.getUnitName(),
                            new DialogBaseUtils.OnClickListener() {
                        @Override
                        public void onPositiveClickListener(Dialog dialog, Object... o) {
                            String contens = o[0].toString();

                            // The duplicate check gets the unit's own id here, while the add path
                            // passes null.
                            if (pos_unitRead.isName(contens, unit.getId())) {
                                T.showShort("此单位名已添加，请重新输入");
                            } else {
                                POS_UnitWrite pos_unitWrite = new POS_UnitWrite();
                                // The new name is set on the same object the adapter holds before
                                // the write, and if update reports 0 rows the old name is put
                                // back, so the grid never shows a name the database lacks.
                                String oldName = unit.getUnitName();
                                unit.setUnitName(contens);
                                if (pos_unitWrite.update(unit)==0) {
                                    unit.setUnitName(oldName);
                                    T.showShort("修改失败");
                                } else {
                                    // Only on success are the row refreshed, initMap rerun and the
                                    // dialog closed; after a duplicate name or a failed update the
                                    // dialog stays open for another try.
                                    mAdapter.changeData(unit);
                                    pos_unitRead.initMap();
                                    dialog.dismiss();
                                }
                            }
                        }
                    }, null);

                } else if (direction == 1) {
                    if (unit.isSys()) {
                        T.showShort("系统默认商品单位[*]，不允许删除.");
                        return;
                    }
                    CommonConfirmDialog dialog = new CommonConfirmDialog(getContext(), "是否确认要删除单位：" + unit.getUnitName(), "确定", "取消");
                    dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            // Deletion is refused while any item references the unit; for example,
                            // a count of 3 shows the message with 3 and leaves both the database
                            // and the grid unchanged.
                            POS_ItemRead pos_itemRead = new POS_ItemRead();
                            //先查找是否已经有商品对应此单位，有则提示，没有在更新。
                            int count = pos_itemRead.countUnitId(unit.getId());
                            if (count > 0) {
                                T.showLong(String.format("商品单位【%s】已经被%d个商品关联，不允许删除", unit.getUnitName(), count));
                            } else {
                                POS_UnitWrite pos_unitWrite = new POS_UnitWrite();
                                // A return of 0 counts as failure and keeps the row. Unlike rename
                                // and add, this path does not rerun initMap. The confirm dialog
                                // closes in every case.
                                if (pos_unitWrite.logically_delete(unit.getId())!=0) {
                                    mAdapter.removeData(adapterPosition);
                                }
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
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new GridLayoutSpacesItemDecoration(10, 10);//分隔线;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.add(MENU_ADD, MENU_ADD, MENU_ADD, "新增").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case MENU_ADD:
                // A duplicate name keeps the dialog open. Otherwise a new unit is built with a
                // fresh UUID and the next unit code, stamped with the current time in the same
                // format for both created and last-update fields, and with C.posStaff's id as
                // creator and updater.
                DialogUtil.showEditText1(mActivity, "新增单位", -1, new DialogBaseUtils.OnClickListener() {
                    @Override
                    public void onPositiveClickListener(Dialog dialog, Object... o) {
                        String contens = o[0].toString();
                        if (pos_unitRead.isName(contens, null)) {
                            T.showShort("此单位名已添加，请重新输入");
                        } else {
                            String id = SqlUtils.getUUID();
                            // This is evaluated left to right, so when maxUnitCode returns a
                            // number the addition happens before the text conversion: a highest
                            // code of 12 gives "13", not "121".
                            String unitCode = pos_unitRead.maxUnitCode() + 1 + "";
                            final POS_Unit unit = new POS_Unit();
                            unit.setId(id);
                            unit.setUnitCode(unitCode);
                            unit.setStoreId(C.StoreId);
                            unit.setUnitName(contens);
                            unit.setCreatedTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                            unit.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                            unit.setLastUpdateBy(C.posStaff.getId());
                            unit.setCreatedBy(C.posStaff.getId());

                            final POS_UnitWrite pos_unitWrite = new POS_UnitWrite();
                            // When C.isYun is set and storeVersionType is one of the four listed
                            // values, the unit is first sent through VersionRequest.addUnit and
                            // stored locally only from onSuccess, marked isUpload 1. Any other
                            // case inserts straight away and leaves isUpload untouched.
                            if(C.isYun&&("professional".equals(C.storeVersionType)
                                ||"enterprise".equals(C.storeVersionType)
                                ||"business".equals(C.storeVersionType)
                                ||"businesschain".equals(C.storeVersionType)
                            )){
                                VersionRequest.addUnit(getContext(), unit.getId(), unit.getStoreId(), unit.getUnitCode()
                                        ,contens, C.posStaff.getId()  ,new DisposeDataListener<BaseBean>() {
                                    @Override
                                    public void onSuccess(BaseBean responseObj) {
                                        unit.setIsUpload(1);
                                        // An insert result of -1 is treated as failure; the
                                        // adapter, initMap and the dialog are touched only on
                                        // success.
                                        if (pos_unitWrite.insert(unit)==-1) {
                                            T.showShort(R.string.add_failure);
                                        } else {
                                            T.showShort(R.string.add_success);
                                            mAdapter.insertData(unit);
                                            pos_unitRead.initMap();
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onFailure(OkHttpException reasonObj) {
                                        // A failed request stores nothing locally and leaves the
                                        // input dialog open, so the user can retry.
                                        T.showShort("新增商品类别失败："+reasonObj.getEmsg());
                                    }
                                });
                            }else{
                                if (pos_unitWrite.insert(unit)==-1) {
                                    T.showShort(R.string.add_failure);
                                } else {
                                    T.showShort(R.string.add_success);
                                    mAdapter.insertData(unit);
                                    pos_unitRead.initMap();
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                });

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView() {
        super.initView();
        mToolbar.setTitle("商品单位");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        pos_unitRead = new POS_UnitRead();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // The column count comes from getSpanCount, so overriding that method changes the grid
        // width.
        return new GridLayoutManager(getContext(), getSpanCount());
    }

    @Override
    protected List<POS_Unit> createDataList() {
        // The initial rows are whatever pos_unitRead.validate returns, shown in the order it
        // returns them.
        return pos_unitRead.validate();
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new MyAdapter();
    }

    protected int getSpanCount() {
        return 6;
    }

    @Override
    public void setListener(MyOnClickListener listener) {
        this.listener=listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    class MyAdapter extends BaseAdapter<MyAdapter.UnitViewHolder, POS_Unit> {

        @Override
        public UnitViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Each cell uses the platform's simple_list_item_1 layout; the holder looks up its
            // text1 view in bindViews.
            View convertView = getLayoutInflater().inflate(R.layout.simple_list_item_1, null);

            return new UnitViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(UnitViewHolder viewHolder, int i) {
            POS_Unit unit = getItem(i);

            viewHolder.label.setText(unit.getUnitName());
        }

        class UnitViewHolder extends BaseViewHolder {
            TextView label;

            public UnitViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindViews() {
                label = (TextView) findViewById(android.R.id.text1);
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_comm_rv;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Passes the tapped unit together with the adapter's whole list, then closes the dialog.
        listener.onClick(mAdapter.getData().get(position),mAdapter.getData());
        dismiss();
    }

    @Override
    protected void action_state_idle() {
        // When the base class signals the idle state, the adapter's current row order is handed to
        // FrontProxy.sortNoUnit together with mHandler.
        FrontProxy.instance().sortNoUnit(mAdapter.getData(), mHandler);
    }
}
