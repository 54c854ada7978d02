/*
 * Serializable plain holder whose three public fields are set and read directly, with no checks.
 */
package com.evvitor.aibaopos.utils.bean;

import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;

import java.io.Serializable;

/**
 * 当前满减：所用的满减方案、满减金额和满减比例
 */
public class Full implements Serializable {
    public POS_PromH promH;
    public double totalFull;
    public double rate;
}
