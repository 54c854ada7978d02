/*
 * Binds charge-account records into rows of a quick adapter and lets the user set, for each
 * record, an amount to repay now and a discount. Both values are stored on the ChargeAccount
 * itself as partRepay and repayDiscount. Each row's status decides whether the select image and
 * repayment settings are shown, and only statuses "0" and "3" keep them visible and enabled.
 * Entering either amount opens an EditTextKeyboardDialog whose callback checks the number against
 * the record's needAmt, stores it and selects the row. A tap on the order details area hands the
 * position and record to the registered OnItemClickListener.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.ChargeAccount;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.view.dialog.EditTextKeyboardDialog;
import com.evvitor.baselibrary.base.adapter.MultiQuickAdapter;
import com.evvitor.baselibrary.util.T;

import java.util.List;

public class ChargeAccountQuickAdapter extends MultiQuickAdapter<ChargeAccount, BaseViewHolder> {

    private Context mContext;

    public ChargeAccountQuickAdapter(int layoutResId, List<ChargeAccount> data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final ChargeAccount item) {
        // Position is read once per bind and captured by every listener below, so all of them act
        // on the row's position at bind time.
        final int position = holder.getLayoutPosition();

        // Both branches set the state, so a recycled view never keeps the previous row's
        // selection.
        if (isSelected(position)) {
            holder.getView(R.id.img_select).setSelected(true);
        } else {
            holder.getView(R.id.img_select).setSelected(false);
        }
        holder.setText(R.id.ttlAmt, "￥" + StringUtils.subZeroAndDot(item.getTtlAmt()));
        holder.setText(R.id.alreadyDiscount, "￥" + StringUtils.subZeroAndDot(item.getAlreadyDiscount()));

        holder.setText(R.id.transNo, item.getTransNo());
        holder.setText(R.id.createdTime, item.getCreatedTime());

        // The payment info block is hidden when payInfo is null and shown otherwise.
        if (item.getPayInfo() == null) {
            holder.itemView.findViewById(R.id.payInfoContent).setVisibility(View.GONE);
        } else {
            holder.itemView.findViewById(R.id.payInfoContent).setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.payInfo, item.getPayInfo());


        // Statuses "0" (unpaid) and "3" (partly repaid) show red text, with the select image and
        // repay settings visible and enabled. "1" (repaid) and "2" (voided) show black text and
        // hide both, so those records cannot be selected from the row. Any other status leaves
        // these views as they were before.
        if ("0".equals(item.getTransStatus())) {
            holder.setText(R.id.transStatus, "未还款");
            holder.getView(R.id.img_select).setEnabled(true);
            holder.setTextColor(R.id.transStatus, mContext.getResources().getColor(R.color.text_red));

            holder.itemView.findViewById(R.id.repay_setting).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.img_select).setVisibility(View.VISIBLE);

        } else if ("1".equals(item.getTransStatus())) {
            holder.setText(R.id.transStatus, "已还款");
            holder.getView(R.id.img_select).setEnabled(false);
            holder.setTextColor(R.id.transStatus, mContext.getResources().getColor(R.color.text_black));

            holder.itemView.findViewById(R.id.repay_setting).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.img_select).setVisibility(View.GONE);

        } else if ("2".equals(item.getTransStatus())) {
            holder.setText(R.id.transStatus, "已作废");
            holder.getView(R.id.img_select).setEnabled(false);
            holder.setTextColor(R.id.transStatus, mContext.getResources().getColor(R.color.text_black));

            holder.itemView.findViewById(R.id.repay_setting).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.img_select).setVisibility(View.GONE);

        } else if ("3".equals(item.getTransStatus())) {
            holder.setText(R.id.transStatus, "部分还款");
            holder.getView(R.id.img_select).setEnabled(true);
            holder.setTextColor(R.id.transStatus, mContext.getResources().getColor(R.color.text_red));

            holder.itemView.findViewById(R.id.repay_setting).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.img_select).setVisibility(View.VISIBLE);
        }

        // When the pay date is null the text is cleared, so a recycled view does not keep the
        // previous row's date.
        if (item.getPayDate() != null) {
            holder.setText(R.id.payDate, "上次还款：" + item.getPayDate());
        } else {
            holder.setText(R.id.payDate, "");
        }
        holder.setText(R.id.alreadyPayAmt, "￥" + StringUtils.subZeroAndDot(item.getAlreadyPayAmt()));

        // A tap on the select image changes this row's selection through the base adapter.
        holder.setOnClickListener(R.id.img_select, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedAndNotifyItemChanged(position);
            }
        });
        // Taps on the details area do nothing until a listener is registered.
        holder.itemView.findViewById(R.id.order_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(position, item);
                }
            }
        });
        final TextView partRepayment = (TextView) holder.getView(R.id.repayment_part);
        // Shows the stored repay-now amount; appending "" turns the double into text, such as 0.0.
        partRepayment.setText(item.getPartRepay() + "");
        partRepayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditTextKeyboardDialog dialog = new EditTextKeyboardDialog(mContext, "设置本次还款金额",
                        new EditTextKeyboardDialog.OnCallBack() {
                            @Override
                            public void onCallBack(DialogInterface dialogInterface, String value) {
                                // Input that does not parse as a number returns without
                                // dismissing, so the dialog stays open and no message is shown.
                                try {
                                    Double.parseDouble(value);
                                } catch (NumberFormatException e) {
                                    return;
                                }
                                // Two limits apply, both against needAmt: first the amount alone,
                                // then the amount plus the current discount. With needAmt 100 and
                                // a discount of 20, entering 90 passes the first check but fails
                                // the second because 20+90=110. Entering 80 gives exactly 100,
                                // which is allowed because only a larger sum is rejected.
                                if (Double.parseDouble(value) > item.getNeedAmt()) {
                                    T.showShort("还款金额不能大于待还金额[" + item.getNeedAmt() + "]");
                                    return;
                                }
                                if (BigDecimalUtil.add(item.getRepayDiscount(), Double.parseDouble(value)) > item.getNeedAmt()) {
                                    T.showShort("还款金额与优惠金额总和[" + BigDecimalUtil.add(item.getRepayDiscount(), Double.parseDouble(value))
                                            + "]不能大于待还金额[" + item.getNeedAmt() + "]");
                                    return;
                                }

                                // Only after both checks pass is the dialog closed and the amount
                                // shown and stored on the record.
                                dialogInterface.dismiss();
                                partRepayment.setText(value + "");
                                item.setPartRepay(Double.parseDouble(value));
                                // Setting an amount also selects the row; if the row is already
                                // selected, the whole list is redrawn instead of calling
                                // setSelectedAndNotifyItemChanged again.
                                if (!isSelected(position)) {
                                    setSelectedAndNotifyItemChanged(position);
                                } else {
                                    notifyDataSetChanged();
                                }

                            }
                        }).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // A stored positive amount is offered for editing; otherwise the default is
                // computed, so a total of 500 with 200 already paid and nothing set gives 300.
                if (item.getPartRepay() > 0) {
                    dialog.setText(String.valueOf(item.getPartRepay()));
                } else {
                    //默认金额 = 应付款 - 已还款 - 本次还款
                    dialog.setText(String.valueOf(BigDecimalUtil.sub(BigDecimalUtil.sub(item.getTtlAmt(), item.getAlreadyPayAmt()), item.getPartRepay())));
                }
                dialog.show();
            }
        });


        final TextView repaymentDiscount = (TextView) holder.getView(R.id.repayment_discount);
        repaymentDiscount.setText(item.getRepayDiscount() + "");
        repaymentDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditTextKeyboardDialog dialog = new EditTextKeyboardDialog(mContext, "设置本次优惠金额",
                        new EditTextKeyboardDialog.OnCallBack() {
                            @Override
                            public void onCallBack(DialogInterface dialogInterface, String value) {
                                // As with the repay-now amount, unparsable input keeps the dialog
                                // open without a message.
                                try {
                                    Double.parseDouble(value);
                                } catch (NumberFormatException e) {
                                    return;
                                }
                                // Only the sum with the repay-now amount is limited: with needAmt
                                // 100 and partRepay 70, a discount of 30 is accepted and 31 is
                                // rejected.
                                if (BigDecimalUtil.add(item.getPartRepay(), Double.parseDouble(value)) > item.getNeedAmt()) {
                                    T.showShort("还款金额与优惠金额总和["
                                            + BigDecimalUtil.add(item.getPartRepay(), Double.parseDouble(value))
                                            + "]不能大于待还金额["
                                            + item.getNeedAmt() + "]");
                                    return;
                                }
                                dialogInterface.dismiss();
                                repaymentDiscount.setText(value + "");
                                item.setRepayDiscount(Double.parseDouble(value));
                                // Selection is handled the same way as for the repay-now amount.
                                if (!isSelected(position)) {
                                    setSelectedAndNotifyItemChanged(position);
                                } else {
                                    notifyDataSetChanged();
                                }
                            }
                        }).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // A stored positive discount is offered for editing; otherwise the default
                // applies, so a total of 500, 200 paid and a repay-now amount of 100 prefill 200.
                if (item.getRepayDiscount() > 0) {
                    dialog.setText(String.valueOf(item.getRepayDiscount()));
                } else {
                    //默认金额 = 应付款 - 已还款 - 本次还款
                    dialog.setText(String.valueOf(BigDecimalUtil.sub(BigDecimalUtil.sub(item.getTtlAmt(), item.getAlreadyPayAmt()), item.getPartRepay())));
                }
                dialog.show();
            }
        });

    }


    /**
     * Receives taps on a row's order details area; it stays null until set.
     */
    private ChargeAccountQuickAdapter.OnItemClickListener clickListener;

    /**
     * Keeps the first non-null listener; once one is set, later calls are ignored.
     */
    public void setOnItemClickListener(ChargeAccountQuickAdapter.OnItemClickListener listener) {
        if (this.clickListener == null) {
            this.clickListener = listener;
        }
    }

    public interface OnItemClickListener {
        void onClick(int position, ChargeAccount item);
    }
}
