package com.calvibex.wodaoleUtils.model.orderRecord;

import com.calvibex.wodaoleUtils.model.EntityBase;

import java.util.List;

/**
 * Answer of the paged record query: a list of RecordList.
 */
public class OrderRecord extends EntityBase {

	// 记录列表
	private List<RecordList> recordList;
}
