/*
 * Shows a centred dialog, half the screen wide, for picking a delivery method and, for
 * self-delivery, the staff member who delivers. Staff rows come from the local database, filtered
 * by staff type W. A final entry with the marker id "99999999" is added and drawn as an "add
 * staff" tile. The click handler and the adapter share selectindex and pos_staff, so a tap moves
 * the highlight and sets the staff that confirm reports. Tapping the add tile hands the dialog to
 * OnAddPOS_StaffListener, which can call updateData to reload the list. Confirm and cancel defer
 * to the caller's listeners and do not close the dialog themselves.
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
import android.view.ViewGroup;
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

public class DistributorDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private OnCallBack onCallBack;
    private OnAddPOS_StaffListener onAddPOS_staffListener;
    private OnDismissListener onDismissListener;

    private Button btn_confirm;
    private Button btn_cancel;
    private RecyclerView recycler;
    private RadioGroup rg_distributionType;

    private POS_StaffRead pos_staffRead;
    private RecyclewAdapter recyclewAdapter;
    /**
     * Adapter position drawn with the pressed background. updateData resets it to 0, so the first
     * row is highlighted after every reload.
     */
    private int selectindex = 0;
    /**
     * Staff passed to OnCallBack on confirm. It stays null until updateData finds a real first
     * entry or the user taps one. If the first entry is the add tile, the previous value is kept.
     */
    private POS_Staff pos_staff;
    private RadioButton rb_selfdelivery;
    private RadioButton rb_dadadistribution;
    private RadioButton rb_hummingbird_distribution;
    /**
     * Tag string of the checked radio button ("0", "1" or "2"). It starts at "0" to match the
     * self-delivery button, which is checked in onCreate.
     */
    private String distributionType = "0";

    /**
     * Any of the three listeners may be null; the click handlers check each one before calling it.
     */
    public DistributorDialog(Context context, OnCallBack onCallBack, OnAddPOS_StaffListener onAddPOS_staffListener, OnDismissListener onDismissListener) {
        super(context, R.style.Dialog_Custom);
        this.context = context;
        this.onCallBack = onCallBack;
        this.onAddPOS_staffListener = onAddPOS_staffListener;
        this.onDismissListener = onDismissListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_distributor);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Half the display width, for example 960 px on a 1920 px wide screen; the height follows
        // the content.
        lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth() / 2;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        btn_confirm = findViewById(R.id.btn_confirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        rg_distributionType = findViewById(R.id.rg_distributionType);

        pos_staffRead = new POS_StaffRead();


        rb_selfdelivery = findViewById(R.id.rb_selfdelivery);
        rb_dadadistribution = findViewById(R.id.rb_dadadistribution);
        rb_hummingbird_distribution = findViewById(R.id.rb_hummingbird_distribution);

        // These tags become distributionType through toString() in the group's change listener.
        rb_selfdelivery.setTag(0);
        rb_dadadistribution.setTag(1);
        rb_hummingbird_distribution.setTag(2);

        // This is checked before the group listener is attached, so no change event fires and
        // distributionType keeps its "0" default.
        rb_selfdelivery.setChecked(true);

        rg_distributionType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button; its tag holds the delivery type.
                View radioButton = findViewById(i);
                distributionType = radioButton.getTag().toString();

                if (distributionType.equals("0")) {   //自配送时显示人员列表
                    recycler.setVisibility(View.VISIBLE);
                } else {  //第三方配送方式不显示人员
                    // INVISIBLE rather than GONE, so the grid keeps its space and the dialog does
                    // not change size when switching types.
                    recycler.setVisibility(View.INVISIBLE);
                }

            }
        });


        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        //设置item之间的间隔
        GridLayoutSpacesItemDecoration decoration = new GridLayoutSpacesItemDecoration(10, 10);
        recycler.addItemDecoration(decoration);
        // The adapter must exist before updateData runs, because updateData writes its data
        // straight into it.
        recyclewAdapter = new RecyclewAdapter();
        //为RecyclerView设置适配器
        recycler.setAdapter(recyclewAdapter);

        updateData();

        recyclewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                POS_Staff pos_staff = (POS_Staff) adapter.getData().get(position);
                // Any entry whose id is empty or differs from the marker counts as a real staff
                // row and becomes the selection. Only the appended marker entry opens the add
                // flow.
                if (TextUtils.isEmpty(pos_staff.getId()) || !pos_staff.getId().equals("99999999")) {
                    selectindex = position;
                    DistributorDialog.this.pos_staff = pos_staff;
                    // A full rebind makes convert redraw every row, so the old highlight is
                    // cleared and the new one is drawn.
                    adapter.notifyDataSetChanged();
                } else {
                    //添加人员
                    if (onAddPOS_staffListener != null) {
                        // The dialog is passed twice: as a DialogInterface, and as itself so the
                        // listener can call updateData once a staff member has been added.
                        onAddPOS_staffListener.OnAddPOS_StaffListener(DistributorDialog.this, DistributorDialog.this);
                    }
                }

            }
        });

        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * Reloads staff from the database and puts the highlight back on row 0. The list is never
     * empty, because initData always adds the marker entry.
     */
    public void updateData() {
        selectindex = 0;
        recyclewAdapter.setNewData(initData());
        recyclewAdapter.notifyDataSetChanged();

        if (recyclewAdapter.getData() != null && recyclewAdapter.getData().size() > 0) {
            POS_Staff pos_staff = recyclewAdapter.getData().get(0);
            // When no staff exist, row 0 is the add tile, so pos_staff is left as it was.
            if (!pos_staff.getId().equals("99999999")) {
                this.pos_staff = recyclewAdapter.getData().get(0);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (onDismissListener != null) {
                    // Cancel only notifies the listener; closing the dialog is up to it.
                    onDismissListener.OnDismissListener(this);
                }
                break;
            case R.id.btn_confirm:
                if (onCallBack != null) {
                    // The current pos_staff is sent whatever the delivery type, and the dialog
                    // stays open unless the callback dismisses it.
                    onCallBack.onCallBack(this, pos_staff,distributionType);
                } else {
                    dismiss();
                }
                break;
        }
    }

    /**
     * Binds staff_item rows. The marker entry is drawn as a plain tile with only the add icon;
     * every other row shows name, code and phone.
     */
    class RecyclewAdapter extends BaseQuickAdapter<POS_Staff, BaseViewHolder> {
        public RecyclewAdapter() {
            super(R.layout.staff_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, POS_Staff item) {
            //最后一个的id是99999999，设置成添加人员
            if (!TextUtils.isEmpty(item.getId()) && item.getId().equals("99999999")) {
                helper.setBackgroundRes(R.id.ll_item, R.drawable.ic_payway_normal);
                helper.getView(R.id.ll_name).setVisibility(View.GONE);
                helper.getView(R.id.ll_TelNo).setVisibility(View.GONE);
                helper.getView(R.id.iv_add).setVisibility(View.VISIBLE);
            } else {
                // Compares with the live layout position, so the highlight follows selectindex
                // after each notifyDataSetChanged.
                if (selectindex == helper.getLayoutPosition()) {
                    helper.setBackgroundRes(R.id.ll_item, R.drawable.ic_payway_pressed);
                } else {
                    helper.setBackgroundRes(R.id.ll_item, R.drawable.ic_payway_normal);
                }
                helper.getView(R.id.ll_name).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_TelNo).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_add).setVisibility(View.GONE);
                // Uses full-width parentheses; for example, name "A" and code "01" show as
                // "A（01）".
                helper.setText(R.id.Name,item.getStaffName().concat("（").concat(item.getStaffCode()).concat("）"));
                helper.setText(R.id.TelNo, item.getTelNo());
                helper.getView(R.id.Disable).setVisibility(View.GONE);
            }
        }
    }


    //在数据库中取所有的人员信息
    public List<POS_Staff> initData() {
        // add is called directly on the returned list, and the marker is appended last, so the add
        // tile is always the final grid cell.
        List<POS_Staff> pos_staffList = pos_staffRead.staffTypeNo(StaffTypeNo.W);
        POS_Staff pos_staff = new POS_Staff();
        pos_staff.setId("99999999");
        pos_staffList.add(pos_staff);
        return pos_staffList;
    }

    /**
     * Receives the dialog, the chosen staff (possibly null) and the delivery type tag.
     */
    public interface OnCallBack {

        void onCallBack(DialogInterface dialog, POS_Staff pos_staff,String distributionType);

    }

    public interface OnAddPOS_StaffListener {

        void OnAddPOS_StaffListener(DialogInterface dialog, DistributorDialog distributorDialog);

    }


    public interface OnDismissListener {

        void OnDismissListener(DialogInterface dialog);

    }

}
