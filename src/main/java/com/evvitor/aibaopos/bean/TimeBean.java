/*
 * Serializable holder for a start time, end time and search text, all kept as unvalidated strings.
 * It also carries a flag for whether the search text is a cargo code. Being Serializable, it can
 * be placed in a Bundle or Intent as one value.
 */
package com.evvitor.aibaopos.bean;

import java.io.Serializable;

public class TimeBean implements Serializable{

    private String StartTime;
    private String EndTime;
    private String SearchContant;
    /**
     * False unless set, so by default the search text is not treated as a cargo code.
     */
    private boolean isCargoCode;

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getSearchContant() {
        return SearchContant;
    }

    public void setSearchContant(String SearchContant) {
        this.SearchContant = SearchContant;
    }

    public boolean isCargoCode() {
        return isCargoCode;
    }

    public void setCargoCode(boolean cargoCode) {
        isCargoCode = cargoCode;
    }
}
