/*
 * Holds one stock row, with on-hand and in-transit quantities, for an item identified by id or
 * code. getPOS_Item finds the matching item through POS_ItemRead on first use and keeps it.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import android.text.TextUtils;

import com.dorbenor.netlibrary.okhttp.request.Ignore;
import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;

public class POS_Stock extends BaseBean {
    private String ItemId;//商品id
    private String ItemCode;//商品Code
    private double Qty;//此门店此商品库存
    private double GitQty;//此门店此商品在途库存
    /**
     * Cache for getPOS_Item; it is not cleared when ItemId or ItemCode changes.
     */
    @Ignore private POS_Item pos_item;
    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getItemId() {
        return ItemId;
    }
    public POS_Item getPOS_Item() {
        if(pos_item==null) {
            // The id lookup is preferred; the code is used only when ItemId is empty. If both are
            // empty, or the lookup returns null, the cache stays null and the next call tries
            // again.
            if(!TextUtils.isEmpty(ItemId))
                pos_item = new POS_ItemRead().getId(ItemId);
            else if(!TextUtils.isEmpty(ItemCode)) {
                pos_item = new POS_ItemRead().getItemCode(ItemCode);
            }
        }
        return pos_item;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setQty(double qty) {
        Qty = qty;
    }

    public double getQty() {
        return Qty;
    }

    public void setGitQty(double gitQty) {
        GitQty = gitQty;
    }

    public double getGitQty() {
        return GitQty;
    }


}
