/*
 * Hosts a two-tab RadioGroup that swaps child fragments into the kit_print_content container: the
 * base setting page and the device management page. initUi checks the base tab and places its
 * fragment before initListener attaches the listener, so the first page is added exactly once.
 * Each tab change builds a new fragment instance, so a page's view state is not kept when the user
 * switches away and back.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.evvitor.aibaopos.R;

/***
 *
 *      厨打
 */
public class KitChenPrintFragment extends Fragment {

    private View rootView = null;
    private RadioGroup settingTabGroup;

    public static KitChenPrintFragment newInstance() {
        return new KitChenPrintFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_kit_chen_print, container, false);
        initUi();
        initListener();
        return rootView;
    }

    private void initUi() {
        settingTabGroup = (RadioGroup) rootView.findViewById(R.id.kit_chen_print_radio_group);
        // Checked before the listener exists, so this call does not fire onCheckedChanged and
        // cause a second replace.
        settingTabGroup.check(R.id.kit_chen_print_base_setting);
        // The child fragment manager ties the nested page to this fragment's lifecycle, and
        // replace removes whatever page was in the container.
        getChildFragmentManager().beginTransaction().replace(R.id.kit_print_content, new KitChenPrintBaseSettingFragment()).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initListener() {
        settingTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The incoming int is the id of the newly checked radio button, which is matched
                // against the two tab ids.
                switch (i) {
                    case R.id.kit_chen_print_base_setting:     //基础设置
                        getChildFragmentManager().beginTransaction().replace(R.id.kit_print_content, new KitChenPrintBaseSettingFragment()).commit();
                        break;
                    case R.id.kit_chen_print_manage:          //厨打设备管理
                        getChildFragmentManager().beginTransaction().replace(R.id.kit_print_content, new KitChenPrintManageFragment()).commit();
                        break;
                    // Any other id leaves the current page in place.
                    default:
                        break;

                }
            }
        });
    }


}
