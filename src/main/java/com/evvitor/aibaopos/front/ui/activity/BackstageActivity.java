/*
 * Shows a two-level expandable menu built from two static string tables: BOOKS holds the group
 * titles, and row i of FIGURES holds the child titles of group i. Both tables go to
 * IndicatorExpandableListAdapter, and the list's built-in group indicator is switched off. On each
 * group click, the group's expanded state is passed to the adapter's setIndicatorState. That state
 * is read before the list toggles the group. Child clicks are consumed and do nothing.
 */
package com.evvitor.aibaopos.front.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.front.adapter.IndicatorExpandableListAdapter;

public class BackstageActivity extends AppCompatActivity {

    //大标题
    public static final String[] BOOKS = new String[] {
            "商品管理", "水浒传", "三国演义", "红楼梦"
    };
    //子标题
    public static final String[][] FIGURES = new String[][] {
            {
                    "品牌信息", "单位信息", "商品类别","商品资料", "供应商信息"
            },
            {
                    "宋江", "林冲"
                    , "李逵", "鲁智深"
            },
            {
                    "曹操", "刘备", "孙权", "诸葛亮", "周瑜"
            },
            {
                    "贾宝玉", "林黛玉", "薛宝钗", "王熙凤"
            }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backstage);
        // Valid only after setContentView, since the id is looked up in the activity_backstage
        // layout.
        ExpandableListView expandableList = (ExpandableListView) findViewById(R.id.expandable_list);
        //设置ExpendableListView中的内容
        final IndicatorExpandableListAdapter adapter = new IndicatorExpandableListAdapter(BOOKS, FIGURES);
        expandableList.setAdapter(adapter);
        //去除默认的组标签指示器
        expandableList.setGroupIndicator(null);
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // This is read before the default toggle runs, so it holds the state from before
                // the click: true means the group is about to collapse.
                boolean isExpanded = parent.isGroupExpanded(groupPosition);
                adapter.setIndicatorState(groupPosition,isExpanded);
                // Returning false lets ExpandableListView carry out its normal expand or collapse
                // after the adapter is told.
                return false;
            }
        });
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning true marks the click as handled, so tapping a child does nothing
                // further.
                return true;
            }
        });
    }
}
