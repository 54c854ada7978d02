package com.evvitor.baselibrary.base.delegate;

/**
 * 此类用于规范Activity模式
 */

public interface IActivity {
}
