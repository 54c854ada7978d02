/*
 * Mirrors the day report but uses the month report title for both the description heading and the
 * file-name prefix.
 */
package com.evvitor.aibaopos.utils.excel;

import com.evvitor.baselibrary.util.DateUtil;

import java.util.Date;

public class MonthReportExcel extends ReportExcel {

    public void setDesc(String startDate, String endDate) {
        super.setDesc("销售月报表", startDate, endDate);
    }

    @Override
    protected String fileName() {
        // Two exports within the same second would get identical names, because the stamp stops at
        // seconds.
        return "销售月报表"
                .concat(DateUtil.parseDateToStr(new Date(), "yyMMddHHmmss"));
    }
}
