/*
 * Lets the user pick a delivery mode from three radio buttons and, for the first mode, a staff
 * member from a two-column grid, then reports both through callbacks. The grid lists the staff
 * returned by POS_StaffRead for StaffTypeNo.W, plus a trailing tile with id "99999999" that
 * requests adding staff instead of being selectable. The selection lives in selectindex, which the
 * adapter reads when binding to highlight one card, and in pos_staff, which confirm passes out.
 * updateData resets both and can be called again after staff are added. Cancel and the add tile
 * only notify listeners, leaving the closing of the dialog to them.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.enums.StaffTypeNo;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;

import java.util.List;

public class DeliveryMethodDialog extends Dialog implements View.OnClickListener {
    private RecyclewAdapter recyclewAdapter;
    private RadioGroup rg_distributionType;
    private RadioButton rb_selfdelivery, rb_dadadistribution, rb_hummingbird_distribution;
    private Button btn_confirm, btn_cancel;
    private RecyclerView recycler;
    /**
     * Adapter position of the highlighted staff card. convert compares it with each holder's
     * layout position.
     */
    private int selectindex = 0;
    private Context context;
    /**
     * Tag of the checked radio button as a string: "0", "1" or "2". It starts at "0" to match the
     * self-delivery button checked in onCreate.
     */
    private String distributionType = "0";
    /**
     * The staff member passed to onCallBack. It stays null while the list holds only the add tile
     * and no card has been tapped.
     */
    private POS_Staff pos_staff;
    private POS_StaffRead pos_staffRead;
    private OnCallBack onCallBack;
    private OnAddPOS_StaffListener onAddPOS_staffListener;
    private OnDismissListener onDismissListener;

    public DeliveryMethodDialog(Context context, OnCallBack onCallBack,OnAddPOS_StaffListener onAddPOS_staffListener,OnDismissListener onDismissListener) {
        super(context, R.style.Dialog_Custom);
        this.context = context;
        this.onCallBack = onCallBack;
        this.onAddPOS_staffListener=onAddPOS_staffListener;
        this.onDismissListener=onDismissListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delivery_method);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets the width to 80% of the display width, e.g. 1280 px gives 1024. Multiplying first
        // keeps 8/10 from truncating to 0 in integer math.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth() * 8 / 10;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置dialog在屏幕中的位置
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        rg_distributionType = findViewById(R.id.rg_distributionType);
        pos_staffRead = new POS_StaffRead();
        rb_selfdelivery = findViewById(R.id.rb_selfdelivery);
        rb_dadadistribution = findViewById(R.id.rb_dadadistribution);
        rb_hummingbird_distribution = findViewById(R.id.rb_hummingbird_distribution);
        // The tags are Integers. The change listener turns them into strings with toString, giving
        // "0", "1" or "2".
        rb_selfdelivery.setTag(0);
        rb_dadadistribution.setTag(1);
        rb_hummingbird_distribution.setTag(2);
        // Checked before the change listener is attached, so the listener does not fire here. The
        // listener touches recycler, which is only assigned below, and distributionType keeps its
        // initial "0".
        rb_selfdelivery.setChecked(true);
        rg_distributionType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = findViewById(checkedId);
                distributionType = radioButton.getTag().toString();
                // The staff choice applies only to mode "0". INVISIBLE keeps the grid's layout
                // space, so the dialog's size stays the same.
                if (distributionType.equals("0")) {
                    recycler.setVisibility(View.VISIBLE);
                } else {
                    recycler.setVisibility(View.INVISIBLE);
                }
            }
        });
        recycler = findViewById(R.id.recycler);
        //创建格式布局管理器
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // 自定义的分隔线
        recycler.addItemDecoration(new GridLayoutSpacesItemDecoration(10, 10));
        recyclewAdapter = new RecyclewAdapter();
        recycler.setAdapter(recyclewAdapter);
        updateData();

        recyclewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<POS_Staff> POSStaffList = adapter.getData();
                POS_Staff pos_staff = POSStaffList.get(position);
                // The add tile calls the add listener and leaves the current selection unchanged.
                // The dialog itself is handed over so the listener can call updateData afterwards.
                if(!TextUtils.isEmpty(pos_staff.getId())&&pos_staff.getId().equals("99999999")){
                    if(onAddPOS_staffListener!=null){
                        onAddPOS_staffListener.OnAddPOS_StaffListener(DeliveryMethodDialog.this,DeliveryMethodDialog.this);
                    }
                }else {
                    selectindex = position;
                    DeliveryMethodDialog.this.pos_staff=pos_staff;
                    // A full rebind, so both the old and the new card redraw their background.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * 刷新数据
     */
    public void updateData() {
        // Resets the highlight to the first card. If the first item is the add tile, pos_staff
        // keeps its previous value.
        selectindex = 0;
        recyclewAdapter.setNewData(initData());
        recyclewAdapter.notifyDataSetChanged();
        if(recyclewAdapter.getData()!=null&&recyclewAdapter.getData().size()>0){
            if(!recyclewAdapter.getData().get(0).getId().equals("99999999")){
                pos_staff=recyclewAdapter.getData().get(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (onCallBack != null) {
                    // The callback receives the dialog and decides when to dismiss.
                    onCallBack.onCallBack(this, pos_staff, distributionType);
                } else {
                    dismiss();
                }
                break;
            case R.id.btn_cancel:
                if(onDismissListener!=null){
                    // Cancel never dismisses by itself; this listener must do it.
                    onDismissListener.OnDismissListener(this);
                }
                break;
            default:
                break;
        }
    }

    public List<POS_Staff> initData() {
        // The add-tile entry is appended to the list returned by the read, so that list must be
        // mutable and the add tile always comes last.
        List<POS_Staff> staffList = pos_staffRead.staffTypeNo(StaffTypeNo.W);
        POS_Staff addTile=new POS_Staff();
        addTile.setId("99999999");
        staffList.add(addTile);
        return staffList;
    }

    /**
     * 适配器
     */
    class RecyclewAdapter extends BaseQuickAdapter<POS_Staff, BaseViewHolder> {
        public RecyclewAdapter() {
            super(R.layout.adapter_delivery_method);
        }

        @Override
        protected void convert(BaseViewHolder helper, POS_Staff item) {
            if(!TextUtils.isEmpty(item.getId())&&item.getId().equals("99999999")){
                helper.setBackgroundRes(R.id.ll_item, R.drawable.ic_payway_normal);
                helper.getView(R.id.ll_name).setVisibility(View.GONE);
                helper.getView(R.id.ll_TelNo).setVisibility(View.GONE);
                helper.getView(R.id.iv_add).setVisibility(View.VISIBLE);
            }else {
                if (selectindex ==helper.getLayoutPosition()) {
                    helper.setBackgroundRes(R.id.ll_item, R.drawable.ic_payway_pressed);
                } else {
                    helper.setBackgroundRes(R.id.ll_item, R.drawable.ic_payway_normal);
                }
                helper.getView(R.id.ll_name).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_TelNo).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_add).setVisibility(View.GONE);
                // Shows the name followed by the code in full-width parentheses, e.g. name A and
                // code 01 give A（01）.
                helper.setText(R.id.Name, item.getStaffName().concat("（").concat(item.getStaffCode()).concat("）"));
                helper.setText(R.id.TelNo,item.getTelNo());
                helper.getView(R.id.Disable).setVisibility(View.GONE);
            }
        }
    }

    public interface OnCallBack {
        public void onCallBack(DialogInterface view, POS_Staff pos_staff, String distributionType);
    }

    public interface OnAddPOS_StaffListener {
        public void OnAddPOS_StaffListener(DialogInterface view,DeliveryMethodDialog deliveryDialog);
    }
    public interface OnDismissListener {
        public void OnDismissListener(DialogInterface view);
    }
}
