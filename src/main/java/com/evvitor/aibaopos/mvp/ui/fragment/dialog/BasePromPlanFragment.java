/*
 * Shows the promotion headers (POS_PromH) of one promotion type as a single-selection list and
 * keeps the hosting PromActivity showing whichever header is selected. Checking a radio button in
 * the type group maps it to a PromType, and setAdapter then loads that type's headers on a
 * background task, replaces the adapter and selects the first row. Row clicks, the add dialog's
 * callback and dismissPromH (called when a child edits or deletes a header) all change the
 * selection and pass the chosen header to PromActivity.refresh. The host activity must be a
 * PromActivity, because every refresh goes through that cast.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.activity.PromActivity;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromHRead;
import com.evvitor.aibaopos.storage.sql.enums.PromType;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.baselibrary.base.adapter.BaseRadioAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.ItemClickSupport;

import java.util.List;

public class BasePromPlanFragment extends MyFragment implements ItemClickSupport.OnItemClickListener, PromHFragment.Listener {

    private RecyclerView mRv;
    private RadioGroup mPromType;
    private RadioButton mPromTypeA;
    private RadioButton mPromTypeS;
    private RadioButton mPromTypeC;
    private RadioButton mPromTypeF;
    private RadioButton mPromTypeD;
    /**
     * Rebuilt on every load and null until the first load finishes; the click, add and dismiss
     * handlers all use whichever adapter is current.
     */
    private MyAdapter adapter;
    private POS_PromHRead pos_promHRead;

    /**
     * Builds a PromPlanFragment with the type stored under "data"; initView reads it back to
     * decide which radio button to check first.
     */
    public static PromPlanFragment newInstance(PromType promType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", promType);
        PromPlanFragment menuFragment = new PromPlanFragment();
        menuFragment.setArguments(bundle);
        return menuFragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_prom_plan;
    }

    @Override
    protected void bindViews() {
        mRv = findViewById(android.R.id.list);
        mPromType = findViewById(R.id.PromType);
        mPromTypeA = findViewById(R.id.PromTypeA);
        mPromTypeS = findViewById(R.id.PromTypeS);
        mPromTypeC = findViewById(R.id.PromTypeC);
        mPromTypeF = findViewById(R.id.PromTypeF);
        mPromTypeD = findViewById(R.id.PromTypeD);

        // Only tv_add gets a click handler here; onMultiClick handles it.
        setViewClick(R.id.tv_add);
    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // A new dialog is made on each click. Its listener inserts the saved header,
                // selects it, refreshes the activity and only then closes the dialog.
                final PromHDialogFragment fragment = new PromHDialogFragment();
                fragment.setListener(new PromHFragment.Listener() {
                    @Override
                    public void dismissPromH(POS_PromH p) {
                        // insertData returns the row where the header landed, and
                        // setSelectedAndNotifyItemChanged selects that row and returns its header.
                        adapter.setSelectedAndNotifyItemChanged(adapter.insertData(p));
                        ((PromActivity) mActivity).refresh(p);
                        fragment.dismiss();
                    }
                });
                fragment.show(getChildFragmentManager(), null);
                break;
            default:
                super.onMultiClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment and read from the background thread in setAdapter.
        pos_promHRead = new POS_PromHRead();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRv.setLayoutManager(layoutManager);
        mRv.setHasFixedSize(true);
        // Draws a 2-unit divider in the line colour between rows.
        mRv.addItemDecoration(new LinearItemDecoration(2, getResources().getColor(R.color.line)));
        ItemClickSupport.addTo(mRv).setOnItemClickListener(this);

        // Each check change reloads the whole list. PromTypeA has no case, so it, and any unlisted
        // id, passes a null type to the query as it is.
        mPromType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                PromType promType = null;
                switch (i) {
                    case R.id.PromTypeS:
                        promType = PromType.S;
                        break;
                    case R.id.PromTypeC:
                        promType = PromType.C;
                        break;
                    case R.id.PromTypeF:
                        promType = PromType.F;
                        break;
                    case R.id.PromTypeD:
                        promType = PromType.D;
                        break;
                }
                setAdapter(promType);
            }
        });

        // The initial check goes through the listener above, which starts the first load. With no
        // arguments or no stored type, PromTypeA is checked.
        PromType promType = null;
        if (getArguments() != null)
            promType = (PromType) getArguments().getSerializable("data");
        if (promType != null)
            switch (promType) {
                case S:
                    mPromTypeS.setChecked(true);
                    break;
                case C:
                    mPromTypeC.setChecked(true);
                    break;
                case F:
                    mPromTypeF.setChecked(true);
                    break;
                case D:
                    mPromTypeD.setChecked(true);
                    break;
            }
        else mPromTypeA.setChecked(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the item-click support added in initView from the RecyclerView, whose view is
        // being destroyed.
        ItemClickSupport.removeFrom(mRv);
    }

    /**
     * Loads the headers of one type off the UI thread. The progress dialog is shown before the
     * query and closed after the list is set.
     */
    private void setAdapter(PromType promType) {

        new AsyncTask<PromType, Void, List<POS_PromH>>() {

            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
            }

            @Override
            protected List<POS_PromH> doInBackground(PromType... types) {
                // Only the first vararg is used; it is the promType passed to execute.
                return pos_promHRead.promType(types[0]);
            }

            @Override
            protected void onPostExecute(List<POS_PromH> p) {
                // A new adapter drops the previous selection. On an empty result nothing is
                // selected and refresh is not called, so the activity keeps showing the last
                // header it was given.
                adapter = new MyAdapter(p);
                mRv.setAdapter(adapter);
                if (p.size() > 0) {
                    POS_PromH posPromH = adapter.setSelectedAndNotifyItemChanged(0);
                    ((PromActivity) mActivity).refresh(posPromH);
                }
                mActivity.dismissProgressDialog();
            }
        }.execute(promType);
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View view) {
        // Moves the selection to the tapped row and shows that header in the activity.
        POS_PromH posPromH = adapter.setSelectedAndNotifyItemChanged(position);
        ((PromActivity) mActivity).refresh(posPromH);
    }

    @Override
    public void dismissPromH(POS_PromH p) {
        // A null header means the selected one was deleted. It is removed, then the same index is
        // selected again, which now holds the next row. When no header comes back, the activity is
        // not refreshed.
        if (p == null) {
            adapter.removeData(adapter.getSelected());
            POS_PromH posPromH = adapter.setSelectedAndNotifyItemChanged(adapter.getSelected());
            if (posPromH != null)
                ((PromActivity) mActivity).refresh(posPromH);
        } else {
            // A non-null header is an edited one and replaces its existing row.
            adapter.changeData(p);
        }
    }

    /**
     * BaseRadioAdapter tracks one selected position. getSelected and
     * setSelectedAndNotifyItemChanged read and change it, and the bind below colours rows from it.
     */
    class MyAdapter extends BaseRadioAdapter<MyAdapter.ViewHolder, POS_PromH> {

        public MyAdapter(List<POS_PromH> data) {
            super(data);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.prom_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            POS_PromH posPromH = getItem(position);
            holder.name.setText(posPromH.getPromName());
            holder.start.setText(posPromH.getPromStartDateS());
            holder.end.setText(posPromH.getPromEndDateS());
            holder.status.setText(posPromH.getStatus().name());
            holder.type.setText(posPromH.getPromType().getDesc());
            // The selected row is drawn in text_red and every other row in text_black. The colour
            // goes to all six text views, zhi included.
            int color = getSelected() == position ? getContext().getResources().getColor(R.color.text_red) :
                    getContext().getResources().getColor(R.color.text_black);
            holder.name.setTextColor(color);
            holder.type.setTextColor(color);
            holder.start.setTextColor(color);
            holder.zhi.setTextColor(color);
            holder.end.setTextColor(color);
            holder.status.setTextColor(color);
        }

        class ViewHolder extends BaseViewHolder {

            private TextView name;
            private TextView start;
            private TextView zhi;
            private TextView end;
            private TextView status;
            private TextView type;

            public ViewHolder(View itemView) {
                super(itemView);
                bindViews(itemView);
            }

            /**
             * Left empty because the base no-argument hook has no item view; the views are bound
             * by bindViews(View), called from the constructor.
             */
            @Override
            protected void bindViews() {

            }

            protected void bindViews(View v) {
                name = v.findViewById(R.id.Name);
                type = v.findViewById(R.id.type);
                start = v.findViewById(R.id.start);
                zhi = v.findViewById(R.id.zhi);
                end = v.findViewById(R.id.end);
                status = v.findViewById(R.id.Status);
            }
        }
    }
}
