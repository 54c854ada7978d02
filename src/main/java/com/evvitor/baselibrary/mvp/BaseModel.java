package com.evvitor.baselibrary.mvp;

/**
 * Model 基类
 */
public class BaseModel implements IModel {
}
