/*
 * Pages through a list of image files in a ViewPager, creating one FIT_XY ImageView per page and
 * loading the file into it with Glide. Each page view is itself the page key. getItemPosition
 * always answers POSITION_NONE, so every refresh rebuilds all pages from the current list.
 */
package com.evvitor.aibaopos.front.adapter;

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

public class UltraPagerAdapter extends PagerAdapter {
    /**
     * Starts empty, so getCount returns 0 until setDatas receives a non-empty list.
     */
    private List<File> pics = new ArrayList<>();

    public void setDatas(List<File> pics) {
        // A null or empty list is ignored and the previous pictures stay, but the pager is still
        // notified.
        if (pics != null && pics.size() > 0) {
            this.pics = pics;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RequestOptions options = new RequestOptions();
        // Glide is bound to the application context from MyApp, so loads are not tied to an
        // activity's lifecycle. The RequestOptions are the defaults.
        Glide.with(MyApp.getContext()).load(pics.get(position)).apply(options).into(imageView);
        // The view added here is returned as the page key; isViewFromObject then matches it by
        // identity.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page after
        // notifyDataSetChanged, so newly set pictures appear.
        return POSITION_NONE;
    }

}
