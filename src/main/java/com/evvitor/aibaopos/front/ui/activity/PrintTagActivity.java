/*
 * Lets the user pick a label template and print labels for the POS_Item list passed in the intent,
 * either all at once or one weighed item at a time. setType switches the visible inputs and
 * preview image for each TagType and persists the choice through Sp. Plain, fresh and price-tag
 * templates print from submitPrint, which loops over every item on a background AsyncTask. Weighed
 * templates instead go list click, tagWeight, a barcode or WeightFragment dialog,
 * onActivityResult, then tag称重. Both print paths take each item's count from mNum, falling back to
 * the typed count, and set result 522 when printing succeeds.
 */
package com.evvitor.aibaopos.front.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.front.ui.fragment.dialog.BarcodeItemFragment;
import com.evvitor.aibaopos.front.ui.fragment.dialog.WeightFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemBarcode;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemBarcodeRead;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.storage.sql.enums.TagType;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.ItemClickSupport;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PrintTagActivity extends MyActivity {
    private Button bt_submit;
    private EditText mEt_num;
    private TextView mTv_template;
    private TextView mTv_items;
    private LinearLayout mLl_weight;
    private RecyclerView mList;
    private ImageView mIv_preview;
    private LinearLayout mLl_date;
    private TextView mTv_date;
    private LinearLayout mLl_remark;
    private EditText mEt_remark;
    private ArrayList<POS_Item> mItems;
    /**
     * Per-item label counts from the "data2" extra; an entry here overrides the count typed into
     * mEt_num.
     */
    private HashMap<String, Integer> mNum;
    private POS_ItemBarcodeRead barcodeRead;
    /**
     * The items of mItems whose measure flag equals MeasureFlag.Z; only these appear in the
     * weighing grid.
     */
    private ArrayList<POS_Item> mWeightItem;
    private MyAdapter myAdapter;
    /**
     * Current template; every print path switches on it to choose the PrintUtils call.
     */
    private TagType mType;
    /**
     * Remark printed on 普通 and 称重 labels; kept in step with mEt_remark by the watcher in initView
     * and reloaded from Sp by setType.
     */
    private String tagRemark="谢谢惠顾";


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_print_tag;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        mLl_weight=(LinearLayout)findViewById(R.id.ll_weight);
        mList=(RecyclerView)findViewById(android.R.id.list);
        mIv_preview=(ImageView)findViewById(R.id.iv_preview);
        mTv_template=(TextView)findViewById(R.id.tv_template);
        mTv_items=(TextView)findViewById(R.id.tv_items);
        mEt_num=(EditText)findViewById(R.id.et_num);
        bt_submit=(Button)findViewById(R.id.bt_submit);
        mLl_date=(LinearLayout)findViewById(R.id.ll_date);
        mTv_date=(TextView)findViewById(R.id.tv_date);
        mLl_remark=(LinearLayout)findViewById(R.id.ll_remark);
        mEt_remark=(EditText)findViewById(R.id.et_remark);

        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void initView() {
        setViewClick(mEt_num,mTv_template,bt_submit,mLl_date);
        setType(Sp.getTagType());
        // Requires mItems to hold at least one item, since get(0) is read without a size check.
        mTv_items.setText(mItems.get(0).getItemName());
        mWeightItem=new ArrayList<>();
        for(POS_Item i:mItems){
            if(MeasureFlag.Z.compareTo(i.getMeasureFlag())==0){
                mWeightItem.add(i);
            }
        }
        // The item and weighed-item counts are appended only when more than one item was passed;
        // for example, 3 items with 1 weighed gives the first name plus "3" and "1" in the two
        // suffixes, while a single weighed item shows just its name.
        if(mItems.size()>1){
            mTv_items.append(String.format("等%d种商品",mItems.size()));
            if(mWeightItem.size()>0){
                mTv_items.append("；其中称重商品有"+mWeightItem.size()+"个");
            }
        }
        registerForContextMenu(mTv_template);
        mTv_template.setOnClickListener(this);
        mEt_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText in setType, so tagRemark always
                // matches the field.
                tagRemark=s.toString();
            }
        });
        //秤重列表
        weightView();
    }

    private void weightView() {
        // With no weighed items the grid is left without layout manager or adapter, so myAdapter
        // stays null and no click listener is attached.
        if(mWeightItem.size()==0){
            return;
        }
        GridLayoutManager manager=new GridLayoutManager(this,3);
        mList.setLayoutManager(manager);
        mList.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this, R.color.default_bg_dark)));
        myAdapter=new MyAdapter(mWeightItem);
        mList.setAdapter(myAdapter);
        ItemClickSupport.addTo(mList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Position maps straight into mWeightItem, the list the adapter was built from.
                POS_Item model= myAdapter.getItem(position);
                tagWeight(model);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterForContextMenu(mTv_template);
        ItemClickSupport.removeFrom(mList);
        // Only the 普通4_3 and 普通5_3 types write the remark back to Sp; other types leave the stored
        // remark untouched.
        switch (mType){
            case 普通4_3:
            case 普通5_3:
                Sp.setTagRemark(tagRemark);
                break;
        }
    }

    @Override
    public void onMultiClick(View v) {
        if(mEt_num==v){
            // Selects all of the current count text so typing replaces it.
            mEt_num.setSelection(0,mEt_num.getText().length());
        }else if(mTv_template==v){
            mTv_template.showContextMenu();
        }else if(bt_submit==v){
            submitPrint();
        }else if(mLl_date==v){
            Calendar now = Calendar.getInstance();
            // The picker starts on today's date; its month is zero-based like Calendar's and is
            // passed on to DateUtil in that form.
            DatePickerDialog datePickerDialog= new DatePickerDialog(
                    this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            mTv_date.setText(DateUtil.parseDateToStr(year,month,dayOfMonth));
                        }
                    },
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH), //Initial month
                    now.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        }
        else super.onMultiClick(v);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("选择打印模板");
        // Each menu item's id and order are the TagType ordinal, which lets onContextItemSelected
        // map the id straight back with values().
        menu.add(0, TagType.普通3_2.ordinal(),TagType.普通3_2.ordinal(),TagType.普通3_2.getDesc());
        menu.add(0, TagType.普通4_3.ordinal(),TagType.普通4_3.ordinal(),TagType.普通4_3.getDesc());
        menu.add(0, TagType.普通5_3.ordinal(),TagType.普通5_3.ordinal(),TagType.普通5_3.getDesc());
        menu.add(0, TagType.称重4_3.ordinal(),TagType.称重4_3.ordinal(),TagType.称重4_3.getDesc());
        menu.add(0, TagType.称重5_3.ordinal(),TagType.称重5_3.ordinal(),TagType.称重5_3.getDesc());
        menu.add(0, TagType.鲜食4_3.ordinal(),TagType.鲜食4_3.ordinal(),TagType.鲜食4_3.getDesc());
        menu.add(0, TagType.鲜食5_3.ordinal(),TagType.鲜食5_3.ordinal(),TagType.鲜食5_3.getDesc());
        menu.add(0, TagType.标价签75_40.ordinal(),TagType.标价签75_40.ordinal(),TagType.标价签75_40.getDesc());
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Example: picking the 鲜食5_3 entry gives an id equal to 鲜食5_3.ordinal(), so values()[id]
        // is 鲜食5_3 again.
        setType(TagType.values()[item.getItemId()]);
        return super.onContextItemSelected(item);
    }

    private void setType(TagType type) {
        mType=type;
        // The choice is saved at once, so initView restores the last template on the next launch.
        Sp.setTagType(mType);
        mTv_template.setText(mType.getDesc());
        // Reset both views first; only the 称重 branches below change them again, hiding submit and
        // showing the weighing area.
        bt_submit.setVisibility(View.VISIBLE);
        mLl_weight.setVisibility(View.GONE);
        switch (mType){
            case 普通4_3:
            case 普通5_3:
            case 称重4_3:
            case 称重5_3:
                mLl_date.setVisibility(View.GONE);
                mLl_remark.setVisibility(View.VISIBLE);
                // Loading the stored remark into the field also triggers the watcher, so tagRemark
                // and the field agree.
                tagRemark= Sp.getTagRemark();
                mEt_remark.setText(tagRemark);
                switch (mType){
                    case 普通4_3:
                        mIv_preview.setImageResource(R.mipmap.tag40x30);
                        break;
                    case 普通5_3:
                        mIv_preview.setImageResource(R.mipmap.tag50x30);
                        break;
                    case 称重4_3:
                    case 称重5_3:
                        //秤重模式
                        mLl_weight.setVisibility(View.VISIBLE);
                        bt_submit.setVisibility(View.GONE);
                        // barcodeRead is created only here, when a 称重 type is set; tagWeight uses
                        // it without a null check.
                        if(barcodeRead==null){
                            barcodeRead=new POS_ItemBarcodeRead();
                        }
                        if(mType==TagType.称重4_3){
                            mIv_preview.setImageResource(R.mipmap.tag_weight40x30);
                        }else{
                            mIv_preview.setImageResource(R.mipmap.tag_weight50x30);
                        }
                        break;
                }
                break;
            case 鲜食4_3:
            case 鲜食5_3:
                mLl_remark.setVisibility(View.GONE);
                mLl_date.setVisibility(View.VISIBLE);
                // Fresh templates start with today's date, formatted yyyy-MM-dd, which the user
                // can change through mLl_date.
                mTv_date.setText(DateUtil.parseDateToStr(new Date(),"yyyy-MM-dd"));
                if(mType==TagType.鲜食4_3){
                    mIv_preview.setImageResource(R.mipmap.tag_fresh40x30);
                }else{
                    mIv_preview.setImageResource(R.mipmap.tag_fresh50x30);
                }
                break;
            case 普通3_2:
                mLl_remark.setVisibility(View.GONE);
                mLl_date.setVisibility(View.GONE);
                mIv_preview.setImageResource(R.mipmap.tag30x20);
                break;
            case 标价签75_40:
                mLl_remark.setVisibility(View.GONE);
                mLl_date.setVisibility(View.GONE);
                mIv_preview.setImageResource(R.mipmap.tag75x40);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are cast without null checks; initView dereferences mItems and both print
        // paths dereference mNum, so the intent must carry both.
        mItems = (ArrayList<POS_Item>) getIntent().getSerializableExtra("data");
        mNum = (HashMap<String, Integer>) getIntent().getSerializableExtra("data2");
        super.onCreate(savedInstanceState);
    }

    private void submitPrint() {
        new AsyncTask<Void,Void,Boolean>(){
            @Override
            protected void onPreExecute() {
                showProgressDialog();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // A blank or non-numeric count parses to nothing and leaves typed at 0, so items
                // without an mNum entry are skipped.
                int typed=0;
                try {
                    typed = Integer.parseInt(mEt_num.getText().toString());
                }catch (NumberFormatException e){
                }
                for(POS_Item item:mItems){
                    // Each item uses its own count from mNum, or the typed count if it has no
                    // entry. For example, typed 2 with mNum {B:5} over items A, B, C prints 2, 5
                    // and 2.
                    Integer tmpN=mNum.get(item.getId());
                    int n=tmpN!=null?tmpN:typed;
                    // A count of zero or less skips the item without counting as a failure.
                    if(n>0){
                        int i=-1;
                        // Types with no case here, such as the 称重 types whose submit button
                        // setType hides, leave i at -1 and report failure.
                        switch (mType){
                            case 标价签75_40:
                                i=PrintUtils.tag标价签75_40(n,item);
                                break;
                            case 普通3_2:
                                i=PrintUtils.tag普通3_2(n,item);
                                break;
                            case 普通4_3:
                                // The 4_3 and 5_3 variants share one PrintUtils method and differ
                                // only in the first argument, 40 or 50.
                                i=PrintUtils.tag普通4_3(40,n,item,tagRemark);
                                break;
                            case 普通5_3:
                                i=PrintUtils.tag普通4_3(50,n,item,tagRemark);
                                break;
                            case 鲜食4_3:
                                i=PrintUtils.tag鲜食4_3(40,n,item,mTv_date.getText().toString());
                                break;
                            case 鲜食5_3:
                                i=PrintUtils.tag鲜食4_3(50,n,item,mTv_date.getText().toString());
                                break;
                        }
                        // Printing stops at the first negative PrintUtils result, so items after
                        // it get no labels and the task reports failure.
                        if(i<0) return false;
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean o) {
                if(o){
                    // Success only sets result 522; the activity stays open for further printing.
                    setResult(522);
                }else{
                    T.showLong("打印失败，请检查有没有插好标签打印机");
                }
                // The progress dialog is dismissed on both outcomes, pairing with
                // showProgressDialog in onPreExecute.
                dismissProgressDialog();
            }
        }.execute();
    }

    /**
     * Prints labels for one weighed sales detail with its barcode, on a background task shaped
     * like submitPrint.
     */
    private void tag称重(final POS_SalesDetail item,final POS_ItemBarcode barcode) {
        new AsyncTask<Void,Void,Boolean>(){
            @Override
            protected void onPreExecute() {
                showProgressDialog();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                int n=0;
                try {
                    n = Integer.parseInt(mEt_num.getText().toString());
                }catch (NumberFormatException e){
                }
                // Unlike submitPrint, the lookup uses the sales detail's item id; an mNum entry
                // replaces the typed count. Example: typed 3 with an entry of 1 prints 1; no entry
                // prints 3; blank with no entry gives 0 and returns true without printing.
                Integer tmpN=mNum.get(item.getItemId());
                if(tmpN!=null) n=tmpN;
                if(n>0){
                    int i=-1;
                    switch (mType){
                        case 称重4_3:
                            i=PrintUtils.tag称重4_3(40,n,item,barcode,tagRemark);
                            break;
                        case 称重5_3:
                            i=PrintUtils.tag称重4_3(50,n,item,barcode,tagRemark);
                            break;
                    }
                    if(i<0) return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean o) {
                if(o){
                    setResult(522);
                }else{
                    T.showLong("打印失败，请检查有没有插好标签打印机");
                }
                dismissProgressDialog();
            }
        }.execute();
    }
    private void tagWeight(POS_Item item) {
        // An item with no barcode first goes through BarcodeItemFragment; otherwise weighing opens
        // directly.
        POS_ItemBarcode barcode=barcodeRead.itemId(item.getId());
        if(barcode==null){
            //提示绑定商品
            BarcodeItemFragment.newInstance(item).show(getSupportFragmentManager(),null);
        }else{
            weightFragment(item,barcode);
        }
    }

    private void weightFragment(POS_Item item, POS_ItemBarcode barcode) {
        // WeightFragment receives a fresh POS_SalesDetail wrapping the item rather than the item
        // itself.
        POS_SalesDetail sd=new POS_SalesDetail();
        sd.setPOS_Item(item);
        WeightFragment.newInstance(sd,barcode).show(getSupportFragmentManager(),null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 182 carries a barcode list under "data" and the item under "data2"; weighing
        // resumes with the first barcode, so that list must not be empty.
        if(resultCode==182){
            //绑定完商品，继续称重
            ArrayList<POS_ItemBarcode> list =
                    (ArrayList<POS_ItemBarcode>) data.getSerializableExtra("data");
            POS_Item item=(POS_Item)data.getSerializableExtra("data2");
            weightFragment(item,list.get(0));
        }else if(resultCode==551){
            //称重完成，回传数据
            POS_SalesDetail sd=(POS_SalesDetail)data.getSerializableExtra("data");
            POS_ItemBarcode barcode=(POS_ItemBarcode)data.getSerializableExtra("data4");
            tag称重(sd,barcode);
        }

    }

    /**
     * Fills the three-column weighing grid, showing each weighed item's name in one cell.
     */
    class MyAdapter extends BaseAdapter<MyAdapter.ItemHolder, POS_Item>{

        public MyAdapter() {
        }

        public MyAdapter(List<POS_Item> list) {
            super(list);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell uses the simple_list_item_1 layout, whose text1 view ItemHolder binds.
            return new ItemHolder(getLayoutInflater().inflate(R.layout.simple_list_item_1,null));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            POS_Item model=getItem(position);
            holder.tv.setText(model.getItemName());
        }

        class ItemHolder extends BaseViewHolder{
            TextView tv;

            public ItemHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindViews() {
                // tv comes from text1 of the inflated simple_list_item_1 layout and receives the
                // item name in onBindViewHolder.
                tv=(TextView)findViewById(android.R.id.text1);
            }
        }
    }
}
