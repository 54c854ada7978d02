package com.evvitor.aibaopos.storage.sql.enums;

/**
 *促销状态
 * 未审核
 * 已审核
 * 终止
 */
public enum PromStatus {
    /**
     * Declaration order sets ordinal(): 未审核 is 0, 终止 is 2.
     */
    未审核,
    已审核,
    终止
}
