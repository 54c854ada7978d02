/*
 * Shows every PriceTypeInfo value in a grid dialog and returns the chosen ones through
 * OnItemSelectListener. newInstance packs the single-select flag and an optional preselected value
 * into the arguments. bindViews reads them, seeds selectBean with the preselected value and marks
 * its row in InfoListAdapter. The adapter's select callback replaces selectBean with the adapter's
 * own list, and the submit button hands that list to the listener before dismissing.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.mvp.ui.adapter.InfoListAdapter;
import com.evvitor.aibaopos.storage.sql.enums.PriceTypeInfo;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.aibaopos.view.widget.MySwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PriceTypeSelectListFragment extends MyDialogFragment {

    private MySwipeMenuRecyclerView mRecyclerView;
    private InfoListAdapter mAdapter;
    private OnItemSelectListener selectListener;

    /**
     * This is only a default; bindViews overwrites it from the arguments.
     */
    private boolean isSingleSelect = true;//是否为单选

    private List<PriceTypeInfo> priceTypeInfos;
    private PriceTypeInfo priceTypeInfo;

    /**
     * Starts empty and holds the preselected value after bindViews. It is swapped for the
     * adapter's list once the user picks an item.
     */
    private List<PriceTypeInfo> selectBean;//已选内容

    public static PriceTypeSelectListFragment newInstance(boolean isSingleSelect, PriceTypeInfo priceTypeInfo) {
        Bundle args = new Bundle();
        args.putSerializable("isSingleSelect", isSingleSelect);
        args.putSerializable("priceTypeInfo", priceTypeInfo);

        PriceTypeSelectListFragment fragment = new PriceTypeSelectListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    {
        // Built once per instance from all enum constants in declaration order, so grid positions
        // follow that order.
        priceTypeInfos = Arrays.asList(PriceTypeInfo.values());
        selectBean = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("商品价格类型列表");
        toolbar.setSubtitle("V1.17.13");

        // Expects the arguments set by newInstance; a missing flag falls back to single select.
        isSingleSelect = getArguments().getBoolean("isSingleSelect", true);

        priceTypeInfo = (PriceTypeInfo) getArguments().getSerializable("priceTypeInfo");
        if (priceTypeInfo != null) selectBean.add(priceTypeInfo);

        mRecyclerView = (MySwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setSwipeItemClickListener(null);
        // Uses three columns on phones and five otherwise. Exceptions thrown during a layout pass
        // are printed and swallowed instead of propagating.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), isPhone() ? 3 : 5) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new GridLayoutSpacesItemDecoration(8, 8));

        findViewById(R.id.dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the dialog just closes. With one, the listener receives the
                // current selection, which is the preselected value alone if the user picked
                // nothing.
                if (selectListener != null) selectListener.onSelect(selectBean);
                dismiss();
            }
        });
        findViewById(R.id.dialog_update).setVisibility(View.GONE);

        mAdapter = new InfoListAdapter<PriceTypeInfo>(priceTypeInfos, isSingleSelect);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemSelectListener(new InfoListAdapter.OnItemSelectListener<PriceTypeInfo>() {
            @Override
            public void onSelect(int position, boolean isSelect, List<PriceTypeInfo> selectBeans) {
                selectBean = selectBeans;
                mAdapter.setSelectPosition(position);
            }
        });

        // The empty view shows only when the enum has no constants.
        if (priceTypeInfos.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.no_data_content).setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
        }
        // Finds the preselected value's row by id and highlights the first match. If nothing
        // matches, the grid stays unmarked while selectBean still holds the value.
        if (priceTypeInfo != null) {
            for (int i = 0; i < priceTypeInfos.size(); i++) {
                if (priceTypeInfo.getId() == priceTypeInfos.get(i).getId()) {
                    mAdapter.setSelectPosition(i);
                    break;
                }
            }
        }
    }


    @Override
    protected void initView() {
        super.initView();
    }

    public void setOnItemSelectListener(OnItemSelectListener selectListener) {
        // Only the first listener set is kept; later calls are ignored.
        if (this.selectListener == null) this.selectListener = selectListener;
    }


    public interface OnItemSelectListener {
        void onSelect(List<PriceTypeInfo> selectBeans);
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.list_fragment_dialog;
    }
}
