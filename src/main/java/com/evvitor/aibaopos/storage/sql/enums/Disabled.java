/*
 * Two states, enabled and stopped, identified only by constant name and ordinal.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/***
 * 是和启用禁用
 */
public enum Disabled {

    启用,
    停用;

}
