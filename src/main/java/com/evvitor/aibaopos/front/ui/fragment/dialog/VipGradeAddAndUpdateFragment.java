/*
 * Creates a new member grade or edits an existing one in a dialog. newInstance stores an add flag
 * under "data" and, when editing, the grade under "data2". onAttach reads both back, and initView
 * relies on them and on the views bound in bindViews. The dropdown lists DiscountType names in
 * declaration order, so a list position is also an enum ordinal, and onItemClick turns it into
 * selectType. The toolbar item calls submit, which validates the input, fills the entity,
 * optionally sends it to the server first, then writes it locally, passes it to the listener and
 * dismisses.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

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
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.TextWatcher0_100;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.Date;

public class VipGradeAddAndUpdateFragment extends MyDialogFragment implements XCDropDownListView.OnItemClickListener{

    private EditText mGradeName;
    private Spinner mDiscountType;
    private EditText mDiscountRate;
    private Switch mIsPoint;
    /**
     * True when newInstance got a null grade, meaning create mode; false means edit mode with
     * mCustGrade set.
     */
    private boolean isAdd;
    /**
     * Only set in edit mode; submit changes this same instance and saves it.
     */
    private POS_CustGrade mCustGrade;
    private XCDropDownListView dropDownListView;
    /**
     * Receives the saved grade after a successful local insert or update; it must be set before
     * submit succeeds, because it is called without a null check.
     */
    private MyOnClickListener listener;

    /**
     * A null grade selects add mode and stores only the flag; otherwise the grade goes in as a
     * Serializable so onAttach can restore it.
     */
    public static VipGradeAddAndUpdateFragment newInstance(POS_CustGrade custGrade){
        Bundle bundle = new Bundle();
        if(custGrade==null)
            bundle.putBoolean("data", true);
        else {
            bundle.putBoolean("data", false);
            bundle.putSerializable("data2",custGrade);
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
        if(!isAdd) {
            mCustGrade = (POS_CustGrade) arguments.getSerializable("data2");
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
        mDiscountType = (Spinner) findViewById(R.id.DiscountType);
        mDiscountRate = (EditText) findViewById(R.id.DiscountRate);
        mIsPoint = (Switch) findViewById(R.id.IsPoint);
        dropDownListView = (XCDropDownListView) findViewById(R.id.drop_down_list_view);
        // Adds names in enum order so position i matches types[i] and ordinal i, which selectItem
        // and onItemClick both depend on.
        for (int i = 0; i < types.length; i++) {
            list.add(types[i].name());
        }
        dropDownListView.setItemsData(list);
        dropDownListView.setOnItemClickListener(this);
    }

    private ArrayList<String> list = new ArrayList<>();
    DiscountType[] types = DiscountType.values();
    @Override
    protected void initView() {
        super.initView();
        discountType();
        if(!isAdd){
            mGradeName.setText(mCustGrade.getGradeName());
            DiscountType discountType = mCustGrade.getDiscountType();
            // onItemClick is also called directly so selectType and the enabled state of the rate
            // field match the stored type.
            dropDownListView.selectItem(discountType.ordinal());
            onItemClick(discountType.ordinal());
            // Only 零售折扣价 grades show their stored rate; for other types the rate field stays empty
            // and disabled.
            if (DiscountType.零售折扣价.compareTo(discountType)==0)
                mDiscountRate.setText(""+mCustGrade.getDiscountRate());
            mIsPoint.setChecked(mCustGrade.getIsPoint());
        }else{
            dropDownListView.selectItem(0);
        }
        //弹出键盘
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.openKeybord(mGradeName,getContext());
            }
        },300);
    }
    private void discountType(){
        //设置折扣率监听
        mDiscountRate.addTextChangedListener(new TextWatcher0_100());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 让Fragment显示ToolBar右侧中文字
     */
    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // 6564 is used as group, id and order; onOptionsItemSelected matches the same id, and the
        // title depends on isAdd.
        menu.add( 6564, 6564, 6564, isAdd?"新增":"保存")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case 6564:
                submit();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    private DiscountType selectType;

    //提交操作
    private void submit() {
        String gradeName = mGradeName.getText().toString().trim();
        if (TextUtils.isEmpty(gradeName)) {
            T.showShort("请输入级别名称");
            mGradeName.requestFocus();
            return;
        } else if(mCustGrade == null || (!gradeName.equals(mCustGrade.getGradeName()))) {
            //新增或者修改名称时，判断重复
            POS_CustGrade data = new POS_CustGradeRead().gradeName(gradeName);
            if (data != null) {
                mGradeName.requestFocus();
                T.showShort("名称重复，请重新填写");
                return;
            }
        }
        // ret stays 0 for types other than 零售折扣价; for that type an empty or non-numeric field
        // aborts the save, while "85" gives 85.
        int ret = 0;
        if(DiscountType.零售折扣价.compareTo(selectType)==0) {
            try {
                ret = Integer.parseInt(mDiscountRate.getText().toString());
            } catch (NumberFormatException e) {
                T.showShort("请输入折扣率");
                return;
            }
        }
        // One Date feeds the created time, the update time and the grade code, so all three agree.
        Date date = new Date();
        String id;
        POS_CustGrade custGrade;
        if(isAdd){
            custGrade = new POS_CustGrade();
            id = SqlUtils.getUUID();
            custGrade.setId(id);

            custGrade.setCreatedBy(C.posStaff.getId());
            custGrade.setCreatedTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
            custGrade.setStoreId(C.StoreId);
        } else{
            // Edit mode keeps the existing id and created fields and only overwrites the fields
            // below.
            custGrade = mCustGrade;
            id = custGrade.getId();
        }
        custGrade.setLastUpdateBy(C.posStaff.getId());
        custGrade.setLastUpdateTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
        // The grade code is the current time in milliseconds as a string; it is regenerated on
        // every save, edits included.
        String gc = date.getTime()+"";
        custGrade.setGradeCode(gc);
        custGrade.setDiscountType(selectType);
        custGrade.setGradeName(gradeName);
        custGrade.setDiscountRate(ret);

        custGrade.setIsPoint(mIsPoint.isChecked());
        if (isAdd) {
            // When C.isYun is set, the server call comes first and the local write happens only in
            // onSuccess, with isUpload 1; on failure nothing is written locally. Otherwise the
            // grade is written at once with isUpload 0.
            if(C.isYun){
                // custGrade is assigned in two branches, so it is not effectively final; this copy
                // lets the anonymous callback capture it.
                POS_CustGrade temp = custGrade;
                // The discount type is sent both as its ordinal and its name, and the rate as a
                // string, e.g. ordinal 0 and "85".
                VersionRequest.addPosCustgrade(getContext(), id,C.StoreId,
                        gc, gradeName, selectType.ordinal()+"", selectType.name(),
                        mIsPoint.isChecked(), ret+"", new DisposeDataListener<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean o) {
                                insertPos_custGrade(temp,1);
                            }

                            @Override
                            public void onFailure(OkHttpException e) {
                                T.showShort("新增失败");
                            }
                        });
            }else{
                insertPos_custGrade(custGrade,0);
            }
        }else{
            if(C.isYun){
                POS_CustGrade temp = custGrade;
                VersionRequest.modifyPosCustgrade(getContext(),id, C.StoreId,
                        gc, gradeName, selectType.ordinal()+"", selectType.name(),
                        mIsPoint.isChecked(), ret+"", new DisposeDataListener<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean o) {
                                updatePos_custGrade(temp);
                            }

                            @Override
                            public void onFailure(OkHttpException e) {
                                T.showShort("更新失败");
                            }
                        });
            }else{
                updatePos_custGrade(custGrade);
            }
        }
    }
    /**
     * 新增
     */
    private void insertPos_custGrade(POS_CustGrade posCustGrade,int isUpload) {
        POS_CustGradeWrite custGradeWrite = new POS_CustGradeWrite();
        posCustGrade.setIsUpload(isUpload);
        long ret = custGradeWrite.insert(posCustGrade);
        // insert reports failure with -1; in that case the dialog stays open so the user can
        // retry.
        if(ret==-1){
            T.showShort("新增失败");
        }else{
            T.showShort("新增成功");
            listener.onClick(posCustGrade);
            this.dismiss();
        }
    }

    /**
     * 编辑
     * @param posCustGrade
     */
    private void updatePos_custGrade(POS_CustGrade posCustGrade) {
        POS_CustGradeWrite custGradeWrite = new POS_CustGradeWrite();
        // Sets the update stamp again at write time, which matters on the remote path where the
        // write waits for the server response.
        posCustGrade.setLastUpdateBy(C.posStaff.getId());
        posCustGrade.setLastUpdateTime(DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        long ret = custGradeWrite.update(posCustGrade);
        // A result of 0 counts as failure; any other value is reported as success and closes the
        // dialog.
        if(ret==0){
            T.showShort("更新失败");
        }else{
            T.showShort("更新成功");
            listener.onClick(posCustGrade);
            this.dismiss();
        }
    }


    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onItemClick(int position) {
        // Maps a dropdown position to the enum, so position 0 gives types[0]; only 零售折扣价 keeps the
        // rate field editable.
        selectType = types[position];
        if(DiscountType.零售折扣价.compareTo(selectType)==0){
            mDiscountRate.setEnabled(true);
        }else{
            mDiscountRate.setEnabled(false);
        }
    }
}
