/*
 * Provides a dialog for building or editing a label template: it shows a palette of field
 * descriptions, a list of template rows, and buttons that edit the selected row. Tapping a palette
 * entry, entering custom text or adding a blank line all go through addTagContent2List, which
 * either puts the field into the selected row or appends a new row. The selected row is tracked by
 * an index and a reference that every edit handler reads, so selection, alignment, removal,
 * reordering and prefix/suffix edits all act on that shared state. A test button prints the
 * current template on a background task.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialog;
import com.evvitor.aibaopos.bean.CustomTag;
import com.evvitor.aibaopos.bean.DescribeBean;
import com.evvitor.aibaopos.http.bean.CouponPageBean;
import com.evvitor.aibaopos.mvp.ui.adapter.EvaluateAdapter;
import com.evvitor.aibaopos.mvp.ui.adapter.TemplateAdapter;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.aibaopos.view.widget.FlowTagView;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the CustomTag passed in, or a new one created in onCreate, in place through its
 * getTagContents() list; the adapter is told to refresh after each change.
 */
public class CustomTagTemplateDialog extends MyDialog {

    /**
     * Stored by setOnItemSelectListener; only the first listener set while this field is null is
     * kept.
     */
    private OnItemSelectListener selectListener;
    private TextView tagTemplateName;
    private TextView tagTemplateWidth;
    private TextView tagTemplateHeight;
    private TextView tagItemCenter;
    private TextView tagItemLeft;
    private TextView tagItemRight;
    private TextView tagItemRemove;
    private TextView tagItemMoveUp;
    private TextView tagItemMoveDown;
    private EditText leftFix;
    private EditText rightFix;
    private TextView submitFix;
    private RadioGroup positionFixContent;
    /**
     * Starts at the left option, matching the check() call in onCreate, and is updated by the
     * radio group listener; submitFix uses it to choose which field of the row gets the prefix and
     * suffix.
     */
    private int positionFixContentId = R.id.positionFixLeft;
    private LinearLayout tagItemFixContent;
    private EditText customContentInput;
    private TextView customContent;
    private TextView tagItemFix;
    private TextView tagItemBlankLine;


    private FlowTagView tagLayout;
    private TemplateAdapter templateContentListAdapter;
    private RecyclerView templateContentList;
    private CustomTag customTag;
    /**
     * Mirrors the row at targetTagContentIndex, or is null when nothing is selected; every handler
     * that edits a row checks this before acting.
     */
    private CustomTag.TagContent targetTagContent;
    /**
     * Toggled by tagItemFix to show or hide the prefix/suffix panel; the panel's visibility is set
     * from this flag, so the two stay in step only through that handler.
     */
    private boolean showTagItemFixContent = false;
    /**
     * -1 means no row is selected; otherwise it is the position of targetTagContent in
     * customTag.getTagContents().
     */
    private int targetTagContentIndex = -1;
    private Button printTest;
    private Toolbar toolbar;
    private Context context;


    private void refreshFixContent() {

    }

    /**
     * Callback type taking a list of coupon entries; it is only stored here, via
     * setOnItemSelectListener.
     */
    public interface OnItemSelectListener {
        void onSelect(List<CouponPageBean.CustCoupon> tags);
    }


    /**
     * Palette of selectable fields shown in the flow layout; item click positions index into this
     * list.
     */
    private List<DescribeBean> describeBeans = new ArrayList<>();


    /**
     * Leaves customTag null, so onCreate creates a new empty template and uses the "add" title.
     */
    public CustomTagTemplateDialog(Context context, List<DescribeBean> describeBeans) {
        super(context);
        this.context = context;
        this.describeBeans = describeBeans;
    }
    /**
     * Supplies an existing template to edit; onCreate then keeps it and uses the "edit" title.
     */
    public CustomTagTemplateDialog(Context context, List<DescribeBean> describeBeans,CustomTag customTag) {
        super(context);
        this.context = context;
        this.describeBeans = describeBeans;
        this.customTag = customTag;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 键盘常隐

        setContentView(R.layout.dialog_custom_tag_template);
        getWindow().setGravity(Gravity.CENTER);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        // A null template is replaced by an unnamed 50 by 30 template, so all later code can read
        // customTag without null checks.
        if (customTag==null){
            customTag = new CustomTag("",50,30);
            toolbar.setTitle("添加自定义标签模板");
        }else {
            toolbar.setTitle("编辑自定义标签模板");
        }
        toolbar.setSubtitle("V1.17.13");

        templateContentList = (RecyclerView) findViewById(R.id.templateContentList);
        tagTemplateName = (TextView) findViewById(R.id.tagTemplateName);
        tagTemplateName.setText(customTag.getTemplateName());

        tagTemplateWidth = (TextView) findViewById(R.id.tagTemplateWidth);
        // Concatenating with an empty string turns the int size into text for setText, because an
        // int argument would be read as a resource id.
        tagTemplateWidth.setText(""+customTag.getTemplateWidth());
        tagTemplateHeight = (TextView) findViewById(R.id.tagTemplateHeight);
        tagTemplateHeight.setText(""+customTag.getTemplateHeight());
        tagItemCenter = (TextView) findViewById(R.id.tagItemCenter);
        tagItemLeft = (TextView) findViewById(R.id.tagItemLeft);
        tagItemRight = (TextView) findViewById(R.id.tagItemRight);
        tagItemRemove = (TextView) findViewById(R.id.tagItemRemove);
        tagItemMoveUp = (TextView) findViewById(R.id.tagItemMoveUp);
        tagItemMoveDown = (TextView) findViewById(R.id.tagItemMoveDown);
        tagItemBlankLine = (TextView) findViewById(R.id.tagItemBlankLine);
        printTest = (Button) findViewById(R.id.printTest);
        leftFix = (EditText)findViewById(R.id.leftFix);
        rightFix = (EditText)findViewById(R.id.rightFix);
        submitFix = (TextView)findViewById(R.id.submitFix);
        tagItemFix = (TextView)findViewById(R.id.tagItemFix);
        tagItemFixContent = (LinearLayout)findViewById(R.id.tagItemFixContent);


        customContentInput = (EditText)findViewById(R.id.customContentInput);
        customContent = (TextView)findViewById(R.id.customContent);

        positionFixContent = (RadioGroup)findViewById(R.id.positionFixContent);
        // The check happens before the change listener is attached further down, so it does not
        // fire; the field already holds the same id.
        positionFixContent.check(positionFixContentId);

        tagLayout = (FlowTagView) findViewById(R.id.tagLayout);

        EvaluateAdapter commonAdapter = new EvaluateAdapter(context, describeBeans);
        tagLayout.setAdapter(commonAdapter);
        tagLayout.setItemClickListener(new FlowTagView.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                DescribeBean describeBean = describeBeans.get(position);
                // Copies the palette entry into a new DescribeBean, so later alignment or
                // prefix/suffix changes on the row change the copy and not the shared palette
                // item.
                DescribeBean describeBeanCopy = new DescribeBean(describeBean.getFieldName(),describeBean.getGetMethod(),describeBean.getDescribe());
                addTagContent2List(describeBeanCopy);
            }
        });


        templateContentListAdapter = new TemplateAdapter(customTag.getTagContents());
        templateContentList.setAdapter(templateContentListAdapter);
        // A one-column grid, so each template row takes a full line.
        GridLayoutManager codeLayoutManager = new GridLayoutManager(getContext(), 1) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Exceptions thrown during child layout are caught and printed instead of
                // propagating out of the layout pass.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        templateContentList.setLayoutManager(codeLayoutManager);
        templateContentList.setHasFixedSize(true);
        templateContentListAdapter.setClickListener(new TemplateAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, CustomTag.TagContent tagContent) {
                // The adapter can report -1, which clears the selection; any other position loads
                // the matching row as the edit target.
                targetTagContentIndex = position;
                if (targetTagContentIndex!=-1){
                    targetTagContent = customTag.getTagContents().get(targetTagContentIndex);
                }else {
                    targetTagContent = null;
                }
            }
        });
        tagItemCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the left and right handlers below, this does nothing without a selection,
                // rejects blank rows, and changes alignment only when the row holds just a left
                // field.
                if (targetTagContent != null){
                    if (targetTagContent.getLeftBean().isBlank()){
                        T.showShort("空白行不允许该操作");
                        return;
                    }
                    if (targetTagContent.getRightBean()==null){
                        // Only the single field's alignment changes, and only that row is redrawn
                        // via notifyItemChanged.
                        targetTagContent.getLeftBean().setAlignment(Layout.Alignment.ALIGN_CENTER);
                        templateContentListAdapter.notifyItemChanged(targetTagContentIndex);
                    }else {
                        T.showShort("居中只针对同行单字段");
                    }

                }
            }
        });
        tagItemLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetTagContent != null){
                    if (targetTagContent.getLeftBean().isBlank()){
                        T.showShort("空白行不允许该操作");
                        return;
                    }
                    if (targetTagContent.getRightBean()==null){
                        targetTagContent.getLeftBean().setAlignment(Layout.Alignment.ALIGN_LEFT);
                        templateContentListAdapter.notifyItemChanged(targetTagContentIndex);
                    }else {
                        T.showShort("左对齐只针对同行单字段");
                    }
                }
            }
        });
        tagItemRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetTagContent != null){
                    if (targetTagContent.getLeftBean().isBlank()){
                        T.showShort("空白行不允许该操作");
                        return;
                    }
                    if (targetTagContent.getRightBean()==null){
                        targetTagContent.getLeftBean().setAlignment(Layout.Alignment.ALIGN_RIGHT);
                        templateContentListAdapter.notifyItemChanged(targetTagContentIndex);
                    }else {
                        T.showShort("右对齐只针对同行单字段");
                    }
                }
            }
        });

        tagItemRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetTagContent != null){
                    // Removes by index, then clears both the index and the reference so no handler
                    // keeps pointing at the removed row.
                    customTag.getTagContents().remove(targetTagContentIndex);
                    targetTagContentIndex = -1;
                    targetTagContent = null;
                    // The adapter's highlighted index is reset to -1 as well, then the whole list
                    // is redrawn because positions after the removed row shift.
                    templateContentListAdapter.setSelectIndex(targetTagContentIndex);
                    templateContentListAdapter.notifyDataSetChanged();
                }

            }
        });
        tagItemMoveUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 has no row above it and -1 means no selection, so both are ignored.
                if (targetTagContentIndex>0){
                    // Swaps the selected row with the one above, for example rows at 1 and 2 when
                    // index is 2, then moves the selection to 1 so the same row stays selected.
                    CustomTag.TagContent temp = customTag.getTagContents().get(targetTagContentIndex-1);
                    customTag.getTagContents().set(targetTagContentIndex-1,customTag.getTagContents().get(targetTagContentIndex));
                    customTag.getTagContents().set(targetTagContentIndex,temp);
                    targetTagContentIndex=targetTagContentIndex-1;
                    targetTagContent = customTag.getTagContents().get(targetTagContentIndex);
                    templateContentListAdapter.setSelectIndex(targetTagContentIndex);
                    templateContentListAdapter.notifyDataSetChanged();
                }

            }
        });
        tagItemMoveDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a selection that is not the last row; with four rows, index 3 fails
                // because 3 is not less than 3.
                if (targetTagContentIndex>=0&&targetTagContentIndex<customTag.getTagContents().size()-1){
                    // Swaps the selected row with the one below and moves the selection down with
                    // it, keeping the adapter highlight in sync.
                    CustomTag.TagContent temp = customTag.getTagContents().get(targetTagContentIndex+1);
                    customTag.getTagContents().set(targetTagContentIndex+1,customTag.getTagContents().get(targetTagContentIndex));
                    customTag.getTagContents().set(targetTagContentIndex,temp);
                    targetTagContentIndex=targetTagContentIndex+1;
                    targetTagContent = customTag.getTagContents().get(targetTagContentIndex);
                    templateContentListAdapter.setSelectIndex(targetTagContentIndex);
                    templateContentListAdapter.notifyDataSetChanged();
                }
            }
        });
        customContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the typed text; an empty input stops here, and any other text becomes a
                // single-text DescribeBean placed by addTagContent2List.
                String customContent = customContentInput.getText().toString();
                if (customContent.length()==0){
                    T.showShort("请输入自定义内容");
                    return;
                }
                DescribeBean describeBean = new DescribeBean(customContent);
                addTagContent2List(describeBean);
            }
        });
        tagItemFix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showTagItemFixContent = !showTagItemFixContent;
                tagItemFixContent.setVisibility(showTagItemFixContent ?View.VISIBLE:View.GONE);
            }
        });
        submitFix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are read before any check, so empty text is allowed and clears that
                // side's prefix or suffix.
                String left = leftFix.getText().toString();
                String right = rightFix.getText().toString();
                if (targetTagContent == null){
                    T.showShort("请选选择拼接行");
                    return;
                }
                if (targetTagContent!=null){
                    if (targetTagContent.getLeftBean().isBlank()){
                        T.showShort("空白行不允许拼接");
                        return;
                    }
                    // The radio choice decides the target: the left field always exists in a row,
                    // while the right and center fields are checked for null first and rejected if
                    // missing.
                    if (positionFixContentId==R.id.positionFixLeft){
                        targetTagContent.getLeftBean().setLeftFix(left);
                        targetTagContent.getLeftBean().setRightFix(right);
                    }else if (positionFixContentId==R.id.positionFixRight){
                        if (targetTagContent.getRightBean()==null){
                            T.showShort("目标行未设置右边字段");
                            return;
                        }
                        targetTagContent.getRightBean().setLeftFix(left);
                        targetTagContent.getRightBean().setRightFix(right);
                    }else if (positionFixContentId==R.id.positionFixCenter){
                        if (targetTagContent.getCenterBean()==null){
                            T.showShort("目标行未设置中间字段");
                            return;
                        }
                        targetTagContent.getCenterBean().setLeftFix(left);
                        targetTagContent.getCenterBean().setRightFix(right);
                    }
                    // Redraws only the edited row.
                    templateContentListAdapter.notifyItemChanged(targetTagContentIndex);
                }

            }
        });

        positionFixContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                positionFixContentId = checkedId;
            }
        });
        tagItemBlankLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank lines are always appended as a new row, because addTagContent2List sends
                // blank beans to its else branch even when a row is selected.
                DescribeBean describeBean = new DescribeBean("#空白行");
                describeBean.setBlank(true);
                addTagContent2List(describeBean);
            }
        });
        printTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printTest();
            }
        });
    }
    /**
     * With a row selected and a non-blank bean, the first added field becomes the right field and
     * the left one is forced to left alignment. The next added field moves the current right field
     * into the center and takes the right slot. With left, center and right all filled, the bean
     * is rejected. Without a selection, or for a blank bean, a new row is appended with the bean
     * as its left field.
     */
    private void addTagContent2List(DescribeBean describeBean){
        if (targetTagContent != null&&!describeBean.isBlank()){
            if (targetTagContent.getRightBean()==null){
                // A blank row has no room for fields, so the method returns before
                // notifyDataSetChanged.
                if (targetTagContent.getLeftBean().isBlank()){
                    T.showShort("空白行不允许添加内容");
                    return;
                }
                // A row with two fields is laid out from the left, so any center or right
                // alignment set earlier on the single field is replaced.
                targetTagContent.getLeftBean().setAlignment(Layout.Alignment.ALIGN_LEFT);
                targetTagContent.setRightBean(describeBean);
                templateContentList.scrollToPosition(targetTagContentIndex);
            }else if (targetTagContent.getCenterBean()==null){
                // Shifts the existing right field to the center so the newest field always ends up
                // on the right, for example left A, right B plus C gives left A, center B, right
                // C.
                targetTagContent.setCenterBean(targetTagContent.getRightBean());
                targetTagContent.setRightBean(describeBean);
                templateContentList.scrollToPosition(targetTagContentIndex);
            }else {
                T.showShort("一行最低只能添加三个字段内容");
            }
        }else {
            CustomTag.TagContent tagContent = new CustomTag.TagContent();
            tagContent.setLeftBean(describeBean);
            customTag.getTagContents().add(tagContent);
            // Scrolls to the new last row, which is at index size minus 1 after the add.
            templateContentList.scrollToPosition(customTag.getTagContents().size()-1);
        }
        // Also runs when the row already has three fields and nothing was added, causing a redraw
        // with no change.
        templateContentListAdapter.notifyDataSetChanged();
    }

    /**
     * Printing runs in doInBackground off the UI thread; the message is shown in onPostExecute,
     * which runs back on the UI thread.
     */
    private void printTest() {
        new AsyncTask<Void, Void, Boolean>(){
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                String code = "3111152012512";
                // Prints one copy of the current template using the item looked up by a fixed
                // code; a negative return value counts as failure, and zero or more as success.
                int ok = PrintUtils.printCustomerTag(1,new POS_ItemRead().code(code),null,customTag);
                if (ok<0){
                    return false;
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (aBoolean){
                    T.showLong("打印成功");
                }else {
                    T.showLong("打印失败，请检查有没有插好标签打印机");
                }
            }

        }.execute();
    }

    /**
     * Later calls are ignored once a listener is stored, so the first listener set stays in place.
     */
    public void setOnItemSelectListener(OnItemSelectListener selectListener) {
        if (this.selectListener == null) {
            this.selectListener = selectListener;
        }
    }

}
