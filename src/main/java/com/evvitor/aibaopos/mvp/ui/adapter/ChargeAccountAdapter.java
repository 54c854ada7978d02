/*
 * Binds charge-account records into RecyclerView rows, showing total, transaction number, creation
 * time, status label, pay date and amount already paid. Selection state comes from the
 * MultiAdapter base. onBindViewHolder reads isSelected to style each row, and a tap on the select
 * image calls setSelectedAndNotifyItemChanged for that position.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.ChargeAccount;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.base.adapter.MultiAdapter;

import java.util.List;

public class ChargeAccountAdapter extends MultiAdapter<ChargeAccountAdapter.ViewHolder, ChargeAccount> {
    public ChargeAccountAdapter(List<ChargeAccount> list) {
        super(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_chargeaccount, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ChargeAccount chargeAccount = getData().get(position);

        // Selected rows get the selected_bg colour, and both the row and the select image get the
        // selected state. The else branch restores white and clears both, so a recycled view does
        // not keep a previous row's look.
        if (isSelected(position)) {
            viewHolder.itemView.setSelected(true);
            viewHolder.itemView.setBackgroundResource(R.color.selected_bg);
            viewHolder.img_select.setSelected(true);

        } else {
            viewHolder.itemView.setSelected(false);
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
            viewHolder.img_select.setSelected(false);
        }

        // Amounts pass through StringUtils.subZeroAndDot before they are shown.
        viewHolder.ttlAmt.setText(StringUtils.subZeroAndDot(chargeAccount.getTtlAmt()));
        viewHolder.transNo.setText(chargeAccount.getTransNo());
        viewHolder.createdTime.setText(chargeAccount.getCreatedTime());
        // Status codes map to labels: "0" unpaid, "1" repaid, "2" voided, "3" partly repaid. The
        // literal is compared first, so a null status raises nothing and, like any other code,
        // sets no text.
        if ("0".equals(chargeAccount.getTransStatus())) {
            viewHolder.transStatus.setText("未还款");
        } else if ("1".equals(chargeAccount.getTransStatus())) {
            viewHolder.transStatus.setText("已还款");
        } else if ("2".equals(chargeAccount.getTransStatus())) {
            viewHolder.transStatus.setText("已作废");
        } else if ("3".equals(chargeAccount.getTransStatus())) {
            viewHolder.transStatus.setText("部分还款");
        }

        viewHolder.payDate.setText(chargeAccount.getPayDate());
        viewHolder.alreadyPayAmt.setText(StringUtils.subZeroAndDot(chargeAccount.getAlreadyPayAmt()));

        // Only the select image changes selection, using the position captured when the row was
        // bound.
        viewHolder.img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedAndNotifyItemChanged(position);
            }
        });
    }

    class ViewHolder extends BaseViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        private ImageView img_select;
        private TextView ttlAmt;
        private TextView transNo;
        private TextView createdTime;
        private TextView transStatus;
        private TextView payDate;
        private TextView alreadyPayAmt;

        @Override
        protected void bindViews() {
            // Views are looked up here, not in the constructor, so these fields stay null until
            // this has run.
            img_select = ((ImageView) findViewById(R.id.img_select));
            ttlAmt = ((TextView) findViewById(R.id.ttlAmt));
            transNo = ((TextView) findViewById(R.id.transNo));
            createdTime = ((TextView) findViewById(R.id.createdTime));
            transStatus = ((TextView) findViewById(R.id.transStatus));
            payDate = ((TextView) findViewById(R.id.payDate));
            alreadyPayAmt = ((TextView) findViewById(R.id.alreadyPayAmt));
        }
    }
}
