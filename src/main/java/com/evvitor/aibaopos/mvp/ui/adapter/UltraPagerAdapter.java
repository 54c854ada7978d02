/*
 * Feeds a carousel pager with one full-stretch ImageView per image file, loading each file through
 * Glide with the application context. setDatas replaces the file list and triggers a refresh.
 * Because getItemPosition always reports POSITION_NONE, every page is rebuilt on that refresh.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvitor.aibaopos.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图适配器
 */
public class UltraPagerAdapter extends PagerAdapter{
    private List<File> pics = new ArrayList<>();


    public void setDatas(List<File> pics){
        // A null or empty list is ignored and the previous files stay, yet the pager is still
        // notified.
        if(pics!= null && pics.size()>0){
            this.pics = pics;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RequestOptions requestOptions = new RequestOptions();

        Glide.with(MyApp.getContext())
                .load(pics.get(position))
                .apply(requestOptions)
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

    //返回POSITION_NONE，数据刷新时所有页面都重新创建
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // matches each page to its view.
        return view == object;
    }
}
