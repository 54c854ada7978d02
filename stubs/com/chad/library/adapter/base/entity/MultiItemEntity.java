// A small replacement of BaseRecyclerViewAdapterHelper's MultiItemEntity (com.chad.library): the row's view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
