package com.evvitor.baselibrary.mvp;

/**
 * MVP 的 Model
 */
public interface IModel {
}
