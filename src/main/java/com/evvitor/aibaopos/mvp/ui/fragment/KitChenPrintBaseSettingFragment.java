/*
 * Shows one switch bound to the "OpenKitPrint" flag in shared preferences. onCreateView inflates
 * the layout, initUi copies the stored flag into the switch, and only afterwards initListener
 * attaches the change listener, so loading the saved state never writes it back.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.evvitor.aibaopos.R;
import com.evvitor.baselibrary.util.SPUtils;

/***
 *
 *      基础设置
 */
public class KitChenPrintBaseSettingFragment extends Fragment {

    private Switch openPrint;
    private View rootView = null;

    public static KitChenPrintBaseSettingFragment newInstance() {
        return new KitChenPrintBaseSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_kit_chen_print_base_setting, container, false);
        initUi();
        initListener();
        return rootView;
    }

    private void initUi() {
        openPrint = (Switch) rootView.findViewById(R.id.kit_print_open_after_sale);
        // A missing key reads as false, so the switch starts off until the user turns it on once.
        openPrint.setChecked(SPUtils.getBooleanTag("OpenKitPrint", false));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initListener(){
        openPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is saved at once; there is no separate save step, and leaving the
                // screen keeps the last state.
                SPUtils.put("OpenKitPrint",isChecked);
            }
        });
    }

}
