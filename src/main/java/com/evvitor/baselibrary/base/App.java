package com.evvitor.baselibrary.base;

/**
 * 标记接口：可参与 Application 生命周期的对象
 */
public interface App {
}
