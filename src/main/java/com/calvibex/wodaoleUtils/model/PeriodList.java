package com.calvibex.wodaoleUtils.model;

/**
 * One time slot of SelectArea.periodList.
 */
public class PeriodList {

	// 时间段
	private String period;

	public String getPeriod() {
		return period;
	}
}
