/*
 * Holds one study record as strings: its period, the record ID needed to cancel a reservation,
 * accumulated study time, and finish and remaining times. Unlike the other models here, it does
 * not extend EntityBase.
 */
package com.calvibex.wodaoleUtils.model;

public class StudyTime {

	// 阅览记录时段
	private String period;

	// 需要取消预约时,阅览记录ID
	private String recordId;

	// 累计学习时长
	private String studyTotal;

	// 累计结束时间
	private String finishTime;

	// 剩余学习时间
	private String unFinishTime;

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

	public String getStudyTotal() {
		return studyTotal;
	}

	public void setStudyTotal(String studyTotal) {
		this.studyTotal = studyTotal;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public String getUnFinishTime() {
		return unFinishTime;
	}

	public void setUnFinishTime(String unFinishTime) {
		this.unFinishTime = unFinishTime;
	}

}
