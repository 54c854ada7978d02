/*
 * Shows a dialog form for adding a member grade or editing an existing one, then saves it locally;
 * in cloud mode it saves on the server first. newInstance records add versus edit as a boolean
 * under "data" and the grade under "data2", and onAttach reads them back. bindViews fills the two
 * drop-down lists from the DiscountType and WholePriceType enums, and initView selects their items
 * and fills the other fields. Drop-down clicks store the chosen constants in selectType and
 * selectWholePriceType, which submit reads. submit validates the name, discount rate and minimum
 * amount, builds the record and, after a successful save, passes it to the listener given through
 * setListener and dismisses the dialog.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.alibaba.fastjson.JSONObject;
import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustGradeRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustGradeWrite;
import com.evvitor.aibaopos.storage.sql.enums.DiscountType;
import com.evvitor.aibaopos.storage.sql.enums.WholePriceType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.MyWatcher;
import com.evvitor.aibaopos.utils.bean.ToFixed;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.TextWatcher0_100;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.Date;

/**
 * 新增或更新会员级别
 */

public class VipGradeAddAndUpdateFragment extends MyDialogFragment implements XCDropDownListView.OnItemClickListener {
    /**
     * Grade being edited, set only in edit mode; submit writes the changes straight into this
     * object.
     */
    private POS_CustGrade mCustGrade;
    private boolean isAdd; //true：新增  false：编辑

    private EditText mGradeName, GradeLevel, minCustVlaue;

    private Spinner mDiscountType;
    private EditText mDiscountRate;
    private Switch mIsPoint, UsableNewVIP;
    /**
     * Item positions in these lists match the ordinals of the constants in types and
     * wholePriceTypes, because both lists are filled in values() order.
     */
    private XCDropDownListView dropDownListView, dropDownWholePriceType;

    private ArrayList<String> list = new ArrayList<>();
    private ArrayList<String> listWhole = new ArrayList<>();
    /**
     * Current drop-down choices, set only by the item click handlers and read by submit.
     */
    private DiscountType selectType;
    private WholePriceType selectWholePriceType;
    DiscountType[] types = DiscountType.values();
    WholePriceType[] wholePriceTypes = WholePriceType.values();


    public static VipGradeAddAndUpdateFragment newInstance(POS_CustGrade custGrade) {
        Bundle bundle = new Bundle();
        if (custGrade == null) {
            // The mode flag and the grade use separate keys, so onAttach can read the mode without
            // deserializing a grade.
            bundle.putBoolean("data", true);
        } else {
            bundle.putBoolean("data", false);
            bundle.putSerializable("data2", custGrade);
        }
        VipGradeAddAndUpdateFragment fragment = new VipGradeAddAndUpdateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        isAdd = arguments.getBoolean("data");
        if (!isAdd) {
            mCustGrade = (POS_CustGrade) arguments.getSerializable("data2");
            // Logs the whole grade as JSON at error level each time the dialog opens in edit mode.
            Log.e("mCustGrade", JSONObject.toJSONString(mCustGrade));
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_vip_grade_add;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mGradeName = (EditText) findViewById(R.id.GradeName);
        GradeLevel = (EditText) findViewById(R.id.GradeLevel);
        minCustVlaue = (EditText) findViewById(R.id.minCustVlaue);
        minCustVlaue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mDiscountType = (Spinner) findViewById(R.id.DiscountType);
        mDiscountRate = (EditText) findViewById(R.id.DiscountRate);
        mIsPoint = (Switch) findViewById(R.id.IsPoint);
        UsableNewVIP = (Switch) findViewById(R.id.UsableNewVIP);
        dropDownListView = (XCDropDownListView) findViewById(R.id.drop_down_list_view);
        for (DiscountType dt : types) {
            // The list items are the constant names, so the drop-down shows each enum name exactly
            // as declared.
            list.add(dt.name());
        }
        dropDownListView.setItemsData(list);

        dropDownListView.setOnItemClickListener(this);

        dropDownWholePriceType = (XCDropDownListView) findViewById(R.id.drop_down_WholePriceType);
        for (WholePriceType wt : wholePriceTypes) {
            listWhole.add(wt.name());
        }
        dropDownWholePriceType.setItemsData(listWhole);

        dropDownWholePriceType.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectWholePriceType=wholePriceTypes[position];
            }
        });

        // The decimal places allowed in the minimum amount follow C.QtyNumber: 3 when it equals
        // ToFixed.THREE, 1 when it equals ToFixed.ONE, otherwise 2, including when it is null.
        int i = 2;
        if (C.QtyNumber != null){
            if (C.QtyNumber.compareTo(ToFixed.THREE) == 0) {
                i = 3;
            }else if (C.QtyNumber.compareTo(ToFixed.ONE) == 0) {
                i = 1;
            }
        }
        minCustVlaue.addTextChangedListener(new MyWatcher(-1, i));
    }

    @Override
    protected void initView() {
        super.initView();
        discountType();

        if (!isAdd) {
            mGradeName.setText(mCustGrade.getGradeName());
            DiscountType discountType = mCustGrade.getDiscountType();
            // Selecting by ordinal depends on the list having been filled from
            // DiscountType.values() in bindViews.
            dropDownListView.selectItem(discountType.ordinal());
            // The stored rate is shown only for the retail discount type 零售折扣价; for other types
            // the field stays empty.
            if (DiscountType.零售折扣价.compareTo(discountType) == 0) {
                mDiscountRate.setText("" + mCustGrade.getDiscountRate());
            }

            WholePriceType wholePriceType = mCustGrade.getWholePriceType();
            dropDownWholePriceType.selectItem(wholePriceType.ordinal());

            mIsPoint.setChecked(mCustGrade.getIsPoint());
            String usableNewVIP = mCustGrade.getUsableNewVIP();
            // A grade without this flag is shown as usable by new members.
            if (usableNewVIP == null) {
                usableNewVIP = "1";
            }
            UsableNewVIP.setChecked(usableNewVIP.equals("1"));


            GradeLevel.setText(mCustGrade.getGradeLevel());

            minCustVlaue.setText(MyDecimal.getMoney(mCustGrade.getMinCustValue()));
        } else {
            dropDownListView.selectItem(0);
            dropDownWholePriceType.selectItem(0);
        }

        // The soft keyboard opens on the name field through the dialog's handler, 300 ms later,
        // not during setup.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.openKeybord(mGradeName, getContext());
            }
        }, 300);
    }


    private void discountType() {
        mDiscountRate.addTextChangedListener(new TextWatcher0_100());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The same id is checked in onOptionsItemSelected; the title reads 新增 (Add) in add mode
        // and 保存 (Save) when editing.
        int menuId = 6564;
        menu.add(menuId, menuId, menuId, isAdd ? "新增" : "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 6564) {
            submit();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void submit() {
        String gradeName = mGradeName.getText().toString().trim();
        // The name must be non-empty. A name unchanged from the edited grade skips the duplicate
        // lookup, which would otherwise match the grade itself, and any other name that gradeName
        // finds is rejected.
        if (TextUtils.isEmpty(gradeName)) {
            T.showShort("请输入级别名称");
            mGradeName.requestFocus();
            return;
        } else if (mCustGrade != null && gradeName.equals(mCustGrade.getGradeName())) {

        } else {
            //查询名称是否重复
            if (new POS_CustGradeRead().gradeName(gradeName) != null) {
                mGradeName.requestFocus();
                T.showShort("名称重复，请重新填写");
                return;
            }
        }

        // The rate stays 0 unless the retail discount type is selected. Then it must parse as a
        // whole number other than 0, so "8.5" or an empty field gets the "enter a rate" message.
        int discountRate = 0;
        if (DiscountType.零售折扣价.compareTo(selectType) == 0) {
            try {
                discountRate = Integer.parseInt(mDiscountRate.getText().toString());
            } catch (NumberFormatException e) {
                T.showShort("请输入折扣率");
                return;
            }

            if (discountRate == 0){
                T.showLong("零售折扣率不允许为0");
                return;
            }
        }

        // An empty field counts as 0; for example, "" becomes 0.0 and passes both range checks.
        String minCustValueText = minCustVlaue.getText().toString().equals("") ? "0" : minCustVlaue.getText().toString();
        double minCustVlaueDouble = Double.parseDouble(minCustValueText);
        // Accepted range is 0 to 999999 inclusive.
        if (minCustVlaueDouble < 0) {
            T.showLong("保底金额不允许小于0");
            return;
        } else if (minCustVlaueDouble > 999999) {
            T.showLong("保底金额不允许大于10万");
            return;
        }


        // One Date supplies the created time, the last-update time and the grade code.
        Date date = new Date();
        POS_CustGrade posCustGrade;
        String id;
        if (isAdd) {
            posCustGrade = new POS_CustGrade();
            id = SqlUtils.getUUID();
            posCustGrade.setId(id);
            posCustGrade.setCreatedBy(C.posStaff.getId());
            posCustGrade.setCreatedTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
            posCustGrade.setStoreId(C.StoreId);
        } else {
            posCustGrade = mCustGrade;
            id = posCustGrade.getId();
        }

        posCustGrade.setLastUpdateBy(C.posStaff.getId());
        posCustGrade.setLastUpdateTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));


        // The grade code is the current time in epoch milliseconds written as a decimal string. It
        // is reassigned on every save, edits included, and the same string is sent to the server.
        String gradeCode = date.getTime() + "";
        posCustGrade.setGradeCode(gradeCode);
        posCustGrade.setDiscountType(selectType);
        posCustGrade.setWholePriceType(selectWholePriceType);
        posCustGrade.setGradeName(gradeName);
        posCustGrade.setDiscountRate(discountRate);
        posCustGrade.setMinCustValue(minCustVlaueDouble);
        posCustGrade.setGradeLevel(GradeLevel.getText().toString());

        posCustGrade.setIsPoint(mIsPoint.isChecked());
        posCustGrade.setUsableNewVIP(UsableNewVIP.isChecked() ? "1" : "0");

        // In cloud mode the server call comes first and the local write runs only in onSuccess; on
        // failure a message is shown, nothing is written locally and the dialog stays open. The
        // discount type is sent as both its ordinal and its name, and the whole-price type as its
        // code.
        if (isAdd) {
            if (C.isYun) {
                VersionRequest.addPosCustgrade(getContext(), id, C.StoreId, gradeCode, gradeName,
                        selectType.ordinal()+"", selectType.name(),
                        selectWholePriceType.getCode(), mIsPoint.isChecked(), discountRate + "",
                        minCustVlaueDouble + "",
                        UsableNewVIP.isChecked() ? "1" : "0", GradeLevel.getText().toString(), new DisposeDataListener<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean o) {
                                // Upload flag 1 marks the grade as already on the server; the
                                // offline path below stores 0.
                                insertPos_custGrade(posCustGrade, 1);
                            }

                            @Override
                            public void onFailure(OkHttpException e) {
                                T.showShort("新增失败：" + e.getEmsg());
                            }
                        });
            } else {
                insertPos_custGrade(posCustGrade, 0);
            }

        } else {
            if (C.isYun) {
                VersionRequest.modifyPosCustgrade(getContext(), id, C.StoreId, gradeCode, gradeName,
                        selectType.ordinal()+"", selectType.name(),
                        selectWholePriceType.getCode(), mIsPoint.isChecked(), discountRate + "",
                        minCustVlaueDouble + "",
                        UsableNewVIP.isChecked() ? "1" : "0", GradeLevel.getText().toString(), new DisposeDataListener<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean o) {
                                updatePos_custGrade(posCustGrade);
                            }

                            @Override
                            public void onFailure(OkHttpException e) {
                                T.showShort("更新失败：" + e.getEmsg());
                            }
                        });
            } else {
                updatePos_custGrade(posCustGrade);
            }
        }
    }

    /**
     * A result of -1 counts as a failed insert and keeps the dialog open; otherwise the grade goes
     * to the listener, which must have been set through setListener, and the dialog closes.
     */
    private void insertPos_custGrade(POS_CustGrade posCustGrade, int isUpload) {
        POS_CustGradeWrite write = new POS_CustGradeWrite();
        posCustGrade.setIsUpload(isUpload);
        if (write.insert(posCustGrade) == -1) {
            T.showShort("新增失败：插入本地表失败");
        } else {
            T.showShort("新增成功");
            listener.onClick(posCustGrade);
            dismiss();
        }
    }

    /**
     * The last-update fields are stamped again with a fresh time, and then an update result of 0
     * is treated as failure.
     */
    private void updatePos_custGrade(POS_CustGrade posCustGrade) {
        POS_CustGradeWrite write = new POS_CustGradeWrite();
        posCustGrade.setLastUpdateBy(C.posStaff.getId());
        posCustGrade.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        if (write.update(posCustGrade) == 0) {
            T.showShort("更新失败：更新本地表失败");
        } else {
            T.showShort("更新成功");
            listener.onClick(posCustGrade);
            dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Receives the saved grade after a successful insert or update; the caller sets it through
     * setListener before the dialog can save.
     */
    private MyOnClickListener listener;

    @Override
    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(int position) {
        // Maps the clicked position to the DiscountType constant with that ordinal, then enables
        // the rate field only for the retail discount type, so other types cannot enter a rate.
        selectType = types[position];
        if (DiscountType.零售折扣价.compareTo(selectType) == 0) {
            mDiscountRate.setEnabled(true);
        } else {
            mDiscountRate.setEnabled(false);
        }
    }
}
