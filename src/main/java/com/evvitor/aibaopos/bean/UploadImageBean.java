/*
 * Carries one image-list entry as an int type, which defaults to 0, and a local file path, which
 * is null until set. Nothing here validates either value.
 */
package com.evvitor.aibaopos.bean;

import java.io.Serializable;

/**
 * 待上传的商品图片：type决定在列表中显示为图片还是添加按钮，path为本地路径
 */
public class UploadImageBean implements Serializable {
    private int type;
    private String path;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
