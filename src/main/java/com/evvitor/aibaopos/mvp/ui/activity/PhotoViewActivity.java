/*
 * Full-screen image viewer for one item. It reads the item id and start position from the intent,
 * builds file paths for the item's stored images and pages through them in a ViewPager with a
 * position/total label. All setup runs from initView through initData, and a tap on the back view
 * or the pager closes the activity.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.adapter.MyImageAdapter;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemImage;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemImageRead;
import com.evvitor.baselibrary.util.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends MyActivity {

    private ViewPager photoViewPager;
    private MyImageAdapter adapter;
    private List<String> imagePath = new ArrayList<>();
    private TextView showPosition;
    private int currentPosition;
    private String itemId = "";

    @Override
    protected void initView() {
        photoViewPager = (ViewPager) findViewById(R.id.photo_vp);
        showPosition = (TextView) findViewById(R.id.show_position);
        initData();
    }

    private void initData(){
        Intent intent = getIntent();
        // With no position passed it opens on the first page.
        currentPosition = intent.getIntExtra("currentPosition",0);
        itemId = intent.getStringExtra("itemId");
        List<POS_ItemImage> images = new POS_ItemImageRead().getItemId(itemId);

        String path;
        // Images are looked up in an images folder under the external cache when the SD card is
        // available, and under the internal cache otherwise.
        if(SDCardUtils.isSDCardEnable()){
            path = getExternalCacheDir().getPath()+ File.separator + "images"+ File.separator;
        }else{
            path = getCacheDir() + "images"+File.separator;
        }
        // With no stored images a single default entry is added, so the pager and the label always
        // have at least one page, shown as "1/1".
        if (images.size()>0) {
            for (POS_ItemImage image : images) {
                imagePath.add(path + "/" + image.getImageName());
            }
        }else{
            imagePath.add(getResources().getString(R.drawable.item_default));
        }
        adapter = new MyImageAdapter(imagePath, this);
        photoViewPager.setAdapter(adapter);
        // Passing false jumps to the start page without the scroll animation.
        photoViewPager.setCurrentItem(currentPosition,false);

        // The label is one-based: position 0 of 3 images shows "1/3".
        showPosition.setText(currentPosition+1+"/"+imagePath.size());

        photoViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                // Keeps the label in step as the user swipes.
                showPosition.setText(currentPosition+1+"/"+imagePath.size());
            }
        });

        findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        photoViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }




    @Override
    protected void bindViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_photo_view;
    }


}
