/*
 * Pairs a reservation record ID with its time period, both as strings, using plain getters and
 * setters.
 */
package com.calvibex.wodaoleUtils.model.orderRecord;

public class RecordList {
    //记录ID
    private String recordId;
    //预约时间段
    private String period;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
