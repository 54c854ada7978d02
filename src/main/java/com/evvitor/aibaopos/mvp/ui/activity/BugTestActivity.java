/*
 * Builds DescribeBean entries from every @Describe-annotated field, first from POS_Item's
 * superclass and then from POS_Item itself, giving each the same settings: centred, no barcode,
 * one line. A button adds a new CoordinateTextView to a CoordinateView each time it is pressed,
 * and each added view can be dragged by touch. On touch-down the listener stores where the finger
 * sits inside the view. On move it hands those offsets to CoordinateView.updatePosition. The
 * stored offsets are activity fields, so the listeners of all added views share them.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.text.Layout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.annotation.Describe;
import com.evvitor.aibaopos.bean.DescribeBean;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.view.widget.CoordinateTextView;
import com.evvitor.aibaopos.view.widget.CoordinateView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BugTestActivity extends MyActivity {
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_bug_test;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
    }

    @Override
    protected void initView() {



        List<DescribeBean> describeList = new ArrayList<>();

        // The superclass's fields are read first, so its entries come before POS_Item's own.
        // getDeclaredFields sees only fields declared in that one class, which is why each level
        // is scanned on its own.
        Field[] declaredFields1 = POS_Item.class.getSuperclass().getDeclaredFields();
        for (int i = 0; i < declaredFields1.length; i++) {
            if (declaredFields1[i].isAnnotationPresent(Describe.class)) {
                Describe describe = declaredFields1[i].getAnnotation(Describe.class);
                // Each bean takes its three values straight from the annotation's attributes.
                DescribeBean describeBean = new DescribeBean(describe.fieldName(), describe.getMethod(), describe.describe());
                describeBean.setAlignment(Layout.Alignment.ALIGN_CENTER);
                describeBean.setBarCode(false);
                describeBean.setMaxLines(1);
                describeList.add(describeBean);
            }
        }

        // Same filter and the same fixed settings as the loop above, applied to the fields
        // POS_Item declares itself.
        Field[] declaredFields = POS_Item.class.getDeclaredFields();
        for (int i = 0; i < declaredFields.length; i++) {
            if (declaredFields[i].isAnnotationPresent(Describe.class)) {
                Describe describe = declaredFields[i].getAnnotation(Describe.class);
                DescribeBean describeBean = new DescribeBean(describe.fieldName(), describe.getMethod(), describe.describe());
                describeBean.setAlignment(Layout.Alignment.ALIGN_CENTER);
                describeBean.setBarCode(false);
                describeBean.setMaxLines(1);
                describeList.add(describeBean);
            }
        }

        findViewById(R.id.printTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The container is looked up on each click, and every click adds one more
                // draggable view.
                CoordinateView coordinateView = findViewById(R.id.coordinator);

                CoordinateTextView coordinateTextView = new CoordinateTextView(BugTestActivity.this);
                coordinateTextView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                Log.e("Coordinate","getX = "+event.getX()+"    getY = "+event.getY());
                                // The touch point is taken relative to the view, and the view's
                                // position relative to its parent. Move passes the touch point, so
                                // the view keeps that point under the finger.
                                downX = (int) event.getX();
                                downY = (int) event.getY();

                                // The view's position at touch-down is written out only in the log
                                // line below. The move step uses just downX and downY.
                                downViewX = (int) v.getX();
                                downViewY = (int) v.getY();
                                Log.e("Coordinate","downViewX = "+downViewX+"    downViewY = "+downViewY);

                                break;
                            case MotionEvent.ACTION_MOVE:
                                Log.e("Coordinate","getX = "+event.getX()+"    getY = "+event.getY());
                                // Passing the down offsets means the view can be placed so the
                                // grabbed point stays under the finger rather than snapping the
                                // view's corner to it.
                                coordinateView.updatePosition(v, event, downX, downY);
                                break;
                            case MotionEvent.ACTION_UP:
                                break;
                        }
                        // Returning true for every action, including ACTION_DOWN, keeps this view
                        // receiving the rest of the gesture. Without it the MOVE events would not
                        // arrive.
                        return true;
                    }
                });

                coordinateView.addView(coordinateTextView);

            }


        });




    }

    /**
     * Offsets of the touch-down point inside the touched view, in pixels cut to int. They are
     * written on ACTION_DOWN and read on ACTION_MOVE.
     */
    int downX;
    int downY;
    int downViewX;
    int downViewY;

}
