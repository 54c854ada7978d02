/*
 * Shows one POS_Item in a full-width dialog at the bottom of the screen for editing, and hands the
 * edited item back through OnDialogListener. The caller creates the dialog and shows it, so that
 * onCreate can find the views and wire the listeners. It then calls setPosItem, which keeps the
 * item and fills the rows from it and from category, stock and vendor reads. A four-column grid of
 * field toggles, which can be folded away, is built by initData from a string array; it shows or
 * hides the matching rows, and entry 0 works as select-all. On submit the quantity and validity
 * texts are parsed first, and only if all of them parse is the dialog dismissed, the item updated
 * in place and passed to onSubmit.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.face.OnListItemClickListener;
import com.evvitor.aibaopos.mvp.ui.adapter.BaseRecyclerAdapter;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_VendorRead;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.ResUtils;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.ScreenUtils;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds every editable field and the row layout around it. The grid toggles act on the rows, while
 * setPosItem fills the EditTexts and submit reads them back.
 */
public class SingleItemEditDialog extends Dialog {

    /**
     * Kept for the screen width, the grid layout manager and the date picker, which all need a
     * Context.
     */
    private Context context;
    private TextView dialogCancel;
    private TextView dialogSubmit;
    private TextView dialogTitle;
    /**
     * Null until setOnDialogListener runs, and both click handlers check for null before calling
     * it.
     */
    private OnDialogListener dialogListener;

    private RecyclerView fieldList;
    private LinearLayout showFieldList;
    private ImageView showFieldListIv;

    private EditText posItemName;
    private EditText posItemCode;
    private EditText posItemStock;
    private EditText posItemSelfNum;
    private EditText posItemVendor;
    private EditText posItemPurchaseNum;
    private EditText posItemGiveNum;
    private EditText posItemRetailPrice;
    private EditText posItemVipPrice;
    private EditText posItemPurchasePrice;
    private EditText posItemLastPurchasePrice;
    private EditText posItemType;
    private EditText posItemCategory;
    private EditText posItemPurchaseVendor;
    private EditText posItemUnitName;
    private EditText posItemSingleProfit;
    private EditText posItemProfit;
    private EditText posItemSingleTotal;
    private EditText posItemValidityDay;
    private EditText posItemRemark;

    /**
     * Row containers around each field. The grid toggles change the visibility of these rows,
     * never that of the EditTexts inside them.
     */
    private LinearLayout posItemNameContent;
    private LinearLayout posItemCodeContent;
    private LinearLayout posItemStockContent;
    private LinearLayout posItemSelfNumContent;
    private LinearLayout posItemVendorContent;
    private LinearLayout posItemPurchaseNumContent;
    private LinearLayout posItemGiveNumContent;
    private LinearLayout posItemRetailPriceContent;
    private LinearLayout posItemVipPriceContent;
    private LinearLayout posItemPurchasePriceContent;
    private LinearLayout posItemLastPurchasePriceContent;
    private LinearLayout posItemTypeContent;
    private LinearLayout posItemCategoryContent;
    private LinearLayout posItemPurchaseVendorContent;
    private LinearLayout posItemUnitNameContent;
    private LinearLayout posItemSingleProfitContent;
    private LinearLayout posItemProfitContent;
    private LinearLayout posItemSingleTotalContent;
    private LinearLayout posItemCreateDateContent;
    private LinearLayout posItemValidityDayContent;
    private LinearLayout posItemRemarkContent;

    private Button singleEditSubmit;
    /**
     * A TextView rather than an EditText. Its text changes only through the date picker that
     * setPosItem attaches.
     */
    private TextView posItemCreateDate;

    /**
     * Whether the field grid is showing. It starts false and each click on showFieldList flips it.
     */
    private boolean fieldIsShow=false;

    /**
     * The object handed to setPosItem. Submit writes into this same reference, so the caller's
     * object holds the edits.
     */
    private POS_Item pos_item;

    /**
     * styleId picks the dialog theme; the one-argument constructor passes BottomDialogStyle.
     */
    public SingleItemEditDialog(Context context, int styleId) {
        super(context, styleId);
        this.context=context;
    }

    public SingleItemEditDialog(Context context){
        this(context,R.style.BottomDialogStyle);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_item_edit);
        // A tap outside does not close the dialog; the cancel view and a valid submit dismiss it
        // explicitly.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets the width to the full screen width, so with bottom gravity the dialog spans the
        // bottom edge.
        params.width = ScreenUtils.getScreenWidth(context);
        window.setAttributes(params);
        // The order matters: initDialogUi assigns the view fields that initDialogListener and
        // initData then dereference, and it can only find them after setContentView.
        initDialogUi();
        initDialogListener();

    }

    private void initDialogUi()
    {
        dialogCancel= (TextView) findViewById(R.id.dialog_cancel);
        dialogSubmit= (TextView) findViewById(R.id.dialog_submit);
        dialogTitle= (TextView) findViewById(R.id.dialog_title);
        fieldList= (RecyclerView) findViewById(R.id.show_list_field);
        // Four columns, so the field toggles wrap into rows of four.
        GridLayoutManager layoutManager=new GridLayoutManager(context,4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        fieldList.setLayoutManager(layoutManager);
        showFieldList= (LinearLayout) findViewById(R.id.show_list_field_select_content);
        showFieldListIv= (ImageView) findViewById(R.id.show_list_field_select_flag);

        posItemName=(EditText) findViewById(R.id.pos_item_name);
        posItemCode=(EditText) findViewById(R.id.pos_item_code);
        posItemStock=(EditText) findViewById(R.id.pos_item_stock);
        posItemSelfNum=(EditText) findViewById(R.id.pos_item_self_num);
        posItemVendor=(EditText) findViewById(R.id.pos_item_vendor);
        posItemPurchaseNum=(EditText) findViewById(R.id.pos_item_purchase_num);
        posItemGiveNum=(EditText) findViewById(R.id.pos_item_give_num);
        posItemRetailPrice=(EditText) findViewById(R.id.pos_item_retail_price);
        posItemVipPrice=(EditText) findViewById(R.id.pos_item_vip_price);
        posItemPurchasePrice=(EditText) findViewById(R.id.pos_item_purchase_price);
        posItemLastPurchasePrice=(EditText) findViewById(R.id.pos_item_last_purchase_price);
        posItemType=(EditText) findViewById(R.id.pos_item_type);
        posItemCategory=(EditText) findViewById(R.id.pos_item_category);
        posItemPurchaseVendor=(EditText) findViewById(R.id.pos_item_purchase_vendor);
        posItemUnitName=(EditText) findViewById(R.id.pos_item_unit);
        posItemSingleProfit=(EditText) findViewById(R.id.pos_item_single_profit);
        posItemProfit=(EditText) findViewById(R.id.pos_item_profit);
        posItemSingleTotal=(EditText) findViewById(R.id.pos_item_single_total);
        posItemCreateDate=(TextView) findViewById(R.id.pos_item_create_date);
        posItemValidityDay=(EditText) findViewById(R.id.pos_item_validity_day);
        posItemRemark=(EditText) findViewById(R.id.pos_item_remark);


        posItemNameContent=(LinearLayout) findViewById(R.id.pos_item_content_name);
        posItemCodeContent=(LinearLayout) findViewById(R.id.pos_item_content_code);
        posItemStockContent=(LinearLayout) findViewById(R.id.pos_item_content_stock);
        posItemSelfNumContent=(LinearLayout) findViewById(R.id.pos_item_content_self_num);
        posItemVendorContent=(LinearLayout) findViewById(R.id.pos_item_content_vendor);
        posItemPurchaseNumContent=(LinearLayout) findViewById(R.id.pos_item_content_purchase_num);
        posItemGiveNumContent=(LinearLayout) findViewById(R.id.pos_item_content_give_num);
        posItemRetailPriceContent=(LinearLayout) findViewById(R.id.pos_item_content_retail_price);
        posItemVipPriceContent=(LinearLayout) findViewById(R.id.pos_item_content_vip_price);
        posItemPurchasePriceContent=(LinearLayout) findViewById(R.id.pos_item_content_purchase_price);
        posItemLastPurchasePriceContent=(LinearLayout) findViewById(R.id.pos_item_content_last_purchase_price);
        posItemTypeContent=(LinearLayout) findViewById(R.id.pos_item_content_type);
        posItemCategoryContent=(LinearLayout) findViewById(R.id.pos_item_content_category);
        posItemPurchaseVendorContent=(LinearLayout) findViewById(R.id.pos_item_content_purchase_vendor);
        posItemUnitNameContent=(LinearLayout) findViewById(R.id.pos_item_content_unit);
        posItemSingleProfitContent=(LinearLayout) findViewById(R.id.pos_item_content_single_profit);
        posItemProfitContent=(LinearLayout) findViewById(R.id.pos_item_content_profit);
        posItemSingleTotalContent=(LinearLayout) findViewById(R.id.pos_item_content_single_total);
        posItemCreateDateContent=(LinearLayout) findViewById(R.id.pos_item_content_create_date);
        posItemValidityDayContent =(LinearLayout) findViewById(R.id.pos_item_content_validity_day);
        posItemRemarkContent=(LinearLayout) findViewById(R.id.pos_item_content_remark);


        singleEditSubmit= (Button) findViewById(R.id.single_edit_submit);
    }

    private void initDialogListener()
    {
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying, so onCancel runs with the dialog already closed.
                dismiss();
                if(dialogListener!=null)
                dialogListener.onCancel();
            }
        });

        dialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity fields must hold numeric text and validity days integer text, else
                // the dialog stays open with a hint. Text written by setPosItem, such as "3.0",
                // parses back.
                double number, giveQty;
                int validityDays;
                try {
                    number = Double.parseDouble(posItemPurchaseNum.getText().toString());
                    giveQty = Double.parseDouble(posItemGiveNum.getText().toString());
                    validityDays = Integer.parseInt(posItemValidityDay.getText().toString());
                } catch (NumberFormatException e) {
                    T.showShort("请输入正确格式");
                    return;
                }
                // Dismissal comes after all three parses, so a bad entry leaves the dialog open
                // with the user's text still in place.
                dismiss();
                // pos_item is only assigned in setPosItem, so that must run before the user can
                // submit.
                pos_item.setNumber(number);
                pos_item.setGiveQty(giveQty);
                // The purchase price text is stored raw in Define1, and the unit name text in
                // Define2. setPosItem reads Define1 back as the purchase price, so the two stay
                // paired.
                pos_item.setDefine1(posItemPurchasePrice.getText().toString());
                pos_item.setRemark(posItemRemark.getText().toString());
                pos_item.setProductionDate(posItemCreateDate.getText().toString());
                pos_item.setDefine2(posItemUnitName.getText().toString());
                pos_item.setProductionDate(posItemCreateDate.getText().toString());
                pos_item.setValidityDays(validityDays);
                // The listener gets the same object that was passed to setPosItem, now holding the
                // values from the form.
                if(dialogListener!=null)
                dialogListener.onSubmit(pos_item);

            }
        });

        showFieldList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the grid is open, this hides it and shows the down arrow; when closed, it
                // shows it with the up arrow. The flag flips afterwards, so it records the new
                // state.
                if(fieldIsShow)
                {
                    fieldList.setVisibility(View.GONE);
                    showFieldListIv.setImageResource(R.mipmap.icon_down_blue_128);

                }else
                {
                    fieldList.setVisibility(View.VISIBLE);
                    showFieldListIv.setImageResource(R.mipmap.icon_up_blue_128);
                }

                fieldIsShow=!fieldIsShow;
            }
        });

        // Builds the field grid as the last step of setup, after every click listener is in place.
        initData();
    }


    /**
     * Backs the field grid. Its data is the filedArrData list built in initData, which the item
     * click handler changes in place before calling notifyDataSetChanged.
     */
    private BaseRecyclerAdapter<TimeSelectBean> adapter;
    /**
     * Turns each string of tags_pos_item_filed into one grid entry, keeping the array order. List
     * position N is therefore array index N, and the click handler's cases depend on that.
     */
    public void initData() {
        List<TimeSelectBean> filedArrData = new ArrayList<>();
        String[] arrData = ResUtils.getStringArray(R.array.tags_pos_item_filed);
        for (int i=0;i<arrData.length;i++)
        {
            TimeSelectBean timeSelectBean=new TimeSelectBean(arrData[i]);
            // Every entry starts selected, so the grid first shows all fields as on, including
            // entry 0, the select-all entry.
            timeSelectBean.setSelected(true);
            filedArrData.add(timeSelectBean);
        }

        adapter = new BaseRecyclerAdapter<>(getContext(), filedArrData, R.layout.item_dialog_time_select_list);
        fieldList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnListItemClickListener<TimeSelectBean>() {
            @Override
            public void onItemClick(int position, int viewType, TimeSelectBean timeSelectBean) {
                // Flips the clicked entry. The position indexes filedArrData directly, so the grid
                // and the list stay aligned.
                TimeSelectBean bean=filedArrData.get(position);
                bean.setSelected(!timeSelectBean.isSelected());
                // Entry 0 is select-all: its new state is copied onto every entry, and all sixteen
                // toggleable rows follow it.
                if (position==0)
                {
                    for (int i=0;i<filedArrData.size();i++)
                    {
                        filedArrData.get(i).setSelected(filedArrData.get(0).isSelected());
                    }

                    // This branch changes the *Content rows, as the single-field toggles below do, so
                    // the grid and the visible rows stay in step.
                    if (filedArrData.get(0).isSelected())
                    {
                        posItemStockContent.setVisibility(View.VISIBLE);
                        posItemSelfNumContent.setVisibility(View.VISIBLE);
                        posItemGiveNumContent.setVisibility(View.VISIBLE);
                        posItemVendorContent.setVisibility(View.VISIBLE);
                        posItemPurchaseVendorContent.setVisibility(View.VISIBLE);
                        posItemRetailPriceContent.setVisibility(View.VISIBLE);
                        posItemVipPriceContent.setVisibility(View.VISIBLE);
                        posItemLastPurchasePriceContent.setVisibility(View.VISIBLE);
                        posItemTypeContent.setVisibility(View.VISIBLE);
                        posItemCategoryContent.setVisibility(View.VISIBLE);
                        posItemUnitNameContent.setVisibility(View.VISIBLE);
                        posItemSingleProfitContent.setVisibility(View.VISIBLE);
                        posItemProfitContent.setVisibility(View.VISIBLE);
                        posItemCreateDateContent.setVisibility(View.VISIBLE);
                        posItemValidityDayContent.setVisibility(View.VISIBLE);
                        posItemRemarkContent.setVisibility(View.VISIBLE);
                    }else
                    {
                        // The name, code, purchase number and purchase price rows appear in
                        // neither list, so this code never hides them.
                        posItemStockContent.setVisibility(View.GONE);
                        posItemSelfNumContent.setVisibility(View.GONE);
                        posItemGiveNumContent.setVisibility(View.GONE);
                        posItemVendorContent.setVisibility(View.GONE);
                        posItemPurchaseVendorContent.setVisibility(View.GONE);
                        posItemRetailPriceContent.setVisibility(View.GONE);
                        posItemVipPriceContent.setVisibility(View.GONE);
                        posItemLastPurchasePriceContent.setVisibility(View.GONE);
                        posItemTypeContent.setVisibility(View.GONE);
                        posItemCategoryContent.setVisibility(View.GONE);
                        posItemUnitNameContent.setVisibility(View.GONE);
                        posItemSingleProfitContent.setVisibility(View.GONE);
                        posItemProfitContent.setVisibility(View.GONE);
                        posItemCreateDateContent.setVisibility(View.GONE);
                        posItemValidityDayContent.setVisibility(View.GONE);
                        posItemRemarkContent.setVisibility(View.GONE);
                    }
                }else
                {
                    // Recomputes select-all from entry 1 onward, so entry 0 turns on only when
                    // every other entry is on. With all on, clicking 3 turns 3 off, the loop
                    // breaks at 3, entry 0 goes off and the category row is hidden. Clicking 3
                    // again leaves no entry off, so entry 0 comes back on.
                    boolean isAllSelect=true;
                    for (int i=1;i<filedArrData.size();i++)
                    {
                        if (!filedArrData.get(i).isSelected())
                        {
                            isAllSelect=false;
                            break;
                        }
                    }
                    filedArrData.get(0).setSelected(isAllSelect);
                    // Each position from 1 to 16 maps to one row. Because positions follow the
                    // string array order, reordering tags_pos_item_filed means reordering these
                    // cases too.
                    switch (position)
                    {
                        case 1:
                            if (filedArrData.get(1).isSelected())
                            {
                                posItemSelfNumContent.setVisibility(View.VISIBLE);

                            }else
                            {
                                posItemSelfNumContent.setVisibility(View.GONE);
                            }
                            break;
                        case 2:
                            if (filedArrData.get(2).isSelected())
                            {
                                posItemTypeContent.setVisibility(View.VISIBLE);

                            }else
                            {
                                posItemTypeContent.setVisibility(View.GONE);
                            }
                            break;
                        case 3:
                            if (filedArrData.get(3).isSelected())
                            {
                                posItemCategoryContent.setVisibility(View.VISIBLE);

                            }else
                            {
                                posItemCategoryContent.setVisibility(View.GONE);
                            }
                            break;
                        case 4:
                            if (filedArrData.get(4).isSelected())
                            {
                                posItemVendorContent.setVisibility(View.VISIBLE);

                            }else
                            {
                                posItemVendorContent.setVisibility(View.GONE);
                            }
                            break;
                        case 5:
                            if (filedArrData.get(5).isSelected())
                            {
                                posItemPurchaseVendorContent.setVisibility(View.VISIBLE);

                            }else
                            {
                                posItemPurchaseVendorContent.setVisibility(View.GONE);
                            }
                            break;
                        case 6:
                            if (filedArrData.get(6).isSelected())
                            {
                                posItemStockContent.setVisibility(View.VISIBLE);

                            }else
                            {
                                posItemStockContent.setVisibility(View.GONE);
                            }
                            break;
                        case 7:
                            if (filedArrData.get(7).isSelected())
                            {
                                posItemUnitNameContent.setVisibility(View.VISIBLE);

                            }else
                            {
                                posItemUnitNameContent.setVisibility(View.GONE);
                            }
                            break;
                        case 8:
                            if (filedArrData.get(8).isSelected())
                            {
                                posItemGiveNumContent.setVisibility(View.VISIBLE);

                            }else
                            {
                                posItemGiveNumContent.setVisibility(View.GONE);
                            }
                            break;
                        case 9:
                            if (filedArrData.get(9).isSelected())
                            {
                                posItemRetailPriceContent.setVisibility(View.VISIBLE);

                            }else
                            {
                                posItemRetailPriceContent.setVisibility(View.GONE);
                            }
                            break;
                        case 10:
                            if (filedArrData.get(10).isSelected())
                            {
                                posItemVipPriceContent.setVisibility(View.VISIBLE);

                            }else
                            {
                                posItemVipPriceContent.setVisibility(View.GONE);
                            }
                            break;
                        case 11:
                            if (filedArrData.get(11).isSelected())
                            {
                                posItemLastPurchasePriceContent.setVisibility(View.VISIBLE);

                            }else
                            {
                                posItemLastPurchasePriceContent.setVisibility(View.GONE);
                            }
                            break;
                        case 12:
                            if (filedArrData.get(12).isSelected())
                            {
                                posItemSingleProfitContent.setVisibility(View.VISIBLE);

                            }else
                            {
                                posItemSingleProfitContent.setVisibility(View.GONE);
                            }
                            break;
                        case 13:
                            if (filedArrData.get(13).isSelected())
                            {
                                posItemProfitContent.setVisibility(View.VISIBLE);

                            }else
                            {
                                posItemProfitContent.setVisibility(View.GONE);
                            }
                            break;
                        case 14:
                            if (filedArrData.get(14).isSelected())
                            {
                                posItemCreateDateContent.setVisibility(View.VISIBLE);

                            }else
                            {
                                posItemCreateDateContent.setVisibility(View.GONE);
                            }
                            break;
                        case 15:
                            if (filedArrData.get(15).isSelected())
                            {
                                posItemValidityDayContent.setVisibility(View.VISIBLE);

                            }else
                            {
                                posItemValidityDayContent.setVisibility(View.GONE);
                            }
                            break;
                        case 16:
                            if (filedArrData.get(16).isSelected())
                            {
                                posItemRemarkContent.setVisibility(View.VISIBLE);

                            }else
                            {
                                posItemRemarkContent.setVisibility(View.GONE);
                            }
                            break;
                    }
                }

                // Redraws the whole grid, because a select-all click or the recomputed entry 0 can
                // change entries other than the one clicked.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Keeps posItem for submit and fills each field from it and from database reads. It uses the
     * views found in onCreate, so call it only after the dialog has been created. posVendor feeds
     * only the purchase vendor row.
     */
    public void setPosItem(POS_Item posItem,POS_Vendor posVendor,int customStock)
    {
        this.pos_item=posItem;
        posItemName.setText(pos_item.getItemName());
        posItemCode.setText(pos_item.getItemCode());
        // The category is looked up by the item's category id, and the stock record by the item's
        // own id.
        POS_Category posCategory=new POS_CategoryRead().id(posItem.getCategoryId());
        POS_Stock posStock=new POS_StockRead().getItemId(posItem.getId());
        // With no stock record the row shows 0.0, the same form a double quantity takes as text.
        if (posStock!=null)
        posItemStock.setText(""+posStock.getQty());
        else
        posItemStock.setText(""+0.0);
        posItemSelfNum.setText(pos_item.getSelfNum());
        POS_Vendor itemVendor=new POS_VendorRead().id(posItem.getVendorId());
        // With no vendor record for the item's vendor id, a fixed fallback string is shown
        // instead.
        if (itemVendor!=null)
            posItemVendor.setText(itemVendor.getVendorName());
        else
            posItemVendor.setText("无");
        double retailPrice=pos_item.getRetailPrice();
        // Quantities go in as double text such as "3.0"; submit reads them back with
        // Double.parseDouble.
        posItemPurchaseNum.setText(""+pos_item.getNumber());
        posItemGiveNum.setText(""+pos_item.getGiveQty());
        posItemRetailPrice.setText(""+retailPrice);
        posItemVipPrice.setText(""+pos_item.getVipPrice1());
        // Define1 holds the purchase price as text; the same value is parsed below for the
        // computed rows.
        posItemPurchasePrice.setText(""+pos_item.getDefine1());
        // The last purchase price row shows getPurchasePrice, which is separate from the Define1
        // purchase price above.
        posItemLastPurchasePrice.setText(""+pos_item.getPurchasePrice());
        posItemType.setText(pos_item.getItemType().getDesc()+"商品");
        posItemCategory.setText(posCategory.getCateName());
        // With no vendor chosen by the caller, the purchase vendor row shows a fixed placeholder.
        if (posVendor==null)
            posItemPurchaseVendor.setText("未选择");
        else
            posItemPurchaseVendor.setText(posVendor.getVendorName());
        posItemUnitName.setText(pos_item.getPOS_Unit().getUnitName());
        double purchasePrice=0;
        // A null or empty Define1 counts as a purchase price of 0; for example, "8" parses to 8.0.
        if (pos_item.getDefine1()==null||pos_item.getDefine1().equals(""))
            purchasePrice=0.00;
        else
            purchasePrice=Double.parseDouble(pos_item.getDefine1());
        // The per-unit profit comes from sub(retail, purchase). The profit row passes that same
        // result to mul with the item's number, and the total row passes the purchase price to mul
        // with the number. All three are computed only here, so editing a price in the form does
        // not refresh them.
        posItemSingleProfit.setText(""+BigDecimalUtil.sub(retailPrice,purchasePrice));
        posItemProfit.setText(""+BigDecimalUtil.mul(BigDecimalUtil.sub(retailPrice,purchasePrice),pos_item.getNumber()));
        posItemSingleTotal.setText(""+BigDecimalUtil.mul(purchasePrice,pos_item.getNumber()));
        posItemCreateDate.setText(pos_item.getProductionDate());
        // Validity days go in as int text, which submit reads back with Integer.parseInt.
        posItemValidityDay.setText(""+pos_item.getValidityDays());
        posItemRemark.setText(pos_item.getRemark());

        // Replaces any earlier click listener, so calling setPosItem again still leaves a single
        // date picker handler.
        posItemCreateDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                java.util.Calendar calendar = java.util.Calendar
                        .getInstance();
                // The picker opens on today's date, not on the production date already shown.
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePickerDialog reports monthOfYear counting from zero (January
                                // is 0), and it is passed to DateUtil as received.
                                String downtime = DateUtil.parseDateToStr(year, monthOfYear, dayOfMonth);
                                posItemCreateDate.setText(downtime);
                            }
                        }, calendar.get(java.util.Calendar.YEAR),
                        calendar.get(java.util.Calendar.MONTH),
                        calendar.get(java.util.Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

    }

    public void setDialogTitle(String title)
    {
        // dialogTitle is found in onCreate, so this needs the dialog to have been created first.
        this.dialogTitle.setText(title);
    }

    public void setOnDialogListener(OnDialogListener listener)
    {
        // Only the first listener is kept: once one is set, later calls, including one passing
        // null, leave it unchanged.
        if(dialogListener==null)
            dialogListener=listener;
    }

    /**
     * onSubmit fires after dismissal with the edited item, and only when the numeric fields
     * parsed. onCancel fires after dismissal from the cancel view.
     */
    public interface OnDialogListener
    {
        void onSubmit(POS_Item item);
        void onCancel();
    }
}
