/*
 * Holds one trial period: whether it is active, its start and end, and the last time seen.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * 保存试用开始到结束和现在。
 */
public class Pos_Trial extends BaseBean {

    private boolean IsTrial;
    /**
     * All three times are longs whose unit is not fixed here; Pos_TrialRead decrypts them from
     * text columns and parses them before setting them.
     */
    private long StartTime;//开始时间
    private long EndTime;//结束时间
    private long LastTime;//现在时间

    public long getStartTime() {
        return StartTime;
    }

    public void setStartTime(long startTime) {
        StartTime = startTime;
    }

    public long getEndTime() {
        return EndTime;
    }

    public void setEndTime(long endTime) {
        EndTime = endTime;
    }

    public boolean isTrial() {
        return IsTrial;
    }

    public void setTrial(boolean trial) {
        IsTrial = trial;
    }

    public long getLastTime() {
        return LastTime;
    }

    public void setLastTime(long lastTime) {
        LastTime = lastTime;
    }
}
