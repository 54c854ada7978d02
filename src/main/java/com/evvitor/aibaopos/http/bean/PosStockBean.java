/*
 * Turns a page of stock records into POS_Item objects for local use. The list is built on the
 * first call to getPos_stocks and cached in a field. Later calls return that same list even if the
 * records change afterwards.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.PageBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;

import java.util.ArrayList;
import java.util.List;

public class PosStockBean extends PageBean<PosStock> {

    private List<POS_Item> pos_stocks;

    /**
     * Display names from the record are stored in the item's id fields: unit, brand and vendor
     * names, and the category name goes into both categoryName and categoryId. The quantity
     * becomes the item's initial stock.
     */
    public List<POS_Item> getPos_stocks() {
        // Only a null cache triggers the build, so a page with no records caches an empty list.
        if (pos_stocks == null) {
            pos_stocks = new ArrayList<>();
            if (getRecords() != null && getRecords().size() != 0) {
                for (PosStock posStock : getRecords()) {
                    POS_Item stock = new POS_Item();
                    stock.setItemCode(posStock.getItemCode());
                    stock.setItemName(posStock.getItemName());
                    stock.setUnitId(posStock.getUnitName());
                    stock.setBrandId(posStock.getBrandName());
                    stock.setInitStock(posStock.getQty());
                    stock.setPurchasePrice(posStock.getPurchasePrice());
                    stock.setRetailPrice(posStock.getRetailPrice());
                    stock.setCategoryName(posStock.getCateName());
                    stock.setCategoryId(posStock.getCateName());
                    stock.setVendorId(posStock.getVendorName());
                    stock.setUnitId(posStock.getUnitName());
                    stock.setColor(posStock.getColor());
                    stock.setSize(posStock.getSize());

                    pos_stocks.add(stock);
                }
            }
        }
        return pos_stocks;
    }

}
