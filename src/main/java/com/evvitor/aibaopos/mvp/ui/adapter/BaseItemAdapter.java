/*
 * Binds point-of-sale items into a list whose position 0 is an extra "add" cell, so each item sits
 * one position later than in the data and the count is the data size plus one. The activity
 * hosting the parent ItemsFragment decides how an item row is filled. Under MainActivity the price
 * follows the sale status and mode set through setSaleStatus and setSaleMode. Under
 * BarcodeActivity the row shows barcode and PLU from a map built at construction. Elsewhere it
 * shows the retail price and a checkbox kept in step with the fragment's selection, and in
 * ItemActivity an edit icon can open the item detail screen.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.BarcodeActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ItemActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ItemDescActivity;
import com.evvitor.aibaopos.mvp.ui.activity.MainActivity;
import com.evvitor.aibaopos.mvp.ui.activity.PhotoViewActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.ItemDescFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.ItemsFragment;
import com.evvitor.aibaopos.paysdk.hltx.util.StringUtils;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.ItemBarcode;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.storage.sql.enums.SaleStatus;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.MySuccessListener;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.SDCardUtils;
import com.evvitor.baselibrary.util.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BaseItemAdapter extends BaseAdapter<BaseViewHolder, POS_Item> {

    /**
     * Owning fragment, consulted on every bind for its host activity and selection state; it also
     * supplies the context and delayed posting used by showDesc.
     */
    private final ItemsFragment parentFragment;
    /**
     * Only the four-argument constructor assigns this; the big-picture click listener uses it to
     * start the photo viewer.
     */
    private Context context;
    /**
     * Barcodes keyed by their id; only created when the host activity is BarcodeActivity,
     * otherwise it stays null.
     */
    private HashMap<String, ItemBarcode> barcodeHashMap;
    /**
     * Read once from Sp when the adapter is built, so changing the setting later does not affect
     * an existing adapter.
     */
    private boolean showItemImage;
    /**
     * Only the value W changes the price shown under MainActivity, and it takes precedence over
     * saleMode.
     */
    private SaleStatus saleStatus = SaleStatus.S;
    /**
     * OUT or IN makes MainActivity rows show the purchase price, unless saleStatus is W.
     */
    private SalesType saleMode = SalesType.S;

    /**
     * Needs the map, which exists only when the adapter was built inside BarcodeActivity.
     */
    public ItemBarcode getPOSItemBarcode(String posItemId) {
        return barcodeHashMap.get(posItemId);
    }

    /**
     * Stores the barcode under its own getId(), the key binding later looks up with item.getId().
     * Returns the barcode previously held under that key, or null.
     */
    public ItemBarcode putPOSItemBarcode(ItemBarcode posItemId) {
        return barcodeHashMap.put(posItemId.getId(),posItemId);
    }

    /**
     * Unlike the four-argument form, this constructor does not assign context.
     */
    public BaseItemAdapter(List<POS_Item> data, ItemsFragment parentFragment, String flag) {
        super(data);

        this.parentFragment = parentFragment;

        FragmentActivity activity = parentFragment.getActivity();

        // Only a BarcodeActivity host has its barcode list copied into the map; if two barcodes
        // share an id, the later one replaces the earlier.
        if (activity instanceof BarcodeActivity) {
            List<ItemBarcode> barcodes = ((BarcodeActivity) activity).getData();
            barcodeHashMap = new HashMap<>();
            for (ItemBarcode datum : barcodes) {

                barcodeHashMap.put(datum.getId(), datum);
            }
        }

        showItemImage = Sp.getShowItemImage();

    }

    /**
     * Same setup as the three-argument constructor, plus keeping the context that the image click
     * listener needs.
     */
    public BaseItemAdapter(Context context, List<POS_Item> data, ItemsFragment parentFragment, String flag) {
        super(data);

        this.context = context;
        this.parentFragment = parentFragment;

        FragmentActivity activity = parentFragment.getActivity();

        if (activity instanceof BarcodeActivity) {
            List<ItemBarcode> barcodes = ((BarcodeActivity) activity).getData();
            barcodeHashMap = new HashMap<>();
            for (ItemBarcode datum : barcodes) {

                barcodeHashMap.put(datum.getId(), datum);
            }
        }

        showItemImage = Sp.getShowItemImage();

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;

        // Type ADD (position 0) inflates the add cell; every other type, STOCK included, gets the
        // commodity row layout and MyViewHolder.
        if (viewType == ADD) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.commodity_add, parent, false);
            baseViewHolder = new AddViewHolder(view);
        } else {
            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_commodity2, parent, false);
            baseViewHolder = new MyViewHolder(root);
        }
        return baseViewHolder;
    }

    /**
     * Takes effect for rows bound after the call.
     */
    public void setSaleStatus(SaleStatus saleStatus) {
        this.saleStatus = saleStatus;
    }

    /**
     * Takes effect for rows bound after the call.
     */
    public void setSaleMode(SalesType saleMode) {
        this.saleMode = saleMode;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // Inside the click listener, adapter.context reaches the Context field.
        final BaseItemAdapter adapter = this;
        // The add cell has nothing to bind.
        if (viewHolder instanceof AddViewHolder) {
        } else {
            // Minus one because adapter position 0 is the add cell: adapter position 1 shows data
            // item 0.
            final POS_Item item = getItem(position - 1);
            MyViewHolder holder = (MyViewHolder) viewHolder;

            if (showItemImage) {
                holder.img_item.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.getImagePath())) {
                    String directory;
                    // Cached item pictures are read from an "images" folder under the external
                    // cache when the SD card is available, else under the internal cache.
                    if (SDCardUtils.isSDCardEnable()) {
                        directory = MyApp.getContext().getExternalCacheDir().getPath()
                                + File.separator + "images" + File.separator;
                    } else {
                        directory = MyApp.getContext().getCacheDir()
                                + "images" + File.separator;
                    }
                    File file = new File(directory + "/" + item.getImageName());
                    // A file that is missing or fails to load shows the default item picture.
                    RequestOptions options = new RequestOptions().error(R.drawable.item_default);
                    Glide.with(MyApp.getContext())
                            .load(file)
                            .apply(options)
                            .into(holder.img_item);
                } else {
                    holder.img_item.setImageResource(R.drawable.item_default);
                }
                // Status "1" greys the row and any other status restores the selector. Both
                // branches run on each bind because a recycled row keeps its last background.
                if ("1".equals(item.getStatus())) {
                    holder.root.setBackgroundColor(Color.parseColor("#FFDADADA"));
                }else{
                    holder.root.setBackgroundResource(R.drawable.rv_item_selector);
                }
            } else {
                holder.img_item.setVisibility(View.GONE);
            }

            // The image opens PhotoViewActivity on tap only when the "showBigPic" flag is true.
            if (SPUtils.getBooleanTag("showBigPic", false))
                holder.img_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //能点击，说明可以看大图
                        Intent intent = new Intent(MyApp.getContext(), PhotoViewActivity.class);
                        Bundle bundle = new Bundle();
                        String[] stringImage = null;
                        // The path is split on commas and the first segment is dropped: "a,b,c"
                        // yields ["b", "c"]. With no path, a one-slot array holding null is sent.
                        if (item.getImagePath() != null && !item.getImagePath().equals("")) {
                            String[] split = item.getImagePath().split(",");
                            stringImage = new String[split.length - 1];
                            for (int i = 1; i < split.length; i++)
                                stringImage[i - 1] = split[i];
                        } else {
                            stringImage = new String[1];
                        }
                        ArrayList list = new ArrayList<String>(Arrays.asList(stringImage));
                        bundle.putSerializable("imagePath", list);
                        bundle.putString("itemId", item.getId() + "");
                        intent.putExtras(bundle);
                        // The viewer starts at the first image in the list.
                        intent.putExtra("currentPosition", 0);
                        adapter.context.startActivity(intent);
                    }
                });

            {   //商品名称
                // The title is the name plus a bracketed spec built from color, size and
                // specification. Color "Red", size "L" and specification "500g" give
                // "Name(Red-L-500g)"; when all three are empty it is the name alone.
                String itemName = item.getItemName();
                String size = StringUtils.isEmpty(item.getSpecification()) ? "" : item.getSpecification();
                String color = StringUtils.isEmpty(item.getColor()) ? "" : item.getColor();
                String size1 = StringUtils.isEmpty(item.getSize()) ? "" : item.getSize();

                String itemColor = (StringUtils.isEmpty(color) ? "" : color);
                String itemSize = (StringUtils.isEmpty(size1) ? "" : "-" + size1);
                String itemSpec = itemColor + itemSize;


                //尺码&规格框
                String specification = StringUtils.isEmpty(itemSpec) ? size : itemSpec + (StringUtils.isEmpty(size) ? "" : "-" + size);
                holder.mTv_title.setText(itemName + (StringUtils.isEmpty(specification) ? "" : "(" + specification + ")"));
            }
            holder.mTv_number.setText(item.getItemCode());
            // Items with measure flag Z show the iv_z marker; others hide it, so recycled rows do
            // not keep it.
            if (item.getMeasureFlag().compareTo(MeasureFlag.Z) == 0) {
                holder.iv_z.setVisibility(View.VISIBLE);
            } else {
                holder.iv_z.setVisibility(View.GONE);
            }

            if (parentFragment.getActivity() instanceof MainActivity) {

                holder.editorStatus.setVisibility(View.GONE);
                holder.iv_edit.setVisibility(View.GONE);

                double retailPrice;
                // Order of precedence: wholesale status W uses wholesale price 1, then OUT or IN
                // mode uses the purchase price, otherwise the retail price.
                if (SaleStatus.W.compareTo(saleStatus) == 0) {
                    retailPrice = item.getWholePrice1();
                } else if (SalesType.OUT.compareTo(saleMode) == 0
                        || SalesType.IN.compareTo(saleMode) == 0) {
                    retailPrice = item.getPurchasePrice();
                } else
                    retailPrice = item.getRetailPrice();

                // Shown as the formatted amount followed by "/" and the item's unit name.
                holder.mTv_price.setText(Decimal.money￥(C.currency, retailPrice).concat("/").concat(item.getPOS_Unit().getUnitName()));
            } else if (parentFragment.getActivity() instanceof BarcodeActivity) {
                holder.editorStatus.setVisibility(View.GONE);
                holder.iv_edit.setVisibility(View.GONE);
                ItemBarcode itemBarcode = barcodeHashMap.get(item.getId());

                // An item with no barcode in the map shows placeholder text instead of code and
                // PLU.
                if (itemBarcode == null) {
                    holder.mTv_price.setText("未添加");
                } else {
                    holder.mTv_price.setText(itemBarcode.getCode().concat("      PLU：") + itemBarcode.getPLU());
                }

            } else {
                // Outside MainActivity and BarcodeActivity the image is hidden whatever
                // showItemImage says, and the price is always the retail price.
                holder.img_item.setVisibility(View.GONE);

                holder.mTv_price.setText(Decimal.money￥(C.currency, item.getRetailPrice()).concat("/").concat(item.getPOS_Unit().getUnitName()));

                {
                    holder.editorStatus.setVisibility(View.VISIBLE);
                    // Clearing the listener before setChecked keeps the restored state of a
                    // recycled row from firing the previous item's listener and altering the
                    // fragment's selection.
                    holder.editorStatus.setOnCheckedChangeListener(null);
                    holder.editorStatus.setChecked(parentFragment.containsSelect(item));
                    holder.editorStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // isSelectAll is called on the fragment only when setSelectItem
                            // returns true.
                            if (parentFragment.setSelectItem(item, isChecked)) {
                                parentFragment.isSelectAll();
                            }
                        }
                    });
                    // The edit icon appears only in ItemActivity when it is not in choice mode;
                    // every other host hides it.
                    if (parentFragment.getActivity() instanceof ItemActivity) {
                        if (((ItemActivity) parentFragment.getActivity()).isChoice())
                            holder.iv_edit.setVisibility(View.GONE);
                        else {
                            holder.iv_edit.setVisibility(View.VISIBLE);

                            holder.iv_edit.setOnClickListener(new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View v) {
                                    showDesc(item);
                                }
                            });
                        }
                    } else
                        holder.iv_edit.setVisibility(View.GONE);
                }
            }

        }
    }


    /**
     * Finds the item's category by a linear scan of all categories, leaving it null when none
     * matches. It then opens the detail screen for the item. On success, after a 300 ms delay, it
     * sends a local broadcast carrying the edited item and the item's earlier category id; failure
     * does nothing.
     */
    private void showDesc(POS_Item item) {
        List<POS_Category> posCategories = new POS_CategoryRead().getAll();
        POS_Category category = null;
        for (POS_Category posCategory : posCategories) {
            if (posCategory.getId().equals(item.getCategoryId())) {
                category = posCategory;
                break;
            }
        }

        // Read before the detail screen opens, so the broadcast carries the category the item had
        // before editing alongside the edited item.
        final String oldCategoryId = item.getCategoryId();
        final ItemDescFragment addCommodityFragment = ItemDescFragment.newInstance(category, item, item == null);
        ItemDescActivity.startActivity(parentFragment.getContext(), addCommodityFragment);
        addCommodityFragment.setListener(new MySuccessListener() {
            @Override
            public void success(final Object... value) {
                parentFragment.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The first success value is cast to POS_Item; any other type would throw
                        // ClassCastException.
                        POS_Item editedItem = (POS_Item) value[0];
                        Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_UPDATE");
                        intent.putExtra("data", editedItem);
                        intent.putExtra("data2", oldCategoryId);
                        LocalBroadcastManager.getInstance(addCommodityFragment.getContext()).sendBroadcast(intent);
                    }
                }, 300);
            }

            @Override
            public void fail(Object... value) {

            }
        });
    }

    /**
     * View type codes; they are instance fields, not static constants.
     */
    public final int ADD = 0;
    public final int DEFAULT = 1;
    public final int STOCK = 2;

    //写getItemViewType方法，然后返回相应的type
    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Position 0 is always the add cell regardless of data.
        if (position == 0) {//只有第一个是特殊的布局
            viewType = ADD;
        } else {
            // A null item falls back to DEFAULT; isStock only switches the type to STOCK, which
            // onCreateViewHolder treats like DEFAULT.
            if (getItem(position)!=null&&getItem(position).isStock())
                viewType = STOCK;
            else
                viewType = DEFAULT;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // The extra one is the add cell, so even an empty list shows one cell.
        return getData().size() + 1;
    }

    /**
     * Looks up the row's views once, in the constructor, through bindViews(View); the no-argument
     * override is left empty.
     */
    class MyViewHolder extends BaseViewHolder {
        private TextView mTv_title;
        private TextView mTv_number;
        private TextView mTv_price;
        private ImageView iv_z;
        private ImageView img_item;
        private ImageView iv_edit;
        private CheckBox editorStatus;

        private View root;

        protected void bindViews(View itemView) {
            // root is the view whose background marks status "1" items.
            root = itemView.findViewById(R.id.root);

            img_item = (ImageView) findViewById(R.id.img_item);
            mTv_title = (TextView) itemView.findViewById(R.id.tv_title);
            mTv_number = (TextView) itemView.findViewById(R.id.tv_number);
            mTv_price = (TextView) itemView.findViewById(R.id.tv_price);
            iv_z = (ImageView) itemView.findViewById(R.id.iv_z);
            iv_edit = (ImageView) itemView.findViewById(R.id.iv_edit);
            editorStatus = (CheckBox) itemView.findViewById(R.id.editorStatus);

        }

        @Override
        protected void bindViews() {

        }

        public MyViewHolder(final View itemView) {
            super(itemView);
            bindViews(itemView);
        }
    }

    /**
     * The add cell binds no views, and its context menu callback adds no entries.
     */
    class AddViewHolder extends BaseViewHolder implements View.OnCreateContextMenuListener {

        public AddViewHolder(final View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {

        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
        }
    }
}
