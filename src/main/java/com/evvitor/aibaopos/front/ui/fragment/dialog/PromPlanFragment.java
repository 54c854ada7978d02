/*
 * Shows promotion plans as a five-column grid that the user can filter by type with radio buttons.
 * Checking a button maps it to a PromType, or to null for the A button, and reloads the grid in a
 * background task with a fresh adapter. The type passed to newInstance only chooses which button
 * starts checked, and checking it fires the same listener to make the first load. Tapping a plan
 * opens an edit dialog whose callback either removes that row or marks the plan with a fixed
 * status and redraws it.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromHRead;
import com.evvitor.aibaopos.storage.sql.enums.PromStatus;
import com.evvitor.aibaopos.storage.sql.enums.PromType;
import com.evvitor.aibaopos.view.decoration.GridItemDecoration;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.callback.MyOnClickListener;

import java.util.List;

public class PromPlanFragment extends MyDialogFragment implements ItemClickSupport.OnItemClickListener {
    private RecyclerView mRv;
    private RadioGroup mPromType;
    private RadioButton mPromTypeA;
    private RadioButton mPromTypeS;
    private RadioButton mPromTypeC;
    private RadioButton mPromTypeF;
    private RadioButton mPromTypeD;

    private MyAdapter adapter;

    private POS_PromHRead pos_promHRead;

    /**
     * The type is stored as a Serializable under "data"; null makes initView check the A button.
     */
    public static PromPlanFragment newInstance(PromType radioId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",radioId);
        PromPlanFragment dialog = new PromPlanFragment();
        dialog.setArguments(bundle);
        return dialog;
    }



    @Override
    protected void bindViews() {
        super.bindViews();
        mRv = (RecyclerView) findViewById(android.R.id.list);
        mPromType = (RadioGroup) findViewById(R.id.PromType);
        mPromTypeA = (RadioButton) findViewById(R.id.PromTypeA);
        mPromTypeS = (RadioButton) findViewById(R.id.PromTypeS);
        mPromTypeC = (RadioButton) findViewById(R.id.PromTypeC);
        mPromTypeF = (RadioButton) findViewById(R.id.PromTypeF);
        mPromTypeD = (RadioButton) findViewById(R.id.PromTypeD);
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pos_promHRead = new POS_PromHRead();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fullScreen();
    }

    @Override
    protected void initView() {
        super.initView();
        // The span count and the decoration both use 5, so item spacing matches the grid columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),5);
        mRv.setLayoutManager(layoutManager);
        mRv.setHasFixedSize(true);
        mRv.addItemDecoration(new GridItemDecoration(5));

        ItemClickSupport.addTo(mRv).setOnItemClickListener(this);
        mPromType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The A button matches no case, so promType stays null and the load is done with a
                // null type.
                PromType promType = null;
                switch (checkedId) {
                    case R.id.PromTypeC:
                        promType = PromType.C;
                        break;
                    case R.id.PromTypeS:
                        promType = PromType.S;
                        break;
                    case R.id.PromTypeD:
                        promType = PromType.D;
                        break;
                    case R.id.PromTypeF:
                        promType = PromType.F;
                        break;
                }
                // Each change of selection starts a new background load and replaces the adapter.
                // Nothing cancels an earlier load, so the grid shows whichever load finishes last.
                setAdapter(promType);
            }
        });

        // The listener is attached first, so checking a button here triggers the first load. A
        // non-null type other than D, C, S or F checks no button and loads nothing.
        PromType promType = (PromType) getArguments().getSerializable("data");
        if(promType != null){
            switch (promType){
                case D:
                    mPromTypeD.setChecked(true);
                    break;
                case C:
                    mPromTypeC.setChecked(true);
                    break;
                case S:
                    mPromTypeS.setChecked(true);
                    break;
                case F:
                    mPromTypeF.setChecked(true);
                    break;
            }
        }else{
            mPromTypeA.setChecked(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the item-click support added in initView so it does not stay bound to this
        // view's RecyclerView.
        ItemClickSupport.removeFrom(mRv);
    }

    private void setAdapter(PromType promType) {
        new AsyncTask<PromType,Void,List<POS_PromH>>(){
            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();

            }

            @Override
            protected List<POS_PromH> doInBackground(PromType... promTypes) {
                // The single PromType passed to execute(), possibly null, is handed straight to
                // the reader.
                return pos_promHRead.promType(promTypes[0]);
            }

            @Override
            protected void onPostExecute(List<POS_PromH> data) {
                // A new adapter is built for every result, not updated in place, so onItemClicked
                // always reads rows from the latest load.
                adapter = new MyAdapter(data);
                mRv.setAdapter(adapter);
                mActivity.dismissProgressDialog();
            }
        }.execute(promType);
    }

    /**
     * Opens the edit dialog for the tapped plan. The position captured here is the one the
     * callback later removes or updates.
     */
    @Override
    public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
        final POS_PromH prom = adapter.getItem(position);
        PromAddFragment promAddFragment = PromAddFragment.newInstanceEdit(prom);
        promAddFragment.setListener(new MyOnClickListener() {
            @Override
            public void onClick(Object... args) {
                // The first callback argument is compared as a string with a fixed label; a match
                // removes the row, and any other value changes the plan's status.
                if("删除".equals(args[0].toString()))
                    adapter.removeData(position);
                else{
                    // Only the in-memory plan object and its grid cell are changed here, with no
                    // reload from the reader.
                    prom.setStatus(PromStatus.终止);
                    adapter.notifyItemChanged(position);
                }
            }
        });
        promAddFragment.show(getChildFragmentManager(), null);
    }



    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_prom_plan;
    }

    /**
     * Binds each plan to a grid cell showing its name, start and end dates as strings, and status.
     */
    class MyAdapter extends BaseAdapter<MyAdapter.dViewHolder, POS_PromH> {

        public MyAdapter(List<POS_PromH> data) {
            super(data);
        }

        @Override
        public dViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prom_item, parent, false);
            return new dViewHolder(view);
        }

        @Override
        public void onBindViewHolder(dViewHolder holder, int position) {
            POS_PromH prom = getItem(position);

            holder.name.setText(prom.getPromName());
            holder.start.setText(prom.getPromStartDateS());
            holder.end.setText(prom.getPromEndDateS());
            // The status is shown as the enum constant's name().
            holder.status.setText(prom.getStatus().name());
        }

        class dViewHolder extends BaseViewHolder {
            public TextView name;
            public  TextView start;
            public TextView end;
            public TextView status;

            public dViewHolder(View view) {
                super(view);

                bindViews(view);
            }

            /**
             * Left empty on purpose: the views are found by the bindViews(View) overload called
             * from the constructor.
             */
            @Override
            protected void bindViews() {
            }

            private void bindViews(View view) {
                name = (TextView) view.findViewById(R.id.Name);
                start = (TextView) view.findViewById(R.id.start);
                end = (TextView) view.findViewById(R.id.end);
                status = (TextView) view.findViewById(R.id.Status);
            }
        }
    }


}
