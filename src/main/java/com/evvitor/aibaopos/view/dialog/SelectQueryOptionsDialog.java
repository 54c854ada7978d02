/*
 * Bottom-anchored, full-width dialog that collects order query filters into one QueryOptions
 * object and hands that object to a listener on submit: an order number, a date range and a
 * status. Each control writes straight into the shared queryOptions field. These are the
 * order-number watcher, eight time presets that compute start and end strings, two date pickers
 * that edit one end each, and the status chips. After a hand-picked date, getOptionSelectPosition
 * works out which preset, if any, the new range equals, and that chip is highlighted. onCreate
 * finds the views and sets a default range, so initOptions, which swaps in the caller's options
 * and builds the status chips, must only be called once the dialog has been created, e.g. after
 * show().
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.face.OnListItemClickListener;
import com.evvitor.aibaopos.http.bean.QueryOptions;
import com.evvitor.aibaopos.mvp.ui.adapter.BaseRecyclerAdapter;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.CategoryFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.utils.DateUtils;
import com.evvitor.aibaopos.utils.ResUtils;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.ScreenUtils;
import com.evvitor.baselibrary.util.T;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SelectQueryOptionsDialog extends Dialog {

    /**
     * Used for the layout managers, the date pickers and the screen-width lookup.
     */
    private Context context;
    private TextView timeStartTV, timeEndTV,dialogCancel;
    private OnOptionsSelectListener selectListener;
    private RecyclerView statusSelectList;

    /**
     * One entry per string in R.array.tags_time; an entry's index is the preset number used by the
     * click switch and by getOptionSelectPosition, so the array order has to follow cases 0 to 7.
     */
    private List<TimeSelectBean> selectBeans =new ArrayList<>();
    private BaseRecyclerAdapter<TimeSelectBean> dateAdapter;

    /**
     * Stays empty until initOptions fills it from the caller's status array; statusAdapter is
     * created there as well.
     */
    private List<TimeSelectBean> statusSelectBeans =new ArrayList<>();
    private BaseRecyclerAdapter<TimeSelectBean> statusAdapter;

    /**
     * The single filter object every control edits in place; initOptions replaces it with the
     * caller's instance, so later edits land directly in that object.
     */
    private QueryOptions queryOptions = new QueryOptions();
    /**
     * Only the two-argument constructor sets this; the category button passes it to
     * CategoryFragment.show.
     */
    private FragmentManager fragmentManager;
    private EditText orderIdEt;

    public SelectQueryOptionsDialog(Context context) {
        // BottomDialogStyle goes together with the bottom gravity and full-screen width applied
        // near the end of onCreate.
        super(context, R.style.BottomDialogStyle);
        this.context = context;

    }

    public SelectQueryOptionsDialog(Context context, FragmentManager fragmentManager) {
        this(context);
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_list_screen);
        setCanceledOnTouchOutside(true);

        orderIdEt = findViewById(R.id.dialog_query_option_orderId);
        // Each edit copies the whole text into orderNo, so the setText calls in resetData and
        // initOptions also pass through here and write the same value back.
        orderIdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                queryOptions.orderNo = s.toString();
            }
        });
        RecyclerView listTime = findViewById(R.id.dialog_order_list_screen_list);
        // Four chips per row, filled top to bottom.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listTime.setLayoutManager(gridLayoutManager);

        // Clearing before filling keeps each entry's index equal to its position in the string
        // array; the first highlight follows whatever timePosition the fresh QueryOptions holds.
        selectBeans.clear();
        String[] array = ResUtils.getStringArray(R.array.tags_time);
        for (int i = 0; i < array.length; i++) {
           TimeSelectBean selectBean = new TimeSelectBean(array[i]);
           selectBean.setSelected(queryOptions.timePosition==i);
           selectBeans.add(selectBean);
        }
        dateAdapter = new BaseRecyclerAdapter<>(getContext(), selectBeans, R.layout.item_dialog_time_select_list);
        listTime.setAdapter(dateAdapter);

        dateAdapter.setOnItemClickListener(new OnListItemClickListener<TimeSelectBean>() {
            @Override
            public void onItemClick(int position, int viewId, TimeSelectBean item) {
                // The clicked index is stored, but the highlight is matched by title, so chips
                // sharing a title would all light up together.
                queryOptions.timePosition = position;
                for (int i = 0; i < selectBeans.size(); i++) {
                    selectBeans.get(i).setSelected(item.getTitle().equals(selectBeans.get(i).getTitle()));
                }
                dateAdapter.notifyDataSetChanged();
                // Every case writes both ends as strings that java.sql.Date.valueOf later parses,
                // so they must stay in yyyy-MM-dd form or the pickers and getOptionSelectPosition
                // throw IllegalArgumentException.
                switch (position) {
                    // Start and end are the same string, which getOptionSelectPosition maps back
                    // to 0 when it equals today's date.
                    case 0:
                        Date date = new Date();
                        queryOptions.timeEnd = DateUtils.date2String(date, DateUtils.yyyyMMdd.get());
                        queryOptions.timeStart = queryOptions.timeEnd;
                        break;
                    // Both ends share nDaysBeforeToday(1), so getOptionSelectPosition finds this
                    // preset through its start-equals-end branch.
                    case 1:
                        queryOptions.timeEnd = DateUtils.nDaysBeforeToday(1, false);
                        queryOptions.timeStart = queryOptions.timeEnd;
                        break;
                    // End is today; week index 1 uses nDaysBeforeToday(6) for the start, any other
                    // index uses index - 2, e.g. index 4 gives nDaysBeforeToday(2).
                    case 2:

                        Date date1 = new Date();

                        queryOptions.timeEnd = DateUtils.date2String(date1, DateUtils.yyyyMMdd.get());
                        int index = DateUtils.getWeekIndex(date1);
                        if (index == 1) {
                            queryOptions.timeStart = DateUtils.nDaysBeforeToday(6, false);
                        } else {
                            queryOptions.timeStart = DateUtils.nDaysBeforeToday(index - 2, false);
                        }

                        break;
                    // The braces give this d its own scope so case 4 can declare another d; the
                    // month number is zero-padded, e.g. 3 becomes "03", and the day is fixed at
                    // 01.
                    case 3: {
                        Date d = new Date();
                        queryOptions.timeEnd = DateUtils.date2String(d, DateUtils.yyyyMMdd.get());
                        queryOptions.timeStart = DateUtils.getYear(d)+"-"+String.format("%02d",DateUtil.getMonth(d)) +"-01";
                    }
                    break;
                    // Cases 4 and 5 differ from case 2 only by a fixed offset, so on some week
                    // indexes their start equals case 2's start and getOptionSelectPosition cannot
                    // tell them apart.
                    case 4:
                        Date d = new Date();
                        queryOptions.timeEnd = DateUtils.date2String(d, DateUtils.yyyyMMdd.get());
                        queryOptions.timeStart = DateUtils.nDaysBeforeToday(2, false);
                        break;
                    case 5:
                        Date date5 = new Date();
                        queryOptions.timeEnd = DateUtils.date2String(date5, DateUtils.yyyyMMdd.get());
                        queryOptions.timeStart = DateUtils.nDaysBeforeToday(6, false);
                        break;
                    case 6:
                        Date date6 = new Date();
                        // Always a 7-day span ending just before this week's start. For index 4:
                        // start 9 days back, end 3 days back. For index 1: start 13 days back, end
                        // 7 days back.
                        int index6 = DateUtils.getWeekIndex(date6);
                        if (index6 == 1) {
                            queryOptions.timeStart = DateUtils.nDaysBeforeToday(index6+6+6, false);
                            queryOptions.timeEnd = DateUtils.nDaysBeforeToday(index6+6, false);
                        } else {
                            queryOptions.timeStart = DateUtils.nDaysBeforeToday(index6+5, false);
                            queryOptions.timeEnd = DateUtils.nDaysBeforeToday(index6-1, false);
                        }
                        break;
                    // Whole previous month. Calendar.add clamps the day, so from March 31 it lands
                    // on the last day of February, and getActualMaximum then gives that month's
                    // length, 28 or 29.
                    case 7:
                        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
                        ca.add(Calendar.MONTH, -1); //月份减1
                        //获取时间
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String lastMonth = sdf.format(ca.getTime()); //这里的月份已经减为上个月
                        System.out.println(lastMonth);
                        int day = ca.getActualMaximum(Calendar.DATE);
                        System.out.println(day);
                        // Jumps to the last day of the previous month; only the date part reaches
                        // the formatted end string.
                        ca.set(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), day, 23, 59, 59);
                        String ending = sdf.format(ca.getTime()); //获取该月末
                        queryOptions.timeEnd = ending;


                        // Digits are not pattern letters, so "01" is copied literally and the
                        // start becomes the first day of the same month as the end, e.g. a
                        // February end gives February 1.
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-01");
                        String start = sdf2.format(ca.getTime());
                        queryOptions.timeStart = start;

                        break;
                }
                // Both labels are refreshed from queryOptions, so a position with no case leaves
                // the previous range on screen and in the options.
                timeStartTV.setText(queryOptions.timeStart);
                timeEndTV.setText(queryOptions.timeEnd);

            }
        });

        // No adapter is attached here; initOptions attaches statusAdapter once the caller supplies
        // status labels.
        statusSelectList = findViewById(R.id.dialog_order_status_list);
        GridLayoutManager statusLayoutManager = new GridLayoutManager(context, 4);
        statusLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        statusSelectList.setLayoutManager(statusLayoutManager);


        timeStartTV = findViewById(R.id.time_select_start);

        // d also provides the week index for the default range set further down.
        Date d = new Date();
        Calendar cal1 = Calendar.getInstance();
        cal1.set(DateUtil.getYear(d) - 4, 0, 1);

        Calendar cal2 = Calendar.getInstance();
        cal2.set(DateUtil.getYear(d), DateUtils.getMonth(d)-1, DateUtil.getDay(d));

        timeStartTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today, not on the current start value.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                Date chosenDate = null;
                                try {
                                    // DatePicker reports a zero-based month, so parseDateToStr has
                                    // to turn these three numbers into a yyyy-MM-dd string for
                                    // this parse to succeed.
                                    chosenDate = simpleDateFormat.parse(DateUtil.parseDateToStr(year, monthOfYear, dayOfMonth));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Both dates go through java.sql.Date so they compare by calendar
                                // day with no time part; choosing the current end date itself is
                                // accepted, since only after() is refused.
                                java.sql.Date chooseSqlDate = java.sql.Date.valueOf(DateUtils.date2String(chosenDate, DateUtils.yyyyMMdd.get()));
                                java.sql.Date sqlEnd = java.sql.Date.valueOf(queryOptions.timeEnd);
                                if (!chooseSqlDate.after(sqlEnd)) {
                                    queryOptions.timeStart = DateUtils.date2String(chosenDate, DateUtils.yyyyMMdd.get());
                                    timeStartTV.setText(queryOptions.timeStart);
                                    // A hand-picked range may equal a preset: its index (0 to 7)
                                    // highlights that chip and -1 clears them all. Only the
                                    // highlight changes; queryOptions.timePosition keeps its last
                                    // value.
                                    int position = getOptionSelectPosition(queryOptions.timeStart,queryOptions.timeEnd);
                                    if (position >= 0 && position <= 7) {
                                        for (int i = 0; i < selectBeans.size(); i++) {
                                            selectBeans.get(i).setSelected(i == position);
                                        }
                                    }else{
                                        for (int i = 0; i < selectBeans.size(); i++) {
                                            selectBeans.get(i).setSelected(false);
                                        }
                                    }
                                    dateAdapter.notifyDataSetChanged();
                                } else {
                                    T.showShort("开始时间不能大于结束时间，请检查！");
                                }
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
        timeEndTV = findViewById(R.id.time_select_end);
        timeEndTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the start picker: a date before the current start is refused with the
                // same message, and the same day as the start is accepted.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                Date chosenDate = null;
                                try {
                                    chosenDate = simpleDateFormat.parse(DateUtil.parseDateToStr(year, monthOfYear, dayOfMonth));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                java.sql.Date chooseSqlDate = java.sql.Date.valueOf(DateUtils.date2String(chosenDate, DateUtils.yyyyMMdd.get()));
                                java.sql.Date sqlStart = java.sql.Date.valueOf(queryOptions.timeStart);
                                if (!chooseSqlDate.before(sqlStart)) {
                                    queryOptions.timeEnd = DateUtils.date2String(chosenDate, DateUtils.yyyyMMdd.get());
                                    timeEndTV.setText(queryOptions.timeEnd);
                                    int position = getOptionSelectPosition(queryOptions.timeStart,queryOptions.timeEnd);
                                    if (position >= 0 && position <= 7) {
                                        for (int i = 0; i < selectBeans.size(); i++) {
                                            selectBeans.get(i).setSelected(i == position);
                                        }
                                    }else{
                                        for (int i = 0; i < selectBeans.size(); i++) {
                                            selectBeans.get(i).setSelected(false);
                                        }
                                    }
                                    dateAdapter.notifyDataSetChanged();
                                } else {
                                    T.showShort("开始时间不能大于结束时间，请检查！");
                                }
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();

            }
        });

        // Anchors the dialog to the bottom edge and stretches it to the full screen width.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        int widthPx = ScreenUtils.getScreenWidth(context);
        lp.width = widthPx;
        window.setAttributes(lp);

        findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetData();
            }
        });
        findViewById(R.id.dialog_query_option_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOptions();
            }
        });

        // This default range is the same as preset 2, from week start to today, but a chip is
        // highlighted for it only if timePosition already was 2.
        Date date=new Date();
        queryOptions.timeEnd = DateUtils.date2String(date, DateUtils.yyyyMMdd.get());
        int index = DateUtils.getWeekIndex(d);
        if (index == 1) {
            queryOptions.timeStart = DateUtils.nDaysBeforeToday(6, false);
        } else {
            queryOptions.timeStart = DateUtils.nDaysBeforeToday(index - 2, false);
        }
        timeStartTV.setText(queryOptions.timeStart);
        timeEndTV.setText(queryOptions.timeEnd);

        dialogCancel = findViewById(R.id.dialog_cancel);
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.dialog_select_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on fragmentManager from the two-argument constructor.
                CategoryFragment fragment = CategoryFragment.newInstance(false);
                fragment.setListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... objects) {
                        POS_Category category = (POS_Category) objects[0];
                    }
                });
                fragment.show(fragmentManager, null);
            }
        });
    }

    /**
     * Restores the defaults: preset 2, the first status, an empty order number and the
     * week-start-to-today range. It calls statusAdapter, which exists only after initOptions has
     * run.
     */
    private void resetData(){

        queryOptions.timePosition = 2;
        for (int i = 0; i < selectBeans.size(); i++) {
            selectBeans.get(i).setSelected(queryOptions.timePosition == i);
        }
        queryOptions.statusPosition = 0;

        for (int i = 0; i < statusSelectBeans.size(); i++) {
            statusSelectBeans.get(i).setSelected(queryOptions.statusPosition == i);
        }

        dateAdapter.notifyDataSetChanged();
        statusAdapter.notifyDataSetChanged();

        // setText also fires the TextWatcher, which writes the same empty string back into
        // orderNo.
        queryOptions.orderNo = "";
        orderIdEt.setText(queryOptions.orderNo);
        Date date=new Date();
        queryOptions.timeEnd = DateUtils.date2String(date, DateUtils.yyyyMMdd.get());
        timeEndTV.setText(queryOptions.timeEnd);
        int index = DateUtils.getWeekIndex(date);
        if (index == 1) {
            queryOptions.timeStart = DateUtils.nDaysBeforeToday(6, false);
        } else {
            queryOptions.timeStart = DateUtils.nDaysBeforeToday(index - 2, false);
        }
        timeStartTV.setText(queryOptions.timeStart);

    }

    //关闭筛选框
    private void submitOptions() {
        // Hands over the shared queryOptions itself, then closes the dialog whether or not a
        // listener is set.
        if (selectListener != null) {
            selectListener.onSubmit(queryOptions);
        }
        dismiss();
    }

    /**
     * Keeps the first non-null listener; once one is set, later calls change nothing.
     */
    public void setOnOptionsSelectListener(OnOptionsSelectListener onOptionsSelectListener) {
        if (selectListener == null) {
            this.selectListener = onOptionsSelectListener;
        }
    }

    /**
     * Touches views found in onCreate, so it must run after the dialog is created. The caller's
     * object replaces the dialog's own, which drops the default range from onCreate and shows the
     * caller's values instead.
     */
    public void initOptions(QueryOptions options, String[] statusArray) {
        this.queryOptions = options;
        for (int i = 0; i < selectBeans.size(); i++) {
            selectBeans.get(i).setSelected(queryOptions.timePosition == i);
        }
        orderIdEt.setText(queryOptions.orderNo);
        timeEndTV.setText(queryOptions.timeEnd);
        timeStartTV.setText(queryOptions.timeStart);

        // The status chips and their adapter are rebuilt on every call, so calling again with
        // another array replaces the list entirely.
        statusSelectBeans.clear();
        for (int i = 0; i < statusArray.length; i++) {
            TimeSelectBean selectBean = new TimeSelectBean(statusArray[i]);
            selectBean.setSelected(queryOptions.statusPosition==i);
            statusSelectBeans.add(selectBean);
        }

        statusAdapter = new BaseRecyclerAdapter<>(getContext(), statusSelectBeans, R.layout.item_dialog_time_select_list);
        statusSelectList.setAdapter(statusAdapter);

        statusAdapter.setOnItemClickListener(new OnListItemClickListener<TimeSelectBean>() {
            @Override
            public void onItemClick(int position, int viewId, TimeSelectBean item) {

                // The clicked index goes into statusPosition, while the highlight is matched by
                // title, so duplicate titles light up together.
                queryOptions.statusPosition = position;
                for (int i = 0; i < statusSelectBeans.size(); i++) {
                    statusSelectBeans.get(i).setSelected(item.getTitle().equals(statusSelectBeans.get(i).getTitle()));
                }
                statusAdapter.notifyDataSetChanged();

            }
        });
    }


    /**
     * Reverse of the preset switch: it recomputes each preset range as of now and returns the
     * first index whose ends equal the given strings, or -1. Both strings must be yyyy-MM-dd or
     * valueOf throws IllegalArgumentException.
     */
    private int getOptionSelectPosition(String start,String end){
        Date now = new Date();
        String nowDate = DateUtils.date2String(now, DateUtils.yyyyMMdd.get());

        // A one-day range can only be preset 0 or 1; any other single day falls through to -1.
        if(java.sql.Date.valueOf(start).equals(java.sql.Date.valueOf(end))){
            if(java.sql.Date.valueOf(start).equals(java.sql.Date.valueOf(nowDate))){
                return 0;
            }else if(java.sql.Date.valueOf(start).equals(java.sql.Date.valueOf(DateUtils.nDaysBeforeToday(1, false)))){
                return 1;
            }
        }else if(java.sql.Date.valueOf(nowDate).equals(java.sql.Date.valueOf(end))){
            int index = DateUtils.getWeekIndex(now);
            String candidateStart="";
            if (index == 1) {
                candidateStart = DateUtils.nDaysBeforeToday(6, false);
            } else {
                candidateStart = DateUtils.nDaysBeforeToday(index - 2, false);
            }
            if(java.sql.Date.valueOf(start).equals(java.sql.Date.valueOf(candidateStart))){
                return 2;
            }
            candidateStart = DateUtils.getYear(now)+"-"+String.format("%02d",DateUtil.getMonth(now)) +"-01";
            if(java.sql.Date.valueOf(start).equals(java.sql.Date.valueOf(candidateStart))){
                return 3;
            }
            if(java.sql.Date.valueOf(start).equals(java.sql.Date.valueOf(DateUtils.nDaysBeforeToday(2, false)))){
                return 4;
            }
            if(java.sql.Date.valueOf(start).equals(java.sql.Date.valueOf(DateUtils.nDaysBeforeToday(6, false)))){
                return 5;
            }


        }else{
            // A multi-day range that does not end today can only be last week (6) or last month
            // (7), and both of its ends must match.
            String candidateStart="";
            String candidateEnd="";
            int index = DateUtils.getWeekIndex(now);
            if (index == 1) {
                candidateStart = DateUtils.nDaysBeforeToday(index+6+6, false);
                candidateEnd = DateUtils.nDaysBeforeToday(index+6, false);
            } else {
                candidateStart = DateUtils.nDaysBeforeToday(index+5, false);
                candidateEnd = DateUtils.nDaysBeforeToday(index-1, false);
            }
            if(java.sql.Date.valueOf(start).equals(java.sql.Date.valueOf(candidateStart))&&java.sql.Date.valueOf(end).equals(java.sql.Date.valueOf(candidateEnd))){
                return 6;
            }

            // Repeats the calculation from case 7 of the preset click handler; if one copy changes
            // and the other does not, hand-picked ranges stop matching preset 7.
            Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
            ca.add(Calendar.MONTH, -1); //月份减1
            //获取时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String lastMonth = sdf.format(ca.getTime()); //这里的月份已经减为上个月
            System.out.println(lastMonth);
            int day = ca.getActualMaximum(Calendar.DATE);
            System.out.println(day);
            ca.set(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), day, 23, 59, 59);
            String ending = sdf.format(ca.getTime()); //获取该月末

            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-01");
            String lastMonthStart = sdf2.format(ca.getTime());
            if(java.sql.Date.valueOf(end).equals(java.sql.Date.valueOf(ending))&&java.sql.Date.valueOf(start).equals(java.sql.Date.valueOf(lastMonthStart))){
                return 7;
            }
        }
        // Reached when nothing matches, including a multi-day range ending today whose start fits
        // none of presets 2 to 5.
        return -1;
    }

    /**
     * 选项选择回调接口
     */
    public interface OnOptionsSelectListener {
        /**
         * Receives the dialog's live queryOptions object when the submit button is pressed.
         */
        void onSubmit(QueryOptions options);
        void onCancel();
    }

    /**
     * 选时间回调接口
     */
    public interface OnTimeSelectListener {

        void onTimeSelected(Date date, View view);
    }
}
