/*
 * A dialog that lists product units in a six-column grid and lets the user add, rename, delete or
 * pick one. The add menu item and the right swipe menu open a name dialog. A name that mapName
 * already finds is rejected; otherwise the change is written through POS_UnitWrite, then reflected
 * in the adapter, followed by initMap. The left swipe menu deletes logically, but system units are
 * refused, as are units that countUnitId reports as linked to items. Tapping a unit hands it and
 * the whole list to the listener from setListener and closes the dialog.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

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

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.BaseRVDialogFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UnitRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UnitWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.DialogUtil;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.DialogBaseUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import java.util.List;

/**
 * 商品单位Fragment
 */
public class UnitFragment extends BaseRVDialogFragment<POS_Unit> {

    /**
     * Used as the group, the id and the order of the add menu item, and matched in
     * onOptionsItemSelected.
     */
    static final int MENU_ADD = 97;
    /**
     * Must be set before a unit is tapped, because onItemClick calls it without a null check.
     */
    private MyOnClickListener listener;
    /**
     * Created in onAttach; createDataList and the rename and add callbacks use it.
     */
    private POS_UnitRead pos_unitRead;


    public static UnitFragment newInstance() {
        return new UnitFragment();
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(MENU_ADD,MENU_ADD,MENU_ADD,"新增").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case MENU_ADD:
                DialogUtil.showEditText1(mActivity, "新增单位", -1, new DialogBaseUtils.OnClickListener() {
                    @Override
                    public void onPositiveClickListener(Dialog dialog, Object... values) {
                        String unitName = values[0].toString();
                        // A non-null lookup means the name already exists; the method returns
                        // without dismissing, so the dialog stays open for another entry.
                        if (POS_UnitRead.mapName(unitName) !=null) {
                            T.showShort("此单位名已添加，请重新输入");
                            return;
                        }
                        POS_UnitWrite pos_unitWrite = new POS_UnitWrite();
                        // A null result is treated as a failed insert, which keeps the dialog open
                        // with a toast.
                        POS_Unit unit = pos_unitWrite.insert(unitName);
                        if(unit==null){
                            T.showShort("修改失败");
                        } else {
                            mAdapter.insertData(unit);
                            // The reader's map is rebuilt after the unit is added to the grid, and
                            // only then is the dialog closed.
                            pos_unitRead.initMap();
                            dialog.dismiss();
                        }
                    }
                });
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Six units per row.
        return new GridLayoutManager(getContext(),6);
    }

    @Override
    protected List<POS_Unit> createDataList() {
        return pos_unitRead.validate();
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new MyAdapter();
    }

    @Override
    public SwipeMenuCreator getSwipeMenuCreator() {
        return new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                int width = getResources().getDimensionPixelSize(R.dimen.dimen_50);

                SwipeMenuItem delete = new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_red)
                        .setImage(R.mipmap.ic_action_delete)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // Delete sits on the left menu and edit on the right; the click listener maps
                // direction 1 to the left menu and -1 to the right.
                leftMenu.addMenuItem(delete);

                SwipeMenuItem addItem = new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.selector_green)
                        .setText("修改")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(addItem);
            }
        };
    }

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected SwipeMenuItemClickListener getSwipeMenuItemClickListener() {
        return new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();
                final int adapterPosition = menuBridge.getAdapterPosition();
                menuBridge.getPosition();
                List<POS_Unit> data = mAdapter.getData();
                // The position and unit are final so the dialog callbacks can still use them after
                // the swipe menu has closed.
                final POS_Unit unit = data.get(adapterPosition);

                // -1：右侧菜单（修改），1：左侧菜单（删除）
                if (direction == -1) {
                    if(unit.isSys()){
                        T.showShort("【*】是系统自定义单位，不允许修改");
                        return;
                    }
                    DialogUtil.showEditText1(mActivity, "修改单位", -1, unit.getUnitName(), new DialogBaseUtils.OnClickListener() {
                        @Override
                        public void onPositiveClickListener(Dialog dialog, Object... values) {
                            String unitName = values[0].toString();
                            if (POS_UnitRead.mapName(unitName) !=null) {
                                T.showShort("此单位名已添加，请重新输入");
                                return;
                            }
                            POS_UnitWrite pos_unitWrite = new POS_UnitWrite();
                            // The new name is set on the object before the write, so update
                            // persists it. If update returns 0, the old name is restored so the
                            // grid still shows the stored value.
                            String oldName = unit.getUnitName();
                            unit.setUnitName(unitName);
                            long update = pos_unitWrite.update(unit);
                            if(update==0){
                                unit.setUnitName(oldName);
                                T.showShort("修改失败");
                            } else {
                                mAdapter.changeData(unit);
                                pos_unitRead.initMap();
                                dialog.dismiss();
                            }

                        }
                    }, null);

                }else if (direction == 1) {
                    if(unit.isSys()){
                        T.showShort("系统默认商品单位[*]，不允许删除.");
                        return;
                    }
                    CommonConfirmDialog ccDialog = new CommonConfirmDialog(getContext(), "是否确认要删除单位：" + unit.getUnitName(), "确定", "取消");
                    ccDialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            POS_ItemRead pos_itemRead = new POS_ItemRead();
                            // If any item references this unit, deletion is refused, with a
                            // message giving the unit name and the count.
                            int count = pos_itemRead.countUnitId(unit.getId()) ;
                            if(count>0){
                                T.showLong(String.format("商品单位【%s】已经被%d个商品关联，不允许删除",unit.getUnitName(),count));
                            }else{
                                POS_UnitWrite pos_unitWrite = new POS_UnitWrite();
                                // A non-zero result removes the row at the position captured at
                                // swipe time; the confirm dialog is dismissed in every case.
                                long update = pos_unitWrite.logically_delete(unit.getId());
                                if(update!=0){//更新成功
                                    mAdapter.removeData(adapterPosition);
                                }
                            }
                            dialog.dismiss();
                        }
                    });
                    ccDialog.show();

                }
            }
        };
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tapped unit is passed together with the full current list.
        listener.onClick(mAdapter.getData().get(position),mAdapter.getData());
        dismiss();
    }

    @Override
    protected void action_state_idle() {
        FrontProxy.instance().sortNoUnit(mAdapter.getData(),mHandler);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_comm_rv;
    }


    class MyAdapter extends BaseAdapter<MyAdapter.H,POS_Unit>{

        class H extends BaseViewHolder {

            TextView tv;
            public H(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindViews() {
                tv = findViewById(android.R.id.text1);
            }
        }

        @Override
        public H onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell inflates simple_list_item_1, and bindViews finds its text1 view for the
            // unit name.
            return new H(getLayoutInflater().inflate(R.layout.simple_list_item_1,null));
        }

        @Override
        public void onBindViewHolder(H holder, int position) {
            POS_Unit item = getItem(position);
            holder.tv.setText(item.getUnitName());
        }
    }
}
