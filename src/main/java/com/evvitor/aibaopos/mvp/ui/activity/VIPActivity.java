/*
 * Hosts the membership screen as four tabs in a radio group, and each selected tab replaces the
 * fragment in the main container. The rule-adding tab also fills a second container with an items
 * menu fragment that it links to the rule fragment, and the other tabs remove that menu fragment.
 * A search field is visible only on the member-list tab, and its text changes are sent to a single
 * VipListFragment instance that is created once in bindViews. initView depends on the views and
 * the search field that bindViews sets up, because checking the first tab there triggers
 * onCheckedChanged, which uses them.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.ItemsMenuFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.ParamPointFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.RuleAddFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.RuleFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VipListFragment;
import com.evvitor.aibaopos.utils.C;

public class VIPActivity extends MyActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRg;
    private RadioButton mRb_rule;

    private RadioButton mRb_rule_add;
    private RadioButton mRb_vipList;
    private RadioButton mRb_point;
    private VipListFragment vipListFragment = null;
    /**
     * 查询选项
     */
    private EditText searchOption;

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // When the activity is recreated, fragments restored by the framework are removed first,
        // so the tab selection in initView adds fresh ones instead of stacking them on top of the
        // restored copies.
        removeFragment(savedInstanceState);
        super.setSupportActionBar();
        mRg = (RadioGroup) findViewById(R.id.rg);
        mRb_rule = (RadioButton) findViewById(R.id.rb_rule);
        mRb_rule_add = (RadioButton) findViewById(R.id.rb_rule_add);
        mRb_vipList = (RadioButton) findViewById(R.id.rb_vipList);
        mRb_point = (RadioButton) findViewById(R.id.rb_point);

        // Hides the member-list tab when storeVersionType is one of these four values; the debug
        // check below runs afterwards, so it can show the tab again.
        if("professional".equals(C.storeVersionType)
                || "enterprise".equals(C.storeVersionType)
                || "business".equals(C.storeVersionType)
                || "businesschain".equals(C.storeVersionType)){
            mRb_vipList.setVisibility(View.GONE);
        }
        if(C.openDebugFun){
            mRb_vipList.setVisibility(View.VISIBLE);
        }
        // One instance is kept for the whole activity, so returning to the member-list tab shows
        // the same fragment, and the search watcher always has a non-null target.
        vipListFragment = new VipListFragment();
        searchOption = (EditText) findViewById(R.id.param_search_option);
        searchOption.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored while the field is hidden. So the setText("") calls in the
                // other tabs never start a query.
                if(vipListFragment != null && (searchOption.getVisibility() == View.VISIBLE
                        || !s.toString().equals(""))){
                    vipListFragment.queryListByOption(s.toString());
                }
            }
        });
    }

    @Override
    protected void initView() {
        mRg.setOnCheckedChangeListener(this);
        // The listener must be registered first: checking the rule tab fires onCheckedChanged,
        // which loads RuleFragment as the first visible page.
        mRb_rule.setChecked(true);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_vip;
    }
    /**
     * Non-null only while the rule-adding tab is showing; every other tab removes it from its
     * container and sets this back to null.
     */
    private ItemsMenuFragment itemsMenuFragment;
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_rule:
                searchOption.setVisibility(View.GONE);
                // The field is hidden before it is cleared; in the reverse order, the empty text
                // would reach the watcher while the field is still visible and would query the
                // list.
                searchOption.setText("");
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new RuleFragment()).commit();
                if(itemsMenuFragment!=null){
                    // A separate transaction is needed because replacing the main container leaves
                    // the items menu container untouched.
                    getSupportFragmentManager().beginTransaction().remove(itemsMenuFragment).commit();
                    itemsMenuFragment = null;
                }
                break;
            case R.id.rb_point:
                searchOption.setVisibility(View.GONE);
                searchOption.setText("");
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new ParamPointFragment()).commit();
                if(itemsMenuFragment!=null){
                    getSupportFragmentManager().beginTransaction().remove(itemsMenuFragment).commit();
                    itemsMenuFragment = null;
                }
                break;
            case R.id.rb_rule_add:
                searchOption.setVisibility(View.GONE);
                searchOption.setText("");
                RuleAddFragment ruleAddFragment = new RuleAddFragment();
                // A new menu fragment is built on each visit and linked to the new rule fragment,
                // so the two always belong to the same visit.
                itemsMenuFragment = new ItemsMenuFragment();
                ruleAddFragment.setItemsFragment(itemsMenuFragment);
                // Both replacements share one transaction, so the rule form and its items menu
                // appear together.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment, ruleAddFragment);
                fragmentTransaction.replace(R.id.fragment_items_menu,itemsMenuFragment).commit();
                break;
            case R.id.rb_vipList:
                // The text is not cleared here; every other tab empties it when selected, so after
                // a tab switch the field starts empty.
                searchOption.setVisibility(View.VISIBLE);
                // Reuses the instance created in bindViews rather than making a new one.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, vipListFragment).commit();
                if(itemsMenuFragment!=null){
                    getSupportFragmentManager().beginTransaction().remove(itemsMenuFragment).commit();
                    itemsMenuFragment = null;
                }

                break;
        }
    }
}
