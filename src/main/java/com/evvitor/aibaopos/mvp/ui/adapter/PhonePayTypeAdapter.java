/*
 * Binds each payment method to a row of a selectable list, showing its name, a selection state and
 * an icon chosen by its pay code. Two fields drive the row state. The selected position is set
 * from outside through setSelectindex and compared with each row's layout position. A flag decides
 * whether the first rows carry a position suffix in their label. Rows are laid out from
 * item_paytype.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;

/**
 * 选择支付方式列表
 */

public class PhonePayTypeAdapter extends BaseQuickAdapter<POS_Payment,BaseViewHolder> {
    /**
     * Layout position of the highlighted row. It starts at 0, so the first row shows as selected
     * until a caller changes it.
     */
    private int selectindex=0;
    /**
     * Chooses the labelling branch in convert: true shows the bare pay name.
     */
    private boolean isPhone=true;
    public PhonePayTypeAdapter() {
        super(R.layout.item_paytype);
    }

    @Override
    protected void convert(BaseViewHolder helper, POS_Payment item) {
        // Layout position, not data index, drives both the label suffix and the selection check,
        // so it must agree with the index callers pass to setSelectindex.
        int position = helper.getLayoutPosition();
        if(isPhone){
            helper.setText(R.id.tv_name, item.getPayName());
        }else{
            // Only positions 0 to 5 get the suffix. Position 2, for example, shows the name
            // followed by " F3", while position 6 and later show the name alone.
            if(position<6) {
                helper.setText(R.id.tv_name, item.getPayName() + " F"+(position+1));
            }else{
                helper.setText(R.id.tv_name, item.getPayName());
            }
        }

        // Both branches set the checked state and the background, so a recycled view never keeps
        // the look of the row it showed before.
        if(selectindex==position){
            helper.setChecked(R.id.iv,true);
            helper.setBackgroundRes(R.id.ll_item, R.drawable.ic_payway_pressed);
        }else{
            helper.setChecked(R.id.iv,false);
            helper.setBackgroundRes(R.id.ll_item, R.drawable.ic_payway_normal);
        }

            // Pay codes are matched case-sensitively, and XXH and XHT share one icon. A null or
            // unknown code falls through to the launcher icon, because each literal's equals
            // returns false for it.
            if ("WX".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_wx);
            } else if ("ZFB".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_zfb);
            } else if ("WXO".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_wxo);
            } else if ("ZFBO".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_zfbo);
            } else if ("RB".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_rb);
            } else if ("CU".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_cu);
            } else if ("AD".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_ad);
            } else if ("SXF".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_sxf);
            } else if ("SQB".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_sqb);
            } else if ("LFT".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_lft);
            } else if ("FY".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_fy);
            } else if ("HMQ".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_hmq);
            } else if ("SZ".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_sz);
            } else if ("SB".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_sb);
            } else if ("JL".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_jl);
            } else if ("LF".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_lf);
            } else if ("CJ".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_cj);
            } else if ("NS".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_ns);
            } else if ("HD".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_hd);
            } else if ("YZZF".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_yzzf);
            } else if ("XXH".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_xh);
            } else if ("XHT".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_xh);
            } else if ("GYNHBox".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_gynhbox);
            } else if ("NYYHNEW".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_nyyhnew);
            } else if ("YNNX".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_ynnx);
            } else if ("HLTX".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_hltx);
            } else if ("JLJH".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_jljh);
            } else if ("CCB".equals(item.getPayCode())) {
                helper.setImageResource(R.id.iv, R.mipmap.pay_ccb);
            } else {
                helper.setImageResource(R.id.iv, R.mipmap.ic_launcher);
            }
    }

    /**
     * Only stores the index. No notify call is made here, so the list shows the new selection only
     * after the caller refreshes the adapter.
     */
    public void setSelectindex(int selectindex) {
        this.selectindex = selectindex;
    }
}
