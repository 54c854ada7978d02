package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.PageBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of stock records, exposed to callers as POS_Item objects.
 */
public class PosStockBean extends PageBean<PosStock> {

    private List<POS_Item> pos_stocks;

    /**
     * Built once on the first call and cached, so later calls return the same list even if the
     * records change afterwards. Null or empty records give an empty list.
     */
    public List<POS_Item> getPos_stocks() {
        if (pos_stocks == null) {
            pos_stocks = new ArrayList<>();
            if (getRecords() != null && getRecords().size() != 0) {
                for (PosStock proper : getRecords()) {
                    POS_Item stock = new POS_Item();
                    stock.setItemCode(proper.getItemCode());
                    stock.setItemName(proper.getItemName());
                    stock.setUnitId(proper.getUnitName());
                    stock.setBrandId(proper.getBrandName());
                    // The current quantity is stored as the item's initial stock.
                    stock.setInitStock(proper.getQty());
                    stock.setPurchasePrice(proper.getPurchasePrice());
                    stock.setRetailPrice(proper.getRetailPrice());
                    stock.setCategoryName(proper.getCateName());
                    stock.setCategoryId(proper.getCateName());
                    stock.setVendorId(proper.getVendorName());
                    stock.setUnitId(proper.getUnitName());
                    stock.setColor(proper.getColor());
                    stock.setSize(proper.getSize());

                    pos_stocks.add(stock);
                }
            }
        }
        return pos_stocks;
    }

}
