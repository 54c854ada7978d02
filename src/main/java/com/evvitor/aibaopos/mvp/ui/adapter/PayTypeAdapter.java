/*
 * Renders payment methods as selectable tiles in adapter_paytype. The first six tiles are labelled
 * with F1–F6 shortcut keys, the tile at selectindex is highlighted, and each tile's icon is chosen
 * by pay code. The selection is a single index held here, which rows read when they are bound.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;

public class PayTypeAdapter extends BaseQuickAdapter<POS_Payment, BaseViewHolder> {

    /**
     * Starts at 0, so the first tile is highlighted until setSelectindex changes it.
     */
    private int selectindex = 0;

    public PayTypeAdapter() {
        super(R.layout.adapter_paytype);
    }

    @Override
    protected void convert(BaseViewHolder helper, POS_Payment item) {

        // Layout position is used, so the shortcut label and the highlight follow the row's place
        // in the list and not the item.
        int pos = helper.getLayoutPosition();

        // 前六项显示对应的 F1-F6 快捷键
        if (pos < 6) {
            // For example, pos 0 with pay name "Cash" gives "Cash F1" and pos 5 gives an " F6"
            // suffix; from pos 6 on, the name stands alone.
            helper.setText(R.id.tv_name, item.getPayName().concat(" F") + (pos + 1));
        } else {
            helper.setText(R.id.tv_name, item.getPayName());
        }

        // The checked state and the pressed background go together. The else branch resets both
        // explicitly, because recycled views keep earlier state.
        if (selectindex == pos) {
            helper.setChecked(R.id.iv,true);
            helper.setBackgroundRes(R.id.ll_item, R.drawable.ic_payway_pressed);
        } else {
            helper.setChecked(R.id.iv,false);
            helper.setBackgroundRes(R.id.ll_item, R.drawable.ic_payway_normal);
        }

        // Pay codes are matched exactly and case-sensitively, and a null code matches none of
        // them. XXH and XHT share one icon.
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
        } else {
            // Any code not listed above falls back to the launcher icon.
            helper.setImageResource(R.id.iv, R.mipmap.ic_launcher);
        }
    }

    /**
     * Only stores the index; tiles change once rows are rebound, for example after
     * notifyDataSetChanged.
     */
    public void setSelectindex(int selectindex) {
        this.selectindex = selectindex;
    }

}
