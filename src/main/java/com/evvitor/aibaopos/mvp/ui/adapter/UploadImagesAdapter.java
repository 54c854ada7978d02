/*
 * Shows picked images plus an "add" tile, using each entry's type to choose the tile: type 0
 * inflates the add layout and any other type inflates the image layout. The adapter keeps the same
 * list object it hands to the base adapter, so addImage and the delete button change the list that
 * is displayed. Tapping the add tile calls the registered listener's add(). Tapping an image opens
 * PhotoViewActivity with every image path and the tapped image's index. Tapping delete removes
 * that entry and redraws all rows.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.bean.UploadImageBean;
import com.evvitor.aibaopos.mvp.ui.activity.PhotoViewActivity;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UploadImagesAdapter extends BaseAdapter<BaseViewHolder, UploadImageBean> {
    /**
     * 数据源
     */
    private List<UploadImageBean> uploadImages;


    public UploadImageBean getImage(int position) {
        return uploadImages.get(position);
    }

    /**
     * Appends to the shared list and returns it. It does not notify the adapter, so the caller
     * must refresh the view for the new entry to appear.
     */
    public List<UploadImageBean> addImage(UploadImageBean image) {
        uploadImages.add(image);
        return uploadImages;
    }

    public UploadImagesAdapter(List<UploadImageBean> list) {
        super(list);
        // Same list object as the one given to super, so both see the same entries.
        this.uploadImages = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        Log.e("viewType", "viewType = " + viewType);
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_add, parent, false);
            holder = new AddViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_goods, parent, false);
            holder = new MyViewHolder(itemView);
        }
        return holder;

    }

    @Override
    public int getItemViewType(int position) {

        // The entry's type doubles as the view type: 0 selects AddViewHolder in
        // onCreateViewHolder, and anything else selects MyViewHolder.
        return uploadImages.get(position).getType();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, final int position) {
        final UploadImageBean image = uploadImages.get(position);
        if (viewHolder instanceof AddViewHolder) {
            AddViewHolder holder = (AddViewHolder) viewHolder;
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.add();
                    }
                }
            });
        } else {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            // An empty path shows the default picture without starting a load.
            if (!TextUtils.isEmpty(image.getPath())) {
                // 加载原图
                File file = new File(image.getPath());
                // Glide loads the file at full size (SIZE_ORIGINAL, no downscaling), fades it in
                // over 1000 ms, and falls back to the default drawable if loading fails. Using the
                // application context ties the request to the app rather than to one screen.
                RequestOptions options = new RequestOptions()
                        .error(R.drawable.item_default);
                options.override(Target.SIZE_ORIGINAL);
                Glide.with(MyApp.getContext())
                        .load(file)
                        .transition(new DrawableTransitionOptions().crossFade(1000))
                        .apply(options)
                        .into(holder.img_item);
            } else {
                holder.img_item.setImageResource(R.drawable.item_default);
            }
            holder.img_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PhotoViewActivity.class);
                    Bundle bundle = new Bundle();
                    int size = uploadImages.size();
                    // 收集所有图片路径，放入Bundle传给预览页
                    String[] strings = new String[size];
                    int count = 0;
                    int current = 0;
                    // Image entries' paths are collected in list order; the add tile's entry is
                    // skipped.
                    for (int i = 0; i < uploadImages.size(); i++) {
                        if (uploadImages.get(i).getType() == 0) {
                            continue;
                        }
                        // current is the tapped image's index among images only; e.g. for [add, A,
                        // B], tapping B at position 2 gives current 1.
                        if (i == position) {
                            current = count;
                        }
                        strings[count++] = uploadImages.get(i).getPath();
                    }
                    // Trims the array to the filled slots, so the preview receives only real image
                    // paths under "imagePath".
                    List<String> list = new ArrayList<>(Arrays.asList(strings).subList(0, count));
                    bundle.putSerializable("imagePath", new ArrayList(list));
                    intent.putExtras(bundle);
                    // The preview opens at the tapped image.
                    intent.putExtra("currentPosition", current);
                    v.getContext().startActivity(intent);
                }
            });
            // 删除按钮
            holder.item_delete.setVisibility(View.VISIBLE);
            holder.item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry at the position captured when this row was bound.
                    // notifyDataSetChanged then rebinds every row, so each row's handlers capture
                    // its new position.
                    uploadImages.remove(position);
                    notifyDataSetChanged();
                }
            });
        }


    }

    /**
     * Image tile holder. Its views are found by bindViews(View), called from the constructor; the
     * no-argument bindViews override does nothing.
     */
    class MyViewHolder extends BaseViewHolder {
        private View root;
        private ImageView img_item;
        private ImageView item_delete;

        @Override
        protected void bindViews() {
        }

        protected void bindViews(View view) {
            root = view.findViewById(R.id.upload_root);
            img_item = (ImageView) findViewById(R.id.upload_image);
            item_delete = (ImageView) findViewById(R.id.upload_delete);
        }

        public MyViewHolder(View view) {
            super(view);
            bindViews(view);
        }
    }

    /**
     * Add tile holder; only its root view is bound, and that view receives the add click.
     */
    class AddViewHolder extends BaseViewHolder {
        private View root;

        @Override
        protected void bindViews() {
        }

        protected void bindViews(View view) {
            root = view.findViewById(R.id.upload_root);
        }

        public AddViewHolder(View view) {
            super(view);
            bindViews(view);
        }

    }


    /**
     * 自定义接口，用于回调按钮点击事件到Activity
     */
    private OnImageItemOnClickListener clickListener;

    /**
     * Callback to the host screen; add() fires when the add tile is tapped.
     */
    public interface OnImageItemOnClickListener {
        /*新增*/
        void add();
    }

    /**
     * Keeps only the first listener; further calls have no effect while one is set.
     */
    public void setOnImageItemOnClickListener(OnImageItemOnClickListener clickListener) {
        if (this.clickListener == null) {
            this.clickListener = clickListener;
        }
    }
}
