/*
 * Settings screen for the second display. It has an on/off switch, a welcome text and a rotation
 * duration chosen from ten fixed options. Each control is filled from Sp when the views are bound.
 * The save button writes all three values back at once, and a toast says a restart is needed for
 * them to apply. onItemClick turns a list position into milliseconds, and selectDuration does the
 * reverse for the stored value, so the two switches and the label list must stay in the same
 * order.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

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

public class DifferentFragment extends MyFragment implements XCDropDownListView.OnItemClickListener{

    private EditText et_welcome;
    private Button button;
    private Switch aSwitch;
    private XCDropDownListView dropDownListView;
    /**
     * Chosen duration in milliseconds. It is written only by onItemClick and persisted only when
     * the save button is pressed.
     */
    private int duration;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_different;
    }

    @Override
    protected void bindViews() {
        aSwitch = findViewById(R.id.doubleScreen);
        aSwitch.setChecked(Sp.getDifferent());
        button = findViewById(R.id.button);
        button.setOnClickListener(this);
        et_welcome = findViewById(R.id.et_welcome);
        et_welcome.setText(Sp.getWelcome());

        dropDownListView = findViewById(R.id.drop_down_list_view);
        // Label order matters: position n here must match case n in onItemClick and the matching
        // case in selectDuration.
        ArrayList<String> durations = new ArrayList<>();
        durations.add("5秒");
        durations.add("7秒");
        durations.add("10秒");
        durations.add("12秒");
        durations.add("15秒");
        durations.add("17秒");
        durations.add("20秒");
        durations.add("30秒");
        durations.add("50秒");
        durations.add("60秒");
        dropDownListView.setItemsData(durations);
        dropDownListView.setOnItemClickListener(this);
        // Restores the stored duration in the list. A stored value that matches none of the ten
        // cases leaves the list unselected.
        selectDuration(Sp.getDuration());
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onMultiClick(View v) {
        super.onMultiClick(v);
        switch (v.getId()){
            case R.id.button:
                Sp.setDifferent(aSwitch.isChecked());
                Sp.setWelcome(et_welcome.getText().toString());
                // Saves whatever duration currently holds, together with the switch state and the
                // welcome text.
                Sp.setDuration(duration);
                T.showLong("保存成功，需要重启程序才生效");
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Maps a list position to milliseconds. For example, position 3 ("12秒") gives 12000.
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
     * Inverse of onItemClick. For example, 20000 selects position 6 ("20秒"). Any value not listed
     * selects nothing.
     */
    private void selectDuration(int duration) {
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
