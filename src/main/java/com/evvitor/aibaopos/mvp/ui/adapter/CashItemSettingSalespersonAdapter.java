/*
 * Lists store staff in a RecyclerView so one can be picked as salesperson, showing each row's
 * number, staff code, name and a checked or unchecked icon. The checked state lives on each
 * POS_Staff object. The constructor that takes a current salesperson, setCheckSalesperson and
 * setPos_staffs each set that flag on the entry whose id matches the salesperson. A tap on a row
 * or on its icon goes to the registered OnSalespersonItemCheckListener with the opposite of the
 * current flag. The adapter changes no flag on a tap, so any visible change depends on what the
 * listener does.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CashItemSettingSalespersonAdapter extends RecyclerView.Adapter<CashItemSettingSalespersonAdapter.StaffViewHolder> {

    /**
     * Backing list, shared by reference with callers of the list constructors and getPos_staffs;
     * checked flags are written straight into its elements.
     */
    private List<POS_Staff> pos_staffs = new ArrayList<>();
    private OnSalespersonItemCheckListener checkListener;
    /**
     * Current salesperson; it is matched to list entries by id, not by reference, so a different
     * object with the same id still marks the row.
     */
    private POS_Staff checkSalesperson;

    public CashItemSettingSalespersonAdapter() {
        // Loads the list through POS_StaffRead; no entry is marked here because no salesperson is
        // known yet.
        pos_staffs = new POS_StaffRead().getAll0();
    }

    public CashItemSettingSalespersonAdapter(List<POS_Staff> pos_staffs) {
        this.pos_staffs = pos_staffs;
    }

    public CashItemSettingSalespersonAdapter(List<POS_Staff> pos_staffs, POS_Staff checkSalesperson) {
        this.pos_staffs = pos_staffs;
        this.checkSalesperson = checkSalesperson;
        if (checkSalesperson != null) {
            // Marks only the first entry whose id equals the salesperson's, then stops; if none
            // matches, nothing is marked.
            for (int i = 0; i < pos_staffs.size(); i++) {
                if (pos_staffs.get(i).getId().equals(checkSalesperson.getId())) {
                    pos_staffs.get(i).setChecked(true);
                    break;
                }
            }
        }
    }

    public POS_Staff getCheckSalesperson() {
        return checkSalesperson;
    }

    /**
     * Stores the new salesperson, marks its row and then redraws all rows; a null argument just
     * stores null and redraws.
     */
    public void setCheckSalesperson(POS_Staff checkSalesperson) {
        this.checkSalesperson = checkSalesperson;
        if (checkSalesperson != null) {
            for (int i = 0; i < pos_staffs.size(); i++) {
                if (pos_staffs.get(i).getId().equals(checkSalesperson.getId())) {
                    pos_staffs.get(i).setChecked(true);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<POS_Staff> getPos_staffs() {
        return pos_staffs;
    }

    /**
     * Swaps the list and marks the current salesperson in it; it requests no redraw itself, so a
     * caller that wants the rows updated must notify the adapter.
     */
    public void setPos_staffs(List<POS_Staff> pos_staffs) {
        this.pos_staffs = pos_staffs;
        if (pos_staffs != null && checkSalesperson != null) {
            for (int i = 0; i < pos_staffs.size(); i++) {
                if (pos_staffs.get(i).getId().equals(checkSalesperson.getId())) {
                    pos_staffs.get(i).setChecked(true);
                    break;
                }
            }
        }
    }


    @Override
    public StaffViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_cash_item_setting_sales_person, parent, false);
        return new StaffViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StaffViewHolder holder, int position) {
        holder.bindData(pos_staffs.get(position), position);
    }


    @Override
    public int getItemCount() {
        return pos_staffs.size();
    }


    /**
     * Keeps the first non-null listener; once one is set, later calls are ignored, so this method
     * cannot replace or remove it.
     */
    public void setOnSalespersonItemCheckListener(OnSalespersonItemCheckListener listener) {
        if (this.checkListener == null) {
            this.checkListener = listener;
        }
    }


    class StaffViewHolder extends BaseViewHolder {
        private View rootView;
        private TextView sort;
        private TextView staffCode;
        private TextView staffName;
        private ImageView isCheck;

        /**
         * Child views are looked up once here, which is why bindViews is left empty.
         */
        public StaffViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            sort = (TextView) findViewById(R.id.item_sort);
            staffCode = (TextView) findViewById(R.id.item_staff_code);
            staffName = (TextView) findViewById(R.id.item_staff_name);
            isCheck = (ImageView) findViewById(R.id.item_staff_checked);
        }

        @Override
        protected void bindViews() {
        }

        protected void bindData(POS_Staff staff, int position) {
            // Numbers rows from one: position 0 shows "1、" and position 9 shows "10、".
            sort.setText((position + 1) + "、");
            staffCode.setText(staff.getStaffCode());
            staffName.setText(staff.getStaffName());
            if (staff.isChecked()) {
                isCheck.setImageResource(R.mipmap.icon_item_checked);
            } else {
                isCheck.setImageResource(R.mipmap.icon_item_unchecked);
            }
            // The icon and the whole row report the same thing: position, staff and the negated
            // flag, so an unchecked row reports true. The listener is read at click time, so one
            // set after binding still receives taps.
            isCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkListener != null)
                        checkListener.onCheck(position, staff, !staff.isChecked());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkListener != null)
                        checkListener.onCheck(position, staff, !staff.isChecked());
                }
            });
        }
    }


    public interface OnSalespersonItemCheckListener {
        void onCheck(int position, POS_Staff staff, boolean isCheck);
    }
}
