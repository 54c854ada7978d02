package com.evvitor.aibaopos.bean;

import java.io.Serializable;

/**
 * 商品图片
 */
public class GoodsImagesBean implements Serializable {
}
