package com.calvibex.wodaoleUtils.model.OrderPic.selectArea;

import com.calvibex.wodaoleUtils.model.EntityBase;
import com.calvibex.wodaoleUtils.model.PeriodList;

import java.util.List;

/**
 * The seat map of an area for one date and period. dateList is one comma-separated string of
 * "yyyy-MM-dd" dates; period is the default slot and one of periodList.
 */
public class SelectArea extends EntityBase {

	// 座位列表
	private List<SeatList> seatList;

	// 可用座位数
	private String availableSeatNum;

	// 可选日期
	private String dateList;

	// 可选时间段
	private List<PeriodList> periodList;

	// 默认时间段
	private String period;

	private String periodId;

	public List<SeatList> getSeatList() {
		return seatList;
	}

	public String getAvailableSeatNum() {
		return availableSeatNum;
	}

	public String getDateList() {
		return dateList;
	}

	public List<PeriodList> getPeriodList() {
		return periodList;
	}

	public String getPeriod() {
		return period;
	}

	public String getPeriodId() {
		return periodId;
	}
}
