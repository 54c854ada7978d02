/*
 * Pages through a list of image URLs, building one zoomable PhotoView per page and loading its
 * image with Glide. Tapping any photo finishes the hosting activity, so the pager acts as a
 * full-screen viewer that closes on a tap.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.R;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MyImageAdapter extends PagerAdapter {
    public static final String TAG = "MyImageAdapter";

    private List<String> imageUrls;
    private AppCompatActivity activity;

    public MyImageAdapter(List<String> imageUrls, AppCompatActivity activity) {
        this.imageUrls = imageUrls;
        this.activity = activity;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public int getCount() {
        // A null URL list yields no pages instead of failing.
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and re-create every page on
        // notifyDataSetChanged, so a changed URL list is redrawn.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the PhotoView added in instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String url = imageUrls.get(position);
        PhotoView photoView = new PhotoView(activity);
        // item_default is shown when loading fails, and SIZE_ORIGINAL loads the image at its full
        // pixel size instead of the view's size.
        RequestOptions options = new RequestOptions().error(R.drawable.item_default);
        options.override(Target.SIZE_ORIGINAL);
        // Glide is bound to the application context rather than the activity and fades the image
        // in over 500 ms.
        Glide.with(MyApp.getContext())
                .load(url)
                .transition(new DrawableTransitionOptions().crossFade(500))
                .apply(options)
                .into(photoView);
        // The page must be in the container before it is returned as the key.
        container.addView(photoView);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                //点击屏幕关闭
                activity.finish();
            }
        });
        return photoView;
    }

}
