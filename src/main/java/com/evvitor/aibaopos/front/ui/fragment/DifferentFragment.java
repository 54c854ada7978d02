/*
 * Edits three settings kept in Sp: an on/off switch, a welcome text and a duration picked from a
 * list of seconds. bindViews fills each control from Sp. The save button writes all three back and
 * tells the user that a restart is needed before they take effect. onItemClick and selectDuration
 * convert between drop-down positions and durations in milliseconds, so both must stay in step
 * with the label list.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;

public class DifferentFragment extends MyFragment implements XCDropDownListView.OnItemClickListener {
    private Switch aSwitch;
    private Button button;
    private EditText et_welcome;
    private XCDropDownListView dropDownListView;
    /**
     * Chosen duration in milliseconds; only onItemClick assigns it, and the save button stores
     * whatever it holds.
     */
    private int duration;
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_different;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        aSwitch = (Switch) findViewById(R.id.different);
        aSwitch.setChecked(Sp.getDifferent());
        button = (Button) findViewById(R.id.button);
        // The fragment itself is the click listener; the save is handled in onMultiClick by
        // matching this button's id.
        button.setOnClickListener(this);

        et_welcome = (EditText) findViewById(R.id.et_welcome);
        et_welcome.setText(Sp.getWelcome());

        dropDownListView = (XCDropDownListView) findViewById(R.id.drop_down_list_view);
        // Label order defines the positions used by onItemClick and selectDuration: position i
        // maps to the label's seconds times 1000, e.g. position 3, "12秒", to 12000.
        ArrayList<String> list=new ArrayList<>();
        list.add("5秒");
        list.add("7秒");
        list.add("10秒");
        list.add("12秒");
        list.add("15秒");
        list.add("17秒");
        list.add("20秒");
        list.add("30秒");
        list.add("50秒");
        list.add("60秒");
        dropDownListView.setItemsData(list);
        dropDownListView.setOnItemClickListener(this);
        // Shows the stored duration as the selected entry of the list.
        selectDuration(Sp.getDuration());
    }

    @Override
    public void onMultiClick(View v) {
        super.onMultiClick(v);
        if(v.getId()==R.id.button){
            Sp.setDifferent(aSwitch.isChecked());
            Sp.setWelcome(et_welcome.getText().toString());
            Sp.setDuration(duration);
            T.showLong("保存成功，需要重启程序才生效");
        }
    }

    @Override
    public void onItemClick(int position) {
        // Positions outside 0 to 9 leave duration unchanged.
        switch (position){
            case 0:
                duration = 5000;
                break;
            case 1:
                duration = 7000;
                break;
            case 2:
                duration = 10000;
                break;
            case 3:
                duration = 12000;
                break;
            case 4:
                duration = 15000;
                break;
            case 5:
                duration = 17000;
                break;
            case 6:
                duration = 20000;
                break;
            case 7:
                duration = 30000;
                break;
            case 8:
                duration = 50000;
                break;
            case 9:
                duration = 60000;
                break;
       }
    }
    /**
     * 选择播放时长
     */
    private void selectDuration(int duration){
        // Inverse of onItemClick; a stored value that is not in the list selects no entry.
        switch (duration){
            case 5000:
                dropDownListView.selectItem(0);
                break;
            case 7000:
                dropDownListView.selectItem(1);
                break;
            case 10000:
                dropDownListView.selectItem(2);
                break;
            case 12000:
                dropDownListView.selectItem(3);
                break;
            case 15000:
                dropDownListView.selectItem(4);
                break;
            case 17000:
                dropDownListView.selectItem(5);
                break;
            case 20000:
                dropDownListView.selectItem(6);
                break;
            case 30000:
                dropDownListView.selectItem(7);
                break;
            case 50000:
                dropDownListView.selectItem(8);
                break;
            case 60000:
                dropDownListView.selectItem(9);
                break;
        }
    }
}
