/*
 * Lists the adjustment types returned by getAll0 in a three-column grid that is loaded once
 * through createDataList. Tapping a cell hands that type to the listener and closes the dialog.
 * Each cell has a left swipe delete button and a right edit button. Only direction 1 is handled:
 * it soft-deletes after a count check and a confirmation, then removes the cell and refreshes the
 * main activity's item fragment. The options menu entry "新增" opens the create dialog as a child
 * fragment, whose listener appends the new type to the grid.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.BaseRVDialogFragment;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockAdjType;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockAdjTypeRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StockAdjTypeWrite;
import com.evvitor.aibaopos.storage.sql.enums.Disabled;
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

import java.util.Date;
import java.util.List;

/**
 * @desc   盘点原因
 */

public class StockAdjTypesFragment extends BaseRVDialogFragment<POS_StockAdjType> {
    /**
     * Receives the chosen type on a cell tap, or no arguments from menu id 222; it must be set
     * before a cell is tapped.
     */
    private MyOnClickListener mListener;
    private boolean isAll;
    /**
     * Taken from MainActivity.getThis() in onAttach and used after a delete to refresh
     * mainItemFragment.
     */
    private MainActivity mainActivity;


    @Override
    protected BaseAdapter createAdapter() {
        return new MyAdapter();
    }

    @Override
    protected SwipeMenuItemClickListener getSwipeMenuItemClickListener() {
        return new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge swipeMenuBridge) {
                swipeMenuBridge.closeMenu();
                // The listener acts only when the direction is 1; for any other direction it just
                // closes the menu.
                int direction = swipeMenuBridge.getDirection();
                final int adapterPosition = swipeMenuBridge.getAdapterPosition();
                swipeMenuBridge.getPosition();
                // The item comes from the adapter's own list, which is the same list shortened on
                // delete, at the index captured for the confirmation callback.
                final POS_StockAdjType item = mAdapter.getData().get(adapterPosition);
                // 左侧菜单为删除按钮
                if (direction == 1) {
                    // Delete proceeds only when getCategoryIdCount for this type's id returns
                    // zero; any other count shows the refusal message.
                    if (new POS_ItemRead().getCategoryIdCount(item.getId()) == 0) {
                        new CommonConfirmDialog(getContext(), "是否确认删除：" + item.getAdjTypeName(),
                                "确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {
                                // Soft delete: the row is updated with isDelete 1 and a new update
                                // time rather than removed from the table.
                                item.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
                                item.setIsDelete(1);
                                // An update of zero rows counts as failure, so the cell stays and
                                // the failure message shows.
                                if (new POS_StockAdjTypeWrite().update(item) != 0) {
                                    // Removing from the data list before notifyItemRemoved keeps
                                    // the grid and the list in step at the same index.
                                    mAdapter.getData().remove(adapterPosition);
                                    mAdapter.notifyItemRemoved(adapterPosition);
                                    // Refreshes the main activity's item fragment so it reflects
                                    // the deletion.
                                    mainActivity.mainItemFragment.notifyDataSetChanged();
                                    com.evvitor.baselibrary.util.T.showShort(R.string.delete_success);
                                } else {
                                    com.evvitor.baselibrary.util.T.showShort(R.string.delete_failure);
                                }
                                // The confirmation dialog closes whether or not the update
                                // succeeded.
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        com.evvitor.baselibrary.util.T.showShort("该类别有商品，不允许删除");
                    }
                }
            }
        };
    }


    @Override
    public SwipeMenuCreator getSwipeMenuCreator() {
        return new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                int height = LinearLayout.LayoutParams.MATCH_PARENT;
                // Both swipe buttons share this width and fill the cell's height.
                int width = getResources().getDimensionPixelSize(R.dimen.dp_40);

                // MATCH_PARENT 自适应高度，保持和Item一样高;

                // 添加菜单到左侧。
                SwipeMenuItem deleteFromLeft = new SwipeMenuItem(getContext()).setBackground(R.drawable.selector_red)
                        .setImage(R.mipmap.ic_action_delete).setWidth(width).setHeight(height);
                leftMenu.addMenuItem(deleteFromLeft);

                // 添加菜单到右侧。
                SwipeMenuItem edit = new SwipeMenuItem(getContext()).setBackground(R.drawable.selector_green)
                        .setText("修改").setTextColor(Color.WHITE).setWidth(width).setHeight(height);
                rightMenu.addMenuItem(edit); // 添加一个按钮到右侧侧菜单。

            }
        };
    }


    @Override
    public void onItemClick(View view, int position) {
        // Passes the tapped type and closes; there is no null check on mListener.
        mListener.onClick(mAdapter.getData().get(position));
        dismiss();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new GridLayoutSpacesItemDecoration(10, 10);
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
    protected List<POS_StockAdjType> createDataList() {
        // Loaded once when the list is created; later changes come only from the delete and add
        // paths in this class.
        return new POS_StockAdjTypeRead().getAll0();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Group, item id and order are all 111; onOptionsItemSelected matches on the id.
        menu.add(111, 111, 111, "新增").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 111) {
            final StockAdjTypeFragment addFragment = new StockAdjTypeFragment();
            // Shown as a child dialog, and its listener is attached right after show.
            addFragment.show(getChildFragmentManager(), null);
            //注入监听，获取添加数据
            addFragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... data) {
                    // The new type is added to the grid directly, without reloading from the
                    // database.
                    mAdapter.insertData((POS_StockAdjType) data[0]);
                }
            });
            return true;
        }else if(item.getItemId() == 222){
            if(mListener!=null){
                mListener.onClick();
            }
            dismiss();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = MainActivity.getThis();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setListener(MyOnClickListener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_category;
    }

    protected int getSpanCount() {
        // Sets three columns for the grid built by createLayoutManager.
        return 3;
    }


    class MyAdapter extends BaseAdapter<MyAdapter.ViewHolder, POS_StockAdjType> {

        public MyAdapter() {
        }

        class ViewHolder extends BaseViewHolder {
            public TextView name;
            public TextView disable;

            /**
             * Called from the constructor to find the views; the overridden no-argument bindViews
             * does nothing.
             */
            private void bindViews(View view) {
                this.name = (TextView) view.findViewById(R.id.Name);
                this.disable = (TextView) view.findViewById(R.id.Disable);
            }

            @Override
            protected void bindViews() {

            }


            public ViewHolder(View view) {
                super(view);
                bindViews(view);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            POS_StockAdjType mPOS_StockAdjType = getItem(position);
            // Shows the enum constant's name as the status text.
            holder.disable.setText(mPOS_StockAdjType.getDisabled().name());
            // Sets green for 启用 and red for 停用; any other value leaves the color the holder
            // already had.
            if (mPOS_StockAdjType.getDisabled() == Disabled.启用) {
                holder.disable.setTextColor(getResources().getColor(R.color.text_green));
            } else if (mPOS_StockAdjType.getDisabled() == Disabled.停用) {
                holder.disable.setTextColor(getResources().getColor(R.color.text_red));
            }
            holder.name.setText(mPOS_StockAdjType.getAdjTypeName());

        }
    }
}
